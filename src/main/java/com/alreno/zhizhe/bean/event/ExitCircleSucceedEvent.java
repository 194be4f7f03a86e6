/*
 * Event carrying the id of the exited circle as a boxed Long, so it can be null.
 */
package com.alreno.zhizhe.bean.event;

public class ExitCircleSucceedEvent {

    public Long getCircleId() {
        return circleId;
    }

    private Long circleId;

    public ExitCircleSucceedEvent(Long circleId) {
        this.circleId = circleId;
    }
}
