/*
 * Holds fixed int constants: names for positions 0 and 1 and for tokens 0 through 6, plus two
 * fixed int arrays, ids with two entries and styleables with seven.
 */
package resources;

public final class AttrIds {
    public static final int firstIndex = 0;
    public static final int secondIndex = 1;
    public static final int firstToken = 0;
    public static final int secondToken = 1;
    public static final int thirdToken = 2;
    public static final int fourthToken = 3;
    public static final int fifthToken = 4;
    public static final int sixthToken = 5;
    public static final int seventhToken = 6;
    public static final int[] ids = {2130903560, 2130903898};
    public static final int[] styleables = {16842931, 2130903571, 2130903572, 2130903573, 2130903618, 2130903627,
            2130903628};
}
