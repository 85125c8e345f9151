// Stand-in for androidx.recyclerview's RecyclerView.ItemDecoration under the name the decompiled code
// uses: a(outRect, view) = getItemOffsets. Only the members this app calls.
package c2;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class m0_2 extends RecyclerView.ItemDecoration {
    public void a(Rect outRect, View view) {}
    @Override public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) { a(outRect, view); }
}
