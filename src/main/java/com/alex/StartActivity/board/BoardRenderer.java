/*
 * Holds the screen geometry, theme bitmaps and display state that the board views share.
 * buildBoard derives density, margin and cell size from the display, reloads the theme's figure
 * and pole images, and loads the icons and balls only once. It then paints a board bitmap from the
 * stretched theme background, with pole tiles over the squares. detectLargeScreen must run before
 * buildBoard for orientation to be followed.
 */
package com.alex.StartActivity.board;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import com.alex.StartActivity.R;
import com.alex.StartActivity.checkers.AppState;
import com.alex.StartActivity.checkers.Preset;
import com.alex.StartActivity.messages.MapMessage;

public class BoardRenderer {
	public static boolean largeScreen = false;

	public Bitmap figureBitmap, poleBitmap, boardBitmap, undoBitmap,
			undoDisabledBitmap, chatBitmap, anonymousBitmap, dropBitmap;
	public Bitmap[] ballBitmaps = new Bitmap[5];
	public Bitmap opponentAvatar;
	public int cellSize, screenWidth, screenHeight, margin, extraSize;
	public float density = 1;
	public boolean gameSaved = false;
	public boolean playsBottom = true;
	public int movesToInvaders = 0, movesToHelp = 0;
	public int movesToStandoff = 0;
	public Preset preset = new Preset();
	public int tileSize = 1;

	public Theme theme;
	public MapMessage opponentProfile;

	/**
	 * Key of the last board build; -1 forces a build on the first call.
	 */
	int lastBackgroundId = -1;
	int lastColumns = -1;
	int lastRows = -1;
	int lastCellSize = -1;

