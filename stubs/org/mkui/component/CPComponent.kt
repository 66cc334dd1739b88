// Stand-in for the maker's org.mkui library: only the members this project calls.
package org.mkui.component

import javax.swing.JComponent

/**
 * A cross-platform component, here holding the Swing component that shows it.
 */
class CPComponent(val nativeComponent: JComponent)
