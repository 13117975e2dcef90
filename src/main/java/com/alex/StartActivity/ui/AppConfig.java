package com.alex.StartActivity.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

import com.alex.StartActivity.Logic.GameRulesSet;
import com.alex.StartActivity.Logic.GameState;
import com.alex.StartActivity.Multyplayer.MPMessages.MPPlayerInfoMessage;
import com.alex.StartActivity.R;
import com.alex.StartActivity.board.BoardRenderer;
import com.alex.StartActivity.utils.DialogUtil;

/**
 * Device facts shared by the screens, and (as an instance, GameState.CurrentSettings) the
 * settings of the game being played.
 */
public class AppConfig {
    /**
     * Screens stay free to rotate only when this is set; otherwise they lock portrait.
     */
    public static boolean AllowRotation = false;

    /**
     * Screens may rotate on large screens only, by the main program's measure.
     */
    public static void initialize(Context context) {
        BoardRenderer.detectLargeScreen(context);
        AllowRotation = BoardRenderer.largeScreen;
    }

    /**
     * Without a hardware back key the menus show their own return and exit buttons.
     */
    public static boolean needNavigationButtons(Context context) {
        return !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
    }

    /**
     * Whether a network is there; without one the player is told so.
     */
    public static boolean checkNetwork(Context context) {
        if (BoardRenderer.isNetworkAvailable(context)) {
            return true;
        }
        DialogUtil.showMessage(context, context.getString(R.string.network_unavialable),
                context.getString(R.string.error), R.drawable.dlg_warn);
        return false;
    }

    /**
     * Rules of the game being played: a preset, the own rules or the host's rules.
     */
    public GameRulesSet GameRulesSet;

    /**
     * Survival: moves left until new pieces come in, and until help comes.
     */
    public int MovesToInvader, MovesToHelp;
    /**
     * Moves left before a standoff ends the game; starts at Settings.StandOffMaxMoves.
     */
    public int StandOffMovesRemain;
    /**
     * Against the computer the player is player one; on one device it tells whose turn it is.
     */
    public boolean PlayerOneMoves = true;
    /**
     * The upper pieces are drawn black; otherwise both colours are drawn swapped.
     */
    public boolean UpIsBlack = true;
    public boolean IsPortrait = true;
    public boolean IsLoadedGame = false;
    public boolean IsEditorMode = false;
    public boolean IsContinuingMove = false;
    /**
     * Set by CallStateListener while a phone call is going on.
     */
    public boolean IsIncomingCall = false;

    /**
     * Board geometry in pixels: the side of a cell, the border around the cells, and the width
     * of the info panel.
     */
    public int CellSize, BoardBorder, PanelWidth;
    /**
     * The board picture with its dark squares tinted, CellSize pixels per cell.
     */
    public Bitmap BoardBitmap;
    /**
     * Black man, white man, black king, white king and an empty dark square, CellSize square.
     */
    public Bitmap[] FigureBitmaps = new Bitmap[5];
    /**
     * Pieces of the game background behind the panels: above and below the board in portrait,
     * left and right of it and above it for the ad in landscape.
     */
    public Bitmap TopPanelBackground, BottomBackground, LeftPanelBackground, RightPanelBackground,
            AdBackground;
    public Bitmap OpponentAvatar, OpponentAvatarFull;
    public MPPlayerInfoMessage OpponentInfo;

    /**
     * Sizes the board for the screen and the orientation, and cuts the board, piece and
     * background bitmaps to those sizes. Without ads, landscape uses the whole height.
     */
    public void loadResources(Context context, boolean adRemoved, int boardId, int figuresId, int gameBgId,
            int sizeX, int sizeY) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        if (AllowRotation) {
            IsPortrait = height > width;
        }
        // Half the cursor's largest pulse, so its corners stay on the view.
        BoardBorder = (int) (4 * dm.density);
        int adHeight = adRemoved ? 0 : height / 8;
        if (IsPortrait) {
            CellSize = (width - BoardBorder * 2) / sizeX;
        } else {
            CellSize = (height - adHeight - BoardBorder * 2) / sizeX;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap picture = BitmapFactory.decodeResource(context.getResources(), GameState.boardIds[boardId], options);
        BoardBitmap = Bitmap.createBitmap(CellSize * sizeX, CellSize * sizeY, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(BoardBitmap);
        canvas.drawBitmap(picture, new Rect(0, 0, picture.getWidth(), picture.getHeight()),
                new Rect(0, 0, CellSize * sizeX, CellSize * sizeY), null);
        picture.recycle();
        Paint darkPaint = new Paint();
        darkPaint.setARGB(128, 88, 0, 0);
        for (int x = 0; x < sizeX; x++) {
            for (int y = 0; y < sizeY; y++) {
                if ((x + y + 1) % 2 == 0) {
                    canvas.drawRect(x * CellSize, y * CellSize, (x + 1) * CellSize, (y + 1) * CellSize, darkPaint);
                }
            }
        }

        // The sheet holds square frames side by side, as wide as the sheet is high.
        Bitmap sheet = BitmapFactory.decodeResource(context.getResources(), GameState.figureIds[figuresId], options);
        int frame = sheet.getHeight();
        for (int i = 0; i < 4; i++) {
            FigureBitmaps[i] = Bitmap.createBitmap(CellSize, CellSize, Bitmap.Config.ARGB_8888);
            new Canvas(FigureBitmaps[i]).drawBitmap(sheet, new Rect(i * frame, 0, (i + 1) * frame, frame),
                    new Rect(0, 0, CellSize, CellSize), null);
        }
        sheet.recycle();
        FigureBitmaps[4] = Bitmap.createBitmap(CellSize, CellSize, Bitmap.Config.ARGB_8888);
        new Canvas(FigureBitmaps[4]).drawRect(0, 0, CellSize, CellSize, darkPaint);

        Bitmap background = BitmapFactory.decodeResource(context.getResources(), GameState.gameBgIds[gameBgId], options);
        Bitmap screen = Bitmap.createScaledBitmap(background, width, height, true);
        if (IsPortrait) {
            int boardHeight = CellSize * sizeY + BoardBorder * 2;
            int panelHeight = (height - boardHeight) / 2;
            TopPanelBackground = cut(screen, 0, 0, width, panelHeight);
            BottomBackground = cut(screen, 0, panelHeight + boardHeight, width, height - panelHeight - boardHeight);
        } else {
            int boardSize = CellSize * sizeX + BoardBorder * 2;
            int sideWidth = (width - boardSize) / 2;
            int top = adRemoved ? 0 : height - boardSize;
            AdBackground = cut(screen, 0, 0, width, top);
            LeftPanelBackground = cut(screen, 0, top, sideWidth, boardSize);
            RightPanelBackground = cut(screen, sideWidth + boardSize, top, sideWidth, boardSize);
        }
        if (screen != background) {
            background.recycle();
        }
    }

    /**
     * A piece of the screen-sized background; at least one pixel, inside the picture.
     */
    static Bitmap cut(Bitmap screen, int x, int y, int width, int height) {
        x = Math.max(0, Math.min(x, screen.getWidth() - 1));
        y = Math.max(0, Math.min(y, screen.getHeight() - 1));
        width = Math.max(1, Math.min(width, screen.getWidth() - x));
        height = Math.max(1, Math.min(height, screen.getHeight() - y));
        return Bitmap.createBitmap(screen, x, y, width, height);
    }
}
