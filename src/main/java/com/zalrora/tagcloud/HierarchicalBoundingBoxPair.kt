/*
 * Holds two boxes, one from each tree, queued for an overlap test.
 */
package com.zalrora.tagcloud

data class HierarchicalBoundingBoxPair(var thisBox: HierarchicalBoundingBox, var otherBox: HierarchicalBoundingBox)
