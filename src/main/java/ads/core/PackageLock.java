/*
 * Reads the app's signing-certificate fingerprint and the SIM operator code for device reports.
 * Only the signature lookup runs under the class lock; the carrier lookup is not synchronized.
 */
package ads.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.telephony.TelephonyManager;

/**
 * Package look-ups are made while holding this class's lock.
 */
public final class PackageLock {

    /** MD5 of the app's first signing certificate, or "" when it can't be read. */
    public static String getSignature(Context context) {
        synchronized (PackageLock.class) {
            try {
                Signature[] signatures = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
                if (signatures != null && signatures.length > 0) {
                    // Only the first signature is used: its hex character form is MD5-hashed into
                    // a 32-character lower-case digest.
                    return CodecUtil.md5(signatures[0].toCharsString());
                }
            } catch (Exception e) {
            }
            // Reached on any exception or on a missing or empty signature array, so callers always
            // get a non-null string.
            return "";
        }
    }

    /** The SIM operator's MCC+MNC, or "" without a SIM. */
    public static String getCarrierCode(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = manager == null ? null : manager.getSimOperator();
        // A null operator, like a missing telephony service, becomes an empty string.
        return operator == null ? "" : operator;
    }
}
