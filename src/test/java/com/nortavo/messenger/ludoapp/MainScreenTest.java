/*
 * Each test drives the app through a Launcher and reads or writes the cloud tables with Cloud.sql.
 * Most tests sign a player in by inserting a customerdetails row and calling Cloud.signIn, then
 * launch and check three things: the tab labels, the device contacts and groups copied into the
 * local helpers' tables, and the status column that the app flips between online and offline as it
 * is hidden, reopened or ended by a double BACK. removeRows runs both before and after every test,
 * so rows left by an aborted run cannot break the next insert.
 */
package com.nortavo.messenger.ludoapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.AsyncTask;

import com.nortavo.messenger.ludoapp.host.DeviceContacts;
import com.nortavo.messenger.ludoapp.host.Cloud;
import com.nortavo.messenger.ludoapp.host.Launcher;
import com.nortavo.messenger.ludoapp.otpauthentication.OtpActivity;
import com.nortavo.messenger.ludoapp.sqllitejobs.customerdetails.ContactsHelper;
import com.nortavo.messenger.ludoapp.sqllitejobs.customerdetails.UserNumberHelper;
import com.nortavo.messenger.ludoapp.sqllitejobs.grouptabledetails.GroupsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * The signed-in player's number; removeRows deletes its customerdetails row, so only this
     * number is cleaned up automatically.
     */
    private static final String NUMBER = "7000000011";
    /**
     * Group id inserted into grouptable and expected back as column 0 of the first row of the
     * local groups table.
     */
    private static final String GROUP = "70000000110000" + "70000000120000" + "00000000000000" + "00000000000000";
    /**
     * JUnit makes a new test instance per test, so each test starts with its own Launcher.
     */
    private final Launcher host = new Launcher();

    @Before
    @After
    public void removeRows() throws Exception {
        Cloud.sql("delete from customerdetails where mobile_no=?", NUMBER);
        Cloud.sql("delete from grouptable where group_id=?", GROUP);
    }

    private void signedIn() throws Exception {
        // The row starts as offline, so the later online check proves that launching the app wrote
        // it.
        Cloud.sql("insert into customerdetails values(?,?,?,?,?)", NUMBER, "Meena", "2.5", "pass1", "offline");
        Cloud.signIn(NUMBER);
    }

    private static String status() throws Exception {
        // Reads the status of the first matching row; it throws instead of returning null when the
        // row is missing.
        return Cloud.sql("select status from customerdetails where mobile_no=?", NUMBER).get(0).get("status");
    }

    @Test
    public void firstStartImportsContactsAndGroupsAndTracksStatus() throws Exception {
        signedIn();
        Cloud.sql("insert into grouptable (group_id, group_name) values(?,?)", GROUP, "Cousins");
        DeviceContacts.add("Ravi", "+917000000012");
        Activity screen = host.launch();
        assertTrue(Launcher.visibleTexts(screen).containsAll(Arrays.asList("BOT PLAY", "LOCAL", "FRIENDS")));

        // The first dialog the app showed must already be dismissed, meaning the import it waited
        // on has finished.
        Dialog wait = ShadowDialog.getShownDialogs().get(0);
        assertFalse(wait.isShowing());
        Cursor numbers = new UserNumberHelper(screen).getData();
        assertTrue(numbers.moveToFirst());
        // The contact was added with a +91 prefix but is stored as the bare ten digits.
        assertEquals("7000000012", numbers.getString(numbers.getColumnIndex("number")));
        assertEquals("Ravi", numbers.getString(numbers.getColumnIndex("name")));
        Cursor groups = new GroupsHelper(screen).getData();
        assertTrue(groups.moveToFirst());
        assertEquals(GROUP, groups.getString(0));

        assertEquals("online", status());
        // Home then reopen must write offline and then online again to the same cloud row.
        host.pressHome();
        assertEquals("offline", status());
        host.reopen();
        assertEquals("online", status());
    }

    @Test
    public void deniedContactsShowTheMessage() throws Exception {
        signedIn();
        DeviceContacts.add("Ravi", "7000000012");
        // With permissions refused, launch must toast the message and copy no contacts.
        host.grantPermissions = false;
        Activity screen = host.launch();
        assertEquals("Until you grant the permission, we cannot display the friend's list in FRIENDS tab",
                ShadowToast.getTextOfLatestToast());
        assertFalse(new UserNumberHelper(screen).getData().moveToFirst());
    }

    @Test
    public void doubleBackExitsAndMarksThePlayerOffline() throws Exception {
        Activity screen = host.launch();
        // Without a signed-in row the launch lands on OtpActivity, and the double-BACK rule is
        // checked there first.
        assertEquals(OtpActivity.class, screen.getClass());
        host.pressBack();
        // The first BACK only toasts and arms the exit; the process ends on the second.
        assertEquals("Please press BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(host.processEnded);
        host.pressBack();
        assertTrue(host.processEnded);
        assertNull(host.showing());

        signedIn();
        // A new Launcher is needed because the first one's process has ended.
        Launcher second = new Launcher();
        second.launch();
        assertEquals("online", status());
        second.pressBack();
        assertEquals("Please press BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(second.processEnded);
        second.pressBack();
        assertTrue(second.processEnded);
        assertEquals("offline", status());
    }

    @Test
    public void refreshingTheStoredContactsStatusChangesEveryRow() {
        ContactsHelper contacts = new ContactsHelper(RuntimeEnvironment.getApplication());
        ContentValues row = new ContentValues();
        row.put("mobile_no", "7000000012");
        row.put("status", "online");
        assertTrue(contacts.insertData(row));
        // UpdateAllStatus overwrites the status of every stored contact, here turning online into
        // refreshToKnow.
        contacts.UpdateAllStatus();
        Cursor rows = contacts.getData();
        assertTrue(rows.moveToFirst());
        assertEquals("refreshToKnow", rows.getString(rows.getColumnIndex("status")));
        rows.close();
    }

    @Test
    public void doubleBackWritesTheOfflineStatusBeforeTheProcessEnds() throws Exception {
        signedIn();
        Activity screen = host.launch();
        assertEquals("online", status());
        // Earlier background work (a slow network) still runs when BACK is pressed twice.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                return null;
            }
        }.execute();
        // The process ends at the app's System.exit: what is not written by then is lost.
        String[] atExit = new String[1];
        // Permission checks are all allowed; only exit is intercepted, capturing the status at
        // that moment and throwing so the test JVM keeps running.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int code) {
                atExit[0] = Cloud.sql("select status from customerdetails where mobile_no=?", NUMBER).get(0).get("status");
                throw new Launcher.ProcessEnded();
            }
        });
        try {
            screen.onBackPressed();
            screen.onBackPressed();
        } catch (Launcher.ProcessEnded e) {
            // the second BACK (or a first one still armed) ended the process
        } finally {
            // Removing the manager in finally keeps it from outliving this test even when an
            // assertion fails.
            System.setSecurityManager(null);
        }
        // Later work may still write offline, but the assertion uses the value captured at exit
        // time, not the row as it is now.
        Launcher.settle();
        assertEquals("offline", atExit[0]);
    }

    @Test
    public void contactNumbersWithSeparatorsMatchTheirPlayers() throws Exception {
        String friend = "7000000012";
        // The friend's row is deleted before and after the test because removeRows only clears
        // NUMBER.
        Cloud.sql("delete from customerdetails where mobile_no=?", friend);
        try {
            signedIn();
            Cloud.player(friend, "ravi_l", "2.5", "online");
            // The number has a country code, a space and a dash; it must normalise to the same ten
            // digits as the player row.
            DeviceContacts.add("Ravi", "+91 70000-00012");
            Activity screen = host.launch();
            Cursor numbers = new UserNumberHelper(screen).getData();
            assertTrue(numbers.moveToFirst());
            assertEquals("7000000012", numbers.getString(numbers.getColumnIndex("number")));
            // The expected entry joins, with bars, the contact name, the player name, the rating
            // and the status given above.
            assertEquals(Arrays.asList("Ravi|ravi_l|2.5|online"), Cloud.friends(Cloud.friendsTab(screen)));
        } finally {
            Cloud.sql("delete from customerdetails where mobile_no=?", friend);
        }
    }
}
