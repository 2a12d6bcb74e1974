/* Stand-in for the mapping SDK's time extent: a start and an end, either left open. */
package com.esri.core.map;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

public class TimeExtent implements Serializable {
  private static final long serialVersionUID = 1L;

  private final Date start;
  private final Date end;

  /** A null start or end leaves that side open. */
  public TimeExtent(Date start, Date end) {
    this.start = start;
    this.end = end;
  }

  /** The REST time value: start and end in epoch milliseconds, "null" for an open side. */
  @Override
  public String toString() {
    return (start == null ? "null" : start.getTime()) + "," + (end == null ? "null" : end.getTime());
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof TimeExtent && Objects.equals(((TimeExtent) o).start, start) && Objects.equals(((TimeExtent) o).end, end);
  }

  @Override
  public int hashCode() {
    return Objects.hash(start, end);
  }
}
