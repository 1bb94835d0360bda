/*
 * Reads the "banners" object of the shared configuration for BannersImpl and the banner services;
 * the parent constructor registers it with ServiceManager.
 */
package com.privotec.publishingsdk.banners;

import com.privotec.publishingsdk.core.utils.ConfigurationFetcherHelper;
import com.privotec.publishingsdk.services.ConfigurationFetcherDelegate;

import java.util.Map;

/**
 * The banners part of the SDK's configuration.
 */
public class BannersConfiguration extends ConfigurationFetcherHelper
{
    private static final String CONFIG_KEY_BANNERS = "banners";

    public BannersConfiguration(Map<String, Object> config, ConfigurationFetcherDelegate delegate)
    {
        super(config, CONFIG_KEY_BANNERS, delegate);
    }

    public int getInt(String name, int defaultValue)
    {
        // A missing key, or a value that cannot be read as a number, gives defaultValue.
        return getPart().optInt(name, defaultValue);
    }
}
