/*
 * Builds MainActivity through create, start and resume and drains the main looper. It then expects
 * the first view in the content frame to be the banner container, with the AdView as its second
 * child at 60 px high, and Level Complete cached from the shipped configuration.
 */
package com.privotec.publishingtestapp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.privotec.publishingsdk.core.ServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    @Test
    public void startsWithTheBannerAndTheLocationsOfTheShippedConfiguration()
    {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        ViewGroup container = (ViewGroup) content.getChildAt(0);
        assertTrue(container.getChildAt(1) instanceof AdView);
        assertEquals(60, container.getChildAt(1).getHeight());
        assertTrue(ServiceManager.instance().getLocations().isLocationReady("Level Complete"));
    }
}
