// Stand-in for an R8 merged Parcelable.Creator placed in androidx.activity.result; kind 16 creates
// app.widget.HorizontalScrollSavedState. Only the members this app calls.
package androidx.activity.result;

import android.os.Parcel;
import android.os.Parcelable;

import app.widget.HorizontalScrollSavedState;

public final class a_2 implements Parcelable.Creator {
    private final int kind;

    public a_2(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return new HorizontalScrollSavedState(in);
    }

    @Override
    public Object[] newArray(int size) {
        return new HorizontalScrollSavedState[size];
    }
}
