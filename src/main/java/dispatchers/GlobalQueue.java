/*
 * TaskQueue subclass whose base is always constructed with the flag false.
 */
package dispatchers;

import internal.TaskQueue;

public final class GlobalQueue extends TaskQueue {
    public GlobalQueue() {
        super(false);
    }
}
