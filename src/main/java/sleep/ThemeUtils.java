/*
 * Turns the stored theme indexes into what a card draws with: a colour from the themeColors array
 * and a drawable id from the themePictures array. Both indexes default to 0. Every call reads the
 * default preferences afresh, so a new choice shows on the next call without any caching.
 */
package sleep;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.preference.PreferenceManager;

import ru.garsalia.sleeptime.R;

/**
 * Reads the theme that ColorsFragment stores: the card colour index under "color_pref" and the
 * picture index under "picture_pref".
 */
public class ThemeUtils {

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static int getCardColor(Context context) {
        return context.getResources().getIntArray(R.array.themeColors)[prefs(context).getInt("color_pref", 0)];
    }

    public static int getBackgroundResource(Context context) {
        TypedArray pictures = context.getResources().obtainTypedArray(R.array.themePictures);
        // Gives 0 when the entry at that position is not a resource.
        int resource = pictures.getResourceId(prefs(context).getInt("picture_pref", 0), 0);
        // A TypedArray must be recycled after use and not read again, so the id is taken out
        // first.
        pictures.recycle();
        return resource;
    }

    /**
     * Pictures before position 16 are drawn translucent, so the card colour shows through them;
     * later ones are opaque and hide it.
     */
    public static boolean isColorVisible(Context context) {
        // Picture 15 keeps the colour visible and 16 hides it, as ThemesTest checks with the
        // colour grid's hint.
        return prefs(context).getInt("picture_pref", 0) < 16;
    }
}
