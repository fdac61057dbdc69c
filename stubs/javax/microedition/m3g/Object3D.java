package javax.microedition.m3g;

/*
 * Stand-in for the JSR-184 (M3G) renderer, which no package registry serves. Called members only:
 * an object keeps the animation time it was last animated to.
 */
public abstract class Object3D {
	private int animationTime;

	public final int animate(int time) {
		animationTime = time;
		return 0;
	}

	public final int getAnimationTime() {
		return animationTime;
	}
}
