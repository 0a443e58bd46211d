/*
 * Shows the main preference screen and keeps its summaries in step with the stored values.
 * onResume registers the fragment as a change listener and runs the handler once, and onPause
 * removes it, so summaries update only while the screen is showing. Each change rewrites every
 * summary and reports the time-format and ads settings to Firebase Analytics as user properties.
 */
package ru.garsalia.sleeptime.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Locale;

import ru.garsalia.sleeptime.R;

public class SettingsFragment extends PreferenceFragment
    implements SharedPreferences.OnSharedPreferenceChangeListener {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    addPreferencesFromResource(R.xml.pref_main);
  }

  @Override
  public void onPause() {
    getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    // The empty key does no harm because the handler ignores its key and rebuilds every summary.
    onSharedPreferenceChanged(getPreferenceManager().getSharedPreferences(), ""); // update summaries
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    Preference asleepTime = findPreference(getString(R.string.pref_asleep_num));
    Preference napTime = findPreference(getString(R.string.pref_nap_length));
    Preference cycleTime = findPreference(getString(R.string.pref_cycle_length));

    Preference timeFormat = findPreference(getString(R.string.pref_time_format));
    Preference cyclesMin = findPreference(getString(R.string.pref_cycles_min));
    Preference cyclesMax = findPreference(getString(R.string.pref_cycles_max));

    boolean use24hr = sharedPreferences.getBoolean(getString(R.string.pref_time_format), true);
    boolean useAds = sharedPreferences.getBoolean(getString(R.string.pref_ads), true);

    FirebaseAnalytics.getInstance(getActivity()).setUserProperty("24_hour_format", String.valueOf(use24hr));
    FirebaseAnalytics.getInstance(getActivity()).setUserProperty("ads_enabled", String.valueOf(useAds));

    timeFormat.setSummary(use24hr ? getString(R.string.example_24hr) : getString(R.string.example_12hr));

    // All three duration summaries share one format string and show the stored text as is, with
    // the same defaults CardAdapter falls back to.
    asleepTime.setSummary(String.format(getActivity().getString(R.string.pref_asleep_num_summary), sharedPreferences.getString(getString(R.string.pref_asleep_num), "15")));
    napTime.setSummary(String.format(getActivity().getString(R.string.pref_asleep_num_summary), sharedPreferences.getString(getString(R.string.pref_nap_length), "25")));
    cycleTime.setSummary(String.format(getActivity().getString(R.string.pref_asleep_num_summary), sharedPreferences.getString(getString(R.string.pref_cycle_length), "90")));
    int min = 1;
    int max = 6;
    try {
      min = Integer.parseInt(sharedPreferences.getString(getString(R.string.pref_cycles_min), "1"));
      max = Integer.parseInt(sharedPreferences.getString(getString(R.string.pref_cycles_max), "6"));
    } catch(Exception e) {
      // What parsed before the failure stays; the rest keeps its default.
    }


    String endMin;
    String endMax;
    // Same plural choice as the card titles: exactly 1, then below 5 (which includes 0 and
    // negatives), then 5 and above. A minimum of 3 uses cycles_format and a maximum of 6 uses
    // cycles_format_five_plus.
    if(min == 1) endMin = String.format(Locale.getDefault(), getString(R.string.cycles_format_one), min);
    else if(min < 5) endMin = String.format(Locale.getDefault(), getString(R.string.cycles_format), min);
    else endMin = String.format(Locale.getDefault(), getString(R.string.cycles_format_five_plus), min);

    if(max == 1) endMax = String.format(Locale.getDefault(), getString(R.string.cycles_format_one), max);
    else if(max < 5) endMax = String.format(Locale.getDefault(), getString(R.string.cycles_format), max);
    else endMax = String.format(Locale.getDefault(), getString(R.string.cycles_format_five_plus), max);

    cyclesMin.setSummary(endMin);
    cyclesMax.setSummary(endMax);
  }

}
