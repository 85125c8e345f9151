/*
 * Keeps one mutable static thumbnail edge length that any class can read or change.
 */
package imaging;

/**
 * Outline thumbnail size in pixels; the explorer loads its thumbnails at 100 by 100.
 */
public final class ImageSettings {
    public static int size = 100;
}
