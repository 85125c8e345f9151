/*
 * RecyclerView adapter that shows FileItem entries as rows with an icon chosen by extension, a
 * readable size, a modification time and selection colours. The selected list is the shared
 * selection state: click listeners built in onBindViewHolder add to it, clearSelection empties it,
 * and onBindViewHolder reads it to colour each row. Click handlers reach the owning activity
 * through activityRef and do nothing when it is null.
 */
package app.filemanager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.r_2;
import androidx.recyclerview.widget.RecyclerView;


import app.async.Wrapper;
import codec.Base64Encoder;

import com.example.filemanager.FileManagerActivity;
import com.example.moshiimage.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public final class FileListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Left null until set elsewhere; while it is null, row clicks return early and long presses
     * are not consumed.
     */
    public Wrapper activityRef;
    public r_2 selectionListener;
    /**
     * Raw list of FileItem entries, cast on bind; getItemCount treats null as an empty list.
     */
    public ArrayList files;
    /**
     * Items in the order they were selected; they are matched by contains and indexOf, so through
     * FileItem.equals.
     */
    public final ArrayList<FileItem> selected = new ArrayList<>();
    public final FileManagerActivity activity;
    public final Base64Encoder sizeFormatter;
    public FileListAdapter(FileManagerActivity activity) {
        this.activity = activity;
        this.sizeFormatter = new Base64Encoder(20);
    }

    /**
     * Collects the row index of each selected item still present in files, empties the selection,
     * then rebinds only those rows. The indexes must be taken first because the selection is gone
     * once cleared. Example: with items at rows 2 and 5 selected, rows 2 and 5 are redrawn with
     * default colours.
     */
    public final void clearSelection() {
        // collect the positions first, then clear and refresh them
        ArrayList<Integer> positions = new ArrayList<>();
        for (FileItem item : selected) {
            int index = files.indexOf(item);
            if (index != -1) {
                positions.add(index);
            }
        }
        selected.clear();
        for (int index : positions) {
            notifyItemChanged(index);
        }
    }

    @Override
    public final int getItemCount() {
        return files == null ? 0 : files.size();
    }

    @Override
    // Inflates a row and looks up its child views.
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_file, parent, false);
        FileViewHolder holder = new FileViewHolder(view);
        holder.iconView = view.findViewById(R.id.iv_icon);
        holder.nameView = view.findViewById(R.id.tv_name);
        holder.sizeView = view.findViewById(R.id.tv_size);
        holder.timeView = view.findViewById(R.id.tv_time);
        holder.checkBox = view.findViewById(R.id.cb_select);
        return holder;
    }

    @Override
    //使用实参 ViewHolder 位置处的数据 更新 该视图内容。
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        FileViewHolder holder = (FileViewHolder) viewHolder;
        TextView nameView = holder.nameView;
        ImageView iconView = holder.iconView;
        FileItem item = (FileItem) files.get(position);
        if (item.isDirectory) {
            iconView.setImageResource(R.drawable.ic_folder);
        } else {
            String name = item.name;
            // Lower-casing makes the extension check case-insensitive, so PHOTO.JPG gets the image
            // icon; names matching none of the lists get the default icon.
            String lowerName = name.toLowerCase();
            if (lowerName.endsWith(".jpg") || lowerName.endsWith(".png") ||
                    lowerName.endsWith(".gif") || lowerName.endsWith(".jpeg")) {
                iconView.setImageResource(R.drawable.ic_file_image);
            } else if (lowerName.endsWith(".mp3") || lowerName.endsWith(".wav") ||
                    lowerName.endsWith(".flac") || lowerName.endsWith(".m4a")) {
                iconView.setImageResource(R.drawable.ic_file_mp3);
            } else if (lowerName.endsWith(".mp4") || lowerName.endsWith(".avi") ||
                    lowerName.endsWith(".mov") || lowerName.endsWith(".mkv")) {
                iconView.setImageResource(R.drawable.ic_file_mp4);
            } else if (lowerName.endsWith(".txt")) {
                iconView.setImageResource(R.drawable.ic_file_txt);
            } else if (lowerName.endsWith(".zip") || lowerName.endsWith(".rar") ||
                    lowerName.endsWith(".7z") || lowerName.endsWith(".tar")) {
                iconView.setImageResource(R.drawable.ic_file_zip);
            } else if (lowerName.endsWith(".exe")) {
                iconView.setImageResource(R.drawable.ic_file_exe);
            } else if (lowerName.endsWith(".apk")) {
                iconView.setImageResource(R.drawable.ic_file_apk);
            } else if (lowerName.endsWith(".pdf") || lowerName.endsWith(".doc") ||
                    lowerName.endsWith(".docx") || lowerName.endsWith(".xls")) {
                iconView.setImageResource(R.drawable.ic_file_doc);
            } else {
                iconView.setImageResource(R.drawable.ic_file_default);
            }
        }

        TextView sizeView = holder.sizeView;
        TextView timeView = holder.timeView;
        View itemView = holder.itemView;
        CheckBox checkBox = holder.checkBox;

        nameView.setText(item.name);
        {
            if (item.isDirectory) {
                sizeView.setText("");
            } else {
                long size = item.size;
                // Thresholds are powers of 1024, shown with one decimal place: 1536 bytes shows as
                // 1.5 KB, 3,145,728 as 3.0 MB, and anything from 1 GiB up as GB.
                if (size < 1024) {
                    sizeView.setText(size + " B");
                } else if (size < 1024 * 1024) {
                    float kb = size / 1024f;
                    sizeView.setText(String.format(Locale.getDefault(), "%.1f KB", kb));
                } else if (size < 1024 * 1024 * 1024) {
                    float mb = size / (1024f * 1024);
                    sizeView.setText(String.format(Locale.getDefault(), "%.1f MB", mb));
                } else {
                    float gb = size / (1024f * 1024 * 1024);
                    sizeView.setText(String.format(Locale.getDefault(), "%.1f GB", gb));
                }
            }
        }
        {
            long time = item.lastModified;
            // lastModified is read as milliseconds since the epoch and formatted in the device
            // locale and time zone.
            timeView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
                    .format(new java.util.Date(time)));
            // The checkbox stays hidden; its checked state is still kept in step with the
            // selection, while the visible cue is the colour scheme below.
            checkBox.setVisibility(View.GONE);
        }
        {
            checkBox.setChecked(selected.contains(item));    //选择
        }
        // The background and all three text colours switch together between the selected and
        // default palettes.
        boolean isSelected = selected.contains(item);
        itemView.setBackgroundColor( isSelected ? ContextCompat.getColor(activity, R.color.file_selected_bg) :  ContextCompat.getColor(activity, R.color.file_default_bg));
        nameView.setTextColor( isSelected ? ContextCompat.getColor(activity, R.color.file_selected_text) :  ContextCompat.getColor(activity, R.color.file_default_text));
        sizeView.setTextColor( isSelected ? ContextCompat.getColor(activity, R.color.file_selected_text) :  ContextCompat.getColor(activity, R.color.file_default_text));
        timeView.setTextColor( isSelected ? ContextCompat.getColor(activity, R.color.file_selected_text) :  ContextCompat.getColor(activity, R.color.file_default_text));
        // Listeners are replaced on each bind because holders are recycled; the click listener
        // captures the position from this bind.
        checkBox.setOnCheckedChangeListener(new EmptyCheckedChangeListener());
        itemView.setOnClickListener(new FileItemClickListener(this, item, position));
        itemView.setOnLongClickListener(new FileItemLongClickListener(this, item));
    }
}
