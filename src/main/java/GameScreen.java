/*
 * Runs one game session as a byte state machine that the canvas drives through update, render,
 * onKey and onKeyReleased. Loading (0) steps through a level reset. An intro (1) leads to a timed
 * first phase (2), where the player hits one bouncing target. A passing score goes to a tally
 * panel (4), a ready pause (6) and a timed second phase (5) with three scrolling targets, and then
 * the next level loads. After the sixth level the high-score table (7) shows, a failed level shows
 * a failure panel (9), and state 8 drops the sprite and images before asking the canvas to return
 * to the menu. Every picture goes through drawSprites, which reads a frame of layouts whose
 * triples name rows of spriteTable, and each row points at a region of one loaded image; while the
 * pause menu is open, updates stop, keys go to the menu and sound is held off.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Extends MidiPlayer for the load, play and stopPlayback calls that drive the background music;
 * the level number, high-score table and sound flag live in static GameConfig fields, shared with
 * other code.
 */
public final class GameScreen extends MidiPlayer {

	// --- 核心成员变量 ---
	private GameCanvas canvas = null; // 游戏主引用

	/**
	 * Counts down from maxTime in the first phase and from secondPhaseTime in the second; a phase
	 * ends only once it drops below zero, so a start of 50 gives 51 one-second ticks.
	 */
	private int timeLeft = 0; // 剩余时间
	/**
	 * Round points reach this sum through the tally panel, a failed level, the end of the second
	 * phase, or the finish after the last level.
	 */
	private int totalScore = 0; // 累计分数
	/**
	 * Points for the current level: 2 per first-phase hit, and 10, 20 or 30 per second-phase hit
	 * on lane 1, 2 or 3.
	 */
	private int roundScore = 0; // 单局分数

	/**
	 * Pixels the first-phase target moves per 20 ms step, set at load to levelIndex / 2 + 1, so
	 * levels 0 to 5 give 1, 1, 2, 2, 3, 3.
	 */
	private int moveStep = 0; // 移动步长

	private boolean movingRight = true; // 目标 1 移动方向 (true: 向右, false: 向左)

	// --- 目标 1 ---
	private int lane1Frame = 0; // 当前动画帧
	/**
	 * Any nonzero value makes the update code step lane1Frame through the five frames of
	 * layouts[1][1] instead of moving the target; render also passes this value as the action
	 * index into layouts[1].
	 */
	private int lane1Active = 0; // 状态: 0=移动中, 1=命中动画中
	/**
	 * Also the position of the first-phase target, which each load puts back at the centre.
	 */
	private int lane1X = GameConfig.centerX; // 水平坐标

	// --- 目标 2 ---
	private int lane2Frame = 0;
	private int lane2Active = 0;
	/**
	 * Lanes 2 and 3 move only in the second phase; when that phase is set up they are placed 71
	 * and 142 pixels behind lane 1.
	 */
	private int lane2X = GameConfig.centerX;

	// --- 目标 3 ---
	private int lane3Frame = 0;
	private int lane3Active = 0;
	private int lane3X = GameConfig.centerX;

	// --- 状态机 ---
	/*
	 * 0: 加载中 1: 开场 2: 第一阶段 4: 结算面板 5: 第二阶段 6: 第二阶段准备 7: 排行榜 8: 释放资源并返回菜单 9: 未过关
	 */
	private byte state = 0;

	// --- 资源与控制 ---
	private Image[] images = null; // 图片资源数组

	private AnimatedSprite playerSprite = null; // 主角精灵

	/**
	 * Shared by several states: stepLoad counts steps 1 to 7, state 8 counts ten updates, the
	 * tally waits 100 updates and the high-score table 20. Each transition shown into one of these
	 * sets it back to 0 first.
	 */
	private int counter = 0; // 通用计数器 (用于加载/UI动画等待等)

	// 每一关的通关分数线
	private int levelLimits[] = new int[] { 10, 10, 10, 10, 10, 10 };

	/**
	 * In the first phase it indexes the four frames of layouts[3][1] at 60 ms each; in the second
	 * it indexes the 12 frames of layouts[2][hitLane + 2], one per update.
	 */
	private int hitFrame = 0; // 命中动画帧
	/**
	 * While true no new hit can start, and in the second phase no lane moves.
	 */
	private boolean hitActive = false; // 是否正在播放命中动画

	/**
	 * Scratch result of the timer divisions; each update helper recomputes it before reading it.
	 */
	private long tick = 0; // 时间步进累积器
	/**
	 * Scratch pen position shared by renderHud, renderTally and the high-score screen; drawSprites
	 * uses its own locals with the same names.
	 */
	private int drawX = 0, drawY = 0; // 绘制用临时坐标

	/**
	 * Copied into timeLeft at every level start, while secondPhaseTime is copied in when the tally
	 * panel is confirmed.
	 */
	private int maxTime = 50; // 关卡基础时间
	private int secondPhaseTime = 10; // 第二阶段时间

	// 文本常量
	private String labelPrefix = "No.";
	/**
	 * Caption above the final score on the high-score screen; labelPrefix plus the rank forms the
	 * left column there.
	 */
	private String scoreLabel = "Your scores is";

	/**
	 * Chooses which lane the hit animation follows; lanes 1 to 3 map to actions 3 to 5 of
	 * layouts[2].
	 */
	private int hitLane = 0; // 当前命中的车道 ID (1, 2, or 3)

	// --- 时间累积器 (Timers) ---
	private long introTimer = 0; // 开场状态计时
	/**
	 * Each timer keeps the milliseconds left after whole periods are counted, so time below one
	 * period carries into the next update instead of being dropped.
	 */
	private long readyTimer = 0; // 准备状态计时
	private long moveTimer = 0; // 物件移动计时
	private long secondTimer = 0; // 秒级计时 (倒计时用)
	private long animTimer = 0; // 命中动画计时

	/**
	 * A hit needs playerSprite.posX within this many pixels either side of the target's x, so 4
	 * gives a 9-pixel window.
	 */
	private int hitRange = 4; // 判定容差范围 (像素)

	/**
	 * Public field; while true, update and onKeyReleased do nothing, and render and onKey go to
	 * the pause menu.
	 */
	public boolean paused = false; // 暂停状态

	/**
	 * Only mode 0 is drawn or handled by the menu code.
	 */
	private byte menuMode = 0; // 0=根菜单

	/**
	 * Ranges 0 to 2 with wraparound: 0 Continue, 1 the music toggle, 2 To Menu.
	 */
	private int menuIndex = 0; // 根菜单游标

