/*
 * Reports a finished download's file or the exception that stopped it.
 */
package com.dravelin.dafu.ui.http;

import java.io.File;

/**
 * 文件下载的回调，在下载线程上调用
 */
public interface OnDownloadListener {

    void onSuccess(File file);

    void onFailure(Exception e);
}
