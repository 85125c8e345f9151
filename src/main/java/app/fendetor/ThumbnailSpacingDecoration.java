/*
 * Gives every thumbnail an equal 8dp inset on all four sides, converted to pixels from the
 * activity's display density each time offsets are requested.
 */
package app.fendetor;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.example.hpgl.HPGLExplorerActivity;

public final  class  ThumbnailSpacingDecoration extends RecyclerView.ItemDecoration {
    public final HPGLExplorerActivity activity;
    public ThumbnailSpacingDecoration(HPGLExplorerActivity activity) {
        this.activity = activity;
    }
    @Override
    public  void getItemOffsets(Rect outRect, View parent, RecyclerView recyclerView, RecyclerView.State state) {
        // At density 2.75 this is 8*2.75+0.5 = 22.5, truncated to 22 px, so neighbouring cards end
        // up 44 px apart.
        int inset=(int)(8.0F * activity.getResources().getDisplayMetrics().density + 0.5F);
        outRect.set(inset,inset,inset,inset);
    }
}
