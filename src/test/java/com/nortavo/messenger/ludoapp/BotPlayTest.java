package com.nortavo.messenger.ludoapp;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.view.View;

import com.nortavo.messenger.ludoapp.host.Cloud;
import com.nortavo.messenger.ludoapp.host.GameHost;
import com.nortavo.messenger.ludoapp.host.Launcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.nortavo.messenger.ludoapp.host.GameHost.*;
import static org.junit.Assert.*;

/** Games against bots (BOT PLAY tab), their save and resume, and the win prompt's rank. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {GameHost.Screen.class, GameHost.Services.class})
public class BotPlayTest {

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

    /** The picker starts the human's colour; taps roll, bring out, move and kill; bots play. */
    @Test
    public void pickedColourPlaysAgainstBots() throws Exception {
        answer(launcher, press(launcher, 0, R.id.threePlayer), AlertDialog.BUTTON_POSITIVE);
        assertEquals("Exactly 1 players must be selected", ShadowToast.getTextOfLatestToast());
        View game = answer(launcher, press(launcher, 0, R.id.threePlayer), AlertDialog.BUTTON_POSITIVE, R.id.redRadio);
        assertEquals(ThreePlayerCompActivity.class, launcher.showing().getClass());
        assertEquals(Arrays.asList("Red", "Green", "Blue"), get(BotLudoView.class, "playingPlayers"));
        assertEquals(Arrays.asList("Player 1", "Bot 1", "Bot 2"), get(BotLudoView.class, "playerNames"));
        assertEquals("Red", turn(game));
        int box = (Integer) get(BotLudoView.class, "box");
        int top = (Integer) get(BotLudoView.class, "board_Top");
        Bitmap dice = ((Bitmap[]) get(BotLudoView.class, "dice_img"))[face(game) - 1];
        assertEquals(dice.getPixel(box, box), pixel(game, box * 7, top + box * 16));
        for (String colour : new String[]{"blue", "yellow", "red", "green"}) {
            Player pawn = pawn(game, colour, 2);
            Bitmap image = ((Bitmap[]) get(BotLudoView.class, colour + "_img"))[2];
            assertEquals(image.getPixel(image.getWidth() / 2, image.getHeight() / 2), pixel(game, pawn.getX(), pawn.getY()));
        }

        roll(game, 6);
        tapPawn(game, "red", 1);
        assertTrue(pawn(game, "red", 1).isAtBase());
        assertEquals("Red", turn(game));
        place(game, "red", 0, 15);
        place(game, "blue", 0, 43); // the cell Red reaches at 17
        roll(game, 2);
        tapPawn(game, "red", 0);
        assertEquals(17, at(game, "red", 0));
        assertTrue(pawn(game, "blue", 0).isAtHome());
        assertEquals("Red", turn(game));

        place(game, "green", 0, 30);
        place(game, "blue", 0, 5);
        int green = progress(game, "green");
        int blue = progress(game, "blue");
        screenshot(game, "bot-3p");
        int face;
        int taps = 0;
        do {
            int from = at(game, "red", 0);
            tapDice(game);
            face = face(game);
            tapPawn(game, "red", 0);
            assertEquals(from + face, at(game, "red", 0));
        } while (face == 6 && ++taps < 10);
        assertEquals("Red", turn(game));
        assertTrue(progress(game, "green") > green);
        assertTrue(progress(game, "blue") > blue);
    }

    /** Save and resume with the colour on turn read back: RESUME lets the human roll on the
     * human's turn, and after a resumed bot's turn the turn goes to the colour after it. */
    @Test
    public void resumedGameGoesOnFromTheSavedTurn() {
        View game = answer(launcher, press(launcher, 0, R.id.threePlayer), AlertDialog.BUTTON_POSITIVE, R.id.redRadio);
        place(game, "red", 0, 10);
        place(game, "green", 0, 30);
        place(game, "blue", 0, 5);
        leave(launcher);

        game = answer(launcher, press(launcher, 0, R.id.threePlayer), AlertDialog.BUTTON_POSITIVE);
        assertEquals(10, at(game, "red", 0));
        assertEquals(30, at(game, "green", 0));
        assertEquals("Red", turn(game));
        tapDice(game);
        assertTrue((Boolean) get(BotLudoView.class, "diceRolled"));
        assertEquals("Red", turn(game));
        assertEquals(10, at(game, "red", 0));
        assertEquals(31, progress(game, "green"));

        set(BotLudoView.class, "currentPlayerTurn", "Blue"); // left while Blue was on turn
        leave(launcher);
        game = answer(launcher, press(launcher, 0, R.id.threePlayer), AlertDialog.BUTTON_POSITIVE);
        assertEquals("Blue", turn(game));
        tapDice(game);
        assertEquals("Red", turn(game));
        assertEquals(31, progress(game, "green"));
    }

    /** Each new game, bots or local, congratulates its first finisher with the first rank. */
    @Test
    public void eachNewGameCongratulatesItsFirstFinisherFirst() {
        for (int n = 0; n < 2; n++) {
            AlertDialog dialog = press(launcher, 0, R.id.twoPlayer);
            View game = answer(launcher, n == 0 ? dialog : LocalPlayTest.answerStartOver(dialog),
                    AlertDialog.BUTTON_POSITIVE, R.id.redRadio);
            finishLastPawn(game, "red");
            assertEquals("Congratulations you came 1st!", prompt());
            leave(launcher); // the bot goes on alone until the screen is left
        }
        for (int n = 0; n < 2; n++) {
            AlertDialog dialog = press(launcher, 1, R.id.twoPlayer);
            View game = answer(launcher, n == 0 ? dialog : LocalPlayTest.answerStartOver(dialog),
                    AlertDialog.BUTTON_POSITIVE, R.id.blue_checkBox, R.id.green_checkBox);
            finishLastPawn(game, "blue");
            assertEquals("Congratulations you came 1st!", prompt());
            Cloud.dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            leave(launcher);
        }
    }

    /** After a full round the human finishes: the turn goes to the colour after the finisher. */
    @Test
    public void afterTheHumanFinishesTheTurnGoesToTheColourAfterIt() {
        View game = answer(launcher, press(launcher, 0, R.id.threePlayer), AlertDialog.BUTTON_POSITIVE, R.id.redRadio);
        assertEquals(Arrays.asList("Red", "Green", "Blue"), get(BotLudoView.class, "playingPlayers"));
        set(BotLudoView.class, "playerIndex", 3); // Red on turn again after a full round
        finishLastPawn(game, "red");
        assertTrue(await(() -> !"Red".equals(turn(game))));
        assertEquals("Green", turn(game));
    }

    private static void finishLastPawn(View game, String colour) {
        for (int i = 1; i < 4; i++) {
            place(game, colour, i, 56);
        }
        place(game, colour, 0, 53);
        roll(game, 3);
        Player pawn = pawn(game, colour, 0);
        touch(game, pawn.getX(), pawn.getY());
        assertTrue(await(() -> prompt() != null));
    }

    /** Steps the colour's pawns have made, counting a pawn out of its yard as one. */
    private static int progress(View game, String colour) {
        int steps = 0;
        for (int i = 0; i < 4; i++) {
            steps += pawn(game, colour, i).isAtHome() ? 0 : at(game, colour, i) + 1;
        }
        return steps;
    }

    /** The human's roll is read from the touch made, though the framework reuses its event once dispatched. */
    @Test
    public void aRollIsReadFromTheTouchAfterItsEventIsReused() {
        View game = answer(launcher, press(launcher, 0, R.id.twoPlayer), AlertDialog.BUTTON_POSITIVE, R.id.redRadio);
        place(game, "red", 0, 10); // any face can move it
        LocalPlayTest.dispatchThenReuse(game);
        assertTrue((Boolean) get(BotLudoView.class, "diceRolled"));
        assertEquals("Red", turn(game));
    }

    /** The human finishes with a 6: the turn goes to the colour after the finisher, as with any other face. */
    @Test
    public void afterTheHumanFinishesWithASixTheTurnGoesToTheColourAfterIt() {
        View game = answer(launcher, press(launcher, 0, R.id.threePlayer), AlertDialog.BUTTON_POSITIVE, R.id.redRadio);
        for (int i = 1; i < 4; i++) {
            place(game, "red", i, 56);
        }
        place(game, "red", 0, 50);
        roll(game, 6);
        Player pawn = pawn(game, "red", 0);
        touch(game, pawn.getX(), pawn.getY());
        assertTrue(await(() -> prompt() != null));
        assertTrue(await(() -> !"Red".equals(turn(game))));
        assertEquals("Green", turn(game));
    }
}
