/*
 * Checks MainActivity's start-up under Robolectric. The layout appears with its custom views,
 * settings stored in the config preferences reach the static fields and the info text, and a value
 * written by saveConfig is read back by the next instance.
 */
package com.example.moshiimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsAndShowsTheMainScreenWithTheLoadedSettings() {
        // Stored as strings. g is expected to become workWidth 400.0, and both values are expected
        // to show in main_info.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("g", "400.0").putString("h", "250.0").commit();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(activity.findViewById(R.id.mainform) != null);
        assertTrue(activity.findViewById(R.id.mainlayout) instanceof ConstraintLayout);
        assertTrue(activity.findViewById(R.id.main_image) instanceof MyImageView);
        // The crop-shape spinner is expected to offer four entries.
        assertEquals(4, ((CustomSpinner) activity.findViewById(R.id.main_cropshape)).getAdapter().getCount());
        assertEquals(400.0, MainActivity.workWidth, 0.0);
        String info = ((TextView) activity.findViewById(R.id.main_info)).getText().toString();
        assertTrue(info, info.contains("400.0") && info.contains("250.0"));
    }

    @Test
    public void aSettingSavedWithSaveConfigIsReadBackOnTheNextStart() {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity.cutSpeed = 77;
        MainActivity.language = "en";
        MainActivity.saveConfig();
        first.pause().stop().destroy();
        // Overwritten after the first activity is gone, so the asserts pass only if the next start
        // reads the saved values back.
        MainActivity.cutSpeed = 25;
        MainActivity.language = "zh";

        Robolectric.buildActivity(MainActivity.class).setup();

        assertEquals(77, MainActivity.cutSpeed);
        assertEquals("en", MainActivity.language);
    }
}
