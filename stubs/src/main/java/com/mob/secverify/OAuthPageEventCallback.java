// Stand-in for the Mob SecVerify SDK.
package com.mob.secverify;

public interface OAuthPageEventCallback {
    void initCallback(OAuthPageEventResultCallback callback);

    interface PageOpenedCallback {
        void handle();
    }

    interface PageClosedCallback {
        void handle();
    }

    interface OAuthPageEventResultCallback {
        void pageOpenCallback(PageOpenedCallback callback);

        void pageCloseCallback(PageClosedCallback callback);
    }
}
