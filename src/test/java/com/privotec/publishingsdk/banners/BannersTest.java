/*
 * Drives the banner part of the SDK through ServiceManager with AdMob and InMobi entries and
 * checks the outcome on the activity's view tree and in the log. showBanners builds a landscape
 * configuration with the given refresh time and providers, starts the SDK, shows the banners and
 * drains the main looper, so each test begins with the first load answered.
 */
package com.privotec.publishingsdk.banners;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.inmobi.ads.InMobiBanner;
import com.privotec.publishingsdk.SdkTestCase;
import com.privotec.publishingsdk.core.ServiceManager;
import com.privotec.publishingsdk.core.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

public class BannersTest extends SdkTestCase
{
    private static final String ADMOB = "{'name': 'AdMob', 'key': 'admob-unit'}";
    private static final String INMOBI = "{'name': 'InMobi', 'key': 'account;123'}";

    private BannersImpl showBanners(int adDisplayTime, String... providers) throws Exception
    {
        // adDisplayTime is in seconds: the InMobi test sees a new banner after idle(30), and with
        // 0 the banner stays in place.
        start("{'banners': {'orientation': 'landscape', 'adDisplayTime': " + adDisplayTime
                + ", 'adsForChildDirectedTreatment': false, 'providers': [" + String.join(",", providers) + "]}}");
        ServiceManager.instance().getBanners().show();
        idle(0);
        return ServiceManager.instance().getBanners();
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp")
    public void adMobBannerIsShownWithTheBlockingViewHiddenAndShownFromAGameThread() throws Exception
    {
        final BannersImpl banners = showBanners(30, ADMOB);
        AdView adView = onScreen(AdView.class).get(0);
        ViewGroup container = (ViewGroup) adView.getParent();
        assertTrue(container.getChildAt(0) instanceof BlockingView);
        // 728 is the width of AdSize.LEADERBOARD, expected on a landscape screen 800 dp wide.
        assertEquals(728, adView.getLayoutParams().width);
        assertEquals(1, logged("tagForChildDirectedTreatment - NO"));

        final boolean[] shown = new boolean[1];
        // The game thread expects hide to be in effect when unityHide returns and unityShow to
        // answer true; the loop below drains the main looper while the thread lives, so that work
        // those calls post there can run, and the one-element array carries the result out.
        Thread game = new Thread(new Runnable() {
            public void run() {
                banners.unityHide();
                shown[0] = onScreen(AdView.class).isEmpty() && banners.unityShow();
            }
        });
        game.start();
        while (game.isAlive()) {
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(shown[0]);
        // Showing again reuses the same AdView rather than a new one.
        assertSame(adView, onScreen(AdView.class).get(0));

        banners.hide();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void adMobSendsOneResponseARequestButEveryFailureUnderServerRefresh() throws Exception
    {
        showBanners(0, ADMOB);
        AdView adView = onScreen(AdView.class).get(0);
        adView.loadAd(new AdRequest.Builder().build());
        idle(0);
        assertEquals(1, logged("banners: ready AdMob"));

        setNetwork(false);
        // With no network each loadAd here posts a failure with code 2, so two loads give two
        // failure lines.
        adView.loadAd(new AdRequest.Builder().build());
        adView.loadAd(new AdRequest.Builder().build());
        idle(0);
        assertEquals(2, logged("banners: failed AdMob"));
    }

    @Test
    public void serverRefreshIsOffBesideASecondProvider() throws Exception
    {
        showBanners(0, ADMOB, INMOBI);
        setNetwork(false);
        onScreen(AdView.class).get(0).loadAd(new AdRequest.Builder().build());
        idle(0);
        assertEquals(0, logged("banners: failed AdMob"));
    }

    @Test
    public void inMobiBannerIsReplacedAtEachRefreshAndReportsTaps() throws Exception
    {
        showBanners(30, INMOBI);
        InMobiBanner first = onScreen(InMobiBanner.class).get(0);
        assertEquals(60, ((View) first.getParent()).getLayoutParams().height);
        first.performClick();
        assertEquals(1, logged("Ad Click"));

        // InMobiBanner never refreshes on its own, so a different instance after 30 seconds comes
        // from the SDK replacing the view, and the old one is gone from the container.
        idle(30);
        InMobiBanner second = onScreen(InMobiBanner.class).get(0);
        assertNotSame(first, second);
        assertEquals(1, ((ViewGroup) second.getParent()).getChildCount());
    }

    @Test
    public void withAdDisplayTimeZeroTheBannerIsNotRefreshed() throws Exception
    {
        showBanners(0, INMOBI);
        InMobiBanner shown = onScreen(InMobiBanner.class).get(0);
        idle(600);
        assertSame(shown, onScreen(InMobiBanner.class).get(0));
    }

    @Test
    public void aRefusedKeyIsLeftOutAndAFailedProviderHandsOverToTheNext() throws Exception
    {
        // The InMobi key without a semicolon is left out, and the AdMob entry with an empty key
        // fails because AdView reports code 1 for an empty unit id, so the third entry, InMobi,
        // ends up on screen.
        showBanners(30, "{'name': 'InMobi', 'key': 'no-separator'}", "{'name': 'AdMob', 'key': ''}", INMOBI);
        assertEquals(1, logged("provider InMobi left out"));
        assertEquals(0, onScreen(AdView.class).size());
        assertEquals(1, onScreen(InMobiBanner.class).size());
    }

    @Test
    @Config(qualifiers = "w500dp-h900dp")
    public void bannerSizeFollowsTheScreenWidthInTheOrientation()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        assertEquals(Utils.BannerSize.BannerSizeMedium, Utils.calculateBannerSize(activity, "portrait"));
        assertEquals(Utils.BannerSize.BannerSizeLarge, Utils.calculateBannerSize(activity, "landscape"));
        // setQualifiers applies only to activities built afterwards, hence the second activity for
        // the 320 dp screen.
        RuntimeEnvironment.setQualifiers("w320dp-h900dp");
        assertEquals(Utils.BannerSize.BannerSizeSmall, Utils.calculateBannerSize(Robolectric.buildActivity(Activity.class).get(), "portrait"));
    }
}
