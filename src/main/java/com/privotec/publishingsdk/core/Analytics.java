/*
 * Writes each analytics event to the Android log at verbose level. ServiceManager creates it in
 * start, and the banner services reach it through getAnalytics.
 */
package com.privotec.publishingsdk.core;

import android.util.Log;

import org.json.JSONObject;

/**
 * Writes each event, with its parameters, to the Android log.
 */
public class Analytics
{
    private static final String TAG = Analytics.class.getSimpleName();

    public void logEvent(long eventType, String name, JSONObject params, boolean timed)
    {
        Log.v(TAG, "logEvent " + eventType + " " + name + " " + params + (timed ? " timed" : ""));
    }
}
