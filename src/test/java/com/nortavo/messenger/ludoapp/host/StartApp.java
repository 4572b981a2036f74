package com.nortavo.messenger.ludoapp.host;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.firebase.auth.PhoneAuthProvider;
import com.nortavo.messenger.ludoapp.SoundServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start example: launches the app as Android's launcher would, prints the screen that shows
 * and its texts, and saves a screenshot as target/start.png. Options:
 * -Dludo.mobile=NUMBER starts as an install already signed in with that number;
 * -Dludo.contacts="Name:number,..." puts contacts into the device's address book;
 * -Dludo.steps="step;step;..." then does what a user does, printing the screen after each step:
 * "type ID TEXT" (TEXT "$SMS" is the code of the last SMS), "click ID" (a view of the screen or of
 * its topmost dialog, by its id), "ok" / "cancel" / "neutral" (that dialog's buttons), "tab NAME",
 * "row TEXT" (tap the row of a list that shows the text), "seek ID STEP" (move a seek bar to a step),
 * "back", "home", "dice", "pawn COLOUR N" (a game's dice and pawns), "pull ID" (pull a list down),
 * "friend N" (tap row N of the friends list), "group N" (tap group N of the groups dialog),
 * "wait SECONDS". After each step it prints the screen, its dialog, a toast, a game's turn and
 * whether the music plays, at what volume.
 * Run: mvn -q test -Dtest=StartApp [-Dludo.mobile=...] [-Dludo.contacts=...] [-Dludo.steps=...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {GameHost.Screen.class, GameHost.Services.class})
public class StartApp {

    private final Launcher host = new Launcher();

    @Test
    public void start() throws Exception {
        String number = System.getProperty("ludo.mobile");
        if (number != null) {
            Cloud.signIn(number);
        }
        for (String contact : System.getProperty("ludo.contacts", "").split(",")) {
            if (contact.contains(":")) {
                DeviceContacts.add(contact.split(":")[0], contact.split(":")[1]);
            }
        }
        // the device's music volume at Android's default, 5 of 15
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        Activity screen = host.launch();
        print("launch", screen);
        for (String step : System.getProperty("ludo.steps", "").split(";")) {
            if (!step.trim().isEmpty()) {
                screen = step(step.trim().split(" ", 3), screen);
                print(step.trim(), screen);
            }
        }
        if (screen != null) {
            View game = GameHost.game(screen);
            System.out.println("screenshot: " + (game != null ? GameHost.screenshot(game, "start") : Launcher.screenshot(screen, "start")));
        }
    }

    private Activity step(String[] words, Activity screen) {
        AlertDialog dialog = Cloud.dialog();
        String rest = words.length > 2 ? words[1] + " " + words[2] : words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "type":
                String text = words[2].equals("$SMS") ? PhoneAuthProvider.getLastSentCode() : words[2];
                ((TextView) find(words[1], screen, dialog)).setText(text);
                return screen;
            case "click":
                find(words[1], screen, dialog).performClick();
                break;
            case "ok":
                press(dialog, DialogInterface.BUTTON_POSITIVE);
                break;
            case "cancel":
                press(dialog, DialogInterface.BUTTON_NEGATIVE);
                break;
            case "neutral":
                press(dialog, DialogInterface.BUTTON_NEUTRAL);
                break;
            case "tab":
                TabLayout tabs = (TabLayout) find("tabs", screen, null);
                for (int i = 0; i < tabs.getTabCount(); i++) {
                    if (tabs.getTabAt(i).getText().toString().equals(rest)) {
                        tabs.getTabAt(i).select();
                    }
                }
                for (int i = 0; i < 20; i++) {
                    // the display draws frames while the pager scrolls to the page
                    ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                    tabs.getRootView().draw(new Canvas(Bitmap.createBitmap(tabs.getRootView().getWidth(), tabs.getRootView().getHeight(), Bitmap.Config.ARGB_8888)));
                }
                break;
            case "row":
                View row = find(view -> view instanceof TextView && ((TextView) view).getText().toString().equals(rest),
                        (dialog != null ? dialog.getWindow() : screen.getWindow()).getDecorView());
                while (!(row.getParent() instanceof AdapterView)) {
                    row = (View) row.getParent();
                }
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                list.performItemClick(row, list.getPositionForView(row), list.getItemIdAtPosition(list.getPositionForView(row)));
                break;
            case "seek":
                ((SeekBar) find(words[1], screen, dialog)).setProgress(Integer.parseInt(words[2]));
                break;
            case "pull":
                Cloud.pullDown(find(words[1], screen, dialog));
                break;
            case "friend":
                Cloud.tapFriend(find("contentView", screen, null), Integer.parseInt(words[1]));
                break;
            case "group":
                Cloud.tapGroup(Integer.parseInt(words[1]));
                break;
            case "back":
                return host.pressBack();
            case "home":
                host.pressHome();
                return screen;
            case "dice":
                GameHost.tapDice(GameHost.game(screen));
                break;
            case "pawn":
                GameHost.tapPawn(GameHost.game(screen), words[1].toLowerCase(), Integer.parseInt(words[2]));
                break;
            case "wait":
                for (int i = 0; i < Integer.parseInt(words[1]) * 10; i++) {
                    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                    SystemClock.sleep(100);
                }
                break;
            default:
                throw new IllegalArgumentException("no such step: " + words[0]);
        }
        Activity next = host.follow();
        View game = next == null ? null : GameHost.game(next);
        if (game != null && next != screen) {
            GameHost.await(() -> (Boolean) GameHost.get(game.getClass(), "drawRun"));
        }
        return next;
    }

    private static void press(AlertDialog dialog, int which) {
        if (dialog == null) {
            throw new IllegalStateException("no dialog shows");
        }
        dialog.getButton(which).performClick();
    }

    /** The view with that id that shows in the dialog, or else on the screen. */
    private static View find(String id, Activity screen, AlertDialog dialog) {
        int res = RuntimeEnvironment.getApplication().getResources().getIdentifier(id, "id", Launcher.PACKAGE);
        View view = dialog != null ? dialog.findViewById(res) : null;
        return view != null ? view : find(shown -> shown.getId() == res, screen.getWindow().getDecorView());
    }

    /** The first view that shows and matches, in the tree under the view. */
    private static View find(Predicate<View> match, View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return null;
        }
        if (match.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(match, ((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void print(String step, Activity screen) {
        System.out.println("> " + step);
        if (host.processEnded) {
            System.out.println("  the app's process ended");
            return;
        }
        System.out.println("  screen: " + screen.getClass().getSimpleName() + " " + Launcher.visibleTexts(screen));
        if (Cloud.dialog() != null) {
            System.out.println("  dialog: " + Launcher.visibleTexts(Cloud.dialog().getWindow().getDecorView()));
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
        View game = GameHost.game(screen);
        if (game != null) {
            System.out.println("  game: " + GameHost.turn(game) + " on turn, dice " + GameHost.face(game));
        }
        Service sound = host.service(SoundServices.class);
        if (sound != null) {
            MediaPlayer music = (MediaPlayer) GameHost.field(sound, "player");
            System.out.println("  music: " + (music.isPlaying() ? "plays" : "silent") + ", volume left "
                    + shadowOf(music).getLeftVolume() + " right " + shadowOf(music).getRightVolume());
        } else {
            System.out.println("  music: off, no sound service runs");
        }
    }
}
