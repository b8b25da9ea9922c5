/*
 * Runs the client side of a timed multiplayer room game as a static state machine, held in
 * gameMode and gameData and shared by every method. User actions such as GameLaunch,
 * GameJoinAccept and GameReportPro send requests through AirEngine, and the matching server events
 * (eventGame*) update gameData, change the mode and start countdowns. Countdowns run on the
 * gameHeartbit Handler, which ticks once per second and, on reaching zero, either advances the
 * phase or arms a one-shot timeout. Each change ends in GameMode(), which plays phase sounds,
 * reports progress while playing, and passes the mode, remaining seconds and gameData to the
 * listener. GameRoomBegin must run first, because the mode handlers and event methods dereference
 * gameData.
 */
package com.valrenia.sdk.controller;

import android.os.Handler;
import android.os.Message;

import com.valrenia.sdk.engine.AirEngine;
import com.valrenia.sdk.engine.StructGame;
import com.valrenia.sdk.entity.AirGame;
import com.valrenia.sdk.entity.AirGamePlayer;
import com.valrenia.sdk.listener.GameListener;
import com.valrenia.sdk.util.Log;
import com.valrenia.sdk.util.Utils;

import java.util.ArrayList;

public class GameController {

	// GAME MODE
	public static final int GAME_MODE_LAUNCH = 0;
	public static final int GAME_MODE_JOIN = 1;
	public static final int GAME_MODE_WAITING = 2;
	public static final int GAME_MODE_STARTING = 3;
	public static final int GAME_MODE_PLAYING = 4;
	public static final int GAME_MODE_OVER = 5;
	public static final int GAME_MODE_OVER_RESULT = 6;
	public static final int GAME_MODE_ERROR = 7;
	
	// PLAYER GAME STATE
	public static final int PLAYER_GAME_ONE = 0;
	public static final int PLAYER_GAME_THREE = 1;
	public static final int PLAYER_GAME_WIN = 2;
	public static final int PLAYER_GAME_GLOD = 3;
	public static final int PLAYER_GAME_WELCOME = 4;
	public static final int PLAYER_GAME_OVER = 5;
	public static final int PLAYER_GAME_BALL = 6;
	
	// HEARTBIT TYPE
	private static final int GAME_HEARTBIT_WAITING_ID = 1; 
	private static final int GAME_HEARTBIT_STARTING_ID = 2; 
	private static final int GAME_HEARTBIT_PLAYING_ID = 3; 
	private static final int GAME_HEARTBIT_WAITING_EXCEPTION_ID = 4; 
	private static final int GAME_HEARTBIT_PLAYING_EXCEPTION_ID = 5; 
	
	// Time Define
	private static final int GAME_HEARTBIT_INTERVAL = 1000;
	private static final int GAME_HEARTBIT_WAITING_EXCEPTION_TIME = 10;
	private static final int GAME_HEARTBIT_STARTING_TIME = 3;
	private static final int GAME_HEARTBIT_PLAYING_EXCEPTION_TIME = 6;
	
	// GLOBAL
	private static GameListener gameListener = null;
	private static AirGame gameData = null;
	private static int gameMode = GAME_MODE_LAUNCH;
	/**
	 * Id of the timer scheduled last. GameHeartbitTerminate cancels messages for this id only.
	 */
	private static int gameHeartbitId = GAME_HEARTBIT_WAITING_ID;
	/**
	 * Seconds left in the current countdown. It drops by one each tick and is passed to the
	 * listener.
	 */
	private static int gameHeartbitDuration = 0;
	/**
	 * Total play time sent by the server, including the three-second start countdown. Zero means
	 * it is unset, and eventGameGPro then starts the playing countdown itself.
	 */
	private static int gamePlayingDuration = 0;
	/**
	 * Latest progress from GameReportPro, sent to the server on each GameMode call while playing.
	 */
	private static int gameProgressUp = 0; 
	/**
	 * Set only after the listener confirms the looped welcome sound started, so the loop is
	 * started once.
	 */
	private static boolean gameWaitingSoundPlaying = false;
	
	public static void setListener(GameListener listener) {
		gameListener = listener;
	}

