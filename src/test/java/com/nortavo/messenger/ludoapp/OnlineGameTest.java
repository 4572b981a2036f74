/*
 * Each test creates a group row with Cloud.newGroup and sets its pawn columns with SQL. It then
 * opens the group through resume and plays this install's colour by tapping, asserting the group's
 * cloud row after each move. Another player's move is written into the same row by friendMoves,
 * and the test waits with GameHost.await until the view shows it. Cloud column names number pawns
 * from 1 (yp1pos), while GameHost.pawn and tapPawn index them from 0. clear runs before each test,
 * and leave runs it again after pressing BACK.
 */
package com.nortavo.messenger.ludoapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.nortavo.messenger.ludoapp.host.Cloud;
import com.nortavo.messenger.ludoapp.host.GameHost;
import com.nortavo.messenger.ludoapp.host.Launcher;
import com.nortavo.messenger.ludoapp.sqljobs.grouptabledetails.GetGroupDetailsById;
import com.nortavo.messenger.ludoapp.sqljobs.grouptabledetails.UpdateGroupDetailsById;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static com.nortavo.messenger.ludoapp.FriendsTabTest.FAMILY;
import static com.nortavo.messenger.ludoapp.FriendsTabTest.ME;
import static com.nortavo.messenger.ludoapp.FriendsTabTest.TRIO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Online games with a friend: this install plays its colour; the friends' installs write their
 * moves to the group's cloud row through the sqljobs calls that their apps make.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GameHost.Screen.class, GameHost.Services.class})
public class OnlineGameTest {

    // Stays null when a test fails before creating it, which is why leave checks it.
    private Launcher launcher;

    @Before
    public void clear() {
        Cloud.clear("770000");
    }

    /** Leaves the game (its thread stops), then removes the rows. */
    @After
    public void leave() {
        if (launcher != null) {
            // BACK comes before clear(), so the game is left while its group row still exists.
            launcher.pressBack();
        }
        clear();
    }

    /** Opens the FRIENDS tab, the only group, PLAY, RESUME: the game as the cloud row holds it. */
    static View resume(Launcher launcher) {
        View tab = FriendsTabTest.friendsTab(launcher);
        tab.findViewById(R.id.groupFab).performClick();
        Launcher.settle();
        Cloud.tapGroup(0);
        Cloud.press(AlertDialog.BUTTON_POSITIVE);
        // Two positive presses in a row, each on the dialog then showing.
        Cloud.press(AlertDialog.BUTTON_POSITIVE);
        View game = GameHost.started(launcher);
        // await returns false on timeout, failing here rather than letting callers tap before
        // ludoArea is set.
        assertTrue(GameHost.await(() -> GameHost.get(OnlineLudoView.class, "ludoArea") != null));
        return game;
    }

    /** Rolls the dice with a finger; the host then shows the given face for the move. */
    static void roll(View game, int face) {
        GameHost.tapDice(game);
        // Both fields hold the face minus one; face 2 stores 1, the same value the cloud's
        // dicevalue column shows for a roll.
        GameHost.set(OnlineLudoView.class, "currentDiceValue", face - 1);
        GameHost.set(OnlineLudoView.class, "moveByIndex", face - 1);
    }

