/*
 * Runs the game's front-end and pause menus as a state machine keyed by the integer state field.
 * The host calls initMenus once to build labels, sprites and images and enter state 0, then each
 * frame calls updateFrame, handleInput and render, each of which switches on state. setState is
 * the shared transition point: it resets focusIndex, records previousState and, for the states it
 * knows, sets layout, item count, title and soft-key types. focusIndex, itemCount, scrollOffset
 * and the visible-window fields are shared by scrollToFocus, drawItems and layoutItems. The three
 * falling images on the main screen are advanced by a fixed-point accumulator.
 */
package unnamed;

import com.ralsano.midlet.GameMIDlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Drawing assumes a 320 by 240 screen: render fills that rectangle first, and titles and dialogs
 * are centered against those sizes.
 */
public final class MainMenu {

	// ============================================================
	// LAYOUT MODES
	// ============================================================
	// Scrolling list of items
	private static final int MODE_MOTION = 1000;
	// Only the selected item is drawn
	private static final int MODE_STATIC = 1001;

	/**
	 * Threshold in milliseconds that pressTime must exceed before the sound toggle in states 3 and
	 * 6 goes ahead.
	 */
	private static final int REPEAT_DELAY = 200;

	// ============================================================
	//  RENDERING
	// ============================================================
	private Image background = null;
	private Image previewImage = null;
	/**
	 * Loaded only when quitting is confirmed in state 5; state 11 draws it behind the farewell
	 * text and skips it while it is still null.
	 */
	private Image exitImage;

	/**
	 * Control-scheme picture for state 13. Animation 1 plays frames 0 to 6 once as an intro, and
	 * animation 0 holds frame 6. Its image is swapped between the primary and secondary control
	 * strips according to Settings.controlSupport.
	 */
	private Animator toggleSprite;
	/**
	 * Arrows around the main-menu entry. Animation 0 holds frame 0, and animation 1 runs frames 0
	 * to 5 and back at 30 ms per frame. Each left or right press starts animation 1, and
	 * updateFrame switches back to 0 after one loop.
	 */
	private Animator titleSprite;
	/**
	 * Cycles frames 0, 1, 2, 1 at 50 ms per frame; render paints this one animator at two places.
	 */
	private Animator logoSprite;
	/**
	 * Painted once, or twice when Settings.controlSupport is 1, in state 13 after the intro has
	 * finished.
	 */
	private Animator arrowSprite;
	/**
	 * Painted at Layout.cursorX and cursorY indexed by focusIndex, so those arrays need an entry
	 * for each control choice.
	 */
	private Animator cursorSprite;
	/**
	 * One animator per Layout.sparkleSlots entry, all built on the same animation set. Each frame
	 * advances only one randomly chosen sparkle, so they twinkle out of step.
	 */
	private Animator[] itemSprites;

	/**
	 * The four soft-key images are picked by leftType and rightType values 0 to 3. The text labels
	 * are drawn only where an image is null.
	 */
	private Image softKeyImage0;
	private Image softKeyImage1;
	private Image softKeyImage2;
	private Image softKeyImage3;

	// ============================================================
	// MENU STATE & LABELS
	// ============================================================

	private int state = -1;
	/**
	 * Holds the state before the last setState call; state 2 uses it to choose its soft-key
	 * labels.
	 */
	private int previousState = 0;

	/**
	 * Static current text of the sound and music toggles. They are copied into optionItems and
	 * modeItems whenever those lists are built, toggled or refreshed.
	 */
	private static String SOUND_LABEL;
	private static String MUSIC_LABEL;

	/**
	 * Drawn centered at the top in font 3 by most states; the empty string leaves the main and
	 * pause screens without a heading.
	 */
	private String title = "";

	private String leftLabel;
	/**
	 * A value of -1 hides this soft key and also disables its key in state 2. Values 0 to 3 choose
	 * softKeyImage0 to softKeyImage3.
	 */
	private int leftType;

	private String rightLabel;
	private int rightType;

	/**
	 * Selects how drawItems renders a list: MODE_STATIC draws only the selected entry, MODE_MOTION
	 * draws a scrolling window.
	 */
	private int layoutMode = MODE_STATIC;

	// ============================================================
	// LAYOUT & INTERACTION
	// ============================================================
	private int visibleStart;
	private int visibleEnd;
	/**
	 * Index of the first drawn item in motion mode; layoutItems resets it to 0.
	 */
	private int scrollOffset = 0;
	/**
	 * Scratch values for drawItems, rewritten on every call.
	 */
	private int currentY;
	private int textX = 0;
	private byte itemFont;

	/**
	 * Selection inside the option, pause, score-tab and control lists; setState resets it to 0 on
	 * every transition.
	 */
	int focusIndex = 0;
	/**
	 * Both hold the main-menu selection. sceneIndex changes as soon as a key is pressed, while
	 * audioIndex is what render draws and what a select press acts on; updateFrame copies
	 * sceneIndex into audioIndex when the arrow animation reaches frame 5. Entry 0 is offered only
	 * when a saved game exists.
	 */
	int audioIndex = 0;
	int sceneIndex = 0;

	/**
	 * Length of the list being navigated and the bound used for wrap-around.
	 */
	private int itemCount;

	/**
	 * Vertical gap in pixels added after each row height, both when measuring in layoutItems and
	 * when drawing in drawItems.
	 */
	private int spacing = 20;
	/**
	 * Set when toggleSprite finishes its first loop in state 13. Until then the arrows and cursor
	 * are neither updated nor painted; setState(13) clears it again.
	 */
	private boolean introDone = false;

	/**
	 * Counts down in state 0 on frames where at least one 300 ms tick elapsed, and is set back to
	 * 240 once it passes below zero.
	 */
	private int blinkTimer = 0;
	/**
	 * tickCount is the number of whole 300 ms ticks in this frame. tickRemainder carries the
	 * leftover so short frames still add up: 250 ms gives 0 ticks and leaves 250, then 100 ms more
	 * gives 350 / 300 = 1 tick and leaves 50.
	 */
	private long tickCount = 0L;
	private long tickRemainder = 0L;

	// Fixed-point speed of the falling images
	private static int speedFactor = MathUtil.divide(10, 1000);
	/**
	 * Fixed-point sum of movement not yet applied. moveStep is its whole part, and after the
	 * positions move by moveStep that amount is subtracted, so the fraction carries over into
	 * later frames.
	 */
	private int moveAccumulator;
	private int moveStep = 0;

	/**
	 * Per-image data for the three falling images. start only seeds the positions and bounds the
	 * loop; pos is the current top-left corner and target is where it travels.
	 */
	private int[] startX;
	private int[] startY;
	private int[] posX;
	private int[] posY;
	private int[] targetX;
	private int[] targetY;
	private Image[] fallImages;

	/**
	 * Scratch text and running y position used while drawing the score table.
	 */
	private String infoText = "";
	private int textY;
	private long pressTime;

	// ============================================================
	// STRINGS & DATA
	// ============================================================
	private Strings strings;
	/**
	 * Area currently used for lists and text dialogs; many transitions replace it before drawing.
	 */
	private Rect layout;
	/**
	 * Entry order in each array matches the case numbers that act on it in handleInput.
	 */
	private String[] mainItems = null;
	private String[] optionItems = null;
	private String[] modeItems = null;
	private String[] listItems = null;

	/**
	 * ScrollText used by every text and confirmation state; each entry into such a state builds a
	 * new one.
	 */
	private ScrollText dialog;

	/**
	 * Owning screen, called to start, resume or end the game and to close or return to the menu.
	 */
	private GameScreen2 canvas;

	/**
	 * Created anew by setState(9), so any earlier name input is discarded.
	 */
	private NameEntry nameEntry;

