/*
 * Runs MainActivity through create, start and resume, drains the main looper, then prints the view
 * tree with each view's size in pixels and whether the Default and Level Complete locations are
 * ready. Finally it presses back and takes the activity through pause, stop and destroy, so the
 * SDK's log lines for those steps appear too.
 */
package com.privotec.publishingtestapp;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.privotec.publishingsdk.core.ServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's start command: runs the test app in Robolectric as Android would, and prints what
 * is on screen and the SDK's log lines. It is no test, and the test command leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
    @Test
    public void start()
    {
        // Set before the activity is built, so every log line from the SDK's start on goes to
        // standard output.
        ShadowLog.stream = System.out;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(getMainLooper()).idle();
        System.out.println("--- on screen:");
        print(controller.get().getWindow().getDecorView(), "");
        for (String location : new String[]{"Default", "Level Complete"}) {
            System.out.println("--- interstitial location " + location + " ready: " + ServiceManager.instance().getLocations().isLocationReady(location));
        }
        System.out.println("--- back, pause, stop, destroy:");
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
    }

    private static void print(View view, String indent)
    {
        // The indent grows by two spaces per level, so the output shows the nesting.
        System.out.println(indent + view.getClass().getName() + " " + view.getWidth() + "x" + view.getHeight() + " px");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