	/**
	 * Holds the sound choice while the menu forces GameConfig.soundOn off; the music entry toggles
	 * this copy, which is written back on close or on leaving to the menu.
	 */
	private boolean musicWasOn = false; // 记录开关时的音乐状态

	/**
	 * Index 3 is shown in place of index 1 when music is off, so only three entries can be
	 * selected.
	 */
	private String[] menuItems = { "Continue", "Music On", "To Menu", "Music Off" };

	// --- 精灵定义 ---
	// 格式: [ImageIndex, u, v, w, h, (TransformType)]
	/** 绘制用的精灵映射表 **/
	private int spriteTable[][] = { // type1 = ImageIndex, type2-5 = u,v,w,h
			{ 0, 0, 0, 176, 208 }, { 1, 0, 0, 176, 208 },

			{ 3, 0, 15, 83, 20 }, { 3, 84, 14, 40, 1 }, { 3, 83, 24, 40, 1 },
			{ 3, 0, 69, 95, 20 }, { 3, 0, 36, 110, 17 }, { 3, 1, 1, 36, 10 }, { 3, 39, 1, 28, 10 },

			{ 8, 0, 0, 176, 208 }, { 2, 0, 0, 71, 62 },

			{ 6, 0, 0, 23, 20 }, { 6, 0, 21, 23, 20 }, { 7, 0, 0, 13, 13 }, { 6, 48, 0, 23, 20 },
			{ 6, 48, 21, 23, 19 }, { 6, 72, 0, 23, 10 }, { 6, 72, 15, 23, 9 }, { 6, 72, 26, 23, 14 },
			{ 6, 96, 15, 23, 23 },

			{ 4, 29, 0, 11, 18 }, { 4, 15, 0, 14, 18 }, { 4, 40, 0, 11, 18 }, { 4, 51, 0, 13, 18 },
			{ 4, 0, 0, 15, 15 },
			{ 4, 29, 18, 11, 18 }, { 4, 15, 18, 14, 18 }, { 4, 0, 17, 15, 15 },
			{ 4, 29, 36, 11, 18 }, { 4, 15, 36, 14, 18 }, { 4, 0, 36, 15, 15 },
			{ 4, 40, 18, 11, 18 }, { 4, 40, 36, 11, 18 }, { 4, 51, 18, 13, 18 }, { 4, 51, 36, 13, 18 },

			// 数字 0-9
			{ 3, 0, 58, 7, 10 },
			{ 3, 7, 58, 5, 10 }, { 3, 13, 58, 7, 10 }, { 3, 20, 58, 7, 10 }, { 3, 27, 58, 7, 10 },
			{ 3, 34, 58, 7, 10 }, { 3, 41, 58, 7, 10 }, { 3, 48, 58, 7, 10 }, { 3, 55, 58, 7, 10 },
			{ 3, 62, 58, 7, 10 },

			{ 5, 0, 0, 17, 10 },
			{ 5, 0, 10, 17, 10 }, { 5, 0, 20, 17, 10 }, { 5, 0, 30, 17, 10 }, };

	// --- 动画分镜表 ---
	// 结构: layout[资源组][动画ID][帧ID] = { 引用ID, 偏移X, 偏移Y, ... }
	/** Sprite id, x, y */
	private int layouts[][][][] = {
			// 背景与面板
			{
					{ { 0, 0, 0 }, { 1, 0, 0 } },

					{ { 2, 0, 0, 3, 68, 0, 4, -68, 0 } },
					{ { 5, 0, 0, 3, 68, 0, 4, -68, 0 } },

					{ { 6, 0, 0 } },

					// HUD 标签
					{ { 7, 18, 5 }, { 8, 14, 5 } },

					{ { 9, 0, 0 } } },

			// 目标物
			{
					{ { 10, 0, 0, 11, 0, 30, 12, 0, 33 } },

					// 命中动画
					{ { 10, 0, 0, 11, 0, 28, 13, 0, 22, 12, 0, 31 },
						{ 10, 0, -1, 14, 0, 26, 13, 0, 32, 15, 0, 29 },
						{ 10, 0, 0, 16, 0, 24, 13, 0, 52, 17, 0, 26 },
						{ 10, 0, -1, 16, 0, 23, 13, 0, 56, 18, 0, 25 },
						{ 10, 0, 0, 19, 0, 30 } } },

			// 车道 1-3 的标记
			{
					{ { 20, -7, 0, 21, 5, 0 } },
					{ { 22, -7, 0, 21, 6, 0 } },
					{ { 23, -7, 0, 21, 5, 0 } },

					// 车道 1 命中动画
					{ { 20, -7, 0, 21, 5, 0, 24, -20, 0 },
						{ 20, -7, 0, 21, 5, 0, 24, -20, 0 },
						{ 25, -7, 0, 26, 5, 0, 27, -20, 0 },
						{ 25, -7, 0, 26, 5, 0, 27, -20, 0 },
						{ 28, -7, 0, 29, 5, 0, 30, -20, 0 },
						{ 28, -7, 0, 29, 5, 0, 30, -20, 0 },
						{ 20, -7, 0, 21, 5, 0, 24, -20, 0 },
						{ 20, -7, 0, 21, 5, 0, 24, -20, 0 },
						{ 25, -7, 0, 26, 5, 0, 27, -20, 0 },
						{ 25, -7, 0, 26, 5, 0, 27, -20, 0 },
						{ 28, -7, 0, 29, 5, 0, 30, -20, 0 },
						{ 28, -7, 0, 29, 5, 0, 30, -20, 0 } },

					// 车道 2 命中动画
					{ { 22, -7, 0, 21, 6, 0, 24, -20, 0 },
						{ 22, -7, 0, 21, 6, 0, 24, -20, 0 },
						{ 31, -7, 0, 26, 6, 0, 27, -20, 0 },
						{ 31, -7, 0, 26, 6, 0, 27, -20, 0 },
						{ 32, -7, 0, 29, 6, 0, 30, -20, 0 },
						{ 32, -7, 0, 29, 6, 0, 30, -20, 0 },
						{ 22, -7, 0, 21, 6, 0, 24, -20, 0 },
						{ 22, -7, 0, 21, 6, 0, 24, -20, 0 },
						{ 31, -7, 0, 26, 6, 0, 27, -20, 0 },
						{ 31, -7, 0, 26, 6, 0, 27, -20, 0 },
						{ 32, -7, 0, 29, 6, 0, 30, -20, 0 },
						{ 32, -7, 0, 29, 6, 0, 30, -20, 0 } },

					// 车道 3 命中动画
					{ { 23, -7, 0, 21, 5, 0, 24, -20, 0 },
						{ 23, -7, 0, 21, 5, 0, 24, -20, 0 },
						{ 33, -7, 0, 26, 5, 0, 27, -20, 0 },
						{ 33, -7, 0, 26, 5, 0, 27, -20, 0 },
						{ 34, -7, 0, 29, 5, 0, 30, -20, 0 },
						{ 34, -7, 0, 29, 5, 0, 30, -20, 0 },
						{ 23, -7, 0, 21, 5, 0, 24, -20, 0 },
						{ 23, -7, 0, 21, 5, 0, 24, -20, 0 },
						{ 33, -7, 0, 26, 5, 0, 27, -20, 0 },
						{ 33, -7, 0, 26, 5, 0, 27, -20, 0 },
						{ 34, -7, 0, 29, 5, 0, 30, -20, 0 },
						{ 34, -7, 0, 29, 5, 0, 30, -20, 0 } } },

			// Misc
			{
					// 数字 0-9
					{ { 35, 3, 5 }, { 36, 2, 5 }, { 37, 3, 5 }, { 38, 3, 5 }, { 39, 3, 5 }, { 40, 3, 5 }, { 41, 3, 5 },
						{ 42, 3, 5 }, { 43, 3, 5 }, { 44, 3, 5 } },

					// 第一阶段命中动画
					{ { 45, -1, 0 },
						{ 46, 9, -5 },
						{ 47, 19, -10 },
						{ 48, 29, -15 } } } };

