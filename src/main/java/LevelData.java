import java.util.Random;

/**
 * Builds the track tables of the level being loaded: where each appearance of a ground target
 * (PlaneBomber) and of a cruise missile starts. The same level always gets the same tracks.
 */
public final class LevelData {
	/** One more than the highest range index MissileGame sets (30, the boss of level 4). */
	private static final int TRACKS = 32;

	public void prepare() {
		Random random = new Random(MissileGame.level);
		PlaneBomber.trackX = new float[TRACKS];
		PlaneBomber.trackZ = new float[TRACKS];
		CruiseMissile.trackX = new float[TRACKS];
		CruiseMissile.trackZ = new float[TRACKS];
		for (int i = 0; i < TRACKS; i++) {
			// x within the rocket's reach of -0.8..0.8
			PlaneBomber.trackX[i] = (random.nextInt(13) - 6) / 10f;
			PlaneBomber.trackZ[i] = -2f - random.nextInt(20) / 10f;
			CruiseMissile.trackX[i] = (random.nextInt(13) - 6) / 10f;
			CruiseMissile.trackZ[i] = -6f - random.nextInt(30) / 10f;
		}
	}
}
