package equality;

import java.util.Arrays;

/**
 * Compares short arrays of one, two and three dimensions by content.
 */
public final class ArrayComparator {
    private ArrayComparator() {
    }

    public static boolean equal1d(short[] a, short[] b) {
        return Arrays.equals(a, b);
    }

    public static boolean equal2d(short[][] a, short[][] b) {
        return Arrays.deepEquals(a, b);
    }

    public static boolean equal3d(short[][][] a, short[][][] b) {
        return Arrays.deepEquals(a, b);
    }
}
