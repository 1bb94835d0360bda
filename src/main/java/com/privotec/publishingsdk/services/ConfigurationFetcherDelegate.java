/*
 * Notified by ConfigurationFetcherHelper each time ServiceManager receives a configuration.
 */
package com.privotec.publishingsdk.services;

public interface ConfigurationFetcherDelegate
{
    void onConfigurationFetched(boolean succeed);
}
