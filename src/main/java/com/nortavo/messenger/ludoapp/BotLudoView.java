/*
 * Runs a ludo game on a SurfaceView in which one human color plays against bot colors, with all
 * board state held in static fields. Either constructor fills that state: one restores it from a
 * saved database row and then deletes that data, the other starts a fresh game with every pawn at
 * step 0. destroy() writes the state back as a new row and clears it. A render thread started by
 * resume() lays out the board once the surface is valid; after that, game code repaints by calling
 * drawUpdate(). Touches run a TouchEventSync task that rolls or moves for the human, then plays
 * bot turns through completeCompProcess() until the turn returns to the human color.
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

/**
 * Every game field is static, so two instances would share and overwrite one board. The class is
 * also the Runnable body of ludoThread. Pawn steps index the per-color path tables in Constants;
 * each table maps a step to a grid column and row, and ludoArray turns that cell into pixels.
 */
public class BotLudoView extends SurfaceView implements Runnable {

    /**
     * Taken from getHolder() in either constructor. drawUpdate locks and posts its canvas, and
     * destroy() sets it to null, so no repaint may run after destroy().
     */
    private SurfaceHolder surfaceHolder;
    /**
     * Holds the canvas that drawUpdate has locked. It is only valid between lockCanvas and
     * unlockCanvasAndPost inside that one call.
     */
    private Canvas canvas;
    /**
     * Dice and step sounds. start() is called on each roll and on each cell of a move animation;
     * destroy() releases them and sets both to null, so no roll or move may follow destroy().
     */
    private MediaPlayer diceRollSound, playerMovement;

    /**
     * Loop flag of run(). pause() and resume() write it on the caller's thread while ludoThread
     * reads it, which is why it is volatile.
     */
    volatile boolean playing;
    /**
     * The render thread, made anew by resume(). The sleep calls made through this reference go to
     * the static Thread.sleep, so they pause whichever thread calls them. The game-logic calls are
     * all reached from the touch task, so they pause that task's thread.
     */
    private Thread ludoThread = null;

    /**
     * False until draw() has computed the layout and scaled the pawn images. onTouchEvent ignores
     * touches while it is false, and destroy() resets it so the next surface is laid out again.
     */
    private static boolean drawRun = false;
    /**
     * Index of the rolled face, from 0 to Constants.diceArray.length - 1, not the step count
     * itself. It picks the dice picture and is copied into moveByIndex when a roll ends. It also
     * indexes the six-slot dice_img and diceBitmap arrays, so it has to stay below 6.
     */
    private static int currentDiceValue = 0;
    /**
     * Position of currentPlayerTurn in playingPlayers. Turn changes pre-increment or pre-decrement
     * it and never wrap it here, so the value passed to CircularList.get can exceed the list size.
     * Only a finish resets it to a real list position, through indexOf.
     */
    private static int playerIndex = 0;
    /**
     * Set when a pawn lands on 56. Like anyoneKilled, it gives the same color another roll and is
     * cleared when used, or when the turn passes without a move.
     */
    private static boolean atFinalFlag = false;
    /**
     * Set by processPawn and autoProcessPawn only when a pawn was actually moved or brought out of
     * home. The touch task reads it to decide whether the turn may pass, then resets it.
     */
    private static boolean bitmapDetected = false;
    /**
     * Set by updateToInitialPosition each time a pawn is sent home. After a move, the turn code
     * steps playerIndex back so the color that killed rolls again, and then clears this flag.
     */
    private static boolean anyoneKilled = false;
    /**
     * Set by the touch task after the human color finishes; win_message() reads it and clears it.
     */
    private static boolean finish_flag = false;

    /**
     * Index into Constants.diceArray of the last finished roll. Constants.diceArray[moveByIndex]
     * is the number of steps, and the value 6 is the one that lets a home pawn out and keeps the
     * turn.
     */
    private static int moveByIndex = 0;
    /**
     * Two-phase turn switch. False means the current color must roll; true means a roll is waiting
     * for a pawn move. processDice and autoProcessDice set it. A successful move clears it, and so
     * does passing the turn straight after a roll that no pawn can use.
     */
    private static boolean diceRolled = false;

    /**
     * Index into Constants.playerRank for the next finishing message. gameFinish increments it, a
     * new game starts it at 0 and destroy() leaves it as is.
     */
    private static int playerRankInt = 0;

    /**
     * diceArea is the square the dice picture is drawn into and the only region processDice
     * accepts. ludoArea is the square the board image is stretched into.
     */
    private static Rect diceArea, ludoArea;

    /**
     * paint draws every bitmap, paint_text draws the player names, and paint_text1 draws the
     * game-type title and the turn line in bold.
     */
    private static Paint paint, paint_text, paint_text1;

    /**
     * Pixel sizes set once by draw(). unit is a thirtieth of the view width, box is two units and
     * equals one board cell, and a pawn is pawnDiameter pixels wide, slightly less than one cell.
     */
    private static int pawnDiameter, box, pawnRadius, unit;
    /**
     * Vertical pixel bounds of the square board. It is centered in the view and is exactly as tall
     * as the view is wide.
     */
    private static int board_Bottom, board_Top;

    /**
     * Maps each scaled pawn image to its Player, so an image can stand for a pawn in hit tests and
     * flag lookups. drawUpdate() refills it on every frame.
     */
    private static HashMap<Bitmap,Player> bitmapPlayerMapping;
    /**
     * Integer snapshots of each pawn's step, rebuilt by drawUpdate(). Later moves do not update
     * them, and nothing in this class reads them back.
     */
    private static HashMap<Player,Integer> playerPositionMapping;
    private static HashMap<Bitmap,Integer> bitmapPositionMapping;

    // Circular lists of the playing colors and of the names shown on the board
    private static CircularList<String> playingPlayers;
    /**
     * playerNames is rebuilt on each drawUpdate from selectedPlayer. The human name comes first
     * and bot names follow clockwise, which gives the same order as the colors in playingPlayers.
     */
    private static CircularList<String> playerNames;

    /**
     * Color whose turn it is, always one of the literals held in playingPlayers. Several checks
     * compare it with == or != rather than equals, so it must be the very String object of those
     * literals. That is why the restoring constructor interns it.
     */
    private static String currentPlayerTurn;
    /**
     * The human's color. Every other color in playingPlayers is played by completeCompProcess(),
     * and touches act only while the turn equals this color.
     */
    private static String playerAgainstComp;

    /**
     * One of "2 Player Comp", "3 Player Comp" or "4 Player Comp". It chooses how many colors play,
     * keys the saved database row and is drawn above the board. It is static even though the
     * constructors and destroy() write it through this.
     */
    private static String gameType;

    /**
     * Colors chosen on the human side; entry 0 is the human's color and drives the turn order.
     * drawUpdate() draws names for each non-null entry, and destroy() saves only entry 0.
     */
    private static String selectedPlayer[];

    /**
     * Step numbers along each color's path: 0 is the start cell and 56 the last, and
     * Constants.<color>PawnArray[n] gives the grid cell of step n, so those tables need entries 0
     * through 56. A pawn at home also holds step 0, so only its at-home flag tells it apart from a
     * pawn on the start cell.
     */
    private static int [] bluePawnCurrentPosition;
    private static int [] redPawnCurrentPosition;
    private static int [] yellowPawnCurrentPosition;
    private static int [] greenPawnCurrentPosition;

    //// array to hold ludo active area
    private static int ludoArray[][][];
    ////

    private static Player boardBitmap, backgroundBitmap;

    /**
     * boardBitmap, backgroundBitmap and diceBitmap are Player objects used only as image sources.
     * Each color array holds that color's four pawns, with their pixel position and their home,
     * base and active flags.
     */
    private static Player diceBitmap[], bluePawn[], greenPawn[], redPawn[], yellowPawn[] ;
    /**
     * Pawn images scaled once in draw(). These objects serve as the keys of bitmapPlayerMapping
     * and as the handles passed to clickOnPlayerBitmap. drawUpdate() scales fresh copies for
     * painting, so the keys stay the same objects for the whole game. dice_img is refilled for the
     * shown face on every frame.
     */
    private static Bitmap dice_img[], blue_img[], red_img[], yellow_img[], green_img[];

