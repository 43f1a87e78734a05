/*
 * Counts user interaction events by kind over one time window and renders them as a nested JSON
 * snapshot. Each public record method bumps one per-kind counter and the shared total under the
 * instance lock, then returns the new per-kind count, which callers use as a 1-based index within
 * that kind. toJson groups the counters into totals, gesture, touch, click and scroll sections.
 * reset zeroes everything and opens a new window at the current time.
 */
package app.webview.telemetry;

import app.logging.AppLogger;
import app.logging.LogCategory;
import app.logging.LogLevel;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionStats {

    /**
     * Every record method increments this exactly once alongside one per-kind counter, so
     * totals.all in toJson always equals gesture + touch + click + scroll.
     */
    private int totalEvents;

    /**
     * The start is set at construction and by reset. The end moves to the wall-clock time of the
     * latest recorded event and equals the start until the first one.
     */
    private long windowStartMs;
    private long windowEndMs;

    private int downCount;
    private int longPressCount;
    private int singleTapUpCount;
    private int doubleTapCount;

    private int flingRightCount;
    private int flingLeftCount;
    private int flingUpCount;
    private int flingDownCount;

    private int actionDownCount;
    private int actionMoveCount;
    private int actionUpCount;
    private int actionCancelCount;

    private int clickCount;
    private int longClickCount;

    /**
     * scrollCount rises on every recordScroll call, while the four direction counters below rise
     * only for a nonzero component, so left + right and up + down can each be less than
     * scrollCount.
     */
    private int scrollCount;
    private int scrollLeftCount;
    private int scrollRightCount;
    private int scrollUpCount;
    private int scrollDownCount;
    /**
     * Signed running sums of the dx and dy values passed to recordScroll.
     */
    private float totalDx;
    private float totalDy;

    /**
     * Not synchronized; the window opens at construction time in wall-clock milliseconds.
     */
    public SessionStats() {
        windowStartMs = System.currentTimeMillis();
        windowEndMs = windowStartMs;
    }

    /**
     * Called only from synchronized record methods, so it runs under the same lock as the counter
     * it accompanies, and both updates are done before the lock is released.
     */
    private void recordEvent() {
        totalEvents++;
        windowEndMs = System.currentTimeMillis();
    }

    public synchronized int getTotalEvents(){
        return totalEvents;
    }

    /**
     * Every record method follows this pattern: it returns the per-kind count after incrementing,
     * so the first click returns 1 and the third returns 3.
     */
    public synchronized int recordClick(){
        recordEvent();
        return ++clickCount;
    }

    public synchronized int recordFlingDown(){
        recordEvent();
        return ++flingDownCount;
    }

    public synchronized int recordFlingLeft(){
        recordEvent();
        return ++flingLeftCount;
    }

    public synchronized int recordFlingRight(){
        recordEvent();
        return ++flingRightCount;
    }

    public synchronized int recordFlingUp(){
        recordEvent();
        return ++flingUpCount;
    }

    public synchronized int recordDoubleTap(){
        recordEvent();
        return ++doubleTapCount;
    }

    public synchronized int recordDown(){
        recordEvent();
        return ++downCount;
    }

    public synchronized int recordLongPress(){
        recordEvent();
        return ++longPressCount;
    }

    public synchronized int recordSingleTapUp(){
        recordEvent();
        return ++singleTapUpCount;
    }

    public synchronized int recordLongClick(){
        recordEvent();
        return ++longClickCount;
    }

    /**
     * Direction counters use the sign only. For example, dx = 5, dy = -3 adds one to
     * scrollRightCount and one to scrollUpCount and moves totalDx by +5 and totalDy by -3, while
     * dx = 0 touches neither horizontal counter.
     */
    public synchronized int recordScroll(float dx, float dy){
        recordEvent();
        int count = ++scrollCount;
        totalDx += dx;
        totalDy += dy;
        if (dx > 0) scrollRightCount++;
        else if (dx < 0) scrollLeftCount++;
        if (dy > 0) scrollDownCount++;
        else if (dy < 0) scrollUpCount++;
        return count;
    }

    public synchronized int recordActionCancel(){
        recordEvent();
        return ++actionCancelCount;
    }

    public synchronized int recordActionDown(){
        recordEvent();
        return ++actionDownCount;
    }

    public synchronized int recordActionMove(){
        recordEvent();
        return ++actionMoveCount;
    }

    public synchronized int recordActionUp(){
        recordEvent();
        return ++actionUpCount;
    }

    /**
     * Must clear every field the record methods touch, so a new counter needs a line here as well
     * as in toJson.
     */
    public synchronized void reset() {
        totalEvents = 0;

        windowStartMs = System.currentTimeMillis();
        windowEndMs = windowStartMs;

        downCount = 0;
        longPressCount = 0;
        singleTapUpCount = 0;
        doubleTapCount = 0;

        flingLeftCount = 0;
        flingRightCount = 0;
        flingUpCount = 0;
        flingDownCount = 0;

        actionDownCount = 0;
        actionMoveCount = 0;
        actionUpCount = 0;
        actionCancelCount = 0;

        clickCount = 0;
        longClickCount = 0;

        scrollCount = 0;
        scrollLeftCount = 0;
        scrollRightCount = 0;
        scrollUpCount = 0;
        scrollDownCount = 0;
        totalDx = 0;
        totalDy = 0;

    }

    public synchronized long getWindowStartMs() { return windowStartMs; }

    /**
     * All nested objects are built first and attached to snapshot only at the end, so a
     * JSONException thrown before the final snapshot puts leaves it empty. org.json's put rejects
     * non-finite doubles, which totalDx or totalDy become if a NaN or infinite distance was
     * recorded. The exception is logged and the possibly empty object is still returned.
     */
    public synchronized JSONObject toJson() {
        JSONObject snapshot = new JSONObject();

        JSONObject totals = new JSONObject();

        JSONObject gesture = new JSONObject();
        JSONObject fling = new JSONObject();
        JSONObject flingDir = new JSONObject();

        JSONObject touch = new JSONObject();

        JSONObject click = new JSONObject();

        JSONObject scroll = new JSONObject();
        JSONObject scrollDir = new JSONObject();
        JSONObject horiz = new JSONObject();
        JSONObject vert = new JSONObject();

        try {
            // Fling counts are included in the gesture total as well as in fling.total below.
            int gestureTotal = downCount
                    + longPressCount
                    + singleTapUpCount
                    + doubleTapCount
                    + flingRightCount
                    + flingLeftCount
                    + flingUpCount
                    + flingDownCount;

            int touchTotal = actionDownCount
                    + actionMoveCount
                    + actionUpCount
                    + actionCancelCount;

            int clickTotal = clickCount + longClickCount;

            totals.put("all", totalEvents);
            totals.put("gesture", gestureTotal);
            totals.put("touch", touchTotal);
            totals.put("click", clickTotal);
            totals.put("scroll", scrollCount);

            gesture.put("down", downCount);
            gesture.put("longPress", longPressCount);
            gesture.put("singleTapUp", singleTapUpCount);
            gesture.put("doubleTap", doubleTapCount);

            flingDir.put("right", flingRightCount);
            flingDir.put("left", flingLeftCount);
            flingDir.put("up", flingUpCount);
            flingDir.put("down", flingDownCount);

            fling.put("total",
                    flingRightCount + flingLeftCount + flingUpCount + flingDownCount);
            fling.put("byDirection", flingDir);

            gesture.put("fling", fling);

            touch.put("actionDown", actionDownCount);
            touch.put("actionMove", actionMoveCount);
            touch.put("actionUp", actionUpCount);
            touch.put("actionCancel", actionCancelCount);

            click.put("click", clickCount);
            click.put("longClick", longClickCount);

            horiz.put("left", scrollLeftCount);
            horiz.put("right", scrollRightCount);

            vert.put("up", scrollUpCount);
            vert.put("down", scrollDownCount);

            scrollDir.put("horizontal", horiz);
            scrollDir.put("vertical", vert);

            scroll.put("total", scrollCount);
            scroll.put("byDirection", scrollDir);
            scroll.put("totalDx", totalDx);
            scroll.put("totalDy", totalDy);

            snapshot.put("windowStartMs", windowStartMs);
            snapshot.put("windowEndMs", windowEndMs);
            snapshot.put("totals", totals);

            snapshot.put("gesture", gesture);
            snapshot.put("touch", touch);
            snapshot.put("click", click);
            snapshot.put("scroll", scroll);

        } catch (JSONException ex){
            AppLogger.log(LogLevel.FATAL,
                    LogCategory.EXCEPTION,
                    "Failed to Build snapshot",
                    ex);
        }

        return snapshot;
    }

}
