/*
 * Runs the menu for GameCanvas: render, update and handleKey all branch on menuState, where 0 is
 * the main menu and 1 to 4 are the music, controls, about and scores pages. Drawing is
 * table-driven: a bodyLayout frame lists (sprite, dx, dy) triples, each sprite is a rectangle in
 * spriteRects that points into one of four images loaded at construction, and drawLayout places
 * them around an anchor point. The main menu animates a three-frame title and cycles six items;
 * confirming starts a game, exits, or opens a page, and key 7 goes back.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class MenuScreen {

	/**
	 * Used to ask GameCanvas to load a game or stop the loop.
	 */
	private GameCanvas			canvas			= null;

	/**
	 * 0 is the main menu; 1 to 4 are pages opened by the item with the same number.
	 */
	private byte				menuState		= 0;

	/**
	 * Ranges from 0 to 5 and doubles as the frame index into bodyLayout[0][1], so each item has
	 * its own highlighted frame; pages also draw that frame at y 20 as a heading.
	 */
	private int				selectedItem	= 0;

	private Image[]				images			= null;

	/**
	 * Frame index 0 to 2 into bodyLayout[0][0], advanced by update.
	 */
	private int					titleFrame		= 0;

	/**
	 * First visible line of menuStrHelp, kept between 0 and menuStrHelp.length - textWinSize.
	 */
	private int					textTop			= 0;

	private int					textWinSize		= 5;	// 菜单帮助

	private String[]			menuTipMusic	= { "Music On", "Music Off" };

	private String[]			menuTipAction	= { "left/4 key-Move Left", "right/6 key-Move Right", "5 key-Shot" };

	/**
	 * Milliseconds left over from earlier updates that have not yet made up a full 100 ms title
	 * frame.
	 */
	private long remainder = 0L;
	
	public String[] menuStrOther = { "Published by Brightleaf", "Email:", "contact@brightleaf.example","QQ:100000001" };

	/**
	 * Twenty-three lines shown five at a time on page 3, so textTop can go up to 18.
	 */
	public String[] menuStrHelp = 
	{
		"Pixelworks is a profe",
		"ssional company which",
		"deals in mobile games",
		"and other mobile prod",
		"ucts,you can find the",
		"best and cheapest games",
		"here which can make",
		"your game experience",
		"much more wonderful,",
		"each game is selected",
		"carefully by our prof",
		"essional staffs in",
		"order to make you",
		"satisfied.If you have",
		"anyquestions or sugge",
		"stions, please login ",
		"our website www.",
		"pixelworks.example to",
		"find the answers or",
		"emailus at support@p",
		"ixelworks.example, wewill",
		"be always there sand",
		" waiting for you!" };

	/**
	 * Each row holds image index, source x, source y, width and height; a sixth value, if present,
	 * is a transform code. Five-value rows are drawn centred through drawSprite.
	 */
	private int[][] spriteRects = {

			// 图像序号, x, y, w, h[, 旋转方向]

			// MenuBack - 0
			new int[] { 0, 0, 0, 176, 208 },

			// MenuPic - 1 ~ 3
			new int[] { 1, 0, 0, 48, 38 }, new int[] { 1, 49, 0, 48, 38 }, new int[] { 1, 98, 0, 48, 38 },

			// MenuFont - 4 ~ 12
			new int[] { 2, 81, 0, 35, 20 }, new int[] { 2, 116, 0, 41, 19 }, new int[] { 2, 0, 22, 68, 23 },
			new int[] { 2, 158, 0, 23, 19 }, new int[] { 2, 164, 19, 17, 21 }, new int[] { 2, 110, 21, 53, 19 },
			new int[] { 2, 0, 0, 81, 20 }, new int[] { 2, 69, 20, 11, 4 }, new int[] { 2, 69, 24, 39, 18 },

			// HelpBack - 13
			new int[] { 3, 0, 0, 176, 208 }, };

	// 每组三个数: 精灵序号, x 偏移, y 偏移
	private int[][][][]	bodyLayout = { { 
															// menuMain
															
			// 0 : 标题动画帧
			{			
				{
						0, 0, 0, 1, 0, 21, 
				},
			
				{
						0, 0, 0, 2, 0, 21, 
				},
			
				{
						0, 0, 0, 3, 0, 21, 
				},
			},
			
			// 1 : 菜单项, 每个选项一帧
			{			
				{
						4, -24, -3, 5, 20, 3, 
				},
			
				{
						6, 0, -1, 
				},
			
				{
						7, -9, -2, 8, 11, 1, 
				},
			
				{
						9, -1, -1, 
				},
			
				{
						10, -1, -2, 11, 33, 10, 
				},

				{
						12, -1, 0, 
				},
			},
			
			// 2
			{			
				// HelpBack
				{
						13, 0, 0, 
				}
			}

	}, };


	public MenuScreen(GameCanvas cv) {
		// Only canvas is set before loading; all images must be loaded before the first render.
		canvas = cv;

		loadResource();
	}


	private void loadResource() {
		// Slots follow column 0 of spriteRects; if one load throws, the images after it stay null.
		images = new Image[4];

		try {
			images[0] = Image.createImage("/menuback.png");
			images[1] = Image.createImage("/menupic.png");
			images[2] = Image.createImage("/menufont.png");
			images[3] = Image.createImage("/helpback.png");
		} catch (Exception e) {
			GameConfig.logError(e);
		}

		menuState = 0;
		selectedItem = 0;

	}


	public final void render(Graphics g) {
		// The first switch draws the backdrop, either the title frame and the selected item on the
		// main menu or the help background on any page; the second switch draws the page content
		// on top.
		switch (menuState) {
			case 0:
				/* menu */
				drawLayout(g, 0, 0, titleFrame, GameConfig.centerX, GameConfig.centerY);
				// The selected item's frame sits 45 px below the screen centre.
				drawLayout(g, 0, 1, selectedItem, GameConfig.centerX, GameConfig.centerY + 45);

				break;
			default:
				/* menu back */
				drawLayout(g, 0, 2, 0, GameConfig.centerX, GameConfig.centerY);
				break;
		}

		switch (menuState) {
			case 3:
				/* about */
				drawLayout(g, 0, 1, selectedItem, GameConfig.centerX, 20);
				
				/* text view */
				g.setColor(0xffffff);
				g.setFont(GameConfig.font);
				int step = 0;
				
				for (step = 0; step < menuStrOther.length; step++){
					// Rows start at y 40 and are 18 px apart, so the four lines land at 40, 58, 76
					// and 94.
					g.drawString(menuStrOther[step], GameConfig.centerX, 40 + step * 18, Graphics.TOP | Graphics.HCENTER);
				}

				/* text view */
				for (step = 0; step < textWinSize; step++){
					// The window starts at y 115 with 16 px rows and shows menuStrHelp[textTop] to
					// [textTop + 4].
					g.drawString(menuStrHelp[step + textTop], GameConfig.centerX, 115 + step * 16, Graphics.TOP | Graphics.HCENTER);
				}

				break;
			case 2:
				/*help info*/
				drawLayout(g, 0, 1, selectedItem, GameConfig.centerX, 20);
				
				g.setColor(0xffffff);
				g.setFont(GameConfig.font);
				step = 0;
				for (step = 0; step < menuTipAction.length; step++) {
					g.drawString(menuTipAction[step], GameConfig.centerX, 40 + step * 18, Graphics.TOP | Graphics.HCENTER);
				}
				break;
			case 1:
				/*menu music*/
				drawLayout(g, 0, 1, selectedItem, GameConfig.centerX, 20);
				
				g.setColor(0xffffff);
				g.setFont(GameConfig.font);
				// Shows the current sound setting centred; handleKey toggles it.
				if (GameConfig.soundOn) {
					g.drawString(menuTipMusic[0], GameConfig.centerX, GameConfig.centerY, Graphics.TOP | Graphics.HCENTER);
				} else {
					g.drawString(menuTipMusic[1], GameConfig.centerX, GameConfig.centerY, Graphics.TOP | Graphics.HCENTER);
				}
				break;
			case 4:
				/*menu scores*/
				drawLayout(g, 0, 1, selectedItem, GameConfig.centerX, 20);
			
				g.setColor(0xffffff);
				g.setFont(GameConfig.font);
				for (int i = 0; i < GameConfig.highScores.length; i++) {
					// Two columns at a quarter and three quarters of the width; with centerX 88
					// that is x 44 and x 132, rows 18 px apart from y 40.
					g.drawString("No." + ( String.valueOf(i + 1) ), GameConfig.centerX >> 1, 40 + i * 18, Graphics.TOP | Graphics.HCENTER);															
					g.drawString(String.valueOf(GameConfig.highScores[i]), GameConfig.centerX + (GameConfig.centerX >> 1), 40 + i * 18,
							Graphics.TOP | Graphics.HCENTER);					
				}
				break;
			default:
				break;
		}
	}


	/**
	 * Each layout frame is a flat list of triples (sprite, dx, dy) placed relative to (screenX, screenY).
	 * The length / 3 rounds down, so leftover values are ignored.
	 */
	private void drawLayout(Graphics g, int resourceIdx, int actionIdx, int frameIdx, int screenX, int screenY) {
		for (int sprite = 0, layoutLen = bodyLayout[resourceIdx][actionIdx][frameIdx].length / 3; sprite < layoutLen; sprite++) {
			int spriteIndex = bodyLayout[resourceIdx][actionIdx][frameIdx][sprite * 3];
			// Column 0 of the rectangle picks which loaded image to draw from.
			int imageIndex = spriteRects[spriteIndex][0];
			int drawX = screenX + bodyLayout[resourceIdx][actionIdx][frameIdx][sprite * 3 + 1];
			int drawY = screenY + bodyLayout[resourceIdx][actionIdx][frameIdx][sprite * 3 + 2];

			// Example with screenMode 1 (centre 88, 102): title frame 0 places sprite 1 at offset
			// (0, 21), so its 48x38 rectangle is centred at (88, 123) and clipped to (64, 104, 48,
			// 38).
			if (spriteRects[spriteIndex].length == 5) {
				GameConfig.drawSprite(g, GameConfig.screenWidth, GameConfig.screenHeight, images[imageIndex], drawX, drawY, spriteRects[spriteIndex][3],
						spriteRects[spriteIndex][4], spriteRects[spriteIndex][1], spriteRects[spriteIndex][2], 1);
			} else if (spriteRects[spriteIndex].length == 6) {				
				// Codes 1 to 5 map to Sprite transforms, in the order below. Any other code
				// draws nothing.
				if (spriteRects[spriteIndex][5] == 1) {
					// 旋转 270°
					g.drawRegion(images[imageIndex], spriteRects[spriteIndex][1], spriteRects[spriteIndex][2], spriteRects[spriteIndex][3],
							spriteRects[spriteIndex][4], Sprite.TRANS_ROT270, drawX, drawY, Graphics.HCENTER | Graphics.VCENTER);
				} else if (spriteRects[spriteIndex][5] == 2) {
					// 旋转 180°
					g.drawRegion(images[imageIndex], spriteRects[spriteIndex][1], spriteRects[spriteIndex][2], spriteRects[spriteIndex][3],
							spriteRects[spriteIndex][4], Sprite.TRANS_ROT180, drawX, drawY, Graphics.HCENTER | Graphics.VCENTER);
				} else if (spriteRects[spriteIndex][5] == 3) {
					// 旋转 90°
					g.drawRegion(images[imageIndex], spriteRects[spriteIndex][1], spriteRects[spriteIndex][2], spriteRects[spriteIndex][3],
							spriteRects[spriteIndex][4], Sprite.TRANS_ROT90, drawX, drawY, Graphics.HCENTER | Graphics.VCENTER);
				} else if (spriteRects[spriteIndex][5] == 4) {
					// 水平镜像
					g.drawRegion(images[imageIndex], spriteRects[spriteIndex][1], spriteRects[spriteIndex][2], spriteRects[spriteIndex][3],
							spriteRects[spriteIndex][4], Sprite.TRANS_MIRROR, drawX, drawY, Graphics.HCENTER | Graphics.VCENTER);

				} else if (spriteRects[spriteIndex][5] == 5) {
					// 垂直镜像
					g.drawRegion(images[imageIndex], spriteRects[spriteIndex][1], spriteRects[spriteIndex][2], spriteRects[spriteIndex][3],
							spriteRects[spriteIndex][4], Sprite.TRANS_MIRROR_ROT180, drawX, drawY, Graphics.HCENTER | Graphics.VCENTER);

				}
			} else {
				// Rectangles of any other length draw nothing.
				System.out.println("Image id wrong!");
			}
		}
	}


	/**
	 * Advances the title by at most one frame per call once 100 ms have built up; with 20 ms ticks
	 * from remainder 0 the sums go 20, 40, 60, 80, then 100 gives frameTime 1 and remainder 0, so
	 * the frame changes every fifth tick.
	 */
	public final void update(long t) {
		switch (menuState) {
			case 0:
				long frameTime = (t + remainder) / 100L;
				remainder = remainder + (t - frameTime * 100L);
				if (frameTime > 0L) {
					// Wraps back to frame 0 after the last of the three frames.
					if (titleFrame < bodyLayout[0][0].length - 1) {
						titleFrame++;
					} else {
						titleFrame = 0;
					}
				}
				break;
			default:
				break;
		}

	}


	/**
	 * Keys arrive already mapped by KeyMapper: 5 or 6 confirm, 7 goes back, 1 and 2 scroll the
	 * help text, and 3 and 4 move between items.
	 */
	public final void handleKey(int key) {
		switch (menuState) {
			case 0: // Menu Main
				// Mapped left (3) or '4' moves left. Mapped right (4) or '6' moves
				// right. Both wrap around 0 and 5.
				if (key == 3 || key == Canvas.KEY_NUM4) {
					if (selectedItem > 0)
						selectedItem--;
					else
						selectedItem = 5;
				} else if (key == 4 || key == Canvas.KEY_NUM6) {
					if (selectedItem < 5)
						selectedItem++;
					else
						selectedItem = 0;
				} else if (key == 6 || key == 5) {
					// Item 5 quits, item 0 starts a game, and items 1 to 4 open the page with the
					// same number.
					if (selectedItem == 5)
						canvas.stopLoop();
					else if (selectedItem == 0)
						canvas.beginLoading();
					else if (selectedItem == 4)
						menuState = 4;
					else if (selectedItem == 1)
						menuState = 1;
					else if (selectedItem == 2)
						menuState = 2;
					else if (selectedItem == 3)
						menuState = 3;
				}
				break;
			case 1: // Menu Music
				if (key == 6 || key == 5) {
					// Only the flag changes here.
					GameConfig.soundOn = !GameConfig.soundOn;
				} else if (key == 7) {
					// Every return to the main menu resets textTop, so the help text always
					// reopens at its top.
					textTop = 0;
					menuState = 0;
				}
				break;
			case 3: // Menu Help
				if (key == 1 || key == Canvas.KEY_NUM2) {
					if (textTop > 0) {
						textTop--;
					}
				} else if (key == 2 || key == Canvas.KEY_NUM8) {
					// Stops when the last five lines are showing; with 23 lines and a window of 5,
					// textTop stays at or below 18.
					if (textTop < (menuStrHelp.length - textWinSize)) {
						textTop++;
					}
				} else if (key == 7) {
					textTop = 0;
					menuState = 0;
				}
				break;
			case 2: // Menu info
			case 4: // Menu Scores
				// These pages have no controls besides going back.
				if (key == 7) {
					textTop = 0;
					menuState = 0;
				}
				break;
			default:
				break;
		}

	}

}