	/**
	 * Only the two toggle labels are set here; initMenus must run before the first frame, because
	 * the other methods rely on the sprites, arrays and layout it builds.
	 */
	public MainMenu(GameScreen2 canvas) {
		this.canvas = canvas;

		strings = Strings.get();
		SOUND_LABEL = strings.get(40);
		MUSIC_LABEL = strings.get(41);
	}

	// ============================================================
	// INITIALIZATION
	// ============================================================

	public final void initMenus() {

		// Any exception stops the remaining loading silently, but setState(0) below still runs.
		try {
			// Load string-based menu items
			mainItems = new String[7];
			// The order here is the order that audioIndex cases 0 to 6 in handleInput act on.
			mainItems[0] = strings.get(56);
			mainItems[1] = strings.get(9);
			mainItems[2] = strings.get(10);
			mainItems[3] = strings.get(11);
			mainItems[4] = strings.get(12);
			mainItems[5] = strings.get(14);
			mainItems[6] = strings.get(15);

			Settings.applyControlMode(Settings.controlMode);

			// The first entry is only offered when there is a saved game
			if (Settings.hasSavedGame) {
				// Starting on entry 1 keeps the selection off entry 0 when there is nothing to
				// continue.
				audioIndex = 0;
				sceneIndex = 0;
			} else {
				audioIndex = 1;
				sceneIndex = 1;
			}

			// These two entries serve both as the score-table tabs in state 2 and as the
			// control-scheme choices in state 13.
			listItems = new String[2];
			listItems[0] = strings.get(63);
			listItems[1] = strings.get(64);

			optionItems = new String[3];
			// String 40 pairs with sound on and 41 with sound off; the toggles in states 3 and 6
			// keep the same pairing.
			if (GameScreen2.musicOn) {
				SOUND_LABEL = strings.get(40);
			} else {
				SOUND_LABEL = strings.get(41);
			}

			// Music is switched on whenever the menus are built
			GameScreen2.extraFlag = true;
			// String 42 pairs with extraFlag true and 43 with false, as in the music toggles.
			MUSIC_LABEL = strings.get(42);

			// Positions match focusIndex cases in state 3: 0 toggles sound, 1 toggles music and 2
			// opens the reset-scores confirmation.
			optionItems[0] = SOUND_LABEL;
			optionItems[1] = MUSIC_LABEL;
			optionItems[2] = strings.get(18);

			modeItems = new String[4];
			// Positions match focusIndex cases in state 6: 0 resumes, 1 and 2 are the toggles and
			// 3 asks to quit to the main menu.
			modeItems[0] = strings.get(19);
			modeItems[1] = SOUND_LABEL;
			modeItems[2] = MUSIC_LABEL;
			modeItems[3] = strings.get(20);

			layout = Layout.mainMenuArea;

			// Load animations
			Image strip1 = ImageLoader.getImage(ImageLoader.MENU_ARROWS, 1);
			// Each strip holds equal frames side by side, so the width is divided by the frame
			// count. The arrays passed next give per-frame durations, widths, heights and the
			// frame sequence to play.
			int w = strip1.getWidth() / 6;
			int h = strip1.getHeight();

			AnimationSet set1 = new AnimationSet(1);
			// The first animation holds frame 0, and the second plays 0 to 5 and back down to 1 at
			// 30 ms per frame.
			set1.addAnimation(strip1, new int[]{100,100,100,100,100,100}, new int[]{w,w,w,w,w,w}, new int[]{h,h,h,h,h,h}, new int[]{0});
			set1.addAnimation(strip1, new int[]{30,30,30,30,30,30}, new int[]{w,w,w,w,w,w}, new int[]{h,h,h,h,h,h}, new int[]{0,1,2,3,4,5,4,3,2,1});

			titleSprite = new Animator(set1, 0, 0);
			titleSprite.setAnimation(0, true);

			Image strip2 = ImageLoader.getImage(ImageLoader.MENU_LOGO, 1);
			int w2 = strip2.getWidth() / 3;
			int h2 = strip2.getHeight();

			AnimationSet set2 = new AnimationSet(1);
			set2.addAnimation(strip2, new int[]{50,50,50}, new int[]{w2,w2,w2}, new int[]{h2,h2,h2}, new int[]{0,1,2,1});
			logoSprite = new Animator(set2, 0, 0);
			logoSprite.setAnimation(0, true);

			Image strip3 = ImageLoader.getImage(ImageLoader.CONTROL_PRIMARY, 1);
			int w3 = strip3.getWidth() / 7;
			int h3 = strip3.getHeight();

			AnimationSet set3 = new AnimationSet(1);
			// The first animation holds frame 6; the second shows frame 0 twice and then 1 to 6,
			// at 200 ms per frame.
			set3.addAnimation(strip3, new int[]{30,30,30,30,30,30,30}, new int[]{w3,w3,w3,w3,w3,w3,w3}, new int[]{h3,h3,h3,h3,h3,h3,h3}, new int[]{6});
			set3.addAnimation(strip3, new int[]{200,200,200,200,200,200,200}, new int[]{w3,w3,w3,w3,w3,w3,w3}, new int[]{h3,h3,h3,h3,h3,h3,h3}, new int[]{0,0,1,2,3,4,5,6});

			toggleSprite = new Animator(set3, 0, 0);
			// The intro animation is chosen first; updateFrame switches to the holding one after a
			// loop.
			toggleSprite.setAnimation(1, true);

			Image strip4 = ImageLoader.getImage(ImageLoader.CONTROL_POINTER, 1);
			int w4 = strip4.getWidth() / 3;
			int h4 = strip4.getHeight();

			AnimationSet set4 = new AnimationSet(1);
			set4.addAnimation(strip4, new int[]{100,100,100}, new int[]{w4,w4,w4}, new int[]{h4,h4,h4}, new int[]{0,1,2});
			arrowSprite = new Animator(set4, 0, 0);
			arrowSprite.setAnimation(0, true);

			Image strip5 = ImageLoader.getImage(ImageLoader.CONTROL_CURSOR, 1);
			int w5 = strip5.getWidth() / 2;
			int h5 = strip5.getHeight();

			AnimationSet set5 = new AnimationSet(1);
			set5.addAnimation(strip5, new int[]{100,100}, new int[]{w5,w5}, new int[]{h5,h5}, new int[]{0,1});
			cursorSprite = new Animator(set5, 0, 0);

			Image strip6 = ImageLoader.getImage(ImageLoader.MENU_SPARKLE, 2);
			int w6 = strip6.getWidth() / 6;
			int h6 = strip6.getHeight();

			AnimationSet set6 = new AnimationSet(1);
			set6.addAnimation(strip6, new int[]{200,200,200,200,200,200}, new int[]{w6,w6,w6,w6,w6,w6}, new int[]{h6,h6,h6,h6,h6,h6}, new int[]{0,1,2,3,4,5});

			// All sparkles share one animation set but get their own animators, so each keeps its
			// own frame.
			itemSprites = new Animator[Layout.sparkleSlots.length];
			for (int i = 0; i < itemSprites.length; i++) {
				itemSprites[i] = new Animator(set6, 0, 0);
				itemSprites[i].setAnimation(0, true);
			}

			// Must come after toggleSprite is built, because loadImages sets its images.
			loadImages();

		} catch(Exception e) {
		}

		// Outside the try, so the menu enters state 0 whether or not loading completed.
		setState(0);
	}

	// ============================================================
	// ASSET LOADING
	// ============================================================

