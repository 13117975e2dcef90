/*
 * Shows a pre-game settings screen where the player picks the board, piece set and backdrop
 * images, plus game type, rules, difficulty and who moves first. From there it starts a local,
 * Bluetooth or online game, or returns to the main menu. When the screen is created it renders
 * three sets of preview thumbnails, each built from a backdrop, a board tile darkened in a checker
 * pattern and two pieces, and stores them in maps keyed by the resource id as a string. Each
 * button label is read from a string array indexed by a GameState.GlobalSettings field, so that
 * field must be a valid index for the array chosen. Choices are made in dialogs whose listeners
 * receive this activity, and starting a game saves the settings and finishes this screen.
 */
package com.alex.StartActivity.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;

import com.alex.StartActivity.Logic.GameState;
import com.alex.StartActivity.checkers.AppState;
import com.alex.StartActivity.Logic.Settings;
import com.alex.StartActivity.Logic.mode.GameMode;
import com.alex.StartActivity.R;
import com.alex.StartActivity.board.BoardRenderer;
import com.alex.StartActivity.ui.AppConfig;
import com.alex.StartActivity.utils.DialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PreGameMenuActivity extends Activity {
    /**
     * Preview bitmaps keyed by the decimal string of a resource id, for example boardIds[i] + "".
     * Each load method clears its own map and refills it with one entry per id.
     */
    final HashMap boardBitmaps = new HashMap();
    final HashMap figureBitmaps = new HashMap();
    final HashMap backgroundBitmaps = new HashMap();
    /**
     * Every thumbnail is 180 by 120 pixels and holds a 110 by 110 tile. halfTile, 55, splits that
     * tile into a two-by-two grid of cells.
     */
    final int thumbWidth = 180, thumbHeight = 120;
    final int tileWidth = 110, tileHeight = 110;
    final int halfTile = tileWidth / 2;
    /**
     * Offset of the tile inside the thumbnail: 35 + 110 + 35 = 180 centres it across, while 5 +
     * 110 = 115 leaves 5 pixels below it.
     */
    final int insetX = 35, insetY = 5;
    
    /**
     * Board thumbnail shown on the picker buttons. onCreate looks it up in boardBitmaps for the
     * current BoardId, so it stays null if that key is absent.
     */
    Bitmap boardPreview = null;
    /**
     * True from onResume until onBackPressed clears it. onPause pauses the menu melody only while
     * this is true, so the pause that follows a back press leaves the melody alone.
     */
    public boolean resumed;
    /**
     * Bitmap filtering smooths the scaled drawBitmap calls used by all three thumbnail builders.
     */
    Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    //Скругляем углы изображения и рисуем рамку
    public static Bitmap roundedThumbnail(Bitmap thumbImage, int color, int radius, int strokeWidth, Context context) {
        // Returns a new ARGB bitmap the same size as the input and does not touch the input, so
        // callers must recycle the input themselves. The rounded shape is drawn before the image
        // because SRC_IN keeps image pixels only where the shape already has coverage, which
        // leaves the corners transparent.
        Bitmap result = Bitmap.createBitmap(thumbImage.getWidth(), thumbImage.getHeight(), Bitmap.Config.ARGB_8888);
        
        Canvas canvas = new Canvas(result);

        //Переводим ширину и радиус из DP в пиксели
        strokeWidth = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                strokeWidth,
                context.getResources().getDisplayMetrics()
                );
        // applyDimension multiplies by the display density and the cast truncates. At a density of
        // 2.0, the 12 and 2 passed by the builders become 24 and 4 pixels.
        radius = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                radius,
                context.getResources().getDisplayMetrics()
                );
        
        Paint paint = new Paint();
        
        //Задаем прямоугольную форму
        Rect rect = new Rect(0, 0, thumbImage.getWidth(), thumbImage.getHeight());
        RectF rectF = new RectF(rect);
        
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        
        // Clears every pixel to transparent, so anything outside the rounded shape stays
        // transparent after compositing.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, radius, radius, paint);
        
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The same rect serves as source and destination, so the image is copied at its own size
        // without scaling.
        canvas.drawBitmap(thumbImage, rect, rect, paint);
        
        //Задаем цвет и ширину границы
        paint.setColor(color);
        // The paint still carries the SRC_IN mode, so the border appears only over pixels the
        // rounded fill already covers. Half the stroke width lies outside the bitmap edge and is
        // clipped.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        
        //Рисуем границу
        canvas.drawRoundRect(rectF, radius, radius, paint);
        
        return result;
    }

    /**
     * Builds one thumbnail per entry in boardIds, keeping the current piece set and backdrop fixed
     * so the previews differ only by board. Images shared by all boards are decoded once before
     * the loop and released after it.
     */
    final void loadBoardThumbs() {
        boardBitmaps.clear();
        // Requests a collection after dropping the previous thumbnails, before several full-size
        // images are decoded.
        Runtime.getRuntime().gc();
        
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        
        Bitmap figures = BitmapFactory.decodeResource(getResources(), GameState.figureIds[GameState.GlobalSettings.FiguresId], options);
        Bitmap background = BitmapFactory.decodeResource(getResources(), GameState.gameBgIds[GameState.GlobalSettings.GameBgId], options);
        // The piece sheet is treated as a row of square frames whose side equals the sheet height.
        // Frames 0 and 1 are drawn below, so the sheet must be at least twice as wide as it is
        // tall.
        int figW = figures.getHeight();
        Bitmap mask = BitmapFactory.decodeResource(getResources(), R.drawable.pole_mask);
        final Paint maskPaint = new Paint();
        // Translucent dark red at alpha 128 of 255 tints the masked cells so they read as dark
        // squares.
        maskPaint.setARGB(128, 88, 0, 0);
        
        for (int i = 0; i < GameState.boardIds.length; i++) {

            Bitmap board = BitmapFactory.decodeResource(getResources(), GameState.boardIds[i], options);
            Bitmap thumb = Bitmap.createBitmap(thumbWidth, thumbHeight, Bitmap.Config.ARGB_8888);
            Bitmap tile = Bitmap.createBitmap(tileWidth, tileWidth, Bitmap.Config.ARGB_8888);
            
            Rect src = new Rect(0, 0, background.getWidth(), background.getHeight());
            RectF dst = new RectF(0, 0, thumbWidth, thumbHeight);
            Canvas canvas = new Canvas(thumb);
            // The backdrop is stretched to fill the whole 180 by 120 thumbnail whatever its aspect
            // ratio.
            canvas.drawBitmap(background, src, dst, paint);
            
            src = new Rect(0, 0, board.getWidth(), board.getHeight());
            dst = new RectF(0, 0, tileWidth, tileHeight);
            Canvas tileCanvas = new Canvas(tile);
            // The full board image is scaled down into the 110 by 110 tile.
            tileCanvas.drawBitmap(board, src, dst, paint);
            
            //Затемняем клетки доски маской в шахматном порядке
            for (int ii = 0; ii < 2; ii++) {
                // The test holds when ii + j is odd. That selects cell (1,0), the top-right at x
                // 55..110, y 0..55, and cell (0,1), the bottom-left; the two pieces land on
                // exactly these cells.
                for (int j = 0; j < 2; j++) {
                    Rect maskSrc = null;
                    if ((ii + j + 1) % 2 == 0) {
                        maskSrc = new Rect(0, 0, figW, figW);
                    }
                    RectF cellDst = new RectF(ii * halfTile, j * halfTile, (ii + 1) * halfTile, (j + 1) * halfTile);
                    if ((ii + j + 1) % 2 == 0) {
                        tileCanvas.drawBitmap(mask, maskSrc, cellDst, maskPaint);
                    }
                }
            }
            
            // Frame 0 (x 0..figW) goes into the top-right cell (55,0)-(110,55). Frame 1 (x
            // figW..2·figW) goes into the bottom-left cell (0,55)-(55,110).
            tileCanvas.drawBitmap(figures, new Rect(0, 0, figW, figW), new RectF(halfTile, 0, halfTile * 2, halfTile), paint);
            tileCanvas.drawBitmap(figures, new Rect(figW, 0, figW * 2, figW), new RectF(0, halfTile, halfTile, halfTile * 2), paint);
            
            // The tile is rounded and bordered on its own, then pasted at the inset. The whole
            // card is rounded again afterwards, giving a framed tile inside a framed card.
            Bitmap roundedTile = roundedThumbnail(tile, Color.DKGRAY, 12, 2, getApplicationContext());
            
            canvas.drawBitmap(roundedTile, new Rect(0, 0, roundedTile.getWidth(), roundedTile.getHeight()), new RectF(insetX, insetY, insetX + tileWidth, insetY + tileHeight), paint);
            
            Bitmap finalThumb = roundedThumbnail(thumb, Color.DKGRAY, 12, 2, getApplicationContext());
            
            // Only the per-board image and the rounded tile are recycled here. finalThumb must
            // stay alive because it is stored in the map and read later.
            board.recycle();
            roundedTile.recycle();
            boardBitmaps.put(GameState.boardIds[i] + "", finalThumb);
        }
        
        // The shared images are released only after the loop, because every iteration draws from
        // them.
        figures.recycle();
        background.recycle();
        mask.recycle();
    }

    /**
     * Uses the same composition as loadBoardThumbs, but fixes the board to the current BoardId and
     * varies the piece sheet over figureIds. figW is therefore measured from each sheet inside the
     * loop.
     */
    final void loadFigureThumbs() {
        figureBitmaps.clear();
        Runtime.getRuntime().gc();
        
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        
        Bitmap board = BitmapFactory.decodeResource(getResources(), GameState.boardIds[GameState.GlobalSettings.BoardId], options);
        Bitmap background = BitmapFactory.decodeResource(getResources(), GameState.gameBgIds[GameState.GlobalSettings.GameBgId], options);
        Bitmap mask = BitmapFactory.decodeResource(getResources(), R.drawable.pole_mask);
        final Paint maskPaint = new Paint();
        maskPaint.setARGB(128, 88, 0, 0);
        
        for (int i = 0; i < GameState.figureIds.length; i++) {

            Bitmap sheet = BitmapFactory.decodeResource(getResources(), GameState.figureIds[i], options);
            Bitmap thumb = Bitmap.createBitmap(thumbWidth, thumbHeight, Bitmap.Config.ARGB_8888);
            Bitmap tile = Bitmap.createBitmap(tileWidth, tileWidth, Bitmap.Config.ARGB_8888);
            // Frame size comes from this sheet's height, so sheets of different resolutions each
            // scale into the 55-pixel cells.
            int figW = sheet.getHeight();
            
            Rect src = new Rect(0, 0, background.getWidth(), background.getHeight());
            RectF dst = new RectF(0, 0, thumbWidth, thumbHeight);
            Canvas canvas = new Canvas(thumb);
            canvas.drawBitmap(background, src, dst, paint);
            
            src = new Rect(0, 0, board.getWidth(), board.getHeight());
            dst = new RectF(0, 0, tileWidth, tileHeight);
            Canvas tileCanvas = new Canvas(tile);
            tileCanvas.drawBitmap(board, src, dst, paint);
            
            //Затемняем клетки доски маской в шахматном порядке
            for (int ii = 0; ii < 2; ii++) {
                for (int j = 0; j < 2; j++) {
                    Rect maskSrc = null;
                    if ((ii + j + 1) % 2 == 0) {
                        maskSrc = new Rect(0, 0, figW, figW);
                    }
                    RectF cellDst = new RectF(ii * halfTile, j * halfTile, (ii + 1) * halfTile, (j + 1) * halfTile);
                    if ((ii + j + 1) % 2 == 0) {
                        tileCanvas.drawBitmap(mask, maskSrc, cellDst, maskPaint);
                    }
                }
            }
            
            tileCanvas.drawBitmap(sheet, new Rect(0, 0, figW, figW), new RectF(halfTile, 0, halfTile * 2, halfTile), paint);
            tileCanvas.drawBitmap(sheet, new Rect(figW, 0, figW * 2, figW), new RectF(0, halfTile, halfTile, halfTile * 2), paint);
            
            Bitmap roundedTile = roundedThumbnail(tile, Color.DKGRAY, 12, 2, getApplicationContext());
            
            canvas.drawBitmap(roundedTile, new Rect(0, 0, roundedTile.getWidth(), roundedTile.getHeight()), new RectF(insetX, insetY, insetX + tileWidth, insetY + tileHeight), paint);
            final Bitmap finalThumb = roundedThumbnail(thumb, Color.DKGRAY, 12, 2, getApplicationContext());
            
            // The per-set sheet is released after its frames are drawn. The finished thumbnail is
            // kept in figureBitmaps.
            sheet.recycle();
            roundedTile.recycle();
            figureBitmaps.put(GameState.figureIds[i] + "", finalThumb);
        }
        
        board.recycle();
        background.recycle();
        mask.recycle();
    }

    /**
     * Uses the same composition again, fixing the current board and piece set and varying only the
     * backdrop over gameBgIds.
     */
    final void loadBackgroundThumbs() {
        backgroundBitmaps.clear();
        Runtime.getRuntime().gc();
        
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        
        Bitmap board = BitmapFactory.decodeResource(getResources(), GameState.boardIds[GameState.GlobalSettings.BoardId], options);
        Bitmap figures = BitmapFactory.decodeResource(getResources(), GameState.figureIds[GameState.GlobalSettings.FiguresId], options);
        Bitmap mask = BitmapFactory.decodeResource(getResources(), R.drawable.pole_mask);
        final Paint maskPaint = new Paint();
        maskPaint.setARGB(128, 88, 0, 0);
        
        for (int i = 0; i < GameState.gameBgIds.length; i++) {

            Bitmap background = BitmapFactory.decodeResource(getResources(), GameState.gameBgIds[i], options);
            Bitmap thumb = Bitmap.createBitmap(thumbWidth, thumbHeight, Bitmap.Config.ARGB_8888);
            Bitmap tile = Bitmap.createBitmap(tileWidth, tileWidth, Bitmap.Config.ARGB_8888);
            // figures never changes in this loop, so every iteration computes the same figW.
            int figW = figures.getHeight();
            
            Rect src = new Rect(0, 0, background.getWidth(), background.getHeight());
            RectF dst = new RectF(0, 0, thumbWidth, thumbHeight);
            Canvas canvas = new Canvas(thumb);
            canvas.drawBitmap(background, src, dst, paint);
            
            src = new Rect(0, 0, board.getWidth(), board.getHeight());
            dst = new RectF(0, 0, tileWidth, tileHeight);
            Canvas tileCanvas = new Canvas(tile);
            tileCanvas.drawBitmap(board, src, dst, paint);
            
            //Затемняем клетки доски маской в шахматном порядке
            for (int ii = 0; ii < 2; ii++) {
                for (int j = 0; j < 2; j++) {
                    Rect maskSrc = null;
                    if ((ii + j + 1) % 2 == 0) {
                        maskSrc = new Rect(0, 0, figW, figW);
                    }
                    RectF cellDst = new RectF(ii * halfTile, j * halfTile, (ii + 1) * halfTile, (j + 1) * halfTile);
                    if ((ii + j + 1) % 2 == 0) {
                        tileCanvas.drawBitmap(mask, maskSrc, cellDst, maskPaint);
                    }
                }
            }
            
            tileCanvas.drawBitmap(figures, new Rect(0, 0, figW, figW), new RectF(halfTile, 0, halfTile * 2, halfTile), paint);
            tileCanvas.drawBitmap(figures, new Rect(figW, 0, figW * 2, figW), new RectF(0, halfTile, halfTile, halfTile * 2), paint);
            
            Bitmap roundedTile = roundedThumbnail(tile, Color.DKGRAY, 12, 2, getApplicationContext());
            
            canvas.drawBitmap(roundedTile, new Rect(0, 0, roundedTile.getWidth(), roundedTile.getHeight()), new RectF(insetX, insetY, insetX + tileWidth, insetY + tileHeight), paint);
            
            Bitmap finalThumb = roundedThumbnail(thumb, Color.DKGRAY, 12, 2, getApplicationContext());
            
            // Each decoded backdrop is released once it has been drawn into its thumbnail.
            background.recycle();
            roundedTile.recycle();
            backgroundBitmaps.put(GameState.gameBgIds[i] + "", finalThumb);
        }
        
        board.recycle();
        figures.recycle();
        mask.recycle();
    }

    /**
     * Wraps boardPreview in one drawable and sets that same drawable on all three picker buttons.
     */
    final void applyBoardPreview() {
        ImageButton button = (ImageButton) findViewById(R.id.select_board_button);
        BitmapDrawable drawable = new BitmapDrawable(getResources(), boardPreview);
        button.setImageDrawable(drawable);
        
        button = (ImageButton) findViewById(R.id.select_figures_button);
        button.setImageDrawable(drawable);
        
        button = (ImageButton) findViewById(R.id.select_bg_button);
        button.setImageDrawable(drawable);
    }

    final void updateGameTypeButton() {
        Button button = (Button) findViewById(R.id.type_button);
        // The GameType value is used directly as an index into gametypes. onCreate normalizes it
        // before the first call.
        button.setText(getString(R.string.gametype) + getResources().getStringArray(R.array.gametypes)[GameState.GlobalSettings.GameType]);
    }

    final void updateRulesButton() {
        // Any exception raised while building the label, such as an index outside
        // gamerules_second, is swallowed and the button text stays unchanged.
        try {
            Button button = (Button) findViewById(R.id.rules_button);
            button.setText(getString(R.string.gamerule) + getResources().getStringArray(R.array.gamerules_second)[GameState.GlobalSettings.GameRules]);
        } catch (Exception e) {
        }
    }

    final void updateDifficultyButton() {
        Button button = (Button) findViewById(R.id.diff_button);
        // MaxDeepLevel indexes difftypes; for example, a value of 2 shows the third entry.
        button.setText(getString(R.string.difftype) + getResources().getStringArray(R.array.difftypes)[GameState.GlobalSettings.MaxDeepLevel]);
    }

    //Обновляем текст на кнопке выбора первого хода
    final void updateFirstMoveButton() {
        // The array chosen here must match the one chosen in SelectFirstMoveVar_Click, so the
        // stored FirstMove index means the same item in both places. The two-player check comes
        // first and wins over the Bluetooth, online and demo checks.
        Button button = (Button) findViewById(R.id.firstmovevar_button);
        if (!GameMode.isTwoPlayers())
        {
            if (!GameMode.isBluetooth() && !GameMode.isOnlineGame()) {
                if (!GameMode.isDemo()) {
                    button.setText(getString(R.string.firstmovevar) + getResources().getStringArray(R.array.firstmovevars)[GameState.GlobalSettings.FirstMove]);
                } else {
                    button.setText(getString(R.string.firstmovevar) + getResources().getStringArray(R.array.firstcompmovevars)[GameState.GlobalSettings.FirstMove]);
                }
            } else {
                button.setText(getString(R.string.firstmovevar) + getResources().getStringArray(R.array.firstmovevars_multiplayer)[GameState.GlobalSettings.FirstMove]);
            }
        } else {
            button.setText(getString(R.string.firstmovevar) + getResources().getStringArray(R.array.firstplayervars)[GameState.GlobalSettings.FirstMove]);
        }
    }

    //Нажата кнопка выйти
    public void Exit_Click(View view) {
        // Exit takes the longer path through exitToMainMenu, which may show the rating screen and
        // closes Bluetooth.
        GameState.Sound.playMenuClick();
        exitToMainMenu();
    }

    //Нажата кнопка Возврат
    public void Return_Click(View view) {
        // Delegates to onBackPressed, so the click sound plays there and resumed is cleared.
        onBackPressed();
    }

    //Нажата кнопка выбора фона
    public void SelectBg_Click(View view) {
        // Each row is a map whose single "icon" value is the resource id in string form, the same
        // form used for the keys of backgroundBitmaps.
        List<Map<String, String>> SelectList = new ArrayList<Map<String, String>>();
        
        for (int i = 0; i < GameState.gameBgIds.length; i++) {
            HashMap<String, String> listItem = new HashMap<String, String>();
            listItem.put("icon", Integer.toString(GameState.gameBgIds[i]));
            SelectList.add(listItem);
        }
        
        String[] from = {"icon"};
        int[] to = {R.id.dialog_row_image};
        
        // The adapter receives both this activity and the base context, along with the row layout
        // and the icon-to-image binding.
        IconListAdapter adapter = new IconListAdapter(this, getBaseContext(), SelectList, R.layout.dialog_row_image, from, to);
        
        adapter.setViewBinder(new BackgroundBinder(this));
        
        // The click sound plays before the dialog opens.
        GameState.Sound.playMenuClick();
        // The preselected row is the current GameBgId, so the row order follows gameBgIds.
        new AlertDialog.Builder(this).setTitle(getString(R.string.select_gamebackgroung_var)).setSingleChoiceItems(adapter, GameState.GlobalSettings.GameBgId, new BackgroundChoiceListener(this)).create().show();
    }

    //Нажата кнопка выбора поля
    public void SelectBoard_Click(View view) {
        List<Map<String, String>> SelectList = new ArrayList<Map<String, String>>();
        
        for (int i = 0; i < GameState.boardIds.length; i++) {
            HashMap<String, String> listItem = new HashMap<String, String>();
            listItem.put("icon", Integer.toString(GameState.boardIds[i]));
            SelectList.add(listItem);
        }
        
        String[] from = {"icon"};
        int[] to = {R.id.dialog_row_image};
        
        IconListAdapter adapter = new IconListAdapter(this, getBaseContext(), SelectList, R.layout.dialog_row_image, from, to);
        
        adapter.setViewBinder(new BoardBinder(this));
        
        GameState.Sound.playMenuClick();
        // The current BoardId is preselected, which assumes the rows follow the order of boardIds.
        new AlertDialog.Builder(this).setTitle(getString(R.string.selectboardvar)).setSingleChoiceItems(adapter, GameState.GlobalSettings.BoardId, new BoardChoiceListener(this)).create().show();
    }

    //Нажата кнопка выбора сложности
    public void SelectDiff_Click(View view) {
        GameState.Sound.playMenuClick();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this, R.layout.dialog_row, R.id.dialog_row_text, getResources().getStringArray(R.array.difftypes));
        // setAdapter gives no preselected row, and tapping a row dismisses the dialog and calls
        // the listener with its index.
        new AlertDialog.Builder(this).setTitle(getString(R.string.selectdifftype)).setAdapter(adapter, new DifficultyChoiceListener(this)).create().show();
    }

    //Нажата кнопка выбора фигур
    public void SelectFigures_Click(View view) {
        List<Map<String, String>> SelectList = new ArrayList<Map<String, String>>();
        
        for (int i = 0; i < GameState.figureIds.length; i++) {
            HashMap<String, String> listItem = new HashMap<String, String>();
            listItem.put("icon", Integer.toString(GameState.figureIds[i]));
            SelectList.add(listItem);
        }
        
        String[] from = {"icon"};
        int[] to = {R.id.dialog_row_image};
        
        IconListAdapter adapter = new IconListAdapter(this, getBaseContext(), SelectList, R.layout.dialog_row_image, from, to);
        
        adapter.setViewBinder(new FigureBinder(this));
        
        GameState.Sound.playMenuClick();
        new AlertDialog.Builder(this).setTitle(getString(R.string.selectfiguresvar)).setSingleChoiceItems(adapter, GameState.GlobalSettings.FiguresId, new FigureChoiceListener(this)).create().show();
    }

    //Нажата кнопка выбора старшинства в ходах
    public void SelectFirstMoveVar_Click(View view) {
        GameState.Sound.playMenuClick();
        ArrayAdapter<String> adapter = null;
        // Uses the same branch order as updateFirstMoveButton, so the listener's index fits the
        // array whose label will be shown.
        if (!GameMode.isTwoPlayers())
        {
            if (!GameMode.isBluetooth() && !GameMode.isOnlineGame()) {
                if (!GameMode.isDemo()) {
                    adapter = new ArrayAdapter<String>(
                            this, R.layout.dialog_row, R.id.dialog_row_text, getResources().getStringArray(R.array.firstmovevars));
                } else {
                    adapter = new ArrayAdapter<String>(
                            this, R.layout.dialog_row, R.id.dialog_row_text, getResources().getStringArray(R.array.firstcompmovevars));
                }
            } else {
                adapter = new ArrayAdapter<String>(
                        this, R.layout.dialog_row, R.id.dialog_row_text, getResources().getStringArray(R.array.firstmovevars_multiplayer));
            }
        } else {
            adapter = new ArrayAdapter<String>(
                    this, R.layout.dialog_row, R.id.dialog_row_text, getResources().getStringArray(R.array.firstplayervars));
        }
        new AlertDialog.Builder(this).setTitle(getString(R.string.selectfirstmovevar)).setAdapter(adapter, new FirstMoveChoiceListener(this)).create().show();
    }

    //Нажата кнопка выбора правил
    public void SelectRules_Click(View view) {
        GameState.Sound.playMenuClick();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this, R.layout.dialog_row, R.id.dialog_row_text, getResources().getStringArray(R.array.gamerules_second));
        new AlertDialog.Builder(this).setTitle(getString(R.string.selectgamerules)).setAdapter(adapter, new RulesChoiceListener(this)).create().show();
    }

    //Нажата кнопка выбора режима игры
    public void SelectType_Click(View view) {
        GameState.Sound.playMenuClick();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this, R.layout.dialog_row, R.id.dialog_row_text, getResources().getStringArray(R.array.gametypes));
        new AlertDialog.Builder(this).setTitle(getString(R.string.selectgametype)).setAdapter(adapter, new GameTypeChoiceListener(this)).create().show();
    }

    //Нажата кнопка начать игру
    public void StartNewGame_Click(View view) {
        // Clearing SavedGame makes the next screen start a fresh game instead of restoring one.
        GameState.SavedGame = null;
        GameState.Sound.playMenuClick();
        // Settings are saved before any screen change, so the next activity reads the current
        // choices.
        Settings.saveSettings(this, GameState.GlobalSettings);
        // In Bluetooth mode the pairing screen opens next. The game screen is not started from
        // here.
        if (GameMode.isBluetooth()) {
            Intent intent = new Intent();
            intent.setClass(getBaseContext(), BluetoothActivity.class);
            startActivity(intent);
            finish();
        } else {
            finish();
            // IsMultiplayer is set false before GameActivity starts, so a local game does not
            // inherit true from an earlier online game.
            GameState.IsMultiplayer = false;
            Intent intent = new Intent();
            intent.setClass(getBaseContext(), GameActivity.class);
            startActivity(intent);
        }
    }

    //Нажата кнопка начать онлайн игру
    public void StartNewOnlineGame_Click(View view) {
        GameState.Sound.playMenuClick();
        // Without a network only a message is shown, and SavedGame and GameType stay unchanged.
        if (!BoardRenderer.isNetworkAvailable(this)) {
            DialogUtil.showMessage(this, getString(R.string.network_unavialable), getString(R.string.online_game), 0);
            return;
        }
        
        GameState.SavedGame = null;
        GameState.Sound.pauseMenuMelody();
        // The value 100 is written into GameType and saved with the other settings before the game
        // screen opens.
        GameState.GlobalSettings.GameType = 100;
        Settings.saveSettings(this, GameState.GlobalSettings);
        finish();
        Intent intent = new Intent();
        intent.setClass(getBaseContext(), GameActivity.class);
        GameState.IsMultiplayer = true;
        startActivity(intent);
    }

    //Выходим в главное меню
    void exitToMainMenu() {
        GameState.Sound.pauseMenuMelody();
        // The rating screen is shown at most once. SetRating is set and saved only after it has
        // been launched, so being offline postpones the prompt.
        if (!GameState.GlobalSettings.SetRating) {
            if (BoardRenderer.isNetworkAvailable(this)) {
                Intent intent = new Intent();
                intent.setClass(getBaseContext(), SetRatingActivity.class);
                startActivity(intent);
                GameState.GlobalSettings.SetRating = true;
                Settings.saveSettings(getBaseContext(), GameState.GlobalSettings);
            }
        }
        // An open Bluetooth session is closed before leaving, so it does not outlive this menu.
        if (GameState.BluetoothActive) {
            GameState.bluetooth.close(this);
        }
        finish();
        Intent intent = new Intent();
        intent.setClass(getBaseContext(), MainMenuActivity.class);
        // The main menu sees only that the "exitApp" key is present. The value itself is a single
        // space.
        intent.putExtra("exitApp", " ");
        // CLEAR_TOP removes the activities above an existing main-menu instance in the task
        // instead of stacking a new one on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    //При нажатии на кнопку "Назад"
    @Override
    public void onBackPressed() {
        GameState.Sound.playMenuClick();
        // Cleared before finishing so that onPause does not pause the menu melody.
        resumed = false;
        Intent intent = new Intent();
        intent.setClass(getBaseContext(), MainMenuActivity.class);
        // Marks the return with "callFromGame", which differs from the "exitApp" extra sent by
        // exitToMainMenu.
        intent.putExtra("callFromGame", " ");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    //При создании активити
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, or the request
        // fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        if (!AppConfig.AllowRotation)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        setContentView(R.layout.activity_pregamemenu);
        
        // GameState is initialized before any GlobalSettings field is read below.
        GameState.initialize(getBaseContext());
        
        final ViewGroup mainframe = (ViewGroup) findViewById(R.id.mainframe);
        // GameType is normalized before updateGameTypeButton uses it as an array index.
        GameState.GlobalSettings.GameType = GameMode.normalizeGameType(GameState.GlobalSettings.GameType);
        // The screen backdrop comes from AppState.imageIds using BackgroundId, which is separate
        // from the in-game GameBgId.
        mainframe.setBackgroundResource(AppState.imageIds[GameState.GlobalSettings.BackgroundId]);
        
        // All three maps are filled before boardPreview is looked up, because the lookup reads
        // boardBitmaps.
        loadBoardThumbs();
        loadFigureThumbs();
        loadBackgroundThumbs();
        
        boardPreview = (Bitmap) boardBitmaps.get(GameState.boardIds[GameState.GlobalSettings.BoardId] + "");
        updateGameTypeButton();
        updateRulesButton();
        updateDifficultyButton();
        updateFirstMoveButton();
        applyBoardPreview();
        
        // Routes the hardware volume keys to the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        //При необходимости показываем кнопку возврата в главное меню
        ImageButton button = (ImageButton) findViewById(R.id.button_return);
        // When needNavigationButtons returns false, the button keeps whatever visibility the
        // layout gives it.
        if (AppConfig.needNavigationButtons(this))
            button.setVisibility(View.VISIBLE);
        
        //При необходимости показываем кнопку выхода из игры
        button = (ImageButton) findViewById(R.id.button_exit);
        if (AppConfig.needNavigationButtons(this))
            button.setVisibility(View.VISIBLE);
    }

    //При паузе активити
    @Override
    public void onPause() {
        super.onPause();

        // Only a pause that follows onResume without a back press stops the melody.
        if (resumed)
            GameState.Sound.pauseMenuMelody();
    }

    //При переходе на активити
    @Override
    public void onResume() {
        super.onResume();
        
        // Set on every resume so that a later pause stops the melody started on the next line.
        resumed = true;
        GameState.Sound.playMenuMelody();
    }
}
