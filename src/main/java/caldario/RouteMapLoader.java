/*
 * Loads a floor's route map on a background thread and tracks progress in the inherited state.
 * State 1 means nothing is available (the start, or after a failure), 2 means a load is running,
 * and 3 means a map is ready. requestFloor starts a RouteMapLoaderThread that calls back into
 * loadFloor. A request arriving mid-load is parked in pendingFloor and started when the current
 * load finishes. All of these methods share the instance lock, so the thread's loadFloor waits
 * until requestFloor returns.
 */
package caldario;

import java.io.File;

final class RouteMapLoader extends NamedStateHolder {
  private int pendingFloor;

  private ReferenceRouteMap routeMap;

  public RouteMapLoader(String name) {
    super(name);
    this.pendingFloor = 0;
    this.routeMap = null;
  }

  /**
   * Returns null unless a map is ready, including while a newer load runs.
   */
  public final synchronized ReferenceRouteMap getRouteMap() {
    ReferenceRouteMap result = null;
    switch (this.state) {
    case 3:
      result = this.routeMap;
      break;
    default:
    }
    return result;
  }

  synchronized boolean loadFloor(int floor) {
    boolean result = true;
    File wifiMapsBase = null;
    boolean ok = true;
    try {
      wifiMapsBase = FileLocator.getInstance().getWifiMapsDir(floor);
      File mapsDir = new File(wifiMapsBase, this.name);
      BinaryFile f = new BinaryFile(new File(mapsDir, "WifiMap.dat"));
      if (f.valid) {
        this.routeMap = new ReferenceRouteMap(this.name, floor);
        this.routeMap.load(f);
        f.close();
        // The index is built after the file is closed, from the routes just read.
        this.routeMap.routeIndex.buildIndex(this.routeMap.routes);

        this.state = 3;
        // Only floors above 0 can be queued, since 0 means nothing pending. Starting the queued
        // load returns the state to 2, so the map just loaded is not handed out.
        if (this.pendingFloor > 0) {
          RouteMapLoaderThread d = new RouteMapLoaderThread(this,
              this.pendingFloor);
          d.start();
          this.pendingFloor = 0;
          this.state = 2;
        }
      } else {
        ok = false;
        f.close();
      }
    } catch (Exception ex) {
      // Any exception, including one from building the index, drops the map and returns the state
      // to 1.
      ok = false;
    }
    if (!ok) {
      this.routeMap = null;
      this.state = 1;
      result = false;
    }
    return result;
  }

  public final synchronized void requestFloor(int floor) {
    // For the target floor, only an idle loader starts a load; a loading or loaded one ignores the
    // request.
    if (this.target == floor) {
      switch (this.state) {
      case 1: {
        RouteMapLoaderThread d = new RouteMapLoaderThread(this, floor);
        d.start();
        this.state = 2;
        break;
      }
      default:
      }
    } else {
      switch (this.state) {
      case 1: {
        RouteMapLoaderThread d = new RouteMapLoaderThread(this, floor);
        d.start();
        this.state = 2;
        break;
      }
      case 2:
        // The latest request wins, replacing any earlier pending floor.
        this.pendingFloor = floor;
        break;
      case 3: {
        // A loaded map is replaced, and getRouteMap returns null until the new load finishes.
        RouteMapLoaderThread d = new RouteMapLoaderThread(this, floor);
        d.start();
        this.state = 2;
        break;
      }
      default:
      }
    }
  }

}