	public final void loadImages() {

		// Exceptions end loading silently, leaving any field not yet reached as it was.
		try {

			previewImage = null;

			// Backdrop drawn by most states other than the main screen.
			background = ImageLoader.getImage(ImageLoader.MENU_BACKGROUND, 1);

			// The returned images are not kept here; these calls matter only for what ImageLoader
			// itself does with them.
			ImageLoader.getImage(ImageLoader.PRELOAD_MAIN, 1);

			ImageLoader.getImage(ImageLoader.PRELOAD_EXTRA, 1);

			// Support 0 keeps the primary control strip and releases the secondary one, any other
			// value does the reverse. Both animation slots of toggleSprite get the same image.
			// handleInput state 15 repeats this choice.
			if(Settings.controlSupport == 0) {

				ImageLoader.releaseImage(ImageLoader.CONTROL_SECONDARY, 1);

				toggleSprite.setImage(ImageLoader.getImage(ImageLoader.CONTROL_PRIMARY, 1), 1);

				toggleSprite.setImage(ImageLoader.getImage(ImageLoader.CONTROL_PRIMARY, 1), 0);

			} else {

				ImageLoader.releaseImage(ImageLoader.CONTROL_PRIMARY, 1);

				toggleSprite.setImage(ImageLoader.getImage(ImageLoader.CONTROL_SECONDARY, 1), 1);

				toggleSprite.setImage(ImageLoader.getImage(ImageLoader.CONTROL_SECONDARY, 1), 0);

			}

			fallImages = new Image[3];

			fallImages[0] = ImageLoader.getImage(ImageLoader.FALLING_FIRST, 1);

			fallImages[1] = ImageLoader.getImage(ImageLoader.FALLING_SECOND, 1);

			fallImages[2] = ImageLoader.getImage(ImageLoader.FALLING_THIRD, 1);

			startX = new int[3];
			startY = new int[3];
			posX = new int[3];
			posY = new int[3];
			targetX = new int[3];
			targetY = new int[3];

			// Image 0 starts at a random x between 30 and 160, just above the screen, and drifts
			// left to -24 while falling to y 280.
			startX[0] = RandomUtil.nextInt(30, 130 + 30);

			// render draws an image only while its corner is inside (-24, 320) by (-24, 240), so
			// starting at -24 or higher keeps it hidden until it has moved down.
			startY[0] = -24;
			posX[0] = startX[0];
			posY[0] = startY[0];
			targetX[0] = -24;
			targetY[0] = 240 + 40;

			// Image 1 starts at (150, -48), drifts right to x 160 and stops falling at y 240.
			startX[1] = 150;
			startY[1] = -48;
			posX[1] = startX[1];
			posY[1] = startY[1];
			targetX[1] = 160;
			targetY[1] = 240;

			// Image 2 starts at a random x between 60 and 140, drifts left to -24 and falls to y
			// 340.
			startX[2] = RandomUtil.nextInt(60, 140);
			startY[2] = -50;
			posX[2] = startX[2];
			posY[2] = startY[2];
			targetX[2] = -24;
			targetY[2] = 240 + 100;

			softKeyImage0 = ImageLoader.getImage(ImageLoader.SOFTKEY_FIRST, 1);
			softKeyImage1 = ImageLoader.getImage(ImageLoader.SOFTKEY_SECOND, 1);
			softKeyImage2 = ImageLoader.getImage(ImageLoader.SOFTKEY_THIRD, 1);
			softKeyImage3 = ImageLoader.getImage(ImageLoader.SOFTKEY_FOURTH, 1);

		} catch(Exception e) {

		}

	}

	// ============================================================
	// UPDATE LOOP
	// ============================================================

	public final void updateFrame(long elapsedMs) {

		// States without a case here do nothing per frame.
		switch(state) {
			case 0:
				{
					// Only one random sparkle advances each frame.
					int idx = RandomUtil.nextInt(0, itemSprites.length - 1);
					itemSprites[idx].update();

					logoSprite.update();
					tickCount = (elapsedMs + tickRemainder) / 300L;
					tickRemainder += elapsedMs - tickCount * 300L;

					// Because the && short-circuits, blinkTimer is only decremented on frames with
					// at least one whole tick.
					if(tickCount > 0L && (blinkTimer--) < 0) {
						blinkTimer = 240;
					}

					// movement logic
					moveAccumulator += MathUtil.multiply(speedFactor, MathUtil.toFixed((int) elapsedMs));

					moveStep = MathUtil.toInt(moveAccumulator);

					// Positions move only once the accumulator holds at least one whole step.
					if(moveStep > 0) {

						for(int i = 0; i < startX.length; i++) {
							// X movement
							if(posX[i] < targetX[i]) {
								// Each axis moves by moveStep toward its target and stops once
								// equal to it.
								posX[i] += moveStep;

							} else if(posX[i] > targetX[i]) {
								posX[i] -= moveStep;

							} else if(posX[i] <= -24 || posX[i] > 320) {
								// Start new fall if off screen
								posY[i] = RandomUtil.nextInt(-48, -24);
								targetY[i] = RandomUtil.nextInt(240, 340);
								posX[i] = RandomUtil.nextInt(0, 320);
								targetX[i] = RandomUtil.nextInt(0, 320);
							}
							// Y movement
							if(posY[i] < targetY[i]) {
								posY[i] += moveStep;

							} else if(posY[i] > targetY[i]) {
								posY[i] -= moveStep;

							} else {
								// Start a new fall from the top
								posY[i] = RandomUtil.nextInt(-48, -24);
								targetY[i] = RandomUtil.nextInt(240, 340);
							}

						}

						moveAccumulator = MathUtil.subtract(moveAccumulator, MathUtil.toFixed(moveStep));

					}
					titleSprite.update();
					// Frame 5 is the far end of the arrow swing, so the drawn entry catches up
					// with the pressed direction halfway through the animation.
					if(titleSprite.getFrame() == 5) {
						audioIndex = sceneIndex;
						scrollToFocus(audioIndex);
					}

					// After one full swing the arrows go back to the still animation.
					if(titleSprite.getLoops() > 0) {
						titleSprite.setAnimation(0, true);
					}
				}
				return;
			case 9:

				nameEntry.update(elapsedMs);
				return;

			// The pause menu stops any sound still playing on each frame.
			case 6:
				if(SoundManager.isPlaying()) {
					SoundManager.stop();
				}
				return;

			case 13:
				{

					toggleSprite.update();

					if(introDone) {
						arrowSprite.update();
						cursorSprite.update();
					}

					// The intro runs once; after its first loop the sprite switches to the held
					// final frame and the arrows and cursor start.
					if(toggleSprite.getLoops() > 0) {
						introDone = true;
						toggleSprite.setAnimation(0, false);
					}
				}
				break;
			case 1:

			case 4:

			case 11:
			case 12:
				// The text states only advance their dialog, which may be null before one has been
				// built.
				if (dialog != null) {
					dialog.update(elapsedMs);
				}
				return;

			default:
				break;
		}

	}

	// ============================================================
	// INPUT HANDLING
	// ============================================================

