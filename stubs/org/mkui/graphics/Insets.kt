// Stand-in for the maker's org.mkui library: only the members this project calls.
package org.mkui.graphics

/**
 * Empty space, in pixels, on each side of a box.
 */
class Insets(val top: Int, val left: Int, val bottom: Int, val right: Int)
