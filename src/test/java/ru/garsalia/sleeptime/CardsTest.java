/*
 * Checks the texts that MainActivity's cards show in each mode and with changed settings. Each
 * test starts from a fresh MainActivity with default preferences. show sets the picker and taps a
 * mode button, and Cards.of reads the result. With the defaults, a card's elapsed time is a
 * 25-minute nap, or n cycles of 90 minutes plus 15 minutes. It is counted forward from the picker
 * in one mode and back from it in the other.
 */
package ru.garsalia.sleeptime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ru.garsalia.sleeptime.activity.MainActivity;
import ru.garsalia.sleeptime.adapter.CardAdapter;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class CardsTest {

    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void start() {
        activity = Robolectric.setupActivity(MainActivity.class);
        list = activity.findViewById(R.id.cards);
    }

    private void show(int hour, int minute, int button) {
        TimePicker picker = activity.findViewById(R.id.time_picker);
        picker.setHour(hour);
        picker.setMinute(minute);
        activity.findViewById(button).performClick();
    }

    @Test
    public void wakeUpTimesAfterSleepingAt() {
        // The sleep_at button lists wake-up times. For 3 cycles: 3 × 90 + 15 = 285 min = 4 h 45
        // min, and 23:00 plus that is 03:45.
        show(23, 0, R.id.sleep_at);
        assertEquals(Arrays.asList(
                "23:25 | Nap | 25 min",
                "00:45 | 1 cycle | 1 h 45 min",
                "02:15 | 2 cycles | 3 h 15 min",
                "03:45 | 3 cycles | 4 h 45 min",
                "05:15 | 4 cycles | 6 h 15 min",
                "06:45 | 5 cycles | 7 h 45 min",
                "08:15 | 6 cycles | 9 h 15 min"), Cards.of(list));
    }

    @Test
    public void bedtimesBeforeWakingAt() {
        show(7, 0, R.id.wake_at);
        // Counting back from 07:00, 7 h 45 min gives 23:15, and the 25-minute nap gives 06:35.
        assertEquals("23:15 | 5 cycles | 7 h 45 min", Cards.of(list).get(5));
        assertEquals("06:35 | Nap | 25 min", Cards.of(list).get(0));
    }

    @Test
    public void changedTimeMovesTheShownCards() {
        show(23, 0, R.id.sleep_at);
        ((TimePicker) activity.findViewById(R.id.time_picker)).setMinute(30);
        assertEquals("07:15 | 5 cycles | 7 h 45 min", Cards.of(list).get(5));
    }

    @Test
    public void twelveHourFormShrinksTheMarker() {
        // Stored before the mode button is tapped, so the cards that tap builds use the 12-hour
        // form.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("pref_time_format", false).commit();
        show(23, 0, R.id.sleep_at);
        Cards.of(list);
        TextView time = list.getChildAt(5).findViewById(R.id.time_time);
        assertEquals("06:45 AM", time.getText().toString());
        Spanned span = (Spanned) time.getText();
        RelativeSizeSpan marker = span.getSpans(0, span.length(), RelativeSizeSpan.class)[0];
        // Index 5 is the space after "06:45", so the span covers " AM" and shrinks it to a quarter
        // of the size.
        assertEquals(5, span.getSpanStart(marker));
        assertEquals(0.25f, marker.getSizeChange(), 0f);
    }

    @Test
    public void settingsFallBackWhenOffOrUnparsable() {
        // With the 15-minute offset off, a cycle length of 0 and an unparsable nap length, the
        // cards fall back to 90-minute cycles and a 0-minute nap. So 23:00 plus 90 min gives
        // 00:30.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean("pref_asleep", false)
                .putString("pref_cycle_length", "0")
                .putString("pref_nap_length", "soon")
                .commit();
        show(23, 0, R.id.sleep_at);
        assertEquals("23:00 | Nap | 0 min", Cards.of(list).get(0));
        assertEquals("00:30 | 1 cycle | 1 h 30 min", Cards.of(list).get(1));
    }

    @Test
    public void clearItemsEmptiesTheShownList() {
        // Reads the shown cards first, so the removed count can be compared with them.
        int shown = Cards.of(list).size();
        int[] removed = {0};
        // Adds up every removal the adapter announces, so clearItems must notify its observers
        // about all the items shown.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                removed[0] += itemCount;
            }
        });
        ((CardAdapter) list.getAdapter()).clearItems();
        assertEquals(shown, removed[0]);
        assertTrue(Cards.of(list).isEmpty());
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
