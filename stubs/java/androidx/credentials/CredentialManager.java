/* Stand-in for androidx.credentials' CredentialManager (an AAR no reachable registry serves). */
package androidx.credentials;

import android.content.Context;

public interface CredentialManager {
    Companion Companion = new Companion();

    static CredentialManager create(Context context) {
        return Companion.create(context);
    }

    final class Companion {
        public CredentialManager create(Context context) {
            return new CredentialManager() {
            };
        }
    }
}
