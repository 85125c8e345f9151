// Stand-in for androidx.core's AccessibilityViewCommand under the name DialogBuilder implements.
package app.view;

import android.view.View;

public interface ViewClickHandler {
    boolean onClick(View view);
}
