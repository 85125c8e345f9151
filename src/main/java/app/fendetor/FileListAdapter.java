/*
 * Shows the category tree as single-line text rows, each indented by its depth and with the row at
 * selectedIndex highlighted, and lets a chosen node drive the explorer activity. Each bound row
 * gets a FileItemClickListener carrying this adapter, the row position and the node. selectFile
 * reaches the activity through activityRef. It stores and displays the category, flattens the
 * node's outlines into the activity's thumbnails, and hands that list to the thumbnail adapter
 * with the activity's current selection key. The activity and items fields must be set before the
 * RecyclerView binds any row.
 */
package app.fendetor;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.example.hpgl.HPGLExplorerActivity;
import com.example.moshiimage.R;

import app.filemanager.FileItemClickListener;

import java.util.ArrayList;

public final class FileListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public HPGLExplorerActivity activity;
    public ArrayList items;
    public  androidx.camera.lifecycle.c_2 activityRef;
    /**
     * Compared against the bound position, so whoever changes it must call notifyDataSetChanged
     * for the highlight to move.
     */
    public int selectedIndex;

    public FileListAdapter(){

    }
    public void selectFile(HpglFileNode fileNode) {
        String category = fileNode.name;
        // Without activityRef the call does nothing at all, not even the toast.
        if (activityRef==null)return;
        HPGLExplorerActivity activity=(HPGLExplorerActivity)activityRef.L;
        activity.saveLastCategory(category);
        activity.selectedCategory = category;
        activity.categoryInput.setText(category);
        // The thumbnail adapter is given the activity's thumbnails list itself. Its selectedPath
        // is then set to the activity's stored key, so a previously chosen outline stays
        // highlighted if it is in the new list.
        activity.thumbnails = HPGLExplorerActivity.flattenOutlines(fileNode);
        ThumbnailAdapter ta=activity.thumbnailAdapter;
        ta.items=activity.thumbnails;
        ta.notifyDataSetChanged();
        ta.selectedPath=activity.selectedHpglFile;
        ta.notifyDataSetChanged();
        Toast.makeText(activity, activity.getString(R.string.file039) + category, Toast.LENGTH_SHORT).show();

    }

    @Override
    public   RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        // Inflates the platform one-line list layout using the parent for layout params only,
        // because the RecyclerView attaches the view itself.
        View view= LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1,parent,false);
        TextViewHolder holder=new TextViewHolder(view);
        holder.title= view.findViewById( android.R.id.text1);
        return holder;
    }
    @Override
    public int getItemCount(){
        return items.size();
    }
    @Override
    public  void onBindViewHolder( RecyclerView.ViewHolder  viewHolder, int position){
        TextViewHolder holder=(TextViewHolder) viewHolder;
        HPGLExplorerActivity activity=this.activity;
        HpglFileNode node = (HpglFileNode) this.items.get(position);
        TextView title= holder.title;
        View itemView = holder.itemView;
        title.setText(node.name);
        // Counts ancestors: a root node gets depth 0, a child of a root gets 1.
        int depth = 0;
        HpglFileNode p = node.parent;
        while (p != null) {
            depth++;
            p = p.parent;
        }
        Resources resources=activity.getResources();
        // Indents 16dp per level, converted to pixels and rounded half up; depth 2 at density 2.0
        // gives 16*2*2+0.5 = 64.5, so 64 px.
        int  padding_start = (int)(16 * depth * resources.getDisplayMetrics().density + 0.5F);
        title.setPadding(padding_start, title.getPaddingTop(), title.getPaddingRight(), title.getPaddingBottom());

        // Both branches set the background and text colour, because recycled rows would otherwise
        // keep the previous row's colours.
        if (position == this.selectedIndex) {
            itemView.setBackgroundColor(ContextCompat.getColor(activity, R.color.selected_background));
            title.setTextColor(ContextCompat.getColor(activity, android.R.color.white));
        } else {
            itemView.setBackgroundColor(ContextCompat.getColor(activity, android.R.color.white));
            title.setTextColor(ContextCompat.getColor(activity, android.R.color.black));
        }
        // A fresh listener is attached on every bind so it always carries the current position and
        // node.
        itemView.setOnClickListener(new FileItemClickListener(this, position, node));
    }
}
