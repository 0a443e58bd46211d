/*
 * Hosts SettingsFragment as the whole content of the window.
 */
package ru.garsalia.sleeptime.activity;

import android.app.Activity;
import android.os.Bundle;

import ru.garsalia.sleeptime.fragment.SettingsFragment;

/**
 * Shows the settings of SettingsFragment.
 */
public class SettingsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on first creation. After a recreation the restored fragment is kept rather
        // than swapped for a new one.
        if(savedInstanceState == null)
            getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
    }
}
