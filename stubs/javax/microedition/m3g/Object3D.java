package javax.microedition.m3g;

/*
 * Stand-in for the JSR-184 (M3G) renderer, which no package registry serves: there are no
 * animation tracks to apply, so animate changes nothing.
 */
public abstract class Object3D {
	public final int animate(int time) {
		return 0;
	}
}
