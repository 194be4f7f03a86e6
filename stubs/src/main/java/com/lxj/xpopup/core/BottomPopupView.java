// Stand-in for XPopup.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;

public abstract class BottomPopupView extends BasePopupView {
    public BottomPopupView(Context context) {
        super(context);
        // Only the gravity changes; XPopup's bottom popup also slides in and can be dragged down
        // to dismiss.
        gravity = Gravity.BOTTOM;
    }
}
