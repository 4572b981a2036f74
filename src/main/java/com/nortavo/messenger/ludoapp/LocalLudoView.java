/*
 * Runs a local pass-and-play Ludo game for two to four colours on one device as a SurfaceView.
 * Game state is held in static fields. The first constructor restores that state from a saved
 * SQLite row for the game type and then deletes the row; the second starts every pawn at position
 * 0. destroy() writes the state back as a new row and clears the fields. resume() starts a thread
 * whose draw() sets up the board geometry and paints once, and touches are then handled off the
 * main thread by TouchEventSync, which rolls the dice or moves a pawn and decides whose turn
 * follows.
 */
package com.nortavo.messenger.ludoapp;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.nortavo.messenger.ludoapp.component.CircularList;
import com.nortavo.messenger.ludoapp.sqllitejobs.DatabaseHelper;

import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import static com.nortavo.messenger.ludoapp.Constants.bluePawnArray;
import static com.nortavo.messenger.ludoapp.Constants.greenPawnArray;
import static com.nortavo.messenger.ludoapp.Constants.redPawnArray;
import static com.nortavo.messenger.ludoapp.Constants.yellowPawnArray;

public class LocalLudoView extends SurfaceView implements Runnable {

    /**
     * diceRollSound plays once per roll and playerMovement once per animation step; both are
     * released and nulled in destroy().
     */
    private MediaPlayer diceRollSound, playerMovement;
    /**
     * Written by pause() and resume() from the caller's thread and read by run() on ludoThread,
     * hence volatile.
     */
    volatile boolean playing;
    private Thread ludoThread = null;
    private SurfaceHolder surfaceHolder;
    /**
     * Pixel centre of each cell of the 15x15 board, indexed [column][row], with [0] the x and [1]
     * the y. It is filled in draw(), so it stays all zero until the first valid surface.
     * updatePosition, takePawnHome and getXYPosition read it.
     */
    private static int[][][] ludoArray;
    /**
     * Both are used only as sources of the background and board bitmaps in drawUpdate().
     */
    private static Player boardBitmap, backgroundBitmap;
    /**
     * diceBitmap has one Player per dice index 0..5, used to fetch that face's bitmap. Each pawn
     * array holds the four Player objects of one colour, and index i matches the same index in
     * that colour's position array.
     */
    private static Player[] diceBitmap, redPawn, yellowPawn, greenPawn, bluePawn;
    /**
     * ludoArea is the square the board is scaled into. diceArea is the 3x3-box square directly
     * below the board, and a tap there counts as a roll.
     */
    private static Rect ludoArea, diceArea;
    private Canvas canvas;
    private static Paint paint, paint_text, paint_text1;
    /**
     * Geometry in pixels, derived in draw() from the view size: unit is width/30, box (one board
     * cell) is 2·unit and pawnRadius is 0.9·unit. For a width of 1080 this gives unit 36, box 72,
     * pawnRadius 32 and pawnDiameter 64.
     */
    private static int pawnDiameter, box, pawnRadius, unit, board_Bottom, board_Top;
    /**
     * Set to true once draw() has done its one-time setup and first paint. It stops draw() from
     * repeating that work and lets onTouchEvent accept touches.
     */
    private static boolean drawRun = false;
    private static Bitmap[] blue_img, red_img, yellow_img, green_img, dice_img;
    /**
     * Holds an index into Constants.diceArray and into the dice bitmaps, not the face itself. It
     * is saved and restored as the "dicevalue" column.
     */
    private static int currentDiceValue = 0;
    /**
     * playingPlayers holds the colours still in play, in turn order. playerNames is rebuilt by
     * each drawUpdate() from the labels it draws.
     */
    private static CircularList<String> playingPlayers, playerNames;
    /**
     * playerIndex is incremented on each turn change with no bound check here, so the turn order
     * depends on how CircularList.get maps an index past the list's size.
     */
    private static int playerIndex = 0;
    /**
     * Must be one of "Blue", "Yellow", "Red" or "Green", because the turn checks, moves and
     * drawing all branch on these four strings.
     */
    private static String currentPlayerTurn;
    /**
     * bitmapDetected is set by processPawn when the tap used the roll. anyoneKilled is set by
     * updateToInitialPosition. finish_flag is set once a colour has all four pawns at 56.
     */
    private static boolean bitmapDetected = false, anyoneKilled = false, finish_flag = false;
    /**
     * Each position is an index 0..56 into that colour's path table in Constants, and 56 is the
     * last cell. moveByIndex is the dice index captured at the end of a roll, and every move reads
     * its face from Constants.diceArray[moveByIndex].
     */
    private static int bluePawnCurrentPosition[], redPawnCurrentPosition[], yellowPawnCurrentPosition[], greenPawnCurrentPosition[], moveByIndex = 0;
    /**
     * Decides what a tap means: while false a tap is a roll attempt, and while true it picks a
     * pawn to move.
     */
    private static boolean diceRolled = false;
    /**
     * Index into Constants.playerRank for the congratulation text. It is advanced only when the
     * finish dialog's CANCEL button is pressed.
     */
    private static int playerRankInt = 0;
    /**
     * Rebuilt by every drawUpdate() and keyed by the scaled pawn bitmaps made in draw().
     * bitmapPlayerMapping is how clickOnPlayerBitmap finds the pawn behind an image. The two
     * position maps hold Integer snapshots of positions taken at paint time.
     */
    private static HashMap<Bitmap, Player> bitmapPlayerMapping;
    private static HashMap<Bitmap, Integer> bitmapPositionMapping;
    private static HashMap<Player, Integer> playerPositionMapping;
    /**
     * gameType is "2 Player Local", "3 Player Local" or "4 Player Local". It chooses the turn
     * list, the labels and the saved colour columns. selectedPlayer holds the chosen colours in
     * turn order for two- and three-player games.
     */
    private static String gameType, selectedPlayer[];
    /**
     * atFinalFlag records that the last move brought a pawn to 56. touchDisable is true while a
     * TouchEventSync is handling a touch.
     */
    private static boolean atFinalFlag = false, touchDisable = false;


    /**
     * Rebuilds a saved game from the first database row for gameType. Colours come from columns 1
     * to 3, pawn positions and state flags come from column pairs starting at 5, the dice index
     * from column 37 and the turn from column 38. The row is then deleted, so the next save made
     * by destroy() is the only one.
     */
    public LocalLudoView(Context context, String gameType) {
        super(context);

        DatabaseHelper myDb = new DatabaseHelper(context);
        Cursor cursor = myDb.getDataBasedOnGameType(gameType);
        // Only the first matching row is read, and every getString call below needs that row to
        // exist.
        cursor.moveToNext();

        // The field takes the string passed in. The default branch below reassigns only the
        // parameter, so an unknown saved type keeps its original text in the field while the row
        // delete uses "4 Player Local".
        LocalLudoView.gameType = gameType;//persisted again in destroy()

        boardBitmap = new Player(context);
        backgroundBitmap = new Player(context);

        diceRollSound = MediaPlayer.create(getContext(), R.raw.roll);
        playerMovement = MediaPlayer.create(getContext(), R.raw.tick);
        selectedPlayer = new String[4];

        ludoArray = new int[15][15][2];
        diceBitmap = new Player[6];
        redPawn = new Player[4];
        yellowPawn = new Player[4];
        greenPawn = new Player[4];
        bluePawn = new Player[4];
        blue_img = new Bitmap[4];
        red_img = new Bitmap[4];
        yellow_img = new Bitmap[4];
        green_img = new Bitmap[4];
        dice_img = new Bitmap[6];
        playingPlayers = new CircularList<String>();
        playerNames = new CircularList<String>();
        bluePawnCurrentPosition = new int[4];
        redPawnCurrentPosition = new int[4];
        yellowPawnCurrentPosition = new int[4];
        greenPawnCurrentPosition = new int[4];


        getContext().startService(new Intent(getContext(), SoundServices.class));

        // Two- and three-player games copy their colours from the row into both selectedPlayer and
        // the turn list. Any other type plays all four colours in the fixed order Blue, Yellow,
        // Red, Green, the same order destroy() writes for four players.
        switch (gameType) {
            case "2 Player Local":
                playingPlayers.clear();
                selectedPlayer[0] = cursor.getString(1);
                selectedPlayer[1] = cursor.getString(2);
                playingPlayers.add(selectedPlayer[0]);
                playingPlayers.add(selectedPlayer[1]);
                break;
            case "3 Player Local":
                playingPlayers.clear();
                selectedPlayer[0] = cursor.getString(1);
                selectedPlayer[1] = cursor.getString(2);
                selectedPlayer[2] = cursor.getString(3);
                playingPlayers.add(selectedPlayer[0]);
                playingPlayers.add(selectedPlayer[1]);
                playingPlayers.add(selectedPlayer[2]);
                break;
            default:
                gameType = "4 Player Local";
                playingPlayers.clear();
                playingPlayers.add("Blue");
                playingPlayers.add("Yellow");
                playingPlayers.add("Red");
                playingPlayers.add("Green");
                break;
        }
        // The saved colour sets both the turn and its index in the turn list, so the next
        // increment moves to the colour after it.
        currentPlayerTurn = cursor.getString(38);
        playerIndex = playingPlayers.indexOf(currentPlayerTurn);
        // j advances by 2 per pawn, so pawn i reads its position at base+2i and its flags at
        // base+2i+1, with bases 5 (Blue), 13 (Yellow), 21 (Red) and 29 (Green). For example pawn 3
        // uses columns 11/12 for Blue and 35/36 for Green.
        int j = 0;
        for (int i = 0; i < 4; i++) {

            bluePawn[i] = new Player(context);
            redPawn[i] = new Player(context);
            yellowPawn[i] = new Player(context);
            greenPawn[i] = new Player(context);


            bluePawn[i].setColor("Blue");
            redPawn[i].setColor("Red");
            yellowPawn[i].setColor("Yellow");
            greenPawn[i].setColor("Green");

            // Integer.valueOf throws NumberFormatException if a stored position is not a decimal
            // number.
            bluePawnCurrentPosition[i] = Integer.valueOf(cursor.getString(j + 5));
            yellowPawnCurrentPosition[i] = Integer.valueOf(cursor.getString(j + 13));
            redPawnCurrentPosition[i] = Integer.valueOf(cursor.getString(j + 21));
            greenPawnCurrentPosition[i] = Integer.valueOf(cursor.getString(j + 29));

            // stored state flags: home, base, active
            switch (cursor.getString(j + 6)) {
                // Only the three one-hot strings written by destroy() are matched. Any other
                // value, such as "000", leaves that pawn's flags untouched.
                case "100":
                    bluePawn[i].setAtHome(true);
                    bluePawn[i].setAtBase(false);
                    bluePawn[i].setActive(false);
                    break;
                case "010":
                    bluePawn[i].setAtHome(false);
                    bluePawn[i].setAtBase(true);
                    bluePawn[i].setActive(false);
                    break;
                case "001":
                    bluePawn[i].setAtHome(false);
                    bluePawn[i].setAtBase(false);
                    bluePawn[i].setActive(true);
                    break;
            }
            switch (cursor.getString(j + 14)) {
                case "100":
                    yellowPawn[i].setAtHome(true);
                    yellowPawn[i].setAtBase(false);
                    yellowPawn[i].setActive(false);
                    break;
                case "010":
                    yellowPawn[i].setAtHome(false);
                    yellowPawn[i].setAtBase(true);
                    yellowPawn[i].setActive(false);
                    break;
                case "001":
                    yellowPawn[i].setAtHome(false);
                    yellowPawn[i].setAtBase(false);
                    yellowPawn[i].setActive(true);
                    break;
            }
            switch (cursor.getString(j + 22)) {
                case "100":
                    redPawn[i].setAtHome(true);
                    redPawn[i].setAtBase(false);
                    redPawn[i].setActive(false);
                    break;
                case "010":
                    redPawn[i].setAtHome(false);
                    redPawn[i].setAtBase(true);
                    redPawn[i].setActive(false);
                    break;
                case "001":
                    redPawn[i].setAtHome(false);
                    redPawn[i].setAtBase(false);
                    redPawn[i].setActive(true);
                    break;
            }
            switch (cursor.getString(j + 30)) {
                case "100":
                    greenPawn[i].setAtHome(true);
                    greenPawn[i].setAtBase(false);
                    greenPawn[i].setActive(false);
                    break;
                case "010":
                    greenPawn[i].setAtHome(false);
                    greenPawn[i].setAtBase(true);
                    greenPawn[i].setActive(false);
                    break;
                case "001":
                    greenPawn[i].setAtHome(false);
                    greenPawn[i].setAtBase(false);
                    greenPawn[i].setActive(true);
                    break;
            }
            j += 2;
        }
        // The restored value is a dice index, so the dice image and moveByIndex logic read it the
        // same way as a fresh roll.
        currentDiceValue = Integer.valueOf(cursor.getString(37));
        cursor.close();

        // Deletes using the local gameType, which the default branch has set to "4 Player Local".
        // The count is used only for logging.
        Integer deletedRows = myDb.deleteDataBasedOnGameType(gameType);
        if (deletedRows > 0)
            Log.d("sqlite :", "Deleted entry from db for" + gameType);
        myDb.close();

        // One Player per dice index, used only to fetch face bitmaps in drawUpdate().
        for (int i = 0; i < 6; i++)
            diceBitmap[i] = new Player(context);

        surfaceHolder = getHolder();
        paint = new Paint();
        paint_text = new Paint();
        paint_text1 = new Paint();
        // The three maps stay empty until the first drawUpdate(), which fills them before any
        // touch can reach clickOnPlayerBitmap.
        bitmapPlayerMapping = new HashMap<Bitmap, Player>();
        bitmapPositionMapping = new HashMap<Bitmap, Integer>();
        playerPositionMapping = new HashMap<Player, Integer>();

    }


