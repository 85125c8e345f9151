// Stand-in for androidx.recyclerview's RecyclerView.ViewHolder under the name the decompiled code uses:
// field a = itemView. Only the members this app calls.
package c2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class f1_2 extends RecyclerView.ViewHolder {
    public final View a;
    public f1_2(View itemView) { super(itemView); a = itemView; }
}
