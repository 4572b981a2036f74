/*
 * Checks that the volume screen, reached through the main screen's settings list, sets the looping
 * background music to the music stream's level times the seek bar's value out of 10. The test
 * signs the install in, sets the music stream, launches, and reads the private "player" field of
 * the SoundServices service to confirm the music is looping and started. It then walks from the
 * main screen to the settings list and on to the volume screen, and moves the bar to 5.
 */
package com.nortavo.messenger.ludoapp;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.ListView;
import android.widget.SeekBar;

import com.nortavo.messenger.ludoapp.host.Cloud;
import com.nortavo.messenger.ludoapp.host.GameHost;
import com.nortavo.messenger.ludoapp.host.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void volumeSeekBarSetsTheMusicVolume() throws Exception {
        Cloud.signIn("7000000021");
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Half of the maximum, by integer division: for example, a maximum of 15 gives 7, so the
        // stream level is 7/15 and each channel should end near 0.233.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, 0);
        Launcher host = new Launcher();
        Activity screen = host.launch();
        MediaPlayer player = (MediaPlayer) GameHost.field(host.service(SoundServices.class), "player");
        assertTrue(player.isLooping());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());

        screen.findViewById(R.id.appSettings).performClick();
        screen = host.follow();
        assertEquals(SettingsActivity.class, screen.getClass());
        List<String> texts = Launcher.visibleTexts(screen);
        assertTrue(texts.toString(), texts.contains("Sound"));
        assertTrue(texts.toString(), texts.contains("Mobile number"));

        ListView list = (ListView) screen.findViewById(android.R.id.list);
        // Stays -1 if no row's text starts with "Volume", and getView(-1) then fails. When several
        // rows match, the last one wins.
        int volume = -1;
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().startsWith("Volume")) {
                volume = i;
            }
        }
        list.performItemClick(list.getAdapter().getView(volume, null, list), volume, volume);
        screen = host.follow();
        assertEquals(VolumeSetting.class, screen.getClass());

        ((SeekBar) screen.findViewById(R.id.volume_setter)).setProgress(5);
        host.follow();
        // Reads the field again instead of reusing player, so the check applies to whatever
        // MediaPlayer the service holds after the change.
        ShadowMediaPlayer music = shadowOf((MediaPlayer) GameHost.field(host.service(SoundServices.class), "player"));
        float stream = (float) audio.getStreamVolume(AudioManager.STREAM_MUSIC) / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Without this guard, a muted stream would make the checks below pass as 0 equals 0.
        assertTrue(stream > 0);
        assertEquals(stream * 5 / 10, music.getLeftVolume(), 0.001);
        assertEquals(stream * 5 / 10, music.getRightVolume(), 0.001);
    }
}
