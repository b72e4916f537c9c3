/*
 * Result of the age verification dialog that SdkConfigHelper.showAgeVerifier shows.
 */
package com.privirix.qcsdk.obf;

public class AgeVerifier {
    public interface Listener {
        void onSuccess(String jsonStr);

        void onFailure();
    }
}
