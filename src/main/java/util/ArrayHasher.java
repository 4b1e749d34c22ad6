package util;

import java.util.Arrays;

/**
 * Compares and hashes byte arrays by content.
 */
public final class ArrayHasher {
    private ArrayHasher() {
    }

    public static boolean areEqual(byte[] a, byte[] b) {
        return Arrays.equals(a, b);
    }

    public static int hash(byte[] data) {
        return Arrays.hashCode(data);
    }
}
