// Stand-in for the maker's com.macrofocus.common library: only the members this project calls.
package com.macrofocus.common.command

/**
 * The progress of a piece of work that may be cancelled (painting checks isCancelled).
 */
typealias Future<V> = java.util.concurrent.Future<V>
