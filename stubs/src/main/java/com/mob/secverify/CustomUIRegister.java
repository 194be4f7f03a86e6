// Stand-in for the Mob SecVerify SDK.
package com.mob.secverify;

import android.view.View;

import java.util.List;

public class CustomUIRegister {
    public interface CustomViewClickListener {
        void onClick(View view);
    }

    /**
     * Views are dropped and the listener never fires; SecVerify adds them to its authorization
     * page.
     */
    public static void addCustomizedUi(List<View> views, CustomViewClickListener listener) {
    }
}
