/*
 * Checks that the launcher intent resolves to MainActivity, and that its first screen already
 * shows cards without any tap. It also checks that the two menu items carry intents for the
 * settings and themes screens. Both screens are then started from those same intents, so the test
 * fails if either one throws on start.
 */
package ru.garsalia.sleeptime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import ru.garsalia.sleeptime.activity.MainActivity;
import ru.garsalia.sleeptime.activity.SettingsActivity;
import ru.garsalia.sleeptime.activity.ThemesActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsCardsAndItsMenuOpensTheOtherScreens() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("ru.garsalia.sleeptime");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // resolveActivity reads the manifest's launcher filter, so this fails if another activity
        // takes the MAIN/LAUNCHER entry.
        assertEquals(MainActivity.class.getName(), activity.getPackageManager().resolveActivity(launch, 0).activityInfo.name);
        assertFalse(Cards.of((RecyclerView) activity.findViewById(R.id.cards)).isEmpty());

        RoboMenu menu = new RoboMenu(activity);
        // The menu is built on a RoboMenu by a direct call, so the item order matters: settings
        // first, themes second.
        activity.onCreateOptionsMenu(menu);
        assertEquals(SettingsActivity.class.getName(), menu.getItem(0).getIntent().getComponent().getClassName());
        assertEquals(ThemesActivity.class.getName(), menu.getItem(1).getIntent().getComponent().getClassName());
        Robolectric.buildActivity(SettingsActivity.class, menu.getItem(0).getIntent()).setup();
        Robolectric.buildActivity(ThemesActivity.class, menu.getItem(1).getIntent()).setup();
    }
}
