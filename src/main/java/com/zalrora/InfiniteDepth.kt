/*
 * A depth policy that shows every level, with display returning true for any depth.
 */
package com.zalrora

class InfiniteDepth() : Depth {

    override fun display(depth: Int): Boolean {
        return true
    }

    override fun toString(): String {
        return "Infinite"
    }
}
