/*
 * Offers static getters and setters over the app's default shared preferences, each with its own
 * default, and is also the settings screen built from R.xml.settings. Board size is kept as the
 * boolean "mode9", so only 9 and 10 are possible: setBoardSize stores true just for 9, and
 * getBoardSize maps false to 10. These values live apart from the activity-private preferences
 * where BallsActivity keeps its saved game and scores. While the screen exists, it shows the
 * selected entry of a changed list as that list's summary.
 */
package com.dalmevik.balls;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class Prefs extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * The default of 6 matches the initial colorCount in BallsActivity.
	 */
	public static int getColorCount(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getInt("colors", 6);
	}

	public static boolean isColorblind(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("colorblind", false);
	}

	public static boolean isFootball(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("football", false);
	}

	public static boolean isGridShown(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("grid", true);
	}

	public static boolean isShowHints(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("showhints", true);
	}

	public static boolean isMusicOn(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("music", true);
	}

	public static int getBoardSize(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("mode9", false) ? 9 : 10;
	}

	public static boolean isSoundOn(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("sounds", true);
	}

	public static void setColorCount(Context context, int count) {
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(context).edit();
		editor.putInt("colors", count);
		editor.apply();
	}

	public static void setBoardSize(Context context, int size) {
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(context).edit();
		editor.putBoolean("mode9", size == 9);
		editor.apply();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
		// Registered here and removed in onDestroy, so the listener does not outlive the screen.
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onDestroy() {
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
		// Only list preferences get a new summary; a key with no matching preference gives null,
		// which fails the instanceof test.
		Preference preference = findPreference(key);
      if ((preference instanceof ListPreference)) {
        preference.setSummary(((ListPreference)preference).getEntry());
      }
    }

}
