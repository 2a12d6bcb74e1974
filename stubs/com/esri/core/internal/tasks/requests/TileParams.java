/* Stand-in for the mapping SDK's tile request parameters: a tile's level, row and column. */
package com.esri.core.internal.tasks.requests;

import com.esri.core.internal.tasks.TaskParameters;

public class TileParams extends TaskParameters {
  private static final long serialVersionUID = 1L;

  final int level;
  final int row;
  final int column;

  public TileParams(int level, int row, int column) {
    this.level = level;
    this.row = row;
    this.column = column;
  }
}
