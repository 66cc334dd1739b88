// Stand-in for the maker's com.macrofocus.common library: only the members this project calls.
package com.macrofocus.common.collection

object Iterables {
    /**
     * The elements of each iterable in turn, read afresh on every iteration.
     */
    fun <T> concatenate(vararg iterables: Iterable<T>): Iterable<T> =
        Iterable { iterables.asSequence().flatMap { it.asSequence() }.iterator() }
}
