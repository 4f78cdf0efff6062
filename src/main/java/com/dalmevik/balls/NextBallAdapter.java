/*
 * Always reports three items and reads their colours from BallsActivity.nextColors at draw time,
 * so that array needs at least three entries whenever the grid asks for a view.
 */
package com.dalmevik.balls;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/** Shows BallsActivity.nextColors with the images of BallAdapter. */
class NextBallAdapter extends BallAdapter {

    NextBallAdapter(Context c) {
        super(c);
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Position -1 gives BallAdapter's ball view with no board cell set.
        ImageView ball = (ImageView) super.getView(-1, convertView, parent);
        setBallImage(ball, BallsActivity.nextColors[position]);
        return ball;
    }
}
