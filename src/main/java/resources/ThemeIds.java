/*
 * Holds a single fixed int constant named themeStyle.
 */
package resources;

public final class ThemeIds {
    public static final int themeStyle = 2131690554;
}
