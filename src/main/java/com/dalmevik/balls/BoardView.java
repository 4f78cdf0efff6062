/*
 * Draws an endless sprite animation. Each onDraw may add a burst at a random point, then advances
 * every sprite in the shared static list and drops finished ones. It calls invalidate so that
 * another frame always follows.
 */
package com.dalmevik.balls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.Iterator;
import java.util.LinkedList;

@SuppressLint("ViewConstructor")
class BoardView extends View {
    public static Paint paint;
    public static Canvas canvas;
    private  int height, width;
    public static int spawnChance;
    public static final LinkedList<Sprite> sprites  = new LinkedList<>();
    public static boolean running;

    BoardView(Context context) {
        super(context);
        paint = new Paint();
    }

    void updateSprites() {
        // Removal goes through the iterator; BurstSprite adds to this list, so it must be
        // constructed outside this loop, as onDraw does.
        for (Iterator<Sprite> it = sprites.iterator(); it.hasNext();) {
            Sprite sprite = it.next();
            sprite.update();
            if (sprite.finished)
                it.remove();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Set before updateSprites so the static field holds this frame's canvas during the
        // updates.
        BoardView.canvas = canvas;
        if (RandomUtil.random(spawnChance) == 0) {
            sprites.add(new BurstSprite(RandomUtil.random(width), RandomUtil.random(height), RandomUtil.random(10) + 10));
        }
        updateSprites();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        height = h;
        width = w;
    }
}
