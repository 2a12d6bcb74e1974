/* Stand-in for the mapping SDK's routing direction: one step of a route's directions. */
package com.esri.core.tasks.ags.na;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class RoutingDirection {
  private double length;
  private double time;
  private String text;
  private long eta;
  private String maneuverType;
  private final List<DirectionsString> strings = new ArrayList<DirectionsString>();

  public double getLength() {
    return length;
  }

  public double getTime() {
    return time;
  }

  public String getText() {
    return text;
  }

  public long getETA() {
    return eta;
  }

  public String getManeuverType() {
    return maneuverType;
  }

  public List<DirectionsString> getStrings() {
    return strings;
  }

  /**
   * Reads one directions feature {"attributes":{length, time, text, ETA, maneuverType},
   * "strings":[{"string":..,"stringType":..}]} from its START_OBJECT to its END_OBJECT; the
   * compressed geometry is skipped.
   */
  public static RoutingDirection fromJson(JsonParser parser) throws IOException {
    RoutingDirection d = new RoutingDirection();
    while (parser.nextToken() != JsonToken.END_OBJECT) {
      String name = parser.getCurrentName();
      JsonToken value = parser.nextToken();
      if ("attributes".equals(name) && value == JsonToken.START_OBJECT) {
        while (parser.nextToken() != JsonToken.END_OBJECT) {
          String key = parser.getCurrentName();
          parser.nextToken();
          if ("length".equals(key))
            d.length = parser.getDoubleValue();
          else if ("time".equals(key))
            d.time = parser.getDoubleValue();
          else if ("text".equals(key))
            d.text = parser.getText();
          else if ("ETA".equals(key))
            d.eta = parser.getLongValue();
          else if ("maneuverType".equals(key))
            d.maneuverType = parser.getText();
          parser.skipChildren();
        }
      } else if ("strings".equals(name) && value == JsonToken.START_ARRAY) {
        while (parser.nextToken() != JsonToken.END_ARRAY) {
          String string = null, type = null;
          while (parser.nextToken() != JsonToken.END_OBJECT) {
            String key = parser.getCurrentName();
            parser.nextToken();
            if ("string".equals(key))
              string = parser.getText();
            else if ("stringType".equals(key))
              type = parser.getText();
          }
          d.strings.add(new DirectionsString(DirectionsStringType.get(type), string));
        }
      } else {
        parser.skipChildren();
      }
    }
    return d;
  }
}
