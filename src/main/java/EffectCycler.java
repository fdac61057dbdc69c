/**
 * The fuel canister. When MissileGame sets active it flies at the rocket from ahead, as fast as the
 * cruise missiles; while it flies its bonus changes each second: health, twin shots, missiles (from level 3), star.
 * Catching it sets finished, so MissileGame refuels, and grants the bonus showing then.
 */
public final class EffectCycler {
	public boolean active = false;
	public boolean finished = false;

	private static final int HEALTH = 0, TWIN_SHOTS = 1, MISSILES = 2, STAR = 3;
	private Model3D canister;
	private boolean flying = false;
	private int bonus = HEALTH;
	private int cycleTimer = 0;

	public void init() {
		if (canister == null) {
			canister = new Model3D("/Powers/7s_Canister.m3g", 1);
			canister.init();
			canister.setScale(0.05f, 0.05f, 0.05f);
		}
	}

	public void reset() {
		active = false;
		finished = false;
		flying = false;
		bonus = HEALTH;
		cycleTimer = 0;
	}

	/** Launches the canister when it turns active and steps its bonus each second. */
	public void tick() {
		if (!active) {
			return;
		}
		if (!flying) {
			flying = true;
			bonus = HEALTH;
			cycleTimer = 0;
			canister.setPosition(MissileGame.rocket.getPosition(0), MissileGame.rocket.getPosition(1), -6.0f);
		}
		cycleTimer += GameState.frameDelta;
		if (cycleTimer >= 1000) {
			cycleTimer -= 1000;
			do {
				bonus = (bonus + 1) % 4;
			} while (bonus == MISSILES && MissileGame.level < 3);
		}
	}

	/** Moves the canister in; at the rocket it is caught when beside it, else missed. */
	public void update() {
		if (!flying) {
			return;
		}
		canister.translate(0.0f, 0.0f, CruiseMissile.speed);
		if (canister.getPosition(2) >= MissileGame.rocket.getPosition(2)) {
			if (Math.abs(canister.getPosition(0) - MissileGame.rocket.getPosition(0)) < 0.2f) {
				finished = true;
				grant();
			}
			flying = false;
			active = false;
		}
	}

	private void grant() {
		switch (bonus) {
			case HEALTH:
				MissileGame.adjustHealth(100.0f);
				break;
			case TWIN_SHOTS:
				MissileGame.shotUpgrade++;
				break;
			case MISSILES:
				MissileGame.hasBombs = true;
				MissileGame.bombAmmo = 4;
				if (MissileGame.bomb == null) {
					MissileGame.bomb = newMissile();
				}
				if (MissileGame.level >= 4) {
					MissileGame.hasSeekers = true;
					MissileGame.seekerAmmo = 4;
					if (MissileGame.seeker == null) {
						MissileGame.seeker = newMissile();
					}
				}
				break;
			case STAR:
				MenuScene.bonus++;
				break;
		}
	}

	/** The model of a bomb or a seeker. */
	private static Model3D newMissile() {
		Model3D missile = new Model3D("/Planes/7s_Missile.m3g", 1);
		missile.init();
		missile.setScale(0.052f, 0.053f, 0.053f);
		return missile;
	}

	public void render() {
		if (flying) {
			canister.animTime = (short) (bonus * 100);
			canister.animate();
		}
	}
}
