/*
 * Row click handler shared by two adapters, with the constructor used setting mode. Mode 0 serves
 * this package's file list: directories open through the activity, while a file becomes the
 * selected item and its row is redrawn. Mode 1 records the clicked index on the other adapter,
 * redraws every row and passes the node to selectFile.
 */
package app.filemanager;

import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.async.Wrapper;
import app.fendetor.HpglFileNode;

import com.example.filemanager.FileManagerActivity;
import com.example.moshiimage.R;
import com.example.moshiimage.TakePhotoActivity;

import java.io.File;
import java.util.ArrayList;

public final class FileItemClickListener implements View.OnClickListener {
    /**
     * 0 when built for a FileItem row, 1 for an HpglFileNode row; onClick casts owner and target
     * to match.
     */
    public final int mode;
    public final RecyclerView.Adapter owner;
    public final Object target;
    public final int position;

    public FileItemClickListener(FileListAdapter adapter, FileItem item, int position) {
        this.mode = 0;
        this.owner = adapter;
        this.target = item;
        this.position = position;
    }

    public FileItemClickListener(app.fendetor.FileListAdapter adapter, int position, HpglFileNode node) {
        this.mode = 1;
        this.owner = adapter;
        this.position = position;
        this.target = node;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                final FileListAdapter adapter = (FileListAdapter) owner;
                final FileItem item = (FileItem) target;
                final int position = this.position;
                Wrapper ref = adapter.activityRef;
                // Without an activity reference the click is ignored.
                if (ref == null) return;
                ((FileManagerActivity) ref.value).fileAdapter.clearSelection();
                // The shared static path is reset on every row click, so only the Done action can
                // leave a chosen path there.
                TakePhotoActivity.savedPhotoPath = "";

                // Because the selection was cleared just above, a file click leaves at most that
                // one file selected in the activity's adapter.
                if (item.isDirectory) {
                    ((FileManagerActivity) ref.value).listDirectory(new File(item.path));
                } else {
                    // 更新选中状态（局部刷新）
                    FileManagerActivity activity = (FileManagerActivity) ref.value;
                    FileListAdapter listAdapter = activity.fileAdapter;
                    ArrayList<FileItem> selection = listAdapter.selected;
                    if (selection.contains(item)) {
                        selection.remove(item);
                    } else {
                        selection.add(item);
                    }
                    // The row is found by indexOf rather than the stored position, so the item is
                    // redrawn wherever it now sits; -1 means it is no longer listed.
                    int itemPosition = listAdapter.files.indexOf(item);
                    if (itemPosition != -1) {
                        listAdapter.notifyItemChanged(itemPosition);
                    }

                    // the listener gets no call here
                    if (listAdapter.selectionListener != null) {
                        selection.isEmpty();
                    }
                    Toast.makeText(activity, activity.getString(R.string.file003)  +  item.name, Toast.LENGTH_SHORT).show();
                }
                // Redraws the clicked row at its bound position after either branch.
                adapter.notifyItemChanged(position);
                break;
            }
            default: {
                final app.fendetor.FileListAdapter adapter = (app.fendetor.FileListAdapter) owner;
                final int position = this.position;
                final HpglFileNode fileNode = (HpglFileNode) target;
                // The index is stored before notifyDataSetChanged so every row rebinds against the
                // new choice.
                adapter.selectedIndex = position;
                adapter.notifyDataSetChanged();
                adapter.selectFile(fileNode);
                break;
            }
        }
    }
}
