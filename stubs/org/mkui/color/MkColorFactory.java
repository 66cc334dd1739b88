// Stand-in for the maker's org.mkui library: only the members this project calls.
package org.mkui.color;

/**
 * The shared source of named colours.
 */
public class MkColorFactory {
    private static final MkColorFactory INSTANCE = new MkColorFactory();
    private final MkColor darkGray = new MkColor(0xFF404040);

    public static MkColorFactory getInstance() {
        return INSTANCE;
    }

    public MkColor getDarkGray() {
        return darkGray;
    }
}
