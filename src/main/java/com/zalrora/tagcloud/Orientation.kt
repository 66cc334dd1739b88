/*
 * Directions a word can run; the tag cloud layout uses only Horizontal.
 */
package com.zalrora.tagcloud

enum class Orientation {
    Horizontal,
    Vertical
}
