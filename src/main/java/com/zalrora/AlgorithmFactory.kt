/*
 * Holds one instance of each layout algorithm in a fixed list. The companion's shared instance
 * means every caller of instance sees the same algorithm objects.
 */
package com.zalrora

import com.zalrora.tagcloud.TagCloudAlgorithm

/**
 * The layout algorithms on offer.
 */
open class AlgorithmFactory {

    /**
     * One instance of each algorithm, in the order a menu shows them.
     */
    val algorithms: List<Algorithm> = listOf(
        SquarifiedAlgorithm(),
        SquarifiedPlusAlgorithm(),
        SliceAndDiceAlgorithm(),
        SplitAlgorithm(),
        BinaryTreeAlgorithm(),
        MatrixAlgorithm(),
        BarAlgorithm(),
        IcicleAlgorithm(),
        CircularAlgorithm(),
        CirclePackingAlgorithm(),
        TagCloudAlgorithm()
    )

    companion object {
        val instance: AlgorithmFactory = AlgorithmFactory()
    }
}
