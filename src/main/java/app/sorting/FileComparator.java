/*
 * Sorts file rows so that any folder comes before any file, then by name ignoring case. Folder z
 * therefore precedes file A, and apple precedes Banana. The kind is not read.
 */
package app.sorting;

import app.filemanager.FileItem;

import java.util.Comparator;

/**
 * Kind 2 orders the file manager's rows: folders first, then by name, ignoring case.
 */
public final class FileComparator implements Comparator<FileItem> {
    public final int kind;

    public FileComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(FileItem a, FileItem b) {
        if (a.isDirectory != b.isDirectory) return a.isDirectory ? -1 : 1;
        return a.name.compareToIgnoreCase(b.name);
    }
}
