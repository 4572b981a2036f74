/*
 * Shows a seek bar that sets the music volume. Each change writes the value to preferences and
 * restarts SoundServices so the running music picks it up.
 */
package com.nortavo.messenger.ludoapp;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.SeekBar;

public class VolumeSetting extends AppCompatActivity {

    final String TAG = getClass().getName();
    int volumeSetter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.volume_setter);
        SeekBar seekBar = (SeekBar) findViewById(R.id.volume_setter);
        // Volume runs from 0 to 10 in steps of 1 and starts at 1; the step value is saved as
        // music_vol, which the service reads.
        seekBar.setMax(10);
        seekBar.incrementProgressBy(1);
        // The initial progress is set before the listener is attached, so it does not trigger a
        // save or a service start; only later changes do.
        seekBar.setProgress(1);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                               @Override
                                               public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                                                   // Reads the current progress, which equals
                                                   // progressValue. This also fires for changes made in
                                                   // code, not only by the user, since fromUser is
                                                   // ignored.
                                                   volumeSetter = seekBar.getProgress();
                                                   Log.d(TAG, "Changing SeekBars Progress");
                                                   Intent soundIntent = new Intent(seekBar.getContext(), SoundServices.class);
                                                   // The volume also travels as an intent extra named
                                                   // "volumeSetter".
                                                   soundIntent.putExtra("volumeSetter",volumeSetter);
                                                   // SoundServices reads the volume from music_vol.
                                                   PreferenceManager.getDefaultSharedPreferences(seekBar.getContext()).edit().putInt("music_vol", volumeSetter).commit();
                                                   // commit() writes synchronously, so the new
                                                   // music_vol is stored before the service receives
                                                   // this start. Each change, for example dragging from
                                                   // 1 to 4, starts the service once per step: 2, 3,
                                                   // then 4.
                                                   startService(soundIntent);
                                               }

                                               @Override
                                               public void onStartTrackingTouch(SeekBar seekBar) {
                                               }

                                               @Override
                                               public void onStopTrackingTouch(SeekBar seekBar) {
                                               }
                                           }

        );
    }
}
