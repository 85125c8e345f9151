package app.fendetor;

import android.view.View;
import android.widget.TextView;

import c2.f1_2;

/**
 * The title is null until the adapter fills it after construction.
 */
public final  class  TextViewHolder extends f1_2 {
    public TextView title;
     public TextViewHolder(View itemView) {
        super(itemView);
    }
}
