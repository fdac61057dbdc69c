/*
 * Plays through the pause screen, the in-game menu, game over, level completion and the end of the
 * game, using MenuScene's static state and menuIndex to tell which panel and row are showing. All
 * tests share one MIDlet and run in name order, starting in level 1. Each test continues from the
 * screen the one before left: c ends on the main menu, d clears level 1 twice, e plays level 5 to
 * the closing scenes, and f quits. Saved scores are set directly where a test needs a known
 * starting table.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The screens between and after the levels, played through levels 1 and 5. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuSceneTest {
	@BeforeClass
	public static void start() throws Exception {
		GameDriver.start();
		GameDriver.toMainMenu();
		GameDriver.playLevel(1);
		// A few frames get the level running before the pause test.
		GameDriver.frames(5);
	}

	private static void row(int index) {
		// Moves down with key -2, at most five presses for the five rows, and fails if the row is
		// not reached.
		for (int i = 0; i < 5 && MenuScene.menuIndex != index; i++) {
			GameDriver.key(-2);
		}
		assertEquals(index, MenuScene.menuIndex);
	}

	@Test
	public void a_hidingTheScreenPausesAndFiveOrATapResumes() throws Exception {
		// hideNotify sends the game to state 4, the pause screen; key 53 and a tap each resume it,
		// and the rocket's z moves less than 0.1 across the pauses.
		GameDriver.screen.hideNotify();
		GameDriver.frames(3);
		assertEquals(4, GameScreen.stateIndex);
		float z = MissileGame.rocket.getPosition(2);
		GameDriver.key(53);
		assertEquals(2, GameScreen.stateIndex);
		GameDriver.screen.hideNotify();
		GameDriver.frames(3);
		GameDriver.tap(160, 120);
		assertEquals(2, GameScreen.stateIndex);
		assertEquals(z, MissileGame.rocket.getPosition(2), 0.1f);
	}

	@Test
	public void b_inGameMenuRowsAskBeforeLeavingAndRestartTheLevel() throws Exception {
		// Key -7 opens the in-game menu (index 3) at row 0, and key -1 wraps to row 4.
		GameDriver.key(-7);
		assertEquals(3, GameScreen.stateIndex);
		GameDriver.key(-1);
		assertEquals(4, MenuScene.menuIndex);
		GameDriver.key(-2);
		assertEquals(0, MenuScene.menuIndex);

		// Row 3 opens the sound panel (state 7), where one key -4 raises the music by 25; on the
		// next row the effects reach 25.
		row(3);
		GameDriver.key(-5);
		assertEquals(7, MenuScene.state);
		int music = MusicPlayer.volumeLevel;
		GameDriver.key(-4);
		assertEquals(music + 25, MusicPlayer.volumeLevel);
		assertTrue(MusicPlayer.musicEnabled);
		GameDriver.key(-2);
		GameDriver.key(-4);
		assertEquals(25, GameState.effectsVolume);
		GameDriver.key(-6);
		assertEquals(3, MenuScene.menuIndex);

		// Row 2 asks before going to the main menu (state 5) and row 4 asks before exiting (state
		// 8); key -6 declines and leaves the row where it was.
		GameDriver.key(-1);
		GameDriver.key(-5);
		assertEquals("main menu asks", 5, MenuScene.state);
		GameDriver.key(-6);
		assertEquals(2, MenuScene.menuIndex);
		row(4);
		GameDriver.key(-5);
		assertEquals("exit asks", 8, MenuScene.state);
		GameDriver.key(-6);
		assertEquals(4, MenuScene.menuIndex);

		// Health is lowered first so row 1 can show that a restart reloads the level with 100
		// health and 25 enemies.
		MissileGame.adjustHealth(-30f);
		row(1);
		GameDriver.key(-5);
		assertEquals(2, GameScreen.stateIndex);
		assertEquals(100f, MissileGame.health, 1e-3);
		assertEquals(25, MissileGame.enemiesLeft);
		GameDriver.key(-7);
		GameDriver.key(-5);
		assertEquals("resumed", 2, GameScreen.stateIndex);
	}

	@Test
	public void c_gameOverRestartsWithFullHealthAndNoUpgradesOrGoesToTheMainMenu() throws Exception {
		// The upgrade is set so the game-over restart, row 10, can show it clears upgrades as well
		// as restoring health.
		MissileGame.shotUpgrade = 2;
		MissileGame.adjustHealth(-100f);
		assertTrue(GameDriver.until(() -> GameScreen.stateIndex == 3, 200));
		assertEquals(10, MenuScene.menuIndex);
		GameDriver.key(-5);
		assertEquals(2, GameScreen.stateIndex);
		assertEquals(100f, MissileGame.health, 1e-3);
		assertEquals(0, MissileGame.shotUpgrade);
		MissileGame.adjustHealth(-100f);
		assertTrue(GameDriver.until(() -> GameScreen.stateIndex == 3, 200));
		// Key -6 on the game-over panel goes to the main menu instead of restarting.
		GameDriver.key(-6);
		GameDriver.frames(1);
		assertEquals(0, GameScreen.stateIndex);
		assertTrue(MenuScreen.inMenu);
	}

	@Test
	public void d_levelCompleteShowsTheResultsSavesAndUnlocksTheNextLevel() throws Exception {
		GameDriver.playLevel(1);
		GameDriver.clearLevel(5);
		GameDriver.frames(1);
		// Keys stay locked while the results panel slides in. The first key -5 moves to state 15;
		// after unlocking, the saved total is the stage score plus 100 per bonus point.
		assertTrue("keys wait while the panel slides", GameState.inputLocked);
		GameDriver.key(-5);
		assertEquals(15, MenuScene.state);
		assertTrue(GameDriver.until(() -> !GameState.inputLocked, 100));
		int total = GameObject.score + 100 * MenuScene.bonus;
		GameDriver.key(-5);
		GameDriver.frames(3);
		assertEquals(total, Resources.save.stageScores[0]);
		assertEquals(1, GameScreen.stateIndex);
		assertEquals(2, LevelSelectScreen.maxLevel);
		assertEquals(2, LevelSelectScreen.currentLevel);

		// replaying level 1 keeps level 2 unlocked
		GameDriver.chooseLevel(1);
		GameDriver.clearLevel(5);
		GameDriver.key(-5);
		GameDriver.until(() -> !GameState.inputLocked, 100);
		GameDriver.key(-5);
		GameDriver.frames(3);
		assertEquals(1, GameScreen.stateIndex);
		// Clearing level 1 again leaves maxLevel at 2.
		assertEquals(2, LevelSelectScreen.maxLevel);
		assertEquals(2, LevelSelectScreen.currentLevel);
	}

	@Test
	public void e_level5EndsInTheFinalScoreANameForTheTableAndTheClosingScenes() throws Exception {
		// From the main menu, level 5 is unlocked and the four earlier stage scores are set, so
		// the final score is 1000 + 2000 + 3000 + 4000 = 10000 plus level 5's score.
		GameDriver.key(-6);
		GameDriver.frames(2);
		LevelSelectScreen.maxLevel = 5;
		Resources.save.stageScores = new int[] { 1000, 2000, 3000, 4000 };
		SaveData.scores = new int[] { 900, 500, 300, 100 };
		GameDriver.playLevel(5);
		GameDriver.clearLevel(6);
		GameDriver.until(() -> !GameState.inputLocked, 100);
		int stage = GameObject.score;
		GameDriver.key(-5);
		GameDriver.frames(5);
		assertEquals(10, MenuScene.state);
		assertEquals(10000 + stage, MenuScene.score);
		assertArrayEquals("the run's stage scores are cleared", new int[4], Resources.save.stageScores);

		assertTrue(GameDriver.until(() -> !GameState.inputLocked, 100));
		GameDriver.key(-5);
		GameDriver.frames(2);
		assertEquals("name entry", 4, GameScreen.stateIndex);
		// Two taps on the name keyboard and a third that confirms; the new score goes to the top
		// and pushes 100 out of the four-row table.
		GameDriver.tap(15, 165);
		GameDriver.tap(45, 165);
		GameDriver.tap(200, 100);
		assertArrayEquals(new int[] { 10000 + stage, 900, 500, 300 }, SaveData.scores);
		assertArrayEquals(new byte[] { 49, 55 }, SaveData.names[0]);
		assertEquals(3, GameScreen.stateIndex);

		// The closing scenes pass through states 11 and 12 to the main menu, and maxLevel drops
		// back to 1.
		assertTrue(GameDriver.until(() -> MenuScene.state == 11, 800));
		assertTrue(GameDriver.until(() -> MenuScene.state == 12, 400));
		assertTrue(GameDriver.until(() -> GameScreen.stateIndex == 0, 400));
		assertEquals(1, LevelSelectScreen.maxLevel);
	}

	@Test
	public void f_exitFromTheInGameMenuAsksThenQuits() throws Exception {
		GameDriver.frames(2);
		GameDriver.playLevel(1);
		GameDriver.key(-7);
		row(4);
		// The first key -5 asks and the second confirms, which stops the loop and sets quitting.
		GameDriver.key(-5);
		GameDriver.key(-5);
		assertFalse((Boolean) GameDriver.field(GameScreen.app, "looping"));
		assertTrue((Boolean) GameDriver.field(GameScreen.app, "quitting"));
	}
}
