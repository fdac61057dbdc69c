/**
 * A cruise missile: it waits spawnDelay ms, then flies at the rocket's height down its track,
 * speed units a frame, and crashes into the rocket when it reaches it. Its missiles are the puffs
 * of its exhaust. Kind 7, the boss, stops short of the rocket and weaves until destroyed.
 */
public final class CruiseMissile extends GameObject {
	public static float speed = 0.0f;
	public static float trackX[], trackZ[];

	private static final byte BOSS = 7;
	private byte kind;
	private byte trackIndex;
	private byte lastTrack;
	private int waitTime;
	private float weaveStep = 0.02f;

	public CruiseMissile(int count, int tail) {
		model = new Model3D();
		missileCount = (byte) count;
		missiles = new Model3D[count];
		for (int i = 0; i < count; i++) {
			missiles[i] = new ExhaustTrail(tail);
		}
	}

	public void configure(byte kindIndex, int delay) {
		kind = kindIndex;
		spawnDelay = delay;
		model.load("/Planes/7s_Missile.m3g", 1);
		model.init();
		model.resetTransform();
		model.setScale(0.06f, 0.06f, 0.06f);
	}

	public void setRange(byte first, byte last) {
		trackIndex = first;
		lastTrack = last;
		start();
	}

	/** Places the missile at the start of its next track, or marks it done when none is left. */
	private void start() {
		if (trackIndex <= lastTrack) {
			state = 0;
			waitTime = spawnDelay;
			model.animTime = 0;
			model.setPosition(trackX[trackIndex], MissileGame.rocket.getPosition(1), trackZ[trackIndex]);
			trackIndex++;
		} else {
			state = 3;
		}
	}

	/** Ends one appearance: it counts once, and off enemiesLeft too while it was still active. */
	private void next() {
		if (state == 1) {
			MissileGame.enemiesLeft--;
		}
		countAppearance();
		start();
	}

	public void update() {
		if (state == 0) {
			waitTime -= GameState.frameDelta;
			if (waitTime <= 0) {
				state = 1;
			}
		} else if (state == 1 || state == 2) {
			if (kind == BOSS && model.getPosition(2) >= -3.0f) {
				// the boss holds in front of the rocket and weaves from side to side
				if (state == 1) {
					if (model.getPosition(0) > 0.6f || model.getPosition(0) < -0.6f) {
						weaveStep = -weaveStep;
					}
					model.translate(weaveStep, 0, 0);
				}
			} else {
				model.translate(0, 0, speed);
			}
			if (state == 1 && reachesRocket(model)) {
				MissileGame.adjustHealth(-CRASH_DAMAGE);
				trailPending = true;
				next();
			} else if (model.getPosition(2) > 0.7f) {
				next();
			}
		}
	}

	public void render() {
		if (state == 1 || state == 2) {
			if (state == 2) {
				model.animTime += GameState.frameDelta;
			}
			model.animate();
			for (int i = 0; i < missileCount; i++) {
				missiles[i].setPosition(model.getPosition(0), model.getPosition(1), model.getPosition(2) - 0.1f * (i + 1));
				missiles[i].render();
			}
		}
		if (trailPending) {
			contrail.setPosition(MissileGame.rocket.getPosition(0), MissileGame.rocket.getPosition(1), MissileGame.rocket.getPosition(2));
			contrail.render();
			trailPending = false;
		}
	}

	public void dispose() {
		model = null;
		contrail = null;
		missiles = null;
	}
}
