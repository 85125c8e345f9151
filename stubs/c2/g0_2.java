// Stand-in for androidx.recyclerview's RecyclerView.Adapter under the name the decompiled code uses:
// a() = getItemCount, e(parent) = onCreateViewHolder, d(holder, pos) = onBindViewHolder,
// c() = notifyDataSetChanged, a.c(pos) = notifyItemChanged. Only the members this app calls.
package c2;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class g0_2 extends RecyclerView.Adapter<f1_2> {
    public final Notifier a = new Notifier(this);

    /** The adapter's change notifier (its observable). */
    public static final class Notifier {
        final RecyclerView.Adapter<?> owner;
        Notifier(RecyclerView.Adapter<?> owner) { this.owner = owner; }
        public final void c(int position) { owner.notifyItemChanged(position); }
    }

    public abstract int a();
    public abstract f1_2 e(ViewGroup parent);
    public abstract void d(f1_2 holder, int position);

    public final void c() { notifyDataSetChanged(); }

    @Override public final int getItemCount() { return a(); }
    @Override public final f1_2 onCreateViewHolder(ViewGroup parent, int viewType) { return e(parent); }
    @Override public final void onBindViewHolder(f1_2 holder, int position) { d(holder, position); }
}