	/**
	 * Resets the controller for a new room. Passing an empty string makes the info text fall back
	 * to the default text.
	 */
	public static void GameRoomBegin(String id) {
		gameMode = GAME_MODE_LAUNCH;
		gameData = new AirGame();
		gameData.setRoomid(id);
		gameData.setInfo(getGameInfo(""));
		gamePlayingDuration = 0;
		gameWaitingSoundPlaying = false;
		gameProgressUp = 0;
	}
	
	/**
	 * Only cancels the pending heartbeat; the mode and gameData keep their values.
	 */
	public static void GameRoomEnd() {
		GameHeartbitTerminate();
	}
	
	public static String getRoomId() {
		return (gameData != null ? gameData.getRoomid() : "");
	}

	// SOUND
	private static boolean soundPlay(int id, boolean isLoop) {
		// Without a listener no sound plays and false is returned, so the caller leaves its sound
		// flag cleared.
		if (gameListener != null)
			return gameListener.onSoundStart(id, isLoop);
		return false;
	}
	private static void soundStop(int id) {
		if (gameListener != null)
			gameListener.onSoundStop(id);
	}
	public static AirGame GameData() {
		return gameData;
	}
	public static int GameModeGet() {
		return gameMode;
	}
	/**
	 * Applies the side effects of the current phase and then notifies the listener. It runs after
	 * each state change and after each heartbeat message.
	 */
	public static void GameMode() {
		switch (gameMode) {
		case GAME_MODE_WAITING:
			gameData.setInfo("正在等待其它玩家加入...");
			// If the listener reports failure the flag stays false, so the next call tries to
			// start the sound again.
			if (!gameWaitingSoundPlaying) {
				Log.d(GameController.class, "GAME_MODE_WAITING sound play!!");
				if (soundPlay(PLAYER_GAME_WELCOME, true)) {
					gameWaitingSoundPlaying = true;
				}
			}
			// The loop stops in the last second of the waiting countdown.
			if (gameHeartbitDuration == 1) {
				soundStop(PLAYER_GAME_WELCOME);
				gameWaitingSoundPlaying = false;
			}
			break;
		case GAME_MODE_PLAYING:
			// Runs on every heartbeat tick, so a player's progress is reported about once per
			// second.
			if (gameData.isImPlayer()) {

				if (!Utils.isEmpty(gameData.getRoomid()))
					AirEngine.serviceGameReportPro(gameData.getRoomid(), gameProgressUp);
			}
			break;
		case GAME_MODE_STARTING:
			Log.d(GameController.class, String.format("GAME_MODE_STARTING gameHeartbitDuration=[%d]", gameHeartbitDuration));
			// With the 3-second start countdown, the calls at 3 and 2 seconds left play
			// PLAYER_GAME_ONE, and the call at 1 plays PLAYER_GAME_THREE.
			if (gameHeartbitDuration == 1) {
				Log.i(GameController.class, "GAME_MODE_STARTING THREE ");
				soundPlay(PLAYER_GAME_THREE, false);
			} else {
				Log.i(GameController.class, "GAME_MODE_STARTING ONE ");
				soundPlay(PLAYER_GAME_ONE, false);
			}
			break;
		case GAME_MODE_OVER:
			if (gameData == null) {
				return;
			}
			
			boolean isme = false;
			String myId = AccountController.getUserIpocId();
			String winId = gameData.getgWin();

			if (myId.equals(winId)) {
				isme = true;
			}
			
			// Only a player who is also the winner hears a win sound: PLAYER_GAME_GLOD when gold
			// eggs were won, PLAYER_GAME_WIN otherwise. Everyone else hears PLAYER_GAME_OVER.
			if (gameData.isImPlayer() && isme) {
				if (gameData.getgGoldEgg() > 0) {
					soundPlay(PLAYER_GAME_GLOD, false);
				} else {
					if (isme) {
						soundPlay(PLAYER_GAME_WIN, false);
					}
				}
			} else {
				soundPlay(PLAYER_GAME_OVER, false);
			}
			break;
		default:
			break;
		}
		Log.i(GameController.class, "GameMode = " + gameMode);
		if (gameListener != null) {
			gameListener.eventGame(gameMode, gameHeartbitDuration, gameData);
		}
	}
	private static String getGameInfo(String info) {
		if (Utils.isEmpty(info)) {
			info = "简单又健身，娱乐赢滔币，暴力摇一摇，滔币即来到！";
		}
		return info;
	}
	
