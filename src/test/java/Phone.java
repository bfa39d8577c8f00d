import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.app.Headless;

/**
 * Starts LordJigsaw in the headless MicroEmulator inside the test JVM, on a 240x320 screen, and
 * drives its canvas as a player would: taps through pointerPressed and pointerReleased, keys
 * through keyReleased. What the MIDlet asks of the phone (platformRequest, notifyDestroyed) is
 * noted in calls.
 */
class Phone {
	static final int LEFT_SOFT = -6;
	static final int RIGHT_SOFT = -7;

	final LordJigsaw midlet;
	final GameCanvas canvas;
	/**
	 * A synchronized list, since calls arrive on the MIDlet's threads while the test thread reads
	 * it.
	 */
	final List<String> calls = new Vector<String>();

	Phone(String... options) throws Exception {
		// An earlier Phone in this JVM may still be current; the loop waits for a different
		// MIDlet.
		MIDlet before = MIDletBridge.getCurrentMIDlet();
		// Four fixed arguments, the options, then the class name: no options gives 5 entries.
		String[] args = new String[options.length + 5];
		// Loads the MIDlet by the test's class loader, so the casts below hold and ScreenState is
		// shared.
		args[0] = "--usesystemclassloader";
		args[1] = "--resizableDevice";
		args[2] = "240";
		args[3] = "320";
		System.arraycopy(options, 0, args, 4, options.length);
		args[args.length - 1] = "LordJigsaw";
		Headless.main(args);
		long end = System.currentTimeMillis() + 10000;
		while (MIDletBridge.getCurrentMIDlet() == before
				|| Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() == null) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("LordJigsaw did not start");
			}
			Thread.sleep(20);
		}
		midlet = (LordJigsaw) MIDletBridge.getCurrentMIDlet();
		canvas = (GameCanvas) Display.getDisplay(midlet).getCurrent();
		final MicroEmulator emulator = MIDletBridge.getMicroEmulator();
		// Installed after start-up, so start-up calls go unnoted; every call is still forwarded.
		MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class[] { MicroEmulator.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] a) throws Throwable {
						if (method.getName().equals("platformRequest")) {
							calls.add("platformRequest " + a[0]);
						} else if (method.getName().equals("notifyDestroyed")) {
							calls.add("notifyDestroyed");
						}
						return method.invoke(emulator, a);
					}
				}));
	}

	/** Waits for the given screen; fails after five seconds. */
	Phone waitFor(int screen) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (ScreenState.current != screen && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		// The loop may have ended on the deadline.
		if (ScreenState.current != screen) {
			throw new AssertionError("screen " + ScreenState.current + ", not " + screen);
		}
		return this;
	}

	/** From the start through the logo, the promo and the title to the main menu (6). */
	Phone toMainMenu() throws InterruptedException {
		waitFor(7).key(RIGHT_SOFT).waitFor(1).key(RIGHT_SOFT);
		return waitFor(6);
	}

	/** From the main menu through the level picker (Easy) and the first picture to the board. */
	Phone toBoard() throws InterruptedException {
		action(Canvas.FIRE).action(Canvas.FIRE);
		return action(Canvas.FIRE).waitFor(8);
	}

	/** Lays out the board from the in-game menu, so the redraw thread never sees half of it. */
	Phone board(int... order) throws InterruptedException {
		key(RIGHT_SOFT).waitFor(4);
		// Only the given cells are overwritten; later entries of tileOrder stay.
		System.arraycopy(order, 0, canvas.tileOrder, 0, order.length);
		return action(Canvas.FIRE).waitFor(8);
	}

	Phone tap(int x, int y) {
		canvas.pointerPressed(x, y);
		canvas.pointerReleased(x, y);
		return this;
	}

	Phone key(int keyCode) {
		canvas.keyReleased(keyCode);
		return this;
	}

	Phone action(int gameAction) {
		return key(canvas.getKeyCode(gameAction));
	}

	/** The colour at (x, y) of the screen as the canvas paints it now. */
	int pixel(int x, int y) {
		Image screen = Image.createImage(canvas.getWidth(), canvas.getHeight());
		// Paints off-screen, so the pixel reflects the current state, not the last repaint.
		canvas.paint(screen.getGraphics());
		return colour(screen, x, y);
	}

	static int colour(Image image, int x, int y) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		// Drops alpha, so 0xFF336699 compares as 0x336699.
		return rgb[0] & 0xFFFFFF;
	}
}
