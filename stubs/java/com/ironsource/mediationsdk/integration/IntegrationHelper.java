/*
 * Stand-in for ironSource's integration checker (vendor AAR): it only notes that the check ran.
 */
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

public class IntegrationHelper {
    public static int validations;

    public static void validateIntegration(Activity activity) {
        validations++;
        Log.d("IntegrationHelper", "validateIntegration: nothing to check in the stand-in");
    }
}
