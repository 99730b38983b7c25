/*
 * Runs the app's screens in Robolectric and prints them as text. Starting from the manifest's
 * launch intent it builds each activity, prints its visible content tree, lets 3 s of main-looper
 * time pass so the splash timer can fire, and then follows whatever activity was started next. The
 * walk ends at the first screen that starts nothing.
 */
package com.jalbeza.app.electric_lock_screen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The phone's part, for README's start command (left out of the test run): opens the activity that
 * the manifest names as launcher, lets the splash's 3 s pass, follows each activity that is
 * started and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void launch() throws ClassNotFoundException {
        // The package manager gives the intent of the activity declared as the launcher in the
        // manifest.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Ends when a screen starts no activity within its 3 s; a screen that waits for the user
        // ends the walk there.
        while (intent != null) {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start, resume and visible, so its views
            // are laid out before printing.
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            System.out.println("== " + screen.getSimpleName());
            print(activity.getWindow().getDecorView().findViewById(android.R.id.content));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            // Only the first activity started is followed; any others started by the same screen
            // are not printed.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void print(View view) {
        // A hidden view is skipped with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Tested before TextView because a CheckBox is itself a TextView and would otherwise print
        // without its tick.
        if (view instanceof CheckBox) {
            System.out.println((((CheckBox) view).isChecked() ? "[x] " : "[ ] ") + ((CheckBox) view).getText());
        } else if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ImageView && view.getId() != View.NO_ID) {
            System.out.println("(" + view.getResources().getResourceEntryName(view.getId()) + ")");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
