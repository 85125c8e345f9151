/*
 * Card holder for ThumbnailAdapter; thumbnail and nameText stay null after construction until
 * onCreateViewHolder looks them up.
 */
package app.fendetor;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final  class ThumbnailViewHolder extends RecyclerView.ViewHolder {
    public ImageView thumbnail;
    public TextView nameText;

    public ThumbnailViewHolder(View itemView) {
        super(itemView);
    }
}
