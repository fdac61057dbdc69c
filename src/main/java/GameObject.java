/**
 * An enemy. state is 0 waiting, 1 active, 2 destroyed, 3 done with all its tracks. missiles are
 * what it fires or trails; contrail is the impact smoke drawn on the rocket when trailPending.
 */
public abstract class GameObject {
	/** Damage of one shot; regular enemies start at 0 hit points, so one shot destroys them. */
	private static final int SHOT_DAMAGE = 10;
	/** Damage of a bomb or a seeker. */
	private static final int BLAST_DAMAGE = 50;
	/** Health an enemy missile takes from the rocket; a crashing cruise missile takes more. */
	private static final float MISSILE_DAMAGE = 0.1f;
	protected static final float CRASH_DAMAGE = 5f;

	public static int terrainHeight = 0;
	public static int score = 0;

	public Model3D model;
	public int state = 0;
	public int hitPoints = 0;
	public byte missileCount;
	public Model3D[] missiles;
	public Model3D contrail = new ExhaustTrail(10);
	public boolean trailPending = false;
	public boolean blastPending = false;
	public int spawnDelay = 0;
	public byte yOffset = 0;

	public abstract void configure(byte kind, int delay);

	public abstract void setRange(byte first, byte last);

	public abstract void update();

	public abstract void render();

	public abstract void dispose();

	/** Sets the values the enemies of a level share. */
	public static void setupLevel(int level) {
		MissileGame.targetScore = 100 * level;
	}

	/** Puts the enemy back to waiting, with no hit or impact effect pending. */
	public void reset() {
		state = 0;
		trailPending = false;
		blastPending = false;
	}

	/** A live shot near the active model in x and z damages it; true when it hit. */
	public boolean checkHit(int trail) {
		if (state == 1 && isNear(MissileGame.trails[trail], model, 0.25f, 0.3f)) {
			damage(SHOT_DAMAGE);
			return true;
		}
		return false;
	}

	public void hitByBomb() {
		hitByBlast(MissileGame.bomb);
	}

	public void hitBySeeker() {
		hitByBlast(MissileGame.seeker);
	}

	private void hitByBlast(Model3D blast) {
		if (state == 1 && isNear(blast, model, 0.3f, 0.3f)) {
			damage(BLAST_DAMAGE);
		}
	}

	/** A missile that reaches the rocket takes health, shows the impact smoke and is spent. */
	public void checkMissileHit(int index) {
		if (reachesRocket(missiles[index])) {
			MissileGame.adjustHealth(-MISSILE_DAMAGE);
			trailPending = true;
			missiles[index].setPosition(0.0f, 0.0f, 2);
		}
	}

	/**
	 * True when the object is beside the rocket in x and y, and in z from 0.3 before it to 0.5
	 * past it: a band as deep as the longest step an enemy missile makes in one frame.
	 */
	protected static boolean reachesRocket(Model3D object) {
		Model3D rocket = MissileGame.rocket;
		float dz = object.getPosition(2) - rocket.getPosition(2);
		return Math.abs(object.getPosition(0) - rocket.getPosition(0)) < 0.2f
				&& Math.abs(object.getPosition(1) - rocket.getPosition(1)) < 0.3f && dz >= -0.3f && dz < 0.5f;
	}

	private static boolean isNear(Model3D a, Model3D b, float dx, float dz) {
		return Math.abs(a.getPosition(0) - b.getPosition(0)) < dx && Math.abs(a.getPosition(2) - b.getPosition(2)) < dz;
	}

	/**
	 * A kill scores targetScore and counts the enemy off enemiesLeft. While only the boss is left,
	 * its hit points drive the boss bar.
	 */
	private void damage(int amount) {
		hitPoints -= amount;
		if (MissileGame.enemiesLeft == 1) {
			MissileGame.missilePower = (byte) Math.max(hitPoints, 0);
		}
		if (hitPoints > 0) {
			blastPending = true;
			return;
		}
		state = 2;
		model.animTime = 0;
		score += MissileGame.targetScore;
		MissileGame.enemiesLeft--;
	}

	/** Counts one appearance off shotLimit, the way PlaneBomber and CruiseMissile share. */
	protected static void countAppearance() {
		MissileGame.shotLimit--;
		
		// Setting the matched wave size to 100 keeps that wave boundary from matching again while
		// shotLimit stays below 100.
		if(MissileGame.shotLimit == MissileGame.firstWaveSize)
			MissileGame.firstWaveSize = 100;
		else if (MissileGame.shotLimit == MissileGame.secondWaveSize)
			MissileGame.secondWaveSize = 100;
	}
}
