/*
 * Base for the Robolectric tests of the SDK. start builds an activity taken through create, start
 * and resume, starts ServiceManager on it and drains the main looper; configure, setNetwork and
 * onScreen then act on that activity through mActivity. The ad classes answer through tasks posted
 * to the main looper, so idle is what lets those answers arrive, and logged and onScreen read the
 * outcome from the log and the view tree.
 */
package com.privotec.publishingsdk;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;

import com.privotec.publishingsdk.core.PublishingSDKAppInfo;
import com.privotec.publishingsdk.core.ServiceManager;

import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Starts the SDK on an activity, as the app does, with the stand-ins behind it. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase
{
    protected Activity mActivity;
    private NetworkInfo mNetwork;

    protected void start(String config) throws Exception
    {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // JSONObject accepts the single-quoted strings the tests write.
        ServiceManager.instance().start(new PublishingSDKAppInfo(mActivity), new JSONObject(config));
        idle(0);
    }

    protected static void configure(String config) throws Exception
    {
        ServiceManager.instance().setConfiguration(new JSONObject(config));
        idle(0);
    }

    protected static void idle(int seconds)
    {
        // Runs every main-looper task due within that many seconds of the paused clock; idle(0)
        // runs only those due now.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    protected void setNetwork(boolean on)
    {
        ConnectivityManager manager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The first active network is kept so that switching back on restores it; off is a null
        // active network, which the ad classes read as no connection.
        if (mNetwork == null) {
            mNetwork = manager.getActiveNetworkInfo();
        }
        shadowOf(manager).setActiveNetworkInfo(on ? mNetwork : null);
    }

    /** How many log lines hold the text. */
    protected static int logged(String text)
    {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            count += item.msg.contains(text) ? 1 : 0;
        }
        return count;
    }

    /** The views of the class on the activity, in drawing order. */
    @SuppressWarnings("unchecked")
    protected <T extends View> List<T> onScreen(Class<T> type)
    {
        List<T> found = new ArrayList<T>();
        collect(mActivity.getWindow().getDecorView(), type, (List<View>) found);
        return found;
    }

    private static void collect(View view, Class<?> type, List<View> found)
    {
        if (type.isInstance(view)) {
            found.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), type, found);
        }
    }
}
