/*
 * An immutable row record made for each listed file or folder. The manager orders these rows with
 * FileComparator kind 2. Since equals is not overridden, selections are compared by reference.
 */
package app.filemanager;

/**
 * One row of the file manager. equals is not overridden: the selection matches rows by identity.
 */
public final class FileItem {
    public final String name;
    public final String path;
    public final long size;
    public final long lastModified;
    public final boolean isDirectory;

    public FileItem(String name, String path, long size, long lastModified, boolean isDirectory) {
        this.name = name;
        this.path = path;
        this.size = size;
        this.lastModified = lastModified;
        this.isDirectory = isDirectory;
    }
}
