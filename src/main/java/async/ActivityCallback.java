/*
 * Carries only the host object, fixed at construction, for the thumbnail listener.
 */
package async;

/**
 * The HPGL explorer's thumbnail-selection callback: ThumbnailGestureListener acts on host.
 */
public final class ActivityCallback {
    public final Object host;

    public ActivityCallback(Object host) {
        this.host = host;
    }
}
