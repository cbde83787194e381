/*
 * Runs a MIDP game on one background thread that paints, updates and paces frames about 20 ms
 * apart. canvasState picks the phase: 0 shows the logo, 1 the menu, 3 the running game, while 2
 * and 4 are switches to the game and back to the menu; paint, tick, keyPressed and keyReleased all
 * branch on it to reach MenuScreen or GameScreen. Each switch takes two ticks, counted by
 * loadStep: the first drops the old screen and the second builds the new one. The screens ask for
 * changes through beginLoading, beginReturnToMenu and stopLoop, and the app quits when the loop
 * ends.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {

	// 线程控制

	private boolean		threadRun		= true;

	// 游戏阶段

	private byte		canvasState		= 0;

	/**
	 * Built by createMenu and set to null when a game loads, so it is only used while canvasState
	 * is 1.
	 */
	private MenuScreen	menuScreen		= null;

	/**
	 * Created on the step into the game and set to null on return to the menu, so each game after
	 * a return gets a new GameScreen.
	 */
	private GameScreen	gameScreen		= null;

	// 加载对象和变量

	private Image		logoImage		= null;

	/**
	 * Sub-step of the two-tick switches in states 2 and 4; it only takes the values 0 and 1.
	 */
	private int			loadStep		= 0;

	// 系统运行参数

	private long		lastTick		= 0L;

	/**
	 * Heap in use in KB, sampled at the end of each loop pass; it is only printed.
	 */
	private long		memory			= 0L;


	// ------------------------------------------------------
	// 初始化
	// ------------------------------------------------------
	public GameCanvas() {
		// 全屏模式
		setFullScreenMode(true);

		// 启动 LOGO
		try {
			// Loaded in the constructor so paint can show it before the menu exists; if loading
			// fails it stays null and the logo phase is just a white screen.
			logoImage = Image.createImage("/logo.png");
		} catch (Exception e) {
			GameConfig.logError(e);
		}

		// 启动线程
		threadRun = true;
		// The thread starts from the constructor, and run calls restartGame on that thread, so the
		// two-second logo pause never blocks the constructor.
		startThread();
	}


	// ------------------------------------------------------
	// 游戏开始主程序
	// ------------------------------------------------------
	private void restartGame() {

		// Runs once on the loop thread before the first frame: sizes the screen, shows the logo,
		// loads scores, then opens the menu.
		System.out.println("1111Memory = " + memory);

		loadStep = 0;

		/* 计算背景坐标 */
		GameConfig.computeScreenSize();

		/* canvas state */
		canvasState = 0;

		/* canvas logo */
		repaint();

		/* canvas logo */
		try {
			// The frame loop has not started yet, so this blocking sleep is what keeps the logo on
			// screen for two seconds.
			Thread.sleep(2000L);
		} catch (Exception e) {
			GameConfig.logError(e);
		}

		loadRecords();

		logoImage = null;

		/* logo out */
		lastTick = 0L;

		/* 准备菜单 */
		createMenu();

		// Reclaims the logo image and loading temporaries before the menu starts running.
		System.gc();

		System.out.println("22222Memory = " + memory);

	}


	/**
	 * highScores is filled in place, so its length of five sets how many ints are written or read
	 * as record 1.
	 */
	private void loadRecords() {
		RecordStoreUtil.openStore(GameConfig.recordStoreName, true);

		// 判断是否为第一次打开
		GameConfig.firstRun = RecordStoreUtil.isEmpty();

		RecordStoreUtil.closeStore();

		// On the first run the empty score table is saved as record 1. Later runs read record 1
		// back into highScores.
		if (GameConfig.firstRun) {

			RecordStoreUtil.openStore(GameConfig.recordStoreName, true);

			RecordStoreUtil.writeInts(1, GameConfig.highScores);

			RecordStoreUtil.closeStore();

		} else {

			RecordStoreUtil.openStore(GameConfig.recordStoreName, true);

			RecordStoreUtil.readInts(1, GameConfig.highScores);

			RecordStoreUtil.closeStore();
		}

	}


	// ------------------------------------------------------
	// 绘制游戏画面
	// ------------------------------------------------------
	public final void paint(Graphics g) {
		// Reached through repaint and serviceRepaints in run; states 2 and 4 draw nothing.
		switch (canvasState) {
			case 0: // Logo
				g.setColor(0xffffff);
				g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
				// logoImage is dropped just before the menu is built, so a paint in between skips it.
				if (logoImage != null)
					g.drawImage(logoImage, GameConfig.centerX, GameConfig.centerY, Graphics.HCENTER | Graphics.VCENTER);
				break;
			case 1: // Menu
				// Safe to dereference here because createMenu assigns menuScreen before it sets
				// state 1.
				menuScreen.render(g);
				break;
			case 2: // Loading Game
				break;
			case 3: // Game
				gameScreen.render(g);
				break;
			default:
				break;
		}
	}


	private void tick() {
		// 主循环
		long elapsedMillis = System.currentTimeMillis() - lastTick;
		switch (canvasState) {
			case 1: // Menu Active
				menuScreen.update(elapsedMillis);
				break;
			case 2: // Loading Game
				// Called on two consecutive ticks; the second call moves to state 3.
				switchToGame();
				break;
			case 3: // Game Active
				gameScreen.update(elapsedMillis);
				break;
			case 4: // To Menu
				switchToMenu();
				break;
			default:
				break;
		}

		// Stamped after the update so the next elapsed value covers this pass's sleep and the next
		// paint.
		lastTick = System.currentTimeMillis();

	}


	// ------------------------------------------------------
	// 菜单处理
	// ------------------------------------------------------
	private void createMenu() {
		menuScreen = null;
		// A new MenuScreen starts on its main page with the first item selected, and setting state
		// 1 here is what ends the return-to-menu switch.
		menuScreen = new MenuScreen(this);
		canvasState = 1;

		System.out.println("333Memory = " + memory);
	}


	// ------------------------------------------------------
	// 游戏处理
	// ------------------------------------------------------
	private void switchToGame() {
		// First tick only releases the menu; the game is built on the next tick, once the menu's
		// images can be collected.
		if (loadStep == 0) {

			// 游戏开始前删除菜单
			if (menuScreen != null) {
				menuScreen = null;
			}

			loadStep = 1;

		} else if (loadStep == 1) {

			// 游戏开始前清除内存和准备游戏画面
			System.gc();

			// An existing GameScreen is reused rather than rebuilt.
			if (gameScreen == null) {
				gameScreen = new GameScreen(this);
			}

			loadStep = 0;
			canvasState = 3;
		}
	}


	// ------------------------------------------------------
	// 返回菜单
	// ------------------------------------------------------
	private void switchToMenu() {

		try {

			// Mirrors switchToGame: the first tick drops the game, and the second builds the menu,
			// which also sets state 1.
			if (loadStep == 0) {

				System.gc();

				// remove game screen
				if (gameScreen != null) {
					gameScreen = null;
				}

				loadStep = 1;

			} else if (loadStep == 1) {

				System.gc();

				// refresh menu anyway

				createMenu();

			}
		} catch (Exception e) {
			System.out.println("eeeeee " + e);
			GameConfig.logError(e);
		}

	}


	// ------------------------------------------------------
	// 按键处理
	// ------------------------------------------------------
	public final void keyPressed(int key) {

		// Key codes are translated by KeyMapper before dispatch; presses in states 0, 2 and 4 are
		// dropped.
		int dirKey = KeyMapper.mapKey(key);
		switch (canvasState) {
			case 1: // Menu Active
				menuScreen.handleKey(dirKey);
				break;
			case 2: // Loading Game
				break;
			case 3: // Game Active
				gameScreen.onKey(dirKey);
				break;
			default:
				break;
		}
	}


	// ------------------------------------------------------
	// 按键处理
	// ------------------------------------------------------
	public final void keyReleased(int key) {
		int dirKey = KeyMapper.mapKey(key);
		switch (canvasState) {
			case 3: // Game Active
				// Only the game reacts to releases; the menu acts on presses alone.
				gameScreen.onKeyReleased(dirKey);
				break;
			default:
				break;
		}
	}


	// ------------------------------------------------------
	// 主循环
	// ------------------------------------------------------
	public final void run() {

		restartGame();

		while (threadRun) {

			// 帧刷时间
			long startTime = System.currentTimeMillis() + 20L;

			// 绘制处理
			repaint();

			// Blocks until the paint has run, so each frame is drawn before tick can change state.
			serviceRepaints();

			// 帧处理
			tick();

			// 调整时间
			long currentMillis = System.currentTimeMillis();
			// Frames are spaced at least 20 ms apart: a pass taking 12 ms sleeps 8, and one taking
			// 25 ms does not sleep, so the loop runs at most about 50 passes a second.
			if (currentMillis < startTime) {
				try {
					Thread.sleep(startTime - currentMillis);
				} catch (Exception e) {
					GameConfig.logError(e);
				}
			}
			
			memory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();

			// 以 KB 计
			memory /= 1024L;
		}

		// Reached only after stopLoop clears threadRun, which the menu's exit item triggers.
		GameMidlet.instance.quitApp();
	}


	// ------------------------------------------------------
	// 启动游戏
	// ------------------------------------------------------
	public final void beginLoading() {
		// loadStep is the two-step phase counter for switchToGame and switchToMenu, so
		// it must start at 0.
		loadStep = 0;
		// The switch to state 2 is picked up by the next tick, not run here.
		canvasState = 2;
	}


	// ------------------------------------------------------
	// 回到菜单
	// ------------------------------------------------------
	public final void beginReturnToMenu() {
		loadStep = 0;
		// loadStep is reset for the same reason as in beginLoading.
		canvasState = 4;
	}


	// ------------------------------------------------------
	// 启动线程
	// ------------------------------------------------------
	public final void startThread() {
		// Each call starts another thread running run, including restartGame.
		Thread t = new Thread(this);
		t.start();
	}


	// ------------------------------------------------------
	// 结束游戏
	// ------------------------------------------------------
	public final void stopLoop() {
		// The loop finishes its current pass before checking the flag and exiting.
		threadRun = false;
	}


	public final void hideNotify() {
	}

}
