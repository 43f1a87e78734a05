/*
 * Runnable base holding a mutable submission time and blocking flag; the no-argument form starts
 * at 0 and non-blocking.
 */
package dispatchers;

public abstract class SchedulerTask implements Runnable {
    public long submissionTime;
    public boolean blocking;

    public SchedulerTask(long submissionTime, boolean blocking) {
        this.submissionTime = submissionTime;
        this.blocking = blocking;
    }

    public SchedulerTask() {
        this(0L, false);
    }
}
