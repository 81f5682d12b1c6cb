package com.mitanor.sketchphotoeditor.Utils;

/**
 * Ad settings; in test mode the ad requests name the test device.
 */
public class AdConfig {
    public static boolean testMode = false;
}
