// Stand-in for the maker's org.mkui library: only the members this project calls.
package org.mkui.graphics

import androidx.compose.ui.graphics.ImageBitmap

/**
 * A native image: on Compose, an ImageBitmap.
 */
typealias Image = ImageBitmap
