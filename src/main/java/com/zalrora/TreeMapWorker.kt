package com.zalrora

/**
 * The task running a layout, handed on to the algorithms; null when the layout runs directly on the caller's
 * thread, as [TreeMapLayout] does.
 */
interface TreeMapWorker
