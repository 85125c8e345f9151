/*
 * Row holder for FileListAdapter; title stays null after construction until onCreateViewHolder
 * looks it up.
 */
package app.fendetor;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final  class  TextViewHolder extends RecyclerView.ViewHolder {
    public TextView title;
     public TextViewHolder(View itemView) {
        super(itemView);
    }
}
