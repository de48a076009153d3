/*
 * Provides one shared CoroutineContext key, held in INSTANCE, with no behavior.
 */
package app.util;

import kotlin.coroutines.CoroutineContext;

public final class NoOpCallback implements CoroutineContext.Key<CoroutineContext.Element> {

    public static final NoOpCallback INSTANCE = new NoOpCallback();

}
