/*
 * Holds shared static settings: the screen size chosen by screenMode, the record store name, the
 * sound flag, the high-score table and the default small font. It also draws one rectangle of a
 * sprite sheet by clipping. computeScreenSize must run before anything reads screenWidth or
 * centerX.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameConfig {
	/* Screen Size */
	public static int		screenWidth		= 0;
	public static int		screenHeight	= 0;
	/**
	 * Half the screen width and height, set by computeScreenSize; they are 0 until it runs.
	 */
	public static int		centerX			= 0;
	public static int		centerY			= 0;

	/* RMS Record Info */
	/* true when the record store has no records yet (first run) */
	public static boolean	firstRun		= false;

	/* RMS Record store name */
	public static String	recordStoreName	= "BaE398";

	/* Start Sound Enable mark */
	public static boolean	soundOn			= false;

	public static int		levelIndex		= 0;

	/* Mobile Style Mark */
	public static byte		screenMode		= 0x01;

	/* Image Draw Font */
	public final static Font	font			= Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	static {
		// The returned fonts are not stored; only font keeps a reference.
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
	}

	/**
	 * Five entries, saved as record 1 by GameCanvas.loadRecords and listed on the menu's scores
	 * page.
	 */
	public static int[]		highScores = new int[5];


	public final static void computeScreenSize() {

		// Each screenMode preset sets fixed sizes, and a value outside 0 to 3 leaves them
		// unchanged; mode 1 gives 176x204 with centre (88, 102).
		if (screenMode == 0) {
			GameConfig.screenWidth = 176;
			GameConfig.screenHeight = 208;
		} else
		if (screenMode == 1) {
			GameConfig.screenWidth = 176;
			GameConfig.screenHeight = 204;
		} else
		if (screenMode == 2) {
			GameConfig.screenWidth = 176;
			GameConfig.screenHeight = 220;
		} else
		if (screenMode == 3) {
			GameConfig.screenWidth = 240;
			GameConfig.screenHeight = 320;
		}

		GameConfig.centerX = GameConfig.screenWidth >> 1;
		GameConfig.centerY = GameConfig.screenHeight >> 1;

	}


	/**
	 * Clips to the target rectangle and shifts the whole sheet by (srcX, srcY) so only that region
	 * shows; type 0 treats (x, y) as the top-left corner and type 1 as the centre, so type 1 with
	 * 48x38 at (88, 104) clips to (64, 85, 48, 38).
	 */
	public final static void drawSprite(Graphics g, int screenWidth, int screenHeight, Image image, int x, int y, int width, int height, int srcX, int srcY, int type) {
		if (type == 0) {

			g.setClip(x, y, width, height);
			g.drawImage(image, x - srcX, y - srcY, 0);

		} else if (type == 1) {

			int halfW = width >> 1;
			int halfH = height >> 1;
			int left = x - halfW;
			int top = y - halfH;

			g.setClip(left, top, width, height);
			g.drawImage(image, left - srcX, top - srcY, 0);

		} else {
			System.out.println("No this type.");
		}

		// The clip is reset to the full screen size passed in so later drawing is not cut off.
		g.setClip(0, 0, screenWidth, screenHeight);
	}

	public final static void logError(Exception ex) {
		String info = ex.toString();
	}

}
