/*
 * Checks the rules the game jobs rest on: how raw key codes map to game keys in each screen mode,
 * when a total enters the five-score table, how RecordStoreUtil adds or replaces records and
 * round-trips ints, and how the player sprite is bounded and plays its attack. These tests run on
 * the shared phone through Phone.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** The rules that the jobs rest on: key mapping, the score table, RMS records and the player. */
public class GameRulesTest {

	@Test
	public void keyMapperTurnsEachModesCodesIntoTheGamesKeys() {
		// Pairs of raw code and expected key in mode 1: the codes -20, -23 and 20 all give 5, and
		// 53 comes back unchanged.
		int[][] handset = { { -1, 1 }, { -6, 2 }, { -2, 3 }, { -5, 4 }, { -20, 5 }, { -23, 5 }, { -21, 6 }, { -22, 7 }, { 20, 5 }, { 53, 53 } };
		for (int i = 0; i < handset.length; i++) {
			assertEquals("mode 1 code " + handset[i][0], handset[i][1], KeyMapper.mapKey(handset[i][0]));
		}
		byte[] softModes = { 0, 2, 3 };
		try {
			for (int m = 0; m < softModes.length; m++) {
				// In modes 0, 2 and 3, codes -1 to -7 give 1 to 7 and -20 is passed through;
				// finally puts mode 1 back for the other tests.
				GameConfig.screenMode = softModes[m];
				for (int code = 1; code <= 7; code++) {
					assertEquals("mode " + softModes[m], code, KeyMapper.mapKey(-code));
				}
				assertEquals(-20, KeyMapper.mapKey(-20));
			}
		} finally {
			GameConfig.screenMode = 1;
		}
	}

	/** A failed first level whose total is set beforehand, so that saveScore runs on it. */
	private static void failWithTotal(int total) {
		GameScreen game = Phone.newGame();
		Phone.runUntil(game, 2, 20L);
		// Overwrites the total once phase one has begun, then lets the clock fail the level so
		// that the save runs on that total.
		Phone.setField(game, "totalScore", Integer.valueOf(total));
		Phone.runUntil(game, 9, 1000L);
	}

	@Test
	public void scoreTableTakesOnlyATotalAboveTheFifth() throws Exception {
		int[] table = { 50, 40, 30, 20, 10 };
		Phone.setTable(table);
		int[] saved = Phone.savedTable();
		// 10 only equals the fifth score, so neither the memory table nor record 1 changes.
		failWithTotal(10);
		assertArrayEquals(table, GameConfig.highScores);
		assertArrayEquals(saved, Phone.savedTable());

		// 35 goes between 40 and 30, and the lowest, 10, drops off.
		failWithTotal(35);
		assertArrayEquals(new int[] { 50, 40, 35, 30, 20 }, GameConfig.highScores);
		assertArrayEquals(GameConfig.highScores, Phone.savedTable());
	}

	@Test
	public void recordStoreUtilAddsNewNumbersSetsExistingOnesAndRoundTripsInts() throws Exception {
		Phone.start();
		RecordStoreUtil.openStore("rules", true);
		try {
			// Writing id 1 twice replaces the record; id 7 does not exist, so a record is added
			// and gets the next id, 2.
			RecordStoreUtil.writeRecord(1, new byte[] { 1 });
			RecordStoreUtil.writeRecord(1, new byte[] { 2 });
			assertEquals(1, RecordStoreUtil.recordStore.getNumRecords());
			assertArrayEquals(new byte[] { 2 }, RecordStoreUtil.readRecord(1));
			RecordStoreUtil.writeRecord(7, new byte[] { 3 });
			assertEquals(2, RecordStoreUtil.recordStore.getNumRecords());
			assertArrayEquals(new byte[] { 3 }, RecordStoreUtil.readRecord(2));

			// Both extremes and both signs must come back intact from the write and read.
			int[] values = { Integer.MIN_VALUE, -1, 0, 35, Integer.MAX_VALUE };
			RecordStoreUtil.writeInts(3, values);
			int[] read = new int[5];
			RecordStoreUtil.readInts(3, read);
			assertArrayEquals(values, read);
		} finally {
			RecordStoreUtil.closeStore();
			RecordStore.deleteRecordStore("rules");
		}
	}

	@Test
	public void playerStopsTwentyFromEitherEdgeAndItsAttackPlaysOnceBackToIdle() {
		Phone.start();
		AnimatedSprite player = new AnimatedSprite();
		// Sixty 40 ms steps left reach the limit of 20; eighty steps right reach the screen width
		// minus 20.
		player.startMoveLeft();
		for (int i = 0; i < 60; i++) {
			player.update(40L);
		}
		assertEquals(20, player.posX);
		player.land();
		player.startMoveRight();
		for (int i = 0; i < 80; i++) {
			player.update(40L);
		}
		assertEquals(GameConfig.screenWidth - 20, player.posX);
		player.land();

		int x = player.posX;
		int hits = 0;
		// During the attack, move requests leave the player in place and isActionDone is true on
		// exactly one of the fifteen steps; the next step moves 2 left and is not done.
		player.startAttack();
		for (int i = 0; i < 15; i++) {
			player.startMoveLeft();
			player.update(40L);
			hits += player.isActionDone() ? 1 : 0;
		}
		assertEquals(1, hits);
		assertEquals(x, player.posX);
		player.startMoveLeft();
		player.update(40L);
		assertEquals(x - 2, player.posX);
		assertFalse(player.isActionDone());
	}
}