	// Keys are tested by bit masks; most actions accept more than one key code.
	public final void handleInput() {

		// States that end with break fall through to the clearKeys at the end of this method;
		// states that return clear keys themselves or not at all.
		switch(state) {

			case 0:
				{
					// The nested tests give one direction priority over the other and both
					// priority over select, so each call acts on at most one of them.
					if (!GameScreen2.isPressed(8L) && !GameScreen2.isPressed(288230376151711744L)) {
						if (!GameScreen2.isPressed(4L) && !GameScreen2.isPressed(549755813888L)) {
							// Handle selection
							if (GameScreen2.isPressed(16L) || GameScreen2.isPressed(32L) || GameScreen2.isPressed(576460752303423488L)) {

								// Acts on audioIndex, the entry currently drawn, rather than
								// sceneIndex.
								switch (audioIndex) {
									case 0:
										// Entry 0 goes through control selection (13) and the
										// control text (12) before canvas.startGame.
										setState(13);
										break;
									case 1:
										// With a saved game, state 15 asks before overwriting it.
										// Otherwise both slots are reset, the start level and
										// lives are set to 4 and 8, and name entry (state 9)
										// opens.
										if (Settings.hasSavedGame) {
											setState(15);
											break;
										}
										Settings.resetSlot(0);
										Settings.resetSlot(1);
										Settings.startLevel = 4;
										Settings.startLives = 8;
										audioIndex = 1;
										sceneIndex = 1;
										setState(9);
										break;
									case 2:
										// setState has no case for 1, so the layout, dialog and
										// labels set after it stay in place; the same applies to
										// states 3, 4, 5 and 7.
										setState(1);
										layout = Layout.textArea;
										dialog = new ScrollText(strings.get(31), (byte) 8, layout.x, layout.y, layout.width, layout.height);
										title = strings.get(10);
										rightLabel = strings.get(22);
										leftLabel = "";
										rightType = 2;
										leftType = 0;
										break;
									case 3:
										setState(2);
										leftLabel = "";
										rightLabel = strings.get(22);
										leftType = -1;
										rightType = 2;
										break;
									case 4:
										setState(3);
										// layoutItems must run before drawing so the scrolling
										// window fits the options area.
										layoutMode = MODE_MOTION;
										layout = Layout.optionsArea;
										layoutItems(optionItems, layout);
										focusIndex = 0;
										itemCount = optionItems.length;
										leftLabel = strings.get(21);
										rightLabel = strings.get(22);
										leftType = 0;
										rightType = 2;
										title = strings.get(12);
										break;
									case 5:
										{
											setState(4);
											layout = Layout.textArea;
											// The about text is string 0, then " |v" and the
											// MIDlet-Version application property, then string 32.
											String str1 = "" + strings.get(0);

											String v = GameMIDlet.instance.getAppProperty("MIDlet-Version");
											str1 = str1 + " |v" + v;

											str1 = str1 + strings.get(32);

											dialog = new ScrollText(str1, (byte) 8, layout.x, layout.y, layout.width, layout.height);
											// Starts the text scrolled to its top.
											dialog.offset = 0;
											title = strings.get(14);
											rightLabel = strings.get(22);
											leftLabel = "";
											leftType = -1;
											rightType = 2;
											break;
										}
									case 6:
										{
											setState(5);
											// The three-argument form sizes the dialog for a width
											// of 320, then it is centered: a 200 by 80 dialog
											// lands at (60, 80).
											dialog = new ScrollText(strings.get(38), (byte) 8, 320);
											// Center dialog
											dialog.setPosition((320 - dialog.width) / 2, (240 - dialog.height) / 2);
											leftLabel = strings.get(23);
											rightLabel = strings.get(24);
											leftType = 0;
											rightType = 1;
											break;
										}
									case 13:
										// Opens the control text directly, with the same dialog
										// and title that setState(12) builds.
										setState(12);
										layout = Layout.controlTextArea;
										dialog = new ScrollText(strings.get(61), (byte) 8, layout.x, layout.y, layout.width, layout.height);
										dialog.style = 0;
										title = strings.get(62);
										rightLabel = strings.get(22);
										leftLabel = "";
										rightType = -1;
										leftType = 0;
										break;
									default:
										break;
								}
							}
						} else {
							// Move selection right
							titleSprite.setAnimation(1, true);

							// Moving forward wraps past the last entry to 1 without a saved game,
							// or to 0 with one; with seven entries and no save, 6 goes to 1.
							if(sceneIndex < itemCount - 1) {
								sceneIndex++;
							} else if (!Settings.hasSavedGame) {
								sceneIndex = 1;
							} else {
								sceneIndex = 0;
							}

							audioIndex = sceneIndex;

							scrollToFocus(sceneIndex);
						}
					} else {
						// Move selection left
						titleSprite.setAnimation(1, true);

						// Moving back from 1 without a saved game lands on 0, which is then
						// replaced by the last entry; from 0 the selection wraps to the last
						// entry.
						if(sceneIndex > 0) {
							sceneIndex--;
							if (!Settings.hasSavedGame && sceneIndex == 0) {
								sceneIndex = itemCount - 1;
							}
							audioIndex = sceneIndex;

						} else {
							sceneIndex = itemCount - 1;
							audioIndex = sceneIndex;
						}

						scrollToFocus(sceneIndex);
					}

					// Clearing here means a held key acts once per press rather than on every
					// frame.
					GameScreen2.clearKeys();
				}
				break;

			case 1:

				if (dialog != null) {
					dialog.handleKeys();
				}

				// 64L leaves for the main menu; setState(0) runs before the dialog is released.
				if (GameScreen2.isPressed(64L)) {
					setState(0);

					dialog.release();
					GameScreen2.clearPressed(64L);
				}
				return;

			case 2:
				{
					// Each key only counts while its soft key is shown, that is while its type is
					// not -1.
					if (leftType != -1 && (GameScreen2.isPressed(32L) || GameScreen2.isPressed(16L) || GameScreen2.isPressed(576460752303423488L))) {
						setState(0);
					}
					if (rightType != -1 && GameScreen2.isPressed(64L)) {
						setState(0);
					}
					// Switch between the score tables
					if (!GameScreen2.isPressed(8L) && !GameScreen2.isPressed(288230376151711744L)) {
						// Either direction flips between the two tabs, wrapping at both ends;
						// render chooses the table from focusIndex.
						if (GameScreen2.isPressed(4L) || GameScreen2.isPressed(549755813888L)) {
							if (focusIndex < itemCount - 1) {
								focusIndex++;
								scrollToFocus(focusIndex);
							} else {
								focusIndex = 0;
								scrollToFocus(focusIndex);
							}
						}
					} else if (focusIndex > 0) {
						focusIndex--;
						scrollToFocus(focusIndex);
					} else {
						focusIndex = itemCount - 1;
						scrollToFocus(focusIndex);
					}

					GameScreen2.clearKeys();
				}
				return;

			case 3:
				if (GameScreen2.isPressed(64L)) {
					setState(0);
				} else if (layoutMode == MODE_MOTION) {
					if (!GameScreen2.isPressed(1L) && !GameScreen2.isPressed(2251799813685248L)) {
						if (!GameScreen2.isPressed(2L) && !GameScreen2.isPressed(8589934592L)) {
							if (GameScreen2.isPressed(16L) || GameScreen2.isPressed(32L) || GameScreen2.isPressed(576460752303423488L)) {

								switch (focusIndex) {
									case 0:

										// Reads the wall clock and compares it with REPEAT_DELAY
										// before toggling.
										pressTime = System.currentTimeMillis();
										if (pressTime > REPEAT_DELAY) {

											if (GameScreen2.musicOn) {
												GameScreen2.musicOn = false;
												SOUND_LABEL = strings.get(41);

												optionItems[0] = SOUND_LABEL;

											} else {
												// Turning sound on resets SoundManager and plays a
												// sample right away as feedback.
												GameScreen2.musicOn = true;
												SOUND_LABEL = strings.get(40);

												optionItems[0] = SOUND_LABEL;

												SoundManager.reset();
												SoundManager.play((byte) 5, 1);
											}

										}

										break;
									case 1:

										// Toggles extraFlag and the music label, then stores the
										// new label in optionItems.
										if (GameScreen2.extraFlag) {
											GameScreen2.extraFlag = false;
											MUSIC_LABEL = strings.get(43);

											optionItems[1] = MUSIC_LABEL;

										} else {
											GameScreen2.extraFlag = true;

											MUSIC_LABEL = strings.get(42);

											optionItems[1] = MUSIC_LABEL;

											RandomUtil.nextInt(100);
										}

										break;
									case 2: {
										// Built in a 320 by 60 box at y 30, then centered with a
										// 20 pixel drop: a 280 by 60 dialog goes to (20, 110).
										dialog = new ScrollText(strings.get(39), (byte) 8, 0, 30, 320, 60);

										int x = (320 - dialog.width) / 2;
										int y = (240 - dialog.height) / 2 + 20;
										dialog.setPosition(x, y);

										leftLabel = strings.get(23);
										rightLabel = strings.get(24);
										leftType = 0;
										rightType = 1;
										setState(7);
									}
										break;

									default:
										break;
								}
							}
						} else if (focusIndex < itemCount - 1) {
							focusIndex++;
							scrollToFocus(focusIndex);
						} else {
							focusIndex = 0;
							scrollToFocus(focusIndex);
						}
					} else if (focusIndex > 0) {
						focusIndex--;
						scrollToFocus(focusIndex);
					} else {
						focusIndex = itemCount - 1;
						scrollToFocus(focusIndex);
					}
				}

				// Keys are cleared here and again at the end of the method, because this case ends
				// with break.
				GameScreen2.clearKeys();
				break;

			case 4:
				if (dialog != null) {
					dialog.handleKeys();
				}

				// Same as state 1, except that keys are not cleared on this path.
				if (GameScreen2.isPressed(64L)) {
					setState(0);

					dialog.release();
				}
				return;

			case 5:
				// Confirming quit loads the exit backdrop and builds the farewell text with the
				// version number. If 64L arrives in the same call, the later check sends the menu
				// back to state 0.
				if (GameScreen2.isPressed(32L) || GameScreen2.isPressed(16L) || GameScreen2.isPressed(576460752303423488L)) {
					exitImage = ImageLoader.getImage(ImageLoader.MENU_BACKGROUND, 1);
					String text = strings.get(51) + "|v" + GameMIDlet.instance.getAppProperty("MIDlet-Version") + strings.get(52);
					dialog = new ScrollText(text, (byte) 8, 0, 30, 320, 172);
					leftLabel = strings.get(47);
					rightLabel = "";
					leftType = 0;
					rightType = -1;
					setState(11);
				}
				if (GameScreen2.isPressed(64L)) {
					setState(0);
				}
				GameScreen2.clearKeys();
				return;

			case 6:
				{
					// While 64L is held no pause action is taken; the keys are just cleared.
					if (!GameScreen2.isPressed(64L) && layoutMode == MODE_MOTION) {
						if (!GameScreen2.isPressed(1L) && !GameScreen2.isPressed(2251799813685248L)) {
							if (!GameScreen2.isPressed(2L) && !GameScreen2.isPressed(8589934592L)) {
								if (GameScreen2.isPressed(16L) || GameScreen2.isPressed(32L) || GameScreen2.isPressed(576460752303423488L)) {

									switch (focusIndex) {
										case 0:
											// Resume closes the menu before the game continues.
											canvas.closeMenu();
											canvas.resumeGame();

											break;
										case 1:

											pressTime = System.currentTimeMillis();
											if (pressTime > REPEAT_DELAY) {
												if (GameScreen2.musicOn) {
													GameScreen2.musicOn = false;
													SOUND_LABEL = strings.get(41);
													modeItems[1] = SOUND_LABEL;
												} else {
													GameScreen2.musicOn = true;
													SOUND_LABEL = strings.get(40);
													modeItems[1] = SOUND_LABEL;
													SoundManager.reset();
													SoundManager.play((byte) 5, 1);
												}
											}
											break;
										case 2:

											if (GameScreen2.extraFlag) {
												GameScreen2.extraFlag = false;
												MUSIC_LABEL = strings.get(43);
												modeItems[2] = MUSIC_LABEL;

											} else {
												GameScreen2.extraFlag = true;

												MUSIC_LABEL = strings.get(42);
												modeItems[2] = MUSIC_LABEL;

												RandomUtil.nextInt(100);
											}
											break;
										case 3:

											dialog = new ScrollText(strings.get(49), (byte) 8, 320);
											int a = (240 - dialog.height) / 2;
											dialog.setPosition((320 - dialog.width) / 2, a);

											leftLabel = strings.get(23);
											rightLabel = strings.get(24);
											leftType = 0;
											rightType = 1;
											// Resets the main-menu selection for when state 8
											// returns there, using the same rule as initMenus.
											if(Settings.hasSavedGame) {
												audioIndex = 0;
												sceneIndex = 0;

											} else {
												audioIndex = 1;
												sceneIndex = 1;
											}

											setState(8);
											break;

										default:
											break;
									}
								}
							} else if (focusIndex < itemCount - 1) {
								focusIndex++;
								scrollToFocus(focusIndex);
							} else {
								focusIndex = 0;
								scrollToFocus(focusIndex);
							}
						} else if (focusIndex > 0) {
							focusIndex--;
							scrollToFocus(focusIndex);
						} else {
							focusIndex = itemCount - 1;
							scrollToFocus(focusIndex);
						}
					}

					GameScreen2.clearKeys();
				}
				return;

			case 7:
				{
					// Confirming resets and saves both score tables and then shows them;
					// previousState is 7, so state 2 takes the label for the non-main-menu case.
					if (GameScreen2.isPressed(32L) || GameScreen2.isPressed(16L) || GameScreen2.isPressed(576460752303423488L)) {
						Settings.resetScores();
						Settings.saveScores();
						setState(2);
					}
					if (GameScreen2.isPressed(64L)) {
						// Back to options. setState has no case 3, so the list and layout stay as
						// they were, while focusIndex returns to 0 and the soft-key types are
						// restored here.
						setState(3);
						leftType = 0;
						rightType = 2;
					}

					GameScreen2.clearKeys();
				}
				return;

			case 8:

				if(GameScreen2.isPressed(32L) || GameScreen2.isPressed(16L) || GameScreen2.isPressed(576460752303423488L)) {
					// Copies the labels toggled in the pause menu into the options list before
					// going back to the main menu, and then the game is ended.
					optionItems[0] = SOUND_LABEL;
					optionItems[1] = MUSIC_LABEL;
					setState(0);
					canvas.endGame();

					canvas.returnToMenu();
					GameScreen2.clearPressed(32L);
					GameScreen2.clearPressed(16L);
					GameScreen2.clearPressed(576460752303423488L);

				}

				if(GameScreen2.isPressed(64L)) {
					setState(6);
				}

				GameScreen2.clearKeys();

				return;

			case 9:
				nameEntry.handleKeys();
				// Confirms unless 64L is pressed in the same call. An empty, null or single-space
				// name becomes "PLAYER", which the score table draws in font 8.
				if (!GameScreen2.isPressed(64L) && (GameScreen2.isPressed(32L) || GameScreen2.isPressed(16L))) {
					GameScreen.playerName = nameEntry.getName();
					if (GameScreen.playerName == null || GameScreen.playerName.equals("") || GameScreen.playerName.equals(" ")) {
						GameScreen.playerName = "PLAYER";
					}

					setState(13);
				}
				GameScreen2.clearKeys();
				break;

			case 10:
				if(GameScreen2.isPressed(32L) || GameScreen2.isPressed(16L) || GameScreen2.isPressed(576460752303423488L)) {
					setState(0);
				}
				GameScreen2.clearKeys();
				return;

			case 11:
				if (dialog != null) {
					dialog.handleKeys();
				}

				if (GameScreen2.isPressed(32L) || GameScreen2.isPressed(16L) || GameScreen2.isPressed(576460752303423488L)) {
					// Releases the dialog and then quits the application.
					dialog.release();
					GameMIDlet.instance.quit();
				}
				return;

			case 12:
				if (dialog != null) {
					dialog.handleKeys();
				}

				// Starts the game after the control text: the dialog is released and the menu
				// closed first.
				if (GameScreen2.isPressed(32L) || GameScreen2.isPressed(16L) || GameScreen2.isPressed(576460752303423488L)) {
					dialog.release();
					canvas.closeMenu();
					canvas.startGame();
					GameScreen2.clearKeys();
				}
				return;

			case 13:

				if (GameScreen2.isPressed(64L)) {
					setState(0);
					return;
				}

				if (layoutMode == MODE_MOTION) {

					if (!GameScreen2.isPressed(1L) && !GameScreen2.isPressed(2251799813685248L)) {
						if (!GameScreen2.isPressed(2L) && !GameScreen2.isPressed(8589934592L)) {
							if (GameScreen2.isPressed(32L) || GameScreen2.isPressed(16L) || GameScreen2.isPressed(576460752303423488L)) {
								// The second control mode is only accepted when supported
								if (Settings.controlSupport == 1 && focusIndex == 1) {
									Settings.controlMode = 1;
									setState(12);
								} else if (focusIndex == 0) {
									Settings.controlMode = 0;
									setState(12);
								}

								Settings.applyControlMode(Settings.controlMode);
							}
						} else {
							if (focusIndex < itemCount - 1) {
								focusIndex++;
								scrollToFocus(focusIndex);

							} else {
								focusIndex = 0;
								scrollToFocus(focusIndex);
							}
							// This state clears only the masks it has used, since it returns
							// without the final clearKeys.
							GameScreen2.clearPressed(2L);
							GameScreen2.clearPressed(8589934592L);
						}
					} else {
						if (focusIndex > 0) {
							focusIndex--;

							scrollToFocus(focusIndex);

						} else {
							focusIndex = itemCount - 1;
							scrollToFocus(focusIndex);
						}
						GameScreen2.clearPressed(1L);
						GameScreen2.clearPressed(2251799813685248L);
					}

					GameScreen2.clearPressed(32L);
					GameScreen2.clearPressed(16L);
					GameScreen2.clearPressed(576460752303423488L);
				}

				return;

			case 15:
				// Overwriting the saved game repeats the new-game reset from the main menu and
				// picks the control strip that matches controlSupport again.
				if(GameScreen2.isPressed(32L) || GameScreen2.isPressed(16L) || GameScreen2.isPressed(576460752303423488L)) {
					Settings.resetSlot(0);
					Settings.resetSlot(1);
					Settings.startLevel = 4;
					Settings.startLives = 8;
					audioIndex = 1;
					sceneIndex = 1;
					setState(9);
					if (Settings.controlSupport == 0) {
						ImageLoader.releaseImage(ImageLoader.CONTROL_SECONDARY, 1);
						toggleSprite.setImage(ImageLoader.getImage(ImageLoader.CONTROL_PRIMARY, 1), 1);
						toggleSprite.setImage(ImageLoader.getImage(ImageLoader.CONTROL_PRIMARY, 1), 0);
					} else {
						ImageLoader.releaseImage(ImageLoader.CONTROL_PRIMARY, 1);
						toggleSprite.setImage(ImageLoader.getImage(ImageLoader.CONTROL_SECONDARY, 1), 1);
						toggleSprite.setImage(ImageLoader.getImage(ImageLoader.CONTROL_SECONDARY, 1), 0);
					}
				}

				if(GameScreen2.isPressed(64L)) {
					setState(0);
				}
				break;

			default:
				return;

		}

		GameScreen2.clearKeys();
	}