	// --- 构造函数 ---
	/**
	 * 构造函数
	 * 
	 * @param game 游戏主体引用
	 */
	public GameScreen(GameCanvas game) {
		canvas = game; // 引用传递

		// 暂停重置
		paused = false;

		counter = 0;
		totalScore = 0; // 新游戏开启重置分数

		// Starts at -1 because the first stepLoad increments it to level 0.
		GameConfig.levelIndex = -1;
		if (playerSprite == null)
			playerSprite = new AnimatedSprite(); // 精灵初始化

		// Images must be loaded before any frame outside states 0 and 8 is drawn, since every
		// other state draws through drawSprites.
		loadImages();
		load("/music.mid");

		// State 0 with counter 0 makes the first updates run stepLoad from its first step.
		state = 0; // 执行加载步骤
	}

	// --- 私有方法实现 ---

	/** 加载所有图片素材 */
	private void loadImages() {
		// Slot numbers here are the image indices in the first column of spriteTable.
		images = new Image[9]; // 分配数组空间
		try {
			images[0] = Image.createImage("/back.png");
			images[1] = Image.createImage("/upback.png");
			images[2] = Image.createImage("/ban.png");
			images[3] = Image.createImage("/other.png");
			images[4] = Image.createImage("/bnum.png");
			images[5] = Image.createImage("/num.png");
			images[6] = Image.createImage("/kuang.png");

			images[7] = Image.createImage("/ball.png");
			images[8] = Image.createImage("/point.png");
		} catch (Exception e) {
			// Logging is the only handling; slots from the failing load onward stay null.
			GameConfig.logError(e);
		}
	}

	/** 主渲染入口 */
	public final void render(Graphics g) {

		// 清空背景以防残影
		g.setColor(0x00000000);
		// Clears the screen first because the loading states draw only text.
		g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);

		// 分页面显示
		if (paused) {
			// The pause menu replaces the whole frame; the game beneath is not drawn.
			renderMenu(g);
			return;
		}

