/*
 * Holds a row and column pair, which can be set after creation or read from a stream.
 */
package de.syvivel.radiloader;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * This class stores the row and column of a cell.
 */
class CellData {

  private static Object unused = null;
  private int row;
  private int col;

  CellData(int row, int col) {
    this.row = row;
    this.col = col;
  }

  /**
   * The stream supplies the row int first, then the column int.
   */
  CellData(DataInputStream in) throws IOException {
    row = in.readInt();
    col = in.readInt();
  }

  int getRow() {
    return row;
  }

  void setRow(int row) {
    this.row = row;
  }

  int getColumn() {
    return col;
  }

  void setColumn(int col) {
    this.col = col;
  }
}
