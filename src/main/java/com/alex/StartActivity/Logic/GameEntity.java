/*
 * Captures a running game from a snapshot, plus the current values of GameState's settings, and
 * stores it with Java serialization in the app-private file game.dat. saveGame writes the object,
 * loadGame reads it back and deleteGame removes it, all through the same file name.
 */
package com.alex.StartActivity.Logic;

import android.content.Context;

import com.alex.StartActivity.ui.GameSnapshot;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GameEntity  implements Serializable {
	static String SaveFileName="game.dat";
	
	/**
	 * board, moveList and moveBackList are shared with the snapshot, not copied. Field
	 * initializers run before this body, so the values set here replace them; GameRules is not set
	 * here and stays 1.
	 */
	public GameEntity(GameSnapshot snapshot, int standOffMovesRemain) {
		board = snapshot.board;
        moveList = snapshot.moveList;

        DifficultLevel =GameState.GlobalSettings.MaxDeepLevel;
		GameType = GameState.GlobalSettings.GameType;
		MovesToInvader = GameState.CurrentSettings.MovesToInvader;
		MovesToHelp = GameState.CurrentSettings.MovesToHelp;
        MovePlayerOne = GameState.CurrentSettings.PlayerOneMoves;
		GameRulesSet = GameState.CurrentSettings.GameRulesSet;
		StandOffMovesRemain = standOffMovesRemain;
		IsCursorFixed = snapshot.isContinuingMove();
        CursorX = snapshot.getSelection().x;
        CursorY = snapshot.getSelection().y;

        CurrentMoveIsComp = snapshot.currentMoveIsComp;
        UpIsBlack = GameState.CurrentSettings.UpIsBlack;
        moveBackList = snapshot.moveBackList;
        CursorIsVisible = snapshot.cursorIsVisible;
        ShowingMove = snapshot.showingMove;
        MoveAnimStep = snapshot.moveAnimStep;
        NeedTrasform = snapshot.needTransform;
        TransformAfterMove = snapshot.transformAfterMove;
        TranformAnimStep = snapshot.transformAnimStep;
        cursorFixed = snapshot.cursorFixed;
	}
	
	static public GameEntity loadGame(Context context) {
		GameEntity game = null;
		try {
            // Any failure, such as a missing file or a stream that no longer matches this class,
            // yields null, which callers can take as no saved game.
            FileInputStream fs = context.openFileInput(SaveFileName);
            try {
				ObjectInputStream os = new ObjectInputStream(fs);
				game = (GameEntity)os.readObject();
				os.close();
            } finally {
                // Closes the file even when reading throws.
                fs.close();
            }
		} catch (Exception e) {
			return null;
		}
		return  game;
	}

    static public boolean saveGame(Context context, GameEntity gameEntity) {
        boolean isSaved = false;
		try {
            // MODE_PRIVATE replaces any earlier save. Only IOException is caught, so true means
            // the whole object was written.
            FileOutputStream fs = context.openFileOutput(SaveFileName, Context.MODE_PRIVATE);
            try {
				ObjectOutputStream os = new ObjectOutputStream(fs);
                os.writeObject(gameEntity);
				os.close();
            } finally {
                fs.close();
            }
			isSaved = true;
		} catch (IOException e) {
			isSaved = false;
		}
        return isSaved;
	}

	/**
	 * A finished game cannot be continued: its save file goes.
	 */
	static public void deleteGame(Context context) {
		context.deleteFile(SaveFileName);
	}

	public Board board;
	public int DifficultLevel, GameType, MovesToInvader, MovesToHelp,StandOffMovesRemain;
	public boolean MovePlayerOne, IsCursorFixed;

	public int CursorX,CursorY;
	public List moveList;
	public GameRulesSet GameRulesSet;
    public int GameRules = 1;
    public List moveBackList = new ArrayList();

    public boolean CurrentMoveIsComp = false;
    public boolean UpIsBlack = true;
    public boolean CursorIsVisible = false;
    public Move ShowingMove = null;
    public int MoveAnimStep = 0;
    public boolean NeedTrasform = false;
    public boolean TransformAfterMove = true;
    public int TranformAnimStep = 0;
    public Boolean cursorFixed = false;
}
