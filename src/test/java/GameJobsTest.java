/*
 * Drives the game's jobs in name order against one shared running phone, so each test starts from
 * the canvas the previous one left. The menu tests press raw key codes. The exit test relaunches
 * the MIDlet. The game tests build a separate GameScreen and advance it with update calls of
 * chosen milliseconds. The helpers read private fields by reflection to learn the canvas state,
 * the selected menu item and the scores, and they compare painted text. Games that end return
 * through backToMenu, which waits for a fresh menu so that the next test starts in canvas state 1.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.microedition.midlet.MIDlet;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.CommonInterface;
import org.microemu.app.launcher.Launcher;

/**
 * One test for each job, in order on one running phone: the first sees the logo, the exit test
 * starts the game again as the phone's launcher does, the game tests run a GameScreen on their own
 * clock while the canvas waits on the menu.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameJobsTest {

	/**
	 * Canvas state 0 while the logo shows, 1 once the menu is up, as the first job asserts.
	 */
	private static int canvasState() {
		return Phone.intField(Phone.start(), "canvasState");
	}

	/**
	 * Fetched afresh on each call because returning from a game puts a new menu object in place,
	 * and backToMenu tells the old one from the new one this way.
	 */
	private static Object menu() {
		return Phone.field(Phone.start(), "menuScreen");
	}

	private static int menuItem() {
		return Phone.intField(menu(), "selectedItem");
	}

	/**
	 * The menu wraps after six items, so any item from 0 to 5 is reached by stepping right; an
	 * item outside that range would loop forever.
	 */
	private static void openItem(int item) {
		while (menuItem() != item) {
			Phone.press(Phone.RIGHT);
		}
		Phone.press(Phone.SELECT);
	}

	/**
	 * Each drawn string is followed by a newline, so an empty result means the screen drew no
	 * text.
	 */
	private static String menuText() {
		return Phone.paint(Phone.start()).text.toString();
	}

	private static int roundScore(GameScreen game) {
		return Phone.intField(game, "roundScore");
	}

	private static int totalScore(GameScreen game) {
		return Phone.intField(game, "totalScore");
	}

	private static int timeLeft(GameScreen game) {
		return Phone.intField(game, "timeLeft");
	}

	/**
	 * Sends a raw handset code through KeyMapper so the game gets the same key a real press would
	 * deliver.
	 */
	private static void key(GameScreen game, int code) {
		game.onKey(KeyMapper.mapKey(code));
	}

	private static String gameText(GameScreen game) {
		return Phone.paint(game).text.toString();
	}

	/** Attacks again and again in phase one until the round score reaches the goal. */
	private static void scoreInPhaseOne(GameScreen game, int goal) {
		// Each pass attacks and advances 20 ms; the state check fails the test if phase one, state
		// 2, ends before the goal. A phase-one hit is worth 2, as job08 checks, so a goal of 10
		// needs at least five hits.
		while (roundScore(game) < goal) {
			assertEquals("the clock ran out first", 2, Phone.state(game));
			key(game, Phone.SELECT);
			game.update(20L);
		}
	}

	/** Phase one passed, the tally drained and select pressed: returns the banked round score. */
	private static int passPhaseOne(GameScreen game) {
		// Steps 20 ms at a time into phase one, scores at least 10, then jumps a second at a time
		// to the tally, state 4.
		Phone.runUntil(game, 2, 20L);
		scoreInPhaseOne(game, 10);
		Phone.runUntil(game, 4, 1000L);
		Phone.paint(game);
		int round = roundScore(game);
		int total = totalScore(game);
		// A select before the tally has drained must be ignored.
		key(game, Phone.SELECT);
		assertEquals("select waits for the tally", 4, Phone.state(game));
		// The step count grows with the round score; a round of 12 gets 112 updates of 20 ms.
		for (int i = 0; i < 100 + round; i++) {
			game.update(20L);
		}
		// Once drained, the round score is zero and the total has grown by exactly the banked
		// amount.
		assertEquals(0, roundScore(game));
		assertEquals(total + round, totalScore(game));
		key(game, Phone.SELECT);
		assertEquals(6, Phone.state(game));
		return round;
	}

	/**
	 * Keeps the current menu so the wait below can see it replaced.
	 */
	private static void backToMenu(GameScreen game) {
		Object menu = menu();
		// Ten 20 ms updates let the leaving game hand control back; then waitFor allows up to ten
		// seconds for a new menu in canvas state 1.
		for (int i = 0; i < 10; i++) {
			game.update(20L);
		}
		Phone.waitFor(() -> canvasState() == 1 && menu() != menu);
	}

	@Test
	public void job01_startShowsTheLogoThenTheMenuAndWritesTheEmptyTable() throws Exception {
		// Must run first, because this call launches the MIDlet and the logo, state 0, is only
		// still showing here.
		GameCanvas canvas = Phone.start();
		assertEquals("logo", 0, canvasState());
		Phone.Screen logo = Phone.paint(canvas);
		// The corner is white and the centre is not, so the logo is drawn on a white background.
		assertEquals(0xffffff, logo.pixel(2, 2));
		assertNotEquals(0xffffff, logo.pixel(GameConfig.centerX, GameConfig.centerY));
		Phone.waitFor(() -> canvasState() == 1);
		assertEquals(0, menuItem());
		// A fresh start stores five zero scores in record 1.
		assertArrayEquals(new int[5], Phone.savedTable());
	}

	@Test
	public void job02_mainMenuMovesThroughSixItemsAndWraps() {
		// Earlier jobs may leave another item selected, so it first goes back to item 0; one more
		// left press then wraps to item 5.
		while (menuItem() != 0) {
			Phone.press(Phone.LEFT);
		}
		Phone.press(Phone.LEFT);
		assertEquals(5, menuItem());
		Phone.press(Phone.RIGHT);
		assertEquals(0, menuItem());
		for (int i = 1; i <= 5; i++) {
			Phone.press(Phone.RIGHT);
			assertEquals(i, menuItem());
		}
		Phone.press(Phone.RIGHT);
		assertEquals(0, menuItem());
	}

	@Test
	public void job03_musicScreenFlipsTheSoundAndGoesBack() {
		// Sound is forced off so that the screen's first text is known.
		GameConfig.soundOn = false;
		openItem(1);
		assertEquals("Music Off\n", menuText());
		Phone.press(Phone.SELECT);
		assertTrue(GameConfig.soundOn);
		assertEquals("Music On\n", menuText());
		Phone.press(Phone.SELECT);
		assertFalse(GameConfig.soundOn);
		// Leaving draws no text on the menu and keeps item 1 selected.
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals("", menuText());
		assertEquals(1, menuItem());
	}

	@Test
	public void job04_controlsScreenOpensAndGoesBack() {
		openItem(2);
		assertEquals("left/4 key-Move Left\nright/6 key-Move Right\n5 key-Shot\n", menuText());
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals("", menuText());
	}

	@Test
	public void job05_aboutScreenScrollsBetweenZeroAndEighteen() {
		openItem(3);
		// Thirty presses go past the end, so textTop must stop at 18 with the last line of text in
		// view.
		for (int i = 0; i < 30; i++) {
			Phone.press(Phone.DOWN);
		}
		assertEquals(18, Phone.intField(menu(), "textTop"));
		assertTrue(menuText().endsWith(" waiting for you!\n"));
		for (int i = 0; i < 30; i++) {
			Phone.press(Phone.UP);
		}
		assertEquals(0, Phone.intField(menu(), "textTop"));
		// After scrolling once, leaving resets textTop to 0, so the screen reopens at the top.
		Phone.press(Phone.DOWN);
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals(0, Phone.intField(menu(), "textTop"));
		assertEquals("", menuText());
	}

	@Test
	public void job06_scoresScreenListsTheTable() {
		// Only the table in memory is set, and record 1 still holds zeros from the first job, so
		// the screen lists the memory copy.
		Phone.setTable(50, 40, 30, 20, 10);
		openItem(4);
		assertEquals("No.1\n50\nNo.2\n40\nNo.3\n30\nNo.4\n20\nNo.5\n10\n", menuText());
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals("", menuText());
	}

	@Test
	public void job07_exitEndsTheMidletAndALaterStartReadsTheSavedTable() throws Exception {
		GameCanvas canvas = Phone.start();
		MIDlet game = GameMidlet.instance;
		// Puts a different table straight into record 1; only a reload from storage can later put
		// these values in memory.
		RecordStoreUtil.openStore(GameConfig.recordStoreName, true);
		RecordStoreUtil.writeInts(1, new int[] { 9, 7, 5, 3, 1 });
		RecordStoreUtil.closeStore();
		openItem(5);
		// Exit hands control back to the emulator's launcher, and the canvas's thread flag turns
		// false.
		Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof Launcher);
		assertFalse((Boolean) Phone.field(canvas, "threadRun"));

		// Clears the table in memory, so the last assertion passes only if the new start reads the
		// stored one.
		Phone.setTable(0, 0, 0, 0, 0);
		((CommonInterface) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		// Waits for a new GameMidlet instance to reach its menu; Phone.start then returns its
		// canvas.
		Phone.waitFor(() -> GameMidlet.instance != game && canvasState() == 1);
		assertArrayEquals(new int[] { 9, 7, 5, 3, 1 }, GameConfig.highScores);
	}

	@Test
	public void job08_phaseOneMovesThePlayerScoresTwoAndCountsDown() {
		// Built apart from the canvas, this game moves only when the test calls update.
		GameScreen game = Phone.newGame();
		Phone.runUntil(game, 2, 20L);
		AnimatedSprite player = (AnimatedSprite) Phone.field(game, "playerSprite");
		int x = player.posX;
		// Holding left for five 40 ms steps moves the player 10 pixels, 2 a step; after release, a
		// further step leaves it in place.
		key(game, Phone.LEFT);
		for (int i = 0; i < 5; i++) {
			game.update(40L);
		}
		assertEquals(x - 10, player.posX);
		game.onKeyReleased(KeyMapper.mapKey(Phone.LEFT));
		game.update(40L);
		assertEquals(x - 10, player.posX);
		// The same five steps to the right bring it back to where it began.
		key(game, Phone.RIGHT);
		for (int i = 0; i < 5; i++) {
			game.update(40L);
		}
		game.onKeyReleased(KeyMapper.mapKey(Phone.RIGHT));
		game.update(40L);
		assertEquals(x, player.posX);

		int time = timeLeft(game);
		// One 1000 ms update takes one second off the clock.
		game.update(1000L);
		assertEquals(time - 1, timeLeft(game));
		scoreInPhaseOne(game, 1);
		assertEquals(2, roundScore(game));
		Phone.paint(game);
	}

	@Test
	public void job09_failedLevelSavesTheTotalAndAnyKeyReturns() throws Exception {
		// Clears the memory table so the failed game's total takes first place.
		Phone.setTable(0, 0, 0, 0, 0);
		GameScreen game = Phone.newGame();
		Phone.runUntil(game, 2, 20L);
		scoreInPhaseOne(game, 2);
		// Whole seconds pass until the clock runs out and the level fails, state 9, which saves
		// the total both in memory and in record 1.
		Phone.runUntil(game, 9, 1000L);
		assertEquals(2, totalScore(game));
		assertArrayEquals(new int[] { 2, 0, 0, 0, 0 }, GameConfig.highScores);
		assertArrayEquals(GameConfig.highScores, Phone.savedTable());
		Phone.paint(game);
		// Any key, here up, moves on to the leaving state 8.
		key(game, Phone.UP);
		assertEquals(8, Phone.state(game));
		backToMenu(game);
	}

	@Test
	public void job10_passedPhaseOneTalliesThenPhaseTwoScoresAndTheNextLevelIsFaster() {
		GameScreen game = Phone.newGame();
		// After this level the index is therefore 2, as checked at the end.
		GameConfig.levelIndex = 0; // this game starts at the second level
		int round = passPhaseOne(game);
		Phone.paint(game);
		// Phase two's speed is kept to compare with the next level's.
		int slowStep = Phone.intField(game, "moveStep");
		// One 2000 ms update moves on from state 6 into phase two, state 5.
		game.update(2000L);
		assertEquals(5, Phone.state(game));

		AnimatedSprite player = (AnimatedSprite) Phone.field(game, "playerSprite");
		int posX = player.posX;
		String[] lanes = { "lane1X", "lane2X", "lane3X" };
		// For each lane it waits in 10 ms steps until the lane is within 46 pixels of the player,
		// attacks, and allows up to 60 steps for the hit; lane n scores 10n, so the three lanes
		// add 10 + 20 + 30 = 60.
		for (int lane = 0; lane < 3; lane++) {
			while (Phone.intField(game, lanes[lane]) - posX > 46) {
				game.update(10L);
			}
			int before = roundScore(game);
			key(game, Phone.SELECT);
			for (int i = 0; i < 60 && roundScore(game) == before; i++) {
				game.update(10L);
			}
			assertEquals(before + 10 * (lane + 1), roundScore(game));
		}
		Phone.paint(game);

		// one more hit in the last seconds: its animation still runs when the next level loads
		while (timeLeft(game) > 5 || Phone.intField(player, "state") != 0) {
			game.update(1000L);
		}
		// Zero-length updates repeat until lane 1 is exactly 11 pixels right of the player, the
		// offset this hit is timed for.
		while (Phone.intField(game, "lane1X") - posX != 11) {
			game.update(0L);
		}
		key(game, Phone.SELECT);
		// Lane 1 adds 10 to the 60 already scored.
		for (int i = 0; i < 20 && roundScore(game) == 60; i++) {
			game.update(40L);
		}
		assertEquals(70, roundScore(game));
		// Large 700 ms steps end the level while the hit's animation is still running.
		while (Phone.state(game) == 5) {
			game.update(700L);
		}
		assertTrue(((Boolean) Phone.field(game, "hitActive")).booleanValue());

		Phone.runUntil(game, 2, 100L);
		Phone.paint(game);
		assertEquals(2, GameConfig.levelIndex);
		// The total holds the phase-one round plus the 70 from phase two, and level index 2 moves
		// faster.
		assertEquals(round + 70, totalScore(game));
		assertTrue(Phone.intField(game, "moveStep") > slowStep);
	}

	@Test
	public void job11_afterTheSixthLevelTheRankingShowsAndSavesTheTotal() throws Exception {
		Phone.setTable(0, 0, 0, 0, 0);
		GameScreen game = Phone.newGame();
		GameConfig.levelIndex = 4; // this game starts at the sixth level
		int round = passPhaseOne(game);
		// Passing the last level leads to the ranking, state 7, which enters the total into the
		// cleared table and saves it.
		Phone.runUntil(game, 7, 100L);
		assertArrayEquals(new int[] { round, 0, 0, 0, 0 }, GameConfig.highScores);
		assertArrayEquals(GameConfig.highScores, Phone.savedTable());
		assertEquals("No.1\n" + round + "\nNo.2\n0\nNo.3\n0\nNo.4\n0\nNo.5\n0\nYour scores is\n", gameText(game));
		// A select made at once is ignored; after twenty 20 ms updates the next select leaves to
		// state 8.
		key(game, Phone.SELECT);
		assertEquals("keys wait a moment", 7, Phone.state(game));
		for (int i = 0; i < 20; i++) {
			game.update(20L);
		}
		key(game, Phone.SELECT);
		assertEquals(8, Phone.state(game));
		backToMenu(game);
	}

	@Test
	public void job12_pauseMenuContinuesTogglesMusicOnCloseAndGoesToTheMenu() {
		// Sound is off so the pause menu's music item has a known first text.
		GameConfig.soundOn = false;
		GameScreen game = Phone.newGame();
		Phone.runUntil(game, 2, 20L);
		key(game, Phone.SOFT_RIGHT);
		assertTrue(game.paused);
		int time = timeLeft(game);
		// A 5000 ms update while paused leaves the clock unchanged.
		game.update(5000L);
		assertEquals(time, timeLeft(game));
		assertEquals("Continue\n", gameText(game));
		key(game, Phone.SELECT);
		assertFalse(game.paused);

		key(game, Phone.SOFT_RIGHT);
		// The music item's text flips at once, but GameConfig.soundOn only changes when soft right
		// closes the menu.
		key(game, Phone.RIGHT);
		assertEquals("Music Off\n", gameText(game));
		key(game, Phone.SELECT);
		assertEquals("Music On\n", gameText(game));
		assertFalse(GameConfig.soundOn);
		key(game, Phone.SOFT_RIGHT);
		assertFalse(game.paused);
		assertTrue(GameConfig.soundOn);

		key(game, Phone.SOFT_RIGHT);
		// Left from the first item wraps to To Menu, which leaves to state 8 and unpauses.
		key(game, Phone.LEFT);
		assertEquals("To Menu\n", gameText(game));
		key(game, Phone.SELECT);
		assertEquals(8, Phone.state(game));
		assertFalse(game.paused);
		backToMenu(game);
		// Puts sound back off for the tests that follow.
		GameConfig.soundOn = false;
	}

	@Test
	public void job13_musicPlaysWhenALevelStartsWithSoundOnAndStopsOnPause() throws Exception {
		// Reads the bundled MIDI file to check that it lasts at least two seconds.
		Sequence music = MidiSystem.getSequence(GameScreen.class.getResourceAsStream("/music.mid"));
		assertTrue("a few seconds long", music.getMicrosecondLength() >= 2000000L);
		GameConfig.soundOn = true;
		GameScreen loud = Phone.newGame();
		// With sound on, the player has started by the time the game reaches state 1; pausing
		// later stops it.
		Phone.runUntil(loud, 1, 20L);
		Phone.paint(loud);
		assertEquals(Player.STARTED, loud.player.getState());
		Phone.runUntil(loud, 2, 20L);
		key(loud, Phone.SOFT_RIGHT);
		assertNotEquals(Player.STARTED, loud.player.getState());

		// with sound on, a stop holds though a phone's player reports it (MicroEmulator's does not)
		GameConfig.soundOn = true;
		// Starts and stops playback, then delivers the STOPPED event by hand; the stop must hold,
		// while END_OF_MEDIA restarts the player.
		loud.play();
		loud.stopPlayback();
		loud.playerUpdate(loud.player, PlayerListener.STOPPED, null);
		assertNotEquals(Player.STARTED, loud.player.getState());
		loud.playerUpdate(loud.player, PlayerListener.END_OF_MEDIA, null);
		assertEquals("the music loops", Player.STARTED, loud.player.getState());
		// Stops again so this game's music does not carry over to the next one.
		loud.stopPlayback();

		GameConfig.soundOn = false;
		// With sound off, a new game reaching state 1 leaves the player not started.
		GameScreen quiet = Phone.newGame();
		Phone.runUntil(quiet, 1, 20L);
		assertNotEquals(Player.STARTED, quiet.player.getState());
	}
}
