/*
 * Event that passes a DownloadService reference to receivers; it is set once in the constructor
 * and has no setter.
 */
package com.alreno.zhizhe.bean.event;

import com.alreno.zhizhe.service.DownloadService;

public class DownloadServiceconnectionEvent {

    public DownloadService getService() {
        return service;
    }

    private DownloadService service;

    public DownloadServiceconnectionEvent(DownloadService ser) {
        service = ser;
    }
}
