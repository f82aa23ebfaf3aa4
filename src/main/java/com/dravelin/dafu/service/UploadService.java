/*
 * Uploads files with multipart POSTs through UploadUtil and returns the response string. The image
 * method first compresses the bitmap, writes it to local storage under a time-based name, and
 * uploads that file together with a target path. The other three methods upload a file already on
 * disk, using a field name specific to each endpoint. None of these calls goes through the
 * connectivity check in BaseService.
 */
package com.dravelin.dafu.service;

import android.graphics.Bitmap;

import com.dravelin.dafu.ui.image.util.FileUtils;
import com.dravelin.dafu.ui.image.util.ImageItem;
import com.dravelin.dafu.ui.image.util.PictureUtil;
import com.dravelin.dafu.utils.UploadUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class UploadService extends BaseService {

    public static UploadService me = new UploadService();

    /**
     * 压缩并上传图片
     *
     * @param item
     * @param path
     * @return
     */
    public String upImgByGet(ImageItem item, String path) {

        Bitmap bitmap = null;
        try {
            bitmap = PictureUtil.compressBitmap(item.getBitmap());
        } catch (IOException e) {
            // If compression fails, it falls back to loading from the image path via
            // getSmallBitmap, with 1024 for both dimensions.
            bitmap = PictureUtil.getSmallBitmap(item.getImagePath(), 1024, 1024);
        }

        // The name is a millisecond timestamp, so two calls in the same millisecond would share a
        // file.
        String fileName = String.valueOf(System.currentTimeMillis());
        FileUtils.saveBitmap(bitmap, fileName);
        Map<String, String> params = new HashMap<>();
        params.put("path",path);
        Map<String, File> files = new HashMap<>();
        // Must name the file that saveBitmap just wrote: same directory, same name and the .JPEG
        // suffix.
        files.put("imgs", new File(FileUtils.SDPATH, fileName + ".JPEG"));

        return UploadUtil.doPostWithFile(BaseUrl+"comm/upload",params,files);
    }

    /**
     * 文件上传
     *
     * @param path
     * @return
     */
    public String upImgByGetWithPath(String path,String name) {

        HashMap<String, String> params = new HashMap<>();
        Map<String, File> files = new HashMap<>();
        files.put("Img",new File(path));
        return UploadUtil.doPostWithFile(BaseUrl+"saveFile.html",params,files);
    }

    /**
     * 文件上传
     *
     * @param path
     * @return
     */
    public String upVideoByGetWithPath(String path,String name) {

        HashMap<String, String> params = new HashMap<>();
        Map<String, File> files = new HashMap<>();
        files.put("Video",new File(path));
        return UploadUtil.doPostWithFile(BaseUrl+"saveVideo.html",params,files);
    }

    public String upErrorByGetWithPath(String path,String name) {

        HashMap<String, String> params = new HashMap<>();
        Map<String, File> files = new HashMap<>();
        files.put("Content",new File(path));
        return UploadUtil.doPostWithFile(BaseUrl+"errorPush.html",params,files);
    }
}