    //////////////  CONSTRUCTOR 1 ///////////////////////////
    public BotLudoView(Context context, String gameType)
    {
        // Restores a saved game of the given type. The first row returned by
        // getDataBasedOnGameType is read by column index: 1 is the human color, 5 to 36 are pawn
        // steps and flag strings, 37 is the dice face and 38 the turn color. Then the saved data
        // for that type is deleted. A saved row must exist, because the reads below are made
        // without checking moveToNext().
        super(context);

        DatabaseHelper myDb = new DatabaseHelper(context);
        Cursor res = myDb.getDataBasedOnGameType(gameType);
        res.moveToNext();

        // Assigns the static field through this, so every instance sees the new type.
        this.gameType = gameType;

        boardBitmap = new Player(context);
        backgroundBitmap = new Player(context);

        // MediaPlayer.create returns prepared players, so start() can be called directly on each
        // roll and each animation step.
        diceRollSound = MediaPlayer.create(getContext(), R.raw.roll);
        playerMovement = MediaPlayer.create(getContext(), R.raw.tick);

        // Only entry 0 is filled below, with the saved human color, so a restored board draws one
        // human name plus the bot names.
        selectedPlayer = new String[4];
        // 15 columns by 15 rows, with two ints per cell for the pixel x and y. draw() fills it
        // once the view has a size.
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

        playingPlayers = new CircularList<>();
        playerNames = new CircularList<>();

        bluePawnCurrentPosition = new int[4];
        redPawnCurrentPosition = new int[4];
        yellowPawnCurrentPosition = new int[4];
        greenPawnCurrentPosition = new int[4];

        // The sound service is started here, again by resume() and on every pass of run(); pause()
        // and destroy() stop it.
        getContext().startService(new Intent(getContext(), SoundServices.class));

        // Colors follow the board clockwise from the human's corner: Blue bottom-left, Yellow
        // top-left, Red top-right, Green bottom-right. Two players sit in opposite corners, three
        // leave out the corner just before the human's, and four use all of them. The human's
        // color is always first. The switch on gameType calls String.equals, so a null type throws
        // here. An unknown type or color leaves playingPlayers empty.
        switch (gameType)
        {
            case "2 Player Comp":
                selectedPlayer[0] = res.getString(1);
                switch (selectedPlayer[0])
                {
                    case "Blue":
                        playerAgainstComp = "Blue";
                        playingPlayers.clear();
                        playingPlayers.add("Blue");
                        playingPlayers.add("Red");
                        break;
                    case "Red":
                        playerAgainstComp = "Red";
                        playingPlayers.clear();
                        playingPlayers.add("Red");
                        playingPlayers.add("Blue");
                        break;
                    case "Green":
                        playerAgainstComp = "Green";
                        playingPlayers.clear();
                        playingPlayers.add("Green");
                        playingPlayers.add("Yellow");
                        break;
                    case "Yellow":
                        playerAgainstComp = "Yellow";
                        playingPlayers.clear();
                        playingPlayers.add("Yellow");
                        playingPlayers.add("Green");
                        break;
                }
                break;

            // Three colors, with the corner just before the human's in clockwise order left out.
            // For example, a Red human plays Green and Blue, and Yellow sits out.
            case "3 Player Comp":
                selectedPlayer[0] = res.getString(1);
                switch (selectedPlayer[0])
                {
                    case "Blue":
                        playerAgainstComp = "Blue";
                        playingPlayers.clear();
                        playingPlayers.add("Blue");
                        playingPlayers.add("Yellow");
                        playingPlayers.add("Red");
                        break;
                    case "Red":
                        playerAgainstComp = "Red";
                        playingPlayers.clear();
                        playingPlayers.add("Red");
                        playingPlayers.add("Green");
                        playingPlayers.add("Blue");
                        break;
                    case "Green":
                        playerAgainstComp = "Green";
                        playingPlayers.clear();
                        playingPlayers.add("Green");
                        playingPlayers.add("Blue");
                        playingPlayers.add("Yellow");
                        break;
                    case "Yellow":
                        playerAgainstComp = "Yellow";
                        playingPlayers.clear();
                        playingPlayers.add("Yellow");
                        playingPlayers.add("Red");
                        playingPlayers.add("Green");
                        break;
                }
                break;

            // All four colors, clockwise from the human. For example, a Green human gives the
            // order Green, Blue, Yellow, Red.
            case "4 Player Comp":
                selectedPlayer[0] = res.getString(1);
                switch (selectedPlayer[0])
                {
                    case "Blue":
                        playerAgainstComp = "Blue";
                        playingPlayers.clear();
                        playingPlayers.add("Blue");
                        playingPlayers.add("Yellow");
                        playingPlayers.add("Red");
                        playingPlayers.add("Green");
                        break;
                    case "Red":
                        playerAgainstComp = "Red";
                        playingPlayers.clear();
                        playingPlayers.add("Red");
                        playingPlayers.add("Green");
                        playingPlayers.add("Blue");
                        playingPlayers.add("Yellow");
                        break;
                    case "Green":
                        playerAgainstComp = "Green";
                        playingPlayers.clear();
                        playingPlayers.add("Green");
                        playingPlayers.add("Blue");
                        playingPlayers.add("Yellow");
                        playingPlayers.add("Red");
                        break;
                    case "Yellow":
                        playerAgainstComp = "Yellow";
                        playingPlayers.clear();
                        playingPlayers.add("Yellow");
                        playingPlayers.add("Red");
                        playingPlayers.add("Green");
                        playingPlayers.add("Blue");
                        break;
                }
                break;
        }

        // The saved turn color is restored, and playerIndex with it.
        currentPlayerTurn = res.getString(38).intern();
        // The intern() call above returns the pooled String, which is the same object as the color
        // literals, so the == and != turn checks elsewhere match a restored turn. indexOf puts
        // playerIndex back at that color's place in the rebuilt order.
        playerIndex = playingPlayers.indexOf(currentPlayerTurn);
        // j steps by 2 because each pawn has two columns, its step and then its flag string. Pawn
        // i of blue uses columns 5+j and 6+j, yellow uses 13+j and 14+j, red 21+j and 22+j, and
        // green 29+j and 30+j. Example: red pawn 2 has j = 4, so its step is in column 25 and its
        // flags in column 26.
        for(int i=0, j=0; i<4; i++, j+=2)
        {
            //// INSTANTIATE OBJECTS
            bluePawn[i] = new Player(context);
            redPawn[i] = new Player(context);
            yellowPawn[i] = new Player(context);
            greenPawn[i] = new Player(context);

            //// SET COLORS
            bluePawn[i].setColor("Blue");
            redPawn[i].setColor("Red");
            yellowPawn[i].setColor("Yellow");
            greenPawn[i].setColor("Green");

            // Integer.valueOf throws NumberFormatException for a stored step that is not a decimal
            // number, so a damaged row stops the constructor here.
            bluePawnCurrentPosition[i] = Integer.valueOf(res.getString(j+5));
            yellowPawnCurrentPosition[i] = Integer.valueOf(res.getString(j+13));
            redPawnCurrentPosition[i] = Integer.valueOf(res.getString(j+21));
            greenPawnCurrentPosition[i] = Integer.valueOf(res.getString(j+29));


            /////////////////GET PAWN POSITION DATA ///////////////////////////////////
            switch (res.getString(j+6))
            {
                // The flag string has one character per flag, in the order home, base, active, as
                // destroy() writes it. "100" puts the pawn in its yard, "010" on the start cell
                // and "001" on the track. Any other string leaves the pawn's flags as the Player
                // object had them. The three switches that follow read the same format for the
                // other colors.
                case "100" :
                    bluePawn[i].setAtHome(true);
                    bluePawn[i].setAtBase(false);
                    bluePawn[i].setActive(false);
                    break;

                case "010" :
                    bluePawn[i].setAtHome(false);
                    bluePawn[i].setAtBase(true);
                    bluePawn[i].setActive(false);
                    break;

                case "001" :
                    bluePawn[i].setAtHome(false);
                    bluePawn[i].setAtBase(false);
                    bluePawn[i].setActive(true);
                    break;
            }

            switch (res.getString(j+14))
            {
                case "100" :
                    yellowPawn[i].setAtHome(true);
                    yellowPawn[i].setAtBase(false);
                    yellowPawn[i].setActive(false);
                    break;

                case "010" :
                    yellowPawn[i].setAtHome(false);
                    yellowPawn[i].setAtBase(true);
                    yellowPawn[i].setActive(false);
                    break;

                case "001" :
                    yellowPawn[i].setAtHome(false);
                    yellowPawn[i].setAtBase(false);
                    yellowPawn[i].setActive(true);
                    break;
            }

            switch (res.getString(j+22))
            {
                case "100" :
                    redPawn[i].setAtHome(true);
                    redPawn[i].setAtBase(false);
                    redPawn[i].setActive(false);
                    break;

                case "010" :
                    redPawn[i].setAtHome(false);
                    redPawn[i].setAtBase(true);
                    redPawn[i].setActive(false);
                    break;

                case "001" :
                    redPawn[i].setAtHome(false);
                    redPawn[i].setAtBase(false);
                    redPawn[i].setActive(true);
                    break;
            }

            switch (res.getString(j+30))
            {
                case "100" :
                    greenPawn[i].setAtHome(true);
                    greenPawn[i].setAtBase(false);
                    greenPawn[i].setActive(false);
                    break;

                case "010" :
                    greenPawn[i].setAtHome(false);
                    greenPawn[i].setAtBase(true);
                    greenPawn[i].setActive(false);
                    break;

                case "001" :
                    greenPawn[i].setAtHome(false);
                    greenPawn[i].setAtBase(false);
                    greenPawn[i].setActive(true);
                    break;
            }


            //////////////////////////////////////////////////////////////////////////////////////////

        }

        // Column 37 holds the saved face index, which is only used to draw the dice. moveByIndex
        // and diceRolled are not read from the row and keep their current values.
        currentDiceValue = Integer.valueOf(res.getString(37));
        res.close();

        // The cursor is closed before the delete. The delete result is only logged; a count of
        // zero is not treated as an error.
        Integer deletedRows = myDb.deleteDataBasedOnGameType(gameType);
        if(deletedRows > 0)
            Log.d("sqlite :","Deleted entry from db for" + gameType);
        myDb.close();

        // One Player per dice face. drawUpdate() asks diceBitmap[n] for the image of face n.
        for(int i=0; i<6; i++)
        {
            diceBitmap[i] = new Player(context);
        }

        // The layout sizes, ludoArray and the scaled images are left to draw(), because a view has
        // no size yet while its constructor runs.
        surfaceHolder = getHolder();
        paint = new Paint();
        paint_text = new Paint();
        paint_text1 = new Paint();

        // The maps start empty and are first filled by drawUpdate(). The hit test reads them,
        // which is one reason touches wait until drawRun is set.
        bitmapPlayerMapping = new HashMap<>();
        bitmapPositionMapping = new HashMap<>();
        playerPositionMapping = new HashMap <>();
    }
    ////////////////// ALTERNATE CONSTRUCTOR 2 /////////////////////////////////////////////////////////////////
    public BotLudoView(Context context, String gameType, String []sel_player)
    {
        // Starts a new game. sel_player gives the chosen colors, the turn order is built from
        // entry 0, and every pawn starts at step 0. The pawns' home, base and active flags are not
        // set here, so they keep the values Player gives them.
        super(context);

        // The new array is at once replaced by the caller's array, which is kept by reference.
        this.selectedPlayer = new String[4];

        this.gameType = gameType;
        this.selectedPlayer = sel_player;

        boardBitmap = new Player(context);
        backgroundBitmap = new Player(context);

        diceRollSound = MediaPlayer.create(getContext(), R.raw.roll);
        playerMovement = MediaPlayer.create(getContext(), R.raw.tick);

        ludoArray = new int[15][15][2];

        ///////////////ARRAY TO HOLD OBJECTS /////////////////////////
        diceBitmap = new Player[6];
        redPawn = new Player[4];
        yellowPawn = new Player[4];
        greenPawn = new Player[4];
        bluePawn = new Player[4];
        ////////////////////////////////////////////////////////////

        ////////////////////////////////////////////////////////////
        blue_img = new Bitmap[4];
        red_img = new Bitmap[4];
        yellow_img = new Bitmap[4];
        green_img = new Bitmap[4];
        dice_img = new Bitmap[6];
        ///////////////////////////////////////////////////////////

        playingPlayers = new CircularList<>();
        playerNames = new CircularList<>();

        bluePawnCurrentPosition = new int[4];
        redPawnCurrentPosition = new int[4];
        yellowPawnCurrentPosition = new int[4];
        greenPawnCurrentPosition = new int[4];

        getContext().startService(new Intent(getContext(), SoundServices.class));

        // For two or three players the color is first turned into a number (Blue 0, Yellow 1, Red
        // 2, Green 3, anything else -1), and the list is chosen from that number. The resulting
        // lists are the same as in the restoring constructor. With -1 no case matches, and
        // playingPlayers stays empty.
        switch (gameType)
        {
            case "2 Player Comp":
                int comp;
                switch (selectedPlayer[0])
                {
                    case "Blue":
                        comp = 0;
                        break;
                    case "Yellow":
                        comp = 1;
                        break;
                    case "Red" :
                        comp = 2;
                        break;
                    case "Green" :
                        comp = 3;
                        break;
                    default:
                        comp = -1;
                }

                switch (comp)
                {
                    case 0:
                        playerAgainstComp = "Blue";
                        playingPlayers.clear();
                        playingPlayers.add("Blue");
                        playingPlayers.add("Red");
                        break;
                    case 1:
                        playerAgainstComp = "Yellow";
                        playingPlayers.clear();
                        playingPlayers.add("Yellow");
                        playingPlayers.add("Green");
                        break;
                    case 2:
                        playerAgainstComp = "Red";
                        playingPlayers.clear();
                        playingPlayers.add("Red");
                        playingPlayers.add("Blue");
                        break;
                    case 3:
                        playerAgainstComp = "Green";
                        playingPlayers.clear();
                        playingPlayers.add("Green");
                        playingPlayers.add("Yellow");
                        break;
                }
                break;

            case "3 Player Comp":
                switch (selectedPlayer[0])
                {
                    case "Blue":
                        comp = 0;
                        break;
                    case "Yellow":
                        comp = 1;
                        break;
                    case "Red" :
                        comp = 2;
                        break;
                    case "Green" :
                        comp = 3;
                        break;
                    default:
                        comp = -1;
                }

                switch (comp)
                {
                    case 0:
                        //////////// SET PLAYING PLAYERS AS THEIR COLORS////
                        playerAgainstComp = "Blue";
                        playingPlayers.clear();
                        playingPlayers.add("Blue");
                        playingPlayers.add("Yellow");
                        playingPlayers.add("Red");
                        break;
                    case 1:
                        //////////// SET PLAYING PLAYERS AS THEIR COLORS////
                        playerAgainstComp = "Yellow";
                        playingPlayers.clear();
                        playingPlayers.add("Yellow");
                        playingPlayers.add("Red");
                        playingPlayers.add("Green");
                        break;
                    case 2 :
                        //////////// SET PLAYING PLAYERS AS THEIR COLORS////
                        playerAgainstComp = "Red";
                        playingPlayers.clear();
                        playingPlayers.add("Red");
                        playingPlayers.add("Green");
                        playingPlayers.add("Blue");
                        break;

                    case 3:
                        //////////// SET PLAYING PLAYERS AS THEIR COLORS////
                        playerAgainstComp = "Green";
                        playingPlayers.clear();
                        playingPlayers.add("Green");
                        playingPlayers.add("Blue");
                        playingPlayers.add("Yellow");
                        break;
                }
                break;

            case "4 Player Comp":

                //////////// SET PLAYING PLAYERS AS THEIR COLORS////
                switch (selectedPlayer[0])
                {
                    case "Blue":
                        playerAgainstComp = "Blue";
                        playingPlayers.clear();
                        playingPlayers.add("Blue");
                        playingPlayers.add("Yellow");
                        playingPlayers.add("Red");
                        playingPlayers.add("Green");
                        break;
                    case "Red":
                        playerAgainstComp = "Red";
                        playingPlayers.clear();
                        playingPlayers.add("Red");
                        playingPlayers.add("Green");
                        playingPlayers.add("Blue");
                        playingPlayers.add("Yellow");
                        break;
                    case "Green":
                        playerAgainstComp = "Green";
                        playingPlayers.clear();
                        playingPlayers.add("Green");
                        playingPlayers.add("Blue");
                        playingPlayers.add("Yellow");
                        playingPlayers.add("Red");
                        break;
                    case "Yellow":
                        playerAgainstComp = "Yellow";
                        playingPlayers.clear();
                        playingPlayers.add("Yellow");
                        playingPlayers.add("Red");
                        playingPlayers.add("Green");
                        playingPlayers.add("Blue");
                        break;
                }
                break;
        }
        // playerIndex is not reset here, so a new game starts at whatever index is left; destroy()
        // sets it to 0, which makes the human's color move first. playerRankInt, on the other
        // hand, restarts at 0.
        currentPlayerTurn = playingPlayers.get(playerIndex);
        playerRankInt = 0;

        // create all pawns at their starting position
        for(int i=0; i<4; i++)
        {
            //// INSTANTIATE OBJECTS
            bluePawn[i] = new Player(context);
            redPawn[i] = new Player(context);
            yellowPawn[i] = new Player(context);
            greenPawn[i] = new Player(context);

            //// SET COLORS
            bluePawn[i].setColor("Blue");
            redPawn[i].setColor("Red");
            yellowPawn[i].setColor("Yellow");
            greenPawn[i].setColor("Green");

            // All four colors are created and kept at step 0 even when fewer play. drawUpdate
            // draws them and the overlap and kill checks look at them too.
            bluePawnCurrentPosition[i] = 0;
            redPawnCurrentPosition[i] = 0;
            yellowPawnCurrentPosition[i] = 0;
            greenPawnCurrentPosition[i] = 0;
            /////////////////////////////////////
        }

        for(int i=0; i<6; i++)
        {
            //// INSTANTIATE DICE BITMAP
            diceBitmap[i] = new Player(context);
        }

        // The maps and paints are created the same way as in the restoring constructor, and are
        // only filled by the first frame.
        surfaceHolder = getHolder();
        paint = new Paint();
        paint_text = new Paint();
        paint_text1 = new Paint();

        bitmapPlayerMapping = new HashMap<>();
        bitmapPositionMapping = new HashMap<>();
        playerPositionMapping = new HashMap <>();

    }

    /**
     * Body of ludoThread. On every pass it calls draw() and restarts the sound service, with no
     * pause between passes, until pause() clears playing. After the first frame draw() does no
     * further work, so later repaints come only from the drawUpdate() calls in game code.
     */
    @Override
    public void run() {
        while (playing)
        {
            // all game actions...
            this.draw();
            getContext().startService(new Intent(getContext(), SoundServices.class));
        }
    }

    /**
     * Lays out the board and draws it the first time the surface is valid. Later calls return
     * without doing anything, because drawRun stays true until destroy() resets it.
     */
    private void draw() {
        ////// PROCESS ALL PAINTING METHODS TO DRAW ON SCREEN/////
        if(!surfaceHolder.getSurface().isValid())
            return; // surface not ready yet
        else{
            if(!drawRun)
            {
                // The board is a square as wide as the view and centered vertically. Example: a
                // 1080 by 1920 view gives board_Top 420 and board_Bottom 1500.
                board_Top = (getHeight()/2) - getWidth()/2;
                board_Bottom = (getHeight()/2) + getWidth()/2;

                // With width 1080, unit is 36, pawnRadius is 32 (324 / 10 in integer division),
                // pawnDiameter is 64 and box is 72, so 15 cells fill the width exactly. Widths
                // that are not multiples of 30 lose up to 29 pixels on the right.
                unit = getWidth()/30; // small unit to derive variables
                pawnRadius = (unit*9)/10;
                pawnDiameter = pawnRadius * 2;
                box = unit*2; // root box length & breadth double of small unit

                ////// INITIALIZE ARRAY TO HOLD ACTIVE AREA OF LUDO......
                for(int i=0; i<15; i++)
                {
                    for(int j=0; j<15; j++)
                    {
                        // Cell centers: column i is at x = box*i + unit and row j at y = board_Top
                        // + box*j + unit. With box 72, unit 36 and board_Top 420, cell (7, 7)
                        // lands at (540, 960), the middle of a 1080 by 1920 view.
                        ludoArray[i][j][0] = box*i + unit;
                        ludoArray[i][j][1] = board_Top + box*j + unit;
                    }
                }

                /////// INSTANTIATE ALL PLAYERS....
                for(int index=0; index<4; index++)
                {
                    // Places each pawn from its stored flags and step, which is what makes a
                    // restored game appear as it was saved. It reads ludoArray, so it has to
                    // follow the loop above.
                    getXYPosition(bluePawnCurrentPosition[index], bluePawn[index], index);
                    getXYPosition(yellowPawnCurrentPosition[index], yellowPawn[index], index);
                    getXYPosition(redPawnCurrentPosition[index], redPawn[index], index);
                    getXYPosition(greenPawnCurrentPosition[index], greenPawn[index], index);
                }

                //////////////// INSTANTIATE ALL AREAS & BITMAPS......
                ludoArea = new Rect(0, board_Top, getWidth(), board_Bottom);
                // The dice is a three-by-three-cell square below the board, over columns 6 to 8.
                // With box 72 and board_Top 420 it covers x 432 to 648 and y 1500 to 1716.
                // processDice tests the same bounds.
                diceArea = new Rect(box*6, board_Top + box*15, box*9, board_Top + box*18);

                //////// SCALE ALL BITMAPS SIZE....
                for(int i=0; i<4; i++)
                {
                    // Scaled once to pawn size. These images are what bitmapPlayerMapping and
                    // clickOnPlayerBitmap look pawns up by; painting uses fresh copies.
                    blue_img[i] = Bitmap.createScaledBitmap(bluePawn[i].getBitmapBlue(), pawnDiameter, pawnDiameter, false);
                    red_img[i] = Bitmap.createScaledBitmap(redPawn[i].getBitmapRed(), pawnDiameter, pawnDiameter, false);
                    green_img[i] = Bitmap.createScaledBitmap(greenPawn[i].getBitmapGreen(), pawnDiameter, pawnDiameter, false);
                    yellow_img[i] = Bitmap.createScaledBitmap(yellowPawn[i].getBitmapYellow(), pawnDiameter, pawnDiameter, false);
                }

                // drawRun is set only after this first frame, so touches stay ignored until the
                // board is drawn and the lookup maps are filled.
                drawUpdate();
                drawRun = true;
            }
        }
    }

