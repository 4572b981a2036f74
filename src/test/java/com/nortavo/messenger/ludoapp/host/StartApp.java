package com.nortavo.messenger.ludoapp.host;

import android.app.Activity;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start example: launches the app as Android's launcher would, prints the screen that shows
 * and its texts, and saves a screenshot under target/. With -Dludo.mobile=NUMBER it starts as an
 * install that has already signed in with that number.
 * Run: mvn -q test -Dtest=StartApp [-Dludo.mobile=9876543210]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        String number = System.getProperty("ludo.mobile");
        if (number != null) {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("mobile_number_pref", number).commit();
        }
        Activity screen = new Launcher().launch();
        System.out.println("screen: " + screen.getClass().getSimpleName());
        System.out.println("texts: " + Launcher.visibleTexts(screen));
        System.out.println("screenshot: " + Launcher.screenshot(screen, "start"));
    }
}
