/*
 * Owns one MediaPlayer per game or menu sound plus the vibrator, and offers a play method per
 * event. The constructor creates every player up front. Clip playback checks soundEnabled and
 * pulses check vibrationEnabled, so either can be off alone. Each call sits in a try block, so a
 * player or vibrator that failed to load is ignored rather than crashing. The menu melody follows
 * musicEnabled instead.
 */
package com.alex.StartActivity.board;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.alex.StartActivity.R;

public class SoundManager {
	MediaPlayer menuMelody;
	MediaPlayer selectSound;
	MediaPlayer moveSound;
	MediaPlayer kingMoveSound;
	MediaPlayer eatSound;
	MediaPlayer transformSound;
	MediaPlayer winSound;
	MediaPlayer loseSound;
	MediaPlayer finishSound;
	MediaPlayer standoffSound;
	MediaPlayer backSound;
	MediaPlayer checkboxSound;
	MediaPlayer menuClickSound;
	MediaPlayer multiplayerStartSound;
	MediaPlayer newMessageSound;
	MediaPlayer sendSound;
	MediaPlayer opponentExitSound;
	MediaPlayer unlockedSound;
	MediaPlayer cheaterSound;
	/**
	 * Twenty players, one per clip, each created once in the constructor and never replaced.
	 */
	MediaPlayer stopTimerSound;
	
	Vibrator vibrator;
	
	public boolean soundEnabled = true;
	public boolean musicEnabled = true;
	/**
	 * The three flags are read at each play call, so a change takes effect on the next event.
	 */
	public boolean vibrationEnabled = true;

	public SoundManager(Context context) {
		// MediaPlayer.create returns null when a clip cannot be prepared; the try blocks around
		// each start absorb the resulting failure.
		menuMelody = MediaPlayer.create(context, R.raw.menu_melody);
		selectSound = MediaPlayer.create(context, R.raw.select);
		moveSound = MediaPlayer.create(context, R.raw.move);
		kingMoveSound = MediaPlayer.create(context, R.raw.move_damka);
		eatSound = MediaPlayer.create(context, R.raw.eat);
		transformSound = MediaPlayer.create(context, R.raw.trans);
		winSound = MediaPlayer.create(context, R.raw.win);
		loseSound = MediaPlayer.create(context, R.raw.lose);
		finishSound = MediaPlayer.create(context, R.raw.finish);
		standoffSound = MediaPlayer.create(context, R.raw.standoff);
		backSound = MediaPlayer.create(context, R.raw.back);
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		checkboxSound = MediaPlayer.create(context, R.raw.checkboxclick);
		menuClickSound = MediaPlayer.create(context, R.raw.menuclick);
		multiplayerStartSound = MediaPlayer.create(context, R.raw.multyplayergamestart);
		newMessageSound = MediaPlayer.create(context, R.raw.newmessage);
		sendSound = MediaPlayer.create(context, R.raw.send);
		opponentExitSound = MediaPlayer.create(context, R.raw.opponentexit);
		unlockedSound = MediaPlayer.create(context, R.raw.unlocked);
		cheaterSound = MediaPlayer.create(context, R.raw.cheater);
		stopTimerSound = MediaPlayer.create(context, R.raw.stoptimer);
	}
	
	/**
	 * The multiplayer and chat clips here, like the result clips further down, carry no vibration
	 * pulse.
	 */
	public void playMultiplayerStart(){
		try {
			// Replaying an event while its clip still plays neither restarts nor overlaps it; a
			// finished clip starts again from the beginning.
			if (soundEnabled) multiplayerStartSound.start();			
		} catch (Exception e) {}
	}
	
	public void playNewMessage(){
		try {
			if (soundEnabled) newMessageSound.start();			
		} catch (Exception e) {}
	}
	
	public void playSend(){
		try {
			if (soundEnabled) sendSound.start();			
		} catch (Exception e) {}
	}
	
	public void playOpponentExit(){
		try {
			if (soundEnabled) opponentExitSound.start();			
		} catch (Exception e) {}
	}

	public void playSilent() {
	}

	/**
	 * Sound and vibration sit in separate try blocks, so a failing clip does not stop the pulse.
	 */
	public void playSelect() {
		try {
			if (soundEnabled) selectSound.start();
		} catch (Exception e) {
		}

		try {
			// Pulse lengths grow with the event: select 50 ms, move 90, eat 150, king move 200.
			// An illegal tap gets the select pulse.
			if (vibrationEnabled) vibrator.vibrate(50);
		} catch (Exception e) {
		}
	}

	public void playKingMove() {
		try {
			if (soundEnabled) kingMoveSound.start();
		} catch (Exception e) {
		}

		try {
			if (vibrationEnabled) vibrator.vibrate(200);
		} catch (Exception e) {
		}
		
	}

	public void playEat() {
		try {
			if (soundEnabled) eatSound.start();
		} catch (Exception e) {
		}

		try {
			if (vibrationEnabled) vibrator.vibrate(150);
		} catch (Exception e) {
		}

	}

	public void playMove() {
		try {
			if (soundEnabled) moveSound.start();
		} catch (Exception e) {
		}

		try {
			if (vibrationEnabled) vibrator.vibrate(90);
		} catch (Exception e) {
		}

	}

	public void playSilentMove() {
	}

	public void playMusicCue() {
		if (musicEnabled) {
		}
	}

	public void playSilentCue() {
	}
	
	public void playTransform(){
		try {
			if (soundEnabled) transformSound.start();
		} catch (Exception e) {
		}
	}

	public void playStandoff(){
		try {
			if (soundEnabled) standoffSound.start();
		} catch (Exception e) {
		}
	}
	
	public void playWin() {
		try {
			if (soundEnabled) winSound.start();			
		} catch (Exception e) {}
	}
	
	public void playUnlocked() {
		try {
			if (soundEnabled) unlockedSound.start();			
		} catch (Exception e) {}
	}

	public void playCheater() {
		try {
			if (soundEnabled) cheaterSound.start();			
		} catch (Exception e) {}
	}

	public void playLose() {
		try {
			if (soundEnabled) loseSound.start();			
		} catch (Exception e) {}
	}
	
	public void playFinish() {
		try {
			if (soundEnabled) finishSound.start();
		} catch (Exception e) {
		}
	} 
	
	public void playStopTimer(){
		try {
			if (soundEnabled) stopTimerSound.start();
		} catch (Exception e) {}
	}
	
	/**
	 * Not gated by musicEnabled, so the melody can still be paused after music is switched off;
	 * the next start resumes where it stopped.
	 */
	public void pauseMenuMelody(){
		try {
			menuMelody.pause();
		} catch (Exception e) {}
	}
	
	public void playMenuMelody() {
		try {
			if (musicEnabled) {
				// setLooping after start keeps the melody repeating until pauseMenuMelody.
				menuMelody.start();
				menuMelody.setLooping(true);
			}
		} catch (Exception e) {
		}
	}	
	
	public void playBack() {
		try {
			if (soundEnabled) backSound.start();
		} catch (Exception e) {
		}
	}

	public void playSilentBack() {
	}

	/**
	 * There is no error clip, so an illegal tap is only felt: the short select pulse, when
	 * vibration is on.
	 */
	public void playError() {
		try {
			if (vibrationEnabled) vibrator.vibrate(50);
		} catch (Exception e) {
		}
	}
	
	public void playMenuClick(){
		try {
			if (soundEnabled) menuClickSound.start();
		} catch (Exception e) {
		}
	}
	
	public void playCheckbox(){
		try {
			if (soundEnabled) checkboxSound.start();
		} catch (Exception e) {
		}
	}

}
