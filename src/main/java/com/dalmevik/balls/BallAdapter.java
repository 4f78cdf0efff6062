/*
 * Supplies the image views for a square grid of balls. The constructor picks a drawable set from
 * preferences and decodes and scales all ten images into a static cache. getView then maps each
 * grid position to a cell of BallsActivity.board and shows the cached bitmap for that cell's
 * value. The cache and the image table are static, so each construction overwrites them for every
 * instance.
 */
package com.dalmevik.balls;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

class BallAdapter extends BaseAdapter {
    final Context context;

    /**
     * The index is the cell value: 0 is the empty cell, 1 to 8 are ball values, and 9 is shown for
     * out-of-range values.
     */
    private static final Integer[] ballImages = { R.drawable.empty,
            R.drawable.blue, R.drawable.bordo, R.drawable.green, R.drawable.red,
            R.drawable.sky, R.drawable.yellow, R.drawable.orange, R.drawable.brown,
            R.drawable.white };

    /**
     * Same order as ballImages and used when the football preference is set; the colorblind swap
     * never touches it.
     */
    private static final Integer[] ballImagesAlt = { R.drawable.fempty,
            R.drawable.fblue, R.drawable.fbordo, R.drawable.fgreen, R.drawable.fred,
            R.drawable.fsky, R.drawable.fyellow, R.drawable.forange, R.drawable.fbrown,
            R.drawable.fwhite };

    private static final Bitmap[] scaledBitmaps = new Bitmap[10];
    public BallAdapter(Context c) {
        context = c;
        // Both branches write both slots, so the static table matches the current preference even
        // after an earlier instance swapped it.
        if (Prefs.isColorblind(context)) {
            ballImages[6] = R.drawable.brown;
            ballImages[8] = R.drawable.yellow;
        } else {
            ballImages[6] = R.drawable.yellow;
            ballImages[8] = R.drawable.brown;
        }
        // The context must be an Activity, or this cast throws.
        Display d = ((Activity)c).getWindowManager().getDefaultDisplay();
        int  width = d.getWidth();
        int height = d.getHeight();
        // One cell side minus 2 leaves room for the 1-pixel padding per side set in getView; e.g.
        // a 720x1280 display with boardSize 9 gives 720/9 - 2 = 78.
        int ballSize =  Math.min(width, height) / BallsActivity.boardSize - 2;
        for (int i = 0; i <= 9; i++)
            scaledBitmaps[i] = Bitmap.createScaledBitmap(
                    BitmapFactory.decodeResource(context.getResources(),
                            Prefs.isFootball(context) ? ballImagesAlt[i] : ballImages[i]),
                     ballSize, ballSize, true);

    }

    /**
     * Values 0 to 8 index the cache directly; anything else, including 9 and negatives, shows
     * bitmap 9.
     */
    void setBallImage(ImageView ball, int color) {
        if (color > 8 || color < 0)
            ball.setImageBitmap(scaledBitmaps[9]);
        else
            ball.setImageBitmap(scaledBitmaps[color]);
    }

    public int getCount() {

        return BallsActivity.boardSize * BallsActivity.boardSize;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView ball;

        if (convertView == null) { // if it's not recycled, initialize some
            // attributes
            ball = new ImageView(context);
            ball.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
            ball.setScaleType(ImageView.ScaleType.CENTER);
            ball.setPadding(1, 1, 1, 1);
        } else {
            ball = (ImageView) convertView;
        }
        // Row-major: with boardSize 9, position 20 is row 20/9 = 2, column 20%9 = 2.
        if (position >= 0 && position < BallsActivity.boardSize * BallsActivity.boardSize)
          setBallImage(ball, BallsActivity.board[position/BallsActivity.boardSize]
                                           [position % BallsActivity.boardSize]);
        return ball;
    }
}
