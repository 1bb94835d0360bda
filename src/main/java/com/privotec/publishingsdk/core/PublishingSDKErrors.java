/*
 * A final class that holds only integer error-code constants and has no behaviour.
 */
package com.privotec.publishingsdk.core;

/**
 * The error codes that the SDK's services report with a failed location.
 */
public final class PublishingSDKErrors
{
    public static final int PSDK_CORE_BASE_ERROR = 1000;
    public static final int PSDK_CHARTBOOST_SERVICE_OBSOLETE_ERROR = 1001;
    public static final int PSDK_CHARTBOOST_SERVICE_USED_ERROR = 1002;
}
