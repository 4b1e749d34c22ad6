/*
 * Tests Layout's equality: two Layouts built from fresh arrays with the same content must be equal
 * with the same hash, and changing one nested value or the first byte argument must make them
 * differ.
 */
package tilemap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class LayoutTest {

    private static Layout layout(byte min, short deepTile) {
        // deepTile sits in the innermost array at tiles[0][1][1], and the arrays are jagged, so
        // equality must compare nested content at every depth.
        short[][][] tiles = {{{1, 2}, {3, deepTile}}, {{5}}};
        short[][][] maskTiles = {{{0, 1}}};
        short[][] levels = {{1, 2, 3}, {4}};
        short[] codes = {7, 8, 9};
        // (byte) 200 is -56 as a signed byte, and it is the same in every layout built here.
        return new Layout(min, (byte) 200, tiles, maskTiles, levels, codes);
    }

    @Test
    public void layoutsWithEqualContentAreEqualWithEqualHashes() {
        assertEquals(layout((byte) 1, (short) 4), layout((byte) 1, (short) 4));
        assertEquals(layout((byte) 1, (short) 4).hashCode(), layout((byte) 1, (short) 4).hashCode());
    }

    @Test
    public void aDifferentDeepTileOrMinMakesLayoutsDiffer() {
        // Every call builds new arrays, so these results show the comparison goes by content, not
        // by array identity.
        assertNotEquals(layout((byte) 1, (short) 4), layout((byte) 1, (short) 6));
        assertNotEquals(layout((byte) 1, (short) 4), layout((byte) 2, (short) 4));
    }
}
