package com.zalrora

import androidx.compose.runtime.internal.StabilityInferred

/**
 * A pair.
 */
@StabilityInferred(parameters = 0)
class Pair<L, R>(
    /**
     * The left of the pair.
     */
    val left: L,
    /**
     * The right of the pair.
     */
    val right: R
) {
    /**
     * Returns `true` if this is a pair and if the left and right are equals.
     *
     * @param o the object to test for equality, or `null`
     * @return `true` if `o` is the same pair as this pair
     */
    override fun equals(o: Any?): Boolean {
        if (o !is Pair<*, *>) {
            return false
        }
        // Comparison is null-safe, so two pairs holding nulls in the same positions are equal.
        return equal(left, o.left) && equal(right, o.right)
    }

    /**
     * Returns the hash code.
     *
     * @return the hash code
     */
    override fun hashCode(): Int {
        var leftHash = 0
        if (left != null) leftHash = left.hashCode()
        var rightHash = 0
        if (right != null) rightHash = right.hashCode()
        // A null side counts as 0. For example, hashes 1 and 2 give 1 + 57 * 2 = 115, and equal
        // pairs always get equal hashes.
        return leftHash + 57 * rightHash
    }

    companion object {
        /**
         * Creates a pair with the left and right objects.
         *
         * @param left  the left
         * @param right the right
         * @param <A>   the left type
         * @param <B>   the right type
         * @return the pair
         */
        fun <A, B> create(left: A, right: B): Pair<A, B> {
            return Pair(left, right)
        }

        /**
         * A null value equals only another null.
         */
        fun equal(o1: Any?, o2: Any?): Boolean {
            return if (o1 == null) {
                o2 == null
            } else o1 == o2
        }
    }
}