	public final void render(Graphics graphics) {

		// Every state starts from a black 320 by 240 screen.
		graphics.setColor(0);
		graphics.fillRect(0, 0, 320, 240);

		switch(state) {

			case 0:
				{
					graphics.setColor(0);
					graphics.fillRect(0, 0, 320, 240);
					for (int i = 0; i < startX.length; i++) {

						// Only images whose top-left corner lies inside the bounds are drawn;
						// anchor 0 places images by their top-left corner.
						if (posX[i] > -24 &&
								posX[i] < 320 &&
								posY[i] > -24 &&
								posY[i] < 240) {

							graphics.drawImage(fallImages[i], posX[i], posY[i], 0);
						}

					}
					graphics.drawImage(ImageLoader.getImage(ImageLoader.MENU_TOP, 1), Layout.topImageX, 0, 0);

					logoSprite.paint(graphics, Layout.logoX, Layout.logoY);

					logoSprite.paint(graphics, Layout.logoAltX, Layout.logoAltY);
					graphics.drawImage(ImageLoader.getImage(ImageLoader.MENU_FRAME, 1), Layout.frameX, Layout.frameY, 0);

					// Static mode draws only the entry at audioIndex, centered in the main menu
					// area.
					drawItems(graphics, mainItems, layoutMode, 2, layout, audioIndex);

					titleSprite.paint(graphics, 89, 112);

					for (int i = 0; i < itemSprites.length; i++) {
						itemSprites[i].paint(graphics, Layout.sparkleX[i], Layout.sparkleY[i]);
					}

					drawLeftSoftKey(graphics);
					drawRightSoftKey(graphics);

				}
				return;

			case 1:
				{
					graphics.drawImage(background, 0, 0, 0);

					dialog.paint(graphics);

					BitmapFont.drawString(graphics, title, (320 - BitmapFont.stringWidth(title, (byte) 3)) / 2, 10, 3);

					drawRightSoftKey(graphics);
				}
				return;

			case 2:
				{

					graphics.drawImage(background, 0, 0, 0);

					BitmapFont.drawString(graphics, title, (320 - BitmapFont.stringWidth(title, (byte) 3)) / 2, 5, 3);
					// The header is centered on x 160 at the top of the score layout.
					graphics.drawImage(ImageLoader.getImage(ImageLoader.SCORES_HEADER, 1), 160 - ImageLoader.getImage(ImageLoader.SCORES_HEADER, 1).getWidth() / 2, layout.y, 0);

					drawItems(graphics, listItems, layoutMode, 2, layout, focusIndex);

					// High Scores List Tab
					int f = focusIndex;

					// With a font height of 10 the headings sit at y 81, the separator at 94 and
					// the first row at 101, and each further row is 17 pixels lower.
					textY = 64;
					textY += BitmapFont.getHeight(4) + 7;

					infoText = strings.get(77);
					// Three columns: left-aligned at x 10, centered on 160 and right-aligned to
					// end at 310.
					BitmapFont.drawString(graphics, infoText, 10, textY, 4);

					infoText = strings.get(78);
					BitmapFont.drawString(graphics, infoText, 160 - BitmapFont.stringWidth(infoText, (byte) 4) / 2, textY, 4);

					infoText = strings.get(79);
					BitmapFont.drawString(graphics, infoText, 310 - BitmapFont.stringWidth(infoText, (byte) 4), textY, 4);

					textY += BitmapFont.getHeight(4) + 3;

					//Separator
					graphics.setColor(0x1D6EDF);
					graphics.fillRect(3, textY, 320 - 6, 2);

					textY += 7;

					if(f == 0) {
						// Each table is read for indices 0 to 4, so the Settings arrays need at
						// least five non-null entries.
						for (int i = 0; i < 5; i++) {

							// Entries named "PLAYER" are drawn in font 8 instead of font 4.
							if (Settings.tableOneNames[i].equals("PLAYER")) {

								BitmapFont.drawString(graphics, Settings.tableOneNames[i], 10, textY, 8);
							} else {

								BitmapFont.drawString(graphics, Settings.tableOneNames[i], 10, textY, 4);
							}

							infoText = "";
							infoText += Settings.tableOneCenter[i];
							BitmapFont.drawString(graphics, infoText, 160 - BitmapFont.stringWidth(infoText, (byte) 4) / 2, textY, 4);

							infoText = "";
							infoText += Settings.tableOneRight[i];
							BitmapFont.drawString(graphics, infoText, 310 - BitmapFont.stringWidth(infoText, (byte) 4), textY, 4);

							textY += BitmapFont.getHeight(4) + 7;
						}
					} else if(f == 1) {
						for (int i = 0; i < 5; i++) {

							if (Settings.tableTwoNames[i].equals("PLAYER")) {
								BitmapFont.drawString(graphics, Settings.tableTwoNames[i], 10, textY, 8);

							} else {
								BitmapFont.drawString(graphics, Settings.tableTwoNames[i], 10, textY, 4);
							}

							infoText = "";
							infoText += Settings.tableTwoCenter[i];
							BitmapFont.drawString(graphics, infoText, 160 - BitmapFont.stringWidth(infoText, (byte) 4) / 2, textY, 4);

							infoText = "";
							infoText += Settings.tableTwoRight[i];
							BitmapFont.drawString(graphics, infoText, 310 - BitmapFont.stringWidth(infoText, (byte) 4), textY, 4);

							textY += BitmapFont.getHeight(4) + 7;
						}
					}

					drawLeftSoftKey(graphics);
					drawRightSoftKey(graphics);
				}
				return;


			case 3:
				{

					graphics.drawImage(background, 0, 0, 0);

					BitmapFont.drawString(graphics, title, (320 - BitmapFont.stringWidth(title, (byte) 3)) / 2, 10, 3);

					drawItems(graphics, optionItems, layoutMode, 2, layout, focusIndex);

					drawLeftSoftKey(graphics);
					drawRightSoftKey(graphics);

				}
				return;
			case 4:
				{

					graphics.drawImage(background, 0, 0, 0);

					// A failing paint is printed and the title and soft keys are still drawn.
					try {
						dialog.paint(graphics);

					} catch(Exception e) {

						e.printStackTrace();
					}

					BitmapFont.drawString(graphics, title, (320 - BitmapFont.stringWidth(title, (byte) 3)) / 2, 10, 3);

					drawLeftSoftKey(graphics);
					drawRightSoftKey(graphics);

				}
				return;
			case 5:
			case 7:
			case 8:
			case 10:
				{
					graphics.setColor(0);
					graphics.fillRect(0, 0, 320, 240);

					graphics.drawImage(background, 0, 0, 0);

					dialog.paint(graphics);

					drawLeftSoftKey(graphics);
					drawRightSoftKey(graphics);
				}
				return;
			case 6:
				{

					graphics.drawImage(background, 0, 0, 0);

					BitmapFont.drawString(graphics, title, (320 - BitmapFont.stringWidth(title, (byte) 3)) / 2, 10, 3);

					drawItems(graphics, modeItems, layoutMode, 2, layout, focusIndex);

					drawLeftSoftKey(graphics);
					drawRightSoftKey(graphics);

				}
				return;
			case 9:
				{

					nameEntry.paint(graphics);

					drawLeftSoftKey(graphics);
					drawRightSoftKey(graphics);

				}
				return;
			case 11:
				{

					graphics.setColor(0);
					graphics.fillRect(0, 0, 320, 240);

					if (exitImage != null) {
						graphics.drawImage(exitImage, 0, 0, 0);
					}

					dialog.paint(graphics);

					drawLeftSoftKey(graphics);
					drawRightSoftKey(graphics);

				}
				return;
			case 12:
				{

					graphics.drawImage(background, 0, 0, 0);

					dialog.paint(graphics);

					BitmapFont.drawString(graphics, title, (320 - BitmapFont.stringWidth(title, (byte) 3)) / 2, 10, 3);

					drawLeftSoftKey(graphics);
					drawRightSoftKey(graphics);

				}
				return;

			case 13:

				graphics.drawImage(background, 0, 0, 0);

				BitmapFont.drawString(graphics, title, (320 - BitmapFont.stringWidth(title, (byte) 3)) / 2, 10, 3);

				// The arrows and cursor appear only after the intro; the second arrow only when
				// the second control mode is supported.
				toggleSprite.paint(graphics, 0, 80);

				if (introDone) {
					arrowSprite.paint(graphics, 135, 64);

					if (Settings.controlSupport == 1) {
						arrowSprite.paint(graphics, 135, 150);
					}

					cursorSprite.paint(graphics, Layout.cursorX[focusIndex], Layout.cursorY[focusIndex]);
				}

				// When the second mode is not supported and it is focused, string 57 appears 30
				// pixels below the control area.
				if(Settings.controlSupport == 0 && focusIndex == 1) {
					BitmapFont.drawString(graphics, strings.get(57), 160 - BitmapFont.stringWidth(strings.get(57), (byte) 3) / 2, Layout.controlArea.y + Layout.controlArea.height + 30, 3);
				}

				drawLeftSoftKey(graphics);
				drawRightSoftKey(graphics);

				return;

			case 15:
				{
					graphics.setColor(0);
					graphics.fillRect(0, 0, 320, 240);

					graphics.drawImage(background, 0, 0, 0);

					dialog.paint(graphics);

					drawLeftSoftKey(graphics);
					drawRightSoftKey(graphics);
				}
				break;

			default:
				break;
		}

	}

