/*
 * Both axes read their range and screen length on every call, so zooms and resizes take effect at
 * once; screenToWorld inverts worldToScreen.
 */
package com.zalrora

import com.macrofocus.common.interval.MutableBoundedInterval

/**
 * Maps the visible window of the world (the range models' start and extent) onto the view's
 * pixels, one axis each.
 */
class ScreenTransform(val x: Axis, val y: Axis) {

    /**
     * One axis: the window range.start .. range.start + range.extent fills 0 .. screenSize pixels.
     */
    class Axis(private val range: MutableBoundedInterval, private val length: () -> Int) {
        val screenSize: Int
            get() = length()

        fun worldToScreen(world: Double): Double {
            // With window start 200, extent 400 and 800 pixels, world 300 maps to (300 - 200) *
            // 800 / 400 = 200.
            return (world - range.start) * screenSize / range.extent
        }

        fun screenToWorld(screen: Int): Double {
            return range.start + screen.toDouble() * range.extent / screenSize
        }
    }
}
