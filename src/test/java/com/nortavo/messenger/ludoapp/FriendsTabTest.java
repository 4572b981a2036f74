/*
 * Robolectric tests of the main screen's FRIENDS tab against the shadowed cloud database and
 * services. friendsTab seeds players and device contacts, signs in as ME and returns the tab. Each
 * test then taps friends, presses the tab's floating buttons and the dialogs they open, and checks
 * the friends and groups lists, the grouptable rows, the firebase maps and the game screen
 * started. Cloud.clear, given the prefix every number here begins with, runs around each test so
 * no test sees another's players or groups.
 */
package com.nortavo.messenger.ludoapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;
import android.view.View;

import com.nortavo.messenger.ludoapp.firebaseMobileTokendb.QueryMobileTokenDB;
import com.nortavo.messenger.ludoapp.host.Cloud;
import com.nortavo.messenger.ludoapp.host.DeviceContacts;
import com.nortavo.messenger.ludoapp.host.GameHost;
import com.nortavo.messenger.ludoapp.host.Launcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GameHost.Screen.class, GameHost.Services.class})
public class FriendsTabTest {

    // The signed-in player's number. It is also a slot in the group ids FAMILY, TRIO and PAIR.
    static final String ME = "7700000001";

    // Carrying both annotations makes the same clear run before and after every test.
    @Before
    @After
    public void clear() {
        Cloud.clear("770000");
    }

    /** Signed in as ME, with the device's contacts, the main screen's FRIENDS tab. */
    static View friendsTab(Launcher launcher) {
        // Each player row is number, user name, rating and status, the last three shown in the
        // friends list. The number ending in 9 is registered but is not a contact.
        Cloud.player(ME, "Me", "5.0", "offline");
        Cloud.player("7700000002", "asha_l", "3.0", "online");
        Cloud.player("7700000003", "ravi_l", "2.5", "offline");
        Cloud.player("7700000004", "kiran_l", "1.5", "online");
        Cloud.player("7700000005", "dev_l", "4.5", "online");
        Cloud.player("7700000009", "stranger", "2.5", "online");
        // This contact carries a country code with its spaces removed. It still appears in the
        // list below, so the tab matches that form to the registered number.
        DeviceContacts.add("Asha", "+91 77000 00002".replace(" ", ""));
        DeviceContacts.add("Ravi", "7700000003");
        DeviceContacts.add("Kiran", "7700000004");
        DeviceContacts.add("Dev", "7700000005");
        DeviceContacts.add("Not a player", "7700000008");
        // Signing in before launch is what makes the launcher open MainActivity, which the next
        // assertion checks.
        Cloud.signIn(ME);
        Activity main = launcher.launch();
        assertEquals(MainActivity.class, main.getClass());
        return Cloud.friendsTab(main);
    }

    @Test
    public void friendsListShowsRegisteredContactsRefreshesAndSelectsUpToThree() {
        View tab = friendsTab(new Launcher());
        // Only contacts that are also registered players appear, in the order they were added,
        // each as contact name|user name|rating|status. The unregistered contact and the
        // non-contact player are left out.
        assertEquals(Arrays.asList("Asha|asha_l|3.0|online", "Ravi|ravi_l|2.5|offline",
                "Kiran|kiran_l|1.5|online", "Dev|dev_l|4.5|online"), Cloud.friends(tab));

        // The rating and status are changed in the cloud only. The pull-down must read them again
        // for the first entry to show "3.5" and "offline".
        Cloud.sql("update customerdetails set player_rating=?, status=? where mobile_no=?", "3.5", "offline", "7700000002");
        Cloud.pullDown(tab.findViewById(R.id.contentView));
        assertEquals("Asha|asha_l|3.5|offline", Cloud.friends(tab).get(0));

        // The fourth tap is refused with the toast, leaving friends 0, 1 and 2 selected. Tapping 1
        // again deselects it, so the dialog lists friends 0 and 2 as p1 and p2 in list order, each
        // as contact name(user name).
        for (int i = 0; i < 4; i++) {
            Cloud.tapFriend(tab, i);
        }
        assertEquals("Max 3 players allowed", ShadowToast.getTextOfLatestToast());
        Cloud.tapFriend(tab, 1);
        tab.findViewById(R.id.fab).performClick();
        // settle runs after each click before its dialog is read, since the click's work is not
        // finished when performClick returns.
        Launcher.settle();
        assertEquals("Asha(asha_l)", ((TextView) Cloud.dialog().findViewById(R.id.p1)).getText().toString());
        assertEquals("Kiran(kiran_l)", ((TextView) Cloud.dialog().findViewById(R.id.p2)).getText().toString());
    }