	// Keeps the focused item inside the visible window of a scrolling list
	private void scrollToFocus(int index) {

		// Scroll down
		if (visibleEnd < itemCount - 1 && (GameScreen2.isPressed(2L) || GameScreen2.isPressed(8589934592L))) {
			// This runs after the caller has changed the index and reads the still-pressed key.
			// Example: with four items, three rows visible (visibleStart and visibleEnd 2) and
			// scrollOffset 0, moving down to 3 makes scrollOffset 1 and visibleEnd 3, so rows 1 to
			// 3 are drawn.
			if (index == visibleEnd + 1) {
				scrollOffset++;
				visibleEnd++;
			}
		} else if (scrollOffset > 0 && (GameScreen2.isPressed(1L) || GameScreen2.isPressed(2251799813685248L)) && index == scrollOffset - 1) {
			// Scroll up
			scrollOffset--;
			visibleEnd--;
		}

		// Wrap around
		if (index == 0 && (GameScreen2.isPressed(2L) || GameScreen2.isPressed(8589934592L))) {
			scrollOffset = 0;
			visibleEnd = visibleStart;
			return;
		}
		if (index == itemCount - 1 && (GameScreen2.isPressed(1L) || GameScreen2.isPressed(2251799813685248L))) {
			visibleEnd = itemCount - 1;
			scrollOffset = visibleEnd - visibleStart;
		}
	}

