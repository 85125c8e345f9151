package app.control;

import android.view.View;

import com.example.moshiimage.MainActivity;
import com.example.moshiimage.R;
import com.example.moshiimage.option_java;

/**
 * OnClickListener for the two connection buttons (btn_computer_pop / btn_blue_pop)
 * of the option popup: stores the chosen connection type, shows a notice and
 * closes the popup.
 */
public final class PopupButtonListener implements View.OnClickListener {
    public final void onClick(View view) {

        // Passed to showMessage as its second argument for both buttons.
        Integer integer = 1;
        int id = view.getId();
        // A click from any other view only dismisses the popup.
        if (id == R.id.btn_computer_pop) {

                MainActivity.networkMode = Boolean.valueOf(true);
                MainActivity.showMessage(MainActivity.instance.getString(R.string.dtext001), integer);
        } else if (id == R.id.btn_blue_pop) {
                MainActivity.networkMode = Boolean.valueOf(false);
                MainActivity.showMessage(MainActivity.instance.getString(R.string.dtext002), integer);
        }

        // Runs for both buttons, so deviceWindow must be non-null by the time of a click.
        option_java.deviceWindow.dismiss();

        }
}