		// 状态机分发渲染
		switch (state) {
		case 0: // Loading 页
			g.setColor(0x00FFFFFF);
			g.setFont(GameConfig.font);
			g.drawString("loading", GameConfig.centerX, GameConfig.centerY, Graphics.TOP | Graphics.HCENTER);
			break;
		// State 8 shows the same loading text while resources are released over ten updates.
		case 8: // Loading 页
			g.setColor(0x00FFFFFF);
			g.setFont(GameConfig.font);
			g.drawString("loading", GameConfig.centerX, GameConfig.centerY, Graphics.TOP | Graphics.HCENTER);
			break;
		// Intro order: lower background, HUD, player, target, upper background layer, and then the
		// level number as a digit from layouts[3][0] at levelIndex + 1, so level 0 shows 1.
		case 1: // 开场
			// 背景起点
			drawSprites(g, 0, 0, 0, GameConfig.centerX, GameConfig.centerY);
			// HUD 层
			renderHud(g);
			// 主角动画帧
			playerSprite.paint(g);
			// 目标动画帧
			drawSprites(g, 1, lane1Active, lane1Frame, lane1X, 45);
			// 上面背景层
			drawSprites(g, 0, 1, 0, GameConfig.centerX, GameConfig.centerY);

			// 关卡编号
			drawSprites(g, 3, 0, GameConfig.levelIndex + 1, GameConfig.centerX - 3, GameConfig.centerY + 12);
			break;
		case 2: // 第一阶段
			renderStart(g);
			break;
		case 5: // 第二阶段

			renderGame(g);
			break;
		// Second-phase background with the ready panel layouts[0][2] on top; no targets are drawn
		// during the pause.
		case 6: // 第二阶段准备
			drawSprites(g, 0, 0, 1, GameConfig.centerX, GameConfig.centerY);
			renderHud(g);
			playerSprite.paint(g);
			drawSprites(g, 0, 2, 0, GameConfig.centerX, GameConfig.centerY);
			break;
		case 4: // 结算面板

			renderTally(g);

			break;
		case 7: // 排行榜
			// 背景起点
			drawSprites(g, 0, 0, 0, GameConfig.centerX, GameConfig.centerY);

			g.setColor(0x00FFFFFF);
			g.setFont(GameConfig.font);
			// Ranks go at a quarter of the width and scores at three quarters, in 18-pixel rows
			// from y 40.
			for (int i = 0; i < GameConfig.highScores.length; i++) {
				g.drawString(new StringBuffer(labelPrefix).append(String.valueOf(i + 1)).toString(), (GameConfig.centerX >> 1), 40 + 18 * i, Graphics.TOP | Graphics.HCENTER);
				g.drawString(String.valueOf(GameConfig.highScores[i]), GameConfig.centerX + (GameConfig.centerX >> 1), 40 + 18 * i, Graphics.TOP | Graphics.HCENTER);
			}

			g.drawString(scoreLabel, GameConfig.centerX, GameConfig.screenHeight - 50, Graphics.TOP | Graphics.HCENTER);

			// The final score is three zero-padded digits 8 pixels apart at centerX - 12, - 4 and
			// + 4. For example 257 draws 2, 5, 7 and 42 draws 0, 4, 2; a negative score shows 000,
			// and 1000 or more draws no digits.
			drawY = GameConfig.screenHeight - 30;

			if (totalScore < 0) {
				drawX = GameConfig.centerX - 12;
				drawSprites(g, 3, 0, 0, drawX, drawY);
				drawX = GameConfig.centerX - 4;
				drawSprites(g, 3, 0, 0, drawX, drawY);
				drawX = GameConfig.centerX + 4;
				drawSprites(g, 3, 0, 0, drawX, drawY);
			} else if (totalScore < 10 && totalScore >= 0) {
				drawX = GameConfig.centerX - 12;
				drawSprites(g, 3, 0, 0, drawX, drawY);
				drawX = GameConfig.centerX - 4;
				drawSprites(g, 3, 0, 0, drawX, drawY);
				drawX = GameConfig.centerX + 4;
				drawSprites(g, 3, 0, totalScore, drawX, drawY);

			} else if (totalScore < 100 && totalScore >= 10) {
				drawX = GameConfig.centerX - 12;
				drawSprites(g, 3, 0, 0, drawX, drawY);
				drawX = GameConfig.centerX - 4;
				drawSprites(g, 3, 0, totalScore / 10, drawX, drawY);
				drawX = GameConfig.centerX + 4;
				drawSprites(g, 3, 0, totalScore % 10, drawX, drawY);

			} else if (totalScore < 1000 && totalScore >= 100) {
				drawX = GameConfig.centerX - 12;
				drawSprites(g, 3, 0, totalScore / 100, drawX, drawY);
				drawX = GameConfig.centerX - 4;
				drawSprites(g, 3, 0, (totalScore % 100) / 10, drawX, drawY);
				drawX = GameConfig.centerX + 4;
				drawSprites(g, 3, 0, totalScore % 10, drawX, drawY);

			}
			break;
		case 9: // 未过关
			// Failure panel drawn over the first-phase background; any key moves on to state 8.
			drawSprites(g, 0, 0, 0, GameConfig.centerX, GameConfig.centerY);
			drawSprites(g, 0, 3, 0, GameConfig.centerX, GameConfig.centerY);
			break;

		}

	}

	/**
	 * 渲染第二阶段场景
	 * 
	 * @param g 游戏主体引用
	 */
	private void renderGame(Graphics g) {

		// 背景起点
		drawSprites(g, 0, 0, 1, GameConfig.centerX, GameConfig.centerY);

		// A lane is drawn only within 35 pixels of the screen on either side, the same margin at
		// which lanes wrap in moveTargets; the hit animation is then drawn at the hit lane's x.
		if (((lane1X - 35) < GameConfig.screenWidth) && ((lane1X + 35) > 0)) {
			// 动画起点
			drawSprites(g, 1, lane1Active, lane1Frame, lane1X, 45);
			// 车道标记
			drawSprites(g, 2, 0, 0, lane1X, 45);
		}

		if (((lane2X - 35) < GameConfig.screenWidth) && ((lane2X + 35) > 0)) {
			// 动画起点

			drawSprites(g, 1, lane2Active, lane2Frame, lane2X, 45);

			// 车道标记
			drawSprites(g, 2, 1, 0, lane2X, 45);
		}

		if (((lane3X - 35) < GameConfig.screenWidth) && ((lane3X + 35) > 0)) {
			// 动画起点
			drawSprites(g, 1, lane3Active, lane3Frame, lane3X, 45);
			// 车道标记
			drawSprites(g, 2, 2, 0, lane3X, 45);
		}

		// 命中动画
		if (hitActive) {
			// lane index + 2
			if (hitLane == 1)
				drawSprites(g, 2, hitLane + 2, hitFrame, lane1X, 45);
			else if (hitLane == 2)
				drawSprites(g, 2, hitLane + 2, hitFrame, lane2X, 45);
			else if (hitLane == 3)
				drawSprites(g, 2, hitLane + 2, hitFrame, lane3X, 45);
		}

		// 主角
		playerSprite.paint(g);

		// HUD 层
		renderHud(g);
	}

	/**
	 * 渲染第一阶段场景
	 * 
	 * @param g 游戏主体引用
	 */
	private void renderStart(Graphics g) {

		// 背景起点
		drawSprites(g, 0, 0, 0, GameConfig.centerX, GameConfig.centerY);

		// The target is drawn before the player so the player overlaps it, and the hit effect from
		// layouts[3][1] goes on top, anchored to the target.
		drawSprites(g, 1, lane1Active, lane1Frame, lane1X, 45);

		// 主角
		playerSprite.paint(g);

		// 命中动画
		if (hitActive) {

			drawSprites(g, 3, 1, hitFrame, lane1X, 45);
		}

		// HUD 层
		renderHud(g);
	}

	/**
	 * 渲染 HUD 层（顶部得分与时间）
	 * 
	 * @param g 游戏主体引用
	 */
	private void renderHud(Graphics g) {

		// Score label at the top left, then the round score unpadded from x 40 in 8-pixel steps,
		// so 125 draws 1, 2, 5 at 40, 48, 56; a negative score shows one 0, and 1000 or more shows
		// nothing.
		drawX = 0;
		drawY = 1;

		// 分数标签
		drawSprites(g, 0, 4, 0, drawX, drawY);
		drawX += 40;

		if (roundScore < 0) {

			drawSprites(g, 3, 0, 0, drawX, drawY);

		} else if (roundScore < 10 && roundScore >= 0) {

			drawSprites(g, 3, 0, roundScore, drawX, drawY);

		} else if (roundScore >= 10 && roundScore < 100) {

			drawSprites(g, 3, 0, roundScore / 10, drawX, drawY);
			drawX += 8;
			drawSprites(g, 3, 0, roundScore % 10, drawX, drawY);

		} else if (roundScore >= 100 && roundScore < 1000) {
			drawSprites(g, 3, 0, roundScore / 100, drawX, drawY);
			drawX += 8;
			drawSprites(g, 3, 0, (roundScore % 100) / 10, drawX, drawY);
			drawX += 8;
			drawSprites(g, 3, 0, roundScore % 10, drawX, drawY);
		}

		// 时间标签
		drawSprites(g, 0, 4, 1, GameConfig.centerX, drawY);
		// Time is always two digits from centerX + 30: 7 draws 0 and 7, and anything below 0 or
		// above 99 draws 00.
		drawX = GameConfig.centerX + 30;

		if (timeLeft < 100 && timeLeft >= 10) {
			drawSprites(g, 3, 0, timeLeft / 10, drawX, drawY);
			drawX += 8;
			drawSprites(g, 3, 0, timeLeft % 10, drawX, drawY);
		} else if (timeLeft < 10 && timeLeft >= 0) {
			drawSprites(g, 3, 0, 0, drawX, drawY);
			drawX += 8;
			drawSprites(g, 3, 0, timeLeft, drawX, drawY);
		} else {
			drawSprites(g, 3, 0, 0, drawX, drawY);
			drawX += 8;
			drawSprites(g, 3, 0, 0, drawX, drawY);
		}

	}

	/**
	 * 渲染结算面板
	 * 
	 * @param g 游戏主体引用
	 */
	private void renderTally(Graphics g) {

		// Round score at y 112 and the total, zero-padded to three digits, at y 149; both change
		// on each update while updateTally moves points across.
		drawSprites(g, 0, 5, 0, GameConfig.centerX, GameConfig.centerY);

		drawY = 112;

		if (roundScore < 0) {

			// 0
			drawSprites(g, 3, 0, 0, GameConfig.centerX, drawY);

		} else if (roundScore < 10 && roundScore >= 0) {

			drawSprites(g, 3, 0, roundScore, GameConfig.centerX, drawY);

		} else if (roundScore < 100 && roundScore >= 10) {
			// Two digits sit at centerX - 8 and centerX, and three at centerX - 12, - 4 and + 4,
			// to keep the number near the centre.
			drawX = GameConfig.centerX - 8;
			drawSprites(g, 3, 0, roundScore / 10, drawX, drawY);
			drawX += 8;
			drawSprites(g, 3, 0, roundScore % 10, drawX, drawY);

		} else if (roundScore < 1000 && roundScore >= 100) {
			drawX = GameConfig.centerX - 12;
			drawSprites(g, 3, 0, roundScore / 100, drawX, drawY);
			drawX = GameConfig.centerX - 4;
			drawSprites(g, 3, 0, (roundScore % 100) / 10, drawX, drawY);
			drawX = GameConfig.centerX + 4;
			drawSprites(g, 3, 0, roundScore % 10, drawX, drawY);
		}

		drawY = 149;
		if (totalScore < 0) {
			drawX = GameConfig.centerX - 12;
			drawSprites(g, 3, 0, 0, drawX, drawY);
			drawX = GameConfig.centerX - 4;
			drawSprites(g, 3, 0, 0, drawX, drawY);
			drawX = GameConfig.centerX + 4;
			drawSprites(g, 3, 0, 0, drawX, drawY);

		} else if (totalScore < 10 && totalScore >= 0) {
			drawX = GameConfig.centerX - 12;
			drawSprites(g, 3, 0, 0, drawX, drawY);
			drawX = GameConfig.centerX - 4;
			drawSprites(g, 3, 0, 0, drawX, drawY);
			drawX = GameConfig.centerX + 4;
			drawSprites(g, 3, 0, totalScore, drawX, drawY);

		} else if (totalScore < 100 && totalScore >= 10) {
			drawX = GameConfig.centerX - 12;
			drawSprites(g, 3, 0, 0, drawX, drawY);
			drawX = GameConfig.centerX - 4;
			drawSprites(g, 3, 0, totalScore / 10, drawX, drawY);
			drawX = GameConfig.centerX + 4;
			drawSprites(g, 3, 0, totalScore % 10, drawX, drawY);

		} else if (totalScore < 1000 && totalScore >= 100) {
			drawX = GameConfig.centerX - 12;
			drawSprites(g, 3, 0, totalScore / 100, drawX, drawY);
			drawX = GameConfig.centerX - 4;
			drawSprites(g, 3, 0, (totalScore % 100) / 10, drawX, drawY);
			drawX = GameConfig.centerX + 4;
			drawSprites(g, 3, 0, totalScore % 10, drawX, drawY);
		}
	}

	/** 游戏逻辑更新入口 */
	public final void update(long delta) {

		// 如果暂停
		if (paused) {
			return;
		}

		switch (state) {

		case 0: // Loading => 进入下章
			stepLoad();
			break;
		case 8: // 释放资源并返回菜单
			if (!paused) {
				counter++;

				// 释放精灵与图片
				if (counter == 1) {
					// The first update of state 8 drops the sprite and every image and requests a
					// collection. Updates 2 to 9 only count, and from the tenth on the canvas is
					// asked to return to the menu.
					if (playerSprite != null) {
						playerSprite = null;
					}
					for (int i = 0; i < images.length; i++) {
						images[i] = null;
					}
					images = null;
					System.gc();

				}

				// 所有步骤都完成后，回到主menu
				else if (counter >= 10) {
					canvas.beginReturnToMenu();
				}
			}

			break;
		case 1: // 开场
			updateIntro(delta);
			break;
		case 5: // 第二阶段
			updateRound(delta);
			break;
		case 2: // 第一阶段
			updatePlay(delta);
			break;
		case 6: // 第二阶段准备
			updateReady(delta);
			break;
		case 4: // 结算面板 分数结算
			updateTally();
			break;
		case 7: // 排行榜
			// The high-score table ignores keys until 20 updates have passed; after that counter
			// stays at 20.
			if (counter < 20) {

				// 保持一定时间停顿
				counter++;
			}

			break;

		}
	}

	/**
	 * Second phase: counts down in whole seconds and runs hits and lane movement on every update.
	 * On time-out it adds the round to the total and reloads through state 0, which moves to the
	 * next level.
	 */
	private void updateRound(long elapsed) {
		// 每秒减的
		tick = (elapsed + secondTimer) / 1000;
		// Keeps the remainder: secondTimer 700 plus elapsed 450 gives tick 1 and a new secondTimer
		// of 700 + 450 - 1000 = 150. timeLeft drops at most once per call, whatever the value of
		// tick.
		secondTimer += (elapsed - tick * 1000);
		if (tick > 0) {
			timeLeft--;
		}

		moveTargets(elapsed);
		// 更新主角
		playerSprite.update(elapsed);

		if (timeLeft < 0) {
			// 记录分数
			totalScore += roundScore;
			roundScore = 0;

			// 加载下一关
			counter = 0;
			state = 0;
		}
	}

	/**
	 * 移动物件
	 * 
	 * @param elapsed 计时器
	 */
	private void moveTargets(long elapsed) {

		// Hit tests run in lane order and the first match sets hitActive, which blocks the later
		// tests; so a call scores at most one hit, and none while a hit animation plays.
		if (playerSprite.isActionDone() && ((playerSprite.posX >= lane1X - hitRange) && (playerSprite.posX <= lane1X + hitRange)) && !hitActive) {

			roundScore += 10;

			lane1Active = 1;
			lane1Frame = 0;
			hitLane = 1;

			hitActive = true;
			hitFrame = 0;
		}

		if (playerSprite.isActionDone() && ((playerSprite.posX >= lane2X - hitRange) && (playerSprite.posX <= lane2X + hitRange)) && !hitActive) {

			roundScore += 20;

			lane2Active = 1;
			lane2Frame = 0;
			hitLane = 2;

			hitActive = true;
			hitFrame = 0;
		}

		if (playerSprite.isActionDone() && ((playerSprite.posX >= lane3X - hitRange) && (playerSprite.posX <= lane3X + hitRange)) && !hitActive) {

			roundScore += 30;

			lane3Active = 1;
			lane3Frame = 0;
			hitLane = 3;

			hitActive = true;
			hitFrame = 0;

		}

		// 目标 1 移动
		if (lane1Active == 0) {
			// Lanes move one pixel per call rather than by elapsed time, and every lane stops
			// while any hit animation plays.
			if (!hitActive) {
				if (lane1X + 35 > 0) {
					// 物品移动
					lane1X--;
				} else {
					// Once the target's right edge passes the left of the screen (x + 35 <= 0), it
					// wraps to 35 pixels beyond the right edge.
					lane1X = GameConfig.screenWidth + 35;
				}
			}

		} else {

			// A hit lane plays the five frames of layouts[1][1], one per call, then resumes moving
			// from where it stopped.
			if (lane1Frame < layouts[1][1].length - 1) {
				lane1Frame++;
			} else {
				lane1Active = 0;
				lane1Frame = 0;
			}
		}

		// 目标 2 移动
		if (lane2Active == 0) {
			if (!hitActive) {
				if (lane2X + 35 > 0) {
					lane2X--;
				} else {
					lane2X = GameConfig.screenWidth + 35;
				}
			}
		} else {

			if (lane2Frame < layouts[1][1].length - 1) {
				lane2Frame++;
			} else {
				lane2Active = 0;
				lane2Frame = 0;
			}
		}

		// 目标 3 移动
		if (lane3Active == 0) {
			if (!hitActive) {
				if (lane3X + 35 > 0) {
					lane3X--;
				} else {
					lane3X = GameConfig.screenWidth + 35;
				}
			}
		} else {

			if (lane3Frame < layouts[1][1].length - 1) {
				lane3Frame++;
			} else {
				lane3Active = 0;
				lane3Frame = 0;
			}
		}

		// 命中动画
		if (hitActive) {
			// hitFrame runs 0 to 11, matching the 12 frames of each lane hit action, one frame per
			// call.
			if (hitFrame < 11) {
				hitFrame++;
			} else {
				hitFrame = 0;
				hitActive = false;
			}
		}
	}

	/** 加载逻辑 步 */
	public final void stepLoad() {
		// Spreads a level start over seven calls: step 1 advances the level, step 2 resets the
		// round and the first-phase target, and step 3 resets the player. Steps 4 to 6 only pass,
		// and step 7 applies the sound setting and picks the next state.
		counter++;
		if (counter == 1) {
			GameConfig.levelIndex++;
			System.gc();

		} else if (counter == 2) {
			// 数据重置
			roundScore = 0;
			timeLeft = maxTime;
			hitActive = false;

			// For example level 4 gives 4 / 2 + 1 = 3 pixels per step.
			moveStep = GameConfig.levelIndex / 2 + 1;

			lane1Active = 0;
			lane1Frame = 0;
			lane1X = GameConfig.centerX;

		} else if (counter == 3) {
			playerSprite.reset();

		} else if (counter == 7) {
			// 步数重置
			counter = 0;

			// 是否音乐开启
			if (GameConfig.soundOn)
				play();
			else
				stopPlayback();

			// 未超过最后一关时
			if (GameConfig.levelIndex <= 5) {

				// 开场
				state = 1;

			}

			// 全部关卡完成: 保存分数并显示排行榜
			else {

				// A levelIndex past 5 means all six entries of levelLimits have been played, so
				// the scores are stored and the table is shown in state 7.
				saveScore();
				totalScore += roundScore;

				state = 7;

			}
		}
	}

	/** 开场逻辑 */
	private void updateIntro(long elapsed) {
		// The intro lasts one 2000 ms period, with introTimer carrying any leftover as secondTimer
		// does.
		tick = (elapsed + introTimer) / 2000;
		introTimer += (elapsed - tick * 2000);
		if (tick > 0) {
			// 进入第一阶段
			state = 2;
		}
	}

	/** 第二阶段准备逻辑 */
	private void updateReady(long elapsed) {
		// The ready pause lasts one 2000 ms period before the second phase starts.
		tick = (elapsed + readyTimer) / 2000;
		readyTimer += (elapsed - tick * 2000);

		if (tick > 0) {
			// 进入第二阶段
			state = 5;
		}
	}

	/** 第一阶段逻辑 */
	private void updatePlay(long elapsed) {
		// 每秒减的
		tick = (elapsed + secondTimer) / 1000;
		secondTimer += (elapsed - tick * 1000);
		if (tick > 0) {
			timeLeft--;
		}

		// 命中判定
		if (isPlayerAtTarget() && !hitActive) {

			// The hit test runs before the target moves and the player updates, so it uses the
			// positions from the last update. A hit is worth 2 points and starts both the
			// layouts[3][1] effect and the target's five-frame hit action, which pauses its
			// bounce.
			hitActive = true;
			hitFrame = 0;

			roundScore += 2;

			lane1Active = 1;
			lane1Frame = 0;

		}

		// 移动
		bounceTarget(elapsed);

		// 主角移动
		playerSprite.update(elapsed);

		// 命中动画
		updateHit(elapsed);

		if (timeLeft < 0) {

			// 达到本关分数线则进入结算
			if (roundScore >= levelLimits[GameConfig.levelIndex]) {
				state = 4;
				counter = 0;

			} else {
				// 记录分数
				totalScore += roundScore;
				roundScore = 0;

				saveScore();
				// 未过关
				state = 9;

			}
		}
	}

	/** 判定主角是否在目标 1 的范围内 */
	private boolean isPlayerAtTarget() {
		// The same test moveTargets applies to lane 1: isActionDone must be true and posX within
		// hitRange of lane1X.
		return (playerSprite.isActionDone() && ((playerSprite.posX >= lane1X - hitRange) && (playerSprite.posX <= lane1X + hitRange)));
	}

	/** 命中动画播放逻辑 */
	private void updateHit(long elapsed) {
		if (hitActive) {
			// One effect frame per 60 ms; with four frames in layouts[3][1] the effect lasts about
			// 240 ms before hitActive clears.
			tick = (elapsed + animTimer) / 60;
			animTimer += (elapsed - tick * 60);
			if (tick > 0) {

				if (hitFrame < layouts[3][1].length - 1) {
					hitFrame++;
				} else {

					hitFrame = 0;

					hitActive = false;
				}
			}
		}
	}

	/** 目标 1 往返移动逻辑 */
	private void bounceTarget(long elapsed) {
		// Target 1 steps every 20 ms by moveStep pixels and bounces between 35 and screenWidth - 35.
		tick = (elapsed + moveTimer) / 20;
		// One step is taken per call even when tick exceeds 1. The target turns on the call that
		// finds it at or past a limit, so with moveStep 3 it can pass a limit by up to 2 pixels.
		moveTimer += (elapsed - tick * 20);
		if (tick > 0) {
			if (lane1Active == 0) {

				// 向右
				if (movingRight) {

					if (lane1X < GameConfig.screenWidth - 35) {
						lane1X += moveStep;

					} else {
						movingRight = false;

					}
				} else {

					if (lane1X > 35) {

						lane1X -= moveStep;
					} else {
						movingRight = true;

					}
				}
			} else if (lane1Active == 1) {
				// 命中动画
				if (lane1Frame < layouts[1][1].length - 1) {
					// While hit, the target moves one of its five hit frames per 20 ms step, about
					// 100 ms in all, then resumes bouncing in the same direction.
					lane1Frame++;
					return;
				} else {
					lane1Frame = 0;
					lane1Active = 0;
				}
			}
		}
	}

	/** 结算面板: 把单局分数逐点转入累计分数 */
	private void updateTally() {

		// 片段之间停留
		if (counter < 100) {
			// Waits 100 updates before moving any points, then moves one point per update, so a
			// round of 12 is empty 12 updates later and the confirm key is accepted.
			counter++;
			return;
		} else {
			if (roundScore > 0) {
				roundScore--;
				totalScore++;
			}
		}
	}

	/**
	 * 按键响应
	 * 
	 * @param key 按下的按键码
	 */
	public final void onKey(int key) {

		// 暂停菜单中
		if (paused) {
			onMenuKey(key);
			return;
		}

		switch (state) {

		case 0: // Loading 步 防异常
			break;
		case 2: // 第一阶段

			switch (key) {

			// Only the first phase opens the pause menu, on key code 7.
			case 7:
				// 打开菜单栏
				openMenu();

				break;
			case 3:
			case Canvas.KEY_NUM4:
				// 左移
				playerSprite.startMoveLeft();

				break;
			case 4:
			case Canvas.KEY_NUM6:
				// 右移
				playerSprite.startMoveRight();

				break;
			case Canvas.KEY_NUM5:
			case 5:
				// 攻击
				playerSprite.startAttack();

				break;
			}

			break;

		case 4:
			switch (key) {
			case Canvas.KEY_NUM5:
			case 5:
				// Confirm works only once the tally has emptied roundScore. It then lines the
				// lanes up off the right edge 71 pixels apart (211, 282 and 353 for a screen 176
				// wide), sets the second-phase time and goes to the ready pause.
				if (roundScore <= 0) {

					lane1Active = 0;
					lane1Frame = 0;
					this.movingRight = false;
					lane1X = GameConfig.screenWidth + 35;

					lane2Active = 0;
					lane2Frame = 0;
					lane2X = lane1X + 71;

					lane3Active = 0;
					lane3Frame = 0;
					lane3X = lane2X + 71;

					// 重设时间
					timeLeft = secondPhaseTime;

					playerSprite.reset();

					// 进入第二阶段准备
					state = 6;
				}

				break;
			}

			break;
		case 5: // 第二阶段

			switch (key) {

			case 3:
			case Canvas.KEY_NUM4:
				// 左移
				playerSprite.startMoveLeft();

				break;
			case 4:
			case Canvas.KEY_NUM6:
				// 右移
				playerSprite.startMoveRight();

				break;
			case Canvas.KEY_NUM5:
			case 5:
				// 攻击
				playerSprite.startAttack();

				break;
			}

			break;
		case 7:
			// Once counter reaches 20, any key starts the release in state 8.
			if (counter >= 20) {
				// 取消暂停
				paused = false;

				counter = 0;
				// 下个步骤
				state = 8;
			}

			break;

		case 9: // 未过关
			// 不管按啥都直接下页

			// 下个步骤
			state = 8;
			counter = 0;

			break;

		}
	}

	private void saveScore() {

		// 如果有大于第五名的分数
		int usedScore = totalScore;

		// Insertion carries the displaced value down the table: with [50,40,30,20,10] and 35, slot
		// 2 takes 35 and carries 30, slot 3 takes 30 and carries 20, and slot 4 takes 20, giving
		// [50,40,35,30,20]. The table needs at least five entries.
		if (usedScore > GameConfig.highScores[4]) {
			// 插入排列
			for (int i = 0; i < 5; i++) {
				if (usedScore > GameConfig.highScores[i]) {

					// 把原有高分推下去
					int pushedDown = GameConfig.highScores[i];
					// 当前更高分上位
					GameConfig.highScores[i] = usedScore;

					usedScore = pushedDown;
				}
			}
			// 开启
			RecordStoreUtil.openStore(GameConfig.recordStoreName, true);
			// The whole table goes to record 1, with the store opened before and closed after each
			// save.
			RecordStoreUtil.writeInts(1, GameConfig.highScores);
			RecordStoreUtil.closeStore();

		}

	}

	/**
	 * 按键释放
	 * 
	 * @param kcode 按键码
	 */
	public final void onKeyReleased(int kcode) {

		if (paused) {
			return;
		}

		switch (state) {
		case 2:

			// Releasing a left or right key calls land on the sprite in either phase; other keys
			// are ignored.
			if (kcode == 3 || kcode == Canvas.KEY_NUM4) {

				playerSprite.land();

			} else if (kcode == 4 || kcode == Canvas.KEY_NUM6) {
				playerSprite.land();

			}

			break;
		case 5:

			if (kcode == 3 || kcode == Canvas.KEY_NUM4) {

				playerSprite.land();

			} else if (kcode == 4 || kcode == Canvas.KEY_NUM6) {
				playerSprite.land();

			}

			break;

		}

	}

	/** 打开游戏内菜单 */
	public final void openMenu() {
		// 清零
		menuIndex = 0;
		// Each opening starts at Continue.
		menuMode = 0;

		// The current sound setting is saved, and sound is forced off while paused. closeMenu
		// or the return to the menu restores it.
		musicWasOn = GameConfig.soundOn;
		GameConfig.soundOn = false;
		// 关掉音乐
		stopPlayback();

		paused = true;
	}

	/** 渲染菜单界面 */
	private void renderMenu(Graphics g) {

		if (menuMode == 0) {

			// 背景起点
			drawSprites(g, 0, 0, 0, GameConfig.centerX, GameConfig.centerY);

			// Draws only the selected entry, in black over the first-phase background, 25 pixels
			// above the bottom edge.
			g.setColor(0x00000000);
			g.setFont(GameConfig.font);

			// 继续游戏
			if (menuIndex == 0) {
				g.drawString(menuItems[menuIndex], GameConfig.centerX, GameConfig.screenHeight - 25, Graphics.TOP | Graphics.HCENTER);
			}
			// 音乐状态
			else if (menuIndex == 1) {
				if (musicWasOn)
					g.drawString(menuItems[menuIndex], GameConfig.centerX, GameConfig.screenHeight - 25, Graphics.TOP | Graphics.HCENTER);
				else
					g.drawString(menuItems[3], GameConfig.centerX, GameConfig.screenHeight - 25, Graphics.TOP | Graphics.HCENTER);
			}
			// 回主菜单
			else if (menuIndex == 2) {
				g.drawString(menuItems[menuIndex], GameConfig.centerX, GameConfig.screenHeight - 25, Graphics.TOP | Graphics.HCENTER);
			}

		}

	}

	/** 处理菜单按键输入 */
	private void onMenuKey(int keyCode) {

		if (menuMode == 0) {
			if (keyCode == 7) {
				closeMenu();
				return;
			}

			if (keyCode == 3 || keyCode == Canvas.KEY_NUM2) {

				// Up and down wrap: moving up from 0 goes to 2, and moving down from 2 goes to 0.
				menuIndex = (menuIndex > 0) ? menuIndex - 1 : 2;

			} else if (keyCode == 4 || keyCode == Canvas.KEY_NUM8) {
				menuIndex = (menuIndex < 2) ? menuIndex + 1 : 0;

			} else if (keyCode == 6 || keyCode == 5) {

				if (menuIndex == 0) {
					closeMenu();

				}
				// 音乐状态
				else if (menuIndex == 1) {
					// Toggling changes only musicWasOn; the real sound state changes when the menu
					// closes or on leaving to the menu.
					musicWasOn = !musicWasOn;

				} else if (menuIndex == 2) {
					// 取消暂停
					paused = false;
					// Leaving restores the sound flag without starting playback, then begins the
					// release in state 8.
					GameConfig.soundOn = musicWasOn;

					counter = 0;
					// 下个步骤
					state = 8;
				}

			}
		}
	}

	/** 关闭菜单并恢复游戏 */
	public final void closeMenu() {
		// Restores the saved choice and starts or stops the music to match it.
		GameConfig.soundOn = musicWasOn;
		// Audio On
		if (GameConfig.soundOn) {
			play();
		}
		// Audio Off
		else {
			stopPlayback();
		}

		System.gc();

		// 取消暂停
		paused = false;
	}

	/**
	 * 核心绘图方法
	 * 
	 * @param g            图形上下文
	 * @param resourceIdx  资源类别索引
	 * @param actionIdx    动作索引
	 * @param frameIdx     帧索引
	 * @param screenX      屏幕X
	 * @param screenY      屏幕Y
	 */
	private void drawSprites(Graphics g, int resourceIdx, int actionIdx, int frameIdx, int screenX, int screenY) {
		// 每个图块占 3 个元素
		int partsCount = layouts[resourceIdx][actionIdx][frameIdx].length / 3;

		// Each frame is a flat list of triples (spriteTable row, x offset, y offset), so a 9-entry
		// frame draws three parts; layouts[0][1][0] draws rows 2, 3 and 4 at x, x + 68 and x - 68.
		for (int i = 0; i < partsCount; i++) {
			int spriteID = layouts[resourceIdx][actionIdx][frameIdx][i * 3];

			int imgIdx = spriteTable[spriteID][0];


			int drawX = screenX + layouts[resourceIdx][actionIdx][frameIdx][i * 3 + 1];
			int drawY = screenY + layouts[resourceIdx][actionIdx][frameIdx][i * 3 + 2];

			// Five-entry rows go to GameConfig.drawSprite with the region's width, height and
			// source u, v, and every row in spriteTable has five entries; a sixth entry would
			// choose a transform drawn centred with drawRegion.
			if (spriteTable[spriteID].length == 5) {
				// 绘制普通图块
				GameConfig.drawSprite(g, GameConfig.screenWidth, GameConfig.screenHeight, images[imgIdx], drawX, drawY, spriteTable[spriteID][3], spriteTable[spriteID][4], spriteTable[spriteID][1], spriteTable[spriteID][2], 1);

			} else if (spriteTable[spriteID].length == 6) {
				// 绘制可变换(翻转/旋转)的图块
				if (spriteTable[spriteID][5] == 1) {
					g.drawRegion(images[imgIdx], spriteTable[spriteID][1], spriteTable[spriteID][2], spriteTable[spriteID][3], spriteTable[spriteID][4], Sprite.TRANS_ROT270, drawX, drawY, Graphics.HCENTER | Graphics.VCENTER);
				} else if (spriteTable[spriteID][5] == 2) {
					g.drawRegion(images[imgIdx], spriteTable[spriteID][1], spriteTable[spriteID][2], spriteTable[spriteID][3], spriteTable[spriteID][4], Sprite.TRANS_ROT180, drawX, drawY, Graphics.HCENTER | Graphics.VCENTER);
				} else if (spriteTable[spriteID][5] == 3) {
					g.drawRegion(images[imgIdx], spriteTable[spriteID][1], spriteTable[spriteID][2], spriteTable[spriteID][3], spriteTable[spriteID][4], Sprite.TRANS_ROT90, drawX, drawY, Graphics.HCENTER | Graphics.VCENTER);
				} else if (spriteTable[spriteID][5] == 4) {
					g.drawRegion(images[imgIdx], spriteTable[spriteID][1], spriteTable[spriteID][2], spriteTable[spriteID][3], spriteTable[spriteID][4], Sprite.TRANS_MIRROR, drawX, drawY, Graphics.HCENTER | Graphics.VCENTER);
				} else if (spriteTable[spriteID][5] == 5) {
					g.drawRegion(images[imgIdx], spriteTable[spriteID][1], spriteTable[spriteID][2], spriteTable[spriteID][3], spriteTable[spriteID][4], Sprite.TRANS_MIRROR_ROT180, drawX, drawY, Graphics.HCENTER | Graphics.VCENTER);
				}
			} else {
				System.out.println("Image id wrong!");
			}
		}

	}
}
