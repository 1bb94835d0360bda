/*
 * Tests the interstitial locations of LocationManager with a Chartboost source and an InMobi
 * provider, each named by class in the configuration. Chartboost here caches a location on the
 * main looper when there is a network, shows an ad as a full-screen FrameLayout whose first child
 * is a Close button and asks for the location again when it closes. The tests tap views, idle the
 * looper and read the log to follow each step.
 */
package com.privotec.publishingsdk.monetization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.privotec.publishingsdk.SdkTestCase;
import com.privotec.publishingsdk.core.ServiceManager;
import com.privotec.publishingsdk.monetization.chartboost.ChartboostImpl;

import org.junit.Test;

public class LocationManagerTest extends SdkTestCase
{
    /**
     * The source name chartboost ties this class to the locations list of the same name built in
     * chartboost().
     */
    private static final String CHARTBOOST = "'sources': {'chartboost': 'com.privotec.publishingsdk.monetization.chartboost.ChartboostImpl'}";
    private static final String INMOBI = "'providers': [{'class': 'com.privotec.publishingsdk.adsproviders.inmobi.InMobiInterstitialsAdsProviders', 'key': 'account;123'}]";

    private static String chartboost(String id, String locations)
    {
        return "{'chartboost': {'chartboostId': '" + id + "', 'chartboostSignature': 'signature'}, 'interstitials': {"
                + CHARTBOOST + ", 'locations': {'chartboost': [" + locations + "]}}}";
    }

    private LocationManager startChartboost() throws Exception
    {
        start(chartboost("id", "'Default', 'Level Complete'"));
        return ServiceManager.instance().getLocations();
    }

    /** The ad view that a source or provider put on the activity last. */
    private FrameLayout ad()
    {
        return onScreen(FrameLayout.class).get(onScreen(FrameLayout.class).size() - 1);
    }

    @Test
    public void chartboostCachesEveryLocationAndShowsOneThatIsCachedAgainAfterClose() throws Exception
    {
        LocationManager locations = startChartboost();
        assertEquals(1, logged("InitializeAd handler"));
        assertTrue(locations.isLocationReady("Default") && locations.isLocationReady("Level Complete"));
        assertFalse(locations.isLocationReady("Shop"));

        assertTrue(locations.show("Default"));
        assertEquals(1, logged("failed Default error 1002"));
        assertFalse(locations.isLocationReady("Default"));
        // Tapping the Close button removes the ad and asks for the location again, but that
        // request is posted, so the location is ready only after idle(0).
        ad().getChildAt(0).performClick();
        assertEquals(0, onScreen(Button.class).size());
        idle(0);
        assertTrue(locations.isLocationReady("Default"));
    }

    @Test
    public void laterConfigurationsFailTheLocationsFirstSwitchOffOnAnInvalidKeyAndReportObsoleteOnes() throws Exception
    {
        LocationManager locations = startChartboost();
        // Applying the same configuration again logs no second initialization but one failure with
        // code 1000 for Default, which is cached again by the time configure has idled.
        configure(chartboost("id", "'Default', 'Level Complete'"));
        assertEquals(1, logged("InitializeAd handler"));
        assertEquals(1, logged("failed Default error 1000"));
        assertTrue(locations.isLocationReady("Default"));

        configure(chartboost("", "'Default', 'Level Complete'"));
        assertFalse(locations.isLocationReady("Default"));
        configure(chartboost("id", "'Default'"));
        assertEquals(1, logged("failed Level Complete error 1001"));
        assertTrue(locations.isLocationReady("Default"));
        assertFalse(locations.isLocationReady("Level Complete"));
    }

    @Test
    public void theSwitchFailsEveryLocationAndReportsTheCachedOnesBack() throws Exception
    {
        LocationManager locations = startChartboost();
        locations.enable(false);
        assertFalse(locations.isLocationReady("Default") || locations.show("Default"));
        locations.enable(true);
        assertTrue(locations.isLocationReady("Default"));
    }

    @Test
    public void aSourceNamedOtherwiseKeepsItsLocationsAndRuns() throws Exception
    {
        // The replace renames only the key in sources, since only that entry is followed by 'com,
        // so the source name no longer matches the locations key chartboost.
        start(chartboost("id", "").replace("'chartboost': 'com", "'cb': 'com"));
        LocationManager locations = ServiceManager.instance().getLocations();
        locations.enable(false);
        assertFalse(locations.isLocationReady("Default"));
    }

    @Test
    public void aFailedLoadIsRetriedAfterSixtySeconds() throws Exception
    {
        LocationManager locations = startChartboost();
        locations.show("Default");
        setNetwork(false);
        // With the network off, the new request that follows the close fails when idle(0) runs it;
        // the test then expects the next try at 60 seconds, not at 59.
        ad().getChildAt(0).performClick();
        idle(0);
        setNetwork(true);
        idle(59);
        assertFalse(locations.isLocationReady("Default"));
        idle(1);
        assertTrue(locations.isLocationReady("Default"));
    }

    @Test
    public void stopAndBackCloseAShownAdAndResumeReportsTheCloseOfAViewThatIsGone() throws Exception
    {
        // The close line names the source as its class name followed by @, so this text counts
        // only closes of Default by the Chartboost source.
        String closedDefault = "closed Default by " + ChartboostImpl.class.getName() + "@";
        LocationManager locations = startChartboost();
        locations.show("Default");
        locations.onStop();
        assertEquals(0, onScreen(Button.class).size());
        int closed = logged(closedDefault);
        assertTrue(closed > 0);

        locations.show("Level Complete");
        assertTrue(locations.onBackPressed());
        assertFalse(locations.onBackPressed());
        assertTrue(logged("closed Level Complete") > 0);

        idle(0);
        locations.show("Default");
        FrameLayout ad = ad();
        ((ViewGroup) ad.getParent()).removeView(ad);
        locations.onResume();
        for (int waited = 0; logged(closedDefault) == closed && waited < 5000; waited += 50) {
            Thread.sleep(50);
        }
        assertEquals(closed + 1, logged(closedDefault));
    }

    @Test
    public void inMobiInterstitialServesAnyLocationReportsItsClickAtCloseAndStops() throws Exception
    {
        start("{'interstitials': {" + INMOBI + "}}");
        LocationManager locations = ServiceManager.instance().getLocations();
        assertTrue(locations.show("Shop"));
        FrameLayout ad = ad();
        // A tap on the ad and then on its first child give one click line and one close line, both
        // with a null location although Shop was asked for.
        ad.performClick();
        ad.getChildAt(0).performClick();
        assertEquals(1, logged("clicked null"));
        assertEquals(1, logged("closed null by com.privotec.publishingsdk.adsproviders.inmobi"));
        idle(0);

        assertTrue(locations.show("Shop"));
        locations.onDestroy();
        ad().getChildAt(0).performClick();
        assertEquals(1, logged("closed null by null"));
        idle(0);
        assertFalse(locations.isLocationReady("Shop"));
    }
}
