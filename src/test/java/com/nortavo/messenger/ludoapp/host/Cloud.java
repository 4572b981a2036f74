package com.nortavo.messenger.ludoapp.host;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.nortavo.messenger.ludoapp.R;
import com.nortavo.messenger.ludoapp.Tab3Friends;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The cloud side of the FRIENDS tab for tests and the start example: rows of the shared MariaDB
 * (as other installs of the app leave them), a signed-in install, and the tab's views.
 */
public final class Cloud {

    private Cloud() {
    }

    /** Runs one SQL statement with its values as parameters; returns the rows of a query. */
    public static List<Map<String, String>> sql(String statement, Object... values) {
        try {
            Class.forName("org.mariadb.jdbc.Driver");
            try (Connection c = DriverManager.getConnection(
                    System.getProperty("ludo.db.url", "jdbc:mariadb://localhost:3306/ludo?connectTimeout=5000"),
                    System.getProperty("ludo.db.user", "ludo"), System.getProperty("ludo.db.password", "ludo"));
                 PreparedStatement s = c.prepareStatement(statement)) {
                for (int i = 0; i < values.length; i++) {
                    s.setObject(i + 1, values[i]);
                }
                List<Map<String, String>> rows = new ArrayList<>();
                if (s.execute()) {
                    ResultSet rs = s.getResultSet();
                    ResultSetMetaData meta = rs.getMetaData();
                    while (rs.next()) {
                        Map<String, String> row = new HashMap<>();
                        for (int i = 1; i <= meta.getColumnCount(); i++) {
                            row.put(meta.getColumnLabel(i), rs.getString(i));
                        }
                        rows.add(row);
                    }
                }
                return rows;
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Removes the players whose numbers start with the prefix, and their groups. */
    public static void clear(String prefix) {
        sql("delete from customerdetails where mobile_no like ?", prefix + "%");
        sql("delete from grouptable where group_id like ?", "%" + prefix + "%");
    }

    /** A registered player, as the sign-in of another install stores it. */
    public static void player(String number, String name, String rating, String status) {
        sql("insert into customerdetails values(?,?,?,?,?)", number, name, rating, "", status);
    }

    /** The player's sign-in on another install left its node in Firebase, with that install's token. */
    public static void signedUp(String number) {
        Map<String, Object> node = new HashMap<>();
        node.put("Mobile Number", number);
        node.put("Token ID", "token-" + number);
        FirebaseDatabase.getInstance().getReference("whatsup-ludo").child(number).setValue(node);
    }

    /** The value stored at a path of the Firebase tree. */
    public static Object firebase(String path) {
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        Launcher.settle();
        return value[0];
    }

    /** A group as the app of one of its players stores it: a new game, the first colour on turn. */
    public static void newGroup(String id, String name, String type, String p1, String p2, String p3, String p4) {
        Object[] values = new Object[45];
        Arrays.fill(values, "0");
        for (int i = 7; i < 38; i += 2) {
            values[i] = "100";
        }
        values[0] = id;
        values[1] = name;
        values[2] = p1;
        values[3] = p2;
        values[4] = p3;
        values[5] = p4;
        values[39] = p1;
        values[40] = type;
        sql("insert into grouptable values(" + String.join(",", Collections.nCopies(45, "?")) + ")", values);
    }

    /** The group's row, or null. */
    public static Map<String, String> group(String groupId) {
        List<Map<String, String>> rows = sql("select * from grouptable where group_id=?", groupId);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** This install is signed in with the number. */
    public static void signIn(String number) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("mobile_number_pref", number).commit();
    }

    /** Selects the FRIENDS tab of the main screen and returns the tab's view. */
    public static View friendsTab(Activity main) {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        Launcher.settle();
        for (Fragment fragment : ((AppCompatActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof Tab3Friends) {
                Launcher.settle();
                return fragment.getView();
            }
        }
        return null;
    }

    /** The rows of the friends list as "contact name|Ludo name|rating|status". */
    public static List<String> friends(View tab) {
        RecyclerView list = tab.findViewById(R.id.whatsapp_recycler);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.text_view_contact_username) + "|" + text(row, R.id.text_view_ludo_user_name)
                    + "|" + text(row, R.id.text_view_player_rating) + "|" + text(row, R.id.status));
        }
        return rows;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps row i of the friends list with a finger (down, then up). */
    public static void tapFriend(View tab, int i) {
        RecyclerView list = tab.findViewById(R.id.whatsapp_recycler);
        View row = list.getChildAt(i);
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Launcher.settle();
    }

    /**
     * A finger pulls the list down far and lifts. Robolectric does not end a view's animation, so
     * the host ends the spinner's one, after which the layout calls its refresh listener.
     */
    public static void pullDown(View layout) {
        float x = layout.getWidth() / 2f;
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 20; y <= 600; y += 20) {
            layout.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 700, MotionEvent.ACTION_UP, x, 600, 0));
        try {
            Method end = View.class.getDeclaredMethod("onAnimationEnd");
            end.setAccessible(true);
            ViewGroup group = (ViewGroup) layout;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i).getClass().getSimpleName().equals("CircleImageView")) {
                    end.invoke(group.getChildAt(i));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Launcher.settle();
    }

    /** The topmost dialog that shows over the screen in front (not over one in the background), or null. */
    public static AlertDialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            Context context = dialog.getContext();
            while (!(context instanceof Activity) && context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (dialog instanceof AlertDialog && dialog.isShowing() && (!(context instanceof Activity) || ((Activity) context).isResumed())) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    /** The group names that the groups dialog lists. */
    public static List<String> groups() {
        ListView list = dialog().findViewById(R.id.groupNameList);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return names;
    }

    /** Taps group i in the groups dialog (which opens the group's dialog). */
    public static void tapGroup(int i) {
        ListView list = dialog().findViewById(R.id.groupNameList);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        Launcher.settle();
    }

    /** Presses a button of the dialog that shows (AlertDialog.BUTTON_...), then lets the app work. */
    public static AlertDialog press(int which) {
        return press(dialog(), which);
    }

    /** Presses a button of that dialog. */
    public static AlertDialog press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        Launcher.settle();
        return dialog();
    }
}
