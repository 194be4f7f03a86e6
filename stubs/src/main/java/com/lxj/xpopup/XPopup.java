// Stand-in for XPopup.
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;

public class XPopup {
    public static class Builder {
        private boolean mDismissOnTouchOutside = true;

        public Builder(Context context) {
        }

        public Builder dismissOnTouchOutside(Boolean dismiss) {
            mDismissOnTouchOutside = dismiss;
            return this;
        }

        /**
         * Only the touch-outside flag is passed on, unlike XPopup's builder.
         */
        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.dismissOnTouchOutside = mDismissOnTouchOutside;
            return popupView;
        }
    }
}
