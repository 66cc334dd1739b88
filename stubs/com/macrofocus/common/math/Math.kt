// Stand-in for the maker's com.macrofocus.common library: only the members this project calls.
package com.macrofocus.common.math

fun isNaN(v: Double): Boolean = v.isNaN()

fun doubleToLongBits(v: Double): Long = java.lang.Double.doubleToLongBits(v)
