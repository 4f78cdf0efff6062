/*
 * Adds ballCount particles around (x, y) with offsets rounded from 8·cos and 8·sin of
 * 6.28·i/ballCount, then marks itself finished on its first update.
 */
package com.dalmevik.balls;

class BurstSprite extends Sprite {

    BurstSprite(int x, int y, int ballCount) {
        super(x, y);
        for (int i = 1; i <= ballCount; ++i) {
            BoardView.sprites.add(new Particle(x, y,(int)Math.round(8.0 * Math.cos(6.28 * i / ballCount))
                    , (int)Math.round(8.0* Math.sin(6.28f * i/ballCount)), RandomUtil.random(10) + 10));
        }
    }

    @Override
    public void update() {
        finished = true;
    }
}
