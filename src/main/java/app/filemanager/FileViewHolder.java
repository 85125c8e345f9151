/*
 * Holds the child views of one file row; FileListAdapter.onCreateViewHolder fills the fields after
 * construction, not the constructor, and they stay null until then.
 */
package app.filemanager;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class FileViewHolder extends RecyclerView.ViewHolder {
    public ImageView iconView;
    public TextView nameView;
    public TextView sizeView;
    public TextView timeView;
    public CheckBox checkBox;
    public FileViewHolder(View itemView) {
        super(itemView);
    }
}
