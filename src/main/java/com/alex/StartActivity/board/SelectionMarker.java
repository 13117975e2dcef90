/*
 * Draws the animated selection frame as four corner sprites around one cell. animate steps an
 * offset that draw uses to push the corners outward, and a position x of -1 hides the frame.
 */
package com.alex.StartActivity.board;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import com.alex.StartActivity.R;
import com.alex.StartActivity.checkers.AppState;

public class SelectionMarker {
	public static int maxOffset = 8;

	static Bitmap bitmap = null;
	float scale = 1;
	int spriteCell = 32;
	int offset = 0;
	int direction = 1;
	Point position = new Point(-1, -1);
	int cellSize, half;

	public SelectionMarker(Context context, int cellSize, float scale) {
		if (bitmap == null)
			bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.select);
		half = cellSize / 2;
		this.cellSize = cellSize;
		this.scale = scale;
	}

	/**
	 * Moves the offset one step per call, bouncing between 0 and maxOffset. It holds still while
	 * power saving (settings.showHints) is on.
	 */
	public void animate() {
		if (!AppState.settings.showHints) {
			offset += direction;
			// From 0 the offset climbs to 8 and falls back to 0, so one full pulse takes 16 calls.
			if (offset == 0 || offset == maxOffset)
				direction *= -1;
		}
	}
	
	void draw(Canvas canvas) {
		// drawing selections
		if (position.x != -1) {
			// Each corner covers a half-cell quadrant shifted diagonally outward by offset; sprite
			// index 0 is top-left, 2 top-right, 3 bottom-left and 1 bottom-right.
			drawCorner(canvas, 0, position.x * cellSize - offset, position.y * cellSize - offset);
			drawCorner(canvas, 2, position.x * cellSize + cellSize / 2 + offset, position.y * cellSize - offset);
			drawCorner(canvas, 3, position.x * cellSize - offset, position.y * cellSize + cellSize / 2 + offset);
			drawCorner(canvas, 1, position.x * cellSize + cellSize / 2 + offset, position.y * cellSize + cellSize / 2 + offset);
		}
	}
	void drawCorner(Canvas canvas, int corner, float x, float y) {
		// The sprite cells sit side by side: at scale 2, corner 3 reads x 192 to 256, 64 px high.
		Rect source = new Rect((int) (scale * corner * spriteCell), 0, (int) (scale * (corner + 1) * spriteCell),	(int) (scale * spriteCell));
		// With cellSize 88, position (2,1), offset 4 and margin 8, corner 0 lands at 180,92 to
		// 224,136.
		RectF target = new RectF(AppState.renderer.margin + x, //
				AppState.renderer.margin + y, //
				half + x + AppState.renderer.margin, //
				half + y + AppState.renderer.margin);
		canvas.drawBitmap(bitmap, source, target, null);
	}
	
}
