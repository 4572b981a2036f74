package com.nortavo.messenger.ludoapp.host;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.nortavo.messenger.ludoapp.Player;
import com.nortavo.messenger.ludoapp.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the game screens: a SurfaceView whose holder draws into a
 * Bitmap of the view's size, and one record per started service.
 * Tests that use it run with @Config(shadows = {GameHost.Screen.class, GameHost.Services.class}).
 */
public final class GameHost {

    private GameHost() {
    }

    /** A SurfaceView's holder with a valid Surface and a Canvas over a Bitmap of the view's size. */
    @Implements(SurfaceView.class)
    public static class Screen extends ShadowSurfaceView {
        private final Holder holder = new Holder();

        @Implementation
        protected SurfaceHolder getHolder() {
            return holder;
        }

        /** A copy of the last whole frame that the view posted. */
        public Bitmap bitmap() {
            holder.lockCanvas();
            try {
                return holder.bitmap.copy(Bitmap.Config.ARGB_8888, false);
            } finally {
                holder.unlockCanvasAndPost(null);
            }
        }

        private class Holder extends FakeSurfaceHolder {
            private final Surface surface = new Surface() {
                @Override
                public boolean isValid() {
                    // as on a device: valid once the view is attached and laid out
                    return realView.isAttachedToWindow() && realView.getWidth() > 0 && realView.getHeight() > 0;
                }
            };
            private final Semaphore lock = new Semaphore(1);
            private Bitmap bitmap;

            @Override
            public Surface getSurface() {
                return surface;
            }

            @Override
            public Canvas lockCanvas() {
                try {
                    lock.tryAcquire(2, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                if (bitmap == null) {
                    bitmap = Bitmap.createBitmap(realView.getWidth(), realView.getHeight(), Bitmap.Config.ARGB_8888);
                }
                Canvas canvas = new Canvas(bitmap);
                canvas.setDensity(Bitmap.DENSITY_NONE); // a Surface's canvas does not scale bitmaps by density
                return canvas;
            }

            @Override
            public Canvas lockCanvas(Rect dirty) {
                return lockCanvas();
            }

            @Override
            public void unlockCanvasAndPost(Canvas canvas) {
                lock.release();
            }
        }
    }

    /**
     * Android starts a running service again; the host keeps one record of each started service.
     * The app's threads start services while the host's main thread takes the records: both hold RECORDS.
     */
    @Implements(className = "android.app.ContextImpl")
    public static class Services extends ShadowContextImpl {
        static final Object RECORDS = new Object();

        @Implementation
        @Override
        protected ComponentName startService(Intent service) {
            synchronized (RECORDS) {
                for (Intent started : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
                    if (started.filterEquals(service)) {
                        return service.getComponent();
                    }
                }
                return super.startService(service);
            }
        }
    }

    /** Launches the app as an install signed in with a number, and shows the main screen. */
    public static Launcher launch() {
        Cloud.signIn("9876543210");
        Launcher launcher = new Launcher();
        launcher.launch();
        return launcher;
    }

    /** Selects the main screen's tab, taps one of its buttons and returns the dialog that shows. */
    public static AlertDialog press(Launcher launcher, int tab, int button) {
        AppCompatActivity main = (AppCompatActivity) launcher.showing();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(tab).select();
        Launcher.settle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            View view = fragment.getView();
            if (view != null && fragment.getUserVisibleHint()) {
                view.findViewById(button).performClick();
            }
        }
        Launcher.settle();
        return Cloud.dialog();
    }

    /** Ticks the given boxes of a dialog, taps one of its buttons and returns the game view that shows, if any. */
    public static View answer(Launcher launcher, AlertDialog dialog, int which, int... ticks) {
        for (int id : ticks) {
            dialog.findViewById(id).performClick();
        }
        dialog.getButton(which).performClick();
        Launcher.settle();
        return started(launcher);
    }

    /** Follows to the screen the app asked for; returns its game view once drawn, or null for another screen. */
    public static View started(Launcher launcher) {
        View game = game(launcher.follow());
        if (game != null) {
            await(() -> (Boolean) get(game.getClass(), "drawRun"));
        }
        return game;
    }

