/*
 * Loads the bitmaps for pawns, player markers, board, background and the six dice faces, and
 * stores the state of a single piece: its screen position, speed, colour and flags for being at
 * base, at home, active or finished. The constructor decodes every image through
 * decodeSampledBitmapFromResource. That method first reads only the image bounds and picks a
 * power-of-two subsampling factor with calculateInSampleSize. It then decodes again, scaled so the
 * width lands on the requested size. Every Player built decodes its own full set of bitmaps, and
 * the other methods are plain getters and setters over these fields.
 */
package com.nortavo.messenger.ludoapp;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Class to handle player attributes.
 */
public class Player {
    /**
     * These are decoded once in the constructor and afterwards only read through the getters.
     */
    private Bitmap bitmapYellow, bitmapBlue, bitmapGreen, bitmapRed, bitmapPlayerYellow, bitmapPlayerBlue, bitmapPlayerGreen, bitmapPlayerRed, boardBitmap, backgroundBitmap;
    /**
     * Index 0 holds the face for one and index 5 the face for six, so a roll of n sits at index n
     * - 1; any other index makes getDiceBitmap throw ArrayIndexOutOfBoundsException.
     */
    private Bitmap[] diceBitmap = new Bitmap[6];
    private float x = 0f;
    private float y = 0f;
    private float speed = 0f;
    private boolean isAtBase = false;
    private String color;
    private boolean isActive = false;
    private boolean isFinish = false;
    /**
     * A new piece starts at home, and is not active, at base or finished.
     */
    private boolean isAtHome = true;

    /**
     * Constructor which initializes the bitmaps used for every turn.
     * @param context
     */
    public Player(Context context) {
        // Pawns, player markers and dice are requested at 100 by 100, while the board and
        // background are requested at 1200 by 1200.
        bitmapYellow = decodeSampledBitmapFromResource(context.getResources(), R.drawable.yellow_pawn, 100, 100);
        bitmapBlue = decodeSampledBitmapFromResource(context.getResources(), R.drawable.blue_pawn, 100, 100);
        bitmapGreen = decodeSampledBitmapFromResource(context.getResources(), R.drawable.green_pawn, 100, 100);
        bitmapRed = decodeSampledBitmapFromResource(context.getResources(), R.drawable.red_pawn, 100, 100);
        bitmapPlayerYellow = decodeSampledBitmapFromResource(context.getResources(), R.drawable.player_yellow, 100, 100);
        bitmapPlayerBlue = decodeSampledBitmapFromResource(context.getResources(), R.drawable.player_blue, 100, 100);
        bitmapPlayerGreen = decodeSampledBitmapFromResource(context.getResources(), R.drawable.player_green, 100, 100);
        bitmapPlayerRed = decodeSampledBitmapFromResource(context.getResources(), R.drawable.player_red, 100, 100);
        boardBitmap = decodeSampledBitmapFromResource(context.getResources(), R.drawable.ludo_board, 1200, 1200);
        backgroundBitmap = decodeSampledBitmapFromResource(context.getResources(), R.drawable.starrynight, 1200, 1200);

        diceBitmap[0] = decodeSampledBitmapFromResource(context.getResources(), R.drawable.dice_1, 100, 100);
        diceBitmap[1] = decodeSampledBitmapFromResource(context.getResources(), R.drawable.dice_2, 100, 100);
        diceBitmap[2] = decodeSampledBitmapFromResource(context.getResources(), R.drawable.dice_3, 100, 100);
        diceBitmap[3] = decodeSampledBitmapFromResource(context.getResources(), R.drawable.dice_4, 100, 100);
        diceBitmap[4] = decodeSampledBitmapFromResource(context.getResources(), R.drawable.dice_5, 100, 100);
        diceBitmap[5] = decodeSampledBitmapFromResource(context.getResources(), R.drawable.dice_6, 100, 100);
    }

    /**
     * Function to calculate scaling factor.
     * @param options Options object
     * @param reqWidth Required width.
     * @param reqHeight Required height.
     * @return ratio
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // These dimensions come from a bounds-only decode, so options must have gone through one
        // before this call.
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // Only an image larger than the request in height or width is reduced; otherwise the
        // factor stays 1.
        if (height > reqHeight || width > reqWidth)
        {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
              // The factor doubles only while both halved dimensions divided by it stay above the
              // request, so the subsampled image is never smaller than requested. For a 400 by 400
              // image requested at 100 by 100, the halves are 200: 200/1 is above 100, so the
              // factor becomes 2, and 200/2 is 100, not above it, so 2 is returned.
              while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Utility function to decode a sampled bitmap.
     * @param res Resources
     * @param resId
     * @param reqWidth Required width
     * @param reqHeight Required Height
     * @return Decoded bitmap.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
// First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode returns no pixels and only fills outWidth and outHeight, so the
        // factor can be chosen before memory is spent on the full image.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

// Calculate inSampleSize
        int height = options.outHeight;
        // This holds the source width, which serves below as the density so that the scaling
        // follows the width.
        int density = options.outWidth;
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

// Decode bitmap with inSampleSize set
        options.inDensity = density;
        // With inDensity set to the source width, the decoder scales the subsampled image by
        // reqWidth * inSampleSize / sourceWidth, so the final width comes out at reqWidth and the
        // height is scaled by the same ratio. For a source 400 wide, a request of 100 and a factor
        // of 2, the 200-pixel subsample is scaled by 200/400 down to 100.
        options.inTargetDensity = reqWidth * options.inSampleSize;
        // This must be reset, or the second decode would again return only bounds and no bitmap.
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeResource(res, resId, options);
    }

    public Bitmap getBitmapYellow() {
        return bitmapYellow;
    }

    public Bitmap getBitmapBlue() {
        return bitmapBlue;
    }

    public Bitmap getBitmapGreen() {
        return bitmapGreen;
    }

    public Bitmap getBitmapRed() {
        return bitmapRed;
    }

    public Bitmap getBitmapPlayerYellow() {
        return bitmapPlayerYellow;
    }

    public Bitmap getBitmapPlayerBlue() {
        return bitmapPlayerBlue;
    }

    public Bitmap getBitmapPlayerGreen() {
        return bitmapPlayerGreen;
    }

    public Bitmap getBitmapPlayerRed() {
        return bitmapPlayerRed;
    }

    public Bitmap getBoardBitmap() {
        return boardBitmap;
    }

    public Bitmap getBackgroundBitmap() {
        return backgroundBitmap;
    }

    public Bitmap getDiceBitmap(int i) {
        return diceBitmap[i];
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    /**
     * Helper function to set the x and y coordinates.
     * @param x X coordinate
     * @param y Y coordinate
     */
    public void setXY(float x, float y) {
       this.x = x;
        this.y = y;
    }

    public boolean isAtBase() {
        return isAtBase;
    }

    public void setAtBase(boolean atBase) {
        isAtBase = atBase;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public boolean isAtHome() {
        return isAtHome;
    }

    public void setAtHome(boolean atHome) {
        isAtHome = atHome;
    }

    public boolean isAtFinish() {
        return isFinish;
    }

    public void setFinish(boolean atFinish) {
        isFinish = atFinish;
    }
}
