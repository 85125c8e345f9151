package app.filemanager;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import c2.f1_2;

/**
 * Row holder; FileListAdapter fills these fields right after inflating the row.
 */
public final class FileViewHolder extends f1_2 {
    public ImageView iconView;
    public TextView nameView;
    public TextView sizeView;
    public TextView timeView;
    public CheckBox checkBox;
    public FileViewHolder(View itemView) {
        super(itemView);
    }
}
