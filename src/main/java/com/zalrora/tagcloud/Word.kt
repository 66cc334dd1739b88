/*
 * The tag cloud layout sets a word's location, tests it against the placed words, then reads its
 * outline for fitting.
 */
package com.zalrora.tagcloud

import org.mkui.geom.TextShape

/**
 * A word of a tag cloud standing for one tree map node; words compare by their size.
 */
internal interface Word<N> : Comparable<Word<N>?> {
    val treeMapNode: N

    fun intersects(otherWord: Word<N>?): Boolean

    /**
     * The word's outline at its current location.
     */
    fun getShapeForLayout(): TextShape

    fun setLocation(position: Point2d?)
}