    /**
     * Starts a new game with every pawn at position 0. selectedPlayers gives the colours in turn
     * order for two- and three-player games, and other types play all four colours.
     */
    public LocalLudoView(Context context, String gameType, String[] selectedPlayers) {
        super(context);

        // The new array is replaced at once by the argument. When called from the one-argument
        // constructor, selectedPlayer is therefore null, which drawUpdate() checks for and the
        // four-player branches never read.
        selectedPlayer = new String[4];
        LocalLudoView.gameType = gameType;//persisted in destroy()
        selectedPlayer = selectedPlayers;
        boardBitmap = new Player(context);
        backgroundBitmap = new Player(context);
        diceRollSound = MediaPlayer.create(getContext(), R.raw.roll);
        playerMovement = MediaPlayer.create(getContext(), R.raw.tick);
        ludoArray = new int[15][15][2];
        diceBitmap = new Player[6];
        redPawn = new Player[4];
        yellowPawn = new Player[4];
        greenPawn = new Player[4];
        bluePawn = new Player[4];
        blue_img = new Bitmap[4];
        red_img = new Bitmap[4];
        yellow_img = new Bitmap[4];
        green_img = new Bitmap[4];
        dice_img = new Bitmap[6];
        playingPlayers = new CircularList<String>();
        playerNames = new CircularList<String>();
        bluePawnCurrentPosition = new int[4];
        redPawnCurrentPosition = new int[4];
        yellowPawnCurrentPosition = new int[4];
        greenPawnCurrentPosition = new int[4];

        getContext().startService(new Intent(getContext(), SoundServices.class));

        switch (gameType) {
            case "2 Player Local":
                playingPlayers.clear();
                playingPlayers.add(selectedPlayer[0]);
                playingPlayers.add(selectedPlayer[1]);
                break;
            case "3 Player Local":
                playingPlayers.clear();
                playingPlayers.add(selectedPlayer[0]);
                playingPlayers.add(selectedPlayer[1]);
                playingPlayers.add(selectedPlayer[2]);
                break;
            default:
                playingPlayers.clear();
                playingPlayers.add("Blue");
                playingPlayers.add("Yellow");
                playingPlayers.add("Red");
                playingPlayers.add("Green");
                break;
        }
        // playerIndex is static and not reset here, so the first turn uses whatever value is left.
        // destroy() sets it back to 0.
        currentPlayerTurn = playingPlayers.get(playerIndex);
        // Restarts the rank text at the first entry for a new game.
        playerRankInt = 0;

        for (int i = 0; i < 4; i++) {

            bluePawn[i] = new Player(context);
            redPawn[i] = new Player(context);
            yellowPawn[i] = new Player(context);
            greenPawn[i] = new Player(context);


            bluePawn[i].setColor("Blue");
            redPawn[i].setColor("Red");
            yellowPawn[i].setColor("Yellow");
            greenPawn[i].setColor("Green");

            // Position 0 is the first cell of each path. getXYPosition draws a pawn there only if
            // it is at base or active, and otherwise uses its home slot or sets nothing.
            bluePawnCurrentPosition[i] = 0;
            redPawnCurrentPosition[i] = 0;
            yellowPawnCurrentPosition[i] = 0;
            greenPawnCurrentPosition[i] = 0;

        }

        for (int i = 0; i < 6; i++)
            diceBitmap[i] = new Player(context);

        surfaceHolder = getHolder();
        paint = new Paint();
        paint_text = new Paint();
        paint_text1 = new Paint();
        bitmapPlayerMapping = new HashMap<Bitmap, Player>();
        bitmapPositionMapping = new HashMap<Bitmap, Integer>();
        playerPositionMapping = new HashMap<Player, Integer>();

    }

    /**
     * Four-player game with no chosen colours, so selectedPlayer stays null.
     */
    public LocalLudoView(Context context) {
        this(context, "4 Player Local", null);
    }

    /**
     * Render loop on ludoThread. Each pass calls draw(), which paints only until drawRun is set,
     * and asks the sound service to start again. Later frames come from drawUpdate() calls in the
     * touch and move code.
     */
    @Override
    public void run() {
        while (playing) {
            draw();
            getContext().startService(new Intent(getContext(), SoundServices.class));

        }
    }


    /**
     * One-time setup on the first pass with a valid surface. It fixes the geometry from the view
     * size, fills ludoArray, places pawns from their saved state, builds the touch rectangles,
     * scales the pawn images and paints the first frame. For a 1080x1920 view, board_Top is
     * 960-540 = 420, board_Bottom is 1500, ludoArray[0][0] is (36, 456) and ludoArray[14][14] is
     * (1044, 1464).
     */
    private void draw() {
        if (surfaceHolder.getSurface().isValid() && !drawRun) {
            // The board is a square as wide as the view, centred vertically. 15 cells of box =
            // 2·width/30 fill that width whenever the width is a multiple of 30.
            board_Top = (getHeight() / 2) - (getWidth() / 2);
            board_Bottom = (getHeight() / 2) + (getWidth() / 2);
            unit = getWidth() / 30;
            pawnRadius = unit * 9 / 10;
            pawnDiameter = 2 * pawnRadius;
            box = 2 * unit;
            for (int i = 0; i < 15; i++) {
                for (int j = 0; j < 15; j++) {
                    ludoArray[i][j][0] = box * i + unit;
                    ludoArray[i][j][1] = board_Top + box * j + unit;
                }
            }
            // Pixel positions must exist before drawUpdate() paints the pawns, so placement comes
            // after ludoArray and before the first paint.
            for (int i = 0; i < 4; i++) {
                getXYPosition(bluePawnCurrentPosition[i], bluePawn[i], i);
                getXYPosition(yellowPawnCurrentPosition[i], yellowPawn[i], i);
                getXYPosition(redPawnCurrentPosition[i], redPawn[i], i);
                getXYPosition(greenPawnCurrentPosition[i], greenPawn[i], i);
            }
            ludoArea = new Rect(0, board_Top, getWidth(), board_Bottom);
            // With box 72 and board_Top 420 the rectangle is x 432..648 and y 1500..1716, a
            // 3x3-cell square just under the board. processDice uses the same bounds.
            diceArea = new Rect(6 * box, board_Top + 15 * box, 9 * box, board_Top + 18 * box);

            // These scaled images serve as the keys that drawUpdate() puts in the maps and that
            // processPawn hit-tests. They are made once here and are not replaced while drawRun
            // stays true.
            for (int i = 0; i < 4; i++) {
                blue_img[i] = Bitmap.createScaledBitmap(bluePawn[i].getBitmapBlue(), pawnDiameter, pawnDiameter, false);
                red_img[i] = Bitmap.createScaledBitmap(redPawn[i].getBitmapRed(), pawnDiameter, pawnDiameter, false);
                green_img[i] = Bitmap.createScaledBitmap(greenPawn[i].getBitmapGreen(), pawnDiameter, pawnDiameter, false);
                yellow_img[i] = Bitmap.createScaledBitmap(yellowPawn[i].getBitmapYellow(), pawnDiameter, pawnDiameter, false);
            }

            drawUpdate();
            // Set only after the first paint, so onTouchEvent ignores touches until the board and
            // maps are ready.
            drawRun = true;
        }
    }

