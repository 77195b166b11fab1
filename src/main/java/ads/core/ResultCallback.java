/*
 * Callback reporting an outcome: success flag, SdkSettings, message and error code.
 */
package ads.core;

import ad.session.SdkSettings;

public interface ResultCallback {
    void onResult(boolean success, SdkSettings settings, String message, int errCode);
}