	/**
	 * Clearing the flag lets GameMode start the welcome loop again for the new listener while the
	 * room is waiting.
	 */
	public static void GameOpen(GameListener listener) {
		gameWaitingSoundPlaying = false;
		setListener(listener);
		GameMode();
	}
	
	public static void GameClose() {
		setListener(null);
		// Closing a finished game keeps only the room id, so the next GameLaunch starts from a
		// fresh AirGame. Closing a pending join offer moves the room to waiting.
		if ((gameMode == GAME_MODE_OVER) || (gameMode == GAME_MODE_OVER_RESULT)) {
			/*
			 * Closing in over mode resets to launch mode.
			 */
			String roomid = gameData.getRoomid();
			gameData = new AirGame();
			gameData.setRoomid(roomid);
			gameMode = GAME_MODE_LAUNCH;
			gamePlayingDuration = 0;
		}
		else if (gameMode == GAME_MODE_JOIN) {
			gameMode = GAME_MODE_WAITING;
		}
		if (gameWaitingSoundPlaying) {
			soundStop(PLAYER_GAME_WELCOME);
		}
		gameWaitingSoundPlaying = false;
	}
	
	/**
	 * Acts only in launch mode when a room id is set. The mode becomes waiting before the server
	 * answers, and eventGameLaunch returns it to launch on failure.
	 */
	public static void GameLaunch(int which, int timer) {
		if (gameMode == GAME_MODE_LAUNCH) {
			if (!Utils.isEmpty(gameData.getRoomid())) {
				AirEngine.serviceGameLaunch(which, gameData.getRoomid(), timer);
				gameMode = GAME_MODE_WAITING;
				gameData.getPlayers().clear();
				GameMode();
			}
		}
	}
	
	public static void GameJoinAccept() {
		if (gameMode == GAME_MODE_JOIN) {
			if (!Utils.isEmpty(gameData.getRoomid())) {
				AirEngine.serviceGameJoin(gameData.getRoomid());
				gameMode = GAME_MODE_WAITING;
				GameMode();
			}
		}
	}

	/**
	 * Moves to waiting without sending a join request and without changing isImPlayer.
	 */
	public static void GameJoinIgnore() {
		if (gameMode == GAME_MODE_JOIN) {
			gameMode = GAME_MODE_WAITING;
			GameMode();
		}
	}
	
	/**
	 * Values reported outside the playing phase are dropped.
	 */
	public static void GameReportPro(int pro) {
		if (gameMode == GAME_MODE_PLAYING) {
			gameProgressUp = pro;
		}
	}
	
	public static void GameResult() {
		AirEngine.serviceGameResult();
	}

	/**
	 * A result of 0 confirms the launch and starts a waiting countdown of msg.timer seconds. Any
	 * other result returns waiting to launch and stops the welcome loop.
	 */
	public static void eventGameLaunch(int result, StructGame msg) {
		if (result == 0) {
			gameData.setImPlayer(true);
			gameData.setInfo(getGameInfo(msg.info));
			gameData.setWhich(msg.which);
			gameProgressUp = 0;
			GameHeartbit(GAME_HEARTBIT_WAITING_ID, msg.timer);

			GameMode();
		} else {
			if (gameMode == GAME_MODE_WAITING) {
				gameMode = GAME_MODE_LAUNCH;
				GameMode();
			}
			soundStop(PLAYER_GAME_WELCOME);
			gameWaitingSoundPlaying = false;
		}
	}
	
	/**
	 * The server reports that someone launched a game: the room offers a join, the listener
	 * receives eventGameNotifier, and the waiting countdown starts.
	 */
	public static void eventGameLaunchDown(StructGame msg) {
		gameMode = GAME_MODE_JOIN;
		gameData.setWhich(msg.which);
		gameData.setInfo(getGameInfo(msg.info));
		gameData.getPlayers().clear();
		if (gameListener != null) {
			gameListener.eventGameNotifier(gameData);
		}
		GameHeartbit(GAME_HEARTBIT_WAITING_ID, msg.timer);

		GameMode();
	}
	
