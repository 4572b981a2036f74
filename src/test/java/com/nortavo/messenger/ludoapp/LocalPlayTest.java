package com.nortavo.messenger.ludoapp;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.nortavo.messenger.ludoapp.host.Cloud;
import com.nortavo.messenger.ludoapp.host.GameHost;
import com.nortavo.messenger.ludoapp.host.Launcher;
import com.nortavo.messenger.ludoapp.sqllitejobs.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static com.nortavo.messenger.ludoapp.host.GameHost.*;
import static org.junit.Assert.*;

/** Local pass-and-play (LOCAL tab): the pickers, turns by tapping, save and resume, and the rules. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {GameHost.Screen.class, GameHost.Services.class})
public class LocalPlayTest {

    private static final List<String> FOUR = Arrays.asList("Blue", "Yellow", "Red", "Green");
    private Launcher launcher;

    @Before
    public void start() {
        launcher = launch();
    }

    @After
    public void stop() {
        while (launcher.showing() != null && game(launcher.showing()) != null) {
            leave(launcher);
        }
    }

    /** Two colours picked (three refused first), then they take turns by tapping. */
    @Test
    public void twoPickedColoursTakeTurnsByTapping() throws Exception {
        answer(launcher, press(launcher, 1, R.id.twoPlayer), AlertDialog.BUTTON_POSITIVE,
                R.id.blue_checkBox, R.id.red_checkBox, R.id.yellow_checkBox);
        assertEquals("Exactly 2 players must be selected", ShadowToast.getTextOfLatestToast());
        View game = answer(launcher, press(launcher, 1, R.id.twoPlayer), AlertDialog.BUTTON_POSITIVE,
                R.id.blue_checkBox, R.id.green_checkBox);
        assertEquals(TwoPlayerLocalActivity.class, launcher.showing().getClass());
        assertEquals(Arrays.asList("Blue", "Green"), get(LocalLudoView.class, "playingPlayers"));
        // only the two playing colours are named (the refused press left Yellow in the tab's array)
        assertEquals(Arrays.asList("Player 1", "Player 2"), get(LocalLudoView.class, "playerNames"));
        assertEquals("Blue", turn(game));
        takeTurns(game, Arrays.asList("Blue", "Green"), 8);
        screenshot(game, "local-2p");
    }

    /** Rules: dice, a 6 brings a pawn out and plays again, otherwise the turn goes clockwise. */
    @Test
    public void fourColoursTakeTurnsClockwiseAndASixBringsAPawnOut() {
        assertNull(press(launcher, 1, R.id.fourPlayer));
        View game = started(launcher);
        assertEquals(FOUR, get(LocalLudoView.class, "playingPlayers"));
        tap(game, 10, 10); // off the dice: no roll
        assertFalse((Boolean) get(LocalLudoView.class, "diceRolled"));
        takeTurns(game, FOUR, 12);

        String turn = turn(game);
        String colour = turn.toLowerCase();
        place(game, colour, 3, -1);
        roll(game, 3);
        tapPawn(game, colour, 3); // no 6: the yard pawn stays
        assertTrue(pawn(game, colour, 3).isAtHome());
        roll(game, 6);
        tapPawn(game, colour, 3);
        Player out = pawn(game, colour, 3);
        assertTrue(out.isAtBase());
        assertEquals(0, at(game, colour, 3));
        assertEquals(turn, turn(game));
        int[] start = path(colour)[0];
        int box = (Integer) get(LocalLudoView.class, "box");
        assertEquals(box * start[0] + box / 2, out.getX(), 0);
        assertEquals((Integer) get(LocalLudoView.class, "board_Top") + box * start[1] + box / 2, out.getY(), 0);
    }

    /** Rules: a pawn moves by the dice, only to exactly 56, and reaching 56 plays again. */
    @Test
    public void pawnMovesByTheDiceAndOnlyExactlyTo56() {
        press(launcher, 1, R.id.fourPlayer);
        View game = started(launcher);
        place(game, "blue", 0, 20);
        roll(game, 4);
        tapPawn(game, "blue", 0);
        assertEquals(24, at(game, "blue", 0));
        assertEquals("Yellow", turn(game));
        int[] cell = Constants.bluePawnArray[24];
        int box = (Integer) get(LocalLudoView.class, "box");
        int top = (Integer) get(LocalLudoView.class, "board_Top");
        assertEquals(pixel(game, box * cell[0] + box / 2, top + box * cell[1] + box / 2),
                pixel(game, pawn(game, "blue", 0).getX(), pawn(game, "blue", 0).getY()));

        place(game, "yellow", 0, 53);
        roll(game, 5);
        tapPawn(game, "yellow", 0);
        assertEquals(53, at(game, "yellow", 0));
        roll(game, 3);
        tapPawn(game, "yellow", 0);
        assertEquals(56, at(game, "yellow", 0));
        assertEquals("Yellow", turn(game));
    }

    /** Rules: landing on another colour's pawn sends it home and plays again, but not on a safe cell. */
    @Test
    public void landingOnAPawnOffASafeCellSendsItHome() {
        press(launcher, 1, R.id.fourPlayer);
        View game = started(launcher);
        place(game, "blue", 0, 15);
        place(game, "yellow", 0, 4); // the cell Blue reaches at 17
        roll(game, 2);
        tapPawn(game, "blue", 0);
        assertEquals(17, at(game, "blue", 0));
        assertTrue(pawn(game, "yellow", 0).isAtHome());
        assertEquals(0, at(game, "yellow", 0));
        assertEquals("Blue", turn(game));

        place(game, "blue", 1, 11);
        place(game, "yellow", 1, 0); // Yellow's start square, Blue's 13: safe
        roll(game, 2);
        tapPawn(game, "blue", 1);
        assertEquals(13, at(game, "blue", 1));
        assertTrue(pawn(game, "yellow", 1).isAtBase());
        assertEquals("Yellow", turn(game));
    }

    /** Save and resume with the saved colour on turn: leave saves, RESUME goes on, START OVER deletes and picks. */
    @Test
    public void leavingSavesAndResumeGoesOnWithTheColourAfterTheSavedTurn() {
        View game = answer(launcher, press(launcher, 1, R.id.threePlayer), AlertDialog.BUTTON_POSITIVE,
                R.id.blue_checkBox, R.id.red_checkBox, R.id.yellow_checkBox);
        assertEquals(Arrays.asList("Blue", "Red", "Yellow"), get(LocalLudoView.class, "playingPlayers"));
        for (String colour : new String[]{"blue", "red"}) {
            place(game, colour, 0, 5);
            roll(game, 2);
            tapPawn(game, colour, 0);
        }
        place(game, "yellow", 2, 30);
        roll(game, 4);
        leave(launcher);
        Cursor row = new DatabaseHelper(RuntimeEnvironment.getApplication()).getDataBasedOnGameType("3 Player Local");
        assertTrue(row.moveToNext());
        assertEquals("Yellow", row.getString(38));
        row.close();

        AlertDialog saved = press(launcher, 1, R.id.threePlayer);
        game = answer(launcher, saved, AlertDialog.BUTTON_POSITIVE);
        assertEquals(ThreePlayerLocalActivity.class, launcher.showing().getClass());
        assertEquals(7, at(game, "blue", 0));
        assertEquals(7, at(game, "red", 0));
        assertEquals(30, at(game, "yellow", 2));
        assertEquals(4, face(game));
        assertEquals("Yellow", turn(game));
        roll(game, 2);
        tapPawn(game, "yellow", 2);
        assertEquals(32, at(game, "yellow", 2));
        assertEquals("Blue", turn(game));

        leave(launcher);
        AlertDialog picker = answerStartOver(press(launcher, 1, R.id.threePlayer));
        assertFalse(new DatabaseHelper(RuntimeEnvironment.getApplication()).getDataBasedOnGameType("3 Player Local").moveToNext());
        assertNotNull(picker.findViewById(R.id.blue_checkBox));
    }

    /** In a four colour game, a colour that finishes hands the turn to the colour after it. */
    @Test
    public void afterAColourFinishesTheTurnGoesToTheColourAfterIt() {
        press(launcher, 1, R.id.fourPlayer);
        View game = started(launcher);
        for (String colour : new String[]{"blue", "yellow", "red", "green", "blue"}) {
            place(game, colour, 0, 10);
            roll(game, 1);
            tapPawn(game, colour, 0);
        }
        assertEquals("Yellow", turn(game));
        finishWith(game, "yellow", 3);
        assertEquals("Congratulations you came 1st!", prompt());
        assertEquals(Arrays.asList("Blue", "Red", "Green"), get(LocalLudoView.class, "playingPlayers"));
        assertEquals("Red", turn(game));
    }

    /** Taps as the players would: each colour rolls; a move is made with pawn 0 (a 6 brings it out). */
    static void takeTurns(View game, List<String> order, int taps) {
        Class<?> view = game.getClass();
        for (int n = 0; n < taps; n++) {
            String turn = turn(game);
            String colour = turn.toLowerCase();
            boolean out = !pawn(game, colour, 0).isAtHome();
            int from = at(game, colour, 0);
            tapDice(game);
            int face = face(game);
            assertTrue(face >= 1 && face <= 6);
            if ((Boolean) get(view, "diceRolled")) {
                tapPawn(game, colour, 0);
                assertEquals(out ? from + face : 0, at(game, colour, 0));
                assertFalse(pawn(game, colour, 0).isAtHome());
            } else {
                assertTrue(face != 6 && !out);
            }
            assertEquals(face == 6 ? turn : order.get((order.indexOf(turn) + 1) % order.size()), turn(game));
        }
    }

    /** Three of the colour's pawns are home and the last one is the face short of home: it rolls that face and moves there. */
    static void finishWith(View game, String colour, int face) {
        for (int i = 1; i < 4; i++) {
            place(game, colour, i, 56);
        }
        place(game, colour, 0, 56 - face);
        roll(game, face);
        tapPawn(game, colour, 0);
    }

    static AlertDialog answerStartOver(AlertDialog saved) {
        saved.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Launcher.settle();
        return Cloud.dialog();
    }

    static int[][] path(String colour) {
        return (int[][]) get(Constants.class, colour + "PawnArray");
    }

    /** The roll is read from the touch the player made, though the framework reuses its event once dispatched. */
    @Test
    public void aRollIsReadFromTheTouchAfterItsEventIsReused() {
        press(launcher, 1, R.id.fourPlayer);
        View game = started(launcher);
        place(game, "blue", 0, 10); // any face can move it
        dispatchThenReuse(game);
        assertTrue((Boolean) get(LocalLudoView.class, "diceRolled"));
        assertEquals("Blue", turn(game));
    }

    /** A pawn brought to 56 with a 6 plays again; once the turn passes without a move, or the colour finishes with a 6,
     * the colour after it moves and hands the turn on as usual. */
    @Test
    public void aSixToTheLastSquareGivesNoExtraTurnToTheColoursAfter() {
        press(launcher, 1, R.id.fourPlayer);
        View game = started(launcher);
        place(game, "blue", 0, 50);
        roll(game, 6);
        tapPawn(game, "blue", 0);
        assertEquals(56, at(game, "blue", 0));
        assertEquals("Blue", turn(game));
        do {
            set(LocalLudoView.class, "diceRolled", false); // a 6 could bring a pawn out: roll again
            tapDice(game);
        } while (face(game) == 6);
        assertEquals("Yellow", turn(game)); // no pawn could move
        place(game, "yellow", 0, 10);
        roll(game, 2);
        tapPawn(game, "yellow", 0);
        assertEquals(12, at(game, "yellow", 0));
        assertEquals("Red", turn(game));

        finishWith(game, "red", 6);
        assertEquals("Congratulations you came 1st!", prompt());
        assertEquals(Arrays.asList("Blue", "Yellow", "Green"), get(LocalLudoView.class, "playingPlayers"));
        assertEquals("Green", turn(game));
        place(game, "green", 0, 10);
        roll(game, 2);
        tapPawn(game, "green", 0);
        assertEquals("Blue", turn(game));
    }

    /** Touches the dice while the app's worker is busy; once the view has the touch, the framework recycles the
     * event and reuses it for a lift elsewhere, as it does after dispatch. */
    static void dispatchThenReuse(View game) {
        CountDownLatch busy = new CountDownLatch(1);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... none) {
                try {
                    busy.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return null;
            }
        }.execute();
        int box = (Integer) get(game.getClass(), "box");
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, box * 7.5f,
                (Integer) get(game.getClass(), "board_Top") + box * 16.5f, 0);
        game.dispatchTouchEvent(down);
        down.recycle();
        assertSame(down, MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        busy.countDown();
        Launcher.settle();
    }
}
