// Stand-in for the maker's org.mkui library: only the members this project calls.
package org.mkui.color

/**
 * Gives the colour of an item.
 */
interface ColorProvider<T> {
    fun getColor(node: T): MkColor
}
