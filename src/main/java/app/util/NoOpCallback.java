package app.util;

import d.i.d_2;

/**
 * Holds no state, so the one shared INSTANCE is enough.
 */
public final class NoOpCallback implements d_2.b_2<Object> {

    public static final NoOpCallback INSTANCE = new NoOpCallback();

}
