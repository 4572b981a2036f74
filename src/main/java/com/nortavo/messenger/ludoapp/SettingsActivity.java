/*
 * Shows the app's settings by putting a preference fragment in place of the activity's content.
 * The fragment loads the account preferences and then the volume entry, so both appear on one
 * screen in that order.
 */
package com.nortavo.messenger.ludoapp;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.support.v7.app.AppCompatActivity;

/**
 * The settings screen: the account preferences and the volume entry.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
    }

    public static class SettingsFragment extends PreferenceFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_acc_settings);
            addPreferencesFromResource(R.xml.volume_setting);
        }
    }
}
