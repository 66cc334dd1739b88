// Stand-in for the maker's com.macrofocus.common library: only the members this project calls.
package com.macrofocus.common.collection

/**
 * Orders values of any kind: nulls first, numbers by value, mutually comparable values by compareTo,
 * anything else by its text.
 */
class UniversalComparator : Comparator<Any> {
    @Suppress("UNCHECKED_CAST")
    override fun compare(a: Any?, b: Any?): Int = when {
        a == null || b == null -> if (a == null) (if (b == null) 0 else -1) else 1
        a is Number && b is Number -> a.toDouble().compareTo(b.toDouble())
        a is Comparable<*> && a.javaClass == b.javaClass -> (a as Comparable<Any>).compareTo(b)
        else -> a.toString().compareTo(b.toString())
    }
}
