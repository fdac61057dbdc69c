/*
 * Drives one shared game session through level 1 and then level 3 to check the ground's scroll
 * speed and the fuel canister's refuelling and bonuses. The tests run in name order from a_ to f_,
 * and each relies on what the earlier ones leave behind: health, fuel, upgrades and, from e_ on,
 * level 3 with bombs. fuelDownTo sets the fuel one above a level and waits for the canister cycler
 * to turn active. catchWith pins the cycler on one bonus and waits for the refuel to 46 that marks
 * a catch.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The scrolling ground and the fuel canister with its bonuses, on levels 1 and 3. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PowerUpTest {
	/**
	 * Bonus values as held in the cycler's bonus field; catchWith writes them there, and b_
	 * compares the bonus on show against them.
	 */
	private static final int HEALTH = 0, TWIN_SHOTS = 1, MISSILES = 2, STAR = 3;

	/**
	 * Runs once for the class, so all six tests share one game started on level 1.
	 */
	@BeforeClass
	public static void start() throws Exception {
		GameDriver.start();
		GameDriver.toMainMenu();
		GameDriver.playLevel(1);
	}

	private static EffectCycler cycler() throws Exception {
		return (EffectCycler) GameDriver.field(MissileGame.class, "effectCycler");
	}

	/** Burns the fuel down to the given level, where the canister comes. */
	private static void fuelDownTo(int level) throws Exception {
		// One above the target, so the next fuel step lands on it: fuelDownTo(36) writes 37, then
		// allows 30 until-steps for the canister to appear.
		GameDriver.setField(GameDriver.game(), "fuelLevel", level + 1);
		assertTrue(GameDriver.until(() -> cycler().active, 30));
	}

	/** Holds the canister on one bonus and waits at the rocket until it is caught. */
	private static void catchWith(int bonus) throws Exception {
		fuelDownTo(36);
		GameDriver.setField(cycler(), "bonus", bonus);
		// A large negative timer keeps the cycler from moving off the chosen bonus before the
		// rocket reaches the canister.
		GameDriver.setField(cycler(), "cycleTimer", -1000000);
		assertTrue(GameDriver.until(() -> GameDriver.fuel() == 46, 400));
	}

	@Test
	public void a_theGroundScrollsFasterWhileThrusting() throws Exception {
		float z = GameDriver.groundZ();
		GameDriver.frames(1);
		// One frame of ground advance while cruising is 40/1792, about 0.0223; with key 50 held it
		// becomes 40/800, or 0.05.
		float cruising = GameDriver.groundZ() - z;
		assertEquals(40f / 1792f, cruising, 1e-3);
		GameDriver.screen.keyPressed(50);
		z = GameDriver.groundZ();
		GameDriver.frames(1);
		GameDriver.screen.keyReleased(50);
		assertEquals(40f / 800f, GameDriver.groundZ() - z, 1e-3);
	}

	@Test
	public void b_theCanisterAt36IsCaughtForAFullTankAndTheBonusShowingThen() throws Exception {
		// Health at 50 lets a health bonus show as a refill to 100.
		MissileGame.adjustHealth(-50f);
		int stars = MenuScene.bonus;
		int twin = MissileGame.shotUpgrade;
		fuelDownTo(36);
		int showing = -1;
		// Reads the bonus on show each frame until the refuel; the last value read counts as the
		// one caught, and only its own stat may change.
		for (int i = 0; i < 400 && GameDriver.fuel() != 46; i++) {
			showing = (Integer) GameDriver.field(cycler(), "bonus");
			assertFalse("levels 1 and 2 have no missiles bonus", showing == MISSILES);
			GameDriver.frames(1);
		}
		assertEquals(46, GameDriver.fuel());
		assertEquals(showing == HEALTH ? 100f : 50f, MissileGame.health, 1e-3);
		assertEquals(showing == TWIN_SHOTS ? twin + 1 : twin, MissileGame.shotUpgrade);
		assertEquals(showing == STAR ? stars + 1 : stars, MenuScene.bonus);
		MissileGame.adjustHealth(100f);
	}

	@Test
	public void c_aMissedCanisterAt15RefuelsNothing() throws Exception {
		fuelDownTo(15);
		// After key 52 is held for 10 steps, the canister must go inactive while the fuel keeps
		// falling below 15, so it was missed.
		GameDriver.hold(52, 10);
		assertTrue(GameDriver.until(() -> !cycler().active, 400));
		GameDriver.frames(1);
		assertTrue(GameDriver.fuel() < 15);
		GameDriver.hold(54, 8);
		// caught, the second canister refuels to 35
		GameDriver.setField(GameDriver.game(), "fuelLevel", 16);
		fuelDownTo(15);
		assertTrue(GameDriver.until(() -> GameDriver.fuel() == 35, 400));
	}

	@Test
	public void d_eachBonusWorks() throws Exception {
		MissileGame.adjustHealth(-20f);
		catchWith(HEALTH);
		assertEquals(100f, MissileGame.health, 1e-3);

		int stars = MenuScene.bonus;
		catchWith(STAR);
		assertEquals(stars + 1, MenuScene.bonus);

		catchWith(TWIN_SHOTS);
		assertTrue(MissileGame.shotUpgrade > 0);
		// Read before firing, so the new pair of shots is expected at trails[slot] and trails[slot
		// + 12], 0.08 either side of the rocket.
		int slot = (Integer) GameDriver.field(GameDriver.game(), "trailCount");
		GameDriver.screen.keyPressed(53);
		GameDriver.frames(1);
		float x = MissileGame.rocket.getPosition(0);
		assertEquals(x - 0.08f, MissileGame.trails[slot].getPosition(0), 1e-4);
		assertEquals("two shots a step", x + 0.08f, MissileGame.trails[slot + 12].getPosition(0), 1e-4);
	}

	@Test
	public void e_theMissilesBonusBringsBombsFromLevel3() throws Exception {
		GameDriver.leaveLevel();
		LevelSelectScreen.maxLevel = 3;
		GameDriver.playLevel(3);
		catchWith(MISSILES);
		assertTrue(MissileGame.hasBombs);
		assertFalse("seekers come from level 4", MissileGame.hasSeekers);
		int ammo = MissileGame.bombAmmo;
		assertTrue(ammo > 1);
		// the bomb button, right of the middle, launches one
		GameDriver.screen.pointerPressed(GameState.screenHeight - (GameState.screenHeight / 2 - 30), GameState.screenWidth - 30);
		GameDriver.frames(1);
		GameDriver.release(GameState.screenWidth - 30, GameState.screenHeight / 2 - 30);
		assertEquals(ammo - 1, MissileGame.bombAmmo);
		assertTrue(MissileGame.bombFlying);
	}

	@Test
	public void f_aSecondMissilesPickupBringsBombsThatFire() throws Exception {
		// Waits for each bomb to land before pressing key 42 again, until the stock runs out and
		// hasBombs clears.
		while (MissileGame.hasBombs) {
			assertTrue(GameDriver.until(() -> !MissileGame.bombFlying, 100));
			GameDriver.key(42);
		}
		catchWith(MISSILES);
		assertTrue(GameDriver.until(() -> !MissileGame.bombFlying, 100));
		GameDriver.key(42);
		assertEquals(3, MissileGame.bombAmmo);
		assertTrue(MissileGame.bombFlying);
	}
}
