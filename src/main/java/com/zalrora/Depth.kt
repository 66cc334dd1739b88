package com.zalrora

/**
 * Decides which levels below the current root are displayed.
 */
interface Depth {

    /**
     * True when nodes at the given depth below the current root are displayed.
     */
    fun display(depth: Int): Boolean
}
