import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class GameCanvas extends Canvas implements Runnable {
	private MIDlet midlet;
	private GameScreen screen = null;
	private Random random = new Random();
	float canvasWidth;
	float canvasHeight;
	Image fontStrip;
	Image[] tiles;
	Image[] walls;
	Image icon3x3;
	Image icon4x4;
	Image icon5x5;
	Image aboutIcon;
	Image back;
	Image backIcon;
	Image buttonDefault;
	Image about;
	Image buttonSelected;
	Image continueButton;
	Image easy;
	Image exitIcon;
	Image exit;
	Image hard;
	Image help;
	Image helpIcon;
	Image medium;
	Image menuButton;
	Image menuIcon;
	Image playIcon;
	Image preview;
	Image previewIcon;
	Image puzzle;
	Image puzzleIcon;
	Image reset;
	Image resetIcon;
	Image score;
	Image scoreBox;
	Image scoreIcon;
	Image skip;
	Image splash;
	Image background;
	Image introBanner;
	Image logo;
	Image puzzleImage;
	Image pause;
	Image smallButton;
	Image resultBox;
	Image cursor;
	Image frame;
	Image aboutText;
	Image helpText;
	int tileOrder [] = new int[25];
	int gridSize = 2;
	int selection = 1;

	// value of the empty tile in tileOrder
	int emptyTile = gridSize * gridSize;

	int levelScores[] = new int[3];
	int moveCount;

	SaveStore saveStore;

	public GameCanvas(MIDlet midlet) {
		this.midlet = midlet;
		this.setFullScreenMode(true);
		canvasWidth = getWidth();
		canvasHeight = getHeight();

		try {
			this.screen = new GameScreen(this);
			loadImages();
		} catch (Exception e) {
		}
	}
	// code for loading all images
	private void loadImages() {
		try {
			// loading images from res file

			fontStrip = loadImage("fontstrip.png");
			tiles = new Image[25];
			walls = new Image[9];
			logo = loadImage("mano.png");
			pause = loadImage("pause.png");
			splash = loadImage("splash.jpg");
			introBanner = loadImage("zuluxadd.jpg");
			skip = loadImage("skip.png");
			background = loadImage("uibg.jpg");
			buttonDefault = loadImage("buttonde.png");
			buttonSelected = loadImage("buttonse.png");
			puzzle = loadImage("puzzle.png");
			puzzleIcon = loadImage("puzzleicon.png");
			help = loadImage("help.png");
			helpIcon = loadImage("helpicon.png");
			about = loadImage("buttons_25.png");
			aboutIcon = loadImage("abouticon.png");
			score = loadImage("score.png");
			scoreIcon = loadImage("scoreicon.png");
			exit = loadImage("exit.png");
			exitIcon = loadImage("exiticon.png");
			icon3x3 = loadImage("3x3icon.png");

			icon4x4 = loadImage("4x4icon.png");

			icon5x5 = loadImage("5x5icon.png");

			easy = loadImage("easy.png");

			medium = loadImage("medium.png");

			hard = loadImage("hard.png");

			back = loadImage("back.png");
			backIcon = loadImage("backicon.png");

			scoreBox = loadImage("scorebox.png");
			continueButton = loadImage("continue.png");
			playIcon = loadImage("palyicon.png");
			reset = loadImage("reset.png");
			resetIcon = loadImage("reseticon.png");
			preview = loadImage("preview.png");
			previewIcon = loadImage("previewicon.png");
			menuButton = loadImage("menu.png");
			menuIcon = loadImage("menuicon.png");

			smallButton = loadImage("smallbutton.png");

			resultBox = loadImage("moves.png");

			cursor = loadImage("star.png");

			frame = loadImage("fram.png");

			aboutText = loadImage("abouttext.png");
			helpText = loadImage("helptext.png");

			saveStore = new SaveStore();
			if (saveStore.loadCount() == 0) {
				saveStore.saveString("1");
				saveStore.saveScores(new int[] { 0, 0, 0 });

			}

			shuffle();

			for (int i = 0; i < levelScores.length; i++) {
				levelScores[i] = saveStore.loadScore(i);
			}

			ScreenState.current = 0;

		} catch (Exception e) {
		}

	}

	final void shuffle() {
		// The blank is the highest tile index for the current grid, so for gridSize 3 it is 8;
		// tiles at or above gridSize*gridSize are never moved by the shuffle.
		emptyTile = gridSize * gridSize - 1;

		for (int i = 0; i < tileOrder.length; i++) {
			tileOrder[i] = i;
		}

		// shuffle the tiles by moving the empty tile at random
		for (int shuffle = 0; shuffle < 100; shuffle++) {
			int current = 0;
			// Finds the blank's cell; tileOrder starts as 0..24, so the blank is always found within
			// the grid.
			while (current < gridSize * gridSize
					&& (tileOrder[current] != emptyTile)) {
				current++;
			}

			switch (random.nextInt(4)) {
			case 0: // Swap with Top
				if (current >= gridSize) {
					tileOrder[current] = tileOrder[current - gridSize];
					tileOrder[current - gridSize] = emptyTile;
				}
				break;
			case 1: // Swap with Right
				// A cell at the right edge has (current + 1) divisible by gridSize, so for
				// gridSize 3 cells 2, 5 and 8 cannot swap right.
				if (((current + 1) % gridSize) != 0) {
					tileOrder[current] = tileOrder[current + 1];
					tileOrder[current + 1] = emptyTile;
				}
				break;

			case 2: // Swap with Left
				if ((current % gridSize) != 0) {
					tileOrder[current] = tileOrder[current - 1];
					tileOrder[current - 1] = emptyTile;
				}
				break;

			case 3: // Swap with Bottom
				// Only cells above the last row may swap down; for gridSize 3 that is cells 0 to
				// 5.
				if (current < gridSize * gridSize - gridSize) {
					tileOrder[current] = tileOrder[current + gridSize];
					tileOrder[current + gridSize] = emptyTile;
				}
				break;
			default:
				break;
			}
		}
	}

	// split the puzzle image into tiles
	final void splitImage(String imageName) {
		Image bigImage = loadImage(imageName);
		puzzleImage = bigImage;
		// Tiles are numbered row by row to match the solved order, each cut 2 pixels smaller so a
		// gap shows between tiles.
		int w = bigImage.getWidth() / gridSize;
		int h = bigImage.getHeight() / gridSize;

		int count = 0;
		for (int posy = 0; posy < gridSize; posy++) {
			for (int posx = 0; posx < gridSize; posx++) {
				// With a 240-pixel image and gridSize 3, each tile starts 80 pixels apart and is
				// 78 by 78.
				tiles[count] = Image.createImage(bigImage, posx * w, posy * h,
						w - 2, h - 2, 0);
				count++; // increment counter
			}
		}
	}

	final void loadWalls() {
		for (int i = 0; i < walls.length; i++) {
			// Walls already loaded are kept, so repeated calls only load the missing ones.
			if (walls[i] == null) {
				Image curWall = loadImage("wall" + (i) + ".jpg");

				int tempW = curWall.getWidth() / 3;
				int tempH = curWall.getHeight() / 3;
				// Scales each wall to a third of its size less 2 pixels; a 300-pixel wall becomes
				// 98 pixels.
				walls[i] = scaleImage(curWall, (tempW - 2f) / curWall.getWidth(), (tempH
						- 2f) / curWall.getHeight());
			}
		}
	}

	// touch pressed
	public final void pointerPressed(int x, int y) {
		if (ScreenState.current == 6) {
			handleInput(0, x, y);
		} else {
			screen.handleEvent(0, x, y);
		}

	}

	// touch dragged
	protected final void pointerDragged(int x, int y) {
		if (ScreenState.current == 6) {
			handleInput(1, x, y);
		} else {
			screen.handleEvent(1, x, y);
		}
	}

	// touch released
	public final void pointerReleased(int x, int y) {
		if (ScreenState.current == 6) {
			handleInput(2, x, y);
		} else {
			screen.handleEvent(2, x, y);
		}
	}

	// This function called when user release fire or any key ,
	// then this function call
	protected final void keyReleased(int keyCode) {

		int gameAction = getGameAction(keyCode); // get the GAME_ACTION UP,
													// DOWN, LEFT, RIGHT
		switch (ScreenState.current)
		// depending on the state call repective Function
		{
		case 1:
			screen.handleTitleEvent(4, gameAction, keyCode);
			break;

		case 2:
		case 3:
		case 5:
		case 11:
			screen.handleBackEvent(4, gameAction, keyCode);
			break;

		case 4:
			screen.handleMenuEvent(4, gameAction, keyCode);
			break;

		case 6:
			handleInput(4, gameAction, keyCode);
			break;

		case 7:
			screen.handlePromoEvent(4, gameAction, keyCode);
			if (keyCode == -6) {

				openUrl("http://store.ovi.com/publisher/Example%20Games./");

			}
			break;

		case 8:
			// letter keys F, H, T and V act as the number keys 4, 6, 2 and 8
			if (keyCode == 70) {
				gameAction = KEY_NUM4;
			}

			if (keyCode == 72) {
				gameAction = KEY_NUM6;
			}

			if (keyCode == 84) {
				gameAction = KEY_NUM2;
			}

			if (keyCode == 86) {
				gameAction = KEY_NUM8;
			}

			screen.handleSlideEvent(4, gameAction, keyCode);
			// Key code -7 leaves the slide screen for the menu and resets the menu highlight.
			if (keyCode == -7) {
				ScreenState.current = 4;
				selection = 1;
			}
			break;

		case 9:
			return;

		case 10:
			screen.handleLevelEvent(4, gameAction, keyCode);
			break;

		case 12:
			screen.handleGridEvent(4, gameAction, keyCode);
			if (keyCode == -7) {
				ScreenState.current = 10;
			}
			break;

		case 13:
			screen.handlePreviewEvent(4, gameAction, keyCode);
			break;

		default:
			break;
		}
	}

	// not used Function
	protected final void keyPressed(int keyCode) {
	}

	// this function paints the screen on the Canvas
	public final void paint(Graphics g) {
		// clear the screen depending on the current state
		if (ScreenState.current == 0) {
			g.setColor(255, 255, 255);
		} else {
			g.setColor(0, 0, 0);
		}
		g.fillRect(0, 0, getWidth(), getHeight());

		if (screen != null) {
			screen.paint(g);

		}
	}

	/**
	 * Redraws about 20 times a second; this loop never ends while the MIDlet runs.
	 */
	public final void run() {
		for (;;) {
			try {
				Thread.sleep(50L);

				repaint(); // draw the next frame
			} catch (InterruptedException interruptedexception) {
			}
		}
	}

	// extract image form the res folder
	private static Image loadImage(String fileName) {
		Image image = null;
		try {
			StringBuffer str = new StringBuffer("/");
			str.append(fileName);
			image = Image.createImage(str.toString()); // create image from res file
		} catch (Exception e) {
		}
		return image;
	}

	// this function scales the image by the given factors
	private static Image scaleImage(Image image, double new_dx, double new_dy) {
		System.out.println(new_dx + " ~~~~~~~~~~~~~~~ " + new_dy);
		int width = image.getWidth(); /* fetch image width */
		int height = image.getHeight(); /* fetch image height */

		int new_width = (int) (new_dx * width); /* get image new width */
		int new_height = (int) (new_dy * height); /* get image new height */

		// Needs width*height ints at once, so large images cost much memory.
		int[] rawInput = new int[height * width];
		image.getRGB(rawInput, 0, width, 0, 0, width, height);

		int[] rawOutput = new int[new_width * new_height]; /*
		 * destination array of the scaled image size
		 */

		int YD = (height / new_height) * width - width; // input rows skipped per output row
		int YR = height % new_height; // y remainder
		int XD = width / new_width; // input pixels per output pixel
		int XR = width % new_width; // x remainder
		int E = 0; // vertical error

		int i = 0; // index in input array
		int j = 0; // index in output array

		// scale image
		for (int y = new_height; y > 0; y--) {
			int xError = 0; // horizontal error, restarted on every row
			for (int x = new_width; x > 0; x--) {
				rawOutput[j++] = rawInput[i];
				i += XD;
				// XR accumulates per column; when it reaches new_width one extra source pixel is
				// skipped, e.g. 100 to 30 pixels steps 3 and adds 1 about every third pixel.
				xError += XR;
				if (xError >= new_width) {
					xError -= new_width;
					i++;
				}
			}
			i += YD;
			E += YR;
			if (E >= new_height) {
				E -= new_height;
				i += width;
			}
		}

		return Image.createRGBImage(rawOutput, new_width, new_height, true);
	}

	// open the url through the platform
	public final void openUrl(String url) {
		try {
			midlet.platformRequest(url);
		} catch (Exception e) {
		}

	}

	// pointer events pass x and y in keyAction and keyCode
	private boolean handleInput(int action, int keyAction, int keyCode) {

		if (action != 4) {
			if (action == 0) {
				// A new press clears the highlight so a release off any button selects nothing.
				selection = 0;
			}

			for (int cnt = 0; cnt < 4; cnt++) {

				// The four buttons sit in a column 0.39 apart in menu coordinates, checked top
				// down as selections 1 to 4.
				if (GameScreen.hitTest(screen.toScreenX(0.38f), screen
						.toScreenY((0.65f - (cnt * .39f))), buttonDefault.getWidth() / 3,
						buttonDefault.getHeight() / 3, keyAction, keyCode,
						4.0F)) {
					selection = (cnt + 1);
				}
			}

			// small button in the corner quits
			if (GameScreen.hitTest(screen.toScreenX(0.78f),
					screen.toScreenY(-0.88f), smallButton.getWidth() / 2, smallButton.getHeight()
							/ 2, keyAction, keyCode, 4.0F)) {
				selection = 5;
			}
		}

		if (action == 4) {
			// Key navigation wraps between selections 1 and 4; selection 5 is reachable only by
			// touch.
			if (keyAction == Canvas.DOWN || keyAction == KEY_NUM8) {
				if (selection < 4) {
					selection++;
				} else {
					selection = 1;
				}
			}

			if (keyAction == Canvas.UP || keyAction == KEY_NUM2) {
				if (selection > 1) {
					selection--;
				} else {
					selection = 4;
				}
			}

			// Key code -7 exits the application from this screen.
			if (keyCode == -7) // back
			{
				this.screen.frameCounter = 0;
				ScreenState.current = 0;
				midlet.notifyDestroyed();
			}
		}

		// run only if selection is confirmed or action is of key typing
		if (action == 2
				|| (action == 4 && (keyAction == Canvas.FIRE || keyAction == KEY_NUM5))) {
			switch (selection) {
			case 1:
				ScreenState.current = 10;
				if (action == 4) {
					selection = 1;
				}
				break;
			case 2:
				ScreenState.current = 5;
				if (action == 4) {
					selection = 1;
				}
				break;
			case 3:
				ScreenState.current = 11;
				if (action == 4) {
					selection = 1;
				}
				break;
			case 4:
				ScreenState.current = 3;
				if (action == 4) {
					selection = 1;
				}
				break;
			case 5:
				this.screen.frameCounter = 0;
				ScreenState.current = 0;
				midlet.notifyDestroyed(); // quit
				break;
			default:
				break;
			}
			selection = 1;
		}

		return true;
	}

}
