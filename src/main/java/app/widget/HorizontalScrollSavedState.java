/*
 * Saved view state that adds a single int scroll position to the base state. writeToParcel appends
 * it after the superclass data, and the Parcel constructor reads it back in that same order after
 * super(in); changing either side alone would misread the parcel.
 */
package app.widget;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public final class HorizontalScrollSavedState extends View.BaseSavedState {
    public static final Creator<HorizontalScrollSavedState> CREATOR = new androidx.activity.result.a_2(16);
    public int scrollPosition;
    public String toString() {
        return "HorizontalScrollView.SavedState{"
                + Integer.toHexString(System.identityHashCode(this))
                + " scrollPosition=" + this.scrollPosition + "}";
    }
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(this.scrollPosition);
    }
    public HorizontalScrollSavedState(Parcel in) {
        super(in);
        this.scrollPosition = in.readInt();
    }

    public HorizontalScrollSavedState(Parcelable superState) {
        // scrollPosition starts at 0 until the owning view sets it before saving.
        super(superState);
    }
}
