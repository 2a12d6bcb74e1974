/*
 * A background thread that makes one loadFloor call for its floor on the given loader.
 */
package caldario;

final class RouteMapLoaderThread extends Thread
{
  public RouteMapLoaderThread(RouteMapLoader caller, int floor)
  {
    super("RefMapRouteLoaderThread");
    this.loader = caller;
    this.floor = floor;
  }
  
  private RouteMapLoader loader;
  
  private int floor = -1;
  
  @Override
  public final void run()
  {
    this.loader.loadFloor(this.floor);
  }
}
