/*
 * Long-press handler for file rows; it consumes the press only when the adapter has an activity
 * reference, and performs no other action.
 */
package app.filemanager;

import android.view.View;

public final class FileItemLongClickListener implements View.OnLongClickListener {

    public final FileListAdapter adapter;

    public FileItemLongClickListener(FileListAdapter adapter, FileItem file) {
        this.adapter = adapter;
    }

    @Override
    public final boolean onLongClick(View v) {
        if (adapter.activityRef == null) return false;
        return true;
    }
}
