/*
 * Event carrying an integer progress state in a public mutable field set by the constructor.
 */
package com.alreno.zhizhe.bean.event;

/**
 * 发布动态的 进度的状态
 */
public class PublishDynamicProgressStateEvent {


    public int processesState;

    public PublishDynamicProgressStateEvent(int processesState) {
        this.processesState = processesState;
    }
}
