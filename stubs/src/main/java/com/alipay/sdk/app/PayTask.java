// Stand-in for the Alipay SDK.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** There is no Alipay here: every payment answers "6001" (cancelled), unless a test calls answerNextWith first. */
public class PayTask {
    private static final AtomicReference<String> NEXT = new AtomicReference<>();

    /** Test hook: the next payV2 call answers with this resultStatus ("9000" = paid). */
    public static void answerNextWith(String resultStatus) {
        NEXT.set(resultStatus);
    }

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        String status = NEXT.getAndSet(null);
        return Collections.singletonMap("resultStatus", status == null ? "6001" : status);
    }
}
