package javax.microedition.m3g;

/*
 * Stand-in for the JSR-184 (M3G) renderer, which no package registry serves: the root that Loader
 * returns, plain data.
 */
public class World extends Group {
}