    /** The game view of a game screen, or null. */
    public static View game(Activity screen) {
        View content = ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        return content instanceof SurfaceView ? content : null;
    }

    /** Leaves the screen on top (finishes it as BACK does), then waits for the app's work. */
    public static Activity leave(Launcher launcher) {
        launcher.showing().finish();
        Activity screen = launcher.follow();
        Launcher.settle();
        return screen;
    }

    /** Taps the view at (x, y) in its own coordinates, a DOWN then an UP, and waits for the app's work. */
    public static void tap(View view, float x, float y) {
        touch(view, x, y);
        Launcher.settle();
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Launcher.settle();
    }

    /** Taps the centre of the dice under the board, where the view computes it. */
    public static void tapDice(View game) {
        int box = (Integer) get(game.getClass(), "box");
        tap(game, box * 7.5f, (Integer) get(game.getClass(), "board_Top") + box * 16.5f);
    }

    /** Taps pawn i of a colour ("blue", "yellow", "red", "green") where the view has put it. */
    public static void tapPawn(View game, String colour, int i) {
        Player pawn = pawn(game, colour, i);
        tap(game, pawn.getX(), pawn.getY());
    }

    public static Player pawn(View game, String colour, int i) {
        return ((Player[]) get(game.getClass(), colour + "Pawn"))[i];
    }

    /** Position of pawn i of a colour on its path (0 in the yard or on the start square, 56 finished). */
    public static int at(View game, String colour, int i) {
        return ((int[]) get(game.getClass(), colour + "PawnCurrentPosition"))[i];
    }

    /** Arranges pawn i of a colour: -1 in its yard, 0 on its start square, else on the track; then redraws. */
    public static void place(View game, String colour, int i, int position) {
        Player pawn = pawn(game, colour, i);
        pawn.setAtHome(position < 0);
        pawn.setAtBase(position == 0);
        pawn.setActive(position > 0);
        ((int[]) get(game.getClass(), colour + "PawnCurrentPosition"))[i] = Math.max(position, 0);
        call(game, "getXYPosition", new Class<?>[]{int.class, Player.class, int.class}, Math.max(position, 0), pawn, i);
        call(game, "drawUpdate", new Class<?>[0]);
    }

    /** Arranges the dice as rolled, showing the face, for the colour on turn to move a pawn. */
    public static void roll(View game, int face) {
        set(game.getClass(), "currentDiceValue", face - 1);
        set(game.getClass(), "moveByIndex", face - 1);
        set(game.getClass(), "diceRolled", true);
        call(game, "drawUpdate", new Class<?>[0]);
    }

    /** The face the dice shows. */
    public static int face(View game) {
        return (Integer) get(game.getClass(), "currentDiceValue") + 1;
    }

    public static String turn(View game) {
        return (String) get(game.getClass(), "currentPlayerTurn");
    }

    /** Puts a finger down on the view at (x, y), without waiting. */
    public static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    /** The text of the win prompt that shows, or null. */
    public static String prompt() {
        AlertDialog dialog = Cloud.dialog();
        View message = dialog == null ? null : dialog.findViewById(R.id.playerRankMessage);
        return message == null ? null : ((android.widget.TextView) message).getText().toString();
    }

    /** The colour of the pixel the game view drew at (x, y). */
    public static int pixel(View game, float x, float y) {
        return ((Screen) org.robolectric.shadow.api.Shadow.extract(game)).bitmap().getPixel((int) x, (int) y);
    }

    /** Waits, running the main thread, until the condition holds (at most 20 seconds); returns it. */
    public static boolean await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            pause(10);
        }
        return condition.getAsBoolean();
    }

    /** Saves what the game view drew as target/&lt;name&gt;.png. */
    public static File screenshot(View game, String name) throws IOException {
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            ((Screen) org.robolectric.shadow.api.Shadow.extract(game)).bitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Reads a static field of an app class. */
    public static Object get(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads a field of an app object (private ones too). */
    public static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sets a static field of an app class. */
    public static void set(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Calls a method of a view (private ones too). */
    public static Object call(Object target, String name, Class<?>[] types, Object... args) {
        try {
            Method method = target.getClass().getDeclaredMethod(name, types);
            method.setAccessible(true);
            return method.invoke(target, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
