/*
 * Gives typed reads, with defaults, of one key's JSON object in the shared configuration map, and
 * passes each new configuration on to its delegate. It registers with ServiceManager in its
 * constructor, so creating one is enough to be notified.
 */
package com.privotec.publishingsdk.core.utils;

import com.privotec.publishingsdk.core.ServiceManager;
import com.privotec.publishingsdk.services.ConfigurationFetcherDelegate;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * Reads one part (its key) of the SDK's configuration, and tells its delegate each time
 * ServiceManager is given a configuration.
 */
public class ConfigurationFetcherHelper
{
    private final Map<String, Object> mConfig;
    private final String mKey;
    private final ConfigurationFetcherDelegate mDelegate;

    public ConfigurationFetcherHelper(Map<String, Object> config, String key, ConfigurationFetcherDelegate delegate)
    {
        mConfig = config;
        mKey = key;
        mDelegate = delegate;
        ServiceManager.instance().addConfigurationFetcher(this);
    }

    public void configurationFetched()
    {
        // The flag is always true here.
        mDelegate.onConfigurationFetched(true);
    }

    protected JSONObject getPart()
    {
        Object part = mConfig.get(mKey);
        // A missing key, or a value that is not an object, reads as empty, so every getter below
        // falls back to its default.
        return part instanceof JSONObject ? (JSONObject) part : new JSONObject();
    }

    public String getString(String name)
    {
        // Gives null for a missing name.
        return getPart().optString(name, null);
    }

    public boolean getBool(String name, boolean defaultValue)
    {
        return getPart().optBoolean(name, defaultValue);
    }

    public JSONObject getJSONObject(String name)
    {
        JSONObject value = getPart().optJSONObject(name);
        return value != null ? value : new JSONObject();
    }

    public JSONArray getJSONArray(String name)
    {
        JSONArray value = getPart().optJSONArray(name);
        return value != null ? value : new JSONArray();
    }
}
