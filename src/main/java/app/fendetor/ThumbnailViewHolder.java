package app.fendetor;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import c2.f1_2;

/**
 * Both views are null until the adapter fills them after construction.
 */
public final  class ThumbnailViewHolder extends f1_2 {
    public ImageView thumbnail;
    public TextView nameText;

    public ThumbnailViewHolder(View itemView) {
        super(itemView);
    }
}
