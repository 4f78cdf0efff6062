/*
 * Draws cell lines over the ball grid when enabled, with BallsActivity.boardSize cells per side.
 * Cell sizes come from integer division, so a 1000-pixel width with 9 cells gives 111-pixel cells
 * and puts the last line at 999. Lines are 2 pixels wide once a cell exceeds 32 pixels, and 1
 * pixel otherwise.
 */
package com.dalmevik.balls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.GridView;

class MyGridView extends GridView {

	private Paint gridPaint;
	private boolean gridEnabled;

	private void initPaint() {
		this.gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.gridPaint.setColor(Color.rgb(170, 120, 50));

		// Lines show until setGridEnabled turns them off; BallsActivity sets this from preferences
		// in onCreate and onResume.
		this.gridEnabled = true;
	}

	public MyGridView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		initPaint();
	}

	public void setGridEnabled(boolean gridEnabled) {
		this.gridEnabled = gridEnabled;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (this.gridEnabled) {
			int columnWidth = getWidth() / BallsActivity.boardSize;
			int columnHeight = getHeight() / BallsActivity.boardSize;

			// Thicker lines for large cells
			this.gridPaint.setStrokeWidth(Math.max(columnWidth, columnHeight) > 32 ? 2f : 1f);

			for (int i = 0; i <= BallsActivity.boardSize; i++) {
				canvas.drawLine(i * columnWidth, 0f, i * columnWidth,
						BallsActivity.boardSize * columnHeight, this.gridPaint);

				canvas.drawLine(0f, i * columnHeight, BallsActivity.boardSize * columnWidth,
						i * columnHeight, this.gridPaint);
			}
		}
	}
}