    /** The friend's app makes its move: the cloud row with these values, through UpdateGroupDetailsById. */
    static void friendMoves(String groupId, String... keyValues) {
        // Copies the group's first row so edits don't touch the returned map; a missing group
        // throws at get(0).
        HashMap<String, String> row = new HashMap<>(new GetGroupDetailsById().retrieveData(groupId).get(0));
        // keyValues are read as key, value pairs; an odd count throws on the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            row.put(keyValues[i], keyValues[i + 1]);
        }
        new UpdateGroupDetailsById().updateData(row);
    }

    static int blueIndexOf(int[] cell) {
        // No bound: a cell not on Blue's path ends in an ArrayIndexOutOfBoundsException instead of
        // a result.
        for (int k = 0; ; k++) {
            if (Arrays.equals(Constants.bluePawnArray[k], cell)) {
                return k;
            }
        }
    }

    @Test
    public void movesGoToTheCloudTheFriendsMoveComesBackAndAFinishRatesAndShowsTheWinPrompt() {
        // Asha (the larger number) plays Blue, this install Yellow; Yellow on turn, a Blue pawn 4 cells ahead.
        Cloud.newGroup(FAMILY, "Family", "2 Player Online", "Blue", "Yellow", null, null);
        // Blue's index of the cell Yellow reaches at 14, so Yellow moving from 10 by 4 lands on
        // that Blue pawn.
        int ahead = blueIndexOf(Constants.yellowPawnArray[14]);
        // Yellow's other three pawns are at 56, so pawn 0 is the only one left to move.
        Cloud.sql("update grouptable set current_player_turn=?, yp1pos=?, yp1hba=?, bp1pos=?, bp1hba=?,"
                + " yp2pos=?, yp2hba=?, yp3pos=?, yp3hba=?, yp4pos=?, yp4hba=? where group_id=?",
                "Yellow", "10", "001", "" + ahead, "001", "56", "001", "56", "001", "56", "001", FAMILY);
        launcher = new Launcher();
        View game = resume(launcher);

        GameHost.tapDice(game);
        assertEquals("" + (GameHost.face(game) - 1), Cloud.group(FAMILY).get("dicevalue"));
        // Value 3 means a face of 4, overriding the random roll so 10 + 4 reaches the Blue pawn.
        GameHost.set(OnlineLudoView.class, "currentDiceValue", 3);
        GameHost.set(OnlineLudoView.class, "moveByIndex", 3);
        GameHost.tapPawn(game, "yellow", 0);
        Map<String, String> row = Cloud.group(FAMILY);
        assertEquals("14", row.get("yp1pos"));
        // The captured Blue pawn is back at 0 with hba 100, and Yellow keeps the turn for the
        // capture.
        assertEquals(Arrays.asList("0", "100", "Yellow"), Arrays.asList(row.get("bp1pos"), row.get("bp1hba"), row.get("current_player_turn")));

        roll(game, 2);
        GameHost.tapPawn(game, "yellow", 0);
        assertEquals("16", Cloud.group(FAMILY).get("yp1pos"));
        // A 2 takes pawn 0 from 14 to 16 with no capture, so the turn passes to Blue.
        assertEquals("Blue", Cloud.group(FAMILY).get("current_player_turn"));

        // bp2 columns are Blue pawn index 1 in the view; Yellow gets the turn only when the view
        // has read the row.
        friendMoves(FAMILY, "bp2pos", "0", "bp2hba", "010", "dicevalue", "5", "current_player_turn", "Yellow");
        assertTrue(GameHost.await(() -> "Yellow".equals(GameHost.turn(game))));
        assertTrue(GameHost.pawn(game, "blue", 1).isAtBase());

        ((int[]) GameHost.get(OnlineLudoView.class, "yellowPawnCurrentPosition"))[0] = 50;
        roll(game, 6);
        GameHost.tapPawn(game, "yellow", 0);
        assertTrue(GameHost.await(() -> Cloud.dialog() != null && Cloud.dialog().findViewById(R.id.playerRankMessageOnline) != null));
        row = Cloud.group(FAMILY);
        // The finish writes flag and rank 1, raises this player's rating to 6.0 in the cloud and
        // in preferences, and leaves the loser's at 2.5.
        assertEquals(Arrays.asList("1", "1"), Arrays.asList(row.get("finish_flag"), row.get("player_rank")));
        assertEquals("6.0", Cloud.sql("select player_rating from customerdetails where mobile_no=?", ME).get(0).get("player_rating"));
        assertEquals("2.5", Cloud.sql("select player_rating from customerdetails where mobile_no=?", "7700000002").get(0).get("player_rating"));
        assertEquals("6.0", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("player_rating_pref", null));
        String message = ((TextView) Cloud.dialog().findViewById(R.id.playerRankMessageOnline)).getText().toString();
        assertTrue(message, message.startsWith("Congratulations Me\n1st Place") && message.contains("asha_l: 2.5(Lost)"));
        Cloud.press(AlertDialog.BUTTON_POSITIVE);
        // The prompt's positive button starts a chooser whose wrapped intent's text begins with
        // the prompt message.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).startsWith(message));
    }

    @Test
    public void aColourThatFinishedWhileThisAppRanGetsNoTurnAgain() {
        // Ravi plays Blue, Asha Yellow, this install Red; Blue on turn and about to finish.
        Cloud.newGroup(TRIO, "Trio", "3 Player Online", "Blue", "Yellow", "Red", null);
        // Red's first pawn is put on the board so Red can move on its turns.
        Cloud.sql("update grouptable set rp1pos=?, rp1hba=? where group_id=?", "10", "001", TRIO);
        launcher = new Launcher();
        View game = resume(launcher);
        GameHost.tap(game, 1, 1);
        // Blue's four pawns reach 56 and p1color becomes Removed, all in one write that hands the
        // turn to Yellow.
        friendMoves(TRIO, "bp1pos", "56", "bp2pos", "56", "bp3pos", "56", "bp4pos", "56", "p1color", "Removed",
                "finish_flag", "1", "player_rank", "1", "current_player_turn", "Yellow");
        assertTrue(GameHost.await(() -> "Yellow".equals(GameHost.turn(game))));
        // In both rounds Red's move must give the turn to Yellow, skipping the finished Blue, and
        // must leave p1color as Removed.
        for (int round = 0; round < 2; round++) {
            friendMoves(TRIO, "finish_flag", "0", "current_player_turn", "Red");
            GameHost.tap(game, 1, 1);
            assertTrue(GameHost.await(() -> "Red".equals(GameHost.turn(game))));
            roll(game, 2);
            GameHost.tapPawn(game, "red", 0);
            assertEquals("Yellow", GameHost.turn(game));
            assertEquals("Removed", Cloud.group(TRIO).get("p1color"));
        }
        friendMoves(TRIO, "current_player_turn", "Red");
        assertTrue(GameHost.await(() -> "Red".equals(GameHost.turn(game))));
    }

    /** A finish shows one win prompt, however often the board is drawn after it, and the prompt shows too
     * when a player's lookup finds no row (the rating read when the game opened is shown). */
    @Test
    public void aFinishShowsOneWinPromptAlsoWhenALookupFindsNothing() {
        Cloud.newGroup(FAMILY, "Family", "2 Player Online", "Blue", "Yellow", null, null);
        // Yellow pawn 1 at 50 with the rest at 56, so one roll of 6 finishes.
        Cloud.sql("update grouptable set current_player_turn=?, yp1pos=?, yp1hba=?,"
                + " yp2pos=?, yp2hba=?, yp3pos=?, yp3hba=?, yp4pos=?, yp4hba=? where group_id=?",
                "Yellow", "50", "001", "56", "001", "56", "001", "56", "001", FAMILY);
        launcher = new Launcher();
        View game = resume(launcher);
        // The opponent's row is deleted after the game has opened, so the later lookup finds
        // nothing.
        Cloud.sql("delete from customerdetails where mobile_no=?", "7700000002"); // Asha's row is gone
        roll(game, 6);
        GameHost.tapPawn(game, "yellow", 0);
        assertTrue(GameHost.await(() -> Cloud.dialog() != null && Cloud.dialog().findViewById(R.id.playerRankMessageOnline) != null));
        // Settling lets any further redraws run, so a second prompt they might open would be
        // counted.
        Launcher.settle();
        int prompts = 0;
        // Only dialogs still showing with the rank message view count; exactly one is allowed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            prompts += dialog.isShowing() && dialog.findViewById(R.id.playerRankMessageOnline) != null ? 1 : 0;
        }
        assertEquals(1, prompts);
        String message = ((TextView) Cloud.dialog().findViewById(R.id.playerRankMessageOnline)).getText().toString();
        assertTrue(message, message.startsWith("Congratulations Me\n1st Place") && message.contains("asha_l: 3.0(Lost)"));
    }
}
