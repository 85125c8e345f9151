/*
 * A static filter string plus a recursive check of whether a folder holds anything the filter
 * admits. The constructor ignores its argument.
 */
package codec;

import java.io.File;

/**
 * Holds the file manager's extension filter. The callers set allowedExtensions right before they
 * start FileManagerActivity, e.g. ".plt" or ".jpg.png"; "" shows every file.
 */
public final class Base64Encoder {
    public static String allowedExtensions = "";

    public Base64Encoder(int kind) {
    }

    /**
     * True if a non-hidden file somewhere under dir has an extension in the filter, by the same
     * rule FileManagerActivity uses for files.
     */
    public static boolean hasAllowedFiles(File dir) {
        File[] files = dir.listFiles();
        // listFiles gives null for unreadable paths and for non-folders; both count as empty.
        if (files == null) return false;
        for (File file : files) {
            String name = file.getName();
            if (name.startsWith(".")) continue;
            if (file.isDirectory()) {
                if (hasAllowedFiles(file)) return true;
                continue;
            }
            int dot = name.lastIndexOf(".");
            // Example: photo.JPG has its dot at index 5, and the extension .JPG lowercases to
            // .jpg, which is found in ".jpg.png", so the result is true. README and "file." both
            // fail the dot test.
            if (dot > 0 && dot < name.length() - 1 && allowedExtensions.contains(name.substring(dot).toLowerCase())) {
                return true;
            }
        }
        return false;
    }
}