	/**
	 * On failure the join offer comes back (waiting returns to join) and the countdown is
	 * cancelled.
	 */
	public static void eventGameJoin(int result, StructGame msg) {
		if (result == 0) {
			gameData.setImPlayer(true);
			gameData.setInfo(getGameInfo(msg.info));
			gameProgressUp = 0;

			GameMode();
		} else {
			if (gameMode == GAME_MODE_WAITING) {
				gameMode = GAME_MODE_JOIN;
				GameMode();
			}
			GameHeartbitTerminate();
		}
	}
	
	public static void eventGameJoinDown(StructGame msg) {
		// Accepted only in launch, join or waiting. Coming from launch, the mode becomes waiting
		// for a player and join for a non-player, so GameMode can run twice in one call.
		if (gameMode < GAME_MODE_STARTING) {
			gameData.setWhich(msg.which);
			gameData.setImPlayer(msg.imPlayer == 1);
			if (gameMode == GAME_MODE_LAUNCH) {
				gameData.setInfo(getGameInfo(msg.info));
				gameData.getPlayers().clear();
				if (gameData.isImPlayer()) {
					gameMode = GAME_MODE_WAITING;
				} else {
					gameMode = GAME_MODE_JOIN;
					if (gameListener != null) {
						gameListener.eventGameNotifier(gameData);
					}
				}
				GameHeartbit(GAME_HEARTBIT_WAITING_ID, msg.timer);
				GameMode();
			}
			// The list is rebuilt from names only. eventGameGStart later fills isMe, and
			// eventGameGPro fills pro.
			gameData.getPlayers().clear();
			if (msg.players != null) {
				for (int i = 0; i < msg.players.length; i++) {
					AirGamePlayer item = new AirGamePlayer();
					item.name = msg.players[i].name;
					gameData.getPlayers().add(item);
				}
			}
			GameMode();
		}
	}
	
	public static void eventGameGStart(int result, StructGame msg) {
		if (result == 0) {
			gameMode = GAME_MODE_STARTING;
			// Example: a timer of 30 gives the 3-second start countdown, after which the STARTING
			// timeout starts a playing countdown of 30 - 3 = 27 seconds.
			gamePlayingDuration = msg.timer;
			gameProgressUp = 0;

			gameData.setWhich(msg.which);
			gameData.setImPlayer(msg.imPlayer == 1);
			gameData.setInfo(getGameInfo(msg.info));
			gameData.getPlayers().clear();
			if (msg.players != null) {
				for (int i = 0; i < msg.players.length; i++) {
					AirGamePlayer item = new AirGamePlayer();
					item.name = msg.players[i].name;
					item.isMe = msg.players[i].me == 1;
					gameData.getPlayers().add(item);
				}
			}
			GameHeartbit(GAME_HEARTBIT_STARTING_ID, GAME_HEARTBIT_STARTING_TIME);
			// The welcome loop of the waiting phase ends with the start, even before the countdown
			// reaches its last second.
			if (gameWaitingSoundPlaying)
				soundStop(PLAYER_GAME_WELCOME);
			gameWaitingSoundPlaying = false;

			GameMode();
		} else {
			soundStop(PLAYER_GAME_WELCOME);
			gameWaitingSoundPlaying = false;
			gameMode = GAME_MODE_LAUNCH;
			GameHeartbitTerminate();
			GameMode();
		}
	}
	
	public static void eventGameGPro(StructGame msg) {
		// Progress arriving after the game ended is ignored. GameMode is not called here, so the
		// listener sees the update at the next heartbeat message.
		if ((gameMode == GAME_MODE_OVER) || (gameMode == GAME_MODE_OVER_RESULT))
			return;

		gameData.setWhich(msg.which);
		gameData.setImPlayer(msg.imPlayer == 1);
		// Player progress is stored only once playing; during the start countdown it is dropped.
		if (gameMode == GAME_MODE_PLAYING) {
			ArrayList<AirGamePlayer> players = gameData.getPlayers();
			players.clear();
			if (msg.players != null) {
				for (int i = 0; i < msg.players.length; i++) {
					AirGamePlayer item = new AirGamePlayer();
					item.name = msg.players[i].name;
					item.pro = msg.players[i].pro;
					item.isMe = msg.players[i].me == 1;
					players.add(item);
				}
			}
		}
		if (gameMode != GAME_MODE_STARTING) {
			gameMode = GAME_MODE_PLAYING;
		}
		// A zero duration means no start event was handled, so the playing countdown starts
		// directly from msg.timer, without a start countdown.
		if (gamePlayingDuration == 0) {
			gamePlayingDuration = msg.timer;
			gameMode = GAME_MODE_PLAYING;
			// switch to playing mode heartbit
			GameHeartbit(GAME_HEARTBIT_PLAYING_ID, gamePlayingDuration);
		}
	}
	
