/*
 * Checks that the grid size "6x8" gives 48 cells and 6 rows, while the unlisted "5x5" gives 0
 * cells and null gives 0 rows.
 */
package app;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameScoresTest {
    @Test
    public void gridSizesGiveCellsAndRows() {
        assertEquals(48, GameScores.Companion.getCellCount("6x8"));
        assertEquals(6, GameScores.Companion.getRowCount("6x8"));
        assertEquals(0, GameScores.Companion.getCellCount("5x5"));
        assertEquals(0, GameScores.Companion.getRowCount(null));
    }
}
