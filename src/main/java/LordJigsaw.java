/*
 * Entry point: the first startApp builds the GameCanvas, shows it and starts its repaint thread,
 * while pauseApp moves state 8 back to state 4.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class LordJigsaw extends MIDlet {
	private GameCanvas canvas;
	private boolean started;

	public final void startApp() {
		try {
			// The flag stops a resumed app from building a second canvas and thread.
			if (!started) {
				canvas = new GameCanvas(this);
				Display.getDisplay(this).setCurrent(canvas);
				Thread thread = new Thread(canvas);
				thread.start();
				started = true;
			}
		} catch (Exception e) {
		}

	}

	protected final void pauseApp() {
		try {
			if (ScreenState.current == 8) {
				ScreenState.current = 4;
			}
		} catch (Exception e) {
		}
	}

	protected final void destroyApp(boolean unconditional) {

	}
}
