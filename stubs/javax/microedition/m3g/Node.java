package javax.microedition.m3g;

/*
 * Stand-in for the JSR-184 (M3G) renderer, which no package registry serves: a node is plain data.
 */
public abstract class Node extends Object3D {
}
