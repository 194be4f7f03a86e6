// Stand-in for the Aliyun VOD upload SDK.
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Each added file is PUT, on a worker thread, to the upload address given for it in
 * onUploadStarted, with the upload auth as the Authorization header.
 */
public class VODUploadClientImpl {
    private final Map<UploadFileInfo, String[]> files = new LinkedHashMap<>();
    private VODUploadCallback callback;

    public VODUploadClientImpl(Context context) {
    }

    public void init(VODUploadCallback callback) {
        this.callback = callback;
    }

    public void addFile(String filePath, VodInfo vodInfo) {
        files.put(new UploadFileInfo(filePath), new String[2]);
    }

    public void setUploadAuthAndAddress(UploadFileInfo info, String uploadAuth, String uploadAddress) {
        String[] target = files.get(info);
        if (target != null) {
            target[0] = uploadAuth;
            target[1] = uploadAddress;
        }
    }

    public void start() {
        new Thread(() -> {
            for (Map.Entry<UploadFileInfo, String[]> file : files.entrySet()) {
                callback.onUploadStarted(file.getKey());
                upload(file.getKey(), file.getValue()[0], file.getValue()[1]);
            }
        }).start();
    }

    private void upload(UploadFileInfo info, String auth, String address) {
        String code;
        String message;
        try (FileInputStream in = new FileInputStream(info.getFilePath())) {
            long total = in.getChannel().size();
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(total);
            if (auth != null) connection.setRequestProperty("Authorization", auth);
            try (OutputStream out = connection.getOutputStream()) {
                byte[] buffer = new byte[64 * 1024];
                long sent = 0;
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    sent += n;
                    callback.onUploadProgress(info, sent, total);
                }
            }
            int status = connection.getResponseCode();
            code = String.valueOf(status);
            message = String.valueOf(connection.getResponseMessage());
            connection.disconnect();
            if (status / 100 == 2) code = null;
        } catch (Exception e) {
            code = e.getClass().getSimpleName();
            message = String.valueOf(e.getMessage());
        }
        if (code == null) callback.onUploadSucceed(info);
        else callback.onUploadFailed(info, code, message);
    }
}
