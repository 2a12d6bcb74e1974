/* Stand-in for the mapping SDK's multi-path geometry: the paths (or rings) of a polyline or polygon. */
package com.esri.core.geometry;

import java.util.ArrayList;
import java.util.List;

public abstract class MultiPath extends Geometry {
  private static final long serialVersionUID = 1L;

  private final List<List<Point>> paths = new ArrayList<List<Point>>();

  public void startPath(Point p) {
    paths.add(new ArrayList<Point>());
    lineTo(p);
  }

  public void startPath(double x, double y) {
    startPath(new Point(x, y));
  }

  public void lineTo(Point p) {
    paths.get(paths.size() - 1).add(p);
  }

  public void lineTo(double x, double y) {
    lineTo(new Point(x, y));
  }

  public int getPathCount() {
    return paths.size();
  }

  public int getPathSize(int path) {
    return paths.get(path).size();
  }

  /** The index of a path's first point among all points. */
  public int getPathStart(int path) {
    int start = 0;
    for (int i = 0; i < path; i++)
      start += paths.get(i).size();
    return start;
  }

  public int getPointCount() {
    return getPathStart(paths.size());
  }

  public Point getPoint(int index) {
    for (List<Point> path : paths) {
      if (index < path.size())
        return path.get(index);
      index -= path.size();
    }
    throw new IndexOutOfBoundsException();
  }

  @Override
  public boolean isEmpty() {
    return getPointCount() == 0;
  }
}
