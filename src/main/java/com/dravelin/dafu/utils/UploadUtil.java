/*
 * Posts form fields and files as one multipart form request and returns the response text. The
 * call blocks the calling thread until the response arrives or a timeout expires.
 */
package com.dravelin.dafu.utils;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 同步的 multipart 上传，须在后台线程调用
 */
public class UploadUtil {

    /**
     * One client shared by all uploads, with 60-second read and write timeouts; the connect
     * timeout keeps the library default.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .readTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS).build();

    /**
     * @return 响应体；请求失败时为 null
     */
    public static String doPostWithFile(String url, Map<String, String> params, Map<String, File> files) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Text fields go first in the body, then the files.
            builder.addFormDataPart(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, File> entry : files.entrySet()) {
            File file = entry.getValue();
            // Each file part carries its file name and a generic binary content type.
            builder.addFormDataPart(entry.getKey(), file.getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        // try-with-resources closes the response even when reading the body fails.
        try (Response response = client.newCall(request).execute()) {
            // The body is returned for any status code, so an error page comes back as text; null
            // means only an IOException.
            return response.body().string();
        } catch (IOException e) {
            Log.e("UploadUtil", "upload failed: " + url, e);
            return null;
        }
    }
}
