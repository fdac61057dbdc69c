/*
 * Checks how Model3D moves and composes its transform. The first test plays level 1 and reads
 * steering, thrust, shots and smoke puffs back as positions; the second uses a standalone model.
 * The first test starts its own MIDlet, and the second relies on GameState.frameDelta to scale
 * advance.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.m3g.Transform;

import org.junit.Test;

public class Model3DTest {
	private static float x() {
		return MissileGame.rocket.getPosition(0);
	}

	private static float z() {
		return MissileGame.rocket.getPosition(2);
	}

	@Test
	public void theGameMovesReadBackRight() throws Exception {
		GameDriver.start();
		GameDriver.toMainMenu();
		GameDriver.playLevel(1);
		// The rocket starts at x 0, height 6 and z -0.1.
		assertEquals(0f, x(), 1e-5);
		assertEquals(6f, MissileGame.rocket.getPosition(1), 1e-5);
		assertEquals(-0.1f, z(), 1e-5);

		// Eight frames of key 52 reach x -0.8, which is a limit that further steering does not
		// pass; eight frames of key 54 bring the rocket back to 0.
		GameDriver.hold(52, 8);
		assertEquals(-0.8f, x(), 1e-4);
		GameDriver.hold(52, 3);
		assertEquals("stops there", -0.8f, x(), 1e-4);
		GameDriver.hold(54, 8);
		assertEquals(0f, x(), 1e-4);

		// Twenty frames of thrust pull z to about -0.5, and twenty-five frames after release let
		// it drift back to about 0.
		GameDriver.screen.keyPressed(50);
		GameDriver.frames(20);
		assertTrue(z() <= -0.5f && z() > -0.53f);
		GameDriver.screen.keyReleased(50);
		GameDriver.frames(25);
		assertTrue(z() >= 0f && z() < 0.03f);

		// the first shot of a burst goes into slot 6 and flies 7 units a second
		GameDriver.screen.keyPressed(53);
		GameDriver.frames(1);
		GameDriver.screen.keyReleased(53);
		float shot = MissileGame.trails[6].getPosition(2);
		GameDriver.frames(1);
		// One 40 ms frame at 7 units a second moves the shot by 7 × 0.04 = 0.28 toward negative z.
		assertEquals(-7f * 0.04f, MissileGame.trails[6].getPosition(2) - shot, 0.02f);
		assertTrue(GameDriver.until(() -> (Integer) GameDriver.field(GameDriver.game(), "trailStart") > 6, 30));
		assertTrue(MissileGame.trails[6].getPosition(2) < -5.5f);

		// low health brings the smoke puffs, which follow the rocket and grow
		GameDriver.hold(54, 5);
		MissileGame.adjustHealth(-85f);
		GameDriver.frames(1);
		Model3D puff = (Model3D) GameDriver.field(GameDriver.field(GameDriver.game(), "explosionOne"), "trail");
		float size = ((float[]) GameDriver.field(puff, "scaling"))[0];
		GameDriver.frames(10);
		assertTrue(((float[]) GameDriver.field(puff, "scaling"))[0] > size);
		assertEquals(x(), puff.getPosition(0), 0.1f);
	}

	@Test
	public void aRotationOrScaleNeverMovesTheModel() throws Exception {
		Model3D model = new Model3D();
		model.setPosition(1f, 2f, 3f);
		model.rotate(90f, 0f, 1f, 0f);
		model.scale(2f, 2f, 2f);
		model.translate(1f, 0f, 0f);
		assertEquals(2f, model.getPosition(0), 1e-6);
		assertEquals(3f, model.getPosition(2), 1e-6);
		// A frameDelta of 500 scales advance by one half, so -4 moves z by -2, from 3 to 1.
		GameState.frameDelta = 500;
		model.advance(0f, 0f, -4f);
		assertEquals(1f, model.getPosition(2), 1e-6);

		// composed for render as position, then rotation, then scale
		model.applyTransform();
		// The corner (1, 0, 0) rotated 90° about y becomes (0, 0, -1), scaled by 2 becomes (0, 0,
		// -2), and moved by the position (2, 2, 1) gives x 2 and z -1.
		float[] corner = { 1f, 0f, 0f, 1f };
		((Transform) GameDriver.field(model, "transform")).transform(corner);
		assertEquals(2f, corner[0], 1e-5);
		assertEquals(-1f, corner[2], 1e-5);
		model.resetTransform();
		model.applyTransform();
		corner = new float[] { 1f, 0f, 0f, 1f };
		((Transform) GameDriver.field(model, "transform")).transform(corner);
		// After resetTransform the same corner lands at x 4.
		assertEquals(4f, corner[0], 1e-5);
	}
}
