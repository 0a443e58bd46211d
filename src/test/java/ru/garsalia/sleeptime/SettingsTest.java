/*
 * Checks that SettingsFragment's summaries and MainActivity's cards follow what is stored in the
 * default preferences. Values are written straight to SharedPreferences, so the summaries must
 * follow direct writes, not only clicks. The second test keeps one MainActivity alive, pauses it
 * while the settings change and then resumes it, because only onResume rebuilds the cards.
 */
package ru.garsalia.sleeptime;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import ru.garsalia.sleeptime.activity.MainActivity;
import ru.garsalia.sleeptime.activity.SettingsActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class SettingsTest {

    /**
     * The fragment sits in android.R.id.content, where SettingsActivity puts it.
     */
    private static CharSequence summary(Activity settings, String key) {
        return ((PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content)).findPreference(key).getSummary();
    }

    @Test
    public void summariesFollowTheStoredValues() {
        Activity settings = Robolectric.setupActivity(SettingsActivity.class);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);
        assertEquals("25 min", summary(settings, "pref_nap_length"));
        // The time-format summary is a sample of 13:00 in the chosen form.
        assertEquals("13:00", summary(settings, "pref_time_format"));

        prefs.edit().putString("pref_nap_length", "30").putBoolean("pref_time_format", false).putBoolean("pref_ads", false).commit();
        assertEquals("30 min", summary(settings, "pref_nap_length"));
        assertEquals("1:00 PM", summary(settings, "pref_time_format"));
        // The stored booleans also reach analytics as the text "false", each under its own
        // property name.
        assertEquals("false", FirebaseAnalytics.getInstance(settings).userProperties.get("24_hour_format"));
        assertEquals("false", FirebaseAnalytics.getInstance(settings).userProperties.get("ads_enabled"));
    }

    @Test
    public void cycleRangeReachesSummariesAndCards() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView list = main.get().findViewById(R.id.cards);
        // The defaults give a nap card and cycles 1 to 6.
        assertEquals(7, Cards.of(list).size());
        main.pause();
        Activity settings = Robolectric.setupActivity(SettingsActivity.class);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);
        // Written while MainActivity is paused. Its cards change only when resume calls showMode.
        prefs.edit().putString("pref_cycles_min", "2").putString("pref_cycles_max", "3").putBoolean("pref_nap", false).commit();
        assertEquals(Arrays.asList("2 cycles", "3 cycles"), Arrays.asList(summary(settings, "pref_cycles_min"), summary(settings, "pref_cycles_max")));
        main.resume();
        // With naps off and cycles from 2 to 3, two cards remain.
        assertEquals(2, Cards.of(list).size());
        assertEquals("2 cycles", Cards.of(list).get(0).split(" \\| ")[1]);

        // An unparsable min makes both summaries show their defaults. On resume the cards run from
        // 1 to 6 although max is still stored as "3", because MainActivity stops parsing at the
        // first failure.
        prefs.edit().putString("pref_cycles_min", "two").commit();
        assertEquals(Arrays.asList("1 cycle", "6 cycles"), Arrays.asList(summary(settings, "pref_cycles_min"), summary(settings, "pref_cycles_max")));
        main.pause().resume();
        assertEquals(6, Cards.of(list).size());

        // An empty max shows and acts as 6 while min "3" parses, so the cards run from 3 to 6.
        prefs.edit().putString("pref_cycles_min", "3").putString("pref_cycles_max", "").commit();
        assertEquals(Arrays.asList("3 cycles", "6 cycles"), Arrays.asList(summary(settings, "pref_cycles_min"), summary(settings, "pref_cycles_max")));
        main.pause().resume();
        assertEquals("3 cycles", Cards.of(list).get(0).split(" \\| ")[1]);
    }
}
