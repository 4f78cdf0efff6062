/*
 * Each update moves a yellow dot of radius 3 by (dx, dy) and then draws it on BoardView's static
 * canvas; with life 3 it draws three frames, and the third sets finished.
 */
package com.dalmevik.balls;

import android.graphics.Color;

class Particle extends Sprite {
    private final int dx, dy;
    private int life;

    Particle(int x, int y, int dx, int dy, int life) {
        super(x, y);
        this.dx = dx;
        this.dy = dy;
        this.life = life;
    }

    @Override
    public void update() {
        x += dx;
        y += dy;
        BoardView.paint.setColor(Color.YELLOW);
        BoardView.canvas.drawCircle(x, y, 3, BoardView.paint);
        finished = --life <= 0;
    }
}
