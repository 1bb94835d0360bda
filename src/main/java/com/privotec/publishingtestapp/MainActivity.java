/*
 * Reads the shipped raw configuration whole, parses it as a JSON object and starts the SDK's
 * ServiceManager with it and this activity, then shows the banner. The later lifecycle callbacks
 * and the back key all reach the location manager through ServiceManager.instance(), after start
 * has run in onCreate.
 */
package com.privotec.publishingtestapp;

import android.app.Activity;
import android.os.Bundle;

import com.privotec.publishingsdk.core.PublishingSDKAppInfo;
import com.privotec.publishingsdk.core.ServiceManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Scanner;

/**
 * Starts the SDK with the configuration that the app ships, shows the banner and hands the SDK
 * the app's lifecycle.
 */
public class MainActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The delimiter \\A matches only at the start of input, so next() returns the whole
        // resource as one token; an empty resource makes next() throw NoSuchElementException,
        // which the catch below does not take.
        Scanner scanner = new Scanner(getResources().openRawResource(R.raw.gtm_analytics), "UTF-8").useDelimiter("\\A");
        try {
            ServiceManager.instance().start(new PublishingSDKAppInfo(this), new JSONObject(scanner.next()));
        } catch (JSONException e) {
            throw new IllegalStateException("the shipped configuration is no JSON object", e);
        } finally {
            scanner.close();
        }
        ServiceManager.instance().getBanners().show();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        ServiceManager.instance().getLocations().onStart();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        ServiceManager.instance().getLocations().onResume();
    }

    @Override
    protected void onPause()
    {
        ServiceManager.instance().getLocations().onPaused();
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        ServiceManager.instance().getLocations().onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        ServiceManager.instance().getLocations().onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        // A true answer means the location manager took the key, as when it closed a shown
        // interstitial, so the activity does not finish.
        if (!ServiceManager.instance().getLocations().onBackPressed()) {
            super.onBackPressed();
        }
    }
}
