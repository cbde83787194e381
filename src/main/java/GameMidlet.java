/*
 * Entry point: the constructor stores the single instance for GameCanvas to quit through and
 * builds the canvas, whose game thread starts at once. startApp shows the canvas.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet {

	public GameCanvas canvas = null;

	public static GameMidlet	instance	= null;

	public GameMidlet() {		
		instance = this;
		canvas = new GameCanvas();
	}

	public final void destroyApp(boolean unconditional) {		
		Display.getDisplay(this).setCurrent(null);
	}

	public final void pauseApp() {	
	}

	public final void startApp() {		
		Display.getDisplay(this).setCurrent(canvas);
	}
	
	public final void quitApp() {
		destroyApp(true);
		notifyDestroyed();		
	}

}