    @Test
    public void newGroupAsksANameStoresTheGroupAndStartsTheOnlineGame() {
        Launcher launcher = new Launcher();
        View tab = friendsTab(launcher);
        // Gives the friend the cloud token that appears below as "token-7700000002".
        Cloud.signedUp("7700000002");
        Cloud.tapFriend(tab, 0);
        tab.findViewById(R.id.fab).performClick();
        Launcher.settle();
        // CONFIRM leads to the group-name dialog, whose negative button is SAVE AND PLAY. Pressing
        // it with a blank name only sets the field's error, and no game starts.
        Cloud.press(AlertDialog.BUTTON_POSITIVE);
        EditText name = Cloud.dialog().findViewById(R.id.groupName);
        assertEquals("SAVE AND PLAY", Cloud.dialog().getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        Cloud.press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Group name cannot be blank", name.getError().toString());
        name.setText("Family");
        Cloud.press(AlertDialog.BUTTON_NEGATIVE);

        assertEquals(TwoPlayerOnlineActivity.class, launcher.follow().getClass());
        // The stored colours must be one two-player set, in either order, and the first player's
        // colour is on turn.
        Map<String, String> row = Cloud.group(FAMILY);
        assertEquals("Family", row.get("group_name"));
        assertEquals("2 Player Online", row.get("current_game_type"));
        assertTrue(Arrays.asList(Constants.SET_COLOR_2P_FRIEND).stream().anyMatch(pair ->
                Arrays.asList(pair).containsAll(Arrays.asList(row.get("p1color"), row.get("p2color")))));
        assertEquals(row.get("p1color"), row.get("current_player_turn"));
        assertEquals("100", row.get("yp4hba"));
        // Token ID1 is the friend's token. Token ID2 is only checked to be present.
        Map<?, ?> tokens = (Map<?, ?>) Cloud.firebase("whatsup-ludo-grouptokenmap/" + FAMILY);
        assertEquals("Family", tokens.get("Group Name"));
        assertEquals("token-7700000002", tokens.get("Token ID1"));
        assertNotNull(tokens.get("Token ID2"));
        assertNotNull(Cloud.firebase("whatsup-ludo-groupflagmap/" + FAMILY + "/Flag"));
        launcher.pressBack(); // leaves the game: its thread stops
    }

    // A group id is four 14-character slots, each a member's number left-padded with zeros. Unused
    // slots come first as all zeros, and numbers are in ascending order. With two members: 28
    // zeros, then "0000" + ME, then "0000" + the friend's number, 56 characters in all.
    static final String FAMILY = "0000000000000000000000000000" + "0000" + ME + "0000" + "7700000002";
    static final String TRIO = "00000000000000" + "0000" + ME + "0000" + "7700000002" + "0000" + "7700000003";

    @Test
    public void groupsListMembersResumeStartOverAndDelete() {
        Launcher launcher = new Launcher();
        View tab = friendsTab(launcher);
        // The arguments are id, name, game type and up to four colours, with null for unused
        // seats. The update then puts Yellow's first pawn at 9 with Yellow on turn, so RESUME has
        // a state to restore.
        Cloud.newGroup(FAMILY, "Family", "2 Player Online", "Yellow", "Red", null, null);
        Cloud.sql("update grouptable set yp1pos=?, yp1hba=?, current_player_turn=? where group_id=?", "9", "001", "Yellow", FAMILY);
        Cloud.newGroup(TRIO, "Trio", "3 Player Online", "Blue", "Yellow", "Red", null);
        Cloud.pullDown(tab.findViewById(R.id.contentView));
        tab.findViewById(R.id.groupFab).performClick();
        Launcher.settle();
        assertEquals(Arrays.asList("Family", "Trio"), Cloud.groups());

        Cloud.tapGroup(0);
        // The member dialog names the other member with their user name and rating.
        assertEquals("asha_l: 3.0 rating", ((TextView) Cloud.dialog().findViewById(R.id.opponent)).getText().toString().trim());
        Cloud.press(AlertDialog.BUTTON_POSITIVE);
        // PLAY asks RESUME (positive) or START OVER (negative).
        assertEquals("RESUME", Cloud.dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        Cloud.press(AlertDialog.BUTTON_POSITIVE);
        View game = GameHost.started(launcher);
        assertEquals(9, GameHost.at(game, "yellow", 0));
        assertEquals("Yellow", GameHost.turn(game));

        launcher.pressBack();
        // START OVER resets the same row. Yellow's first pawn is back at 0 on screen and in the
        // cloud, and yp1hba holds "100" again.
        playFirstGroup(tab);
        Cloud.press(AlertDialog.BUTTON_NEGATIVE);
        Cloud.press(AlertDialog.BUTTON_POSITIVE);
        game = GameHost.started(launcher);
        assertEquals(0, GameHost.at(game, "yellow", 0));
        assertEquals("0", Cloud.group(FAMILY).get("yp1pos"));
        assertEquals("100", Cloud.group(FAMILY).get("yp1hba"));

        launcher.pressBack();
        tab.findViewById(R.id.groupFab).performClick();
        Launcher.settle();
        // The groups dialog is kept because the member dialog opened from it is dismissed first.
        // Delete (neutral) is then pressed on the groups dialog, and its confirmation's positive
        // removes the Trio row.
        AlertDialog groups = Cloud.dialog();
        Cloud.tapGroup(1);
        Cloud.press(AlertDialog.BUTTON_NEGATIVE);
        Cloud.press(groups, AlertDialog.BUTTON_NEUTRAL);
        Cloud.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Group Trio deleted", ShadowToast.getTextOfLatestToast());
        assertNull(Cloud.group(TRIO));
        tab.findViewById(R.id.groupFab).performClick();
        Launcher.settle();
        assertEquals(Arrays.asList("Family"), Cloud.groups());
    }

    @Test
    public void inviteOffersTheShareChooserWithTheAppsText() {
        View tab = friendsTab(new Launcher());
        tab.findViewById(R.id.invitFab).performClick();
        Launcher.settle();
        // The invite starts a chooser wrapping an ACTION_SEND intent. Its text ends with the app's
        // package id.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("You are Invited to play on this Multi-Player LUDO Game https://play.google.com/store/apps/details?id="
                + Launcher.PACKAGE, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void buttonsRefuseWithTheAppsMessages() {
        Launcher launcher = new Launcher();
        View tab = friendsTab(launcher);
        // With no friend selected the FAB only toasts. With no group stored, the groups dialog has
        // no list, and its positive button closes it.
        tab.findViewById(R.id.fab).performClick();
        Launcher.settle();
        assertEquals("Select at least one player to play", ShadowToast.getTextOfLatestToast());
        tab.findViewById(R.id.groupFab).performClick();
        Launcher.settle();
        assertNull(Cloud.dialog().findViewById(R.id.groupNameList));
        Cloud.press(AlertDialog.BUTTON_POSITIVE);

        Cloud.newGroup(FAMILY, "Family", "2 Player Online", "Blue", "Yellow", null, null);
        Cloud.pullDown(tab.findViewById(R.id.contentView));
        tab.findViewById(R.id.groupFab).performClick();
        Launcher.settle();
        // A group is listed but none is tapped, so PLAY and delete each toast. The negative button
        // closes the dialog.
        Cloud.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Please select a group to play", ShadowToast.getTextOfLatestToast());
        Cloud.press(AlertDialog.BUTTON_NEUTRAL);
        assertEquals("Please select a group to delete", ShadowToast.getTextOfLatestToast());
        Cloud.press(AlertDialog.BUTTON_NEGATIVE);

        // Friend 0 alone is the same member set as Family, so saving under another name is refused
        // and the app stays on MainActivity.
        Cloud.tapFriend(tab, 0);
        saveAndPlay(tab, "Again");
        assertEquals("Group name Family already exists with selected user/s", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class, launcher.follow().getClass());
    }

    /** The groups list, its first group, then PLAY: RESUME or START OVER is asked. */
    static void playFirstGroup(View tab) {
        tab.findViewById(R.id.groupFab).performClick();
        Launcher.settle();
        Cloud.tapGroup(0);
        Cloud.press(AlertDialog.BUTTON_POSITIVE);
    }

    /** The FAB with the friends selected: CONFIRM, the group's name, then SAVE AND PLAY. */
    static void saveAndPlay(View tab, String name) {
        tab.findViewById(R.id.fab).performClick();
        Launcher.settle();
        Cloud.press(AlertDialog.BUTTON_POSITIVE);
        ((EditText) Cloud.dialog().findViewById(R.id.groupName)).setText(name);
        Cloud.press(AlertDialog.BUTTON_NEGATIVE);
    }

    // Same layout as FAMILY, with the third seeded player in place of the second.
    static final String PAIR = "0000000000000000000000000000" + "0000" + ME + "0000" + "7700000003";

    @Test
    public void everyNewOrRestartedGroupsFlagStartsAtOne() {
        Launcher launcher = new Launcher();
        View tab = friendsTab(launcher);
        // One START OVER of an existing group and one new group. Both must write Flag as "1" in
        // the flag map.
        Cloud.signedUp("7700000003");
        Cloud.newGroup(FAMILY, "Family", "2 Player Online", "Yellow", "Red", null, null);
        Cloud.pullDown(tab.findViewById(R.id.contentView));
        playFirstGroup(tab);
        Cloud.press(AlertDialog.BUTTON_NEGATIVE);
        Cloud.press(AlertDialog.BUTTON_POSITIVE);
        GameHost.started(launcher);
        assertEquals("1", Cloud.firebase("whatsup-ludo-groupflagmap/" + FAMILY + "/Flag"));
        launcher.pressBack();
        Cloud.press(AlertDialog.BUTTON_NEGATIVE);

        Cloud.tapFriend(tab, 1);
        saveAndPlay(tab, "Pair");
        assertEquals(TwoPlayerOnlineActivity.class, launcher.follow().getClass());
        assertEquals("1", Cloud.firebase("whatsup-ludo-groupflagmap/" + PAIR + "/Flag"));
        launcher.pressBack();
    }

    @Test
    public void tokenLookupReturnsEachPlayersOwnToken() throws Exception {
        Cloud.signedUp("7700000002");
        Cloud.signedUp("7700000003");
        String[] tokens = new String[2];
        // The lookups run on their own thread. The loop keeps settling the main looper until that
        // thread ends, so work posted there during the lookups still runs.
        Thread lookup = new Thread(() -> {
            tokens[0] = new QueryMobileTokenDB().queryData("7700000002");
            tokens[1] = new QueryMobileTokenDB().queryData("7700000003");
        });
        lookup.start();
        while (lookup.isAlive()) {
            Launcher.settle();
        }
        assertEquals(Arrays.asList("token-7700000002", "token-7700000003"), Arrays.asList(tokens));
    }

    /** A pull of the list lifts: its spinner shows and its refresh starts; no wait for the refresh's end. */
    static void startPull(SwipeRefreshLayout layout) {
        // Shows the spinner and calls the layout's refresh listener, read from its mListener
        // field, as a real pull would. Nothing waits for the refresh to finish.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) GameHost.field(layout, "mListener")).onRefresh();
    }

    /** A finger swipes up over the list, as in scrolling it (no tap). */
    static void swipeUp(View list) {
        float x = list.getWidth() / 2f;
        long now = SystemClock.uptimeMillis();
        // One gesture sharing the same down time: the finger moves from y 100 to 60 to 20 over 150
        // ms and lifts, far enough to count as a scroll.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, 60, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, x, 20, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, x, 20, 0));
    }

    @Test
    public void aTouchWhileAListRefreshesLeavesTheNextPullWorking() {
        View tab = friendsTab(new Launcher());
        SwipeRefreshLayout friends = tab.findViewById(R.id.contentView);
        // A swipe arrives while a refresh is running. After settling, a later pull must still
        // reload the list, shown by the new rating. The same is checked for the groups dialog's
        // list.
        startPull(friends);
        swipeUp(friends);
        Launcher.settle();
        Cloud.sql("update customerdetails set player_rating=? where mobile_no=?", "3.5", "7700000002");
        Cloud.pullDown(friends);
        assertEquals("Asha|asha_l|3.5|online", Cloud.friends(tab).get(0));

        Cloud.newGroup(FAMILY, "Family", "2 Player Online", "Blue", "Yellow", null, null);
        Cloud.pullDown(friends);
        tab.findViewById(R.id.groupFab).performClick();
        Launcher.settle();
        SwipeRefreshLayout groups = Cloud.dialog().findViewById(R.id.listContentView);
        startPull(groups);
        swipeUp(groups);
        Launcher.settle();
        Cloud.newGroup(TRIO, "Trio", "3 Player Online", "Blue", "Yellow", "Red", null);
        Cloud.pullDown(groups);
        assertEquals(Arrays.asList("Family", "Trio"), Cloud.groups());
    }

    @Test
    public void theGameScreenGetsThePlayersPlaceThatTheGameViewReadsFromTheGroupId() {
        Launcher launcher = new Launcher();
        View tab = friendsTab(launcher);
        Cloud.newGroup(FAMILY, "Family", "2 Player Online", "Blue", "Yellow", null, null);
        Cloud.pullDown(tab.findViewById(R.id.contentView));
        playFirstGroup(tab);
        Cloud.press(AlertDialog.BUTTON_POSITIVE);
        GameHost.started(launcher);
        // RESUME: ME's number fills the second slot counted from the last one.
        assertEquals(1, launcher.showing().getIntent().getIntExtra("thisPlayerNumber", -1));
        assertEquals(1, GameHost.get(OnlineLudoView.class, "this_player_number"));
        launcher.pressBack();

        Cloud.tapFriend(tab, 0);
        Cloud.tapFriend(tab, 1);
        saveAndPlay(tab, "Trio");
        GameHost.started(launcher);
        // A new group of three: ME has the smallest number, the third slot counted from the last one.
        assertEquals(ThreePlayerOnlineActivity.class, launcher.showing().getClass());
        // The new group's id is built from ME and the two selected friends, in the TRIO layout.
        assertEquals(TRIO, launcher.showing().getIntent().getStringExtra("group_id"));
        assertEquals(2, launcher.showing().getIntent().getIntExtra("thisPlayerNumber", -1));
        assertEquals(2, GameHost.get(OnlineLudoView.class, "this_player_number"));
        launcher.pressBack();
    }

    @Test
    public void startOverOfAGroupNoLongerInTheCloudLeavesTheTabWorking() {
        Launcher launcher = new Launcher();
        View tab = friendsTab(launcher);
        Cloud.newGroup(FAMILY, "Family", "2 Player Online", "Blue", "Yellow", null, null);
        Cloud.pullDown(tab.findViewById(R.id.contentView));
        Cloud.sql("delete from grouptable where group_id=?", FAMILY); // Asha deleted it on her install
        playFirstGroup(tab);
        Cloud.press(AlertDialog.BUTTON_NEGATIVE);
        Cloud.press(AlertDialog.BUTTON_POSITIVE);
        // START OVER finds no row. The app stays on MainActivity and does not recreate the group.
        assertEquals(MainActivity.class, launcher.follow().getClass());
        assertNull(Cloud.group(FAMILY));
    }
}
