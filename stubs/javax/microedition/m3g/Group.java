package javax.microedition.m3g;

/*
 * Stand-in for the JSR-184 (M3G) renderer, which no package registry serves: a group is plain data.
 */
public class Group extends Node {
}
