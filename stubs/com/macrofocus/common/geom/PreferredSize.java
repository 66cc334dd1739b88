// Stand-in for the maker's com.macrofocus.common library: only the members this project calls.
package com.macrofocus.common.geom;

/**
 * The size a component would like, worked out when asked.
 */
public interface PreferredSize {
    Dimension getPreferredSize();

    double getPreferredHeight();
}
