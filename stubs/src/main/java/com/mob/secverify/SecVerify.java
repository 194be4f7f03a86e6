// Stand-in for the Mob SecVerify SDK.
package com.mob.secverify;

import com.mob.secverify.datatype.UiSettings;
import com.mob.secverify.datatype.VerifyResult;
import com.mob.secverify.exception.VerifyException;

import java.util.UUID;

/**
 * With no SIM one-key login is not supported. The system property secverify.simNumber names a
 * number that stands for the SIM; verify then completes with that number as the token.
 */
public class SecVerify {
    private static final int NOT_SUPPORTED = -1;

    private static String simNumber() {
        String number = System.getProperty("secverify.simNumber");
        return number == null || number.isEmpty() ? null : number;
    }

    public static boolean isVerifySupport() {
        return simNumber() != null;
    }

    public static void verify(VerifyCallback callback) {
        String number = simNumber();
        if (number == null) {
            callback.onFailure(new VerifyException(NOT_SUPPORTED, "one-key login is not supported: no SIM card"));
        } else {
            callback.onComplete(new VerifyResult(UUID.randomUUID().toString(), number, "CMCC"));
        }
    }

    /**
     * The callback is never called here, since no authorization page opens or closes.
     */
    public static void OtherOAuthPageCallBack(OAuthPageEventCallback callback) {
    }

    public static void setUiSettings(UiSettings settings) {
    }

    public static void finishOAuthPage() {
    }
}