    /**
     * Sleeps the calling thread for 17 ms, roughly one frame at 60 frames per second. Thread.sleep
     * is static, so the call pauses whichever thread makes it, not ludoThread.
     */
    private void control() {
        try {
            ludoThread.sleep(17);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the render loop and waits for ludoThread to end, then stops the sound service. It
     * needs resume() to have created the thread first.
     */
    public void pause() {
        playing = false;
        try {
            // An interrupt during the wait is ignored, and the method goes on to stop the sound
            // service.
            ludoThread.join();
        } catch (InterruptedException e) {
        }
        getContext().stopService(new Intent(getContext(), SoundServices.class));
    }

    /**
     * A Java Thread cannot be started twice, so each resume builds a new one around this view.
     */
    public void resume() {
        playing = true;
        ludoThread = null;
        ludoThread = new Thread(this);
        ludoThread.start();
        getContext().startService(new Intent(getContext(), SoundServices.class));
    }

    /**
     * Saves the game as a new row, then clears the static state, so a later view starts from a
     * constructor rather than leftovers. The insert must come first because it reads the fields
     * the cleanup clears. playerRankInt, finish_flag and touchDisable are left as they are.
     */
    public void destroy() {
        getContext().stopService(new Intent(getContext(), SoundServices.class));

        //SQLite insertion begins

        ContentValues contentValues = new ContentValues();
        contentValues.put("gametype", gameType);

        // Only the colour columns used by the type are written. For two or three players they come
        // from selectedPlayer in turn order, which the restoring constructor reads back from
        // columns 1 to 3.
        switch (gameType) {
            case "2 Player Local":
                contentValues.put("p1color", selectedPlayer[0]);
                contentValues.put("p2color", selectedPlayer[1]);
                break;
            case "3 Player Local":
                contentValues.put("p1color", selectedPlayer[0]);
                contentValues.put("p2color", selectedPlayer[1]);
                contentValues.put("p3color", selectedPlayer[2]);
                break;
            case "4 Player Local":
                contentValues.put("p1color", "Blue");
                contentValues.put("p2color", "Yellow");
                contentValues.put("p3color", "Red");
                contentValues.put("p4color", "Green");
                break;
        }


        contentValues.put("bp1pos", String.valueOf(bluePawnCurrentPosition[0]));
        // Each pawn is saved as its path index plus a three-character flag string for home, base
        // and active, in that order, with "1" or "0" each. A pawn waiting at home gives "100", and
        // a pawn on the board gives "001".
        contentValues.put("bp1hba", (bluePawn[0].isAtHome() ? "1" : "0") + (bluePawn[0].isAtBase() ? "1" : "0") + (bluePawn[0].isActive() ? "1" : "0"));

        contentValues.put("bp2pos", String.valueOf(bluePawnCurrentPosition[1]));
        contentValues.put("bp2hba", (bluePawn[1].isAtHome() ? "1" : "0") + (bluePawn[1].isAtBase() ? "1" : "0") + (bluePawn[1].isActive() ? "1" : "0"));

        contentValues.put("bp3pos", String.valueOf(bluePawnCurrentPosition[2]));
        contentValues.put("bp3hba", (bluePawn[2].isAtHome() ? "1" : "0") + (bluePawn[2].isAtBase() ? "1" : "0") + (bluePawn[2].isActive() ? "1" : "0"));

        contentValues.put("bp4pos", String.valueOf(bluePawnCurrentPosition[3]));
        contentValues.put("bp4hba", (bluePawn[3].isAtHome() ? "1" : "0") + (bluePawn[3].isAtBase() ? "1" : "0") + (bluePawn[3].isActive() ? "1" : "0"));

        contentValues.put("yp1pos", String.valueOf(yellowPawnCurrentPosition[0]));
        contentValues.put("yp1hba", (yellowPawn[0].isAtHome() ? "1" : "0") + (yellowPawn[0].isAtBase() ? "1" : "0") + (yellowPawn[0].isActive() ? "1" : "0"));

        contentValues.put("yp2pos", String.valueOf(yellowPawnCurrentPosition[1]));
        contentValues.put("yp2hba", (yellowPawn[1].isAtHome() ? "1" : "0") + (yellowPawn[1].isAtBase() ? "1" : "0") + (yellowPawn[1].isActive() ? "1" : "0"));

        contentValues.put("yp3pos", String.valueOf(yellowPawnCurrentPosition[2]));
        contentValues.put("yp3hba", (yellowPawn[2].isAtHome() ? "1" : "0") + (yellowPawn[2].isAtBase() ? "1" : "0") + (yellowPawn[2].isActive() ? "1" : "0"));

        contentValues.put("yp4pos", String.valueOf(yellowPawnCurrentPosition[3]));
        contentValues.put("yp4hba", (yellowPawn[3].isAtHome() ? "1" : "0") + (yellowPawn[3].isAtBase() ? "1" : "0") + (yellowPawn[3].isActive() ? "1" : "0"));

        contentValues.put("rp1pos", String.valueOf(redPawnCurrentPosition[0]));
        contentValues.put("rp1hba", (redPawn[0].isAtHome() ? "1" : "0") + (redPawn[0].isAtBase() ? "1" : "0") + (redPawn[0].isActive() ? "1" : "0"));

        contentValues.put("rp2pos", String.valueOf(redPawnCurrentPosition[1]));
        contentValues.put("rp2hba", (redPawn[1].isAtHome() ? "1" : "0") + (redPawn[1].isAtBase() ? "1" : "0") + (redPawn[1].isActive() ? "1" : "0"));

        contentValues.put("rp3pos", String.valueOf(redPawnCurrentPosition[2]));
        contentValues.put("rp3hba", (redPawn[2].isAtHome() ? "1" : "0") + (redPawn[2].isAtBase() ? "1" : "0") + (redPawn[2].isActive() ? "1" : "0"));

        contentValues.put("rp4pos", String.valueOf(redPawnCurrentPosition[3]));
        contentValues.put("rp4hba", (redPawn[3].isAtHome() ? "1" : "0") + (redPawn[3].isAtBase() ? "1" : "0") + (redPawn[3].isActive() ? "1" : "0"));

        contentValues.put("gp1pos", String.valueOf(greenPawnCurrentPosition[0]));
        contentValues.put("gp1hba", (greenPawn[0].isAtHome() ? "1" : "0") + (greenPawn[0].isAtBase() ? "1" : "0") + (greenPawn[0].isActive() ? "1" : "0"));

        contentValues.put("gp2pos", String.valueOf(greenPawnCurrentPosition[1]));
        contentValues.put("gp2hba", (greenPawn[1].isAtHome() ? "1" : "0") + (greenPawn[1].isAtBase() ? "1" : "0") + (greenPawn[1].isActive() ? "1" : "0"));

        contentValues.put("gp3pos", String.valueOf(greenPawnCurrentPosition[2]));
        contentValues.put("gp3hba", (greenPawn[2].isAtHome() ? "1" : "0") + (greenPawn[2].isAtBase() ? "1" : "0") + (greenPawn[2].isActive() ? "1" : "0"));

        contentValues.put("gp4pos", String.valueOf(greenPawnCurrentPosition[3]));
        contentValues.put("gp4hba", (greenPawn[3].isAtHome() ? "1" : "0") + (greenPawn[3].isAtBase() ? "1" : "0") + (greenPawn[3].isActive() ? "1" : "0"));


        // The dice index is stored, not the face, matching how the first constructor restores it.
        contentValues.put("dicevalue", String.valueOf(currentDiceValue));
        contentValues.put("currentplayerturn", currentPlayerTurn);

        DatabaseHelper myDb = new DatabaseHelper(getContext());
        myDb.insertData(contentValues);


        //Field cleanup begins
        ludoThread = null;
        diceRollSound.release();
        playerMovement.release();
        diceRollSound = null;
        playerMovement = null;
        ludoArray = null;
        boardBitmap = null;
        backgroundBitmap = null;
        diceBitmap = null;
        redPawn = null;
        yellowPawn = null;
        greenPawn = null;
        bluePawn = null;
        ludoArea = null;
        diceArea = null;
        canvas = null;
        paint = null;
        paint_text = null;
        paint_text1 = null;
        surfaceHolder = null;
        pawnDiameter = 0;
        box = 0;
        pawnRadius = 0;
        unit = 0;
        board_Bottom = 0;
        board_Top = 0;
        drawRun = false;
        blue_img = null;
        red_img = null;
        yellow_img = null;
        green_img = null;
        dice_img = null;
        currentDiceValue = 0;
        // The turn and label lists are emptied rather than nulled. Both are replaced by new lists
        // in either constructor.
        playingPlayers.clear();
        playerNames.clear();
        playerIndex = 0;
        currentPlayerTurn = null;
        bitmapDetected = false;
        anyoneKilled = false;
        atFinalFlag = false;
        bluePawnCurrentPosition = null;
        redPawnCurrentPosition = null;
        yellowPawnCurrentPosition = null;
        greenPawnCurrentPosition = null;
        moveByIndex = 0;
        diceRolled = false;
        bitmapPlayerMapping = null;
        bitmapPositionMapping = null;
        playerPositionMapping = null;
        gameType = null;
        selectedPlayer = null;

    }


    /**
     * Shows the current rank congratulation on the main thread when finish_flag is set, clearing
     * the flag first so the same finish does not post twice. The dialog cannot be cancelled by the
     * user and is dismissed by a Timer after 10 seconds.
     */
    public void win_message() {
        if (finish_flag) {
            finish_flag = false;
            // The body runs once when playingPlayers is non-null, posting a single dialog.
            do {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        LayoutInflater li = LayoutInflater.from(getContext());
                        View promptsView = li.inflate(R.layout.game_win_prompt, null);
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                        alertDialogBuilder.setView(promptsView);
                        TextView playerRankMessage = (TextView) promptsView.findViewById(R.id.playerRankMessage);
                        playerRankMessage.setText("Congratulations " + Constants.playerRank[playerRankInt]);
                        alertDialogBuilder.setCancelable(false);
                        final AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                        // The timer task dismisses the dialog, then cancels the timer so its
                        // background thread ends.
                        final Timer t = new Timer();
                        t.schedule(new TimerTask() {
                            public void run() {
                                alertDialog.dismiss(); // close the dialog
                                t.cancel(); // and stop the timer thread
                            }
                        }, 10000); // after 10 seconds

                    }
                });
            } while (playingPlayers == null);
        }
    }

    /**
     * Paints one full frame: background, board, current dice face, player labels, game type, whose
     * turn it is, all sixteen pawns with offsets where they share a cell, and a marker by the
     * current colour's corner. It is called from draw(), from the touch task and from every
     * animation step. Each call locks, paints and posts the canvas, producing one visible frame.
     */
    public void drawUpdate() {
        Log.e("success message : ", "draw update getting executed");
        // Canvas drawing needs the surface to be ready, so callers are limited to after draw() has
        // found a valid surface, which is also when drawRun gates touches.
        canvas = surfaceHolder.lockCanvas();
        canvas.drawBitmap(backgroundBitmap.getBackgroundBitmap(), 0, 0, null);
        paint.setFilterBitmap(true);
        paint_text.setTextSize(box * 6 / 10);
        paint_text.setColor(Color.WHITE);
        canvas.drawBitmap(Bitmap.createScaledBitmap(boardBitmap.getBoardBitmap(), 15 * box, 15 * box, false), null, ludoArea, paint);
        // currentDiceValue indexes the six-entry dice_img and diceBitmap arrays. processDice draws
        // it from 0 to Constants.diceArray.length - 1, so diceArray must have no more than six
        // entries.
        dice_img[currentDiceValue] = Bitmap.createScaledBitmap(diceBitmap[currentDiceValue].getDiceBitmap(currentDiceValue), box * 3, box * 3, false);
        canvas.drawBitmap(dice_img[currentDiceValue], null, diceArea, paint);

        // In four-player games labels PLAYER[0..3] go to the Blue, Yellow, Red and Green corners:
        // bottom-left, top-left, top-right and bottom-right. x is 4·unit on the left and 22·unit
        // on the right, and y is just above board_Top + 2·unit or + 20·unit.
        playerNames.clear();
        if (playingPlayers.size() == 4) {
            canvas.drawText(Constants.PLAYER[0], 4 * unit, board_Top + 20 * unit - unit / 3, paint_text);
            canvas.drawText(Constants.PLAYER[1], 4 * unit, board_Top + 2 * unit - unit / 3, paint_text);
            canvas.drawText(Constants.PLAYER[2], 22 * unit, board_Top + 2 * unit - unit / 3, paint_text);
            canvas.drawText(Constants.PLAYER[3], 22 * unit, board_Top + 20 * unit - unit / 3, paint_text);
            playerNames.add(Constants.PLAYER[0]);
            playerNames.add(Constants.PLAYER[1]);
            playerNames.add(Constants.PLAYER[2]);
            playerNames.add(Constants.PLAYER[3]);
        } else {
            // For two or three players the i-th chosen colour decides the corner and PLAYER[i] the
            // text, so labels follow selection order. A null selectedPlayer draws no labels.
            for (int i = 0; i < 4; i++) {
                if (selectedPlayer != null && selectedPlayer[i] != null) {
                    switch (selectedPlayer[i]) {
                        case "Blue":
                            canvas.drawText(Constants.PLAYER[i], 4 * unit, board_Top + 20 * unit - unit / 3, paint_text);
                            playerNames.add(Constants.PLAYER[i]);
                            break;
                        case "Yellow":
                            canvas.drawText(Constants.PLAYER[i], 4 * unit, board_Top + 2 * unit - unit / 3, paint_text);
                            playerNames.add(Constants.PLAYER[i]);
                            break;
                        case "Red":
                            canvas.drawText(Constants.PLAYER[i], 22 * unit, board_Top + 2 * unit - unit / 3, paint_text);
                            playerNames.add(Constants.PLAYER[i]);
                            break;
                        case "Green":
                            canvas.drawText(Constants.PLAYER[i], 22 * unit, board_Top + 20 * unit - unit / 3, paint_text);
                            playerNames.add(Constants.PLAYER[i]);
                            break;
                    }
                }
            }
        }
        paint_text1.setTextSize(box * 10 / 10);
        paint_text1.setColor(Color.WHITE);
        paint_text1.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        // gameType is null only after destroy(), so this shows "Guest Board" in that case.
        if (gameType != null) {
            canvas.drawText("Game Type: " + gameType, box * 2, board_Top - box * 7 / 2, paint_text1);
        } else {
            canvas.drawText("Guest Board", box * 4, board_Top - box * 7 / 2, paint_text1);
        }
        // With box 72 and board_Top 420, the game-type line is drawn at y 168 and the turn line at
        // y 276, both above the board.
        canvas.drawText(currentPlayerTurn + " is Playing...", box * 4, board_Top - box * 2, paint_text1);

        // The maps are refreshed from the current arrays on every frame. bitmapPlayerMapping
        // always points each scaled image at the same pawn, and the position maps hold values as
        // of this paint.
        for (int i = 0; i < 4; i++) {
            bitmapPlayerMapping.put(blue_img[i], bluePawn[i]);
            bitmapPlayerMapping.put(red_img[i], redPawn[i]);
            bitmapPlayerMapping.put(yellow_img[i], yellowPawn[i]);
            bitmapPlayerMapping.put(green_img[i], greenPawn[i]);

            bitmapPositionMapping.put(blue_img[i], bluePawnCurrentPosition[i]);
            bitmapPositionMapping.put(red_img[i], redPawnCurrentPosition[i]);
            bitmapPositionMapping.put(yellow_img[i], yellowPawnCurrentPosition[i]);
            bitmapPositionMapping.put(green_img[i], greenPawnCurrentPosition[i]);
            playerPositionMapping.put(bluePawn[i], bluePawnCurrentPosition[i]);
            playerPositionMapping.put(redPawn[i], redPawnCurrentPosition[i]);
            playerPositionMapping.put(yellowPawn[i], yellowPawnCurrentPosition[i]);
            playerPositionMapping.put(greenPawn[i], greenPawnCurrentPosition[i]);
        }
        // For each pawn, its path index is turned into a grid cell through the colour's Constants
        // table and tested for sharing. A same-colour overlap shifts the pawn right by i·box/8,
        // and an other-colour overlap shifts it up by 0, 1, 2 or 3 eighths of a box for Blue,
        // Yellow, Red or Green. With box 72, red pawn 2 sharing a cell with another red and a blue
        // pawn is drawn 18 px right and 18 px up.
        for (int i = 0; i <= 3; i++) {
            if (pawnOverlap(bluePawnArray[bluePawnCurrentPosition[i]][0], bluePawnArray[bluePawnCurrentPosition[i]][1], bitmapPlayerMapping.get(blue_img[i]))) {
                if (pawnOverlapSelf(bluePawnArray[bluePawnCurrentPosition[i]][0], bluePawnArray[bluePawnCurrentPosition[i]][1], bitmapPlayerMapping.get(blue_img[i]))) {
                    if (pawnOverlapOther(bluePawnArray[bluePawnCurrentPosition[i]][0], bluePawnArray[bluePawnCurrentPosition[i]][1], bitmapPlayerMapping.get(blue_img[i]))) {
                        canvas.drawBitmap(Bitmap.createScaledBitmap(bluePawn[i].getBitmapBlue(), pawnDiameter, pawnDiameter, false), bluePawn[i].getX() - pawnRadius + i * box / 8, bluePawn[i].getY() - pawnRadius, paint);

                    } else {
                        canvas.drawBitmap(Bitmap.createScaledBitmap(bluePawn[i].getBitmapBlue(), pawnDiameter, pawnDiameter, false), bluePawn[i].getX() - pawnRadius + i * box / 8, bluePawn[i].getY() - pawnRadius, paint);

                    }
                } else
                    canvas.drawBitmap(Bitmap.createScaledBitmap(bluePawn[i].getBitmapBlue(), pawnDiameter, pawnDiameter, false), bluePawn[i].getX() - pawnRadius, bluePawn[i].getY() - pawnRadius, paint);

            } else
                canvas.drawBitmap(Bitmap.createScaledBitmap(bluePawn[i].getBitmapBlue(), pawnDiameter, pawnDiameter, false), bluePawn[i].getX() - pawnRadius, bluePawn[i].getY() - pawnRadius, paint);
            if (pawnOverlap(yellowPawnArray[yellowPawnCurrentPosition[i]][0], yellowPawnArray[yellowPawnCurrentPosition[i]][1], bitmapPlayerMapping.get(yellow_img[i]))) {
                if (pawnOverlapSelf(yellowPawnArray[yellowPawnCurrentPosition[i]][0], yellowPawnArray[yellowPawnCurrentPosition[i]][1], bitmapPlayerMapping.get(yellow_img[i]))) {
                    if (pawnOverlapOther(yellowPawnArray[yellowPawnCurrentPosition[i]][0], yellowPawnArray[yellowPawnCurrentPosition[i]][1], bitmapPlayerMapping.get(yellow_img[i]))) {
                        canvas.drawBitmap(Bitmap.createScaledBitmap(yellowPawn[i].getBitmapYellow(), pawnDiameter, pawnDiameter, false), yellowPawn[i].getX() - pawnRadius + i * box / 8, yellowPawn[i].getY() - pawnRadius - (box / 8), paint);

                    } else {
                        canvas.drawBitmap(Bitmap.createScaledBitmap(yellowPawn[i].getBitmapYellow(), pawnDiameter, pawnDiameter, false), yellowPawn[i].getX() - pawnRadius + i * box / 8, yellowPawn[i].getY() - pawnRadius, paint);

                    }
                } else
                    canvas.drawBitmap(Bitmap.createScaledBitmap(yellowPawn[i].getBitmapYellow(), pawnDiameter, pawnDiameter, false), yellowPawn[i].getX() - pawnRadius, yellowPawn[i].getY() - pawnRadius - (box / 8), paint);
            } else
                canvas.drawBitmap(Bitmap.createScaledBitmap(yellowPawn[i].getBitmapYellow(), pawnDiameter, pawnDiameter, false), yellowPawn[i].getX() - pawnRadius, yellowPawn[i].getY() - pawnRadius, paint);

            if (pawnOverlap(redPawnArray[redPawnCurrentPosition[i]][0], redPawnArray[redPawnCurrentPosition[i]][1], bitmapPlayerMapping.get(red_img[i]))) {
                if (pawnOverlapSelf(redPawnArray[redPawnCurrentPosition[i]][0], redPawnArray[redPawnCurrentPosition[i]][1], bitmapPlayerMapping.get(red_img[i]))) {
                    if (pawnOverlapOther(redPawnArray[redPawnCurrentPosition[i]][0], redPawnArray[redPawnCurrentPosition[i]][1], bitmapPlayerMapping.get(red_img[i]))) {
                        canvas.drawBitmap(Bitmap.createScaledBitmap(redPawn[i].getBitmapRed(), pawnDiameter, pawnDiameter, false), redPawn[i].getX() - pawnRadius + i * box / 8, redPawn[i].getY() - pawnRadius - (box * 2 / 8), paint);

                    } else {
                        canvas.drawBitmap(Bitmap.createScaledBitmap(redPawn[i].getBitmapRed(), pawnDiameter, pawnDiameter, false), redPawn[i].getX() - pawnRadius + i * box / 8, redPawn[i].getY() - pawnRadius, paint);

                    }
                } else
                    canvas.drawBitmap(Bitmap.createScaledBitmap(redPawn[i].getBitmapRed(), pawnDiameter, pawnDiameter, false), redPawn[i].getX() - pawnRadius, redPawn[i].getY() - pawnRadius - (box * 2 / 8), paint);
            } else
                canvas.drawBitmap(Bitmap.createScaledBitmap(redPawn[i].getBitmapRed(), pawnDiameter, pawnDiameter, false), redPawn[i].getX() - pawnRadius, redPawn[i].getY() - pawnRadius, paint);

            if (pawnOverlap(greenPawnArray[greenPawnCurrentPosition[i]][0], greenPawnArray[greenPawnCurrentPosition[i]][1], bitmapPlayerMapping.get(green_img[i]))) {
                if (pawnOverlapSelf(greenPawnArray[greenPawnCurrentPosition[i]][0], greenPawnArray[greenPawnCurrentPosition[i]][1], bitmapPlayerMapping.get(green_img[i]))) {
                    if (pawnOverlapOther(greenPawnArray[greenPawnCurrentPosition[i]][0], greenPawnArray[greenPawnCurrentPosition[i]][1], bitmapPlayerMapping.get(green_img[i]))) {
                        canvas.drawBitmap(Bitmap.createScaledBitmap(greenPawn[i].getBitmapGreen(), pawnDiameter, pawnDiameter, false), greenPawn[i].getX() - pawnRadius + i * box / 8, greenPawn[i].getY() - pawnRadius - (box * 3 / 8), paint);

                    } else {
                        canvas.drawBitmap(Bitmap.createScaledBitmap(greenPawn[i].getBitmapGreen(), pawnDiameter, pawnDiameter, false), greenPawn[i].getX() - pawnRadius + i * box / 8, greenPawn[i].getY() - pawnRadius, paint);

                    }
                } else
                    canvas.drawBitmap(Bitmap.createScaledBitmap(greenPawn[i].getBitmapGreen(), pawnDiameter, pawnDiameter, false), greenPawn[i].getX() - pawnRadius, greenPawn[i].getY() - pawnRadius - (box * 3 / 8), paint);
            } else
                canvas.drawBitmap(Bitmap.createScaledBitmap(greenPawn[i].getBitmapGreen(), pawnDiameter, pawnDiameter, false), greenPawn[i].getX() - pawnRadius, greenPawn[i].getY() - pawnRadius, paint);

        }
        // A double-size player icon, centred one box outside the board by the current colour's
        // corner: Blue below left, Green below right, Yellow above left and Red above right. With
        // box 72, pawnRadius 32 and board_Bottom 1500, Blue's 128 px icon is centred at (216,
        // 1572).
        switch (currentPlayerTurn) {
            case "Blue":
                canvas.drawBitmap(Bitmap.createScaledBitmap(bluePawn[0].getBitmapPlayerBlue(), 2 * pawnDiameter, 2 * pawnDiameter, false), 3 * box - 2 * pawnRadius, board_Bottom + box - 2 * pawnRadius, paint);
                break;
            case "Red":
                canvas.drawBitmap(Bitmap.createScaledBitmap(redPawn[0].getBitmapPlayerRed(), 2 * pawnDiameter, 2 * pawnDiameter, false), 12 * box - 2 * pawnRadius, board_Top - box - 2 * pawnRadius, paint);
                break;
            case "Yellow":
                canvas.drawBitmap(Bitmap.createScaledBitmap(yellowPawn[0].getBitmapPlayerYellow(), 2 * pawnDiameter, 2 * pawnDiameter, false), 3 * box - 2 * pawnRadius, board_Top - box - 2 * pawnRadius, paint);
                break;
            case "Green":
                canvas.drawBitmap(Bitmap.createScaledBitmap(greenPawn[0].getBitmapPlayerGreen(), 2 * pawnDiameter, 2 * pawnDiameter, false), 12 * box - 2 * pawnRadius, board_Bottom + box - 2 * pawnRadius, paint);
                break;
        }

        // Posting hands the frame to the surface, and no canvas drawing may happen until the next
        // lockCanvas.
        surfaceHolder.unlockCanvasAndPost(canvas);

    }

    /**
     * Touches are ignored until the first frame is drawn and while an earlier touch is being
     * handled. The task gets a copy of the event, since the framework recycles the event once this
     * returns. Returning true keeps this view receiving the rest of each gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (drawRun && !touchDisable) {
            new TouchEventSync(MotionEvent.obtain(event)).execute();
        }
        return true;
    }

    /**
     * Handles one touch on a background thread. For ACTION_DOWN it either rolls the dice or moves
     * the tapped pawn and then decides whether the turn passes, and other actions do nothing. Any
     * exception is logged and swallowed, so onPostExecute still runs and touches are accepted
     * again.
     */
    private class TouchEventSync extends AsyncTask<Void, Void, String> {
        MotionEvent event;

        public TouchEventSync(MotionEvent event) {
            this.event = event;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // The flag stays set through rolls and move animations, which sleep this thread,
                // and is cleared only in onPostExecute.
                if (!touchDisable) {
                    touchDisable = true;
                    int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            float x = event.getX();
                            float y = event.getY();
                            // A tap outside diceArea makes processDice do nothing, so diceRolled
                            // stays false and neither turn check below fires.
                            if (!diceRolled) {
                                processDice(x, y);
                                // Right after a roll the turn passes if the face is not 6 and no
                                // pawn out of home has room to move by it, or if it is 6 and every
                                // pawn is too near 56 to use it. For example, with every blue pawn
                                // at home and a face of 3, isAnyPawnActive is false and play moves
                                // to the next colour with all turn flags cleared.
                                if (((Constants.diceArray[moveByIndex] != 6 && !isAnyPawnActive()) && (diceRolled)) || (allAtFinalPos(currentPlayerTurn) && (diceRolled) && (Constants.diceArray[moveByIndex] == 6))) {
                                    currentPlayerTurn = playingPlayers.get(++playerIndex);
                                    drawUpdate();
                                    diceRolled = false;
                                    anyoneKilled = false;
                                    atFinalFlag = false;
                                    Log.d("1234", "1234" + allAtFinalPos(currentPlayerTurn) + isAnyPawnActive());
                                } else if (Constants.diceArray[moveByIndex] == 6 && (pawnInFinishRange()) && (diceRolled)) {
                                    diceRolled = false;
                                    Log.d("123", "123");
                                }
                            } else {
                                // While the dice are rolled, the tap is matched against the
                                // current colour's pawns, and a successful move clears diceRolled
                                // inside processPawn.
                                processPawn(event);
                                // Called again in the turn check below, where it still reads the
                                // finished colour because currentPlayerTurn has not changed yet.
                                if (checkForGameFinish()) {
                                    gameFinish();
                                    finish_flag = true;
                                    // playerIndex is replaced by the finished colour's position in
                                    // the list before it is removed. This brings a counter that
                                    // grows every turn back to that colour's slot before the step
                                    // below.
                                    String removed_color = playingPlayers.get(playerIndex);
                                    playerIndex = playingPlayers.indexOf(removed_color);
                                    playingPlayers.remove(removed_color);
                                    if (playingPlayers != null) {
                                        drawUpdate();
                                    }
                                }
                                // After a move with a face other than 6 or a finish, or when no
                                // pawn can use the roll, the turn passes. A kill or a pawn reaching
                                // 56 undoes the step so the same colour plays again (after a
                                // finish, the colour after it), and both flags are cleared for the
                                // next time. A 6 passes the turn here only after a finish.
                                if ((Constants.diceArray[moveByIndex] != 6 || checkForGameFinish()) && (bitmapDetected || allAtFinalPos(currentPlayerTurn))) {
                                    currentPlayerTurn = playingPlayers.get(++playerIndex);

                                    if (anyoneKilled || atFinalFlag) {
                                        currentPlayerTurn = playingPlayers.get(--playerIndex);
                                        anyoneKilled = false;
                                        atFinalFlag = false;
                                    }

                                    drawUpdate();

                                }
                                // Cleared after every pawn tap, so each tap is judged on its own
                                // move.
                                bitmapDetected = false;
                            }
                    }
                }

            } catch (Exception e) {
                // Any failure in the handling above ends up here, and the task still returns
                // normally so touches are re-enabled.
                Log.d("LocalLudoView", "" + e.getMessage());
            }
            return "COMPLETE!";
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread after doInBackground, accepts touches again and recycles
            // the copy of the event.
            touchDisable = false;
            event.recycle();

        }
    }

    /**
     * Returns true when every pawn of the current colour is at 50 or more. Blue is tested as
     * position < 50 and the others as position + 6 < 56, which is the same threshold. A pawn at
     * home sits at 0, so any home pawn makes it false, and an unknown colour gives true.
     */
    private boolean pawnInFinishRange() {
        boolean result = true;
        if (currentPlayerTurn.equals("Blue")) {
            for (int i = 0; i < 4; i++) {
                if (bluePawnCurrentPosition[i] < 50) {
                    result = false;
                    return result;
                }
            }
        } else if (currentPlayerTurn.equals("Yellow")) {
            for (int i = 0; i < 4; i++) {
                if (yellowPawnCurrentPosition[i] + 6 < 56) {
                    result = false;
                    return result;
                }
            }
            result = true;
        } else if (currentPlayerTurn.equals("Green")) {
            for (int i = 0; i < 4; i++) {
                if (greenPawnCurrentPosition[i] + 6 < 56) {
                    result = false;
                    return result;
                }
            }
            result = true;
        } else if (currentPlayerTurn.equals("Red")) {
            for (int i = 0; i < 4; i++) {
                if (redPawnCurrentPosition[i] + 6 < 56) {
                    result = false;
                    return result;
                }
            }
            result = true;
        }
        return result;
    }

    /**
     * Posts a rank dialog to the main thread, reading playerRankInt when the runnable runs. PLAY
     * AGAIN starts MainActivity without changing the rank. CANCEL advances playerRankInt, so the
     * next colour to finish sees the next rank text.
     */
    private void gameFinish() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LayoutInflater li = LayoutInflater.from(getContext());
                View promptsView = li.inflate(R.layout.game_win_prompt, null);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                alertDialogBuilder.setView(promptsView);
                TextView playerRankMessage = (TextView) promptsView.findViewById(R.id.playerRankMessage);
                playerRankMessage.setText("Congratulations " + Constants.playerRank[playerRankInt]);
                // Back does not close the dialog, but setCanceledOnTouchOutside below lets a tap
                // outside close it without running either button.
                alertDialogBuilder.setCancelable(false)
                        .setPositiveButton("PLAY AGAIN",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent myIntent = new Intent(getContext(), MainActivity.class);
                                        getContext().startActivity(myIntent);
                                    }
                                })
                        .setNegativeButton("CANCEL",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, int id) {
                                        playerRankInt++;
                                        dialog.cancel();
                                    }
                                });
                // create alert dialog
                final AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.setCanceledOnTouchOutside(true);
                alertDialog.show();

            }

        });
    }

    /**
     * Returns true only when all four pawns of the current colour are at 56, and false for any
     * other colour string.
     */
    private boolean checkForGameFinish() {
        boolean result = false;
        if (currentPlayerTurn.equals("Blue")) {
            for (int i = 0; i < 4; i++) {
                if (bluePawnCurrentPosition[i] != 56) {
                    result = false;
                    return result;
                }
            }
            result = true;
        }
        else if (currentPlayerTurn.equals("Yellow")) {
            for (int i = 0; i < 4; i++) {
                if (yellowPawnCurrentPosition[i] != 56) {
                    result = false;
                    return result;
                }
            }
            result = true;
        } else if (currentPlayerTurn.equals("Green")) {
            for (int i = 0; i < 4; i++) {
                if (greenPawnCurrentPosition[i] != 56) {
                    result = false;
                    return result;
                }
            }
            result = true;
        } else if (currentPlayerTurn.equals("Red")) {
            for (int i = 0; i < 4; i++) {
                if (redPawnCurrentPosition[i] != 56) {
                    result = false;
                    return result;
                }
            }
            result = true;
        }
        return result;
    }

    /**
     * A roll counts only for a tap inside diceArea, using the same bounds. With box 72 and
     * board_Top 420 that is x from 432 to below 648 and y from 1500 to below 1716. The dice sound
     * plays and six random faces are painted in turn, and the last one is the result.
     */
    public void processDice(float x, float y) {
        if (x >= 6 * box && x < 9 * box && y >= board_Top + 15 * box && y < board_Top + 18 * box) {
            Random randomDiceSelector = new Random();
            diceRollSound.start();
            // k counts 6, 5, ..., 1, so the loop body runs exactly six times and the last draw
            // decides the roll.
            int k = 6;
            do {
                // The value is an index into Constants.diceArray, and the face moved is
                // Constants.diceArray[index].
                currentDiceValue = randomDiceSelector.nextInt(Constants.diceArray.length);
                drawUpdate();
            } while (--k != 0);
            // Copied so the move logic keeps the rolled index even if currentDiceValue changes.
            moveByIndex = currentDiceValue;
            diceRolled = true;
        }

    }

    /**
     * Scans pawn indices 0..3, testing Blue, Red, Yellow and Green in that order at each index,
     * and acts only on a hit pawn of the current colour. An active pawn moves if position + face ≤
     * 56. A base pawn walks the face and becomes active. A home pawn enters the path only on a 6.
     * The scan stops at the first pawn that used the roll, and a tap on a pawn that could not move
     * lets the scan continue.
     */
    public void processPawn(MotionEvent event) {
        bitmapDetected = false;
        for (int i = 0; i < 4; i++) {
            // The assignment inside the condition sets bitmapDetected to the hit test, so a tapped
            // home pawn starts as detected until the checks below decide it.
            if (bitmapDetected = clickOnPlayerBitmap(blue_img[i], event) && (currentPlayerTurn.equals("Blue"))) {
                if (bitmapPlayerMapping.get(blue_img[i]).isActive())
                    bitmapDetected = ((bluePawnCurrentPosition[i] + Constants.diceArray[moveByIndex] <= 56) ? true : false);
                else if (bluePawn[i].isAtBase())
                    bitmapDetected = true;
                // updatePosition animates the move and marks base or active pawns active. A base
                // pawn is therefore seen as active by the next check and gets the face added to
                // its position. For example, an active pawn at 10 with a face of 4 steps through
                // cells 10 to 14 and is stored at 14.
                updatePosition(bluePawnCurrentPosition[i], bitmapPlayerMapping.get(blue_img[i]));
                // After updatePosition the else-if for a base pawn is reached only by a pawn that
                // has just left home on a 6. Such a pawn stays at position 0 on its path's first
                // cell and counts as a move. A home pawn that did not roll a 6 stays home and is
                // not a move.
                if (bitmapPlayerMapping.get(blue_img[i]).isActive()) {
                    if (bluePawnCurrentPosition[i] + Constants.diceArray[moveByIndex] <= 56) {
                        bluePawnCurrentPosition[i] += Constants.diceArray[moveByIndex];
                        if (bluePawnCurrentPosition[i] == 56)
                            atFinalFlag = true;
                    }
                } else if (bluePawn[i].isAtBase()) {
                    bitmapDetected = true;

                } else if (bluePawn[i].isAtHome()) {
                    bitmapDetected = false;
                }

                // The kill test uses the grid cell of the pawn's stored position, and it runs even
                // when the tap did not move anything.
                checkForKill(bluePawnArray[bluePawnCurrentPosition[i]][0], bluePawnArray[bluePawnCurrentPosition[i]][1], bitmapPlayerMapping.get(blue_img[i]));
            } else if (bitmapDetected = clickOnPlayerBitmap(red_img[i], event) && (currentPlayerTurn.equals("Red"))) {
                if (bitmapPlayerMapping.get(red_img[i]).isActive())
                    bitmapDetected = ((redPawnCurrentPosition[i] + Constants.diceArray[moveByIndex] <= 56) ? true : false);
                else if (redPawn[i].isAtBase())
                    bitmapDetected = true;
                updatePosition(redPawnCurrentPosition[i], bitmapPlayerMapping.get(red_img[i]));
                if (bitmapPlayerMapping.get(red_img[i]).isActive()) {
                    if (redPawnCurrentPosition[i] + Constants.diceArray[moveByIndex] <= 56) {
                        redPawnCurrentPosition[i] += Constants.diceArray[moveByIndex];
                        if (redPawnCurrentPosition[i] == 56) {
                            atFinalFlag = true;
                        }
                    } else
                        bitmapDetected = false;
                } else if (redPawn[i].isAtBase()) {
                    bitmapDetected = true;

                } else if (redPawn[i].isAtHome()) {
                    bitmapDetected = false;
                }

                checkForKill(redPawnArray[redPawnCurrentPosition[i]][0], redPawnArray[redPawnCurrentPosition[i]][1], bitmapPlayerMapping.get(red_img[i]));
            } else if (bitmapDetected = clickOnPlayerBitmap(yellow_img[i], event) && (currentPlayerTurn.equals("Yellow"))) {
                if (bitmapPlayerMapping.get(yellow_img[i]).isActive())
                    bitmapDetected = ((yellowPawnCurrentPosition[i] + Constants.diceArray[moveByIndex] <= 56) ? true : false);
                else if (yellowPawn[i].isAtBase())
                    bitmapDetected = true;
                updatePosition(yellowPawnCurrentPosition[i], bitmapPlayerMapping.get(yellow_img[i]));
                if (bitmapPlayerMapping.get(yellow_img[i]).isActive()) {
                    if (yellowPawnCurrentPosition[i] + Constants.diceArray[moveByIndex] <= 56) {
                        yellowPawnCurrentPosition[i] += Constants.diceArray[moveByIndex];
                        if (yellowPawnCurrentPosition[i] == 56)
                            atFinalFlag = true;
                    } else
                        bitmapDetected = false;
                } else if (yellowPawn[i].isAtBase()) {
                    bitmapDetected = true;

                } else if (yellowPawn[i].isAtHome()) {
                    bitmapDetected = false;
                }

                checkForKill(yellowPawnArray[yellowPawnCurrentPosition[i]][0], yellowPawnArray[yellowPawnCurrentPosition[i]][1], bitmapPlayerMapping.get(yellow_img[i]));
            } else if (bitmapDetected = clickOnPlayerBitmap(green_img[i], event) && (currentPlayerTurn.equals("Green"))) {
                if (bitmapPlayerMapping.get(green_img[i]).isActive())
                    bitmapDetected = ((greenPawnCurrentPosition[i] + Constants.diceArray[moveByIndex] <= 56) ? true : false);
                else if (greenPawn[i].isAtBase())
                    bitmapDetected = true;
                updatePosition(greenPawnCurrentPosition[i], bitmapPlayerMapping.get(green_img[i]));
                if (bitmapPlayerMapping.get(green_img[i]).isActive()) {
                    if (greenPawnCurrentPosition[i] + Constants.diceArray[moveByIndex] <= 56) {
                        greenPawnCurrentPosition[i] += Constants.diceArray[moveByIndex];
                        if (greenPawnCurrentPosition[i] == 56)
                            atFinalFlag = true;
                    } else
                        bitmapDetected = false;
                } else if (greenPawn[i].isAtBase()) {
                    bitmapDetected = true;

                } else if (greenPawn[i].isAtHome()) {
                    bitmapDetected = false;
                }
                checkForKill(greenPawnArray[greenPawnCurrentPosition[i]][0], greenPawnArray[greenPawnCurrentPosition[i]][1], bitmapPlayerMapping.get(green_img[i]));
            }
            // diceRolled is cleared only after a real move, so after a tap on a pawn that cannot
            // move the player can still pick another one.
            if (bitmapDetected) {
                diceRolled = false;
                break;
            }

        }
    }

    /**
     * x and y are the grid cell the moved pawn now occupies. For each index j it sends home at
     * most one pawn of another colour standing on that cell, checking Blue, Yellow, Red and Green
     * in that order.
     */
    public void checkForKill(int x, int y, Player activePlayer) {

        // safe squares: no pawn can be killed there
        if (!((x == 6 && y == 13) || (x == 2 && y == 8) || (x == 1 && y == 6) || (x == 6 && y == 2) || (x == 8 && y == 1) || (x == 12 && y == 6) || (x == 13 && y == 8) || (x == 8 && y == 12))) {
            // A pawn is skipped if it is the mover itself or shares the mover's colour, so own
            // pawns are never sent home.
            for (int j = 0; j < 4; j++) {
                if (x == bluePawnArray[bluePawnCurrentPosition[j]][0] && y == bluePawnArray[bluePawnCurrentPosition[j]][1] && bluePawn[j] != activePlayer && activePlayer.getColor() != "Blue") {
                    updateToInitialPosition(j, "Blue");
                } else if (x == yellowPawnArray[yellowPawnCurrentPosition[j]][0] && y == yellowPawnArray[yellowPawnCurrentPosition[j]][1] && yellowPawn[j] != activePlayer && activePlayer.getColor() != "Yellow") {
                    updateToInitialPosition(j, "Yellow");

                } else if (x == redPawnArray[redPawnCurrentPosition[j]][0] && y == redPawnArray[redPawnCurrentPosition[j]][1] && redPawn[j] != activePlayer && activePlayer.getColor() != "Red") {
                    updateToInitialPosition(j, "Red");
                } else if (x == greenPawnArray[greenPawnCurrentPosition[j]][0] && y == greenPawnArray[greenPawnCurrentPosition[j]][1] && greenPawn[j] != activePlayer && activePlayer.getColor() != "Green") {
                    updateToInitialPosition(j, "Green");
                }
            }
        }
    }

    /**
     * Records a kill in anyoneKilled, which the turn logic uses to give the killer another turn.
     * It animates the pawn back down its path, puts it on its home slot and resets its position
     * and flags. The four slots form a diamond in each corner: index 0 above, 1 left, 2 right and
     * 3 below. With unit 36 and board_Bottom 1500, Blue slot 0 is (216, 1212).
     */
    public void updateToInitialPosition(int i, String color) {
        anyoneKilled = true;
        if (color == "Blue") {
            if (i == 0) {
                takePawnHome(bluePawnCurrentPosition[i], bluePawn[i]);
                bluePawn[0].setXY(6 * unit, board_Bottom - 8 * unit);
            } else {
                if (i == 1) {
                    takePawnHome(bluePawnCurrentPosition[i], bluePawn[i]);
                    bluePawn[1].setXY(4 * unit, board_Bottom - 6 * unit);
                } else {
                    if (i == 2) {
                        takePawnHome(bluePawnCurrentPosition[i], bluePawn[i]);
                        bluePawn[2].setXY(8 * unit, board_Bottom - 6 * unit);
                    } else {
                        takePawnHome(bluePawnCurrentPosition[i], bluePawn[i]);
                        bluePawn[3].setXY(6 * unit, board_Bottom - 4 * unit);
                    }
                }
            }
            // Position and flags are reset after the animation, because takePawnHome reads the old
            // position as its start.
            bluePawnCurrentPosition[i] = 0;
            bluePawn[i].setAtHome(true);
            bluePawn[i].setAtBase(false);
            bluePawn[i].setActive(false);

        }
        if (color == "Yellow") {
            if (i == 0) {
                takePawnHome(yellowPawnCurrentPosition[i], yellowPawn[i]);
                yellowPawn[0].setXY(6 * unit, board_Top + 4 * unit);
            } else {
                if (i == 1) {
                    takePawnHome(yellowPawnCurrentPosition[i], yellowPawn[i]);
                    yellowPawn[1].setXY(4 * unit, board_Top + 6 * unit);
                } else {
                    if (i == 2) {
                        takePawnHome(yellowPawnCurrentPosition[i], yellowPawn[i]);
                        yellowPawn[2].setXY(8 * unit, board_Top + 6 * unit);
                    } else {
                        takePawnHome(yellowPawnCurrentPosition[i], yellowPawn[i]);
                        yellowPawn[3].setXY(6 * unit, board_Top + 8 * unit);
                    }
                }
            }
            yellowPawnCurrentPosition[i] = 0;
            yellowPawn[i].setAtHome(true);
            yellowPawn[i].setAtBase(false);
            yellowPawn[i].setActive(false);

        }
        if (color == "Red") {
            if (i == 0) {
                takePawnHome(redPawnCurrentPosition[i], redPawn[i]);
                redPawn[0].setXY(24 * unit, board_Top + 4 * unit);
            } else {
                if (i == 1) {
                    takePawnHome(redPawnCurrentPosition[i], redPawn[i]);
                    redPawn[1].setXY(22 * unit, board_Top + 6 * unit);
                } else {
                    if (i == 2) {
                        takePawnHome(redPawnCurrentPosition[i], redPawn[i]);
                        redPawn[2].setXY(26 * unit, board_Top + 6 * unit);
                    } else {
                        takePawnHome(redPawnCurrentPosition[i], redPawn[i]);
                        redPawn[3].setXY(24 * unit, board_Top + 8 * unit);
                    }
                }
            }
            redPawnCurrentPosition[i] = 0;
            redPawn[i].setAtHome(true);
            redPawn[i].setAtBase(false);
            redPawn[i].setActive(false);
        }
        if (color == "Green") {
            if (i == 0) {
                takePawnHome(greenPawnCurrentPosition[i], greenPawn[i]);
                greenPawn[0].setXY(24 * unit, board_Bottom - 8 * unit);
            } else {
                if (i == 1) {
                    takePawnHome(greenPawnCurrentPosition[i], greenPawn[i]);
                    greenPawn[1].setXY(22 * unit, board_Bottom - 6 * unit);
                } else {
                    if (i == 2) {
                        takePawnHome(greenPawnCurrentPosition[i], greenPawn[i]);
                        greenPawn[2].setXY(26 * unit, board_Bottom - 6 * unit);
                    } else {
                        takePawnHome(greenPawnCurrentPosition[i], greenPawn[i]);
                        greenPawn[3].setXY(24 * unit, board_Bottom - 4 * unit);
                    }
                }
            }
            greenPawnCurrentPosition[i] = 0;
            greenPawn[i].setAtHome(true);
            greenPawn[i].setAtBase(false);
            greenPawn[i].setActive(false);
        }
        // A short pause and two final frames show the pawn on its home slot after the walk back.
        try {
            ludoThread.sleep(100);
            drawUpdate();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        drawUpdate();
    }

    /**
     * Moves the pawn from its current index back to index 1, one cell per step, drawing a frame
     * and sleeping 100 ms each time, so a pawn at 20 takes about 2 seconds. Index 0 is not visited
     * because the caller then puts the pawn on its home slot. The sleep pauses the calling thread,
     * which is the touch task.
     */
    public void takePawnHome(int currentPawnPosition, Player killedPlayer) {
        for (int i = currentPawnPosition; i > 0; i--) {
            try {
                if (killedPlayer.getColor() == "Green") {
                    killedPlayer.setXY(ludoArray[greenPawnArray[i][0]][greenPawnArray[i][1]][0], ludoArray[greenPawnArray[i][0]][greenPawnArray[i][1]][1]);
                } else if (killedPlayer.getColor() == "Blue") {
                    killedPlayer.setXY(ludoArray[bluePawnArray[i][0]][bluePawnArray[i][1]][0], ludoArray[bluePawnArray[i][0]][bluePawnArray[i][1]][1]);
                } else if (killedPlayer.getColor() == "Yellow") {
                    killedPlayer.setXY(ludoArray[yellowPawnArray[i][0]][yellowPawnArray[i][1]][0], ludoArray[yellowPawnArray[i][0]][yellowPawnArray[i][1]][1]);
                } else if (killedPlayer.getColor() == "Red") {
                    killedPlayer.setXY(ludoArray[redPawnArray[i][0]][redPawnArray[i][1]][0], ludoArray[redPawnArray[i][0]][redPawnArray[i][1]][1]);
                }
                // Thread.sleep is static and pauses the current thread whatever reference it is
                // called through.
                ludoThread.sleep(100);
                drawUpdate();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns true if any pawn of the current colour is out of home and can move by the rolled
     * face without passing 56. A pawn at base at 0 with a face of 3 counts, and a finished pawn at
     * 56 never does.
     */
    public boolean isAnyPawnActive() {
        boolean result = true;
        for (int j = 0; j < 4; j++) {
            switch (currentPlayerTurn) {
                case "Blue":
                    if (!bluePawn[j].isAtHome() && ((bluePawnCurrentPosition[j] + Constants.diceArray[moveByIndex]) <= 56))
                        return result;
                    break;
                case "Green":
                    if (!greenPawn[j].isAtHome() && ((greenPawnCurrentPosition[j] + Constants.diceArray[moveByIndex]) <= 56))
                        return result;
                    break;
                case "Yellow":
                    if (!yellowPawn[j].isAtHome() && ((yellowPawnCurrentPosition[j] + Constants.diceArray[moveByIndex]) <= 56))
                        return result;
                    break;
                case "Red":
                    if (!redPawn[j].isAtHome() && ((redPawnCurrentPosition[j] + Constants.diceArray[moveByIndex]) <= 56))
                        return result;
                    break;
            }
        }
        return false;
    }

    /**
     * x and y are a grid cell from a path table. Returns true when a pawn other than activePlayer,
     * of any colour and not at home, stands on that cell, and activePlayer itself is not at home.
     * Home pawns are excluded because they keep position 0 while drawn on their slots.
     */
    public boolean pawnOverlap(int x, int y, Player activePlayer) {
        boolean result = true;
        for (int j = 0; j < 4; j++) {
            if ((x == bluePawnArray[bluePawnCurrentPosition[j]][0] && y == bluePawnArray[bluePawnCurrentPosition[j]][1] && bluePawn[j] != activePlayer && !bluePawn[j].isAtHome()) || (x == yellowPawnArray[yellowPawnCurrentPosition[j]][0] && y == yellowPawnArray[yellowPawnCurrentPosition[j]][1] && yellowPawn[j] != activePlayer && !yellowPawn[j].isAtHome()) ||
                    (x == redPawnArray[redPawnCurrentPosition[j]][0] && y == redPawnArray[redPawnCurrentPosition[j]][1] && redPawn[j] != activePlayer && !redPawn[j].isAtHome()) || (x == greenPawnArray[greenPawnCurrentPosition[j]][0] && y == greenPawnArray[greenPawnCurrentPosition[j]][1] && greenPawn[j] != activePlayer && !greenPawn[j].isAtHome())) {
                if (!activePlayer.isAtHome()) {
                    return result;
                }
            }
        }
        result = false;
        return result;
    }

    /**
     * Same test as pawnOverlap, but only pawns of colours other than activePlayer's count, and
     * drawUpdate uses it to choose the vertical offset.
     */
    public boolean pawnOverlapOther(int x, int y, Player activePlayer) {
        boolean result = true;
        for (int j = 0; j < 4; j++) {
            if (activePlayer.getColor() == "Blue") {
                if ((x == yellowPawnArray[yellowPawnCurrentPosition[j]][0] && y == yellowPawnArray[yellowPawnCurrentPosition[j]][1] && yellowPawn[j] != activePlayer && !yellowPawn[j].isAtHome()) || (x == redPawnArray[redPawnCurrentPosition[j]][0] && y == redPawnArray[redPawnCurrentPosition[j]][1] && redPawn[j] != activePlayer && !redPawn[j].isAtHome()) || (x == greenPawnArray[greenPawnCurrentPosition[j]][0] && y == greenPawnArray[greenPawnCurrentPosition[j]][1] && greenPawn[j] != activePlayer && !greenPawn[j].isAtHome())) {
                    if (!activePlayer.isAtHome()) {
                        return result;
                    }
                }

            } else if (activePlayer.getColor() == "Yellow") {
                if ((x == bluePawnArray[bluePawnCurrentPosition[j]][0] && y == bluePawnArray[bluePawnCurrentPosition[j]][1] && bluePawn[j] != activePlayer && !bluePawn[j].isAtHome()) || (x == redPawnArray[redPawnCurrentPosition[j]][0] && y == redPawnArray[redPawnCurrentPosition[j]][1] && redPawn[j] != activePlayer && !redPawn[j].isAtHome()) || (x == greenPawnArray[greenPawnCurrentPosition[j]][0] && y == greenPawnArray[greenPawnCurrentPosition[j]][1] && greenPawn[j] != activePlayer && !greenPawn[j].isAtHome())) {
                    if (!activePlayer.isAtHome()) {
                        return result;
                    }
                }

            } else if (activePlayer.getColor() == "Red") {
                if ((x == bluePawnArray[bluePawnCurrentPosition[j]][0] && y == bluePawnArray[bluePawnCurrentPosition[j]][1] && bluePawn[j] != activePlayer && !bluePawn[j].isAtHome()) || (x == yellowPawnArray[yellowPawnCurrentPosition[j]][0] && y == yellowPawnArray[yellowPawnCurrentPosition[j]][1] && yellowPawn[j] != activePlayer && !yellowPawn[j].isAtHome()) || (x == greenPawnArray[greenPawnCurrentPosition[j]][0] && y == greenPawnArray[greenPawnCurrentPosition[j]][1] && greenPawn[j] != activePlayer && !greenPawn[j].isAtHome())) {
                    if (!activePlayer.isAtHome()) {
                        return result;
                    }
                }

            } else if (activePlayer.getColor() == "Green") {
                if ((x == bluePawnArray[bluePawnCurrentPosition[j]][0] && y == bluePawnArray[bluePawnCurrentPosition[j]][1] && bluePawn[j] != activePlayer && !bluePawn[j].isAtHome()) || (x == yellowPawnArray[yellowPawnCurrentPosition[j]][0] && y == yellowPawnArray[yellowPawnCurrentPosition[j]][1] && yellowPawn[j] != activePlayer && !yellowPawn[j].isAtHome()) || (x == redPawnArray[redPawnCurrentPosition[j]][0] && y == redPawnArray[redPawnCurrentPosition[j]][1] && redPawn[j] != activePlayer && !redPawn[j].isAtHome()) && !activePlayer.isAtHome()) {
                    return result;
                }
            }
        }
        result = false;
        return result;
    }

    /**
     * Returns true when another pawn of activePlayer's colour has a position that maps to the same
     * cell. It does not skip home pawns itself, so drawUpdate calls it only after pawnOverlap has
     * passed.
     */
    public boolean pawnOverlapSelf(int x, int y, Player activePlayer) {
        boolean result = true;
        for (int j = 0; j < 4; j++) {
            if ((activePlayer.getColor() == "Blue" && x == bluePawnArray[bluePawnCurrentPosition[j]][0] && y == bluePawnArray[bluePawnCurrentPosition[j]][1] && bluePawn[j] != activePlayer) || (activePlayer.getColor() == "Yellow" && x == yellowPawnArray[yellowPawnCurrentPosition[j]][0] && y == yellowPawnArray[yellowPawnCurrentPosition[j]][1] && yellowPawn[j] != activePlayer) || (activePlayer.getColor() == "Red" && x == redPawnArray[redPawnCurrentPosition[j]][0] && y == redPawnArray[redPawnCurrentPosition[j]][1] && redPawn[j] != activePlayer) || (activePlayer.getColor() == "Green" && x == greenPawnArray[greenPawnCurrentPosition[j]][0] && y == greenPawnArray[greenPawnCurrentPosition[j]][1] && greenPawn[j] != activePlayer))
                return result;
        }
        result = false;
        return result;
    }

    /**
     * Returns true when no pawn of the given colour can move by the current face, meaning every
     * position + face is over 56. With a face of 6, pawns at 51, 53, 56 and 56 give true, while
     * any home pawn at 0 gives false. An unknown colour gives true.
     */
    public boolean allAtFinalPos(String currentPlayerTurn) {
        boolean result = false;
        for (int i = 0; i <= 3; i++) {
            if (currentPlayerTurn.equals("Blue")) {
                if (bluePawnCurrentPosition[i] + Constants.diceArray[moveByIndex] <= 56) {
                    return result;
                }
            } else {
                if (currentPlayerTurn.equals("Yellow")) {
                    if (yellowPawnCurrentPosition[i] + Constants.diceArray[moveByIndex] <= 56) {
                        return result;
                    }
                } else if (currentPlayerTurn.equals("Red")) {
                    if (redPawnCurrentPosition[i] + Constants.diceArray[moveByIndex] <= 56) {
                        return result;
                    }
                } else if (currentPlayerTurn.equals("Green")) {
                    if (greenPawnCurrentPosition[i] + Constants.diceArray[moveByIndex] <= 56) {
                        return result;
                    }
                }
            }

        }
        result = true;
        return result;
    }

    /**
     * Animates a base or active pawn along its path from currentPosition to currentPosition +
     * face, inclusive of both, one frame and 100 ms per cell. A move from 10 with a face of 4
     * draws cells 10 to 14, five frames or about half a second. The stored position is not changed
     * here, and processPawn adds the face afterwards.
     */
    private void updatePosition(int currentPosition, Player activePlayer) {
        if (activePlayer.isAtBase() || activePlayer.isActive()) {
            // A move that would pass 56 is not animated, but the flags below still mark the pawn
            // active.
            if (Constants.diceArray[moveByIndex] + currentPosition <= 56)
                for (int i = currentPosition; i < (Constants.diceArray[moveByIndex] + currentPosition) + 1; i++) {
                    if (activePlayer.getColor() == "Green") {
                        activePlayer.setXY(ludoArray[greenPawnArray[i][0]][greenPawnArray[i][1]][0], ludoArray[greenPawnArray[i][0]][greenPawnArray[i][1]][1]);
                    } else if (activePlayer.getColor() == "Blue") {
                        activePlayer.setXY(ludoArray[bluePawnArray[i][0]][bluePawnArray[i][1]][0], ludoArray[bluePawnArray[i][0]][bluePawnArray[i][1]][1]);
                    } else if (activePlayer.getColor() == "Yellow") {
                        activePlayer.setXY(ludoArray[yellowPawnArray[i][0]][yellowPawnArray[i][1]][0], ludoArray[yellowPawnArray[i][0]][yellowPawnArray[i][1]][1]);
                    } else if (activePlayer.getColor() == "Red") {
                        activePlayer.setXY(ludoArray[redPawnArray[i][0]][redPawnArray[i][1]][0], ludoArray[redPawnArray[i][0]][redPawnArray[i][1]][1]);
                    }
                    // The finish mark is set when the destination is exactly 56, on every step of
                    // that move.
                    if (Constants.diceArray[moveByIndex] + (currentPosition) == 56)
                        activePlayer.setFinish(true);
                    playerMovement.start();
                    drawUpdate();
                    try {
                        ludoThread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            // From here the pawn counts as active and no longer at base, and processPawn relies on
            // this to add the face to a base pawn's position.
            activePlayer.setActive(true);
            activePlayer.setAtBase(false);

        } else if (!(activePlayer.isActive() && activePlayer.isAtBase())) {
            // A pawn reaching this branch is neither at base nor active, so the test above always
            // holds. On a 6 it is placed on its path's first cell and marked at base, and its
            // position stays 0.
            if (Constants.diceArray[moveByIndex] == 6) {
                if (activePlayer.getColor() == "Green") {
                    activePlayer.setXY(ludoArray[greenPawnArray[0][0]][greenPawnArray[0][1]][0], ludoArray[greenPawnArray[0][0]][greenPawnArray[0][1]][1]);
                } else if (activePlayer.getColor() == "Blue") {
                    activePlayer.setXY(ludoArray[bluePawnArray[0][0]][bluePawnArray[0][1]][0], ludoArray[bluePawnArray[0][0]][bluePawnArray[0][1]][1]);
                } else if (activePlayer.getColor() == "Yellow") {
                    activePlayer.setXY(ludoArray[yellowPawnArray[0][0]][yellowPawnArray[0][1]][0], ludoArray[yellowPawnArray[0][0]][yellowPawnArray[0][1]][1]);
                } else if (activePlayer.getColor() == "Red") {
                    activePlayer.setXY(ludoArray[redPawnArray[0][0]][redPawnArray[0][1]][0], ludoArray[redPawnArray[0][0]][redPawnArray[0][1]][1]);
                }
                playerMovement.start();
                drawUpdate();
                activePlayer.setAtBase(true);
                activePlayer.setAtHome(false);
            }
        }
    }

    /**
     * Turns stored state into a pixel position during setup. Base and active pawns go to their
     * path cell through ludoArray, and home pawns go to the diamond slot for their index. A pawn
     * with no flag set, or a bitmapIndex outside 0..3, gets no position here.
     */
    private void getXYPosition(int currentPosition, Player activePlayer, int bitmapIndex) {
        if (activePlayer.isAtBase() || activePlayer.isActive()) {
            if (activePlayer.getColor() == "Green") {
                activePlayer.setXY(ludoArray[greenPawnArray[currentPosition][0]][greenPawnArray[currentPosition][1]][0], ludoArray[greenPawnArray[currentPosition][0]][greenPawnArray[currentPosition][1]][1]);
            } else if (activePlayer.getColor() == "Blue") {
                activePlayer.setXY(ludoArray[bluePawnArray[currentPosition][0]][bluePawnArray[currentPosition][1]][0], ludoArray[bluePawnArray[currentPosition][0]][bluePawnArray[currentPosition][1]][1]);
            } else if (activePlayer.getColor() == "Yellow") {
                activePlayer.setXY(ludoArray[yellowPawnArray[currentPosition][0]][yellowPawnArray[currentPosition][1]][0], ludoArray[yellowPawnArray[currentPosition][0]][yellowPawnArray[currentPosition][1]][1]);
            } else if (activePlayer.getColor() == "Red") {
                activePlayer.setXY(ludoArray[redPawnArray[currentPosition][0]][redPawnArray[currentPosition][1]][0], ludoArray[redPawnArray[currentPosition][0]][redPawnArray[currentPosition][1]][1]);
            }
        } else if (!(activePlayer.isActive() && activePlayer.isAtBase())) {
            // Home slots match those used by updateToInitialPosition, so a pawn restored at home
            // and a pawn killed back home look the same.
            if (activePlayer.isAtHome()) {
                if (activePlayer.getColor() == "Green") {
                    switch (bitmapIndex) {
                        case 0:
                            activePlayer.setXY(24 * unit, board_Bottom - 8 * unit);
                            break;
                        case 1:
                            activePlayer.setXY(22 * unit, board_Bottom - 6 * unit);
                            break;
                        case 2:
                            activePlayer.setXY(26 * unit, board_Bottom - 6 * unit);
                            break;
                        case 3:
                            activePlayer.setXY(24 * unit, board_Bottom - 4 * unit);
                            break;
                    }
                } else if (activePlayer.getColor() == "Blue") {
                    switch (bitmapIndex) {
                        case 0:
                            activePlayer.setXY(6 * unit, board_Bottom - 8 * unit);
                            break;
                        case 1:
                            activePlayer.setXY(4 * unit, board_Bottom - 6 * unit);
                            break;
                        case 2:
                            activePlayer.setXY(8 * unit, board_Bottom - 6 * unit);
                            break;
                        case 3:
                            activePlayer.setXY(6 * unit, board_Bottom - 4 * unit);
                            break;
                    }
                } else if (activePlayer.getColor() == "Yellow") {
                    switch (bitmapIndex) {
                        case 0:
                            activePlayer.setXY(6 * unit, board_Top + 4 * unit);
                            break;
                        case 1:
                            activePlayer.setXY(4 * unit, board_Top + 6 * unit);
                            break;
                        case 2:
                            activePlayer.setXY(8 * unit, board_Top + 6 * unit);
                            break;
                        case 3:
                            activePlayer.setXY(6 * unit, board_Top + 8 * unit);
                            break;
                    }
                } else if (activePlayer.getColor() == "Red") {
                    switch (bitmapIndex) {
                        case 0:
                            activePlayer.setXY(24 * unit, board_Top + 4 * unit);
                            break;
                        case 1:
                            activePlayer.setXY(22 * unit, board_Top + 6 * unit);
                            break;
                        case 2:
                            activePlayer.setXY(26 * unit, board_Top + 6 * unit);
                            break;
                        case 3:
                            activePlayer.setXY(24 * unit, board_Top + 8 * unit);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Hit-tests a tap against a 2·unit square centred on the pawn's stored XY, which is the centre
     * because drawUpdate draws the image pawnRadius to the left and above it. With unit 36, a pawn
     * at (216, 1212) is hit for x 180..252 and y 1176..1248. It needs the image to be a key in
     * bitmapPlayerMapping, which drawUpdate fills.
     */
    private boolean clickOnPlayerBitmap(Bitmap myBitmap, MotionEvent event) {
        float xOrigin = bitmapPlayerMapping.get(myBitmap).getX() - unit;
        float yOrigin = bitmapPlayerMapping.get(myBitmap).getY() - unit;
        float xEnd = bitmapPlayerMapping.get(myBitmap).getX() + unit;
        float yEnd = bitmapPlayerMapping.get(myBitmap).getY() + unit;

        // The edges are inclusive, so a tap exactly one unit from the centre still counts.
        return (event.getX() >= xOrigin && event.getX() <= xEnd && event.getY() >= yOrigin && event.getY() <= yEnd);
    }

}
