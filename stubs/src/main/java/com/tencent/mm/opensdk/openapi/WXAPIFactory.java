// Stand-in for the WeChat Open SDK.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * There is no WeChat here: a sent pay request is answered at the next handleIntent, with
 * ERR_USER_CANCEL unless a test calls answerNextPayWith first.
 */
public class WXAPIFactory {
    private static final AtomicInteger NEXT = new AtomicInteger(BaseResp.ErrCode.ERR_USER_CANCEL);

    /** Test hook: the next answered pay request gets this errCode (ERR_OK = paid). */
    public static void answerNextPayWith(int errCode) {
        NEXT.set(errCode);
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            private PayReq pending;

            @Override
            public boolean sendReq(PayReq req) {
                pending = req;
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (pending == null) return false;
                pending = null;
                BaseResp resp = new BaseResp();
                resp.errCode = NEXT.getAndSet(BaseResp.ErrCode.ERR_USER_CANCEL);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
