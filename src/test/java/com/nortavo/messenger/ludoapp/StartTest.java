/*
 * Checks which screen a launch opens. A fresh install with no stored mobile number gets the
 * sign-in screen with its SUBMIT button, and an install whose number is stored gets MainActivity
 * with its three tabs.
 */
package com.nortavo.messenger.ludoapp;

import android.app.Activity;

import com.nortavo.messenger.ludoapp.host.Cloud;
import com.nortavo.messenger.ludoapp.host.Launcher;
import com.nortavo.messenger.ludoapp.otpauthentication.OtpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void freshInstallOpensSignIn() {
        Activity screen = new Launcher().launch();
        assertEquals(OtpActivity.class, screen.getClass());
        List<String> texts = Launcher.visibleTexts(screen);
        assertTrue(texts.toString(), texts.contains("SUBMIT"));
    }

    @Test
    public void signedInInstallOpensTheTabs() {
        // Cloud.signIn only writes mobile_number_pref to the default shared preferences, and that
        // alone is what this launch starts from.
        Cloud.signIn("9876543210");
        Activity screen = new Launcher().launch();
        assertEquals(MainActivity.class, screen.getClass());
        List<String> texts = Launcher.visibleTexts(screen);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("BOT PLAY", "LOCAL", "FRIENDS")));
    }
}
