/*
 * Runs one online Ludo board on a SurfaceView and keeps the whole game in static fields that
 * mirror one group row, which is read and written through the group and customer SQL jobs. The
 * constructor allocates pawns, arrays and sounds, then starts DoConstructorDbWork, which cuts the
 * player numbers out of groupId, loads names, ratings and the row, and picks thisPlayer. The
 * render thread started by resume() calls draw() once the surface is valid; draw() lays out the
 * grid and starts DoDrawDbWork, which builds the pawn bitmaps and paints the first frame. On its
 * own turn this device rolls with processDice and moves with processPawn; every step writes the
 * row with DoDrawUpdateDbUpdateWork and repaints with drawUpdateAfterDbFetch. While another color
 * plays, DoDrawUpdateDbWork re-reads the row and repaints until the turn comes back. When a player
 * finishes, ratings are updated and a result dialog is built from the fetched ratings.
 */
package com.nortavo.messenger.ludoapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nortavo.messenger.ludoapp.component.CircularList;
import com.nortavo.messenger.ludoapp.sqljobs.customerdetails.GetCustomerDetails;
import com.nortavo.messenger.ludoapp.sqljobs.customerdetails.GetCustomerDetailsById;
import com.nortavo.messenger.ludoapp.sqljobs.customerdetails.UpdateCustomerPlayerRating;
import com.nortavo.messenger.ludoapp.sqljobs.grouptabledetails.GetGroupDetailsById;
import com.nortavo.messenger.ludoapp.sqljobs.grouptabledetails.UpdateGroupDetailsById;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class OnlineLudoView extends SurfaceView implements Runnable {

	final String TAG = this.getClass().getName();
	private SurfaceHolder surfaceHolder;
	private Canvas canvas;
	/**
	 * Volatile so the loop in run() sees pause() clear it from another thread and exits.
	 */
	volatile boolean playing;
	private Thread ludoThread = null;
	/**
	 * Color name whose turn it is; stored in the row as current_player_turn and compared with
	 * thisPlayer to decide whether touches on this device may roll or move.
	 */
	static private String currentPlayerTurn;
	/**
	 * Holds the color that had the turn before the last hand-over; drawUpdateAfterDbFetch seeds it
	 * from currentPlayerTurn on the first paint.
	 */
	private static String currentPlayerTurnEx;
	/**
	 * Turn value for which the dice sound was last played; the sound plays again only once
	 * currentPlayerTurn differs from it.
	 */
	private static String currentPlayerTurnPrev;
	/**
	 * Slot index (0 to 3) of this device's padded number within groupId, found in
	 * getGroupTableDetails and used in DoConstructorDbWork to pick thisPlayer.
	 */
	private static int this_player_number;
	private Context context;
	private static String gameType;
	private static String[] selectedPlayer;
	/**
	 * Four numbers cut out of groupId by updatePlayerNumberAndUserName; index i lines up with
	 * selectedPlayerUserName, selectedPlayerRating and newSelectedPlayerRating.
	 */
	private static String[] selectedPlayerNumber;
	/**
	 * Preference value left-padded to 14 characters in the constructor so it can be matched
	 * against the 14-character slots of groupId; my10dNumber keeps the unpadded value for
	 * comparisons with selectedPlayerNumber.
	 */
	private static String myNumber;
	private static String my10dNumber;
	private static String[] selectedPlayerUserName;
	private static String[] selectedPlayerRating;
	/**
	 * Ratings after the game, filled by updatePrefRating from fresh lookups and compared with
	 * selectedPlayerRating to find who gained.
	 */
	private static String[] newSelectedPlayerRating;
	private static String state;
	private static String groupId;
	private static String groupName;
	/**
	 * Color this device plays, set in DoConstructorDbWork.onPostExecute; until then touches that
	 * compare against it see null.
	 */
	private static String thisPlayer;
	private static String winNumber;
	private static GetGroupDetailsById groupDet;
	private static UpdateGroupDetailsById grpDetails;
	private static GetCustomerDetails gcd;
	private static GetCustomerDetailsById gcdId;
	private static UpdateCustomerPlayerRating ucpr;
	private List<Map<String, String>> customerDet;
	
	/**
	 * Player objects used here only as holders for the board and background images.
	 */
	static private Player boardBitmap,backgroundBitmap;
	static private Player[] diceBitmap;
	static private Player[] redPawn,yellowPawn,greenPawn,bluePawn;
	/**
	 * Screen rectangles for the scaled board and dice, built in DoDrawDbWork.onPostExecute;
	 * processDice tests taps against the same bounds as diceArea.
	 */
	static private Rect ludoArea,diceArea;
	static private Paint paint, paint_text,paint_text1;
	/**
	 * unit is one thirtieth of the view width and box is two units, the size of one of the 15
	 * board cells; the pawn sizes derive from unit.
	 */
	static private int box,unit,pawnDiameter,pawnRadius;
	/**
	 * Indexed [column][row][0 for x, 1 for y]; holds the pixel centre of each of the 15 by 15
	 * cells, filled once in draw().
	 */
	static private int[][][] ludoArray;
	static private int board_Top,board_Bottom;
	/**
	 * Set once the grid is laid out so draw() does its setup a single time; onTouchEvent ignores
	 * touches until it is true and destroy() resets it.
	 */
	static private boolean drawRun = false;
	/**
	 * Scaled pawn images built in DoDrawDbWork; each pawn image is the key in bitmapPlayerMapping
	 * that leads from a drawn image back to its Player.
	 */
	static private Bitmap[] blue_img,red_img,yellow_img,green_img,dice_img;
	/**
	 * Index into Constants.diceArray and into the dice images; shared with other devices through
	 * the row's dicevalue column.
	 */
	static private int currentDiceValue = 0;
	/**
	 * Set to 1 when a player finishes; while it is 1 win_message runs the rating refresh and the
	 * polling task stops early.
	 */
	static private int finish_flag = 0;
	static private int loose_finish_flag = 0;
	/**
	 * Turn order of colors loaded from the row's p1color..p4color; entries equal to "Removed" are
	 * skipped whenever the turn advances.
	 */
	static private CircularList<String>   playingPlayers;
	/**
	 * Set by processPawn when the tap selected a pawn of the turn color that was moved or brought
	 * out; onTouchEvent reads it to decide whether to pass the turn.
	 */
	static private boolean bitmapDetected = false;
	/**
	 * Set by updateToInitialPosition; when true after a move, onTouchEvent steps the turn back so
	 * the mover plays again.
	 */
	static private boolean anyoneKilled = false;
	/**
	 * Step counts along each color's path in Constants; 0 is the start and 56 the last step that
	 * moves and finish checks allow.
	 */
	static private int[] bluePawnCurrentPosition,redPawnCurrentPosition,yellowPawnCurrentPosition,greenPawnCurrentPosition ;
	/**
	 * Snapshot of the positions at the last movement sound; pawnPositionChange compares against it
	 * so each change sounds once.
	 */
	static private int[] bluePawnCurrentPositionPrev,redPawnCurrentPositionPrev,yellowPawnCurrentPositionPrev,greenPawnCurrentPositionPrev ;
	/**
	 * Dice index captured at the end of processDice; Constants.diceArray[moveByIndex] is the
	 * number of steps used by all move and finish checks.
	 */
	static private int moveByIndex = 0;
	/**
	 * Splits a turn into two taps: false means the next tap on the dice rolls, true means the next
	 * tap selects a pawn.
	 */
	static private boolean diceRolled = false;
	private static boolean postComplete = false;
	private static boolean finishGame = false;
	private static String myRating ="0";
	private static String winnerRating ="0";
	private static String myName ="";
	private static String winnerName ="";
	private static String winMessageName ="";
	private static String winMessageText ="";
	private static String winMessageEncourage ="";
	/**
	 * Set when a moved pawn reaches step 56; like a kill it keeps the turn with the mover.
	 */
	private static boolean atFinalFlag;
	/**
	 * User name to rating for players whose rating did not rise, listed in the result dialog;
	 * entries are added and never removed here.
	 */
	private static HashMap<String,String> otherPlayerRatings = new HashMap<String,String>();
	/**
	 * Built in DoDrawDbWork.onPostExecute; bitmapPositionMapping and playerPositionMapping hold
	 * positions boxed as Integers at that moment, so later moves do not change them.
	 */
	static private HashMap<Bitmap, Player> bitmapPlayerMapping;
	static private HashMap<Bitmap, Integer> bitmapPositionMapping;
	static private HashMap<Player, Integer> playerPositionMapping;
	/**
	 * Number of players finished so far; synced through the row and used as the index into
	 * Constants.playerRankOnl for the dialog text.
	 */
	static private int player_rank = 0;
	private static boolean ratingUpdateFlag;
	/**
	 * Sound flags stored in the row and read back by getGroupTableDetails: the dice sound plays
	 * when dice_sound_flag is 1 and the turn changed, the movement sound when pawn_sound_flag is 1
	 * and a position changed.
	 */
	private static int dice_sound_flag = 0;
	private static int pawn_sound_flag = 0;
	private ArrayList<List<Map<String, String>>> myData;
	private ArrayList<List<Map<String, String>>> playerData;
	/**
	 * Rank for which the rating refresh last ran; keeps win_message from starting updatePrefRating
	 * on every repaint.
	 */
	private int winMessageRank = 0;
	private static boolean diceSoundFlagLocal = false;
	private MediaPlayer diceRollSound,playerMovement;

	/**
	 * Allocates the game state and starts the background load; because the state fields are
	 * static, creating another view replaces the state seen by any earlier one.
	 */
	public OnlineLudoView(Context context,String gameType,String[] selectedPlayers,int thisPlayerNumber,String state,String groupId,String groupName) { 
		super(context);
		this.state = state;
		this.context = context;
		this.groupId = groupId;
		this.atFinalFlag = false;
		ratingUpdateFlag = true;
		playerData = new ArrayList<List<Map<String, String>>>();
		selectedPlayer = new String[4];
		selectedPlayerNumber = new String[4];
		selectedPlayerUserName = new String[4];
		selectedPlayerRating = new String[4];
		newSelectedPlayerRating = new String[4];
		// The caller's array replaces the one just allocated; getGroupTableDetails later replaces
		// it again with the four colors from the row.
		selectedPlayer = selectedPlayers;
		boardBitmap = new Player(context);
		backgroundBitmap = new Player(context);
		groupDet = new  GetGroupDetailsById ();
		grpDetails = new UpdateGroupDetailsById ();
		gcd = new GetCustomerDetails ();
		ucpr = new UpdateCustomerPlayerRating ();
		diceRollSound = MediaPlayer.create(this.getContext(), R.raw.roll);
		playerMovement = MediaPlayer.create(this.getContext(), R.raw.tick);
		// 15 by 15 cells, the last dimension holding the x and y pixel centre.
		ludoArray = new int[15][15][2];
		diceBitmap  = new Player[6];
		redPawn     = new Player[4];
		yellowPawn  = new Player[4];
		greenPawn   = new Player[4];
		bluePawn    = new Player[4];
		blue_img    = new Bitmap [4];
		red_img     = new Bitmap [4];
		yellow_img  = new Bitmap [4];
		green_img   = new Bitmap [4];
		dice_img    = new Bitmap [6];
		playingPlayers =  new CircularList<String>();
		bluePawnCurrentPosition   = new int [4];
		redPawnCurrentPosition    = new int [4];
		yellowPawnCurrentPosition = new int [4];
		greenPawnCurrentPosition  = new int [4];
		bluePawnCurrentPositionPrev   = new int [4];
		redPawnCurrentPositionPrev    = new int [4];
		yellowPawnCurrentPositionPrev = new int [4];
		greenPawnCurrentPositionPrev  = new int [4];
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getContext());
		// Defaults to "0" when no number was saved; padding below then turns it into thirteen
		// zeros followed by "0".
		myNumber = prefs.getString("mobile_number_pref", "0");
		my10dNumber = myNumber;
		context.startService(new Intent(context, SoundServices.class));
		// Left-pads with zeros to 14 characters; for example a 10-character value gets four
		// leading zeros, matching the width of a groupId slot.
		while(myNumber.length()!=14)
		{
			myNumber = "0" + myNumber;
		}
		// The color strings set here are what getXYPosition, checkForKill and the overlap tests
		// compare against to pick a pawn's path and home spots.
		for (int i=0;i<4;i++)
		{
			bluePawn[i]  = new Player(context);
			redPawn[i]   = new Player(context);
			yellowPawn[i]= new Player(context);
			greenPawn[i] = new Player(context);
			bluePawn[i].setColor("Blue");
			redPawn[i].setColor("Red");
			yellowPawn[i].setColor("Yellow");
			greenPawn[i].setColor("Green");
		}
		for (int i=0;i<6;i++)
		{
			diceBitmap[i]  = new Player(context);
		}
		surfaceHolder = getHolder();
		paint = new Paint();
		paint_text  =new Paint();
		paint_text1  =new Paint();
		bitmapPlayerMapping = new HashMap<Bitmap, Player>();
		bitmapPositionMapping = new HashMap<Bitmap, Integer>();
		playerPositionMapping = new HashMap<Player, Integer>();
		// Loading happens on an AsyncTask, so thisPlayer, playingPlayers and the positions are not
		// set when the constructor returns.
		new DoConstructorDbWork(getContext()).execute();
	}
	 
	@Override
	public void run() {
		while (playing) 
		{            
			draw();            
			control();    
			context.startService(new Intent(context, SoundServices.class));
		}
	}
	/**
	 * Lays out the board once the surface exists: a square as wide as the view, centred vertically
	 * and split into 15 cells.
	 */
	private void draw() 
	{
		if (surfaceHolder.getSurface().isValid() && (!drawRun)) {
			// Example: a 1080 by 1920 view gives board_Top 960 - 540 = 420 and board_Bottom 1500.
			board_Top = (getHeight()/2)-(getWidth()/2);
			board_Bottom= (getHeight()/2)+(getWidth()/2);
			// Example: width 1080 gives unit 36, pawnRadius 32 (324 / 10 truncated), pawnDiameter
			// 64 and box 72.
			unit = getWidth() / 30;
			pawnRadius = (unit*9)/10;
			pawnDiameter = 2*pawnRadius;
			box = 2*unit;
			for(int i=0;i<15;i++)
			{
				for(int j=0;j<15;j++)
				{
					// Cell centre: column 0 is at x 36 and row 0 at y 456 in the 1080 by 1920
					// example, one unit in from the cell's corner.
					ludoArray[i][j][0] = (i*box)+unit;
					ludoArray[i][j][1] = board_Top+(j*box)+unit;
				}
			}
			// DoDrawDbWork reloads the row, then on the main thread builds the pawn images and
			// paints the first frame; it relies on the sizes computed above.
			new DoDrawDbWork(getContext()).execute();  
			
			// Set before the task finishes so the next loop pass does not repeat the setup or
			// start a second load.
			drawRun=true;
			// Takes the snapshot of the loaded positions so the first paint does not play the
			// movement sound.
			for (int i=0;i<4;i++)
			{
				bluePawnCurrentPositionPrev[i]   = bluePawnCurrentPosition[i];
				yellowPawnCurrentPositionPrev[i] = yellowPawnCurrentPosition[i];
				redPawnCurrentPositionPrev[i]    = redPawnCurrentPosition[i];
				greenPawnCurrentPositionPrev[i]  = greenPawnCurrentPosition[i];
			}
		}
	}
	
	
	
	/**
	 * Called on every repaint; starts updatePrefRating once per new player_rank value while
	 * finish_flag is 1.
	 */
	public void win_message()
	{
		if(finish_flag==1 && winMessageRank!=player_rank)
		{
			winMessageRank = player_rank;
			new updatePrefRating().execute();
		}
		return;
	}
	
	/**
	 * Thread.sleep is static, so this pauses whichever thread calls it, here the render thread,
	 * giving roughly 60 loop passes per second.
	 */
	private void control() 
	{
		try 
		{
			ludoThread.sleep(17);
		} catch (InterruptedException e) 
		{
			e.printStackTrace();
		}
	}
	/**
	 * Stops the loop and waits for the render thread to leave run() before stopping the sound
	 * service; the interruption is ignored.
	 */
	public void pause() 
	{
		playing = false; 
		try 
		{
			ludoThread.join();
		} catch (InterruptedException e) 
		{
		}
		context.stopService(new Intent(context, SoundServices.class));
	}
	
	/**
	 * A Thread cannot be started twice, so each resume creates a new one running this view's
	 * run().
	 */
	public void resume() 
	{
		playing = true;
		ludoThread= null;
		ludoThread = new Thread(this);
		ludoThread.start();
		context.startService(new Intent(context, SoundServices.class));
	}
	
	/**
	 * Releases both media players and clears the shared static state; it should follow pause() so
	 * the render thread no longer reads these fields.
	 */
	public void destroy() 
	{
		context.stopService(new Intent(context, SoundServices.class));
		ludoThread = null;
		groupName   = null;
		diceRollSound.release();
		playerMovement.release();
		diceRollSound = null;
		playerMovement = null;
		ludoArray   = null;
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
		paint_text  = null;
		paint_text1 = null;
		surfaceHolder = null;
		pawnDiameter = 0;
		box = 0;
		pawnRadius = 0;
		unit = 0;
		board_Bottom = 0;
		board_Top = 0;
		drawRun = false;
		blue_img   = null;
		red_img    = null;
		yellow_img = null;
		green_img  = null;
		dice_img   = null;
		currentDiceValue = 0;
		// playingPlayers is emptied rather than set to null.
		playingPlayers.clear();
		currentPlayerTurnEx=null;
		bitmapDetected = false;
		anyoneKilled = false;
		bluePawnCurrentPosition = null;
		redPawnCurrentPosition = null;
		yellowPawnCurrentPosition = null;
		greenPawnCurrentPosition = null;
		moveByIndex = 0;
		diceRolled = false;
		bitmapPlayerMapping = null;
		bitmapPositionMapping = null;
		playerPositionMapping = null;
		gameType     = null;
		selectedPlayer = null;
		state = null;
		groupId = null;
		groupDet = null;
		grpDetails = null;
	}
	
	/**
	 * Copies the current positions into the Prev arrays so pawnPositionChange reports false until
	 * a pawn moves again.
	 */
	public void saveLastPawnPosition()
	{
		for (int i=0;i<4;i++)
		{
			bluePawnCurrentPositionPrev[i]   = bluePawnCurrentPosition[i];
			yellowPawnCurrentPositionPrev[i] = yellowPawnCurrentPosition[i];
			redPawnCurrentPositionPrev[i]    = redPawnCurrentPosition[i];
			greenPawnCurrentPositionPrev[i]  = greenPawnCurrentPosition[i];
		}
	}
	
	/**
	 * Returns true as soon as any of the 16 pawn positions differs from its snapshot.
	 */
	public boolean pawnPositionChange()
	{
		boolean pawnChanged = false;
		for (int i=0;i<4;i++)
		{
			if ((bluePawnCurrentPositionPrev[i]     != bluePawnCurrentPosition[i])   ||
				(yellowPawnCurrentPositionPrev[i]   != yellowPawnCurrentPosition[i]) ||
				(redPawnCurrentPositionPrev[i]      != redPawnCurrentPosition[i])    ||
				(greenPawnCurrentPositionPrev[i]    != greenPawnCurrentPosition[i]))
			{
				pawnChanged = true;
				break;
				
			}
		}
		return(pawnChanged);
	}
	
	/**
	 * Repaints the whole frame from the shared state; it is called both from the main thread and
	 * from DoDrawUpdateDbWork's background loop, and plays the dice or movement sound when the
	 * flags and state changes call for it.
	 */
	public void drawUpdateAfterDbFetch()
	{
		// First call seeds currentPlayerTurnEx; later calls update it when this device's color is
		// involved in the turn on either side.
		if(currentPlayerTurnEx==null)
		{
			currentPlayerTurnEx = currentPlayerTurn;
		}
		else
		{
			if ((currentPlayerTurnEx.equals(thisPlayer))|| (currentPlayerTurn.equals(thisPlayer)))
			{
				currentPlayerTurnEx = currentPlayerTurn;				
			}
		}
		// The dice sound plays and currentPlayerTurnPrev updates only when dice_sound_flag is 1;
		// with the flag at 0 the turn change stays pending until a call sees the flag set.
		if (!(currentPlayerTurn.equals(currentPlayerTurnPrev)))
		{
			
			if (currentDiceValue == 5)
			{
				if (dice_sound_flag==1)
				{
					diceRollSound.start();
					currentPlayerTurnPrev = currentPlayerTurn;
				}
			}
			else
			{
				if (dice_sound_flag==1)
				{
					diceRollSound.start();
					currentPlayerTurnPrev = currentPlayerTurn;
				}
			}
		}
		 // The snapshot is refreshed only when the sound plays, so a change seen with
		 // pawn_sound_flag 0 sounds at the next call where the flag is 1.
		 if ((pawn_sound_flag==1) && pawnPositionChange())
		 {
			 playerMovement.start();
			 saveLastPawnPosition();
		 }
		 
		// Positions every pawn in pixels before drawing, from either its home spot or its path
		// cell.
		for (int i=0; i<4; i++)
		{
			getXYPosition(bluePawnCurrentPosition[i],bluePawn[i],i);
			getXYPosition(yellowPawnCurrentPosition[i],yellowPawn[i],i);
			getXYPosition(redPawnCurrentPosition[i],redPawn[i],i);
			getXYPosition(greenPawnCurrentPosition[i],greenPawn[i],i);
		}
		// Everything below draws onto the locked canvas and becomes visible at
		// unlockCanvasAndPost.
		canvas = surfaceHolder.lockCanvas();
		canvas.drawBitmap(backgroundBitmap.getBackgroundBitmap(),0,0,null);
		paint.setFilterBitmap(true);
		paint_text.setTextSize(box*6/10);
		paint_text.setColor(Color.WHITE);
		// Board image scaled to 15 boxes square and stretched into ludoArea; the dice image below
		// is scaled to 3 by 3 boxes and drawn into diceArea.
		canvas.drawBitmap(Bitmap.createScaledBitmap(boardBitmap.getBoardBitmap(),(box*15),(box*15), false),null,ludoArea,paint);
		dice_img[currentDiceValue] = Bitmap.createScaledBitmap(diceBitmap[currentDiceValue].getDiceBitmap(currentDiceValue),box*3, box*3, false);
		canvas.drawBitmap(dice_img[currentDiceValue],null,diceArea,paint);
		// Each player's user name is written near the corner for their color: Yellow top left, Red
		// top right, Blue bottom left, Green bottom right.
		if (selectedPlayer!=null)
		{
			for (int i=0;i<4;i++)
			{
				if (selectedPlayer[i]!=null)
				{
					switch(selectedPlayer[i])
					{
					case "Blue":    	    		
		    	        canvas.drawText(selectedPlayerUserName[i], (unit*4),  board_Top+(unit*20)-(unit/3), paint_text);
		    	        break;
					case "Yellow":    	    		
		    	        canvas.drawText(selectedPlayerUserName[i], (unit*4),  board_Top+(unit*2)-(unit/3), paint_text);
		    	        break;
					case "Red":  	    		
						canvas.drawText(selectedPlayerUserName[i], (unit*22),  board_Top+(unit*2)-(unit/3), paint_text);
		    	        break;
					case "Green":    	    		
		    	        canvas.drawText(selectedPlayerUserName[i], (unit*22),  board_Top+(unit*20)-(unit/3), paint_text);
		    	        break;
					}
				}
			}
		}
		// May start the rating refresh task when a finish was recorded.
		win_message();
		paint_text1.setTextSize(box*10/10);
		paint_text1.setColor(Color.WHITE);
		paint_text1.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		// Banner two lines above the board: the group name, or a guest label when none was loaded.
		if(groupName!=null)
		{
			canvas.drawText("Group Name: "+groupName,(box*4),(board_Top-((box*7)/2)),paint_text1); //game banner
		}
		else
		{
			canvas.drawText("Guest Board",(box*4),(board_Top-((box*7)/2)),paint_text1); //game banner
		}
		canvas.drawText(currentPlayerTurn + " is Playing...",(box*4),(board_Top-((box*2))),paint_text1); 
		// Pawns sharing a cell are staggered: a pawn moves right by box*i/8 when a same-color pawn
		// shares the cell, and moves up by 0, 1, 2 or 3 eighths of a box for Blue, Yellow, Red or
		// Green when a pawn of another color does; with box 72, Red moves up 18 px.
		for (int i=0;i<=3;i++)
		{
			//Draw blue pawn
			if(pawnOverlap(Constants.bluePawnArray[bluePawnCurrentPosition[i]][0],Constants.bluePawnArray[bluePawnCurrentPosition[i]][1],bitmapPlayerMapping.get(blue_img[i])))
			{
				if(pawnOverlapSelf(Constants.bluePawnArray[bluePawnCurrentPosition[i]][0],Constants.bluePawnArray[bluePawnCurrentPosition[i]][1],bitmapPlayerMapping.get(blue_img[i])))
				{
					if (pawnOverlapOther(Constants.bluePawnArray[bluePawnCurrentPosition[i]][0],Constants.bluePawnArray[bluePawnCurrentPosition[i]][1],bitmapPlayerMapping.get(blue_img[i])))
					{
						canvas.drawBitmap(Bitmap.createScaledBitmap(bluePawn[i].getBitmapBlue(), pawnDiameter,pawnDiameter, false), bluePawn[i].getX() - (pawnRadius)+((box*i)/8),bluePawn[i].getY() - pawnRadius, paint);
					}
					else
					{
						canvas.drawBitmap(Bitmap.createScaledBitmap(bluePawn[i].getBitmapBlue(), pawnDiameter,pawnDiameter, false), bluePawn[i].getX() - (pawnRadius)+((box*i)/8),bluePawn[i].getY() - pawnRadius, paint);
					}
				}
				else
				{
					canvas.drawBitmap(Bitmap.createScaledBitmap(bluePawn[i].getBitmapBlue(), pawnDiameter,pawnDiameter, false), bluePawn[i].getX() - (pawnRadius),bluePawn[i].getY() - pawnRadius, paint);
				}
			}
			else
			{
				canvas.drawBitmap(Bitmap.createScaledBitmap(bluePawn[i].getBitmapBlue(), pawnDiameter,pawnDiameter, false), bluePawn[i].getX() - (pawnRadius),bluePawn[i].getY() - pawnRadius, paint);
			}
			
			//Draw yellow
			if(pawnOverlap(Constants.yellowPawnArray[yellowPawnCurrentPosition[i]][0],Constants.yellowPawnArray[yellowPawnCurrentPosition[i]][1],bitmapPlayerMapping.get(yellow_img[i])))
			{
				if(pawnOverlapSelf(Constants.yellowPawnArray[yellowPawnCurrentPosition[i]][0],Constants.yellowPawnArray[yellowPawnCurrentPosition[i]][1],bitmapPlayerMapping.get(yellow_img[i])))
				{
					if (pawnOverlapOther(Constants.yellowPawnArray[yellowPawnCurrentPosition[i]][0],Constants.yellowPawnArray[yellowPawnCurrentPosition[i]][1],bitmapPlayerMapping.get(yellow_img[i])))
					{
						canvas.drawBitmap(Bitmap.createScaledBitmap(yellowPawn[i].getBitmapYellow(), pawnDiameter,pawnDiameter,false),yellowPawn[i].getX() - (pawnRadius)+((box*i)/8),yellowPawn[i].getY() - pawnRadius-(box/8), paint);
					}
					else
					{
						canvas.drawBitmap(Bitmap.createScaledBitmap(yellowPawn[i].getBitmapYellow(), pawnDiameter,pawnDiameter,false),yellowPawn[i].getX() - (pawnRadius)+((box*i)/8),yellowPawn[i].getY() - pawnRadius, paint);

					}
				}
				else
				{
					canvas.drawBitmap(Bitmap.createScaledBitmap(yellowPawn[i].getBitmapYellow(), pawnDiameter,pawnDiameter,false),yellowPawn[i].getX() - (pawnRadius),yellowPawn[i].getY() - pawnRadius-(box/8), paint);
				}
			}
			else
			{
				canvas.drawBitmap(Bitmap.createScaledBitmap(yellowPawn[i].getBitmapYellow(), pawnDiameter,pawnDiameter,false),yellowPawn[i].getX() - (pawnRadius),yellowPawn[i].getY() - pawnRadius, paint);
			}
			//Draw red pawn
			if(pawnOverlap(Constants.redPawnArray[redPawnCurrentPosition[i]][0],Constants.redPawnArray[redPawnCurrentPosition[i]][1],bitmapPlayerMapping.get(red_img[i])))
			{
				if(pawnOverlapSelf(Constants.redPawnArray[redPawnCurrentPosition[i]][0],Constants.redPawnArray[redPawnCurrentPosition[i]][1],bitmapPlayerMapping.get(red_img[i])))
				{
					if (pawnOverlapOther(Constants.redPawnArray[redPawnCurrentPosition[i]][0],Constants.redPawnArray[redPawnCurrentPosition[i]][1],bitmapPlayerMapping.get(red_img[i])))
					{
						canvas.drawBitmap(Bitmap.createScaledBitmap(redPawn[i].getBitmapRed(), pawnDiameter,pawnDiameter, false), redPawn[i].getX() - (pawnRadius)+((box*i)/8),redPawn[i].getY() - pawnRadius-((2*box)/8), paint);
					}
					else
					{
						canvas.drawBitmap(Bitmap.createScaledBitmap(redPawn[i].getBitmapRed(), pawnDiameter,pawnDiameter, false), redPawn[i].getX() - (pawnRadius)+((box*i)/8),redPawn[i].getY() - pawnRadius, paint);
					}
				}
				else
				{
					canvas.drawBitmap(Bitmap.createScaledBitmap(redPawn[i].getBitmapRed(), pawnDiameter,pawnDiameter, false), redPawn[i].getX() - (pawnRadius),redPawn[i].getY() - pawnRadius-((2*box)/8), paint);
				}
			}
			else
			{
				canvas.drawBitmap(Bitmap.createScaledBitmap(redPawn[i].getBitmapRed(), pawnDiameter,pawnDiameter, false), redPawn[i].getX() - (pawnRadius),redPawn[i].getY() - pawnRadius, paint);
			}
			//Draw green pawn
			if(pawnOverlap(Constants.greenPawnArray[greenPawnCurrentPosition[i]][0],Constants.greenPawnArray[greenPawnCurrentPosition[i]][1],bitmapPlayerMapping.get(green_img[i])))
			{
				if(pawnOverlapSelf(Constants.greenPawnArray[greenPawnCurrentPosition[i]][0],Constants.greenPawnArray[greenPawnCurrentPosition[i]][1],bitmapPlayerMapping.get(green_img[i])))
				{
					if (pawnOverlapOther(Constants.greenPawnArray[greenPawnCurrentPosition[i]][0],Constants.greenPawnArray[greenPawnCurrentPosition[i]][1],bitmapPlayerMapping.get(green_img[i])))
					{
						canvas.drawBitmap(Bitmap.createScaledBitmap(greenPawn[i].getBitmapGreen(), pawnDiameter,pawnDiameter,false), greenPawn[i].getX() - (pawnRadius)+((box*i)/8),greenPawn[i].getY() - pawnRadius-((3*box)/8), paint);
					}
					else
					{
						canvas.drawBitmap(Bitmap.createScaledBitmap(greenPawn[i].getBitmapGreen(), pawnDiameter,pawnDiameter,false), greenPawn[i].getX() - (pawnRadius)+((box*i)/8),greenPawn[i].getY() - pawnRadius, paint);
					}
				}
				else
				{
					canvas.drawBitmap(Bitmap.createScaledBitmap(greenPawn[i].getBitmapGreen(), pawnDiameter,pawnDiameter,false), greenPawn[i].getX() - (pawnRadius),greenPawn[i].getY() - pawnRadius-((3*box)/8), paint);
				}
			}
			else
			{
				canvas.drawBitmap(Bitmap.createScaledBitmap(greenPawn[i].getBitmapGreen(), pawnDiameter,pawnDiameter,false), greenPawn[i].getX() - (pawnRadius),greenPawn[i].getY() - pawnRadius, paint);
			}
		}
		// Draws the turn marker at twice the pawn size beside the current color's corner, below
		// the board for Blue and Green and above it for Yellow and Red.
		switch(currentPlayerTurn)
		{
			case "Blue"   : canvas.drawBitmap(Bitmap.createScaledBitmap(bluePawn[0].getBitmapPlayerBlue(),pawnDiameter*2,pawnDiameter*2,false),(box*3)-(pawnRadius*2),(board_Bottom+(box)-(pawnRadius*2)), paint);
							break;
			case "Red"    : canvas.drawBitmap(Bitmap.createScaledBitmap(redPawn[0].getBitmapPlayerRed(),pawnDiameter*2,pawnDiameter*2,false),(box*12)-(pawnRadius*2),(board_Top-(box)-(pawnRadius*2)), paint);
							break;
			case "Yellow" : canvas.drawBitmap(Bitmap.createScaledBitmap(yellowPawn[0].getBitmapPlayerYellow(),pawnDiameter*2,pawnDiameter*2,false),(box*3)-(pawnRadius*2),(board_Top-(box)-(pawnRadius*2)), paint);
							break;
			case "Green"  : canvas.drawBitmap(Bitmap.createScaledBitmap(greenPawn[0].getBitmapPlayerGreen(),pawnDiameter*2,pawnDiameter*2,false),(box*12)-(pawnRadius*2),(board_Bottom+(box)-(pawnRadius*2)), paint);
                            break;
		}
		surfaceHolder.unlockCanvasAndPost(canvas);
	}
	

	@Override
	public boolean onTouchEvent ( MotionEvent event )
	{
		int action = event.getAction();
		switch ( action ) 
		{
		case MotionEvent.ACTION_DOWN :  
			if (drawRun==true)
			{
				    float x = event.getX();
					float y = event.getY();
					if (currentPlayerTurn.equals(thisPlayer))
					{
					if (!diceRolled)
					{
						processDice(x,y);
						// Passes the turn straight after the roll when it is not a 6 and no pawn
						// can move, or when it is a 6 but every pawn would overshoot step 56.
						if(((Constants.diceArray[moveByIndex]!=6)&&(!isAnyPawnActive())&&(diceRolled))||((allAtFinalPos(thisPlayer)&&(diceRolled)&&(Constants.diceArray[moveByIndex]==6))))
						{
							// Steps forward from the current color's index, skipping colors marked
							// "Removed", then writes the row and repaints.
							int indexOfPlayer=OnlineLudoView.playingPlayers.indexOf(currentPlayerTurn);
							currentPlayerTurnEx=currentPlayerTurn;
							do
							{
								currentPlayerTurn=OnlineLudoView.playingPlayers.get(++indexOfPlayer);
							}while(currentPlayerTurn.equals("Removed"));
							dice_sound_flag = 0;
							pawn_sound_flag = 0;
							new DoDrawUpdateDbUpdateWork(getContext()).execute();
							drawUpdateAfterDbFetch();
							// Clears the turn state so the next holder starts with a roll.
							diceRolled=false;
							anyoneKilled = false;
							atFinalFlag = false;
						}
					}
					else
					{
						// processPawn clears diceRolled when a pawn was chosen; otherwise the next
						// tap tries another pawn with the same roll.
						processPawn(event);
						if(checkForGameFinish())
						{
							ratingUpdateFlag = false;
							// The first player to finish on this device starts the rating update
							// for everyone; later finishers only raise player_rank.
							player_rank = player_rank+1;
							finish_flag = 1;
							if (player_rank==1)
							{
								new UpdateRatingOnFinish().execute();
							}
							int indexOfPlayer=OnlineLudoView.playingPlayers.indexOf(currentPlayerTurn);
							currentPlayerTurnEx=currentPlayerTurn;
							// Marks the finished color "Removed" in selectedPlayer so it is
							// written to the row's color columns; the loop bound is the number of
							// playing colors.
							for(int i=0;i<OnlineLudoView.playingPlayers.size();i++)
							{
								if (selectedPlayer[i].equals(currentPlayerTurn))
								{
									selectedPlayer[i] = "Removed";
								}
							}
							do
							{
								currentPlayerTurn=OnlineLudoView.playingPlayers.get(++indexOfPlayer);
							}while(currentPlayerTurn.equals("Removed"));
							dice_sound_flag = 0;
							pawn_sound_flag = 0;
							new DoDrawUpdateDbUpdateWork(getContext()).execute();
							drawUpdateAfterDbFetch();
						}
						else if((Constants.diceArray[moveByIndex]!=6)&&(bitmapDetected||allAtFinalPos(currentPlayerTurn)))
						{
							int indexOfPlayer=OnlineLudoView.playingPlayers.indexOf(currentPlayerTurn);
							currentPlayerTurnEx=currentPlayerTurn;
							do
							{
								currentPlayerTurn=OnlineLudoView.playingPlayers.get(++indexOfPlayer);
							}while(currentPlayerTurn.equals("Removed"));
							
							// A kill or a pawn reaching step 56 takes the index back to the mover;
							// for order Blue, Red with Blue at 0, the step forward reaches Red and
							// this step back returns to Blue.
							if (anyoneKilled||atFinalFlag)
							{
								do
								{
									currentPlayerTurn=OnlineLudoView.playingPlayers.get(--indexOfPlayer);
								}while(currentPlayerTurn.equals("Removed"));
								anyoneKilled = false;
								atFinalFlag = false;
							}
						}
						// The row is written and the frame repainted after every pawn tap, whether
						// or not the turn changed.
						dice_sound_flag = 0;
						pawn_sound_flag = 0;
						new DoDrawUpdateDbUpdateWork(getContext()).execute();
						drawUpdateAfterDbFetch();
						bitmapDetected=false;
					}
					// Once the turn has left this device, waits 200 ms on the touch thread, starts
					// polling the row and resets finish_flag locally.
					if(!currentPlayerTurn.equals(thisPlayer))
					{
						try 
						{
							ludoThread.sleep(200);
						} catch (InterruptedException e) 
						{
							e.printStackTrace();
						}
						new DoDrawUpdateDbWork(getContext()).execute(); 
						finish_flag = 0;
					}
				}
					// Runs for every tap once drawn, including taps while another color plays and
					// right after the block above handed the turn on, so each such tap starts
					// another polling task.
					if(!currentPlayerTurn.equals(thisPlayer))
					{
						try 
						{
							ludoThread.sleep(200);
						} catch (InterruptedException e) 
						{
							e.printStackTrace();
						}
						new DoDrawUpdateDbWork(getContext()).execute(); 
						finish_flag = 0;
					}
			}
		}
		return true;
	}
	
	
	
	/**
	 * Fetches every playing player's customer record by number in the background, then on the main
	 * thread works out the new ratings, saves this device's rating and shows the result dialog.
	 */
	private class updatePrefRating extends AsyncTask<Void, Void, String> 
	{
		@Override
	    protected void onPreExecute() {
	        
	    }
		@Override
		protected String doInBackground(Void... params) 
		{
			try
			{
					    // Local lookup object that shadows the field of the same name; its result
					    // for number i goes to playerData index i.
					    GetCustomerDetailsById gcd = new GetCustomerDetailsById();
					    playerData.clear();
					    for (int i=0;i<OnlineLudoView.playingPlayers.size();i++)
					    {
					    playerData.add(gcd.retrieveData(OnlineLudoView.selectedPlayerNumber[i]));
					    }
			}
			catch (Exception e) 
			{
					Log.d(TAG,""+e.getMessage());
			}
				return "COMPLETE!";
		}
		@Override
	    protected void onPostExecute(String result) {
					// Index i follows selectedPlayerNumber and selectedPlayerRating for as many
					// entries as there are playing colors.
					for (int i=0;i<OnlineLudoView.playingPlayers.size();i++)
				    {
					    newSelectedPlayerRating[i] = selectedPlayerRating[i]; // kept where the lookup failed
					    if (i>=playerData.size() || playerData.get(i)==null)
					    {
					        continue;
					    }
					    for(Map<String, String> custData : playerData.get(i))
				        {
				        	// When a lookup returns several records, the last one's rating is
				        	// kept; this device's rating is also saved to preferences.
				        	newSelectedPlayerRating[i] = custData.get("player_rating");
				        	if(selectedPlayerNumber[i].equals(my10dNumber))
				        	{
								SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
								SharedPreferences.Editor editor = sharedPref.edit();
							    editor.putString("player_rating_pref", (custData.get("player_rating")));
							    editor.commit();
				        	}
				        }
				    }
					// A player whose rating went up is taken as the winner, for example "3.0" to
					// "4.0"; when several rose, the last one in slot order wins. All others go
					// into otherPlayerRatings.
					for (int i=0;i<4;i++)
				    {
						if (selectedPlayer[i]!=null)
						{
							if(Double.valueOf(newSelectedPlayerRating[i])>Double.valueOf(selectedPlayerRating[i]))
							{
								winnerName = selectedPlayerUserName[i];
								winnerRating = String.valueOf(Double.valueOf(newSelectedPlayerRating[i]));
							}
							else
							{
								otherPlayerRatings.put(selectedPlayerUserName[i], String.valueOf(newSelectedPlayerRating[i]));
							}
							if (my10dNumber.equals(selectedPlayerNumber[i]))
			                {
								myRating = String.valueOf(Double.valueOf(newSelectedPlayerRating[i]));
								myName = selectedPlayerUserName[i];
			                }
						}
				    }
					// playingPlayers is assigned only in the constructor and never set to null in
					// this class, so the body posts the dialog once.
					do
					{
						// Queues the dialog on the main looper so it is built after this callback
						// returns.
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							  @Override
							  public void run() {
									// inflate the win prompt view
									LayoutInflater li = LayoutInflater.from(getContext());
									final View promptsView = li.inflate(R.layout.game_win_prompt_online, null);
									final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
									alertDialogBuilder.setView(promptsView);
									final TextView playerRankMessage = (TextView) promptsView.findViewById(R.id.playerRankMessageOnline); //rank message
									String othersRatingString = "";
									for(Map.Entry<String, String> entry: otherPlayerRatings.entrySet())										 
									{
										othersRatingString = othersRatingString+ entry.getKey() +": "+ entry.getValue()+"(Lost)\n";
									}
									
									// The wording depends on whether this device's user name
									// matches the winner's.
									if (winnerName.equals(myName))
									{
										winMessageText = "Congratulations ";
										winMessageEncourage ="Play Again...Continue your winning spree";
									}
									else
									{
										winMessageText = "You Lost from ";
										winMessageEncourage ="Try again... Best of Luck!!! ";
									}
									// Message text: greeting with winner, rank line from
									// Constants.playerRankOnl[player_rank], updated ratings for
									// winner and others, then the encouragement line.
									final String winMsg = winMessageText+ winnerName + "\n" + Constants.playerRankOnl[OnlineLudoView.player_rank] + "\n\n"+"Updated player rating..."+"\n"+winnerName + ": "+winnerRating+ "(Winner)\n" + othersRatingString+"\n\n"+winMessageEncourage;

									playerRankMessage.setText(winMsg);
									
									
									// set dialog message
									alertDialogBuilder.setCancelable(false).setPositiveButton("SHARE WITH FRIENDS",
										  new DialogInterface.OnClickListener() {
										    public void onClick(DialogInterface dialog,int id) {
										    	//do nothing
										    }
										  })
									  	.setNegativeButton("CANCEL",
										  new DialogInterface.OnClickListener() {
										    public void onClick(DialogInterface dialog,int id) {
										    	dialog.cancel();
										    }
										  });
							
							 
									// create alert dialog
									AlertDialog alertDialog = alertDialogBuilder.create();
									alertDialog.setCanceledOnTouchOutside(false);
							 
											// show it
									alertDialog.show();
									Button bShare = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
									// Replacing the button's click listener keeps the dialog open
									// after sharing.
									bShare.setOnClickListener(new View.OnClickListener() {

								        @Override
								        public void onClick(View v) { 
								            // Shares the message as plain text through a chooser,
								            // adding the app's store page address built from the
								            // package name; NEW_TASK is set because the context
								            // may not be an Activity.
								            Intent shareIntent = new Intent(Intent.ACTION_SEND);
								            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								            shareIntent.setType("text/plain");
								            shareIntent.putExtra(Intent.EXTRA_TEXT,winMsg+"\nhttps://play.google.com/store/apps/details?id="+getContext().getPackageName());
								            getContext().startActivity(Intent.createChooser(shareIntent, "Share with"));
								        }
								    });
							  }
						 });		
					}while (OnlineLudoView.playingPlayers==null);
	    }
	}
	
	/**
	 * Started on the device whose player finished first, since the finish block runs only on
	 * thisPlayer's turn; that player's rating rises by 1 and every other listed player's falls by
	 * 0.5, floored at 0.
	 */
	private class UpdateRatingOnFinish extends AsyncTask<Void, Void, String> 
	{
		@Override
	    protected void onPreExecute() {
	        
	    }
		@Override
		protected String doInBackground(Void... params) 
		{
			try
			{
				 for (int i=0;i<4;i++)
				 {
					 if (selectedPlayer[i]!=null)
					 {
						    if (my10dNumber.equals(selectedPlayerNumber[i]))
							{
							    // The new rating is written to the customer record and to this
							    // device's preferences; for example "3.0" becomes "4.0".
							    ucpr.updateData(selectedPlayerNumber[i],String.valueOf(Double.valueOf(selectedPlayerRating[i])+1));
							    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
								SharedPreferences.Editor editor = sharedPref.edit();
							    editor.putString("player_rating_pref", String.valueOf(Double.valueOf(selectedPlayerRating[i])+1));
							    editor.commit();
							}
						    else
						    {
						    	
								 // Example: "2.5" becomes 2.0, while "0.3" gives -0.2, which is
								 // replaced by 0.
								 double updateRating = Double.valueOf(selectedPlayerRating[i])-0.5;
								 if (updateRating>0)
								 {
									 ucpr.updateData(selectedPlayerNumber[i],String.valueOf(updateRating));
								 }
								 else
								 {
									 updateRating = 0;
									 ucpr.updateData(selectedPlayerNumber[i],String.valueOf(updateRating));
								 }
								 
						    }
					 }
				 }
			}
			catch (Exception e) 
			{
					// Failures are logged and the remaining players are not updated.
					Log.d(TAG,""+e.getMessage());
			}
				return "COMPLETE!";
		}
	}
	/**
	 * Returns true only when every pawn of the turn color is at step 56; for any other color
	 * string it returns false.
	 */
	private boolean checkForGameFinish()
	{
		boolean finishFlag = false;
		if(currentPlayerTurn.equals("Blue"))
		{
			for(int i=0;i<4;i++)
			{
				if(bluePawnCurrentPosition[i]!=56)
				{
					finishFlag = false;
					break;
				}
				else
				{
					finishFlag = true;
				}
			}
		}
		else if(currentPlayerTurn.equals("Yellow"))
		{
			for(int i=0;i<4;i++)
			{
				if(yellowPawnCurrentPosition[i]!=56)
				{
					finishFlag = false;
					break;
				}
				else
				{
					finishFlag = true;
				}
			}
		}
		else if(currentPlayerTurn.equals("Green"))
		{
			for(int i=0;i<4;i++)
			{
				if(greenPawnCurrentPosition[i]!=56)
				{
					finishFlag = false;
					break;
				}
				else
				{
					finishFlag = true;
				}
			}
		}
		else if(currentPlayerTurn.equals("Red"))
		{
			for(int i=0;i<4;i++)
			{
				if(redPawnCurrentPosition[i]!=56)
				{
					finishFlag = false;
					break;
				}
				else
				{
					finishFlag = true;
				}
			}
		}
		return finishFlag;
	}
	/**
	 * Returns true when no pawn of the turn color is below step 50 (position + 6 < 56 is the same
	 * test as below 50); an unknown color gives true.
	 */
	private boolean pawnInFinishRange()
	{
		boolean finishFlag = true;
		if(currentPlayerTurn.equals("Blue"))
		{
			for(int i=0;i<4;i++)
			{
				if(bluePawnCurrentPosition[i]<50)
				{
					finishFlag = false;
					break;
				}
				else
				{
					finishFlag = true;
				}
			}
		}
		else if(currentPlayerTurn.equals("Yellow"))
		{
			for(int i=0;i<4;i++)
			{
				if((yellowPawnCurrentPosition[i]+6)<56)
				{
					finishFlag = false;
					break;
				}
				else
				{
					finishFlag = true;
				}
			}
		}
		else if(currentPlayerTurn.equals("Green"))
		{
			for(int i=0;i<4;i++)
			{
				if((greenPawnCurrentPosition[i]+6)<56)
				{
					finishFlag = false;
					break;
				}
				else
				{
					finishFlag = true;
				}
			}
		}
		else if(currentPlayerTurn.equals("Red"))
		{
			for(int i=0;i<4;i++)
			{
				if((redPawnCurrentPosition[i]+6)<56)
				{
					finishFlag = false;
					break;
				}
				else
				{
					finishFlag = true;
				}
			}
		}
		return finishFlag;
	}
	/**
	 * Rolls only when the tap is inside the dice area, the same bounds as diceArea, then shares
	 * the value and repaints before pausing 400 ms.
	 */
	public void processDice (float x, float y)
	{
		// Example with box 72 and board_Top 420: x in [432, 648) and y in [1500, 1716).
		if((x >= box*6 && x < box*9) && (y >= (board_Top+box*15 )&& y < (board_Top + box*18)))
		{
			Random RandomDiceSelector = new Random();
			diceRollSound.start();
			int i=6;
			do
			{
				// Draws six times and keeps the last draw; the range is the length of
				// Constants.diceArray, so the value is an index rather than a face.
				currentDiceValue = RandomDiceSelector.nextInt(Constants.diceArray.length);
			}while(--i!=0);
			// Dice flag on and pawn flag off, so this repaint and the devices polling the row play
			// the dice sound.
			dice_sound_flag = 1;
			pawn_sound_flag = 0;
			new DoDrawUpdateDbUpdateWork(getContext()).execute();
			drawUpdateAfterDbFetch();
			try 
			{
				ludoThread.sleep(400);
			} catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
			// moveByIndex is set only after the pause; all later step counts come from
			// Constants.diceArray[moveByIndex].
			moveByIndex = currentDiceValue;
			diceRolled = true;
		}
	}
	/**
	 * For pawn index 0 to 3, tests taps on Blue, Yellow, Red and Green in that order, accepting a
	 * tap only on a pawn of the turn color; the first pawn that gets moved or brought out ends the
	 * search and clears diceRolled.
	 */
	public void processPawn (MotionEvent event)
	{
		bitmapDetected=false;
		for (int i=0; i<4; i++)
		{
			// clickOnPlayerBitmap looks the image up in bitmapPlayerMapping, so this needs
			// DoDrawDbWork to have finished.
			if (clickOnPlayerBitmap(blue_img[i],event) && currentPlayerTurn.equals("Blue")){bitmapDetected=true;}
			else bitmapDetected=false;
			if (bitmapDetected)
			{
				// A pawn that is neither active nor at base can only leave home, and only with a
				// 6; leaving puts it at base without changing its position.
				if (!(bitmapPlayerMapping.get(blue_img[i]).isActive())&&(!bluePawn[i].isAtBase()))
				{
					if (bitmapPlayerMapping.get(blue_img[i]).isAtHome())
					{
						// Any other roll leaves a home pawn where it is and clears the selection
						// so another pawn may be tried.
						if (Constants.diceArray[moveByIndex]==6)
						{
							bluePawn[i].setAtBase(true);
							bluePawn[i].setAtHome(false);
							pawn_sound_flag = 1;
							dice_sound_flag = 0;
							new DoDrawUpdateDbUpdateWork(getContext()).execute();
							drawUpdateAfterDbFetch();
							try 
							{
								ludoThread.sleep(400);
							} catch (InterruptedException e) 
							{
								e.printStackTrace();
							}
						}
						else																	
						{
							bitmapDetected=false;
						}
					}
				}
				else	
					{
						// A move that would pass step 56 is refused; for example position 53 with
						// a roll of 4 gives 57.
						if (bluePawnCurrentPosition[i]+Constants.diceArray[moveByIndex]<=56)
						{
							bitmapDetected=true;
							bluePawn[i].setActive(true);
							bluePawn[i].setAtBase(false);
							// Moves one step at a time, writing the row, repainting and pausing
							// 400 ms per step so the move is animated here and on polling devices.
							for (int j=1;j<=Constants.diceArray[moveByIndex];j++)
			        		{
								bluePawnCurrentPosition[i]+=1;
								pawn_sound_flag = 1;
								dice_sound_flag = 0;
								new DoDrawUpdateDbUpdateWork(getContext()).execute();
								drawUpdateAfterDbFetch();
								try 
								{
									ludoThread.sleep(400);
								} catch (InterruptedException e) 
								{
									e.printStackTrace();
								}
			        		}
						}
						else
							//if current pawn in reference to current dice value can't move one or more box forward make bitmapDetected false 
						{
							bitmapDetected=false;	
						}
					}
					// Reaching step 56 sets atFinalFlag, which keeps the turn with the mover.
					if (bluePawnCurrentPosition[i]==56)
        			{
        				atFinalFlag = true;
        			}
					// Checks the landing cell for pawns of other colors to send home.
					checkForKill(Constants.bluePawnArray[bluePawnCurrentPosition[i]][0],Constants.bluePawnArray[bluePawnCurrentPosition[i]][1],bitmapPlayerMapping.get(blue_img[i]));
			}
			else
			{
				// Yellow, Red and Green follow the same flow as Blue; each is tried only when the
				// tap did not select the previous color's pawn i.
				if (clickOnPlayerBitmap(yellow_img[i],event) && currentPlayerTurn.equals("Yellow")){bitmapDetected=true;}
				else bitmapDetected=false;
					if (bitmapDetected)
					{
						if (!(bitmapPlayerMapping.get(yellow_img[i]).isActive())&&(!yellowPawn[i].isAtBase()))
						{
							if (bitmapPlayerMapping.get(yellow_img[i]).isAtHome())
							{
								if (Constants.diceArray[moveByIndex]==6)
								{
									yellowPawn[i].setAtBase(true);
									yellowPawn[i].setAtHome(false);
									pawn_sound_flag = 1;
									dice_sound_flag = 0;
									new DoDrawUpdateDbUpdateWork(getContext()).execute();
									drawUpdateAfterDbFetch();
									try 
									{
										ludoThread.sleep(400);
									} catch (InterruptedException e) 
									{
										e.printStackTrace();
									}
								}
								else																	
								{
									bitmapDetected=false;
								}
							}
						}
						else	
							{
								if (yellowPawnCurrentPosition[i]+Constants.diceArray[moveByIndex]<=56)
								{
									bitmapDetected=true;
									yellowPawn[i].setActive(true);
									yellowPawn[i].setAtBase(false);
									for (int j=1;j<=Constants.diceArray[moveByIndex];j++)
					        		{
										yellowPawnCurrentPosition[i]+=1;
										pawn_sound_flag = 1;
										dice_sound_flag = 0;
										new DoDrawUpdateDbUpdateWork(getContext()).execute();
										drawUpdateAfterDbFetch();
										try 
										{
											ludoThread.sleep(400);
										} catch (InterruptedException e) 
										{
											e.printStackTrace();
										}
					        		}
								}
								else
									//if current pawn in reference to current dice value can't move one or more box forward make bitmapDetected false 
								{
									bitmapDetected=false;	
								}
							}
							if (yellowPawnCurrentPosition[i]==56)
		        			{
		        				atFinalFlag = true;
		        			}
							checkForKill(Constants.yellowPawnArray[yellowPawnCurrentPosition[i]][0],Constants.yellowPawnArray[yellowPawnCurrentPosition[i]][1],bitmapPlayerMapping.get(yellow_img[i]));
					}
					else
					{
						if (clickOnPlayerBitmap(red_img[i],event) && currentPlayerTurn.equals("Red")){bitmapDetected=true;}
						else bitmapDetected=false;
							if (bitmapDetected)
							{
								if (!(bitmapPlayerMapping.get(red_img[i]).isActive())&&(!redPawn[i].isAtBase()))
								{
									if (bitmapPlayerMapping.get(red_img[i]).isAtHome())
									{
										if (Constants.diceArray[moveByIndex]==6)
										{
											redPawn[i].setAtBase(true);
											redPawn[i].setAtHome(false);
											pawn_sound_flag = 1;
											dice_sound_flag = 0;
											new DoDrawUpdateDbUpdateWork(getContext()).execute();
											drawUpdateAfterDbFetch();
											try 
											{
												ludoThread.sleep(400);
											} catch (InterruptedException e) 
											{
												e.printStackTrace();
											}
										}
										else																	
										{
											bitmapDetected=false;
										}
									}
								}
								else	
									{
										if (redPawnCurrentPosition[i]+Constants.diceArray[moveByIndex]<=56)
										{
											bitmapDetected=true;
											redPawn[i].setActive(true);
											redPawn[i].setAtBase(false);
											for (int j=1;j<=Constants.diceArray[moveByIndex];j++)
							        		{
												redPawnCurrentPosition[i]+=1;
												pawn_sound_flag = 1;
												dice_sound_flag = 0;
												new DoDrawUpdateDbUpdateWork(getContext()).execute();
												drawUpdateAfterDbFetch();
												try 
												{
													ludoThread.sleep(400);
												} catch (InterruptedException e) 
												{
													e.printStackTrace();
												}
							        		}
										}
										else
											//if current pawn in reference to current dice value can't move one or more box forward make bitmapDetected false 
										{
											bitmapDetected=false;	
										}
									}
									if (redPawnCurrentPosition[i]==56)
				        			{
				        				atFinalFlag = true;
				        			}
									checkForKill(Constants.redPawnArray[redPawnCurrentPosition[i]][0],Constants.redPawnArray[redPawnCurrentPosition[i]][1],bitmapPlayerMapping.get(red_img[i]));
							}
							else
							{
								if (clickOnPlayerBitmap(green_img[i],event) && currentPlayerTurn.equals("Green")){bitmapDetected=true;}
								else bitmapDetected=false;
									if (bitmapDetected)
									{
										if (!(bitmapPlayerMapping.get(green_img[i]).isActive())&&(!greenPawn[i].isAtBase()))
										{
											if (bitmapPlayerMapping.get(green_img[i]).isAtHome())
											{
												if (Constants.diceArray[moveByIndex]==6)
												{
													greenPawn[i].setAtBase(true);
													greenPawn[i].setAtHome(false);
													pawn_sound_flag = 1;
													dice_sound_flag = 0;
													new DoDrawUpdateDbUpdateWork(getContext()).execute();
													drawUpdateAfterDbFetch();
													try 
													{
														ludoThread.sleep(400);
													} catch (InterruptedException e) 
													{
														e.printStackTrace();
													}
												}
												else																	
												{
													bitmapDetected=false;
												}
											}
										}
										else	
											{
												if (greenPawnCurrentPosition[i]+Constants.diceArray[moveByIndex]<=56)
												{
													bitmapDetected=true;
													greenPawn[i].setActive(true);
													greenPawn[i].setAtBase(false);
													for (int j=1;j<=Constants.diceArray[moveByIndex];j++)
									        		{
														greenPawnCurrentPosition[i]+=1;
														pawn_sound_flag = 1;
														dice_sound_flag = 0;
														new DoDrawUpdateDbUpdateWork(getContext()).execute();
														drawUpdateAfterDbFetch();
														try 
														{
															ludoThread.sleep(400);
														} catch (InterruptedException e) 
														{
															e.printStackTrace();
														}
									        		}
												}
												else
													//if current pawn in reference to current dice value can't move one or more box forward make bitmapDetected false 
												{
													bitmapDetected=false;	
												}
											}
										if (greenPawnCurrentPosition[i]==56)
					        			{
					        				atFinalFlag = true;
					        			}
											checkForKill(Constants.greenPawnArray[greenPawnCurrentPosition[i]][0],Constants.greenPawnArray[greenPawnCurrentPosition[i]][1],bitmapPlayerMapping.get(green_img[i]));
									}	
							}
					}
			}
			// Stops at the first pawn handled so one tap moves at most one pawn.
			if (bitmapDetected)
			{
				diceRolled=false;
				break;
			}
		}
		
	}
	
	/**
	 * Sends home every other-color pawn whose path cell equals the landing cell (x, y), given as
	 * column and row in the Constants path arrays.
	 */
	public void checkForKill (int x,int y,Player activePlayer)
	{
		// pawns on these cells cannot be killed
		if ((!((x==6)&&(y==13)))&&(!((x==2)&&(y==8)))&&(!((x==1)&&(y==6)))&&(!((x==6)&&(y==2)))&&(!((x==8)&&(y==1)))&&(!((x==12)&&(y==6)))&&(!((x==13)&&(y==8)))&&(!((x==8)&&(y==12))))
		{
		
			// For each index j at most one color is sent home, the first matching in the order
			// Blue, Yellow, Red, Green; each branch also needs the active pawn's color to differ
			// from that branch's color literal.
			for (int j=0;j<4;j++)
			{   
				if (x==Constants.bluePawnArray[bluePawnCurrentPosition[j]][0]&&y==Constants.bluePawnArray[bluePawnCurrentPosition[j]][1]&&bluePawn[j]!=activePlayer&&activePlayer.getColor()!="Blue")
				{
				updateToInitialPosition(j,"Blue");
				}
				else if (x==Constants.yellowPawnArray[yellowPawnCurrentPosition[j]][0]&&y==Constants.yellowPawnArray[yellowPawnCurrentPosition[j]][1]&&yellowPawn[j]!=activePlayer&&activePlayer.getColor()!="Yellow")
				{
				updateToInitialPosition(j,"Yellow");
				}
				else if (x==Constants.redPawnArray[redPawnCurrentPosition[j]][0]&&y==Constants.redPawnArray[redPawnCurrentPosition[j]][1]&&redPawn[j]!=activePlayer&&activePlayer.getColor()!="Red")
				{
					updateToInitialPosition(j,"Red");
				}
				else if (x==Constants.greenPawnArray[greenPawnCurrentPosition[j]][0]&&y==Constants.greenPawnArray[greenPawnCurrentPosition[j]][1]&&greenPawn[j]!=activePlayer&&activePlayer.getColor()!="Green")
				{
					updateToInitialPosition(j,"Green");
				}
			} 
		}
	}
	
	/**
	 * Walks a captured pawn back to position 0 one step at a time, writing the row, repainting and
	 * pausing 200 ms per step, then marks it as at home, not at base and not active.
	 */
	public void updateToInitialPosition (int i,String color)
	{
		// Set before moving so onTouchEvent keeps the turn with the capturing player.
		anyoneKilled = true;
		if (color=="Blue")
		{
			while(bluePawnCurrentPosition[i]!=0)
			{
				bluePawnCurrentPosition[i]-=1;
				pawn_sound_flag = 1;
				dice_sound_flag = 0;
				Log.d("updateToInitialPosition", "1"+bluePawnCurrentPosition[i]);
				new DoDrawUpdateDbUpdateWork(getContext()).execute();
				drawUpdateAfterDbFetch();
				try 
				{
					ludoThread.sleep(200);
				} catch (InterruptedException e) 
				{
					e.printStackTrace();
				}
			}
			bluePawn[i].setAtHome(true);
			bluePawn[i].setAtBase(false);
			bluePawn[i].setActive(false);
		}
		if (color=="Yellow")
		{
			while(yellowPawnCurrentPosition[i]!=0)
			{
				yellowPawnCurrentPosition[i]-=1;
				pawn_sound_flag = 1;
				dice_sound_flag = 0;
				Log.d("updateToInitialPosition", "1"+yellowPawnCurrentPosition[i]);
				new DoDrawUpdateDbUpdateWork(getContext()).execute();
				drawUpdateAfterDbFetch();
				try 
				{
					ludoThread.sleep(200);
				} catch (InterruptedException e) 
				{
					e.printStackTrace();
				}
			}
			yellowPawn[i].setAtHome(true);
			yellowPawn[i].setAtBase(false);
			yellowPawn[i].setActive(false);
		}
		if (color=="Red")
		{
			while(redPawnCurrentPosition[i]!=0)
			{
				redPawnCurrentPosition[i]-=1;
				pawn_sound_flag = 1;
				dice_sound_flag = 0;
				Log.d("updateToInitialPosition", "1"+redPawnCurrentPosition[i]);
				new DoDrawUpdateDbUpdateWork(getContext()).execute();
				drawUpdateAfterDbFetch();
				try 
				{
					ludoThread.sleep(200);
				} catch (InterruptedException e) 
				{
					e.printStackTrace();
				}
			}
			redPawn[i].setAtHome(true);
			redPawn[i].setAtBase(false);
			redPawn[i].setActive(false);
		}
		if (color=="Green")
		{
			while(greenPawnCurrentPosition[i]!=0)
			{
				greenPawnCurrentPosition[i]-=1;
				pawn_sound_flag = 1;
				dice_sound_flag = 0;
				Log.d("updateToInitialPosition", "1"+greenPawnCurrentPosition[i]);
				new DoDrawUpdateDbUpdateWork(getContext()).execute();
				drawUpdateAfterDbFetch();
				try 
				{
					ludoThread.sleep(200);
				} catch (InterruptedException e) 
				{
					e.printStackTrace();
				}
			}
			greenPawn[i].setAtHome(true);
			greenPawn[i].setAtBase(false);
			greenPawn[i].setActive(false);
		}
		// A last write and repaint after a 200 ms pause so the row and screen show the home flags
		// set above.
		try 
		{
			ludoThread.sleep(200);
			pawn_sound_flag = 1;
			dice_sound_flag = 0;
			new DoDrawUpdateDbUpdateWork(getContext()).execute();
			drawUpdateAfterDbFetch();
		} catch (InterruptedException e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes the row and repaints once for each step from currentPawnPosition down to 1 without
	 * changing any position or flag.
	 */
	public void takePawnHome (int currentPawnPosition, Player killedPlayer)
	{	
		for (int i = currentPawnPosition;i>0;i--)
		{
			Log.d("takePawnHome", "1");
			new DoDrawUpdateDbUpdateWork(getContext()).execute();
			drawUpdateAfterDbFetch();
		}
	}
	
	/**
	 * Returns true when some pawn of the turn color is out of home and can move the rolled count
	 * without passing step 56; otherwise, including for an unknown color, it returns false.
	 */
	public boolean isAnyPawnActive()
	{
		boolean pawnActive = true;
		for (int j=0;j<4;j++)
		{       
			switch(currentPlayerTurn)
			{
				// Example: pawns at home except one at 52, roll of 5: 52 + 5 = 57 > 56, so the
				// result is false.
				case "Blue":        if ((!bluePawn[j].isAtHome())&&(bluePawnCurrentPosition[j]+Constants.diceArray[moveByIndex]<=56))
									{pawnActive=true;
									return pawnActive;
									}
									break;
				case "Red":         if ((!redPawn[j].isAtHome())&&(redPawnCurrentPosition[j]+Constants.diceArray[moveByIndex]<=56))
									{pawnActive=true;
									return pawnActive;
									}
									break;
				case "Green":       if ((!greenPawn[j].isAtHome())&&(greenPawnCurrentPosition[j]+Constants.diceArray[moveByIndex]<=56))
									{pawnActive=true;
									return pawnActive;
									}
									break;
				case "Yellow":      if ((!yellowPawn[j].isAtHome())&&(yellowPawnCurrentPosition[j]+Constants.diceArray[moveByIndex]<=56))
									{pawnActive=true;
									return pawnActive;
									}
									break;
				}
		}
		pawnActive=false;
		return pawnActive;
	}
	
	/**
	 * Returns true when a pawn that is not at home, of any color and other than activePlayer, sits
	 * on cell (x, y) and activePlayer is itself out of home.
	 */
	public boolean pawnOverlap (int x,int y,Player activePlayer)
	{
		boolean overlap = true;
		for (int j=0;j<4;j++)
		{   
			if ((x==Constants.bluePawnArray[bluePawnCurrentPosition[j]][0]&&y==Constants.bluePawnArray[bluePawnCurrentPosition[j]][1]&&bluePawn[j]!=activePlayer&&!bluePawn[j].isAtHome()
			||  x==Constants.yellowPawnArray[yellowPawnCurrentPosition[j]][0]&&y==Constants.yellowPawnArray[yellowPawnCurrentPosition[j]][1]&&yellowPawn[j]!=activePlayer&&!yellowPawn[j].isAtHome()
			||  x==Constants.redPawnArray[redPawnCurrentPosition[j]][0]&&y==Constants.redPawnArray[redPawnCurrentPosition[j]][1]&&redPawn[j]!=activePlayer&&!redPawn[j].isAtHome()
			||  x==Constants.greenPawnArray[greenPawnCurrentPosition[j]][0]&&y==Constants.greenPawnArray[greenPawnCurrentPosition[j]][1]&&greenPawn[j]!=activePlayer&&!greenPawn[j].isAtHome())
			&&!activePlayer.isAtHome())
			{
				overlap=true;
				return overlap;
			}
		}
		overlap=false;
		return overlap;
	}
	
	/**
	 * Like pawnOverlap but looks only at pawns of colors other than activePlayer's; returns true
	 * when one of them, out of home, shares cell (x, y).
	 */
	public boolean pawnOverlapOther (int x,int y,Player activePlayer)
	{
		boolean overlapOther = true;
		for (int j=0;j<4;j++)
		{   
			if      (activePlayer.getColor()=="Blue"   &&	(x==Constants.yellowPawnArray[yellowPawnCurrentPosition[j]][0]&&y==Constants.yellowPawnArray[yellowPawnCurrentPosition[j]][1]&&yellowPawn[j]!=activePlayer&&!yellowPawn[j].isAtHome()
				 	 								||		x==Constants.redPawnArray[redPawnCurrentPosition[j]][0]&&y==Constants.redPawnArray[redPawnCurrentPosition[j]][1]&&redPawn[j]!=activePlayer&&!redPawn[j].isAtHome()
				 	 								||	 	x==Constants.greenPawnArray[greenPawnCurrentPosition[j]][0]&&y==Constants.greenPawnArray[greenPawnCurrentPosition[j]][1]&&greenPawn[j]!=activePlayer&&!greenPawn[j].isAtHome())
													&&!activePlayer.isAtHome())
			{
				overlapOther = true;
				return overlapOther;
			}
			else if (activePlayer.getColor()=="Yellow" && 	(x==Constants.bluePawnArray[bluePawnCurrentPosition[j]][0]&&y==Constants.bluePawnArray[bluePawnCurrentPosition[j]][1]&&bluePawn[j]!=activePlayer&&!bluePawn[j].isAtHome()
													||		x==Constants.redPawnArray[redPawnCurrentPosition[j]][0]&&y==Constants.redPawnArray[redPawnCurrentPosition[j]][1]&&redPawn[j]!=activePlayer&&!redPawn[j].isAtHome()
													||	 	x==Constants.greenPawnArray[greenPawnCurrentPosition[j]][0]&&y==Constants.greenPawnArray[greenPawnCurrentPosition[j]][1]&&greenPawn[j]!=activePlayer&&!greenPawn[j].isAtHome())
													&&!activePlayer.isAtHome())
			{
				overlapOther = true;
				return overlapOther;
			}
			else if (activePlayer.getColor()=="Red" &&		(x==Constants.bluePawnArray[bluePawnCurrentPosition[j]][0]&&y==Constants.bluePawnArray[bluePawnCurrentPosition[j]][1]&&bluePawn[j]!=activePlayer&&!bluePawn[j].isAtHome()
													||		x==Constants.yellowPawnArray[yellowPawnCurrentPosition[j]][0]&&y==Constants.yellowPawnArray[yellowPawnCurrentPosition[j]][1]&&yellowPawn[j]!=activePlayer&&!yellowPawn[j].isAtHome()
													||	 	x==Constants.greenPawnArray[greenPawnCurrentPosition[j]][0]&&y==Constants.greenPawnArray[greenPawnCurrentPosition[j]][1]&&greenPawn[j]!=activePlayer&&!greenPawn[j].isAtHome())
													&&!activePlayer.isAtHome())
			{
				overlapOther = true;
				return overlapOther;
			}
			else if (activePlayer.getColor()=="Green" &&	(x==Constants.bluePawnArray[bluePawnCurrentPosition[j]][0]&&y==Constants.bluePawnArray[bluePawnCurrentPosition[j]][1]&&bluePawn[j]!=activePlayer&&!bluePawn[j].isAtHome()
			||	     							x==Constants.yellowPawnArray[yellowPawnCurrentPosition[j]][0]&&y==Constants.yellowPawnArray[yellowPawnCurrentPosition[j]][1]&&yellowPawn[j]!=activePlayer&&!yellowPawn[j].isAtHome()
			||	 	 							x==Constants.redPawnArray[redPawnCurrentPosition[j]][0]&&y==Constants.redPawnArray[redPawnCurrentPosition[j]][1]&&redPawn[j]!=activePlayer&&!redPawn[j].isAtHome()
													&&!activePlayer.isAtHome()))	
			{
				overlapOther = true;
				break;
			}
			else
			{
				overlapOther = false;
			}
		}
		return overlapOther;
	}
	
	/**
	 * Returns true when another pawn of activePlayer's own color is on cell (x, y), whether or not
	 * it is at home.
	 */
	public boolean pawnOverlapSelf (int x,int y,Player activePlayer)
	{
		boolean overlapSelf = true;
		for (int j=0;j<4;j++)
		{   
			if (
				(activePlayer.getColor()=="Blue"    &&	x==Constants.bluePawnArray[bluePawnCurrentPosition[j]][0]&&y==Constants.bluePawnArray[bluePawnCurrentPosition[j]][1]&&bluePawn[j]!=activePlayer)
			||	(activePlayer.getColor()=="Yellow"  &&  x==Constants.yellowPawnArray[yellowPawnCurrentPosition[j]][0]&&y==Constants.yellowPawnArray[yellowPawnCurrentPosition[j]][1]&&yellowPawn[j]!=activePlayer)
			||	(activePlayer.getColor()=="Red"	    &&  x==Constants.redPawnArray[redPawnCurrentPosition[j]][0]&&y==Constants.redPawnArray[redPawnCurrentPosition[j]][1]&&redPawn[j]!=activePlayer)
			||	(activePlayer.getColor()=="Green"   &&  x==Constants.greenPawnArray[greenPawnCurrentPosition[j]][0]&&y==Constants.greenPawnArray[greenPawnCurrentPosition[j]][1]&&greenPawn[j]!=activePlayer)
			)
			{
				overlapSelf = true;
				return overlapSelf;
			}
		}
		overlapSelf = false;
		return overlapSelf;
	}
	/**
	 * Returns true when no pawn of the given color can move the rolled count without passing step
	 * 56; for example positions 56, 56, 55, 54 give true with a 3 and false with a 1.
	 */
	public boolean allAtFinalPos (String currentPlayerTurn)
	{
		boolean atFinalPos = true;
		for (int i=0;i<=3;i++)
        {
			if (currentPlayerTurn.equals("Blue"))
        	{
        		if (bluePawnCurrentPosition[i]+Constants.diceArray[moveByIndex]<=56)
        		{
        			atFinalPos = false;
        			break;
        		}
        		else
        		{
        			atFinalPos = true;
        		}
        	}
			else if (currentPlayerTurn.equals("Yellow"))
        	{
        		if (yellowPawnCurrentPosition[i]+Constants.diceArray[moveByIndex]<=56)
        		{
        			atFinalPos = false;
        			break;
        		}
        		else
        		{
        			atFinalPos = true;
        		}
        	}
        	else if (currentPlayerTurn.equals("Red"))
        	{
        		if (redPawnCurrentPosition[i]+Constants.diceArray[moveByIndex]<=56)
        		{
        			atFinalPos = false;
        			break;
        		}
        		else
        		{
        			atFinalPos = true;
        		}
        	}
			else if (currentPlayerTurn.equals("Green"))
        	{
        		if (greenPawnCurrentPosition[i]+Constants.diceArray[moveByIndex]<=56)
        		{
        			atFinalPos = false;
        			break;
        		}
        		else
        		{
        			atFinalPos = true;
        		}
        	}
        }
		return atFinalPos;
	}
	
	private void update()
	{
	}
	
	/**
	 * Sets a pawn's pixel centre: a pawn at home with neither flag gets a fixed spot in its
	 * color's corner square, arranged as a diamond, and any pawn at base or active gets the centre
	 * of its path cell from ludoArray.
	 */
	private void getXYPosition(int currentPosition,Player activePlayer,int i)
	{
		if (!activePlayer.isAtBase()&&!activePlayer.isActive())
		{
			if(activePlayer.isAtHome())
			{
				if(activePlayer.getColor()=="Green")
				{
					switch(i)
					{
						// Green index 0 in the 1080 example: x = 864 and y = 1500 - 288 = 1212.
						case 0:     activePlayer.setXY((unit*24),(board_Bottom-(unit*8)));break;
						case 1:     activePlayer.setXY((unit*22),(board_Bottom-(unit*6)));break;
						case 2:     activePlayer.setXY((unit*26),(board_Bottom-(unit*6)));break;
						case 3:     activePlayer.setXY((unit*24),(board_Bottom-(unit*4)));break;
					}
				}
				else if(activePlayer.getColor()=="Blue")
				{
					switch(i)
					{
						case 0:     activePlayer.setXY((unit*6),(board_Bottom-(unit*8)));break;
						case 1:     activePlayer.setXY((unit*4),(board_Bottom-(unit*6)));break;
						case 2:     activePlayer.setXY((unit*8),(board_Bottom-(unit*6)));break;
						case 3:     activePlayer.setXY((unit*6),(board_Bottom-(unit*4)));break;
					}
					
				}
				else if(activePlayer.getColor()=="Yellow")
				{
					switch(i)
					{
						case 0:     activePlayer.setXY((unit*6),(board_Top+(unit*4)));break;
						case 1:     activePlayer.setXY((unit*4),(board_Top+(unit*6)));break;
						case 2:     activePlayer.setXY((unit*8),(board_Top+(unit*6)));break;
						case 3:     activePlayer.setXY((unit*6),(board_Top+(unit*8)));break;
					}
				
				}
				else if(activePlayer.getColor()=="Red")
				{
					switch(i)
					{
						case 0:     activePlayer.setXY((unit*24),(board_Top+(unit*4)));break;
						case 1:     activePlayer.setXY((unit*22),(board_Top+(unit*6)));break;
						case 2:     activePlayer.setXY((unit*26),(board_Top+(unit*6)));break;
						case 3:     activePlayer.setXY((unit*24),(board_Top+(unit*8)));break;
					}
					
				}
			}
		}
		else
		{
			if (activePlayer.getColor()=="Green")
			{
				// The Constants path array turns the step count into a column and row, and
				// ludoArray turns those into pixels.
				activePlayer.setXY(ludoArray[Constants.greenPawnArray[currentPosition][0]][Constants.greenPawnArray[currentPosition][1]][0],ludoArray[Constants.greenPawnArray[currentPosition][0]][Constants.greenPawnArray[currentPosition][1]][1]);
			}
			else if (activePlayer.getColor()=="Blue")
			{
				activePlayer.setXY(ludoArray[Constants.bluePawnArray[currentPosition][0]][Constants.bluePawnArray[currentPosition][1]][0],ludoArray[Constants.bluePawnArray[currentPosition][0]][Constants.bluePawnArray[currentPosition][1]][1]);
				
			}
			else if (activePlayer.getColor()=="Yellow")
			{
				activePlayer.setXY(ludoArray[Constants.yellowPawnArray[currentPosition][0]][Constants.yellowPawnArray[currentPosition][1]][0],ludoArray[Constants.yellowPawnArray[currentPosition][0]][Constants.yellowPawnArray[currentPosition][1]][1]);
				
			}
			else if (activePlayer.getColor()=="Red")
			{
				activePlayer.setXY(ludoArray[Constants.redPawnArray[currentPosition][0]][Constants.redPawnArray[currentPosition][1]][0],ludoArray[Constants.redPawnArray[currentPosition][0]][Constants.redPawnArray[currentPosition][1]][1]);
				
			}
			
		}
	}
	
	/**
	 * Hit test on a square of plus or minus one unit around the pawn's centre, 72 by 72 px when
	 * unit is 36, with edges included.
	 */
	private boolean clickOnPlayerBitmap(Bitmap myBitmap,MotionEvent event)
	{
		float xOrigin;
		float yOrigin;
		float xEnd;
        float yEnd; 
		xOrigin =  bitmapPlayerMapping.get(myBitmap).getX()-unit;
		yOrigin =  bitmapPlayerMapping.get(myBitmap).getY()-unit;
		xEnd = bitmapPlayerMapping.get(myBitmap).getX()+unit;
		yEnd = bitmapPlayerMapping.get(myBitmap).getY()+unit;
		if((event.getX() >= xOrigin && event.getX() <= xEnd)&& (event.getY() >= yOrigin && event.getY() <= yEnd))
		{
			return true;
		}
		else
			return false;						
	}
	
	/**
	 * Returns true when Android reports an active network that is connected.
	 */
	private boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	
	/**
	 * Runs in the background: cuts the four player numbers out of groupId, then fills user names
	 * and ratings from the customer list by matching mobile_no.
	 */
	private void updatePlayerNumberAndUserName()
	{
		int index = 0;
		for (int i=0;i<4;i++)
		{
			// groupId is read as four 14-character slots from the end, taking the last 10
			// characters of each: i = 0 gives substring(46, 56), then (32, 42), (18, 28) and (4,
			// 14), so groupId needs at least 56 characters.
			selectedPlayerNumber[i]= groupId.substring((56-index)-10,56-index);
			index= index+14;
		}
		customerDet = gcd.retrieveData(getContext());
		
		// A record fills only the first slot whose number it matches; slots with no matching
		// record keep null name and rating.
		for(Map<String, String> custData : customerDet)
	    {
			if(selectedPlayerNumber[0].equals(custData.get("mobile_no")))
			{
				selectedPlayerUserName[0]= custData.get("user_name");
				selectedPlayerRating[0] = custData.get("player_rating");
			}
			else if(selectedPlayerNumber[1].equals(custData.get("mobile_no")))
			{
				selectedPlayerUserName[1]= custData.get("user_name");
				selectedPlayerRating[1] = custData.get("player_rating");
			}
			else if(selectedPlayerNumber[2].equals(custData.get("mobile_no")))
			{
				selectedPlayerUserName[2]= custData.get("user_name");
				selectedPlayerRating[2] = custData.get("player_rating");
			}
			else if(selectedPlayerNumber[3].equals(custData.get("mobile_no")))
			{
				selectedPlayerUserName[3]= custData.get("user_name");
				selectedPlayerRating[3] = custData.get("player_rating");
			}
	    }
		
	}
	/**
	 * Reads the group row and overwrites the dice, turn, game type, flags, rank, colors and every
	 * pawn's position and state from it; a missing or non-numeric column throws, and the callers
	 * catch and log it.
	 */
	private void getGroupTableDetails( )
	{
		List<Map<String, String>> grpDet = groupDet.retrieveData(groupId);
	    for (Map<String, String> grp: grpDet )
        {
	    	groupName			= grp.get("group_name");
	    	currentDiceValue    = Integer.valueOf(grp.get("dicevalue"));
            currentPlayerTurn = String.valueOf(grp.get("current_player_turn"));
            gameType          = String.valueOf(grp.get("current_game_type"));
            finish_flag       = Integer.valueOf(grp.get("finish_flag"));
            player_rank       = Integer.valueOf(grp.get("player_rank"));
            dice_sound_flag       = Integer.valueOf(grp.get("dice_sound_flag"));
            pawn_sound_flag       = Integer.valueOf(grp.get("pawn_sound_flag"));
            String numberToEquate = null;
            // Finds this device's slot: i = 0 checks substring(42, 56), then (28, 42) and so on;
            // both strings have 14 characters, so contains is an exact match. Without a match
            // this_player_number keeps its old value.
            for(int i=0,index=0;i<4;i++)
            {
            	numberToEquate = groupId.substring((42-index),56-index);
            	if(numberToEquate.contains(myNumber))
            	{
            		this_player_number =  i;
            		break;
            	}
                index= index+14;
            }
            
            // The game type text picks two, three or four turn colors; any other text leaves
            // playingPlayers unchanged.
            if (gameType.equals("2 Player Online"))
            {
          	  playingPlayers.clear();
  	          playingPlayers.add(grp.get("p1color"));
  	          playingPlayers.add(grp.get("p2color"));
            }
            else if (gameType.equals("3 Player Online"))
            {
          	  playingPlayers.clear();
  	          playingPlayers.add(grp.get("p1color"));
  	          playingPlayers.add(grp.get("p2color"));
  	          playingPlayers.add(grp.get("p3color"));
            }
            else if (gameType.equals("4 Player Online"))
            {
          	  playingPlayers.clear();
  	          playingPlayers.add(grp.get("p1color"));
  	          playingPlayers.add(grp.get("p2color"));
  	          playingPlayers.add(grp.get("p3color"));
  	          playingPlayers.add(grp.get("p4color"));
            }
            // Keeps all four color columns, which may include null or "Removed", for names, finish
            // marking and the next row write.
            selectedPlayer = new String[]{grp.get("p1color"), grp.get("p2color"), grp.get("p3color"), grp.get("p4color")};
            
            //******** Blue Pawn ****//
            bluePawnCurrentPosition[0] = Integer.valueOf(grp.get("bp1pos"));
    	    bluePawnCurrentPosition[1] = Integer.valueOf(grp.get("bp2pos"));
    	    bluePawnCurrentPosition[2] = Integer.valueOf(grp.get("bp3pos"));
    	    bluePawnCurrentPosition[3] = Integer.valueOf(grp.get("bp4pos"));
    	    for(int i=1;i<=4;i++)
    	    {
    	    	// Three-character flag text written by updateGroupDetailInDb: at home, at base and
    	    	// active, each "1" or "0"; any other text leaves the pawn's flags unchanged.
    	    	switch(String.valueOf(grp.get("bp"+i+"hba")))
    	    	{
    	    	case "100":{
    	    					bluePawn[i-1].setAtHome(true);
    	            			bluePawn[i-1].setAtBase(false);
    	            			bluePawn[i-1].setActive(false);
    	    					break;
    	    				}
    	    	case "010": {	
    	    					bluePawn[i-1].setAtHome(false);
        		        		bluePawn[i-1].setAtBase(true);
        		        		bluePawn[i-1].setActive(false);
        		        		break;
    	    				}
    	    	case "001": {	
    	    					bluePawn[i-1].setAtHome(false);
        		        		bluePawn[i-1].setAtBase(false);
        		        		bluePawn[i-1].setActive(true);
        		        		break; 
    	    				}
    	    	}
    	    }
            //******** END ****//
    	    //******** Yellow Pawn ****//
    	    yellowPawnCurrentPosition[0] = Integer.valueOf(grp.get("yp1pos"));
    	    yellowPawnCurrentPosition[1] = Integer.valueOf(grp.get("yp2pos"));
    	    yellowPawnCurrentPosition[2] = Integer.valueOf(grp.get("yp3pos"));
    	    yellowPawnCurrentPosition[3] = Integer.valueOf(grp.get("yp4pos"));
    	    for(int i=1;i<=4;i++)
    	    {
    	    	switch(String.valueOf(grp.get("yp"+i+"hba")))
    	    	{
    	    	case "100":{
    	    					yellowPawn[i-1].setAtHome(true);
    	            			yellowPawn[i-1].setAtBase(false);
    	            			yellowPawn[i-1].setActive(false);
    	    					break;
    	    				}
    	    	case "010": {	
    	    					yellowPawn[i-1].setAtHome(false);
        		        		yellowPawn[i-1].setAtBase(true);
        		        		yellowPawn[i-1].setActive(false);
        		        		break;
    	    				}
    	    	case "001": {	
    	    					yellowPawn[i-1].setAtHome(false);
        		        		yellowPawn[i-1].setAtBase(false);
        		        		yellowPawn[i-1].setActive(true);
        		        		break; 
    	    				}
    	    	}
    	    }
    	    //******** END ****//
    	    //******** Red Pawn ****//
    	    redPawnCurrentPosition[0] = Integer.valueOf(grp.get("rp1pos"));
    	    redPawnCurrentPosition[1] = Integer.valueOf(grp.get("rp2pos"));
    	    redPawnCurrentPosition[2] = Integer.valueOf(grp.get("rp3pos"));
    	    redPawnCurrentPosition[3] = Integer.valueOf(grp.get("rp4pos"));
    	    for(int i=1;i<=4;i++)
    	    {
    	    	switch(String.valueOf(grp.get("rp"+i+"hba")))
    	    	{
    	    	case "100":{
    	    					redPawn[i-1].setAtHome(true);
    	            			redPawn[i-1].setAtBase(false);
    	            			redPawn[i-1].setActive(false);
    	    					break;
    	    				}
    	    	case "010": {	
    	    					redPawn[i-1].setAtHome(false);
    	    					redPawn[i-1].setAtBase(true);
    	    					redPawn[i-1].setActive(false);
        		        		break;
    	    				}
    	    	case "001": {	
    	    					redPawn[i-1].setAtHome(false);
    	    					redPawn[i-1].setAtBase(false);
    	    					redPawn[i-1].setActive(true);
        		        		break; 
    	    				}
    	    	}
    	    }
    	    //******** END ****//
    	    //******** Green  Pawn ****//
    	    greenPawnCurrentPosition[0] = Integer.valueOf(grp.get("gp1pos"));
    	    greenPawnCurrentPosition[1] = Integer.valueOf(grp.get("gp2pos"));
    	    greenPawnCurrentPosition[2] = Integer.valueOf(grp.get("gp3pos"));
    	    greenPawnCurrentPosition[3] = Integer.valueOf(grp.get("gp4pos"));
    	    for(int i=1;i<=4;i++)
    	    {
    	    	switch(String.valueOf(grp.get("gp"+i+"hba")))
    	    	{
    	    	case "100":{
    	    					greenPawn[i-1].setAtHome(true);
    	            			greenPawn[i-1].setAtBase(false);
    	            			greenPawn[i-1].setActive(false);
    	    					break;
    	    				}
    	    	case "010": {	
    	    					greenPawn[i-1].setAtHome(false);
        		        		greenPawn[i-1].setAtBase(true);
        		        		greenPawn[i-1].setActive(false);
        		        		break;
    	    				}
    	    	case "001": {	
    	    					greenPawn[i-1].setAtHome(false);
        		        		greenPawn[i-1].setAtBase(false);
        		        		greenPawn[i-1].setActive(true);
        		        		break; 
    	    				}
    	    	}
    	    }
    	    //******** END ****//
        }
	    
	}
	
	/**
	 * Builds the full row from the current state and writes it through UpdateGroupDetailsById; it
	 * runs on an AsyncTask thread while the touch thread may keep changing the fields.
	 */
	public void updateGroupDetailInDb()
	{
		HashMap<String, String> grpDet = new HashMap<String, String>();
		grpDet.put("group_id", groupId);
	    grpDet.put("group_name", groupName);
	  	grpDet.put("p1color"  , selectedPlayer[0]);
		grpDet.put("p2color"  , selectedPlayer[1]);
		grpDet.put("p3color"  , selectedPlayer[2]);
		grpDet.put("p4color"  , selectedPlayer[3]);
	    
		//******** Blue Pawn ****//
		grpDet.put("bp1pos", String.valueOf(bluePawnCurrentPosition[0]));
		// For example a pawn at home, not at base and not active gives "100".
		grpDet.put("bp1hba", (bluePawn[0].isAtHome()? "1":"0")+""+(bluePawn[0].isAtBase()? "1":"0")+""+(bluePawn[0].isActive()? "1":"0"));
		grpDet.put("bp2pos", String.valueOf(bluePawnCurrentPosition[1]));
		grpDet.put("bp2hba", (bluePawn[1].isAtHome()? "1":"0")+""+(bluePawn[1].isAtBase()? "1":"0")+""+(bluePawn[1].isActive()? "1":"0"));
		grpDet.put("bp3pos", String.valueOf(bluePawnCurrentPosition[2]));
		grpDet.put("bp3hba", (bluePawn[2].isAtHome()? "1":"0")+""+(bluePawn[2].isAtBase()? "1":"0")+""+(bluePawn[2].isActive()? "1":"0"));
		grpDet.put("bp4pos", String.valueOf(bluePawnCurrentPosition[3]));
		grpDet.put("bp4hba", (bluePawn[3].isAtHome()? "1":"0")+""+(bluePawn[3].isAtBase()? "1":"0")+""+(bluePawn[3].isActive()? "1":"0"));
		//******** END ****//
		//******** Yellow Pawn ****//
		grpDet.put("yp1pos", String.valueOf(yellowPawnCurrentPosition[0]));
		grpDet.put("yp1hba", (yellowPawn[0].isAtHome()? "1":"0")+""+(yellowPawn[0].isAtBase()? "1":"0")+""+(yellowPawn[0].isActive()? "1":"0"));
		grpDet.put("yp2pos", String.valueOf(yellowPawnCurrentPosition[1]));
		grpDet.put("yp2hba", (yellowPawn[1].isAtHome()? "1":"0")+""+(yellowPawn[1].isAtBase()? "1":"0")+""+(yellowPawn[1].isActive()? "1":"0"));
		grpDet.put("yp3pos", String.valueOf(yellowPawnCurrentPosition[2]));
		grpDet.put("yp3hba", (yellowPawn[2].isAtHome()? "1":"0")+""+(yellowPawn[2].isAtBase()? "1":"0")+""+(yellowPawn[2].isActive()? "1":"0"));
		grpDet.put("yp4pos", String.valueOf(yellowPawnCurrentPosition[3]));
		grpDet.put("yp4hba", (yellowPawn[3].isAtHome()? "1":"0")+""+(yellowPawn[3].isAtBase()? "1":"0")+""+(yellowPawn[3].isActive()? "1":"0"));
		//******** END ****//
		//******** Red Pawn ****//
		grpDet.put("rp1pos", String.valueOf(redPawnCurrentPosition[0]));
		grpDet.put("rp1hba", (redPawn[0].isAtHome()? "1":"0")+""+(redPawn[0].isAtBase()? "1":"0")+""+(redPawn[0].isActive()? "1":"0"));
		grpDet.put("rp2pos", String.valueOf(redPawnCurrentPosition[1]));
		grpDet.put("rp2hba", (redPawn[1].isAtHome()? "1":"0")+""+(redPawn[1].isAtBase()? "1":"0")+""+(redPawn[1].isActive()? "1":"0"));
		grpDet.put("rp3pos", String.valueOf(redPawnCurrentPosition[2]));
		grpDet.put("rp3hba", (redPawn[2].isAtHome()? "1":"0")+""+(redPawn[2].isAtBase()? "1":"0")+""+(redPawn[2].isActive()? "1":"0"));
		grpDet.put("rp4pos", String.valueOf(redPawnCurrentPosition[3]));
		grpDet.put("rp4hba", (redPawn[3].isAtHome()? "1":"0")+""+(redPawn[3].isAtBase()? "1":"0")+""+(redPawn[3].isActive()? "1":"0"));
		//******** END ****//
		//******** Green Pawn ****//
		grpDet.put("gp1pos", String.valueOf(greenPawnCurrentPosition[0]));
		grpDet.put("gp1hba", (greenPawn[0].isAtHome()? "1":"0")+""+(greenPawn[0].isAtBase()? "1":"0")+""+(greenPawn[0].isActive()? "1":"0"));
		grpDet.put("gp2pos", String.valueOf(greenPawnCurrentPosition[1]));
		grpDet.put("gp2hba", (greenPawn[1].isAtHome()? "1":"0")+""+(greenPawn[1].isAtBase()? "1":"0")+""+(greenPawn[1].isActive()? "1":"0"));
		grpDet.put("gp3pos", String.valueOf(greenPawnCurrentPosition[2]));
		grpDet.put("gp3hba", (greenPawn[2].isAtHome()? "1":"0")+""+(greenPawn[2].isAtBase()? "1":"0")+""+(greenPawn[2].isActive()? "1":"0"));
		grpDet.put("gp4pos", String.valueOf(greenPawnCurrentPosition[3]));
		grpDet.put("gp4hba", (greenPawn[3].isAtHome()? "1":"0")+""+(greenPawn[3].isAtBase()? "1":"0")+""+(greenPawn[3].isActive()? "1":"0"));
		//******** END ****//
	    grpDet.put("dicevalue", String.valueOf(currentDiceValue));
     	grpDet.put("current_player_turn", String.valueOf(currentPlayerTurn));
     	grpDet.put("current_game_type", String.valueOf(gameType));
     	grpDet.put("finish_flag", String.valueOf(finish_flag));
     	grpDet.put("player_rank", String.valueOf(player_rank));
     	grpDet.put("dice_sound_flag", String.valueOf(dice_sound_flag));
     	grpDet.put("pawn_sound_flag", String.valueOf(pawn_sound_flag));
	    int recUpdated = grpDetails.updateData(grpDet);
	    Log.d("Success Message", "rec updated=" + recUpdated);
	}
	
	/**
	 * Writes the row off the main thread; tasks launched with execute() run one after another on
	 * AsyncTask's default serial executor, so writes happen in the order moves were made.
	 */
	private class DoDrawUpdateDbUpdateWork extends AsyncTask<Void, Void, String> 
	{
		private Context ctx ;
		
		public DoDrawUpdateDbUpdateWork (Context ctx)
		{
			this.ctx =  ctx;
		
		}
		@Override
	    protected void onPreExecute() {
	        
	    }
		@Override
		protected String doInBackground(Void... params) 
		{
			try
			{
				updateGroupDetailInDb();
			}
			catch (Exception e) 
			{
					Log.d(TAG,""+e.getMessage());
			}
				return "COMPLETE!";
		}
		@Override
	    protected void onPostExecute(String result) {
				
	    }
	}
	
	/**
	 * Re-reads the row and repaints from its background thread until the turn equals thisPlayer,
	 * leaving early when finish_flag is 1; postComplete is set once it ends.
	 */
	private class DoDrawUpdateDbWork extends AsyncTask<Void, Void, String> 
	{
		private Context ctx ;
		
		public DoDrawUpdateDbWork (Context ctx)
		{
			this.ctx =  ctx;
		
		}
		@Override
	    protected void onPreExecute() {
	        
	    }
		@Override
		protected String doInBackground(Void... params) 
		{
			try
			{
				
				// There is no pause between reads, so the loop runs as fast as the row lookups
				// return.
				while(!currentPlayerTurn.equals(thisPlayer))
				{
					getGroupTableDetails();
					if (finish_flag ==1)
					{
						return "COMPLETE!";
					}
					drawUpdateAfterDbFetch();
					
				}
			}
			catch (Exception e) 
			{
					Log.d(TAG,""+e.getMessage());
			}
				return "COMPLETE!";
		}
		@Override
	    protected void onPostExecute(String result) {
			postComplete = true;
	    }
	}
	
	/**
	 * After the first row load, builds the screen rectangles, the scaled pawn images and the
	 * lookup maps on the main thread, then paints the first frame.
	 */
	private class DoDrawDbWork extends AsyncTask<Void, Void, String> 
	{
		private Context ctx ;
		
		public DoDrawDbWork (Context ctx)
		{
			this.ctx =  ctx;
		
		}
		@Override
	    protected void onPreExecute() {
	        
	    }
		@Override
		protected String doInBackground(Void... params) 
		{
			try
			{
				
				getGroupTableDetails();
				
			}
			catch (Exception e) 
			{
					Log.d(TAG,""+e.getMessage());
			}
				return "COMPLETE!";
		}
		@Override
	    protected void onPostExecute(String result) {
			ludoArea =  new Rect(0,  board_Top,  getWidth(), board_Bottom);
			diceArea = new Rect(box*6,  board_Top+box*15,  box*9,  board_Top+box*18);
			for (int i=0;i<4;i++)
			{
				// Each createScaledBitmap call makes a distinct image, so each serves as its own
				// key in bitmapPlayerMapping.
				blue_img[i]   =  Bitmap.createScaledBitmap(bluePawn[i].getBitmapBlue(), pawnDiameter,pawnDiameter, false);
				red_img[i]    =  Bitmap.createScaledBitmap(redPawn[i].getBitmapRed(), pawnDiameter,pawnDiameter, false);
				green_img[i]  =  Bitmap.createScaledBitmap(greenPawn[i].getBitmapGreen(), pawnDiameter,pawnDiameter, false);
				yellow_img[i] =  Bitmap.createScaledBitmap(yellowPawn[i].getBitmapYellow(), pawnDiameter,pawnDiameter, false);
			}
			for (int i=0;i<4;i++)
			{   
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
			// Matching currentPlayerTurnPrev to the loaded turn keeps the first paint from playing
			// the dice sound.
			currentPlayerTurnPrev = currentPlayerTurn;
			drawUpdateAfterDbFetch();
	    }
	}
	
	/**
	 * Loads player numbers, names and ratings, then the group row, and afterwards picks the color
	 * this device plays.
	 */
	private class DoConstructorDbWork extends AsyncTask<Void, Void, String> 
	{
		private Context ctx ;
		
		public DoConstructorDbWork (Context ctx)
		{
			this.ctx =  ctx;
		
		}
		@Override
	    protected void onPreExecute() {
	        
	    }
		@Override
		protected String doInBackground(Void... params) 
		{
			try
			{
				updatePlayerNumberAndUserName();
		        getGroupTableDetails();
			}
			catch (Exception e) 
			{
					Log.d(TAG,""+e.getMessage());
			}
				return "COMPLETE!";
		}
		@Override
	    protected void onPostExecute(String result) {
			// Adds playingPlayers.size() to the slot index before calling get; for example slot 1
			// in a two-color game asks for index 3.
			thisPlayer = playingPlayers.get(this_player_number + playingPlayers.size());
	    }
	}

	

}