	private void drawItems(Graphics g, String[] items, int mode, int font, Rect layout, int index) {

		if(items != null) {
			try {
				// currentY moves down before each row is drawn, so the first row sits one row
				// height plus spacing below layout.y.
				currentY = layout.y;
				//// Static Mode ------------------------------------------------
				if(mode == MODE_STATIC) {

					// Static mode centers only items[index] both ways in font 3.
					BitmapFont.drawString(g, items[index],
							layout.x + (layout.width -
									BitmapFont.stringWidth(items[index], (byte) 3)) / 2,
							layout.y + (layout.height -
									BitmapFont.getHeight(3)) / 2, 3);
				}
				//// Motion Mode ------------------------------------------------
				else if(mode == MODE_MOTION) {

					for(int i = scrollOffset; i <= (scrollOffset + visibleStart); i++) {
						textX = 0;
						// The focused row uses font 2 and the others font 7. With layout.y 40, a
						// row height of 12 and spacing 20, rows land at 72, 104 and so on.
						if(i == index) {
							itemFont = 2;
						} else {
							itemFont = 7;
						}

						textX = layout.width - BitmapFont.stringWidth(items[i], itemFont);
						textX = textX / 2;

						currentY += BitmapFont.getHeight(itemFont) + spacing;

						BitmapFont.drawString(g, items[i], layout.x + textX, currentY, itemFont);
					}

				}

			} catch(Exception e) {

				// An exception, for example from an index past the end of the array, is printed
				// and the remaining rows are skipped.
				e.printStackTrace();

			}

		}

	}

