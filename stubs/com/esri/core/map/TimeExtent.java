/* Stand-in for the mapping SDK's time extent: a start and an end time, sent as the REST time value. */
package com.esri.core.map;

import java.io.Serializable;

public class TimeExtent implements Serializable {
  private static final long serialVersionUID = 1L;

  private final long start;
  private final long end;

  /** Times in milliseconds since 1970 (UTC); an equal start and end is an instant. */
  public TimeExtent(long start, long end) {
    this.start = start;
    this.end = end;
  }

  /** "start,end" in milliseconds, or the one time of an instant. */
  @Override
  public String toString() {
    return start == end ? String.valueOf(start) : start + "," + end;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof TimeExtent && ((TimeExtent) o).start == start && ((TimeExtent) o).end == end;
  }

  @Override
  public int hashCode() {
    return Long.hashCode(start) * 31 + Long.hashCode(end);
  }
}
