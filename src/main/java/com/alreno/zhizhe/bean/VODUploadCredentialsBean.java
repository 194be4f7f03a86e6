/*
 * Serializable carrier of an upload credential set: video id, upload auth and upload address, read
 * and written through plain getters and setters. Fields start as empty strings, so an unset field
 * reads as empty; the setters do not check for null.
 */
package com.alreno.zhizhe.bean;

import java.io.Serializable;

/**
 * 阿里云视频点播上传凭证（视频 id、上传地址与授权）
 */
public class VODUploadCredentialsBean implements Serializable {
    private String videoId = "";
    private String uploadAuth = "";
    private String uploadAddress = "";

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getUploadAuth() {
        return uploadAuth;
    }

    public void setUploadAuth(String uploadAuth) {
        this.uploadAuth = uploadAuth;
    }

    public String getUploadAddress() {
        return uploadAddress;
    }

    public void setUploadAddress(String uploadAddress) {
        this.uploadAddress = uploadAddress;
    }
}
