package javax.microedition.m3g;

import javax.microedition.lcdui.Graphics;

/*
 * Stand-in for the JSR-184 (M3G) renderer, which no package registry serves. It binds an lcdui
 * Graphics and clears it with the background colour; render draws nothing.
 */
public class Graphics3D {
	private static Graphics3D instance;
	private Graphics target;

	public static Graphics3D getInstance() {
		if (instance == null) {
			instance = new Graphics3D();
		}
		return instance;
	}

	public void bindTarget(Object target) {
		if (this.target != null) {
			throw new IllegalStateException("target already bound");
		}
		this.target = (Graphics) target;
	}

	public void releaseTarget() {
		target = null;
	}

	public void clear(Background background) {
		if (target == null) {
			throw new IllegalStateException("no target bound");
		}
		target.setColor(background == null ? 0 : background.getColor());
		target.fillRect(0, 0, target.getClipX() + target.getClipWidth(), target.getClipY() + target.getClipHeight());
	}

	/** A renderer would view the scene through it; nothing is drawn here. */
	public void setCamera(Camera camera, Transform transform) {
	}

	public void render(Node node, Transform transform) {
		if (target == null) {
			throw new IllegalStateException("no target bound");
		}
	}
}