	// Finds how many items fit into the layout area
	private void layoutItems(String[] items, Rect layout) {
		int totalHeight = 0;
		scrollOffset = 0;
		for (int i = 0; i < items.length; i++) {
			// Rows are measured in font 3 plus spacing. With 32 pixels per row and a 100 pixel
			// area, indices 0 to 2 fit (32, 64, 96) and 3 does not (128), so three rows show. If
			// even the first row is too tall, both fields keep their old values.
			totalHeight += BitmapFont.getHeight(3) + spacing;

			if(totalHeight <= layout.height) {

				visibleEnd = i;
				visibleStart = i;
			}
		}

	}

	public final void setState(int newState) {
		// Every transition clears focusIndex and records the previous state. States without a case
		// keep whatever the caller sets after this call.
		focusIndex = 0;

		previousState = state;
		state = newState;

		switch (state) {
			case 0:
				// Returning to the main menu applies control mode 0 and copies audioIndex into
				// sceneIndex, so the drawn and pending selections agree.
				Settings.applyControlMode(0);
				layoutMode = MODE_STATIC;

				layout = Layout.mainMenuArea;

				sceneIndex = audioIndex;

				layoutItems(mainItems, layout);

				itemCount = mainItems.length;
				leftLabel = strings.get(21);

				rightLabel = "";
				leftType = 0;
				rightType = -1;

				title = "";

				return;


			case 2:

				// Both score tables are reloaded each time the scores screen opens.
				Settings.loadScores(1);
				Settings.loadScores(0);

				layoutMode = MODE_STATIC;

				layout = Layout.scoresArea;

				layoutItems(listItems, layout);

				focusIndex = 0;
				itemCount = listItems.length;


				if (previousState == 0) {
					leftLabel = "";
					rightLabel = strings.get(22);
					leftType = -1;
					rightType = 2;
				} else {
					leftLabel = strings.get(47);
					rightLabel = "";
					leftType = 0;
					rightType = -1;
				}

				// Whichever branch ran, the left soft key ends up shown with image 0 and the right
				// one hidden.
				leftType = 0;
				rightType = -1;

				title = strings.get(11);
				return;

			case 6:
				layoutMode = MODE_MOTION;

				layout = Layout.pauseArea;

				layoutItems(modeItems, layout);

				// Refreshes the toggle labels, so changes made in the options screen appear in the
				// pause menu.
				modeItems[1] = SOUND_LABEL;
				modeItems[2] = MUSIC_LABEL;

				focusIndex = 0;
				itemCount = modeItems.length;

				leftLabel = strings.get(21);

				rightLabel = "";
				leftType = 0;
				rightType = -1;

				title = "";
				return;

			case 9:
				nameEntry = new NameEntry();

				leftLabel = strings.get(47);
				rightLabel = strings.get(48);

				leftType = 0;
				rightType = 3;

				return;

			case 10:
				dialog = new ScrollText(strings.get(58), (byte) 8, 320);

				// Center dialog
				dialog.setPosition((320 - dialog.width) / 2, (240 - dialog.height) / 2);

				leftLabel = strings.get(23);
				rightLabel = strings.get(24);
				leftType = 0;
				rightType = -1;
				return;

			case 12:
				layout = Layout.controlTextArea;

				dialog = new ScrollText(strings.get(61), (byte) 8, layout.x, layout.y, layout.width, layout.height);
				dialog.style = 0;

				title = strings.get(62);

				rightLabel = strings.get(22);
				leftLabel = strings.get(47);

				rightType = -1;
				leftType = 0;
				break;

			case 13:
				layoutMode = MODE_MOTION;

				layout = Layout.controlArea;

				// Re-entering restarts the intro animation and hides the arrows and cursor until
				// it finishes.
				toggleSprite.setAnimation(1, true);
				introDone = false;
				layoutItems(listItems, layout);

				focusIndex = 0;
				itemCount = listItems.length;
				leftLabel = strings.get(21);
				rightLabel = strings.get(22);

				leftType = 0;
				rightType = 2;

				title = strings.get(65);
				return;

			case 15:
				dialog = new ScrollText(strings.get(85), (byte) 8, 320);

				// Center dialog
				dialog.setPosition((320 - dialog.width) / 2, (240 - dialog.height) / 2);

				leftLabel = strings.get(23);
				rightLabel = strings.get(24);
				leftType = 0;
				rightType = 1;
				return;

			default:
				break;
		}

	}

	private void drawLeftSoftKey(Graphics g) {
		switch (leftType) {

			case -1:
				return;
			case 0:
				if (softKeyImage0 != null) {
					// Soft keys sit 2 pixels from the bottom-left corner: a 20 pixel image is
					// drawn at y 218.
					g.drawImage(softKeyImage0, 2, 240 - softKeyImage0.getHeight() - 2, 0);
				} else {
					BitmapFont.drawString(g, leftLabel, 2, 240 - BitmapFont.getHeight(4) - 2, 4);
				}
				break;
			case 1:

				if (softKeyImage1 != null) {
					g.drawImage(softKeyImage1, 2, 240 - softKeyImage1.getHeight() - 2, 0);
				} else {
					BitmapFont.drawString(g, leftLabel, 2, 240 - BitmapFont.getHeight(4) - 2, 4);
				}
				break;
			case 2:
				if (softKeyImage2 != null) {
					g.drawImage(softKeyImage2, 2, 240 - softKeyImage2.getHeight() - 2, 0);
				} else {
					BitmapFont.drawString(g, leftLabel, 2, 240 - BitmapFont.getHeight(4) - 2, 4);
				}
				break;
			case 3:
				if(softKeyImage3 != null) {
					g.drawImage(softKeyImage3, 2, 240 - softKeyImage3.getHeight() - 2, 0);
				} else {
					BitmapFont.drawString(g, leftLabel, 2, 240 - BitmapFont.getHeight(4) - 2, 4);
				}
				break;

			default:
				break;
		}
	}

	private void drawRightSoftKey(Graphics g) {

		// The right soft key is right-aligned 2 pixels from the edge, so a 40 pixel image starts
		// at x 278; the text fallback is aligned the same way using its measured width.
		switch (rightType) {
			case -1:
				return;
			case 0:
				if(softKeyImage2 != null) {
					g.drawImage(softKeyImage0, 320 - softKeyImage0.getWidth() - 2, 240 - softKeyImage0.getHeight() - 2, 0);
				} else {
					BitmapFont.drawString(g, rightLabel, 320 - BitmapFont.stringWidth(rightLabel, (byte) 4) - 2, 240
						- BitmapFont.getHeight(4) - 2, 4);
				}

				break;
			case 1:
				if (softKeyImage2 != null) {
					g.drawImage(softKeyImage1, 320 - softKeyImage1.getWidth() - 2, 240 - softKeyImage1.getHeight() - 2, 0);
				} else {
					BitmapFont.drawString(g, rightLabel, 320 - BitmapFont.stringWidth(rightLabel, (byte) 4) - 2, 240
						- BitmapFont.getHeight(4) - 2, 4);
				}

				break;
			case 2:
				if(softKeyImage2 != null) {
					g.drawImage(softKeyImage2, 320 - softKeyImage2.getWidth() - 2, 240 - softKeyImage2.getHeight() - 2, 0);
				} else {
					BitmapFont.drawString(g, rightLabel, 320 - BitmapFont.stringWidth(rightLabel, (byte) 4) - 2, 240
						- BitmapFont.getHeight(4) - 2, 4);
				}

				break;
			case 3:
				if(softKeyImage3 != null) {
					g.drawImage(softKeyImage3, 320 - softKeyImage3.getWidth() - 2, 240 - softKeyImage3.getHeight() - 2, 0);
				} else {
					BitmapFont.drawString(g, rightLabel, 320 - BitmapFont.stringWidth(rightLabel, (byte) 4) - 2, 240
						- BitmapFont.getHeight(4) - 2, 4);
				}

				break;

			default:
				break;
		}

	}

}
