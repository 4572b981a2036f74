/*
 * Plays looping background music as a started service. The volume is the current music-stream
 * level divided by its maximum, times the saved music_vol preference out of 10. onCreate builds
 * the looping player, onStartCommand recomputes the volume and starts playback, and onDestroy
 * stops and releases the player. The last computed values are kept in public static fields.
 */
package com.nortavo.messenger.ludoapp;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.preference.PreferenceManager;

/**
 * Service class to handle background sound.
 */
public class SoundServices extends Service {
    MediaPlayer player;
    public static int volumeSet = 1;
    public static float setVolume;
   public static long shrdPref = 0;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
   public SoundServices() {
   }

    @Override
    public void onCreate() {


        volumeSounds();

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        shrdPref = sharedPref.getInt("music_vol",10);
        player = MediaPlayer.create(this, R.raw.music);
        player.setLooping(true);
        // With the stream at 5 of 15 and music_vol at 6, both channels get 5/15 * 6 / 10 = 0.2;
        // the default music_vol of 10 leaves the system fraction unchanged.
        player.setVolume(setVolume * sharedPref.getInt("music_vol",10)/10, setVolume*sharedPref.getInt("music_vol",10)/10);


    }


    protected void volumeSounds() {
        AudioManager audioManager = (AudioManager) getSystemService(
                Context.AUDIO_SERVICE);
        float curVolume = audioManager.getStreamVolume(
                AudioManager.STREAM_MUSIC);
        float maxVolume = audioManager.getStreamMaxVolume(
                AudioManager.STREAM_MUSIC);
        // The current level is divided by the stream maximum, giving a fraction from 0 to 1 that
        // the player volume is then multiplied by.
        setVolume = curVolume / maxVolume;

    }
    /**
     * The volume is recomputed on every start, so a changed system level or music_vol setting
     * takes effect each time the service is started again.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        //Update Sound Vol
        volumeSounds();
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        shrdPref = sharedPref.getInt("music_vol",10);

        player.setVolume(setVolume * (float) sharedPref.getInt("music_vol",10)/10, setVolume* (float)sharedPref.getInt("music_vol",10)/10);

        player.start();
        // START_STICKY_COMPATIBILITY asks the system to recreate the service if it is killed,
        // without promising that onStartCommand runs again.
        return START_STICKY_COMPATIBILITY;
    }


    public void onDestroy() {
        super.onDestroy();
        player.stop();
        player.release();
        stopSelf();
    }
}
