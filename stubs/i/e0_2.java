// Stand-in for appcompat's AppCompatCheckBox under its R8 name (MaterialCheckBox's superclass): it is the real class.
package i;

import android.content.Context;
import android.util.AttributeSet;

public class e0_2 extends androidx.appcompat.widget.AppCompatCheckBox {
    public e0_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