    /**
     * Pauses the calling thread for 17 ms, about one frame at 60 frames per second. Thread.sleep
     * is static, so the ludoThread reference does not choose which thread sleeps.
     */
    private void control() {
        try
        {
            ludoThread.sleep(17);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }



    /**
     * Stops the render loop and waits for ludoThread to leave run(), then stops the sound service.
     * An interrupt while waiting is ignored. A resume() must come first, since ludoThread is null
     * until then.
     */
    public void pause()
    {
        playing = false;
        try {
            ludoThread.join();
        } catch (InterruptedException e) {

        }
        getContext().stopService(new Intent(getContext(), SoundServices.class));
    }

    /**
     * Starts a new render thread on every call. The previous thread reference is simply dropped,
     * so pause() has to run in between, or two threads would run draw() at once.
     */
    public void resume()
    {
        playing = true;
        ludoThread = null; // flush old thread
        ludoThread = new Thread(this); //
        ludoThread.start();

        getContext().startService(new Intent(getContext(), SoundServices.class));
    }

    /**
     * Saves the game as a new database row, then clears the static state so a later view starts
     * clean. Each pawn is stored as its step number and a three-character flag string (home, base,
     * active), which the restoring constructor reads back. Call pause() first: the state the
     * render thread uses is set to null here.
     */
    public void destroy()
    {
        getContext().stopService(new Intent(getContext(), SoundServices.class));

        // add row in db...
        ContentValues contentValues = new ContentValues();

        // The game type keys the row that the restoring constructor later looks up and deletes.
        contentValues.put("gametype", this.gameType);

        switch (this.gameType) {
            case "2 Player Comp":
            case "3 Player Comp":
            case "4 Player Comp":
                // Only the human color is stored; the restoring constructor rebuilds the bot
                // colors and the turn order from it.
                contentValues.put("p1color", this.selectedPlayer[0]);
                break;
        }

        ////////////////// Blue Color Positions...//////////////////////////////////
        contentValues.put("bp1pos", String.valueOf(this.bluePawnCurrentPosition[0]));
        // Example: a pawn on the track stores "001" and one on the start cell stores "010". A pawn
        // with all three flags false stores "000", which the restoring constructor does not
        // recognise.
        contentValues.put("bp1hba", (this.bluePawn[0].isAtHome() ? "1" : "0") +
                (this.bluePawn[0].isAtBase()?"1":"0") +
                (this.bluePawn[0].isActive()?"1":"0"));

        contentValues.put("bp2pos", String.valueOf(this.bluePawnCurrentPosition[1]));
        contentValues.put("bp2hba", (this.bluePawn[1].isAtHome() ? "1" : "0") +
                (this.bluePawn[1].isAtBase()?"1":"0") +
                (this.bluePawn[1].isActive()?"1":"0"));

        contentValues.put("bp3pos", String.valueOf(this.bluePawnCurrentPosition[2]));
        contentValues.put("bp3hba", (this.bluePawn[2].isAtHome() ? "1" : "0") +
                (this.bluePawn[2].isAtBase()?"1":"0") +
                (this.bluePawn[2].isActive()?"1":"0"));


        contentValues.put("bp4pos", String.valueOf(this.bluePawnCurrentPosition[3]));
        contentValues.put("bp4hba", (this.bluePawn[3].isAtHome() ? "1" : "0") +
                (this.bluePawn[3].isAtBase()?"1":"0") +
                (this.bluePawn[3].isActive()?"1":"0"));
        ////////////////////////////////////////////////////////////////////////////

        ///////////////// Yellow Color Positions ///////////////////////////////////
        contentValues.put("yp1pos", String.valueOf(this.yellowPawnCurrentPosition[0]));
        contentValues.put("yp1hba", (this.yellowPawn[0].isAtHome() ? "1" : "0") +
                (this.yellowPawn[0].isAtBase()?"1":"0") +
                (this.yellowPawn[0].isActive()?"1":"0"));

        contentValues.put("yp2pos", String.valueOf(this.yellowPawnCurrentPosition[1]));
        contentValues.put("yp2hba", (this.yellowPawn[1].isAtHome() ? "1" : "0") +
                (this.yellowPawn[1].isAtBase()?"1":"0") +
                (this.yellowPawn[1].isActive()?"1":"0"));

        contentValues.put("yp3pos", String.valueOf(this.yellowPawnCurrentPosition[2]));
        contentValues.put("yp3hba", (this.yellowPawn[2].isAtHome() ? "1" : "0") +
                (this.yellowPawn[2].isAtBase()?"1":"0") +
                (this.yellowPawn[2].isActive()?"1":"0"));

        contentValues.put("yp4pos", String.valueOf(this.yellowPawnCurrentPosition[3]));
        contentValues.put("yp4hba", (this.yellowPawn[3].isAtHome() ? "1" : "0") +
                (this.yellowPawn[3].isAtBase()?"1":"0") +
                (this.yellowPawn[3].isActive()?"1":"0"));
        //////////////////////////////////////////////////////////////////

        ///////////////////// Red Color Positions ///////////////////////////
        contentValues.put("rp1pos", String.valueOf(this.redPawnCurrentPosition[0]));
        contentValues.put("rp1hba", (this.redPawn[0].isAtHome() ? "1" : "0") +
                (this.redPawn[0].isAtBase()?"1":"0") +
                (this.redPawn[0].isActive()?"1":"0"));

        contentValues.put("rp2pos", String.valueOf(this.redPawnCurrentPosition[1]));
        contentValues.put("rp2hba", (this.redPawn[1].isAtHome() ? "1" : "0") +
                (this.redPawn[1].isAtBase()?"1":"0") +
                (this.redPawn[1].isActive()?"1":"0"));

        contentValues.put("rp3pos", String.valueOf(this.redPawnCurrentPosition[2]));
        contentValues.put("rp3hba", (this.redPawn[2].isAtHome() ? "1" : "0") +
                (this.redPawn[2].isAtBase()?"1":"0") +
                (this.redPawn[2].isActive()?"1":"0"));

        contentValues.put("rp4pos", String.valueOf(this.redPawnCurrentPosition[3]));
        contentValues.put("rp4hba", (this.redPawn[3].isAtHome() ? "1" : "0") +
                (this.redPawn[3].isAtBase()?"1":"0") +
                (this.redPawn[3].isActive()?"1":"0"));
        ////////////////////////////////////////////////////////////////////


        ///////////////////////// Green Color Positions //////////////////////////
        contentValues.put("gp1pos", String.valueOf(this.greenPawnCurrentPosition[0]));
        contentValues.put("gp1hba", (this.greenPawn[0].isAtHome() ? "1" : "0") +
                (this.greenPawn[0].isAtBase()?"1":"0") +
                (this.greenPawn[0].isActive()?"1":"0"));

        contentValues.put("gp2pos", String.valueOf(this.greenPawnCurrentPosition[1]));
        contentValues.put("gp2hba", (this.greenPawn[1].isAtHome() ? "1" : "0") +
                (this.greenPawn[1].isAtBase()?"1":"0") +
                (this.greenPawn[1].isActive()?"1":"0"));

        contentValues.put("gp3pos", String.valueOf(this.greenPawnCurrentPosition[2]));
        contentValues.put("gp3hba", (this.greenPawn[2].isAtHome() ? "1" : "0") +
                (this.greenPawn[2].isAtBase()?"1":"0") +
                (this.greenPawn[2].isActive()?"1":"0"));

        contentValues.put("gp4pos", String.valueOf(this.greenPawnCurrentPosition[3]));
        contentValues.put("gp4hba", (this.greenPawn[3].isAtHome() ? "1" : "0") +
                (this.greenPawn[3].isAtBase()?"1":"0") +
                (this.greenPawn[3].isActive()?"1":"0"));

        ////////////////////////////////////////////////////////////////////////////////

        ////////////////SAVE CURRENT DICE VALUE & CURRENT TURN.......
        contentValues.put("dicevalue", String.valueOf(currentDiceValue));
        // The turn is stored as text. On restore it is interned, so the reference comparisons
        // against the color literals still hold. The face index is stored, but the pending-roll
        // flag is not.
        contentValues.put("currentplayerturn", currentPlayerTurn);

        DatabaseHelper myDb = new DatabaseHelper(getContext());
        myDb.insertData(contentValues);

        // Only the reference is dropped; this does not stop a running thread.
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

        // Resetting drawRun makes the next draw() recompute the layout and rescale the images for
        // the next surface.
        drawRun = false;

        blue_img = null;
        red_img = null;
        yellow_img = null;
        green_img = null;
        dice_img = null;

        currentDiceValue = 0;

        // The lists are emptied rather than set to null, and the constructors replace them with
        // new ones anyway.
        playingPlayers.clear();
        playerNames.clear();
        playerIndex = 0;

        currentPlayerTurn = null;
        playerAgainstComp = null;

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

        this.gameType = null;
        selectedPlayer = null;

    }

    /**
     * Repaints the whole frame on the calling thread: background, board, dice, names, title, turn
     * line, all sixteen pawns and the turn marker. It also refills the lookup maps, so hit tests
     * see pawns as they stood at the last repaint. The touch task, the move animations and the
     * dice loop all call it. draw() must have run first, because this method uses the layout sizes
     * and scaled images.
     */
    public void drawUpdate()
    {
        Log.e("success message : ", "draw update getting executed");
        ////// PROCESS ALL PAINTING METHODS TO DRAW ON SCREEN/////

        canvas = surfaceHolder.lockCanvas();
        // The background is drawn unscaled at the top-left corner and covers whatever the previous
        // frame left on the surface.
        canvas.drawBitmap(backgroundBitmap.getBackgroundBitmap(), (float) 0, (float)0, null);

        paint.setFilterBitmap(true);
        // Name text is six tenths of a cell high; with box 72 that is 43 pixels after integer
        // division.
        paint_text.setTextSize((box*6)/10);
        paint_text.setColor(Color.WHITE);

        // The board image is scaled to 15 cells on every frame and then stretched into ludoArea.
        canvas.drawBitmap(Bitmap.createScaledBitmap(boardBitmap.getBoardBitmap(),box*15, box*15, false), null, ludoArea, paint);

        // currentDiceValue picks both the face image and its slot, so during a roll each repaint
        // shows the latest random face.
        dice_img[currentDiceValue] = Bitmap.createScaledBitmap(diceBitmap[currentDiceValue].getDiceBitmap(currentDiceValue), box*3, box*3, false);
        canvas.drawBitmap(dice_img[currentDiceValue], null, diceArea, paint);


        //////////////// FILL PLAYER DETAILS ON BOARD
        playerNames.clear();
        // Names are placed in the yard corners: x at 4 or 22 units, y at 2 or 20 units below
        // board_Top, lifted a third of a unit. The human name goes in its own corner and bot names
        // follow clockwise, which keeps playerNames in the same order as playingPlayers.
        for(int i=0; i<4; i++)
        {
            if(selectedPlayer != null && selectedPlayer[i] != null) {
                switch (selectedPlayer[i]) {
                    case "Blue":
                        canvas.drawText(Constants.PLAYER[i], unit * 4, board_Top + (unit*20)-(unit/3), paint_text);
                        playerNames.add(Constants.PLAYER[i]);

                        // The layout follows playingPlayers.size(), so once a finished color
                        // leaves the list the next frame uses the layout for one color fewer.
                        switch (playingPlayers.size())
                        {
                            case 2 :
                                canvas.drawText(Constants.BOT[0], unit * 22, board_Top + unit * 2 -(unit/3), paint_text);
                                playerNames.add(Constants.BOT[0]);
                                break;

                            case 3 :
                                canvas.drawText(Constants.BOT[0], unit * 4, board_Top + unit * 2 -(unit/3), paint_text);
                                canvas.drawText(Constants.BOT[1], unit * 22, board_Top + unit * 2 -(unit/3), paint_text);
                                playerNames.add(Constants.BOT[0]);
                                playerNames.add(Constants.BOT[1]);
                                break;

                            case 4 :
                                canvas.drawText(Constants.BOT[0], unit * 4, board_Top + unit * 2 -(unit/3), paint_text);
                                canvas.drawText(Constants.BOT[1], unit * 22, board_Top + unit * 2 -(unit/3), paint_text);
                                canvas.drawText(Constants.BOT[2], unit * 22, board_Top + (unit*20)-(unit/3), paint_text);
                                playerNames.add(Constants.BOT[0]);
                                playerNames.add(Constants.BOT[1]);
                                playerNames.add(Constants.BOT[2]);
                                break;
                        }
                        break;

                    case "Yellow":
                        canvas.drawText(Constants.PLAYER[i], unit * 4, board_Top + unit * 2 -(unit/3), paint_text);
                        playerNames.add(Constants.PLAYER[i]);

                        switch (playingPlayers.size())
                        {
                            case 2 :
                                canvas.drawText(Constants.BOT[0], unit * 22, board_Top + (unit*20) -(unit/3), paint_text);
                                playerNames.add(Constants.BOT[0]);
                                break;

                            case 3 :
                                canvas.drawText(Constants.BOT[0], unit * 22, board_Top + unit * 2 -(unit/3), paint_text);
                                canvas.drawText(Constants.BOT[1], unit * 22, board_Top + (unit*20) -(unit/3), paint_text);
                                playerNames.add(Constants.BOT[0]);
                                playerNames.add(Constants.BOT[1]);
                                break;

                            case 4 :
                                canvas.drawText(Constants.BOT[0], unit * 22, board_Top + unit * 2 -(unit/3), paint_text);
                                canvas.drawText(Constants.BOT[1], unit * 22, board_Top + (unit*20) -(unit/3), paint_text);
                                canvas.drawText(Constants.BOT[2], unit * 4, board_Top + (unit*20) -(unit/3), paint_text);
                                playerNames.add(Constants.BOT[0]);
                                playerNames.add(Constants.BOT[1]);
                                playerNames.add(Constants.BOT[2]);
                                break;
                        }
                        break;

                    case "Red":
                        canvas.drawText(Constants.PLAYER[i], unit * 22, board_Top + unit * 2 -(unit/3), paint_text);
                        playerNames.add(Constants.PLAYER[i]);

                        switch (playingPlayers.size())
                        {
                            case 2 :
                                canvas.drawText(Constants.BOT[0], unit * 4, board_Top + (unit*20) -(unit/3), paint_text);
                                playerNames.add(Constants.BOT[0]);
                                break;

                            case 3 :
                                canvas.drawText(Constants.BOT[0], unit * 22, board_Top + (unit*20) -(unit/3), paint_text);
                                canvas.drawText(Constants.BOT[1], unit * 4, board_Top + (unit*20) -(unit/3), paint_text);
                                playerNames.add(Constants.BOT[0]);
                                playerNames.add(Constants.BOT[1]);
                                break;

                            case 4 :
                                canvas.drawText(Constants.BOT[0], unit * 22, board_Top + (unit*20) -(unit/3), paint_text);
                                canvas.drawText(Constants.BOT[1], unit * 4, board_Top + (unit*20) -(unit/3), paint_text);
                                canvas.drawText(Constants.BOT[2], unit * 4, board_Top + unit * 2 -(unit/3), paint_text);
                                playerNames.add(Constants.BOT[0]);
                                playerNames.add(Constants.BOT[1]);
                                playerNames.add(Constants.BOT[2]);
                                break;
                        }
                        break;

                    case "Green":
                        canvas.drawText(Constants.PLAYER[i], unit * 22, board_Top + (unit*20) -(unit/3), paint_text);
                        playerNames.add(Constants.PLAYER[i]);

                        switch (playingPlayers.size())
                        {
                            case 2 :
                                canvas.drawText(Constants.BOT[0], unit * 4, board_Top + unit * 2 -(unit/3), paint_text);
                                playerNames.add(Constants.BOT[0]);
                                break;

                            case 3 :
                                canvas.drawText(Constants.BOT[0], unit * 4, board_Top + (unit*20) -(unit/3), paint_text);
                                canvas.drawText(Constants.BOT[1], unit * 4, board_Top + unit * 2 -(unit/3), paint_text);
                                playerNames.add(Constants.BOT[0]);
                                playerNames.add(Constants.BOT[1]);
                                break;

                            case 4 :
                                canvas.drawText(Constants.BOT[0], unit * 4, board_Top + (unit*20) -(unit/3), paint_text);
                                canvas.drawText(Constants.BOT[1], unit * 4, board_Top + unit * 2 -(unit/3), paint_text);
                                canvas.drawText(Constants.BOT[2], unit * 22, board_Top + unit * 2 -(unit/3), paint_text);
                                playerNames.add(Constants.BOT[0]);
                                playerNames.add(Constants.BOT[1]);
                                playerNames.add(Constants.BOT[2]);
                                break;
                        }
                        break;
                }
            }
        }

        ///////////////// DRAW GAME TYPE ON TOP.........
        paint_text1.setTextSize((box*10)/10);
        paint_text1.setColor(Color.WHITE);
        paint_text1.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        // gameType becomes null only through destroy(); both constructors need it non-null, since
        // they switch on it.
        if (gameType !=null)
            canvas.drawText("Game Type: " + gameType, box*2, board_Top-((box*7)/2), paint_text1);
        else
            canvas.drawText("Guest Board", box*4, board_Top-((box*7)/2), paint_text1);


        /////// DRAW CURRENT PLAYER'S NAME ON TOP OF BOARD.../////////////
        canvas.drawText(currentPlayerTurn + " is Playing...", box*4, board_Top-(box*2), paint_text1);
        ///////////////////////////////////////////////////////////////////

        for(int i=0; i<4; i++)
        {
            // The maps are refilled on every frame, and put replaces the old entry for the same
            // key. As the image keys stay the same objects, the image-keyed maps hold sixteen
            // entries.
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

        //// DRAW PLAYERS ON BOARD......
        for(int i=0; i<=3; i++)
        {
            ///// check whether another pawn shares this square, if yes, draw pawn in a special manner....
            if(pawnOverlap(Constants.bluePawnArray[bluePawnCurrentPosition[i]][0], Constants.bluePawnArray[bluePawnCurrentPosition[i]][1], bitmapPlayerMapping.get(blue_img[i])))
            {
                ///// CHECK IF ANY PAWN OF SAME PLAYER EXIST ....///////
                if(pawnOverlapSelf(Constants.bluePawnArray[bluePawnCurrentPosition[i]][0], Constants.bluePawnArray[bluePawnCurrentPosition[i]][1], bitmapPlayerMapping.get(blue_img[i])))
                {
                    // CHECK IF ANY PAWN OF ANOTHER PLAYER EXISTS AT THE CURRENT POSITION....
                    //IF EXISTS... HANDLE IN A SPECIAL WAY.
                    if(pawnOverlapOther(Constants.bluePawnArray[bluePawnCurrentPosition[i]][0], Constants.bluePawnArray[bluePawnCurrentPosition[i]][1], bitmapPlayerMapping.get(blue_img[i])))
                    {
                        // Overlap checks compare grid cells from the path tables, not pixels.
                        // Where pawns share a cell, pawn i is moved right by box*i/8 if a pawn of
                        // its own color is there. Each color also has its own upward shift when
                        // another color is there: none for blue, box/8 for yellow, 2*box/8 for red
                        // and 3*box/8 for green. Example with box 72: green pawn 2 on a cell
                        // shared with both is drawn 18 pixels right and 27 up.
                        canvas.drawBitmap(Bitmap.createScaledBitmap(bluePawn[i].getBitmapBlue(), pawnDiameter, pawnDiameter, false), bluePawn[i].getX()-pawnRadius+(box*i/8), bluePawn[i].getY()-pawnRadius, paint);
                    }
                    else
                    {
                        // Blue has no upward shift, so both same-color cases draw it the same way.
                        canvas.drawBitmap(Bitmap.createScaledBitmap(bluePawn[i].getBitmapBlue(), pawnDiameter, pawnDiameter, false), bluePawn[i].getX()-pawnRadius+(box*i/8), bluePawn[i].getY()-pawnRadius, paint);
                    }
                }
                else
                {
                    // Only other colors share the cell; blue keeps its centered place, while the
                    // other colors move upward by their own shift.
                    canvas.drawBitmap(Bitmap.createScaledBitmap(bluePawn[i].getBitmapBlue(), pawnDiameter, pawnDiameter, false), bluePawn[i].getX()-pawnRadius, bluePawn[i].getY()-pawnRadius, paint);
                }

            }
            else
            {
                // No other pawn outside its yard shares the cell, or this pawn is in its yard, so
                // it is drawn centered on its position.
                canvas.drawBitmap(Bitmap.createScaledBitmap(bluePawn[i].getBitmapBlue(), pawnDiameter, pawnDiameter, false), bluePawn[i].getX()-pawnRadius, bluePawn[i].getY()-pawnRadius, paint);
            }


            ///// check whether another pawn shares this square, if yes, draw pawn in a special manner....
            if(pawnOverlap(Constants.yellowPawnArray[yellowPawnCurrentPosition[i]][0], Constants.yellowPawnArray[yellowPawnCurrentPosition[i]][1], bitmapPlayerMapping.get(yellow_img[i])))
            {
                ///// CHECK IF ANY PAWN OF SAME PLAYER EXIST ....///////
                if(pawnOverlapSelf(Constants.yellowPawnArray[yellowPawnCurrentPosition[i]][0], Constants.yellowPawnArray[yellowPawnCurrentPosition[i]][1], bitmapPlayerMapping.get(yellow_img[i])))
                {
                    // CHECK IF ANY PAWN OF ANOTHER PLAYER EXISTS AT THE CURRENT POSITION....
                    //IF EXISTS... HANDLE IN A SPECIAL WAY.
                    if(pawnOverlapOther(Constants.yellowPawnArray[yellowPawnCurrentPosition[i]][0], Constants.yellowPawnArray[yellowPawnCurrentPosition[i]][1], bitmapPlayerMapping.get(yellow_img[i])))
                    {
                        // Yellow with pawns of both kinds on its cell: shifted right by its index
                        // and up by box/8.
                        canvas.drawBitmap(Bitmap.createScaledBitmap(yellowPawn[i].getBitmapYellow(), pawnDiameter, pawnDiameter, false), yellowPawn[i].getX()-pawnRadius+(box*i/8), yellowPawn[i].getY()-pawnRadius-(box/8), paint);
                    }
                    else
                    {
                        canvas.drawBitmap(Bitmap.createScaledBitmap(yellowPawn[i].getBitmapYellow(), pawnDiameter, pawnDiameter, false), yellowPawn[i].getX()-pawnRadius+(box*i/8), yellowPawn[i].getY()-pawnRadius, paint);
                    }
                }
                else
                {
                    // Only other colors share the cell: yellow moves up by box/8 with no sideways
                    // shift.
                    canvas.drawBitmap(Bitmap.createScaledBitmap(yellowPawn[i].getBitmapYellow(), pawnDiameter, pawnDiameter, false), yellowPawn[i].getX()-pawnRadius, yellowPawn[i].getY()-pawnRadius-(box/8), paint);
                }

            }
            else
            {
                canvas.drawBitmap(Bitmap.createScaledBitmap(yellowPawn[i].getBitmapYellow(), pawnDiameter, pawnDiameter, false), yellowPawn[i].getX()-pawnRadius, yellowPawn[i].getY()-pawnRadius, paint);
            }



            ///// check whether another pawn shares this square, if yes, draw pawn in a special manner....
            if(pawnOverlap(Constants.redPawnArray[redPawnCurrentPosition[i]][0], Constants.redPawnArray[redPawnCurrentPosition[i]][1], bitmapPlayerMapping.get(red_img[i])))
            {
                ///// CHECK IF ANY PAWN OF SAME PLAYER EXIST ....///////
                if(pawnOverlapSelf(Constants.redPawnArray[redPawnCurrentPosition[i]][0], Constants.redPawnArray[redPawnCurrentPosition[i]][1], bitmapPlayerMapping.get(red_img[i])))
                {
                    // CHECK IF ANY PAWN OF ANOTHER PLAYER EXISTS AT THE CURRENT POSITION....
                    //IF EXISTS... HANDLE IN A SPECIAL WAY.
                    if(pawnOverlapOther(Constants.redPawnArray[redPawnCurrentPosition[i]][0], Constants.redPawnArray[redPawnCurrentPosition[i]][1], bitmapPlayerMapping.get(red_img[i])))
                    {
                        // Red with pawns of both kinds on its cell: shifted right by its index and
                        // up by two eighths of a cell.
                        canvas.drawBitmap(Bitmap.createScaledBitmap(redPawn[i].getBitmapRed(), pawnDiameter, pawnDiameter, false), redPawn[i].getX()-pawnRadius+(box*i/8), redPawn[i].getY()-pawnRadius-((2*box)/8), paint);
                    }
                    else
                    {
                        canvas.drawBitmap(Bitmap.createScaledBitmap(redPawn[i].getBitmapRed(), pawnDiameter, pawnDiameter, false), redPawn[i].getX()-pawnRadius+(box*i/8), redPawn[i].getY()-pawnRadius, paint);
                    }
                }
                else
                {
                    canvas.drawBitmap(Bitmap.createScaledBitmap(redPawn[i].getBitmapRed(), pawnDiameter, pawnDiameter, false), redPawn[i].getX()-pawnRadius, redPawn[i].getY()-pawnRadius-((2*box)/8), paint);
                }
            }
            else
            {
                canvas.drawBitmap(Bitmap.createScaledBitmap(redPawn[i].getBitmapRed(), pawnDiameter, pawnDiameter, false), redPawn[i].getX()-pawnRadius, redPawn[i].getY()-pawnRadius, paint);
            }



            ///// check whether another pawn shares this square, if yes, draw pawn in a special manner....
            if(pawnOverlap(Constants.greenPawnArray[greenPawnCurrentPosition[i]][0], Constants.greenPawnArray[greenPawnCurrentPosition[i]][1], bitmapPlayerMapping.get(green_img[i])))
            {
                ///// CHECK IF ANY PAWN OF SAME PLAYER EXIST ....///////
                if(pawnOverlapSelf(Constants.greenPawnArray[greenPawnCurrentPosition[i]][0], Constants.greenPawnArray[greenPawnCurrentPosition[i]][1], bitmapPlayerMapping.get(green_img[i])))
                {
                    // CHECK IF ANY PAWN OF ANOTHER PLAYER EXISTS AT THE CURRENT POSITION....
                    //IF EXISTS... HANDLE IN A SPECIAL WAY.
                    if(pawnOverlapOther(Constants.greenPawnArray[greenPawnCurrentPosition[i]][0], Constants.greenPawnArray[greenPawnCurrentPosition[i]][1], bitmapPlayerMapping.get(green_img[i])))
                    {
                        // Green with pawns of both kinds on its cell: shifted right by its index
                        // and up by three eighths of a cell.
                        canvas.drawBitmap(Bitmap.createScaledBitmap(greenPawn[i].getBitmapGreen(), pawnDiameter, pawnDiameter, false), greenPawn[i].getX()-pawnRadius+(box*i/8), greenPawn[i].getY()-pawnRadius-((3*box)/8), paint);
                    }
                    else
                    {
                        canvas.drawBitmap(Bitmap.createScaledBitmap(greenPawn[i].getBitmapGreen(), pawnDiameter, pawnDiameter, false), greenPawn[i].getX()-pawnRadius+(box*i/8), greenPawn[i].getY()-pawnRadius, paint);
                    }
                }
                else
                {
                    canvas.drawBitmap(Bitmap.createScaledBitmap(greenPawn[i].getBitmapGreen(), pawnDiameter, pawnDiameter, false), greenPawn[i].getX()-pawnRadius, greenPawn[i].getY()-pawnRadius-((3*box)/8), paint);
                }
            }
            else
            {
                canvas.drawBitmap(Bitmap.createScaledBitmap(greenPawn[i].getBitmapGreen(), pawnDiameter, pawnDiameter, false), greenPawn[i].getX()-pawnRadius, greenPawn[i].getY()-pawnRadius, paint);
            }
        }

        // The turn marker is twice pawn size and sits beside the current color's corner: above the
        // board for Yellow and Red, below it for Blue and Green. Its x is 3 or 12 cells less twice
        // the pawn radius.
        switch (currentPlayerTurn)
        {
            case "Blue":
                canvas.drawBitmap(Bitmap.createScaledBitmap(bluePawn[0].getBitmapPlayerBlue(), 2*pawnDiameter, 2*pawnDiameter, false),(3*box)-(2*pawnRadius), (box + board_Bottom)-(2*pawnRadius), paint);
                break;
            case "Red":
                canvas.drawBitmap(Bitmap.createScaledBitmap(redPawn[0].getBitmapPlayerRed(), 2*pawnDiameter, 2*pawnDiameter, false),(12*box)-(2*pawnRadius), (board_Top - box)-(2*pawnRadius), paint);
                break;
            case "Yellow":
                canvas.drawBitmap(Bitmap.createScaledBitmap(yellowPawn[0].getBitmapPlayerYellow(), 2*pawnDiameter, 2*pawnDiameter, false), (3*box)-(2*pawnRadius), (board_Top - box)-(2*pawnRadius), paint);
                break;
            case "Green":
                canvas.drawBitmap(Bitmap.createScaledBitmap(greenPawn[0].getBitmapPlayerGreen(), 2*pawnDiameter, 2*pawnDiameter, false), (12*box)-(2*pawnRadius), (box + board_Bottom)-(2*pawnRadius), paint);
                break;
        }

        //// POST THE CANVAS TO THE SURFACE VIEW....
        surfaceHolder.unlockCanvasAndPost(canvas);
    }

    /**
     * Shows the rank message once per set finish_flag, clearing the flag first. The dialog is
     * built inside the Runnable posted to the main looper. A Timer dismisses it after 10
     * seconds and then cancels itself. The do-while body repeats only while playingPlayers is
     * null.
     */
    private void win_message() {

        if (finish_flag == true) {
            finish_flag = false;
            do {

                // playerRankInt is read when the posted Runnable runs on the main thread, not when
                // it is posted.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {


                        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
                        View promptsView = layoutInflater.inflate(R.layout.game_win_prompt, null);

                        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());

                        //Set promptsView to AlertDialog builder
                        alertDialogBuilder.setView(promptsView);

                        TextView playerRankMessage = promptsView.findViewById(R.id.playerRankMessage);
                        playerRankMessage.setText("Congratulations " + Constants.playerRank[playerRankInt]);
                        alertDialogBuilder.setCancelable(false);

                        final AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();

                        final Timer t = new Timer();
                        t.schedule(new TimerTask() {
                            public void run() {
                                // The TimerTask runs on the Timer's own thread, so the dismiss
                                // call is made from there, not from the main thread.
                                alertDialog.dismiss();
                                t.cancel();
                            }
                        }, 10000); // dismiss the dialog after 10 seconds

                    }
                });
            } while (playingPlayers == null);
        }
    }

    /**
     * Each touch after the first frame, while no earlier touch is being handled, is processed off
     * the UI thread by a new TouchEventSync, on a copy of the event, since the framework recycles
     * the event once this returns. Always returns true so the view keeps getting the rest of the
     * gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // onPostExecute recycles the copy made by MotionEvent.obtain, so this view never keeps the
        // framework's event.
        if(drawRun && !touchDisable)
            new BotLudoView.TouchEventSync(MotionEvent.obtain(event)).execute();

        return true;
    }

    /**
     * True while a TouchEventSync is doing its work: doInBackground sets it, and onPostExecute
     * clears it on the main thread. onTouchEvent starts no task while it is set, and a task
     * created just before it was set returns without doing anything.
     */
    private static boolean touchDisable = false;

    /**
     * Returns true when every pawn of the current color is on step 50 or later; the blue test and
     * the +6 tests of the other colors are the same condition. Callers use it on a 6 to keep the
     * turn for a new roll. Example: steps {50, 53, 56, 56} give true and {49, 56, 56, 56} give
     * false. An unknown color gives true.
     */
    private boolean pawnInFinishRange()
    {
        if(currentPlayerTurn.equals("Blue"))
        {
            for(int i=0; i<4; i++)
            {
                if(bluePawnCurrentPosition[i] < 50)
                    return false;
            }
        }
        else if(currentPlayerTurn.equals("Yellow"))
        {
            for(int i=0; i<4; i++)
            {
                if((yellowPawnCurrentPosition[i]+6)<56)
                    return false;
            }
        }
        else if(currentPlayerTurn.equals("Green"))
        {
            for(int i=0; i<4; i++)
            {
                if((greenPawnCurrentPosition[i]+6)<56)
                    return false;
            }
        }
        else if(currentPlayerTurn.equals("Red"))
        {
            for(int i=0; i<4; i++)
            {
                if((redPawnCurrentPosition[i]+6)<56)
                    return false;
            }
        }

        return true;
    }

    /**
     * Posts the rank dialog for the color that just finished to the main thread. PLAY AGAIN opens
     * MainActivity, and CANCEL only closes the dialog. The rank is read and then incremented
     * inside the posted Runnable, so the next finisher gets the next rank only after this dialog
     * has been shown.
     */
    private void gameFinish()
    {

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                LayoutInflater layoutInflater = LayoutInflater.from(getContext());
                View promptsView = layoutInflater.inflate(R.layout.game_win_prompt, null);

                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());

                //Set promptsView to AlertDialog builder
                alertDialogBuilder.setView(promptsView);

                TextView playerRankMessage = promptsView.findViewById(R.id.playerRankMessage);
                playerRankMessage.setText("Congratulations " + Constants.playerRank[playerRankInt]);

                alertDialogBuilder
                        .setCancelable(false)
                        .setPositiveButton("PLAY AGAIN",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent myIntent = new Intent(getContext(), MainActivity.class);
                                        getContext().startActivity(myIntent);
                                    }
                                })
                        .setNegativeButton("CANCEL",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });


                final AlertDialog alertDialog = alertDialogBuilder.create();
                // setCanceledOnTouchOutside(true) also makes the dialog cancelable, so a tap
                // outside closes it despite the earlier setCancelable(false).
                alertDialog.setCanceledOnTouchOutside(true);

                alertDialog.show();
                playerRankInt++;
            }
        });
    }

    /**
     * True only when all four pawns of the current color are on step 56. A pawn short of that, or
     * a color outside the four names, gives false. Both turn handlers call it again in their
     * turn-change tests after removing a finisher, and it still sees that color as current there.
     */
    private boolean checkForGameFinish()
    {
        if(currentPlayerTurn.equals("Blue"))
        {
            for(int i=0; i<4; i++)
            {
                if(bluePawnCurrentPosition[i] != 56)
                    return false;
            }
            return true;
        }
        else if(currentPlayerTurn.equals("Yellow"))
        {
            for(int i=0; i<4; i++)
            {
                if(yellowPawnCurrentPosition[i] != 56)
                    return false;
            }
            return true;
        }
        else if(currentPlayerTurn.equals("Green"))
        {
            for(int i=0; i<4; i++)
            {
                if(greenPawnCurrentPosition[i] != 56)
                    return false;
            }
            return true;
        }
        else if(currentPlayerTurn.equals("Red"))
        {
            for(int i=0; i<4; i++)
            {
                if(redPawnCurrentPosition[i] != 56)
                    return false;
            }
            return true;
        }

        return false;
    }

    /**
     * One bot step; the touch task calls it repeatedly until the turn returns to the human. With
     * no roll pending, it rolls and then either passes the turn when no pawn can use the roll,
     * keeps the turn for a new roll on a 6 when every pawn is on step 50 or later, or leaves the
     * roll pending. With a roll pending, it moves a pawn by autoProcessPawn's rules, removes the
     * color if it has finished, and decides who plays next.
     */
    public void completeCompProcess()
    {
        if(!BotLudoView.diceRolled)
        {
            // autoProcessDice does nothing on the human's turn and leaves diceRolled false, so
            // neither branch below applies in that case.
            autoProcessDice();
            // Passes the turn when a roll other than 6 fits no pawn outside its yard, or when a 6
            // fits no pawn at all. Example: a roll of 3 with every pawn at home makes
            // isAnyPawnActive false, so the turn passes. A roll of 6 with steps {52, 54, 56, 56}
            // makes allAtFinalPos true.
            if((Constants.diceArray[moveByIndex] != 6 && !isAnyPawnActive() && BotLudoView.diceRolled) || (allAtFinalPos(BotLudoView.currentPlayerTurn) && BotLudoView.diceRolled && Constants.diceArray[moveByIndex] == 6))
            {
                // no usable move with this roll
                ///////////// CHANGE PLAYER......
                BotLudoView.currentPlayerTurn = BotLudoView.playingPlayers.get(++BotLudoView.playerIndex);
                this.drawUpdate();
                BotLudoView.diceRolled = false;
                BotLudoView.anyoneKilled = false;
                BotLudoView.atFinalFlag = false;
            }
            else if(Constants.diceArray[moveByIndex] == 6 && pawnInFinishRange() && BotLudoView.diceRolled)
            {
                BotLudoView.diceRolled = false; // DO NOT CHANGE TURN........
            }
        }
        else
        {
            // When a pawn moves, autoProcessPawn clears diceRolled. When no pawn fits, diceRolled
            // stays true.
            autoProcessPawn();

            ///////////check if game finish....
            if(checkForGameFinish() == true)
            {
                // The dialog is queued for the main thread while this thread goes on to remove the
                // color from the rotation.
                gameFinish();

                // remove the finished color from the rotation
                String removed_color = playingPlayers.get(playerIndex);
                // indexOf gives the finished color's real list position. After remove, the next
                // color in clockwise order moves into that position.
                playerIndex = playingPlayers.indexOf(removed_color);
                playingPlayers.remove(removed_color);
            }

            // On a 6 the turn is kept, unless the color has just finished. Otherwise it advances,
            // unless the move killed a pawn or brought one to 56. In that case playerIndex is
            // stepped back and both flags are cleared.
            if(Constants.diceArray[moveByIndex] != 6 || checkForGameFinish())
            {
                ///////////// CHANGE PLAYER......
                BotLudoView.currentPlayerTurn = BotLudoView.playingPlayers.get(++BotLudoView.playerIndex);
                // The non-short-circuit | evaluates both flags, and either one keeps the same
                // color playing. Example: with Blue, Yellow, Red and playerIndex 1, a kill by
                // Yellow moves the index to 2 and then back to 1.
                if(BotLudoView.anyoneKilled | BotLudoView.atFinalFlag)
                {
                    BotLudoView.currentPlayerTurn = BotLudoView.playingPlayers.get(--BotLudoView.playerIndex);
                    BotLudoView.anyoneKilled = false;
                    BotLudoView.atFinalFlag = false;
                }
                this.drawUpdate();
            }
        }
    }

    /**
     * Rolls only when (x, y) lies inside the dice square, using the diceArea bounds with the left
     * and top edges included. Six random faces are drawn in a row as the roll animation, and the
     * last one is the result. A touch anywhere else leaves diceRolled false, so the human can tap
     * again.
     */
    public void processDice(float x, float y){


        if(x >= box*6 && x < box*9 && y >= board_Top + box*15 && y < board_Top + box*18)
        {
            Random randomDiceSelector = new Random(); // new object will be created everytime

            diceRollSound.start();
            int i=6;
            do{
                // nextInt returns an index from 0 to diceArray.length - 1, never a step count; the
                // steps are later read as Constants.diceArray[moveByIndex].
                currentDiceValue = randomDiceSelector.nextInt(Constants.diceArray.length);
                drawUpdate();
            }
            while (--i!=0);   //// call to change dice appearance multiple times.....

            moveByIndex = currentDiceValue;
            diceRolled = true;
        }
    }

    /**
     * The same roll as processDice, without the position test, and only for bot colors. The !=
     * guard compares Strings by reference; it works because both fields refer to the same literal
     * objects when they name the same color.
     */
    public void autoProcessDice(){
        if(currentPlayerTurn != playerAgainstComp) {
            Random randomDiceSelector = new Random(); // new object will be created everytime

            diceRollSound.start();
            int i = 6;
            do {
                currentDiceValue = randomDiceSelector.nextInt(Constants.diceArray.length);
                drawUpdate();
            }
            while (--i != 0);   //// call to change dice appearance multiple times.....

            moveByIndex = currentDiceValue;
            diceRolled = true;
        }
    }

    /**
     * Handles a tap while a roll is pending. For each index 0 to 3 it tests the blue, red, yellow
     * and green pawn with that index in turn, and accepts a hit only on a pawn of the current
     * color; the first accepted pawn ends the loop. When pawns of the current color overlap, the
     * lowest index wins. A tap moves an active pawn by the roll, a start-cell pawn by the roll, or
     * a home pawn onto the start cell on a 6.
     */
    public void processPawn(MotionEvent event) {

        // Reset first, so a tap that hits no movable pawn leaves it false; the touch task then
        // keeps the turn and the pending roll.
        bitmapDetected = false;
        for(int i=0; i<4; i++)
        {
            bitmapDetected = (clickOnPlayerBitmap(blue_img[i], event) && currentPlayerTurn.equals("Blue")); // Blue Pawns are being clicked
            if(bitmapDetected)
            {   // if clicked sprite is in active area, go ahead else do not go further.......
                // These checks settle active and start-cell pawns before the move; a hit on a home
                // pawn keeps true here and is settled after updatePosition.
                if(bitmapPlayerMapping.get(blue_img[i]).isActive())
                {
                    if(bluePawnCurrentPosition[i]+Constants.diceArray[moveByIndex] <= 56)
                        bitmapDetected = true;
                    else
                        bitmapDetected = false;
                }
                else if(bluePawn[i].isAtBase())
                    bitmapDetected = true;

                //// UPDATE GUTI CURRENT POSITION AND RELATED FUNCTIONS.......
                updatePosition(bluePawnCurrentPosition[i], bitmapPlayerMapping.get(blue_img[i]));

                // ACTUAL implementation of all rules........
                if(bitmapPlayerMapping.get(blue_img[i]).isActive())
                {
                    // updatePosition has already run, so a pawn that was on the start cell is now
                    // active and also takes this branch, gaining the roll. A home pawn brought out
                    // on a 6 is now flagged at base and takes the branch below. Example: a
                    // start-cell pawn with a roll of 4 goes from step 0 to step 4.
                    if(bluePawnCurrentPosition[i]+Constants.diceArray[moveByIndex] <= 56) {
                        // The animation in updatePosition has already moved the pawn on screen;
                        // this brings its step number into line.
                        bluePawnCurrentPosition[i] += Constants.diceArray[moveByIndex];
                        if(bluePawnCurrentPosition[i] == 56)
                            atFinalFlag = true; // if any guti reached at final position then move again
                    }
                }
                else if(bluePawn[i].isAtBase())
                    bitmapDetected = true;
                else if(bluePawn[i].isAtHome())
                    bitmapDetected = false;

                // Runs even when the tap moved nothing, checking the pawn's current cell. Any pawn
                // of another color found there is sent home through updateToInitialPosition.
                checkForKill(Constants.bluePawnArray[bluePawnCurrentPosition[i]][0], Constants.bluePawnArray[bluePawnCurrentPosition[i]][1], bitmapPlayerMapping.get(blue_img[i])); // ensure to execute this step at very end of all operations.......
            }
            else
            {
                // Reached only when the blue pawn with this index was not accepted, so for one
                // index a single color can be taken.
                bitmapDetected = (clickOnPlayerBitmap(red_img[i], event) && currentPlayerTurn.equals("Red")); // Red Pawns are being clicked......
                if(bitmapDetected)
                {
                    // if clicked sprite is in active area, go ahead else do not go further.......
                    if(bitmapPlayerMapping.get(red_img[i]).isActive())
                    {
                        if(redPawnCurrentPosition[i]+Constants.diceArray[moveByIndex] <=56)
                            bitmapDetected = true;
                        else
                            bitmapDetected = false;
                    }
                    else if(redPawn[i].isAtBase())
                        bitmapDetected = true;

                    //// UPDATE GUTI CURRENT POSITION AND RELATED FUNCTIONS.......
                    updatePosition(redPawnCurrentPosition[i], bitmapPlayerMapping.get(red_img[i]));

                    // ACTUAL implementation of all rules........
                    if(bitmapPlayerMapping.get(red_img[i]).isActive()){
                        if(redPawnCurrentPosition[i]+Constants.diceArray[moveByIndex] <=56) {
                            redPawnCurrentPosition[i] += Constants.diceArray[moveByIndex];
                            if(redPawnCurrentPosition[i] == 56)
                                atFinalFlag = true; // if any guti reached at final position then move again
                        }
                        else
                            bitmapDetected = false;
                    }
                    else if(redPawn[i].isAtBase())
                        bitmapDetected = true;
                    else if(redPawn[i].isAtHome())
                        bitmapDetected = false;

                    checkForKill(Constants.redPawnArray[redPawnCurrentPosition[i]][0], Constants.redPawnArray[redPawnCurrentPosition[i]][1], bitmapPlayerMapping.get(red_img[i])); // ensure to execute this step at very end of all operations.......
                }
                else
                {
                    bitmapDetected = (clickOnPlayerBitmap(yellow_img[i], event) && currentPlayerTurn.equals("Yellow"));  // Yellow Pawns are being clicked.......
                    if(bitmapDetected)
                    {
                        // if clicked sprite is in active area, go ahead else do not go further.......
                        if(bitmapPlayerMapping.get(yellow_img[i]).isActive())
                        {
                            if(yellowPawnCurrentPosition[i]+Constants.diceArray[moveByIndex] <=56)
                                bitmapDetected = true;
                            else
                                bitmapDetected = false;
                        }
                        else if(yellowPawn[i].isAtBase())
                            bitmapDetected = true;

                        //// UPDATE GUTI CURRENT POSITION AND RELATED FUNCTIONS.......
                        updatePosition(yellowPawnCurrentPosition[i], bitmapPlayerMapping.get(yellow_img[i]));

                        // ACTUAL implementation of all rules........
                        if(bitmapPlayerMapping.get(yellow_img[i]).isActive())
                        {
                            if(yellowPawnCurrentPosition[i]+Constants.diceArray[moveByIndex] <=56) {
                                yellowPawnCurrentPosition[i] += Constants.diceArray[moveByIndex];
                                if(yellowPawnCurrentPosition[i] == 56)
                                    atFinalFlag = true; // if any guti reached at final position then move again
                            }
                            else
                                bitmapDetected = false;
                        }
                        else if(yellowPawn[i].isAtBase())
                            bitmapDetected = true;
                        else if(yellowPawn[i].isAtHome())
                            bitmapDetected = false;

                        checkForKill(Constants.yellowPawnArray[yellowPawnCurrentPosition[i]][0], Constants.yellowPawnArray[yellowPawnCurrentPosition[i]][1], bitmapPlayerMapping.get(yellow_img[i])); // ensure to execute this step at very end of all operations.....
                    }
                    else
                    {
                        bitmapDetected = (clickOnPlayerBitmap(green_img[i], event) && currentPlayerTurn.equals("Green"));   // Green Pawns are being clicked.........
                        if(bitmapDetected)
                        {
                            // if clicked sprite is in active area, go ahead else do not go further.......
                            if(bitmapPlayerMapping.get(green_img[i]).isActive())
                            {
                                if(greenPawnCurrentPosition[i]+Constants.diceArray[moveByIndex] <=56)
                                    bitmapDetected = true;
                                else
                                    bitmapDetected = false;
                            }
                            else if(greenPawn[i].isAtBase())
                                bitmapDetected = true;

                            //// UPDATE GUTI CURRENT POSITION AND RELATED FUNCTIONS.......
                            updatePosition(greenPawnCurrentPosition[i], bitmapPlayerMapping.get(green_img[i]));

                            // ACTUAL implementation of all rules........
                            if(bitmapPlayerMapping.get(green_img[i]).isActive())
                            {
                                if(greenPawnCurrentPosition[i]+Constants.diceArray[moveByIndex] <=56) {
                                    greenPawnCurrentPosition[i] += Constants.diceArray[moveByIndex];
                                    if(greenPawnCurrentPosition[i] == 56)
                                        atFinalFlag = true; // if any guti reached at final position then move again;
                                }
                                else
                                    bitmapDetected = false;
                            }
                            else if(greenPawn[i].isAtBase())
                                bitmapDetected = true;
                            else if(greenPawn[i].isAtHome())
                                bitmapDetected = false;

                            checkForKill(Constants.greenPawnArray[greenPawnCurrentPosition[i]][0], Constants.greenPawnArray[greenPawnCurrentPosition[i]][1], bitmapPlayerMapping.get(green_img[i])); // ensure to execute this step at very end of all operations......
                        }
                    }
                }
            }
            // Clearing diceRolled ends the move phase. The touch task then uses bitmapDetected to
            // decide whether the turn passes.
            if(bitmapDetected) {
                diceRolled = false;
                break;
            }   // if any sprite is detected, then we won't go for next pawns.....
        }
    }

    /**
     * Picks the bot's move for the pending roll. It scans pawns 0 to 3 of the current color and
     * moves the first that fits these rules in order: an active pawn that stays within step 56, a
     * start-cell pawn, or a home pawn on a 6. On a 6 with any pawn still at home, the first two
     * rules fail for every pawn, so a home pawn is always brought out. On other rolls, a
     * start-cell pawn moves only when no track pawn can take the roll.
     */
    public void autoProcessPawn(){


        for(int i=0; i<4; i++)
        {
            if(currentPlayerTurn.equals("Blue"))
            {
                // Example: a roll of 6 with pawns 0 and 1 active and pawn 2 at home skips pawns 0
                // and 1; pawn 2 goes to the start cell and the scan ends.
                if(bitmapPlayerMapping.get(blue_img[i]).isActive() && !(Constants.diceArray[moveByIndex] == 6 && isAnyPawnAtHome()) && bluePawnCurrentPosition[i]+Constants.diceArray[moveByIndex] <= 56)
                {
                    bitmapDetected = true;
                    updatePosition(bluePawnCurrentPosition[i], bitmapPlayerMapping.get(blue_img[i]));
                    bluePawnCurrentPosition[i] += Constants.diceArray[moveByIndex];
                    if(bluePawnCurrentPosition[i] == 56)
                        atFinalFlag = true; // if any guti reached at final position then move again
                }
                else if(bitmapPlayerMapping.get(blue_img[i]).isAtBase() && !(Constants.diceArray[moveByIndex] == 6 && isAnyPawnAtHome()) && !(isAnyPawnGoingHome() && Constants.diceArray[moveByIndex] != 6))
                {
                    // isAnyPawnGoingHome is true when some pawn past the start cell can take the
                    // roll, so on a roll other than 6 that pawn moves instead. On a 6 with no pawn
                    // at home, whichever of the two comes first in index order moves.
                    bitmapDetected = true;
                    updatePosition(bluePawnCurrentPosition[i], bitmapPlayerMapping.get(blue_img[i]));
                    bluePawnCurrentPosition[i] += Constants.diceArray[moveByIndex];
                }
                else if(bitmapPlayerMapping.get(blue_img[i]).isAtHome() && Constants.diceArray[moveByIndex] == 6)
                {
                    // A pawn leaving home goes only to step 0. Its step number stays as it is;
                    // updatePosition moves it on screen and sets the flags.
                    bitmapDetected = true;
                    updatePosition(bluePawnCurrentPosition[i], bitmapPlayerMapping.get(blue_img[i]));
                }
                else
                    bitmapDetected = false;

                // Runs for every pawn the scan reaches, whether it moved or not, and checks that
                // pawn's current cell.
                checkForKill(Constants.bluePawnArray[bluePawnCurrentPosition[i]][0], Constants.bluePawnArray[bluePawnCurrentPosition[i]][1], bitmapPlayerMapping.get(blue_img[i])); // ensure to execute this step at very end of all operations.......
            }
            else if (currentPlayerTurn.equals("Yellow"))
            {

                if(bitmapPlayerMapping.get(yellow_img[i]).isActive() && !(Constants.diceArray[moveByIndex] == 6 && isAnyPawnAtHome()) && yellowPawnCurrentPosition[i]+Constants.diceArray[moveByIndex] <= 56)
                {
                    bitmapDetected = true;
                    updatePosition(yellowPawnCurrentPosition[i], bitmapPlayerMapping.get(yellow_img[i]));
                    yellowPawnCurrentPosition[i] += Constants.diceArray[moveByIndex];
                    if(yellowPawnCurrentPosition[i] == 56)
                        atFinalFlag = true; // if any guti reached at final position then move again
                }
                else if(bitmapPlayerMapping.get(yellow_img[i]).isAtBase() && !(Constants.diceArray[moveByIndex] == 6 && isAnyPawnAtHome()) && !(isAnyPawnGoingHome() && Constants.diceArray[moveByIndex] != 6))
                {
                    bitmapDetected = true;
                    updatePosition(yellowPawnCurrentPosition[i], bitmapPlayerMapping.get(yellow_img[i]));
                    yellowPawnCurrentPosition[i] += Constants.diceArray[moveByIndex];
                }
                else if(bitmapPlayerMapping.get(yellow_img[i]).isAtHome() && Constants.diceArray[moveByIndex] == 6)
                {
                    bitmapDetected = true;
                    updatePosition(yellowPawnCurrentPosition[i], bitmapPlayerMapping.get(yellow_img[i]));
                }
                else
                    bitmapDetected = false;

                checkForKill(Constants.yellowPawnArray[yellowPawnCurrentPosition[i]][0], Constants.yellowPawnArray[yellowPawnCurrentPosition[i]][1], bitmapPlayerMapping.get(yellow_img[i])); // ensure to execute this step at very end of all operations.....

            }
            else if(currentPlayerTurn.equals("Red"))
            {
                if(bitmapPlayerMapping.get(red_img[i]).isActive() && !(Constants.diceArray[moveByIndex] == 6 && isAnyPawnAtHome()) && redPawnCurrentPosition[i]+Constants.diceArray[moveByIndex] <= 56)
                {
                    bitmapDetected = true;
                    updatePosition(redPawnCurrentPosition[i], bitmapPlayerMapping.get(red_img[i]));
                    redPawnCurrentPosition[i] += Constants.diceArray[moveByIndex];
                    if(redPawnCurrentPosition[i] == 56)
                        atFinalFlag = true; // if any guti reached at final position then move again
                }
                else if(bitmapPlayerMapping.get(red_img[i]).isAtBase() && !(Constants.diceArray[moveByIndex] == 6 && isAnyPawnAtHome()) && !(isAnyPawnGoingHome() && Constants.diceArray[moveByIndex] != 6))
                {
                    bitmapDetected = true;
                    updatePosition(redPawnCurrentPosition[i], bitmapPlayerMapping.get(red_img[i]));
                    redPawnCurrentPosition[i] += Constants.diceArray[moveByIndex];
                }
                else if(bitmapPlayerMapping.get(red_img[i]).isAtHome() && Constants.diceArray[moveByIndex] == 6)
                {
                    bitmapDetected = true;
                    updatePosition(redPawnCurrentPosition[i], bitmapPlayerMapping.get(red_img[i]));
                }
                else
                    bitmapDetected = false;

                checkForKill(Constants.redPawnArray[redPawnCurrentPosition[i]][0], Constants.redPawnArray[redPawnCurrentPosition[i]][1], bitmapPlayerMapping.get(red_img[i])); // ensure to execute this step at very end of all operations.......
            }
            else if(currentPlayerTurn.equals("Green"))
            {
                if(bitmapPlayerMapping.get(green_img[i]).isActive() && !(Constants.diceArray[moveByIndex] == 6 && isAnyPawnAtHome()) && greenPawnCurrentPosition[i]+Constants.diceArray[moveByIndex] <= 56)
                {
                    bitmapDetected = true;
                    updatePosition(greenPawnCurrentPosition[i], bitmapPlayerMapping.get(green_img[i]));
                    greenPawnCurrentPosition[i] += Constants.diceArray[moveByIndex];
                    if(greenPawnCurrentPosition[i] == 56)
                        atFinalFlag = true; // if any guti reached at final position then move again
                }
                else if(bitmapPlayerMapping.get(green_img[i]).isAtBase() && !(Constants.diceArray[moveByIndex] == 6 && isAnyPawnAtHome()) && !(isAnyPawnGoingHome() && Constants.diceArray[moveByIndex] != 6))
                {
                    bitmapDetected = true;
                    updatePosition(greenPawnCurrentPosition[i], bitmapPlayerMapping.get(green_img[i]));
                    greenPawnCurrentPosition[i] += Constants.diceArray[moveByIndex];
                }
                else if(bitmapPlayerMapping.get(green_img[i]).isAtHome() && Constants.diceArray[moveByIndex] == 6)
                {
                    bitmapDetected = true;
                    updatePosition(greenPawnCurrentPosition[i], bitmapPlayerMapping.get(green_img[i]));
                }
                else
                    bitmapDetected = false;

                checkForKill(Constants.greenPawnArray[greenPawnCurrentPosition[i]][0], Constants.greenPawnArray[greenPawnCurrentPosition[i]][1], bitmapPlayerMapping.get(green_img[i])); // ensure to execute this step at very end of all operations......
            }

            // When no pawn fits, diceRolled stays true and bitmapDetected stays false.
            if(bitmapDetected){
                diceRolled = false;
                break;
            }   // if any sprite is detected, then we won't go for next pawns.....
        }
    }

    /**
     * Sends home each pawn of another color standing on grid cell (x, y), unless the cell is one
     * of the eight listed safe cells. For each index j at most one color is sent home, tested in
     * the order blue, yellow, red, green. Home pawns hold step 0, so they are matched at their
     * color's start cell like any other pawn.
     */
    public void checkForKill(int x, int y, Player activePlayer) {

        // safe squares: no pawn can be killed there
        if (x == 6 && y == 13 || x == 2 && y == 8 || x == 1 && y == 6 || x == 6 && y == 2 || x == 8 && y == 1 || x == 12 && y == 6 || x == 13 && y == 8 || x == 8 && y == 12)
        {
            return;
        } else {
            for (int j = 0; j < 4; j++) {
                // Colors are compared with != on Strings, that is by reference; the pawn colors
                // are set from literals in the constructors.
                if (x == Constants.bluePawnArray[bluePawnCurrentPosition[j]][0] && y == Constants.bluePawnArray[bluePawnCurrentPosition[j]][1] && bluePawn[j] != activePlayer && activePlayer.getColor() != "Blue")
                    updateToInitialPosition(j, "Blue");
                else if (x == Constants.yellowPawnArray[yellowPawnCurrentPosition[j]][0] && y == Constants.yellowPawnArray[yellowPawnCurrentPosition[j]][1] && yellowPawn[j] != activePlayer && activePlayer.getColor() != "Yellow")
                    updateToInitialPosition(j, "Yellow");
                else if (x == Constants.redPawnArray[redPawnCurrentPosition[j]][0] && y == Constants.redPawnArray[redPawnCurrentPosition[j]][1] && redPawn[j] != activePlayer && activePlayer.getColor() != "Red")
                    updateToInitialPosition(j, "Red");
                else if (x == Constants.greenPawnArray[greenPawnCurrentPosition[j]][0] && y == Constants.greenPawnArray[greenPawnCurrentPosition[j]][1] && greenPawn[j] != activePlayer && activePlayer.getColor() != "Green")
                    updateToInitialPosition(j, "Green");
            }
        }
    }

    /**
     * Sends pawn i of a color home. It walks the pawn back along its path, puts it in its yard
     * slot, sets its step to 0 and its flags to home, and marks anyoneKilled so the mover's color
     * rolls again. The four yard slots form a diamond around the yard center (top, left, right,
     * bottom for indexes 0 to 3), the same slots getXYPosition uses. Example: unit 36 and
     * board_Bottom 1500 put blue pawn 0 at (216, 1212).
     */
    public void updateToInitialPosition(int i, String color)
    {
        anyoneKilled = true; // KILLED SOMEONE....

        // color is compared by reference; checkForKill passes literals, so == matches here.
        if(color == "Blue") {

            if(i == 0) {
                takePawnHome(bluePawnCurrentPosition[i], bluePawn[i]);
                bluePawn[0].setXY(unit * 6, board_Bottom - unit * 8);
            }
            else if(i == 1) {
                takePawnHome(bluePawnCurrentPosition[i], bluePawn[i]);
                bluePawn[1].setXY(unit * 4, board_Bottom - unit * 6);
            }
            else if (i == 2) {
                takePawnHome(bluePawnCurrentPosition[i], bluePawn[i]);
                bluePawn[2].setXY(unit * 8, board_Bottom - unit * 6);
            }
            else {
                takePawnHome(bluePawnCurrentPosition[i], bluePawn[i]);
                bluePawn[3].setXY(unit * 6, board_Bottom - unit * 4);
            }

            // The step is reset only after takePawnHome, which walks down from the old step.
            bluePawnCurrentPosition[i] = 0;
            bluePawn[i].setAtHome(true);
            bluePawn[i].setAtBase(false);
            bluePawn[i].setActive(false);
        }

        if(color == "Yellow") {

            if(i == 0) {
                takePawnHome(yellowPawnCurrentPosition[i], yellowPawn[i]);
                yellowPawn[0].setXY(unit * 6, board_Top + unit * 4);
            }
            else if(i == 1) {
                takePawnHome(yellowPawnCurrentPosition[i], yellowPawn[i]);
                yellowPawn[1].setXY(unit * 4, board_Top + unit * 6);
            }
            else if (i == 2) {
                takePawnHome(yellowPawnCurrentPosition[i], yellowPawn[i]);
                yellowPawn[2].setXY(unit * 8, board_Top + unit * 6);
            }
            else {
                takePawnHome(yellowPawnCurrentPosition[i], yellowPawn[i]);
                yellowPawn[3].setXY(unit * 6, board_Top + unit * 8);
            }

            yellowPawnCurrentPosition[i] = 0;
            yellowPawn[i].setAtHome(true);
            yellowPawn[i].setAtBase(false);
            yellowPawn[i].setActive(false);
        }

        if(color == "Red") {

            if(i == 0) {
                takePawnHome(redPawnCurrentPosition[i], redPawn[i]);
                redPawn[0].setXY(unit * 24, board_Top + unit * 4);
            }
            else if(i == 1) {
                takePawnHome(redPawnCurrentPosition[i], redPawn[i]);
                redPawn[1].setXY(unit * 22, board_Top + unit * 6);
            }
            else if (i == 2) {
                takePawnHome(redPawnCurrentPosition[i], redPawn[i]);
                redPawn[2].setXY(unit * 26, board_Top + unit * 6);
            }
            else {
                takePawnHome(redPawnCurrentPosition[i], redPawn[i]);
                redPawn[3].setXY(unit * 24, board_Top + unit * 8);
            }

            redPawnCurrentPosition[i] = 0;
            redPawn[i].setAtHome(true);
            redPawn[i].setAtBase(false);
            redPawn[i].setActive(false);
        }

        if(color == "Green") {

            if(i == 0) {
                takePawnHome(greenPawnCurrentPosition[i], greenPawn[i]);
                greenPawn[0].setXY(unit * 24, board_Bottom - unit * 8);
            }
            else if(i == 1) {
                takePawnHome(greenPawnCurrentPosition[i], greenPawn[i]);
                greenPawn[1].setXY(unit * 22, board_Bottom - unit * 6);
            }
            else if (i == 2) {
                takePawnHome(greenPawnCurrentPosition[i], greenPawn[i]);
                greenPawn[2].setXY(unit * 26, board_Bottom - unit * 6);
            }
            else {
                takePawnHome(greenPawnCurrentPosition[i], greenPawn[i]);
                greenPawn[3].setXY(unit * 24, board_Bottom - unit * 4);
            }

            greenPawnCurrentPosition[i] = 0;
            greenPawn[i].setAtHome(true);
            greenPawn[i].setAtBase(false);
            greenPawn[i].setActive(false);
        }

        // Pauses the calling thread, which is the touch task's thread here, for 100 ms and then
        // shows the pawn in its yard.
        try
        {
            ludoThread.sleep(100);
            drawUpdate();
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        drawUpdate();
    }

    /**
     * Walks a killed pawn backwards from currentPawnPosition down to step 1, one cell every 100 ms
     * with a repaint each time. Step 0 is skipped because the caller then puts the pawn in its
     * yard, and a pawn on step 0 gets no walk at all. Example: from step 5 it shows steps 5, 4, 3,
     * 2 and 1, about half a second.
     */
    public void takePawnHome(int currentPawnPosition, Player killedPlayer)
    {
        for(int i=currentPawnPosition; i>0; i--)
        {
            try
            {
                if(killedPlayer.getColor() == "Green")
                {
                    killedPlayer.setXY(ludoArray[Constants.greenPawnArray[i][0]][Constants.greenPawnArray[i][1]][0], ludoArray[Constants.greenPawnArray[i][0]][Constants.greenPawnArray[i][1]][1]);
                }
                else if(killedPlayer.getColor() == "Blue")
                {
                    killedPlayer.setXY(ludoArray[Constants.bluePawnArray[i][0]][Constants.bluePawnArray[i][1]][0], ludoArray[Constants.bluePawnArray[i][0]][Constants.bluePawnArray[i][1]][1]);
                }
                else if(killedPlayer.getColor() == "Yellow")
                {
                    killedPlayer.setXY(ludoArray[Constants.yellowPawnArray[i][0]][Constants.yellowPawnArray[i][1]][0], ludoArray[Constants.yellowPawnArray[i][0]][Constants.yellowPawnArray[i][1]][1]);
                }
                else if(killedPlayer.getColor() == "Red")
                {
                    killedPlayer.setXY(ludoArray[Constants.redPawnArray[i][0]][Constants.redPawnArray[i][1]][0], ludoArray[Constants.redPawnArray[i][0]][Constants.redPawnArray[i][1]][1]);
                }

                ludoThread.sleep(100);
                drawUpdate();
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * True when some pawn of the current color is out of its yard (on the start cell or the track)
     * and can take the roll without going past step 56. Example: a roll of 5 with pawns at home,
     * at home, on step 53 and on step 40 gives true through the last pawn. When all four are at
     * home it gives false, and the turn passes on any roll but 6.
     */
    public boolean isAnyPawnActive()
    {
        for(int j=0; j<4; j++)
        {
            switch (currentPlayerTurn)
            {
                case "Blue":
                    if(!bluePawn[j].isAtHome() && bluePawnCurrentPosition[j]+Constants.diceArray[moveByIndex] <= 56) // PAWNS ARE HAVING A GOOD MOVE.......
                        return true;
                    break;
                case "Green":
                    if(!greenPawn[j].isAtHome() && greenPawnCurrentPosition[j]+Constants.diceArray[moveByIndex] <= 56)     // PAWN ARE HAVING A GOOD MOVE......
                        return true;
                    break;
                case "Yellow":
                    if(!yellowPawn[j].isAtHome() && yellowPawnCurrentPosition[j]+Constants.diceArray[moveByIndex] <= 56)    // PAWN ARE HAVING A GOOD MOVE......
                        return true;
                    break;
                case "Red":
                    if(!redPawn[j].isAtHome() && redPawnCurrentPosition[j]+Constants.diceArray[moveByIndex] <= 56)    // PAWN ARE HAVING A GOOD MOVE......
                        return true;
                    break;
            }
        }
        return false;
    }

    /**
     * Like isAnyPawnActive, but counts only pawns that are neither at home nor flagged at base.
     * autoProcessPawn uses it to keep start-cell pawns waiting while such a pawn can move.
     */
    public boolean isAnyPawnGoingHome()
    {
        for(int j=0; j<4; j++)
        {
            switch (currentPlayerTurn)
            {
                case "Blue":
                    if(!bluePawn[j].isAtHome() && !bluePawn[j].isAtBase() && bluePawnCurrentPosition[j]+Constants.diceArray[moveByIndex] <= 56) // PAWN GOING HOME WITH A GOOD MOVE...
                        return true;
                    break;
                case "Green":
                    if(!greenPawn[j].isAtHome() && !greenPawn[j].isAtBase() && greenPawnCurrentPosition[j]+Constants.diceArray[moveByIndex] <= 56) // PAWN GOING HOME...
                        return true;
                    break;
                case "Yellow":
                    if(!yellowPawn[j].isAtHome() && !yellowPawn[j].isAtBase() && yellowPawnCurrentPosition[j]+Constants.diceArray[moveByIndex] <= 56) // PAWN GOING HOME....
                        return true;
                    break;
                case "Red":
                    if(!redPawn[j].isAtHome() && !redPawn[j].isAtBase() && redPawnCurrentPosition[j]+Constants.diceArray[moveByIndex] <= 56) // PAWN GOING HOME....
                        return true;
                    break;
            }
        }
        return false;
    }

    /**
     * True if any pawn of the current color is still in its yard. On a 6, autoProcessPawn then
     * brings one out rather than moving another pawn.
     */
    public boolean isAnyPawnAtHome()
    {
        for(int j=0; j<4; j++)
        {
            switch (currentPlayerTurn)
            {
                case "Blue":
                    if(bluePawn[j].isAtHome())
                        return true;
                    break;
                case "Green":
                    if(greenPawn[j].isAtHome())
                        return true;
                    break;
                case "Yellow":
                    if(yellowPawn[j].isAtHome())
                        return true;
                    break;
                case "Red":
                    if(redPawn[j].isAtHome())
                        return true;
                    break;
            }
        }

        return false;
    }

    /**
     * True when another pawn of any color, outside its yard, shares grid cell (x, y) and
     * activePlayer is itself outside its yard. drawUpdate uses it to decide whether to offset a
     * pawn's picture. Pawns in the yard are left out because their step 0 does not match where
     * they are drawn.
     */
    public boolean pawnOverlap(int x, int y, Player activePlayer)
    {
        ///////////// check whether any other pawn exist at given position or not ///////////////
        for(int j=0; j<4; j++)
        {
            if(  (x == Constants.bluePawnArray[bluePawnCurrentPosition[j]][0] && y == Constants.bluePawnArray[bluePawnCurrentPosition[j]][1] && bluePawn[j] != activePlayer && !bluePawn[j].isAtHome()) ||
                    (x == Constants.yellowPawnArray[yellowPawnCurrentPosition[j]][0] && y == Constants.yellowPawnArray[yellowPawnCurrentPosition[j]][1] && yellowPawn[j] != activePlayer && !yellowPawn[j].isAtHome()) ||
                    (x == Constants.redPawnArray[redPawnCurrentPosition[j]][0] && y == Constants.redPawnArray[redPawnCurrentPosition[j]][1] && redPawn[j] != activePlayer && !redPawn[j].isAtHome()) ||
                    (x == Constants.greenPawnArray[greenPawnCurrentPosition[j]][0] && y == Constants.greenPawnArray[greenPawnCurrentPosition[j]][1] && greenPawn[j] != activePlayer && !greenPawn[j].isAtHome()))
            {
                    // A pawn at home is never reported as overlapping, even when other pawns share
                    // its step-0 cell.
                    if(!activePlayer.isAtHome())
                        return true;
            }
        }
        return false;
    }

    /**
     * Like pawnOverlap, but counts only pawns of the three other colors, outside their yards.
     * drawUpdate calls it after pawnOverlapSelf to choose between a sideways shift alone and a
     * sideways plus upward shift.
     */
    public boolean pawnOverlapOther(int x, int y, Player activePlayer)
    {
        /////////////check whether a pawn of another player exists at given position or not ////////
        for(int j=0; j<4; j++)
        {
            if(activePlayer.getColor() == "Blue")
            {
                if((x == Constants.yellowPawnArray[yellowPawnCurrentPosition[j]][0] && y == Constants.yellowPawnArray[yellowPawnCurrentPosition[j]][1] && yellowPawn[j] != activePlayer && !yellowPawn[j].isAtHome())
                        || (x == Constants.redPawnArray[redPawnCurrentPosition[j]][0] && y == Constants.redPawnArray[redPawnCurrentPosition[j]][1] && redPawn[j] != activePlayer && !redPawn[j].isAtHome())
                        || (x == Constants.greenPawnArray[greenPawnCurrentPosition[j]][0] && y == Constants.greenPawnArray[greenPawnCurrentPosition[j]][1] && greenPawn[j] != activePlayer && !greenPawn[j].isAtHome()))
                {
                    if(!activePlayer.isAtHome())
                        return true;
                }
            }
            else if(activePlayer.getColor() == "Yellow")
            {
                if((x == Constants.bluePawnArray[bluePawnCurrentPosition[j]][0] && y == Constants.bluePawnArray[bluePawnCurrentPosition[j]][1] && bluePawn[j] != activePlayer && !bluePawn[j].isAtHome()) ||
                        (x == Constants.redPawnArray[redPawnCurrentPosition[j]][0] && y == Constants.redPawnArray[redPawnCurrentPosition[j]][1] && redPawn[j] != activePlayer && !redPawn[j].isAtHome()) ||
                        (x == Constants.greenPawnArray[greenPawnCurrentPosition[j]][0] && y == Constants.greenPawnArray[greenPawnCurrentPosition[j]][1] && greenPawn[j] != activePlayer && !greenPawn[j].isAtHome()))
                {
                    if(!activePlayer.isAtHome())
                        return true;
                }
            }
            else if(activePlayer.getColor() == "Red")
            {
                if((x == Constants.bluePawnArray[bluePawnCurrentPosition[j]][0] && y == Constants.bluePawnArray[bluePawnCurrentPosition[j]][1] && bluePawn[j] != activePlayer && !bluePawn[j].isAtHome())
                        || (x == Constants.yellowPawnArray[yellowPawnCurrentPosition[j]][0] && y == Constants.yellowPawnArray[yellowPawnCurrentPosition[j]][1] && yellowPawn[j] != activePlayer && !yellowPawn[j].isAtHome())
                        || (x == Constants.greenPawnArray[greenPawnCurrentPosition[j]][0] && y == Constants.greenPawnArray[greenPawnCurrentPosition[j]][1] && greenPawn[j] != activePlayer && !greenPawn[j].isAtHome()))
                {
                    if(!activePlayer.isAtHome())
                        return true;
                }
            }
            else if(activePlayer.getColor() == "Green")
            {
                if((x == Constants.bluePawnArray[bluePawnCurrentPosition[j]][0] && y == Constants.bluePawnArray[bluePawnCurrentPosition[j]][1] && bluePawn[j] != activePlayer && !bluePawn[j].isAtHome())
                        || (x == Constants.yellowPawnArray[yellowPawnCurrentPosition[j]][0] && y == Constants.yellowPawnArray[yellowPawnCurrentPosition[j]][1] && yellowPawn[j] != activePlayer && !yellowPawn[j].isAtHome())
                        || (x == Constants.redPawnArray[redPawnCurrentPosition[j]][0] && y == Constants.redPawnArray[redPawnCurrentPosition[j]][1] && redPawn[j] != activePlayer && !redPawn[j].isAtHome() && !activePlayer.isAtHome()))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when another pawn of the same color is on the same cell. Unlike the other two checks it
     * does not skip pawns at home, so home pawns at step 0 match the start cell. drawUpdate only
     * reaches it after pawnOverlap, which already rules out an activePlayer at home.
     */
    public boolean pawnOverlapSelf(int x, int y, Player activePlayer)
    {
        //////////////check whether same player pawn exist at given position or not ///////
        for(int j=0; j<4; j++)
        {
            if((activePlayer.getColor() == "Blue" && x == Constants.bluePawnArray[bluePawnCurrentPosition[j]][0] && y == Constants.bluePawnArray[bluePawnCurrentPosition[j]][1] && bluePawn[j] != activePlayer) ||
                    (activePlayer.getColor() == "Yellow" && x == Constants.yellowPawnArray[yellowPawnCurrentPosition[j]][0] && y == Constants.yellowPawnArray[yellowPawnCurrentPosition[j]][1] && yellowPawn[j] != activePlayer) ||
                    (activePlayer.getColor() == "Red" && x == Constants.redPawnArray[redPawnCurrentPosition[j]][0] && y == Constants.redPawnArray[redPawnCurrentPosition[j]][1] && redPawn[j] != activePlayer) ||
                    (activePlayer.getColor() == "Green" && x == Constants.greenPawnArray[greenPawnCurrentPosition[j]][0] && y == Constants.greenPawnArray[greenPawnCurrentPosition[j]][1] && greenPawn[j] != activePlayer))
                return true;
        }
        return false;
    }


    /**
     * True when no pawn of the named color can take the roll without going past step 56. A pawn at
     * home holds step 0 and always fits, so it makes the result false. The parameter hides the
     * static field of the same name and is compared with == against literals; an unknown color
     * gives true. Example: a roll of 3 with steps {54, 55, 56, 56} gives true, while {53, 55, 56,
     * 56} gives false, since 53 + 3 = 56.
     */
    public boolean allAtFinalPos(String currentPlayerTurn)
    {
        boolean canMove;
        for(int i=0; i<=3; i++)
        {
            canMove = ((currentPlayerTurn == "Blue")? (bluePawnCurrentPosition[i] +Constants.diceArray[moveByIndex]<= 56) : (currentPlayerTurn == "Yellow")? (yellowPawnCurrentPosition[i] +Constants.diceArray[moveByIndex]<= 56): (currentPlayerTurn == "Red")? (redPawnCurrentPosition[i] +Constants.diceArray[moveByIndex]<= 56) : (currentPlayerTurn == "Green")? (greenPawnCurrentPosition[i] +Constants.diceArray[moveByIndex]<= 56): false);

            if(canMove)
                return false;
        }
        return true;
    }

    /**
     * Moves a pawn on screen for the pending roll without changing its step number; callers add
     * the roll afterwards. A start-cell or active pawn walks from its step to step + roll, one
     * cell every 100 ms with a tick and a repaint per cell, and is then flagged active. A home
     * pawn on a 6 is placed on step 0 and flagged at base; any other roll leaves a home pawn as it
     * is.
     */
    private void updatePosition(int currentPosition, Player activePlayer) {

        if(activePlayer.isAtBase() || activePlayer.isActive())
        {
            // RANGE CHECKING FOR FINAL POSITION......
            if((Constants.diceArray[moveByIndex] + currentPosition) <= 56)
            {
                // The bound includes the target step, so roll + 1 frames are drawn and the first
                // one is on the current cell. Example: step 10 with a roll of 4 visits steps 10 to
                // 14, five frames and about half a second.
                for(int i=currentPosition; i<Constants.diceArray[moveByIndex]+currentPosition+1; i++)
                {
                    if(activePlayer.getColor() == "Green")
                        activePlayer.setXY(ludoArray[Constants.greenPawnArray[i][0]][Constants.greenPawnArray[i][1]][0], ludoArray[Constants.greenPawnArray[i][0]][Constants.greenPawnArray[i][1]][1]);
                    else if(activePlayer.getColor() == "Blue")
                        activePlayer.setXY(ludoArray[Constants.bluePawnArray[i][0]][Constants.bluePawnArray[i][1]][0], ludoArray[Constants.bluePawnArray[i][0]][Constants.bluePawnArray[i][1]][1]);
                    else if(activePlayer.getColor() == "Yellow")
                        activePlayer.setXY(ludoArray[Constants.yellowPawnArray[i][0]][Constants.yellowPawnArray[i][1]][0], ludoArray[Constants.yellowPawnArray[i][0]][Constants.yellowPawnArray[i][1]][1]);
                    else if(activePlayer.getColor() == "Red")
                        activePlayer.setXY(ludoArray[Constants.redPawnArray[i][0]][Constants.redPawnArray[i][1]][0], ludoArray[Constants.redPawnArray[i][0]][Constants.redPawnArray[i][1]][1]);

                    // setFinish depends only on the target step, so it is called on every frame of
                    // a move that ends on step 56.
                    if((Constants.diceArray[moveByIndex] + currentPosition) == 56)
                        activePlayer.setFinish(true);
                    playerMovement.start();
                    drawUpdate();

                    try {
                        ludoThread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // This is where a start-cell pawn turns active; the callers rely on it when they then
            // add the roll to its step.
            activePlayer.setActive(true);
            activePlayer.setAtBase(false);
        }
        /////////     PAWN AT HOME.......
        else if(Constants.diceArray[moveByIndex] == 6 )
        {
            // Step 0 of each path is that color's start cell. A pawn leaving home appears there at
            // once, without a walk.
            if(activePlayer.getColor() == "Green")
                activePlayer.setXY(ludoArray[Constants.greenPawnArray[0][0]][Constants.greenPawnArray[0][1]][0], ludoArray[Constants.greenPawnArray[0][0]][Constants.greenPawnArray[0][1]][1]);
            else if(activePlayer.getColor() == "Blue")
                activePlayer.setXY(ludoArray[Constants.bluePawnArray[0][0]][Constants.bluePawnArray[0][1]][0], ludoArray[Constants.bluePawnArray[0][0]][Constants.bluePawnArray[0][1]][1]);
            else if(activePlayer.getColor() == "Yellow")
                activePlayer.setXY(ludoArray[Constants.yellowPawnArray[0][0]][Constants.yellowPawnArray[0][1]][0], ludoArray[Constants.yellowPawnArray[0][0]][Constants.yellowPawnArray[0][1]][1]);
            else if(activePlayer.getColor() == "Red")
                activePlayer.setXY(ludoArray[Constants.redPawnArray[0][0]][Constants.redPawnArray[0][1]][0], ludoArray[Constants.redPawnArray[0][0]][Constants.redPawnArray[0][1]][1]);

            playerMovement.start();
            drawUpdate();
            // The flags change only after the frame is drawn, so that frame still treats the pawn
            // as at home for the overlap checks.
            activePlayer.setAtBase(true);
            activePlayer.setAtHome(false);
        }

    }

    private void update() {}

    /**
     * Sets a pawn's pixel position from its flags. A pawn at home goes to its yard slot by index,
     * and a start-cell or active pawn to the center of the cell for currentPosition. A pawn with
     * none of the three flags set, or an index outside 0 to 3, keeps its position. Example: unit
     * 36 and board_Top 420 put yellow pawn 1 at (144, 636).
     */
    private void getXYPosition(int currentPosition, Player activePlayer, int pawnNumber) {
        // pawn neither at base nor active: place it in its home area......
        if(!activePlayer.isAtBase() && !activePlayer.isActive())
        {
            if(activePlayer.isAtHome())
            {
                if(activePlayer.getColor() == "Green")
                {
                    switch (pawnNumber)
                    {
                        case 0:
                            activePlayer.setXY(unit*24, board_Bottom - unit*8);
                            break;
                        case 1:
                            activePlayer.setXY(unit*22, board_Bottom - unit*6);
                            break;
                        case 2:
                            activePlayer.setXY(unit*26, board_Bottom - unit*6);
                            break;
                        case 3:
                            activePlayer.setXY(unit*24, board_Bottom - unit*4);
                            break;
                    }
                }
                else if(activePlayer.getColor() == "Blue")
                {
                    switch (pawnNumber)
                    {
                        case 0:
                            activePlayer.setXY(unit*6, board_Bottom - unit*8);
                            break;
                        case 1:
                            activePlayer.setXY(unit*4, board_Bottom - unit*6);
                            break;
                        case 2:
                            activePlayer.setXY(unit*8, board_Bottom - unit*6);
                            break;
                        case 3:
                            activePlayer.setXY(unit*6, board_Bottom - unit*4);
                            break;
                    }
                }
                else if(activePlayer.getColor() == "Yellow")
                {
                    switch (pawnNumber)
                    {
                        case 0:
                            activePlayer.setXY(unit*6, board_Top + unit*4);
                            break;
                        case 1:
                            activePlayer.setXY(unit*4, board_Top + unit*6);
                            break;
                        case 2:
                            activePlayer.setXY(unit*8, board_Top + unit*6);
                            break;
                        case 3:
                            activePlayer.setXY(unit*6, board_Top + unit*8);
                            break;
                    }
                }
                else if(activePlayer.getColor() == "Red")
                {
                    switch (pawnNumber)
                    {
                        case 0:
                            activePlayer.setXY(unit*24, board_Top + unit*4);
                            break;
                        case 1:
                            activePlayer.setXY(unit*22, board_Top + unit*6);
                            break;
                        case 2:
                            activePlayer.setXY(unit*26, board_Top + unit*6);
                            break;
                        case 3:
                            activePlayer.setXY(unit*24, board_Top + unit*8);
                            break;
                    }
                }
            }

        }
        else
        {
            ////// PAWN AT BASE OR ACTIVE: place it on its track position.......
            if(activePlayer.getColor() == "Green")
                activePlayer.setXY(ludoArray[Constants.greenPawnArray[currentPosition][0]][Constants.greenPawnArray[currentPosition][1]][0], ludoArray[Constants.greenPawnArray[currentPosition][0]][Constants.greenPawnArray[currentPosition][1]][1]);
            else if(activePlayer.getColor() == "Blue")
                activePlayer.setXY(ludoArray[Constants.bluePawnArray[currentPosition][0]][Constants.bluePawnArray[currentPosition][1]][0], ludoArray[Constants.bluePawnArray[currentPosition][0]][Constants.bluePawnArray[currentPosition][1]][1]);
            else if(activePlayer.getColor() == "Yellow")
                activePlayer.setXY(ludoArray[Constants.yellowPawnArray[currentPosition][0]][Constants.yellowPawnArray[currentPosition][1]][0], ludoArray[Constants.yellowPawnArray[currentPosition][0]][Constants.yellowPawnArray[currentPosition][1]][1]);
            else if(activePlayer.getColor() == "Red")
                activePlayer.setXY(ludoArray[Constants.redPawnArray[currentPosition][0]][Constants.redPawnArray[currentPosition][1]][0], ludoArray[Constants.redPawnArray[currentPosition][0]][Constants.redPawnArray[currentPosition][1]][1]);

        }
    }

    private boolean clickOnPlayerBitmap(Bitmap myBitmap, MotionEvent event)
    {

        // Player positions are pixel centers set through setXY, so this box is centered on the
        // drawn pawn, except for the offsets drawUpdate adds to stacked pawns.
        float xOrigin = bitmapPlayerMapping.get(myBitmap).getX() - unit;
        float yOrigin = bitmapPlayerMapping.get(myBitmap).getY() - unit;
        float xEnd = bitmapPlayerMapping.get(myBitmap).getX() + unit;
        float yEnd = bitmapPlayerMapping.get(myBitmap).getY() + unit;


        // Inclusive square hit test, two units wide. Example: unit 36 and a pawn at (500, 800)
        // accept x from 464 to 536 and y from 764 to 836.
        if(event.getX() >= xOrigin && event.getX() <= xEnd && event.getY() >= yOrigin && event.getY() <= yEnd)
            return true;
        else
            return false;
    }

    /**
     * Runs one touch off the main thread. doInBackground does the whole turn, including the sleeps
     * of the move animations and every following bot turn. onPostExecute, back on the main thread,
     * re-enables touches and frees the copied event.
     */
    private class TouchEventSync extends AsyncTask<Void, Void, String>
    {
        /**
         * The copy made in onTouchEvent, owned by this task until onPostExecute recycles it.
         */
        MotionEvent event;

        public TouchEventSync(MotionEvent event){
            this.event = event;
        }

        @Override
        protected void onPreExecute() {

        }

        /**
         * Only ACTION_DOWN does anything. On the human's turn a tap rolls the dice or picks a
         * pawn, depending on diceRolled; after that, if the turn belongs to a bot, bot steps run
         * here until the turn comes back to the human. Any exception is caught, its message logged
         * and the rest of the work skipped, and the task still returns its fixed string.
         */
        @Override
        protected String doInBackground(Void... voids) {


            try {
                // The flag is set before any game state is touched, so a second task queued behind
                // this one finds it set and does nothing.
                if (touchDisable == false)
                {
                    touchDisable = true;
                    // getAction() includes a pointer index for multi-touch actions, so a second
                    // finger's down event does not equal ACTION_DOWN and is ignored.
                    int action = event.getAction();
                    switch (action) {
                        //// ACTION_DOWN: the user has just touched the screen
                        case MotionEvent.ACTION_DOWN:
                            ///////// DETECT SELECTED X and Y POSITION.......
                            float x = event.getX(); // returns x position when user touches screen
                            float y = event.getY(); //// returns y position when user touches screen
                            ////////////////////////////////////////////////////////////////////////
                            if (currentPlayerTurn == playerAgainstComp) {

                                    if (!diceRolled) {
                                        processDice(x, y);
                                        // The same pass rules as completeCompProcess after a roll.
                                        // With && binding tighter than ||, the test reads as (not
                                        // a 6, no pawn out of its yard can move, and rolled) or
                                        // (no pawn can move, rolled, and a 6).
                                        if (Constants.diceArray[moveByIndex] != 6 && !isAnyPawnActive() && diceRolled || allAtFinalPos(currentPlayerTurn) && diceRolled && Constants.diceArray[moveByIndex] == 6) {
                                            // no usable move with this roll
                                            ///////////// CHANGE PLAYER......
                                            currentPlayerTurn = playingPlayers.get(++playerIndex);
                                            // The new turn is drawn at once; if it belongs to a
                                            // bot, the loop below plays it.
                                            drawUpdate();
                                            diceRolled = false;
                                            anyoneKilled = false;
                                            atFinalFlag = false;

                                        } else if (Constants.diceArray[moveByIndex] == 6 && pawnInFinishRange() && diceRolled) {
                                            diceRolled = false;

                                        }
                                    } else {

                                        // diceRolled is true when this is called; processPawn
                                        // clears it only if the tap moved a pawn.
                                        processPawn(event);
                                        Log.d("gamefinishflag", " " + checkForGameFinish());

                                        ///////////check if game finish....
                                        if (checkForGameFinish() == true) {
                                            gameFinish();
                                            finish_flag = true;

                                            // remove the finished color from the rotation
                                            String removed_color = playingPlayers.get(playerIndex);
                                            // playerIndex takes the finished color's place, which
                                            // the color after it holds once the finished color
                                            // leaves the rotation.
                                            playerIndex = playingPlayers.indexOf(removed_color);
                                            playingPlayers.remove(removed_color);

                                            if (playingPlayers != null) {
                                                drawUpdate();
                                            }
                                        }

                                        // The turn advances only on a roll other than 6 or a
                                        // finish, and then only if a pawn was moved or none could
                                        // take the roll. A tap that hit no movable pawn leaves
                                        // diceRolled true, so the player can pick again. After a
                                        // kill, or after a pawn reaches 56, playerIndex is stepped
                                        // back and the same color rolls again; after a finish that
                                        // is the color after the finisher.
                                        if ((Constants.diceArray[moveByIndex] != 6 || checkForGameFinish()) && (bitmapDetected | allAtFinalPos(currentPlayerTurn))) {
                                            ///////////// CHANGE PLAYER......
                                            currentPlayerTurn = playingPlayers.get(++playerIndex);
                                            if (anyoneKilled | atFinalFlag) {
                                                currentPlayerTurn = playingPlayers.get(--playerIndex);
                                                anyoneKilled = false;
                                                atFinalFlag = false;
                                            }

                                            try {
                                                // Keeps the result on screen for a second, sleeping
                                                // on this task's thread; the render thread is not
                                                // paused.
                                                ludoThread.sleep(1000);
                                                drawUpdate();
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        bitmapDetected = false;
                                    }
                                }


                            // Bot turns run inside this same task, so touches stay disabled until
                            // every bot has played. The loop ends only when the turn reaches
                            // playerAgainstComp again.
                            if (currentPlayerTurn != playerAgainstComp) {
                                while(currentPlayerTurn != playerAgainstComp)
                                {
                                    try {
                                        // A one-second pause before each bot step, then a short
                                        // pause and a repaint after it, so each roll and move can
                                        // be seen. A roll and its move take two passes of this
                                        // loop.
                                        ludoThread.sleep(1000);
                                        completeCompProcess();
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        ludoThread.sleep(100);
                                        drawUpdate();
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            break;
                        case MotionEvent.ACTION_MOVE:
                            break;
                        case MotionEvent.ACTION_UP:
                            break;
                    }
                }
            }
            catch (Exception e)
            {
                // Only the message is logged. The game state stays as it was when the exception
                // occurred.
                Log.d("BotLudoView", "" + e.getMessage());
            }

            return "COMPLETE!";
        }

        /**
         * Runs on the main thread once doInBackground returns, including after a caught exception.
         * Clearing touchDisable lets the next tap start a task. The event copy is recycled because
         * nothing reads it after this.
         */
        @Override
        protected void onPostExecute(String s) {
            touchDisable = false;
            event.recycle();
        }
    }
}
