/*
 * Plays level 1 and then level 4 through the real game to check how enemies behave. It covers wave
 * enemies passing and crashing into the rocket, the boss arriving and being shot down to end the
 * level, a bomber's missiles, the bomb and seeker weapons, and that a destroyed enemy counts only
 * once. All tests share one MIDlet started in start() and run in name order, each picking up the
 * game where the one before left it. Enemies are read by slot from MissileGame's missiles array
 * through GameDriver.enemy.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Level 1's waves and boss, level 2's enemy missiles, bombs and seekers on level 4. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EnemiesTest {
	/**
	 * Runs once for the class, so test a begins in a freshly loaded level 1.
	 */
	@BeforeClass
	public static void start() throws Exception {
		GameDriver.start();
		GameDriver.toMainMenu();
		GameDriver.playLevel(1);
	}

	@Test
	public void a_wavesComeDownTheirTracksEachCountedOnceThenTheBossComes() throws Exception {
		float health = MissileGame.health;
		// Holding key 50 thrusts without firing, so the waves pass rather than being destroyed; up
		// to 3000 frames are allowed for all but the boss to go.
		GameDriver.screen.keyPressed(50);
		assertTrue(GameDriver.until(() -> MissileGame.enemiesLeft == 1, 3000));
		GameDriver.screen.keyReleased(50);
		// nothing was destroyed, so each of the 24 appearances passed once
		assertEquals(1, MissileGame.shotLimit);
		// A score of 0 confirms that no enemy was shot.
		assertEquals(0, GameObject.score);
		// Slots 0 to 4 hold the wave enemies; each ends in state 3, the state left after passing
		// unhit.
		for (int slot = 0; slot < 5; slot++) {
			assertEquals(3, GameDriver.enemy(slot).state);
		}
		assertTrue("cruise missiles crashed into the rocket", MissileGame.health < health);
		// Slot 0 crashed into the rocket, so its contrail sits at the rocket's height (axis 1).
		GameObject crashed = GameDriver.enemy(0);
		assertEquals(MissileGame.rocket.getPosition(1), crashed.contrail.getPosition(1), 1e-5);
		GameObject boss = GameDriver.enemy(5);
		// Slot 5 holds the boss, which must become active (state 1) within 100 frames.
		assertTrue(GameDriver.until(() -> boss.state == 1, 100));
	}

	@Test
	public void b_shotsTakeTheBossDownItsBarFallsAndTheLevelEnds() throws Exception {
		GameObject boss = GameDriver.enemy(5);
		// Firing waits until the boss has come within z -3.
		assertTrue(GameDriver.until(() -> boss.model.getPosition(2) >= -3f, 1000));
		assertEquals(100, MissileGame.missilePower);
		// each shot takes 10 of the boss's 100 hit points off its bar
		assertTrue(GameDriver.until(() -> {
			GameDriver.steerToward(boss);
			GameDriver.screen.keyPressed(53);
			return MissileGame.missilePower < 100;
		}, 500));
		// However many shots landed, the power lost is a multiple of 10; for example, 3 hits leave
		// 70.
		assertEquals(0, (100 - MissileGame.missilePower) % 10);
		float ground = GameDriver.groundZ();
		GameDriver.frames(1);
		assertEquals("the ground stops while the boss holds in front", ground, GameDriver.groundZ(), 0f);
		assertTrue(GameDriver.shootDown(boss, 1000));
		assertEquals(0, MissileGame.missilePower);
		// The boss alone scores targetScore (100) on top of a score that was 0.
		assertEquals(MissileGame.targetScore, GameObject.score);
		assertEquals(100, MissileGame.targetScore);
		// State index 3 is the menu scene, which shows the level-end panel at row 8.
		assertTrue(GameDriver.until(() -> GameScreen.stateIndex == 3, 300));
		assertEquals(8, MenuScene.menuIndex);
		// Sixty frames let the panel settle before key -5 leads to the level select (index 1) with
		// level 2 current.
		GameDriver.frames(60);
		GameDriver.key(-5);
		GameDriver.frames(5);
		assertEquals(1, GameScreen.stateIndex);
		assertEquals(2, LevelSelectScreen.currentLevel);
	}

	@Test
	public void c_aShotDestroysARegularEnemyAndItsMissilesHitTheRocket() throws Exception {
		// Continues from test b's level select: selecting level 2 loads the game (index 2).
		GameDriver.frames(20);
		GameDriver.key(-5);
		assertTrue(GameDriver.until(() -> GameScreen.stateIndex == 2, 200));
		GameObject bomber = GameDriver.enemy(3);
		assertTrue(bomber instanceof PlaneBomber);
		// Waits until the bomber in slot 3 is active and its first missile is nearer than z -2.
		assertTrue(GameDriver.until(() -> bomber.state == 1 && bomber.missiles[0].getPosition(2) > -2f, 500));
		float health = MissileGame.health;
		assertTrue(GameDriver.until(() -> MissileGame.health < health, 200));
		// The missile that hit leaves the bomber's contrail at the rocket's x.
		assertEquals(MissileGame.rocket.getPosition(0), bomber.contrail.getPosition(0), 1e-5);

		int left = MissileGame.enemiesLeft;
		assertTrue(GameDriver.shootDown(bomber, 600));
		assertEquals(left - 1, MissileGame.enemiesLeft);
		assertEquals(0, bomber.model.animTime, 40);
	}

	@Test
	public void d_bombsAndSeekersHitTheirTargetsOnLevel4() throws Exception {
		// Leaves level 2 for the main menu (index 0) and unlocks level 4 by setting maxLevel
		// directly.
		GameDriver.leaveLevel();
		assertEquals(0, GameScreen.stateIndex);
		LevelSelectScreen.maxLevel = 4;
		GameDriver.playLevel(4);
		assertEquals(4, MissileGame.level);

		// the canister's missiles bonus arms both
		EffectCycler cycler = (EffectCycler) GameDriver.field(MissileGame.class, "effectCycler");
		// Sets the private bonus to 2 and calls the private grant by reflection, which arms both
		// weapons without waiting for a canister.
		GameDriver.setField(cycler, "bonus", 2);
		Method grant = EffectCycler.class.getDeclaredMethod("grant");
		grant.setAccessible(true);
		grant.invoke(cycler);
		assertTrue(MissileGame.hasBombs && MissileGame.hasSeekers);

		GameObject target = GameDriver.enemy(1);
		assertTrue(GameDriver.until(() -> target.state == 1 && target.model.getPosition(2) > -5f, 800));
		// steerToward returns true once the rocket is within 0.05 of the target's x.
		assertTrue(GameDriver.until(() -> GameDriver.steerToward(target), 30));
		int before = GameObject.score;
		// Key 42 launches the bomb; bombFlying is already set after the key's two frames.
		GameDriver.key(42);
		assertTrue(MissileGame.bombFlying);
		assertTrue("the bomb hits the first enemy in its way", GameDriver.until(() -> GameObject.score > before, 60));
		assertFalse("and comes back to the rocket", MissileGame.bombFlying);

		// a seeker launched at an enemy within its reach, nearer than z -5.5, destroys one
		GameObject next = GameDriver.enemy(2);
		assertTrue(GameDriver.until(() -> next.state == 1 && next.model.getPosition(2) > -5f, 800));
		int score = GameObject.score;
		// Key 35 launches a seeker; hasSeekers still holds after the hit.
		GameDriver.screen.keyPressed(35);
		assertTrue(MissileGame.seekerFlying);
		assertTrue("the seeker hits", GameDriver.until(() -> GameObject.score > score, 100));
		assertTrue(MissileGame.hasSeekers);
	}

	@Test
	public void e_aDestroyedEnemyTakesNoSecondHitAndItsPassCountsOnce() throws Exception {
		// Slot 0 and then slot 3 on level 4, each awaited until active.
		for (int slot : new int[] { 0, 3 }) {
			GameObject enemy = GameDriver.enemy(slot);
			assertTrue(GameDriver.until(() -> enemy.state == 1, 1500));
			int left = MissileGame.enemiesLeft;
			int limit = MissileGame.shotLimit;
			int score = GameObject.score;
			// Both trails are placed at the enemy's x and z at height 6, so both would hit; the
			// second checkHit returns false because the first already destroyed it.
			MissileGame.trails[0].setPosition(enemy.model.getPosition(0), 6f, enemy.model.getPosition(2));
			MissileGame.trails[1].setPosition(enemy.model.getPosition(0), 6f, enemy.model.getPosition(2));
			assertTrue(enemy.checkHit(0));
			assertFalse(enemy.checkHit(1));
			assertEquals(left - 1, MissileGame.enemiesLeft);
			assertEquals(score + MissileGame.targetScore, GameObject.score);
			// Updates the destroyed enemy, at most 2000 times, until it leaves state 2 and
			// finishes its pass; enemiesLeft must not drop again, while shotLimit drops once.
			for (int i = 0; i < 2000 && enemy.state == 2; i++) {
				enemy.update();
			}
			assertEquals(left - 1, MissileGame.enemiesLeft);
			assertEquals(limit - 1, MissileGame.shotLimit);
		}
	}
}
