package ui;

/**
 * Target of TouchHandler's default mode: told about each tap, with the time of the last one and
 * whether it followed another within 300 ms.
 */
public abstract class TapTracker {
    public long lastTapTime;
    public boolean repeatedTap;

    public abstract void onTap();
}
