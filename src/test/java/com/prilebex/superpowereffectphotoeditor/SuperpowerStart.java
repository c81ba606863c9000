/*
 * A test that asserts nothing: it fails only if starting the launcher throws, and otherwise writes
 * to standard output the class and title of the started activity and the non-empty text of visible
 * views on its screen and in the latest dialog, if that one is still showing.
 */
package com.prilebex.superpowereffectphotoeditor;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as Android does: the launcher activity is resolved from the manifest's
 * MAIN/LAUNCHER filter and started, then what the screen shows is printed.
 * Run: mvn -q test -Dtest=SuperpowerStart
 */
@RunWith(RobolectricTestRunner.class)
public class SuperpowerStart {

    @Test
    public void start() throws Exception {
        Activity activity = SuperpowerTestSupport.startLauncher();
        System.out.println("Started " + activity.getClass().getSimpleName() + " (" + activity.getTitle() + ")");
        print(activity.getWindow().getDecorView(), "  screen: ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog is null if none was shown; one that has been dismissed is skipped.
        if (dialog != null && dialog.isShowing()) {
            print(dialog.getWindow().getDecorView(), "  dialog: ");
        }
    }

    /**
     * Depth-first walk in child order; a view that is not visible cuts off its whole subtree, so
     * hidden text is never printed.
     */
    private static void print(View view, String prefix) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(prefix + view.getClass().getSimpleName() + " \"" + ((TextView) view).getText() + "\"");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), prefix);
            }
        }
    }
}
