package javax.microedition.m3g;

import java.io.IOException;
import java.io.InputStream;

/*
 * Stand-in for the JSR-184 (M3G) renderer, which no package registry serves. It opens the named
 * resource, as the real loader does, and returns a new empty World in place of its contents.
 */
public class Loader {
	public static Object3D[] load(String name) throws IOException {
		InputStream in = Loader.class.getResourceAsStream(name);
		if (in == null) {
			throw new IOException("Resource not found: " + name);
		}
		in.close();
		return new Object3D[] { new World() };
	}
}
