/*
 * Holds one process-wide flag, initially false, that can be set atomically.
 */
package tzdb.loader;

import java.util.concurrent.atomic.AtomicBoolean;

public final class TzdbState {
   public static final AtomicBoolean loaded = new AtomicBoolean(false);
}
