/*
 * Reads and writes integer color indexes in the default SharedPreferences and turns an index into
 * a color through ColorPalette and the app's resources.
 */
package com.selnofen;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.selnofen.ui.ColorPalette;

public class ColorPrefs {
    /**
     * Cached from the first Context passed in and reused for all later calls.
     */
    private static SharedPreferences prefs;

    public static int getColor(Context context, String key, ColorPalette.ColorRole role) {
    	int index = getIntPref(context, key);
		return context.getResources().getColor(ColorPalette.getColor(role, index));
    }

    public static int getDarkColor(Context context) {
    	return getColor(context, "item_color_index", ColorPalette.ColorRole.DARKER);
    }

    public static int getIntPref(Context context, String key) {
    	// A stored -1 counts the same as a missing key; an unset "item_color_index" yields 12, any
    	// other unset key yields 5.
    	int index = getPrefs(context).getInt(key, -1);
    	if (index == -1) {
    		index = "item_color_index".equals(key) ? 12 : 5;
    	}
    	return index;
    }

    public static int getItemColor(Context context) {
    	return getColor(context, "item_color_index", ColorPalette.ColorRole.ITEM);
    }

    private static SharedPreferences getPrefs(Context context) {
    	if (prefs == null) {
    		prefs = PreferenceManager.getDefaultSharedPreferences(context);
    	}
		return prefs;
    }

	public static void putIntPref(Context context, String key, int value) {
    	SharedPreferences.Editor edit = getPrefs(context).edit();
		edit.putInt(key, value);
		// commit writes synchronously on the calling thread.
		edit.commit();
	}
}
