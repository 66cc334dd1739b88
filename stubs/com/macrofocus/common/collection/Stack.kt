// Stand-in for the maker's com.macrofocus.common library: only the members this project calls.
package com.macrofocus.common.collection

/** A list used as a stack, its end being the top: true when it holds nothing. */
fun <T> List<T>.empty(): Boolean = isEmpty()

/** The top element, null when empty. */
fun <T> List<T>.peek(): T? = lastOrNull()

/** Removes and returns the top element, null when empty. */
fun <T> MutableList<T>.pop(): T? = removeLastOrNull()
