/*
 * Turns finger drags into icon moves and into position values held in MainActivity's statics. A
 * down event records the grab offset. Each move recomputes the clamped corner, moves the view and
 * updates posX, posY and the two text fields. An up event hands the view to out_dataheader. All
 * geometry comes from the activity's fields, which must be filled before the first touch.
 */
package touch;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.example.moshiimage.MainActivity;
import com.example.moshiimage.R;
import com.example.moshiimage.setposition_java;

/**
 * Drags the image icon of setposition_java (kind 2) inside the work area. While it moves, posX and
 * posY follow in millimetres (the icon's centre with centerMode, else its top-left corner) and the
 * szuox/szuoy fields show them. On release out_dataheader clamps and sends the position.
 */
public final class ImageTouchListener implements View.OnTouchListener {
    public final int kind;
    public final setposition_java activity;
    // Distance from the finger to the icon's corner when the drag started.
    public float grabX, grabY;

    public ImageTouchListener(int kind, setposition_java activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeping the finger-to-corner offset stops the icon from jumping so that its
                // corner sits under the finger when the drag starts.
                grabX = event.getRawX() - v.getX();
                grabY = event.getRawY() - v.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The corner in work-area pixels is the icon's x plus the offset of its parent
                // (the inverse of DispatchRunnable kind 13), kept inside the work area.
                float x = Math.max(0, Math.min(event.getRawX() - grabX + activity.offsetX, activity.workWidth - activity.iconWidth));
                // Same clamp as for x. For example, workHeight 200 and iconHeight 40 keep y
                // between 0 and 160; an icon taller than the area is pinned at 0 because max is
                // applied last.
                float y = Math.max(0, Math.min(event.getRawY() - grabY + activity.offsetY, activity.workHeight - activity.iconHeight));
                // The view is placed in its parent's coordinates by taking off the offset that was
                // added above.
                v.setX(x - activity.offsetX);
                v.setY(y - activity.offsetY);
                // Half the icon size is added only after the view has been placed, so centre mode
                // changes the reported value but never the icon's position.
                if (MainActivity.centerMode) {
                    x += activity.iconWidth / 2;
                    y += activity.iconHeight / 2;
                }
                // Multiplying by the scale turns work-area pixels into the stored unit; for
                // example, x 125 with scaleX 0.5 gives 62.5 before round3.
                MainActivity.posX = activity.round3(x * activity.scaleX);
                MainActivity.posY = activity.round3(y * activity.scaleY);
                ((TextView) activity.findViewById(R.id.szuox)).setText(String.valueOf(MainActivity.posX));
                ((TextView) activity.findViewById(R.id.szuoy)).setText(String.valueOf(MainActivity.posY));
                return true;
            case MotionEvent.ACTION_UP:
                // Only the release calls out_dataheader, so a drag leads to one call rather than
                // one per move.
                activity.out_dataheader(v);
                return true;
            default:
                // Other actions, such as a cancel, return false and leave posX and posY at their
                // last moved values.
                return false;
        }
    }
}
