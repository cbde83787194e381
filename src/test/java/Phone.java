import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.app.Headless;

/**
 * Test helper: starts GameMidlet once in MicroEmulator's headless host on the handset stand-in,
 * presses the handset's raw keys, reads private fields and records what a screen paints.
 */
final class Phone {

	/**
	 * Raw key codes of the handset in screen mode 1.
	 */
	static final int UP = -1, DOWN = -6, LEFT = -2, RIGHT = -5, SELECT = -20, SOFT_RIGHT = -22;

	/**
	 * Synchronized so that two callers cannot boot the emulator twice; the game is started only
	 * once per JVM.
	 */
	static synchronized GameCanvas start() {
		if (GameMidlet.instance == null) {
			Headless.main(new String[] { "--usesystemclassloader", "--device", "e398/device.xml", "GameMidlet" });
			waitFor(() -> GameMidlet.instance != null && GameMidlet.instance.canvas != null);
		}
		return GameMidlet.instance.canvas;
	}

	static void press(int code) {
		start().keyPressed(code);
	}

	interface Condition {
		boolean holds() throws Exception;
	}

	/**
	 * Polls every 10 ms for up to 10 seconds; assertion errors pass through with their own
	 * message, and other exceptions are wrapped.
	 */
	static void waitFor(Condition condition) {
		long end = System.currentTimeMillis() + 10000L;
		try {
			while (!condition.holds()) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out");
				}
				Thread.sleep(10L);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static Field declared(Object owner, String name) throws NoSuchFieldException {
		// Only fields declared on the object's own class are found, not inherited ones.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	static Object field(Object owner, String name) {
		try {
			return declared(owner, name).get(owner);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static int intField(Object owner, String name) {
		// Through Number, byte, short and int fields all read as int.
		return ((Number) field(owner, name)).intValue();
	}

	/** Sets a private field, only to arrange a case that play cannot reach. */
	static void setField(Object owner, String name, Object value) {
		try {
			declared(owner, name).set(owner, value);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Paints into a real 176x204 image and keeps the strings drawn, one a line. */
	static final class Screen extends Graphics {
		final Image image = Image.createImage(176, 204);
		final Graphics real = image.getGraphics();
		final StringBuffer text = new StringBuffer();

		public void drawString(String s, int x, int y, int anchor) {
			// One line is recorded per drawString call, and the string is still drawn into the
			// image.
			text.append(s).append('\n');
			real.drawString(s, x, y, anchor);
		}

		public void setColor(int rgb) {
			real.setColor(rgb);
		}

		public void setFont(Font font) {
			real.setFont(font);
		}

		public void fillRect(int x, int y, int w, int h) {
			real.fillRect(x, y, w, h);
		}

		public void setClip(int x, int y, int w, int h) {
			real.setClip(x, y, w, h);
		}

		public void drawImage(Image img, int x, int y, int anchor) {
			real.drawImage(img, x, y, anchor);
		}

		public void drawRegion(Image img, int x, int y, int w, int h, int transform, int dx, int dy, int anchor) {
			real.drawRegion(img, x, y, w, h, transform, dx, dy, anchor);
		}

		int pixel(int x, int y) {
			int[] rgb = new int[1];
			image.getRGB(rgb, 0, 1, x, y, 1, 1);
			// Alpha is masked off so colours compare as 0xRRGGBB.
			return rgb[0] & 0xffffff;
		}
	}

	/** Puts these five scores into the game's table in memory. */
	static void setTable(int... scores) {
		// Copies exactly five scores; fewer than five throws.
		System.arraycopy(scores, 0, GameConfig.highScores, 0, 5);
	}

	/** Record 1 of the game's record store, read as the five-score table. */
	static int[] savedTable() throws Exception {
		RecordStore store = RecordStore.openRecordStore(GameConfig.recordStoreName, false);
		byte[] data = store.getRecord(1);
		store.closeRecordStore();
		// The table is five ints of four bytes, big-endian as DataInputStream reads them.
		if (data.length != 20) {
			throw new AssertionError("record 1 has " + data.length + " bytes");
		}
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		int[] table = new int[5];
		for (int i = 0; i < 5; i++) {
			table[i] = in.readInt();
		}
		return table;
	}

	/** A game built as GameCanvas builds it, to be run on the test's own clock. */
	static GameScreen newGame() {
		return new GameScreen(start());
	}

	static int state(GameScreen game) {
		return intField(game, "state");
	}

	static void runUntil(GameScreen game, int state, long elapsed) {
		for (int i = 0; state(game) != state; i++) {
			// The cap makes a state that never comes fail instead of hanging.
			if (i > 100000) {
				throw new AssertionError("state " + state + " never came");
			}
			game.update(elapsed);
		}
	}

	static Screen paint(GameCanvas canvas) {
		Screen s = new Screen();
		canvas.paint(s);
		return s;
	}

	static Screen paint(GameScreen game) {
		Screen s = new Screen();
		game.render(s);
		return s;
	}
}
