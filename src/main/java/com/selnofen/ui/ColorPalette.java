/*
 * Maps a position from 0 to 14 to a color resource id in one of three parallel tables (primary,
 * dark and accent), which are filled once when the class loads. The same position picks the same
 * hue in every table, so callers can pair an item color with its darker and action shades by
 * reusing one index. Results are R.color ids, not resolved color values.
 */
package com.selnofen.ui;

import android.util.SparseIntArray;

import com.selnofen.R;

public class ColorPalette
{
    /**
     * Selects the table getColor reads: ITEM uses the primary colors, DARKER the dark ones and
     * ACTION the accent ones.
     */
    public static enum ColorRole { ITEM, DARKER, ACTION };

    private static SparseIntArray darkColors = new SparseIntArray();
    private static SparseIntArray accentColors = new SparseIntArray();
    private static SparseIntArray primaryColors = new SparseIntArray();

    static {
        darkColors.put(0, R.color.dark_red);
        darkColors.put(1, R.color.dark_pink);
        darkColors.put(2, R.color.dark_deep_purple);
        darkColors.put(3, R.color.dark_indigo);
        darkColors.put(4, R.color.dark_blue);
        darkColors.put(5, R.color.dark_cyan);
        darkColors.put(6, R.color.dark_teal);
        darkColors.put(7, R.color.dark_green);
        darkColors.put(8, R.color.dark_light_green);
        darkColors.put(9, R.color.dark_lime);
        darkColors.put(10, R.color.dark_amber);
        darkColors.put(11, R.color.dark_orange);
        darkColors.put(12, R.color.dark_deep_orange);
        darkColors.put(13, R.color.dark_brown);
        darkColors.put(14, R.color.dark_deep_grey);

        accentColors.put(0, R.color.accent_red);
        accentColors.put(1, R.color.accent_pink);
        accentColors.put(2, R.color.accent_deep_purple);
        accentColors.put(3, R.color.accent_indigo);
        accentColors.put(4, R.color.accent_blue);
        accentColors.put(5, R.color.accent_cyan);
        accentColors.put(6, R.color.accent_teal);
        accentColors.put(7, R.color.accent_green);
        accentColors.put(8, R.color.accent_light_green);
        accentColors.put(9, R.color.accent_lime);
        accentColors.put(10, R.color.accent_amber);
        accentColors.put(11, R.color.accent_orange);
        accentColors.put(12, R.color.accent_deep_orange);
        accentColors.put(13, R.color.accent_brown);
        accentColors.put(14, R.color.accent_deep_grey);

        primaryColors.put(0, R.color.red);
        primaryColors.put(1, R.color.pink);
        primaryColors.put(2, R.color.deep_purple);
        primaryColors.put(3, R.color.indigo);
        primaryColors.put(4, R.color.blue);
        primaryColors.put(5, R.color.cyan);
        primaryColors.put(6, R.color.teal);
        primaryColors.put(7, R.color.green);
        primaryColors.put(8, R.color.light_green);
        primaryColors.put(9, R.color.lime);
        primaryColors.put(10, R.color.amber);
        primaryColors.put(11, R.color.orange);
        primaryColors.put(12, R.color.deep_orange);
        primaryColors.put(13, R.color.brown);
        primaryColors.put(14, R.color.deep_grey);
    }

    public static int getColor(ColorRole colorRole, int position) {
        SparseIntArray colors;
        switch (colorRole) {
            case ITEM:
                colors = primaryColors;
                break;
            case DARKER:
                colors = darkColors;
                break;
            case ACTION:
                colors = accentColors;
                break;
            default:
                return 0;
        }
        // SparseIntArray.get returns 0 for a missing key, so a position such as 15 or -1 yields 0
        // instead of throwing. For example, getColor(ACTION, 4) gives R.color.accent_blue.
        return colors.get(position);
    }
    /**
     * Same result as getColor with DARKER, including 0 for an unknown position.
     */
    public static int getDarkColor(int position) {
        return darkColors.get(position);
    }
}
