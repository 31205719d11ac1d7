// Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served): what a bullet-comment ("danmaku") view offers its manager.
package master.flame.danmaku.controller;

/**
 * A view that scrolls short comments across itself from right to left, each in a free row.
 * Comments added before {@link #start()} wait; {@link #pause()} freezes them.
 */
public interface IDanmakuView {

    /** Adds one comment (spans such as an avatar ImageSpan are drawn) in this text colour. */
    void addDanmaku(CharSequence text, int textColor);

    /** Starts moving the comments. */
    void start();

    void pause();

    void resume();

    /** Removes every comment and stops. */
    void release();

    /** Whether {@link #start()} has been called (and not released since). */
    boolean isPrepared();

    boolean isPaused();

    void show();
}
