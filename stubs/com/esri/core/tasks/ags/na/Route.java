/* Stand-in for the mapping SDK's solved route: its summary, directions and route graphic. */
package com.esri.core.tasks.ags.na;

import com.esri.core.geometry.Envelope;
import com.esri.core.map.Graphic;

import java.util.ArrayList;
import java.util.List;

public class Route {
  int routeID;
  String routeName;
  double totalLength;
  double totalTime;
  double totalDriveTime;
  Envelope envelope;
  List<RoutingDirection> routingDirections = new ArrayList<RoutingDirection>();
  Graphic route;

  public int getRouteID() {
    return routeID;
  }

  public String getRouteName() {
    return routeName;
  }

  public double getTotalLength() {
    return totalLength;
  }

  public double getTotalTime() {
    return totalTime;
  }

  public double getTotalDriveTime() {
    return totalDriveTime;
  }

  public Envelope getEnvelope() {
    return envelope;
  }

  public List<RoutingDirection> getRoutingDirections() {
    return routingDirections;
  }

  public Graphic getRoute() {
    return route;
  }
}
