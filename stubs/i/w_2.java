// Stand-in for appcompat's AppCompatEditText under its R8 name (ContentCommitConnection's target view):
// it is the real class.
package i;

import android.content.Context;
import android.util.AttributeSet;

public class w_2 extends androidx.appcompat.widget.AppCompatEditText {
    public w_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