	/**
	 * Copies the final result, cancels the heartbeat and moves to over, where GameMode plays the
	 * win or over sound.
	 */
	public static void eventGameGStop(StructGame msg) {
		gameData.setWhich(msg.which);
		gameData.setImPlayer(msg.imPlayer == 1);
		gameData.setgMyPro(msg.gMyPro);
		gameData.setgGoldEgg(msg.gGoldEgg);
		gameData.setgGoldTop(msg.gGoldTop == 1);
		gameData.setInfo(getGameInfo(msg.info));
		gameData.setgWin(msg.gWin);
		gameData.setgWinName(msg.gWinName);
		gameData.setgWinPro(msg.gWinPro);
		gameData.setgGift(msg.gGift == 1);
		gameData.setgGiftName(msg.gGiftName);
		gameData.setgGiftInfo(msg.gGiftInfo);

		gameMode = GAME_MODE_OVER;

		GameHeartbitTerminate();
		// Zeroing the duration lets the next game's start or progress event set a fresh one.
		gamePlayingDuration = 0;

		GameMode();
	}
	
	/**
	 * If finish is set and eventGameGStop has not already ended the game, the result fields are
	 * copied here. With finish set, the player list is rebuilt with coins, and in every case the
	 * mode becomes the result view.
	 */
	public static void eventGameResult(boolean finish, StructGame msg) {
		if (finish) {
			if (gameMode != GAME_MODE_OVER) {
				gameData.setWhich(msg.which);
				gameData.setImPlayer(msg.imPlayer == 1);
				gameData.setgMyPro(msg.gMyPro);
				gameData.setgGoldEgg(msg.gGoldEgg);
				gameData.setgGoldTop(msg.gGoldTop == 1);
				gameData.setInfo(getGameInfo(msg.info));
				gameData.setgWin(msg.gWin);
				gameData.setgWinName(msg.gWinName);
				gameData.setgWinPro(msg.gWinPro);
				gameData.setgGift(msg.gGift == 1);
				gameData.setgGiftName(msg.gGiftName);
				gameData.setgGiftInfo(msg.gGiftInfo);

				GameHeartbitTerminate();
				gamePlayingDuration = 0;
			}

			ArrayList<AirGamePlayer> players = gameData.getPlayers();
			players.clear();
			if (msg.players != null) {
				for (int i = 0; i < msg.players.length; i++) {
					AirGamePlayer item = new AirGamePlayer();
					item.name = msg.players[i].name;
					item.pro = msg.players[i].pro;
					item.coin = msg.players[i].coin;
					item.coinEgg = msg.players[i].coinEgg;
					item.isMe = msg.players[i].me == 1;
					players.add(item);
				}
			}
		}
		
		gameMode = GAME_MODE_OVER_RESULT;
		GameMode();
	}

	// HEARTBIT
	private static void GameHeartbit(int id, int duration) {
		// Switching to a new id first removes the queued messages of the previous id, which stops
		// the old countdown.
		if (gameHeartbitId != id) {
			gameHeartbit.removeMessages(gameHeartbitId);
		}
		gameHeartbitId = id;
		gameHeartbitDuration = duration;
		Message msg = gameHeartbit.obtainMessage();
		msg.what = gameHeartbitId;
		// arg1 = 0 marks a one-second tick: the handler lowers gameHeartbitDuration and schedules
		// the next tick.
		msg.arg1 = 0;
		gameHeartbit.sendMessageDelayed(msg, GAME_HEARTBIT_INTERVAL);
	}

