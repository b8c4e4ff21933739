/*
 * Holds two fixed ten-entry score tables and a companion lookup that turns a grid size label such
 * as "6x8" into its cell count or its row count. The static initializer fills both tables once.
 * Both tables rise strictly, and each highScores entry is greater than the lowScores entry at the
 * same index.
 */
package app;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class GameScores {
  public static final GridSizeLookup Companion;
  public static final Integer[] highScores;
  public static final Integer[] lowScores;

  static {
    Companion = new GridSizeLookup(null);
    lowScores = new Integer[10];
    GameScores.lowScores[0] = Integer.valueOf(3);
    GameScores.lowScores[1] = Integer.valueOf(10);
    GameScores.lowScores[2] = Integer.valueOf(20);
    GameScores.lowScores[3] = Integer.valueOf(30);
    GameScores.lowScores[4] = Integer.valueOf(40);
    GameScores.lowScores[5] = Integer.valueOf(60);
    GameScores.lowScores[6] = Integer.valueOf(90);
    GameScores.lowScores[7] = Integer.valueOf(140);
    GameScores.lowScores[8] = Integer.valueOf(200);
    GameScores.lowScores[9] = Integer.valueOf(270);
    highScores = new Integer[]{Integer.valueOf(6), Integer.valueOf(15), Integer.valueOf(30), Integer.valueOf(45), Integer.valueOf(60), Integer.valueOf(80), Integer.valueOf(120), Integer.valueOf(160), Integer.valueOf(230), Integer.valueOf(300)};
  }

  public static final class GridSizeLookup {
    public GridSizeLookup(DefaultConstructorMarker marker) {
      super();
    }

    /**
     * Returns rows times columns for the five known labels, so "6x8" gives 6 * 8 = 48; null or any
     * other label gives 0.
     */
    public final int getCellCount(String size) {
      if(size != null) {
        switch(size) {
          case "4x4": {
            return 16;
          }
          case "6x6": {
            return 36;
          }
          case "6x8": {
            return 48;
          }
          case "8x8": {
            return 64;
          }
          case "8x9": {
            return 72;
          }
        }
      }
      return 0;
    }

    /**
     * Returns the first number of the label, so "6x6" and "6x8" both give 6; null or an unknown
     * label gives 0.
     */
    public final int getRowCount(String size) {
      if(size != null) {
        switch(size) {
          case "4x4": {
            return 4;
          }
          case "6x6": 
          case "6x8": {
            return 6;
          }
          case "8x8": 
          case "8x9": {
            return 8;
          }
        }
      }
      return 0;
    }
  }

}
