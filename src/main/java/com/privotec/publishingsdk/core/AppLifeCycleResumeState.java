/*
 * LocationManager.onResume picks AfterStop when onStop ran before it, and also on the first
 * resume.
 */
package com.privotec.publishingsdk.core;

/**
 * What the app is resumed from.
 */
public enum AppLifeCycleResumeState
{
    AppLifeCycleResumeStateAfterPause,
    AppLifeCycleResumeStateAfterStop
}
