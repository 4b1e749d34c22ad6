package hashing;

import java.util.Arrays;

/**
 * Hashes short arrays of one, two and three dimensions by content.
 */
public final class ArrayHasher {
    private ArrayHasher() {
    }

    public static int hash1d(short[] data) {
        return Arrays.hashCode(data);
    }

    public static int hash2d(short[][] data) {
        return Arrays.deepHashCode(data);
    }

    public static int hash3d(short[][][] data) {
        return Arrays.deepHashCode(data);
    }
}