	/**
	 * Queues a single timeout message (arg1 = 1) that fires after duration seconds, for example 10
	 * * 1000 = 10000 ms for the waiting timeout. gameHeartbitDuration is left unchanged.
	 */
	private static void GameHeartbitException(int id, int duration) {
		gameHeartbitId = id;
		Message msg = gameHeartbit.obtainMessage();
		msg.what = gameHeartbitId;
		msg.arg1 = 1;
		gameHeartbit.sendMessageDelayed(msg, duration * GAME_HEARTBIT_INTERVAL);
	}
	
	private static void GameHeartbitTerminate() {
		gameHeartbit.removeMessages(gameHeartbitId);
	}

	private static void GameHeartbitTimeoutHandle(int id) {
		switch (id) {
		case GAME_HEARTBIT_WAITING_ID:
			Log.i(GameController.class, "GameHeartbitTimeoutHandle GAME_HEARTBIT_WAITING_ID");
			GameHeartbitException(GAME_HEARTBIT_WAITING_EXCEPTION_ID, GAME_HEARTBIT_WAITING_EXCEPTION_TIME);
			break;
		case GAME_HEARTBIT_STARTING_ID:
			Log.i(GameController.class, "GameHeartbitTimeoutHandle GAME_HEARTBIT_STARTING_ID");
			gameMode = GAME_MODE_PLAYING;
			// The playing countdown covers the server time that remains after the 3-second start.
			GameHeartbit(GAME_HEARTBIT_PLAYING_ID, gamePlayingDuration - GAME_HEARTBIT_STARTING_TIME);
			break;
		case GAME_HEARTBIT_PLAYING_ID:
			Log.i(GameController.class, "GameHeartbitTimeoutHandle GAME_HEARTBIT_PLAYING_ID");
			// When the playing countdown ends, a 6-second timeout is armed, and the result is
			// requested when it fires.
			GameHeartbitException(GAME_HEARTBIT_PLAYING_EXCEPTION_ID, GAME_HEARTBIT_PLAYING_EXCEPTION_TIME);
			break;
		case GAME_HEARTBIT_WAITING_EXCEPTION_ID:
			Log.i(GameController.class, "GameHeartbitTimeoutHandle GAME_HEARTBIT_WAITING_EXCEPTION_ID");
			gameProgressUp = 0;
			// If the server time is longer than the start countdown, the game is treated as
			// running; otherwise the room returns to launch.
			if (gamePlayingDuration > GAME_HEARTBIT_STARTING_TIME) {
				gameMode = GAME_MODE_PLAYING;
				GameHeartbit(GAME_HEARTBIT_PLAYING_ID, gamePlayingDuration - GAME_HEARTBIT_STARTING_TIME);
			} else {
				gameMode = GAME_MODE_LAUNCH;
			}
			break;
		case GAME_HEARTBIT_PLAYING_EXCEPTION_ID:
			Log.i(GameController.class, "GameHeartbitTimeoutHandle GAME_HEARTBIT_PLAYING_EXCEPTION_ID");
			GameResult();
			break;
		default:
			break;
		}
	}

	/**
	 * The no-argument Handler constructor binds it to the Looper of the thread that loads this
	 * class, so heartbeat work and the GameMode calls it makes run on that thread.
	 */
	private static Handler gameHeartbit = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int id = msg.what;
			int action = msg.arg1;
			Log.i(GameController.class, "gameHeartbit BEGIN: event = " + id + " type = " + action);
			if (action == 0) {
				// Example: starting from 3, the first two ticks leave 2 and 1 and each schedules
				// another tick. The third tick reaches 0 and calls the timeout handler.
				gameHeartbitDuration--;
				if (gameHeartbitDuration <= 0) {
					GameHeartbitTimeoutHandle(id);
				}
				else {
					GameHeartbit(id, gameHeartbitDuration);
				}
			}
			else if (action == 1) {
				GameHeartbitTimeoutHandle(id);
			}
			// Every message, whether tick or timeout, ends with a listener update that carries the
			// new remaining seconds.
			GameMode();
			Log.i(GameController.class, "gameHeartbit END: event = " + id + " type = " + action);
		}
	};
}
