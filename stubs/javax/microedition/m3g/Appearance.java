package javax.microedition.m3g;

/*
 * Stand-in for the JSR-184 (M3G) renderer, which no package registry serves: plain data.
 */
public class Appearance extends Object3D {
	private final Texture2D[] textures = new Texture2D[2];

	public void setTexture(int index, Texture2D texture) {
		textures[index] = texture;
	}
}
