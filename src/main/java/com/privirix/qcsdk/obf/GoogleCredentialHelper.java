/*
 * Google sign-in through the Credential Manager.
 */
package com.privirix.qcsdk.obf;

import androidx.credentials.CredentialManager;

/**
 * A single shared holder for whether Credential Manager sign-in is enabled and for its
 * CredentialManager. No code here reads or sets either field.
 */
public class GoogleCredentialHelper {
    private static final GoogleCredentialHelper INSTANCE = new GoogleCredentialHelper();

    public boolean enabled;
    public CredentialManager credentialManager;

    public static GoogleCredentialHelper getInstance() {
        return INSTANCE;
    }
}
