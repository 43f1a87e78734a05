package dispatchers;

import internal.TaskQueue;

public final class UnconfinedDispatcher extends TaskQueue {
    public UnconfinedDispatcher() {
        // The false flag is fixed for every instance of this queue.
        super(false);
    }
}
