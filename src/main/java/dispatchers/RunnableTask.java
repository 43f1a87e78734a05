/*
 * SchedulerTask that runs a wrapped Runnable. toString prints the Runnable's simple class name and
 * hex address, then the submission time and blocking label, as Task[Name@addr, time, label].
 */
package dispatchers;

import core.DebugNames;

final class RunnableTask extends SchedulerTask {

    public final Runnable block;

    public RunnableTask(Runnable runnable, long submissionTime, boolean blocking) {
        super(submissionTime, blocking);
        this.block = runnable;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.block.run();
    }

    @Override // java.lang.Object
    public String toString() {
        return "Task[" + DebugNames.classSimpleName(this.block) + "@" + DebugNames.hexAddress(this.block) + ", " + this.submissionTime + ", " + SchedulerSettings.blockingLabel(this.blocking) + "]";
    }
}
