// Stand-in for the maker's org.mkui library: only the members this project calls.
package org.mkui.geom;

/**
 * A polygon of int vertices (a java.awt.Polygon).
 */
public class Polygon extends java.awt.Polygon {
}
