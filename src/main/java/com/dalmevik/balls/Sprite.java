/*
 * Holds a position and a finished flag; each subclass moves, draws and sets finished in update.
 */
package com.dalmevik.balls;

abstract class Sprite {
    int x, y;
    boolean finished;

    Sprite(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public abstract void update();
}
