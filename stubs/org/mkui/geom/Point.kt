// Stand-in for the maker's org.mkui library: only the members this project calls.
package org.mkui.geom

/**
 * A point in whole pixels.
 */
class Point(val ix: Int, val iy: Int)