	/**
	 * True only for an active network that is connected or connecting; a null network or any
	 * exception gives false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		try {
			NetworkInfo ni = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			if (ni != null && ni.isConnectedOrConnecting())
				return true;
		} catch (Exception e) {
		}
		return false;
	}

	public int paletteSize = 256;

	public static void detectLargeScreen(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Both sides must be at least 480 dp: 1280 by 800 px at density 1.5 is about 853 by 533
		// dp, so it counts as large.
		largeScreen = dm.heightPixels / dm.density >= 480 && dm.widthPixels / dm.density >= 480; 
	}

	public boolean portrait = true;

	public int topBarHeight = 50;

	// Width of the status panel, set by GameActivity's layout: the screen width in portrait, the
	// side strip in landscape. StatusView places and sizes its icons from it.
	public int panelWidth = 0;

	// Side of the square icons (undo, chat) in dp, taken from the undo bitmap when it loads.
	// StatusView draws the top-left square of density * iconSize pixels.
	public float iconSize = 0;

	// Both raised by BoardView.replayMoves once per undo; nothing reads them.
	public int undoCount = 0, undoTotal = 0;

	public void buildBoard(Context context, int theme, int columns, int rows) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		density = dm.density;
		// Half the marker's largest offset, in pixels: maxOffset 8 at density 2 gives 8 px on each
		// side.
		margin = (int) (SelectionMarker.maxOffset * density * 0.5);

		// Only large screens follow the orientation; elsewhere portrait keeps its value, which is
		// true by default.
		if (largeScreen)
			portrait = dm.heightPixels > dm.widthPixels;

		// A screen 720 px wide with margin 8 and 8 columns gives (720 - 16) / 8 = 88.
		if (portrait)
			cellSize = (dm.widthPixels - margin * 2) / columns;
		else {
			// A 720 px height gives a 90 px bar and (720 - 16 - 90) / 8 = 76 after integer
			// division.
			topBarHeight = dm.heightPixels / 8;
			cellSize = (dm.heightPixels - margin * 2 - topBarHeight) / columns;
		}
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		Theme ts = Theme.get(theme);
		// The rebuild below reads cellSize, density, tileSize and theme through AppState.renderer,
		// so it uses this call's values only when this instance is the one held there.
		AppState.renderer.theme = ts;
		tileSize = ts.cellSize;

		// These images depend on the theme, so they are reloaded on every call, and the old
		// bitmaps are recycled to free their pixel memory at once.
		if (figureBitmap != null)
			figureBitmap.recycle();
		if (poleBitmap != null)
			poleBitmap.recycle();
		figureBitmap = BitmapFactory.decodeResource(context.getResources(),
				ts.figureImage);
		poleBitmap = BitmapFactory.decodeResource(context.getResources(),
				ts.poleImage);

		// The icons do not depend on the theme and are decoded once; iconSize keeps the density of
		// that first call.
		if (undoBitmap == null) {
			undoBitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.undo);
			iconSize = undoBitmap.getHeight() / density;
		}
		if (undoDisabledBitmap == null)
			undoDisabledBitmap = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.undo_bw);
		if (chatBitmap == null)
			chatBitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.chat);
		if (anonymousBitmap == null)
			anonymousBitmap = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.anonim);
		// dropBitmap also guards the five ball images, which are loaded in the same pass.
		if (dropBitmap == null) {
			dropBitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.drop);

			ballBitmaps[0] = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.sharik);
			ballBitmaps[1] = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.sharik2);
			ballBitmaps[2] = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.sharik3);
			ballBitmaps[3] = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.sharik4);
			ballBitmaps[4] = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.sharik5);
		}

		// rebuild the board bitmap only when the theme or geometry changed
		if (lastBackgroundId != ts.descriptionImage || lastColumns != columns
				|| lastRows != rows || lastCellSize != AppState.renderer.cellSize) {

			// The key holds only the background id, so themes that share a background, like
			// ThemeList entries 0 and 1, keep the old board bitmap.
			lastBackgroundId = ts.descriptionImage;
			lastColumns = columns;
			lastRows = rows;
			lastCellSize = AppState.renderer.cellSize;

			if (boardBitmap != null)
				boardBitmap.recycle();

			BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
			// The background and the board bitmap are both RGB_565, so the board has no alpha
			// channel and uses half the memory of ARGB_8888.
			bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
			Bitmap descImage = BitmapFactory.decodeResource(
					context.getResources(), ts.descriptionImage, bitmapOptions);
			int w = descImage.getWidth();
			int h = descImage.getHeight();
			Rect sourceRect = new Rect(0, 0, w, h);
			float width = AppState.renderer.cellSize * columns;
			float height = AppState.renderer.cellSize * rows;

			RectF targetRect = new RectF(0, 0, width, height);
			// Covers exactly columns by rows cells, with no margin; the background is stretched
			// onto it whatever its aspect ratio.
			boardBitmap = Bitmap.createBitmap(AppState.renderer.cellSize * columns, AppState.renderer.cellSize * rows, bitmapOptions.inPreferredConfig);
			Canvas canvas = new Canvas(boardBitmap);
			canvas.drawBitmap(descImage, sourceRect, targetRect, null);
			descImage.recycle();
			Paint p = null;
			p = new Paint();
			p.setARGB(128, 88, 0, 0);

			for (int x = 0; x < columns; x++)
				for (int y = 0; y < rows; y++) {
					boolean oddSquare = (((x + y + 1) % 2) == 0);

					int id = x + y;
					// Square parity picks the left or right tile of the pole strip. With
					// tileSize 120 at density 2, odd squares read source x 240 to 480.
					int left = (int) ((id % 2) * AppState.renderer.density * AppState.renderer.tileSize);
					int right = (int) (((id % 2) + 1) * AppState.renderer.density * AppState.renderer.tileSize);
					int bottom = (int) (AppState.renderer.density * AppState.renderer.tileSize);

					Rect rt = new Rect(left, 0, right, bottom);
					float l = x * AppState.renderer.cellSize;
					float t = y * AppState.renderer.cellSize;
					float r = (x + 1) * AppState.renderer.cellSize;
					float b = (y + 1) * AppState.renderer.cellSize;
					RectF rect = new RectF(l, t, r, b);

					// Tinted themes cover only the odd squares, at half opacity through alpha 128,
					// and leave the background showing on even ones; other themes cover every
					// square opaque. Every ThemeList entry is tinted.
					if (AppState.renderer.theme.tinted) {
						if (oddSquare)
							canvas.drawBitmap(poleBitmap, rt, rect, p);
					} else
						canvas.drawBitmap(poleBitmap, rt, rect, null);
				}
		}

	}
}
