import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Sprite3D;

/**
 * A sprite showing one cell of Resources.alphaTexture, a strip of square cells: shots, exhaust
 * and smoke.
 */
public final class ExhaustTrail extends Model3D {
	public ExhaustTrail(int cell) {
		init();
		Image2D strip = Resources.alphaTexture;
		int size = strip.getHeight();
		Sprite3D sprite = new Sprite3D(true, strip, appearance);
		sprite.setCrop(cell * size, 0, size, size);
		node = sprite;
	}
}
