/*
 * Checks the themes screen against the stored theme. Taps in the colour and picture grids must
 * store the index, update the grids and restyle the preview cards. A colour must also apply in a
 * MainActivity created afterwards. The 3000 dp height lets both grids lay out every tile, so
 * getChildAt reaches tiles by position. The main looper is idled before reading, since the grids
 * and the preview update after the tap.
 */
package ru.garsalia.sleeptime;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import ru.garsalia.sleeptime.activity.MainActivity;
import ru.garsalia.sleeptime.activity.ThemesActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class ThemesTest {

    private ActivityController<ThemesActivity> themes;
    private SharedPreferences prefs;

    @Before
    public void open() {
        themes = Robolectric.buildActivity(ThemesActivity.class).setup();
        prefs = PreferenceManager.getDefaultSharedPreferences(themes.get());
    }

    /**
     * Looks the fragment up by its container id, and needs its view to exist.
     */
    private View grid(int id) {
        Fragment fragment = themes.get().getSupportFragmentManager().findFragmentById(id);
        return fragment.getView();
    }

    private View tile(int gridId, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecyclerView) grid(gridId).findViewById(R.id.recyclerView)).getChildAt(position);
    }

    private static CardView previewCard(ThemesActivity activity) {
        return ((RecyclerView) activity.findViewById(R.id.preview)).getChildAt(0).findViewById(R.id.card);
    }

    @Test
    public void colourTapStoresItMovesTheCheckAndRecoloursCards() {
        // The tap goes to the card view of the third colour tile.
        tile(R.id.colors, 2).findViewById(R.id.card).performClick();
        int third = themes.get().getResources().getIntArray(R.array.themeColors)[2];
        assertEquals(2, prefs.getInt("color_pref", 0));
        assertEquals(View.VISIBLE, tile(R.id.colors, 2).findViewById(R.id.check).getVisibility());
        assertEquals(View.GONE, tile(R.id.colors, 0).findViewById(R.id.check).getVisibility());
        assertEquals(third, previewCard(themes.get()).getCardBackgroundColor().getDefaultColor());

        // The themes screen is destroyed before MainActivity starts, so the colour can reach it
        // only through the stored preference.
        themes.pause().stop().destroy();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Cards.of((RecyclerView) main.findViewById(R.id.cards));
        CardView card = ((RecyclerView) main.findViewById(R.id.cards)).getChildAt(0).findViewById(R.id.card);
        assertEquals(third, card.getCardBackgroundColor().getDefaultColor());
    }

    @Test
    public void opaquePictureShowsTheHintUntilATranslucentOneIsChosen() {
        View hint = grid(R.id.colors).findViewById(R.id.cant_change_color_text);
        assertEquals(View.GONE, hint.getVisibility());
        // Picture 16 is the first opaque one, so the colour grid's hint appears.
        tile(R.id.pictures, 16).findViewById(R.id.card).performClick();
        assertEquals(16, prefs.getInt("picture_pref", 0));
        assertEquals(View.VISIBLE, hint.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        // An opaque picture is drawn at full alpha and a translucent one at .3, which lets the
        // card colour show through.
        assertEquals(1f, previewCard(themes.get()).findViewById(R.id.card_background).getAlpha(), 0f);

        tile(R.id.pictures, 0).findViewById(R.id.card).performClick();
        assertEquals(View.GONE, hint.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(.3f, previewCard(themes.get()).findViewById(R.id.card_background).getAlpha(), 0f);
        themes.pause().stop().destroy();
    }
}
