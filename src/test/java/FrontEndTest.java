/*
 * Walks the game's front end in the order a player meets it: the first-start language list, the
 * sound prompt, the logos and poster, the main menu and its sub-screens, and a check of the font's
 * glyph codes and wrapping. All tests share one MIDlet started once and run in name order, so a0
 * runs first. Each later test starts where the one before left the screens, and h ends by running
 * the app's loop to its end. Persistence is checked by clearing a SaveData field and reloading it
 * through Resources.save.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The jobs before a level, in the order a player meets them; one MIDlet runs them all. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FrontEndTest {
	/**
	 * Runs only one frame, so the splash screen with its language list is showing when the tests
	 * begin.
	 */
	@BeforeClass
	public static void start() throws Exception {
		GameDriver.start();
		GameDriver.frames(1);
	}

	private static MenuScreen menu() {
		// states[0] holds the main menu only after the poster, so this cast is valid from test c
		// on.
		return (MenuScreen) GameScreen.states[0];
	}

	private static int menuField(String name) throws Exception {
		return (Integer) GameDriver.field(menu(), name);
	}

	/** Selects main menu row i from the main list. */
	private static void open(int item) {
		// Presses key -2 until the row is selected, at most six times; the six rows wrap, so any
		// row can be reached.
		for (int i = 0; i < 6 && MenuScreen.selectedItem != item; i++) {
			GameDriver.key(-2);
		}
		GameDriver.key(-5);
	}

	@Test
	public void a_languageListWrapsAndATapSavesTheChoiceForTheNextStart() throws Exception {
		SplashScreen splash = (SplashScreen) GameScreen.states[0];
		// Key -1 from row 0 wraps to row 5, the last of six languages, and key -2 wraps back to
		// row 0.
		GameDriver.key(-1);
		assertEquals(5, GameDriver.field(splash, "selected"));
		GameDriver.key(-2);
		assertEquals(0, GameDriver.field(splash, "selected"));
		// a tap on row 3 (Deutsch) selects it
		GameDriver.tap(160, 20 + 3 * 35 + 10);
		assertEquals(3, SaveData.language);
		// Splash state 0 after the list is the sound prompt.
		assertEquals(0, GameDriver.splashState());
		// the next start reads it back and skips the list
		SaveData.language = -1;
		Resources.save.load();
		assertEquals(3, SaveData.language);
		// A new splash screen finds the saved language and starts at the prompt (state 0).
		assertEquals(0, GameDriver.field(new SplashScreen(), "state"));
	}

	@Test
	public void b_soundPromptLogosPosterThenMainMenu() throws Exception {
		// Key -7 answers the prompt with music on at volume 50 and moves to state 1.
		GameDriver.key(-7);
		assertTrue(MusicPlayer.musicEnabled);
		assertEquals(50, MusicPlayer.volumeLevel);
		assertEquals(1, GameDriver.splashState());
		// The logos (state 3) must arrive within 30 frames and the poster (state 4) within 60
		// more; key 53 then opens the main menu and puts the menu scene in states[3].
		assertTrue(GameDriver.until(() -> GameDriver.splashState() == 3, 30));
		assertTrue(GameDriver.until(() -> GameDriver.splashState() == 4, 60));
		GameDriver.key(53);
		assertTrue(GameScreen.states[0] instanceof MenuScreen);
		assertTrue(GameScreen.states[3] instanceof MenuScene);

		// the left soft key of the prompt turns the music off
		SplashScreen prompt = new SplashScreen();
		// Because the language is saved, this fresh splash starts at the prompt and can be driven
		// directly; music is turned back on afterwards for the later tests.
		prompt.onKeyPressed(-6);
		assertFalse(MusicPlayer.musicEnabled);
		assertEquals(1, GameDriver.field(prompt, "state"));
		MusicPlayer.musicEnabled = true;
	}

	@Test
	public void c_mainMenuRowsWrapAndEachOpensAndGoesBack() throws Exception {
		GameDriver.frames(1);
		GameDriver.key(-1);
		assertEquals(5, MenuScreen.selectedItem);
		GameDriver.key(-2);
		assertEquals(0, MenuScreen.selectedItem);
		for (int item = 1; item <= 5; item++) {
			// Each sub-screen sets GameState.running and clears inMenu; key -6 reverses both.
			open(item);
			assertTrue(GameState.running);
			assertFalse(MenuScreen.inMenu);
			GameDriver.frames(2);
			GameDriver.key(-6);
			assertFalse(GameState.running);
			assertTrue(MenuScreen.inMenu);
		}
		// Row 0 leads to the level select (index 1), and key -6 returns to the menu.
		open(0);
		assertEquals(1, GameScreen.stateIndex);
		GameDriver.key(-6);
		assertEquals(0, GameScreen.stateIndex);
		assertTrue(MenuScreen.inMenu);
	}

	@Test
	public void d_optionsMoveTheBarsAndCycleTheLanguage() throws Exception {
		open(1);
		// From 50, three steps of 25 reach 100, with the third step capped.
		GameDriver.key(-4);
		GameDriver.key(-4);
		GameDriver.key(-4);
		assertEquals(100, MusicPlayer.volumeLevel);
		for (int level = 75; level >= 0; level -= 25) {
			// Each key -3 lowers the music by 25 down to 0, which turns music off; one step up
			// gives 25 and turns it back on.
			GameDriver.key(-3);
			assertEquals(level, MusicPlayer.volumeLevel);
		}
		assertFalse(MusicPlayer.musicEnabled);
		GameDriver.key(-4);
		assertEquals(25, MusicPlayer.volumeLevel);
		assertTrue(MusicPlayer.musicEnabled);

		GameDriver.key(-2);
		// Two steps on the effects row give 50.
		GameDriver.key(-4);
		GameDriver.key(-4);
		assertEquals(50, GameState.effectsVolume);
		GameDriver.key(-3);
		assertEquals(25, GameState.effectsVolume);

		GameDriver.key(-2);
		// Text 85 is measured before the change, and its width must differ once the language moves
		// from 3 to 4, Italiano.
		int playWidth = GameState.font.textWidth(85);
		GameDriver.key(-4);
		assertEquals(4, MenuScreen.selectedLanguage);
		assertNotEquals("redrawn in Italiano", playWidth, GameState.font.textWidth(85));
		// Five more presses go through 5, 0, 1, 2 and back to 3.
		for (int i = 0; i < 5; i++) {
			GameDriver.key(-4);
		}
		assertEquals("six languages, then round", 3, MenuScreen.selectedLanguage);
		// Two key -3 presses go back to 1, and the reload shows this was saved at once.
		GameDriver.key(-3);
		GameDriver.key(-3);
		SaveData.language = -1;
		Resources.save.load();
		assertEquals(1, SaveData.language);
		GameDriver.key(-6);
	}

	@Test
	public void e_helpTurnsPagesAndScrollsToTheEndOfItsText() throws Exception {
		open(2);
		int steps = 0;
		// Sixty key -2 presses scroll the help text; sliderSteps stays below 60 and sliderBlocked
		// is set, so scrolling stops at the end.
		for (int i = 0; i < 60; i++) {
			GameDriver.key(-2);
			steps = menuField("sliderSteps");
		}
		assertTrue((Boolean) GameDriver.field(menu(), "sliderBlocked"));
		assertTrue(steps > 0 && steps < 60);
		GameDriver.key(-1);
		assertEquals(steps - 1, menuField("sliderSteps"));
		while (menuField("sliderSteps") > 0) {
			GameDriver.key(-1);
		}
		// drag the slider's thumb down the track
		int thumb = (int) MenuScreen.sliderPos + 5;
		// The slider runs 20 pixels in from the right edge; dragging its thumb 40 pixels down
		// scrolls the text.
		GameDriver.drag(GameState.screenWidth - 20, thumb, GameState.screenWidth - 20, thumb + 40);
		assertTrue(menuField("sliderSteps") > 0);
		GameDriver.release(GameState.screenWidth - 20, thumb + 40);

		// Key -5 turns pages 2, 3 and then back to 1; leaving with key -6 resets the scroll to 0.
		GameDriver.key(-5);
		assertEquals(2, menuField("page"));
		GameDriver.key(-5);
		assertEquals(3, menuField("page"));
		GameDriver.key(-5);
		assertEquals(1, menuField("page"));
		GameDriver.key(-6);
		assertEquals(0, menuField("sliderSteps"));
	}

	@Test
	public void f_highScoresShowTheFourSavedRowsInOrder() throws Exception {
		// Four rows saved out of order load back sorted by descending score, with each name kept
		// beside its score.
		SaveData.names = new byte[][] { { 33 }, { 34 }, { 35 }, { 36 } };
		SaveData.scores = new int[] { 300, 900, 100, 500 };
		Resources.save.save();
		SaveData.scores = new int[4];
		Resources.save.load();
		assertArrayEquals(new int[] { 900, 500, 300, 100 }, SaveData.scores);
		assertArrayEquals(new byte[][] { { 34 }, { 36 }, { 33 }, { 35 } }, SaveData.names);
		open(3);
		GameDriver.frames(2);
		GameDriver.key(-6);
	}

	@Test
	public void g_aboutShowsItsLines() throws Exception {
		// Text 40 and texts 91 to 97 must each have a non-zero width in the current font.
		for (int id : new int[] { 40, 91, 92, 93, 94, 95, 96, 97 }) {
			assertTrue(GameState.font.textWidth(id) > 0);
		}
		open(4);
		GameDriver.frames(2);
		GameDriver.key(-6);
	}

	@Test
	public void h_exitScreenSavesAndQuits() throws Exception {
		open(5);
		// The reload below gives 1, the language chosen in options, not the 2 written here.
		SaveData.language = 2;
		GameDriver.key(-5);
		// Confirming on the exit screen clears the app's looping flag.
		assertFalse((Boolean) GameDriver.field(GameScreen.app, "looping"));
		// the frame loop's end: it frees what the game holds
		GameScreen.app.run();
		assertEquals(null, GameState.bufferGraphics);
		assertEquals(null, Resources.backscreen);
		SaveData.language = -1;
		Resources.save.load();
		assertEquals(1, SaveData.language);
	}

	@Test
	public void a0_textsUseTheLabelsGlyphCodesAndWrapTwentyPixelsALine() throws Exception {
		// Glyph codes put the space at 0, digits from 16, capitals from 33 and lower case from 64,
		// with accented letters after them.
		assertEquals(0, BitmapFont.code(' '));
		assertEquals(16, BitmapFont.code('0'));
		assertEquals(33, BitmapFont.code('A'));
		assertEquals(64, BitmapFont.code('a'));
		assertEquals(124, BitmapFont.code('ç'));
		assertEquals(133, BitmapFont.code('ñ'));
		int accent = BitmapFont.code('é');
		assertTrue(accent >= 90 && accent < 124);
		// A character the font lacks gets code 0, the same as a space.
		assertEquals("a character the font lacks", 0, BitmapFont.code('~'));
		// the language list's label for Español is the text's own encoding
		short[] label = ((SplashScreen) GameScreen.states[0]).menuLabels[5];
		assertEquals("Español".length(), label.length);
		for (int i = 0; i < label.length; i++) {
			assertEquals(label[i], BitmapFont.code("Español".charAt(i)));
		}
		BitmapFont font = new BitmapFont();
		font.setLanguage(0);
		// With 20 pixels per line, text 85 takes one line, while text 39 wraps to more than six
		// lines whose total width fits in lines × (screenWidth - 40).
		assertEquals(20, font.textHeight(85, 20));
		int lines = font.textHeight(39, 20) / 20;
		assertTrue(lines > 6);
		assertTrue(font.textWidth(39) <= lines * (GameState.screenWidth - 40));
	}
}
