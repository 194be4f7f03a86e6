/*
 * Event carrying one visibility flag, which the constructor always sets.
 */
package com.alreno.zhizhe.bean.event;

public class ChangeDragFloatActionButtonViewStateEvent {

    public boolean isShow = false;

    public ChangeDragFloatActionButtonViewStateEvent(boolean b) {
        isShow = b;
    }
}
