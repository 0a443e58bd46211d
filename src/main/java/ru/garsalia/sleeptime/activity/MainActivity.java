/*
 * Shows sleep cards for a picked time and one of two modes, built from the default preferences.
 * The picker's time and the chosen mode go to CardAdapter, which turns each SleepEntry into a
 * card. A time change only moves the start time of the cards already there, while showMode
 * rebuilds the whole entry list from the settings. onCreate leaves the adapter empty, so the first
 * entries reach it only through the showMode call in onResume. The options menu opens the settings
 * and themes screens.
 */
package ru.garsalia.sleeptime.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.TimePicker;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalTime;

import ru.garsalia.sleeptime.R;
import ru.garsalia.sleeptime.adapter.CardAdapter;

import sleep.CycleCard;
import sleep.NapCard;
import sleep.SleepEntry;

/**
 * The start screen: a time, a button for each alarm mode (275 lists wake-up times from the time,
 * 44 bedtimes before it) and the cards of the chosen mode.
 */
public class MainActivity extends Activity {

    private TimePicker timePicker;
    private CardAdapter adapter;
    /**
     * Starts in the wake-up-time mode, and keeps the last chosen mode so that onResume shows the
     * same mode again.
     */
    private int alarmMode = 275;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        timePicker = findViewById(R.id.time_picker);
        // The list starts empty. The entries arrive with the first showMode, which runs from
        // onResume.
        adapter = new CardAdapter(new ArrayList(), this, getStartTime(), alarmMode);
        RecyclerView cards = findViewById(R.id.cards);
        cards.setLayoutManager(new LinearLayoutManager(this));
        cards.setAdapter(adapter);

        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hour, int minute) {
                // Only the start time moves here. The entries and the mode stay as they are until
                // the next showMode.
                adapter.setStartTime(new LocalTime(hour, minute));
            }
        });
        findViewById(R.id.sleep_at).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMode(275);
            }
        });
        findViewById(R.id.wake_at).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Bedtime cards post reminders, which need this permission from API 33 on.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    requestPermissions(new String[] {Manifest.permission.POST_NOTIFICATIONS}, 0);
                // requestPermissions returns at once, so the bedtime cards show without waiting
                // for the user's answer.
                showMode(44);
            }
        });
    }

    /**
     * Also runs on the return from the settings and themes screens, so their changes show.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showMode(alarmMode);
    }

    private void showMode(int mode) {
        alarmMode = mode;
        // The entries are read again from the preferences on every call, so changed settings show
        // without a restart.
        adapter.updateItems(getEntries(), getStartTime(), mode);
    }

    private LocalTime getStartTime() {
        // TimePicker.getHour and getMinute need API 23 or later.
        return new LocalTime(timePicker.getHour(), timePicker.getMinute());
    }

    /**
     * A nap card when naps are on, then a cycle card for each count from the cycles-min to the
     * cycles-max setting, parsed with the same fallback as SettingsFragment.
     */
    private List<SleepEntry> getEntries() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        List<SleepEntry> entries = new ArrayList<>();
        // Naps stay on unless the setting is stored as false.
        if(prefs.getBoolean(getString(R.string.pref_nap), true)) entries.add(new NapCard());
        int min = 1;
        int max = 6;
        // For example, with min stored as "two" and max as "3", the first parse throws, so max is
        // never read and the cards run from 1 to 6. With min "3" and max "", they run from 3 to 6.
        try {
            min = Integer.parseInt(prefs.getString(getString(R.string.pref_cycles_min), "1"));
            max = Integer.parseInt(prefs.getString(getString(R.string.pref_cycles_max), "6"));
        } catch(Exception e) {
            // What parsed before the failure stays; the rest keeps its default.
        }
        // When min is greater than max, the loop adds no cycle cards.
        for(int cycles = min; cycles <= max; cycles++) entries.add(new CycleCard(cycles));
        return entries;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Each item carries only an intent, so the default menu handling starts that screen on a
        // tap, without an onOptionsItemSelected override.
        menu.add(R.string.settings).setIntent(new Intent(this, SettingsActivity.class));
        menu.add(R.string.themes).setIntent(new Intent(this, ThemesActivity.class));
        return true;
    }
}
