/*
 * Reads one floor's set of reference routes from a BinaryFile. After a tag and version check it
 * reads an id and a route count, then loads that many routes one after another from the same
 * stream. routeIndex starts empty; RouteMapLoader fills it from routes after a load.
 */
package caldario;

import java.io.IOException;
import java.util.UUID;

final class ReferenceRouteMap
{
  private int TAG = LocatorUtil.hashName("WifiReferenceRouteMap");
  
  private String name;
  
  public final int floor;
  
  ReferencePointIndex routeIndex;
  
  ReferenceRoute[] routes;
  
  public ReferenceRouteMap(String name, int floor)
  {
    new UUID(0L, 0L);
    this.name = name;
    this.floor = floor;
    this.routes = null;
    this.routeIndex = new ReferencePointIndex();
  }
  
  public final synchronized boolean load(BinaryFile input)
  {
    boolean res = false;
    try
    {
      // Cleared first, so a failed read leaves routes null.
      this.routes = null;
      if (input.checkTag(this.TAG))
      {
        int version = input.readVersion();
        // Only versions 1 and 2 are read; any other version returns false with routes null.
        switch (version)
        {
        case 1:
        case 2: 
          UUID dscid = input.readUuid();
          
          int routeCount = input.readInt();
          this.routes = new ReferenceRoute[routeCount];
          for (int i = 0; i < routeCount; i++)
          {
            ReferenceRoute route = new ReferenceRoute(this.name, this.floor);
            // Each route consumes its own block, so the next one starts where the previous one
            // stopped.
            route.load(input);
            this.routes[i] = route;
          }
          res = true;
          break;
        default: 
          break;
        }
      }
    }
    catch (IOException ex) {}
    return res;
  }
}
