package com.nortavo.messenger.ludoapp.host;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import dalvik.system.CloseGuard;

import com.nortavo.messenger.ludoapp.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.Permission;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of Android for the app under Robolectric: it launches the LAUNCHER activity as
 * Android's launcher would, starts each activity and service that the app asks for (implicit
 * actions resolved through the package manager), keeping the back stack, answers permission
 * requests as the user would, and holds the device's data: contacts, SIM country and media.
 * A System.exit of the app ends its process, which here is the back stack, not the JVM.
 */
public class Launcher {

    public static final String PACKAGE = "com.nortavo.messenger.ludoapp";

    /** Thrown in place of the app's System.exit. */
    public static class ProcessEnded extends SecurityException {
    }

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /** The user's answer to a permission request. */
    public boolean grantPermissions = true;
    public boolean processEnded;

    /** The app's AsyncTasks run one after another on a worker thread, as AsyncTask.execute does. */
    private static final AtomicInteger running = new AtomicInteger();
    private static volatile long started;
    private static final ExecutorService worker = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "AsyncTask");
        thread.setDaemon(true);
        return thread;
    });

    public Launcher() {
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            running.incrementAndGet();
            worker.execute(() -> {
                started = System.currentTimeMillis();
                try {
                    task.run();
                } finally {
                    started = 0;
                    running.decrementAndGet();
                }
            });
        });
        // A sound lasts a second; the looping music an hour, as Robolectric's player doubles its
        // pending events at each loop's end.
        DataSource music = DataSource.toDataSource("android.resource://" + PACKAGE + "/" + R.raw.music);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(source.equals(music) ? 3_600_000 : 1000, 0));
        TelephonyManager telephony = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimCountryIso("in");
        DeviceContacts.install();
        CloseGuard.setEnabled(false); // as on a user build of Android: an unclosed cursor is logged without the stack that opened it
    }

    /** Launches the app from its LAUNCHER intent and returns the screen that shows. */
    public Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(PACKAGE);
        return start(intent);
    }

    /** Starts the activity that the intent resolves to, then follows what it starts. */
    public Activity start(Intent intent) {
        ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
        if (info == null || !PACKAGE.equals(info.activityInfo.packageName)) {
            System.out.println("host: the system handles " + intent);
            Intent shared = Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
            if (shared != null && shared.getStringExtra(Intent.EXTRA_TEXT) != null) {
                System.out.println("host: the share chooser offers \"" + shared.getStringExtra(Intent.EXTRA_TEXT) + "\"");
            }
            return follow();
        }
        try {
            Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
            boolean top = true;
            while (clearTop && stack.stream().anyMatch(c -> c.get().getClass() == type)) {
                close(stack.pop(), top);
                top = false;
            }
            if (top && !stack.isEmpty()) {
                stack.peek().pause().stop();
            }
            stack.push(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return follow();
    }

    /**
     * Waits for the app's background work and runs the main thread's, then starts the activities
     * and services asked for, answers a permission request and drops finished activities.
     */
    public Activity follow() {
        settle();
        followServices();
        Activity top = showing();
        ShadowActivity.PermissionsRequest request = top == null ? null : shadowOf(top).getLastRequestedPermission();
        if (request != null && request != answered) {
            answered = request;
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, grantPermissions ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            if (grantPermissions) {
                shadowOf(app()).grantPermissions(request.requestedPermissions);
            }
            top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            return follow();
        }
        Intent next = shadowOf(app()).getNextStartedActivity();
        if (next != null) {
            return start(next);
        }
        for (Iterator<ActivityController<? extends Activity>> below = stack.iterator(); below.hasNext(); ) {
            ActivityController<? extends Activity> controller = below.next();
            if (controller != stack.peek() && controller.get().isFinishing()) {
                below.remove();
                controller.destroy();
            }
        }
        if (!stack.isEmpty() && stack.peek().get().isFinishing()) {
            close(stack.pop(), true);
            if (!stack.isEmpty()) {
                stack.peek().restart().resume();
            }
            return follow();
        }
        return showing();
    }

    private ShadowActivity.PermissionsRequest answered;

    /** Presses BACK on the screen that shows; an exit of the app ends the process. */
    public Activity pressBack() {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new ProcessEnded();
            }
        });
        try {
            showing().onBackPressed();
        } catch (ProcessEnded e) {
            processEnded = true;
            for (boolean top = true; !stack.isEmpty(); top = false) {
                close(stack.pop(), top);
            }
        } finally {
            System.setSecurityManager(null);
        }
        return follow();
    }

    private static void close(ActivityController<? extends Activity> controller, boolean top) {
        if (top) {
            controller.pause().stop();
        }
        controller.destroy();
    }

    /** Presses HOME: the screen that shows goes to the background. */
    public void pressHome() {
        stack.peek().pause().stop();
        follow();
    }

    /** Brings the app back from the background. */
    public Activity reopen() {
        stack.peek().restart().resume();
        return follow();
    }

    /** Whether an AsyncTask waits or runs; one that has run for 15 seconds is taken to wait for another player. */
    private static boolean busy() {
        long since = started;
        return running.get() > 0 && (since == 0 || System.currentTimeMillis() - since < 15_000);
    }

    /** Runs the app's pending main-thread work until its background tasks are done too (at most a minute). */
    public static void settle() {
        long end = System.currentTimeMillis() + 60_000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        } while ((busy() || !shadowOf(Looper.getMainLooper()).isIdle()) && System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void followServices() {
        Intent intent;
        while ((intent = nextService(false)) != null) {
            ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
            if (service != null) {
                service.destroy();
            }
        }
        while ((intent = nextService(true)) != null) {
            String name = intent.getComponent().getClassName();
            try {
                if (!services.containsKey(name)) {
                    services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create());
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            services.get(name).withIntent(intent).startCommand(0, 1);
        }
    }

    /** The next record of a started (or stopped) service, taken while no app thread starts one. */
    private static Intent nextService(boolean started) {
        synchronized (GameHost.Services.RECORDS) {
            return started ? shadowOf(app()).getNextStartedService() : shadowOf(app()).getNextStoppedService();
        }
    }

    /** The running service of that class, or null. */
    public Service service(Class<? extends Service> type) {
        ServiceController<? extends Service> service = services.get(type.getName());
        return service == null ? null : service.get();
    }

    /** The activity on top of the back stack, or null when none is left. */
    public Activity showing() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /** The texts that a person sees on the screen: text views, buttons, a blank field's hint in brackets, and a field's error. */
    public static List<String> visibleTexts(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }

    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                texts.add(text.getText().toString());
            } else if (text instanceof EditText && text.getHint() != null) {
                texts.add("[" + text.getHint() + "]");
            }
            if (text.getError() != null) {
                texts.add("error: " + text.getError());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window into target/&lt;name&gt;.png. */
    public static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
