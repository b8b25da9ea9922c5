/*
 * Drives the shake game of a channel end to end through GameController. Each test enters a channel
 * with SessionCall, opens the game with a recording listener from ChannelPttTest, lets time pass
 * with run, and checks the game mode and the game data. Every listener call lands in the shared
 * heard list. That list is cleared before each test and the game is closed after each, so one
 * test's modes never show up in the next. The tests cover a locally launched game that is joined,
 * counted down, played and won; a server start that arrives while the waiting count still runs;
 * and a game offered on entry that is accepted and then lost.
 */
package com.valrenia.sdk;

import static com.valrenia.sdk.ChannelPttTest.count;
import static com.valrenia.sdk.ChannelPttTest.ear;
import static com.valrenia.sdk.ChannelPttTest.heard;
import static com.valrenia.sdk.ChannelPttTest.last;
import static com.valrenia.sdk.ChannelPttTest.run;
import static com.valrenia.sdk.controller.GameController.GAME_MODE_JOIN;
import static com.valrenia.sdk.controller.GameController.GAME_MODE_LAUNCH;
import static com.valrenia.sdk.controller.GameController.GAME_MODE_OVER;
import static com.valrenia.sdk.controller.GameController.GAME_MODE_OVER_RESULT;
import static com.valrenia.sdk.controller.GameController.GAME_MODE_PLAYING;
import static com.valrenia.sdk.controller.GameController.GAME_MODE_STARTING;
import static com.valrenia.sdk.controller.GameController.GAME_MODE_WAITING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.valrenia.sdk.controller.GameController;
import com.valrenia.sdk.engine.EngineSocial;
import com.valrenia.sdk.engine.StructGame;
import com.valrenia.sdk.entity.AirGame;
import com.valrenia.sdk.entity.AirGamePlayer;
import com.valrenia.sdk.listener.GameListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The shake game of the current channel through the engine stand-in: in channel 102 the members
 * online (9004, 9006) join a launched game; in channel 101 member 9001 offers one on entry.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GamePttTest {

	@Before
	public void listen() {
		// heard is static and shared, so it is emptied here; otherwise modes() and count() would
		// also see calls from earlier tests.
		heard.clear();
	}

	@After
	public void close() {
		// Closing after each test keeps GameController from carrying a running game or its
		// listener into the next test.
		GameController.GameClose();
	}

	private static void enter(String channelId) {
		// run(0) lets the session settle so the controller's room is the entered channel before
		// the game listener is attached.
		ValreniaSessionManager.getInstance().SessionCall(channelId);
		run(0);
		assertEquals(channelId, GameController.getRoomId());
		GameController.GameOpen(ear(GameListener.class));
	}

	/** the modes the listener saw, each once in the order first seen */
	private static List<Integer> modes() {
		List<Integer> modes = new ArrayList<Integer>();
		// call[0] is the callback name and call[1] its first argument, the mode, so a mode
		// reported several times keeps only its first position.
		for (Object[] call : heard)
			if (call[0].equals("eventGame") && !modes.contains(call[1]))
				modes.add((Integer) call[1]);
		return modes;
	}

	@Test
	public void launchedGameIsJoinedCountedDownPlayedAndWon() {
		enter("102");
		// The arguments 1 and 5 launch the game; a little over a second later the online members
		// have joined, with the local user first in the player list.
		GameController.GameLaunch(1, 5);
		run(1100);
		AirGame game = GameController.GameData();
		assertTrue(game.isImPlayer());
		assertEquals(Arrays.asList("测试用户", "赵磊"), Arrays.asList(game.getPlayers().get(0).name, game.getPlayers().get(game.getPlayers().size() - 1).name));

		// Another 7.5 s carries the game through its waiting and starting counts into play; the
		// progress of 60 reported next shows on the first player a second later.
		run(7500);
		assertEquals(GAME_MODE_PLAYING, GameController.GameModeGet());
		GameController.GameReportPro(60);
		run(1000);
		assertEquals(60, game.getPlayers().get(0).pro);

		// 6.5 s more ends play; the winner is account 1000 with the reported 60, and the
		// golden-egg count matches the 5 given to GameLaunch.
		run(6500);
		assertEquals(GAME_MODE_OVER, GameController.GameModeGet());
		assertEquals(Arrays.asList("1000", 60, 5, true), Arrays.asList(game.getgWin(), game.getgWinPro(), game.getgGoldEgg(), game.isgGift()));
		// GameResult moves to the result mode; run(0) delivers it, so the full sequence of six
		// modes, each seen once, can be checked.
		GameController.GameResult();
		run(0);
		assertEquals(Arrays.asList(GAME_MODE_LAUNCH, GAME_MODE_WAITING, GAME_MODE_STARTING, GAME_MODE_PLAYING, GAME_MODE_OVER, GAME_MODE_OVER_RESULT), modes());
		AirGamePlayer me = game.getPlayers().get(0);
		assertEquals(Arrays.asList(true, 16, 5), Arrays.asList(me.isMe, me.coin, me.coinEgg));
	}

	@Test
	public void aStartBeforeTheWaitingCountEndsStopsTheWelcomeSound() {
		enter("102");
		GameController.GameLaunch(1, 5);
		run(1100);
		// last gives the arguments of the latest onSoundStart call, here the welcome sound.
		assertEquals(Arrays.asList(GameController.PLAYER_GAME_WELCOME, true), Arrays.asList(last("onSoundStart")));
		// the server starts the game with seconds still left on the waiting count
		int stops = count("onSoundStop");
		// The start event goes straight to the controller, with the play time as its timer, while
		// the waiting count is still running.
		StructGame start = new StructGame();
		start.timer = EngineSocial.GAME_PLAY;
		GameController.eventGameGStart(0, start);
		assertEquals(GAME_MODE_STARTING, GameController.GameModeGet());
		// Exactly one more onSoundStop shows the welcome sound was cut when the game started
		// early.
		assertEquals(stops + 1, count("onSoundStop"));
		run(20000); // the stand-in's own start and stop follow, which frees the room
	}

	@Test
	public void offeredGameIsJoinedThenStartsAndIsLost() {
		enter("101");
		// After 2.1 s in channel 101, the offer has arrived: the controller is in join mode and a
		// notifier event was recorded.
		run(2100);
		assertEquals(GAME_MODE_JOIN, GameController.GameModeGet());
		assertNotNull(last("eventGameNotifier"));

		// Accepting places the local user after the member who offered the game.
		GameController.GameJoinAccept();
		run(0);
		List<String> names = new ArrayList<String>();
		for (AirGamePlayer p : GameController.GameData().getPlayers())
			names.add(p.name);
		assertEquals(Arrays.asList("张伟", "测试用户"), names);

		// GAME_WAIT and GAME_PLAY are in seconds, so they are scaled to milliseconds for run;
		// after both, the game is over and account 9001 has won.
		run(EngineSocial.GAME_WAIT * 1000);
		assertEquals(GAME_MODE_STARTING, GameController.GameModeGet());
		run(EngineSocial.GAME_PLAY * 1000);
		assertEquals(GAME_MODE_OVER, GameController.GameModeGet());
		assertEquals("9001", GameController.GameData().getgWin());
	}
}
