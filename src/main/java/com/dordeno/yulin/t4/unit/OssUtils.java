/*
 * Uploads pictures, videos and video preview images to an OSS bucket through the Alibaba OSS SDK,
 * and reports each stage to a StepListener. getKeyFromWeb fetches an OssEntity from the server,
 * parsed from its JSON reply, holding the bucket, the upload paths, the endpoint and the access
 * keys. The upload methods then pass that entity through getOss to get a client, and each sends an
 * object asynchronously. Object names, the current entity, local paths, the media kind and the
 * last task sit in instance fields that the asynchronous callbacks read when they fire. A second
 * upload started on the same instance before a callback runs therefore changes what that callback
 * reports, except where uploadVideoPicMix chains into uploadPic on purpose. cancleTask stops the
 * last started task, or stops uploadPicToOss from starting one.
 */
package com.dordeno.yulin.t4.unit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.dordeno.tschat.widget.SmallDialog;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.OssEntity;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.gifcompress.GifCompress;
import com.dordeno.yulin.t4.android.img.Bimp;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.unit.Compress;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Random;

import org.apache.http.Header;
import org.json.JSONObject;

public class OssUtils {
    /**
     * Base name of the last picture sent as bytes, either a preview in uploadVideoPicMix or a
     * picture in uploadPicByte. setVideoSetting passes it on as the preview's name.
     */
    private String newPicName;
    /**
     * Base name of the last file sent by uploadPic or uploadPicByByte. The success callbacks
     * report it as the object key.
     */
    private String newName;
    /**
     * Last client built by getOss. It is returned as-is when the entity lacks an endpoint or keys.
     */
    private OSS oss;
    private String path_video;
    private String pic_path;
    private String video_path;
    /**
     * Upload settings from getKeyFromWeb or from the caller. getOss and every object key read
     * them.
     */
    private OssEntity entity;
    private SmallDialog smallDialog;
    private boolean isPics;
    private String type = "";
    private StepListener stepListener;
    /**
     * Handle of the most recent asynchronous put, kept for cancleTask.
     */
    private OSSAsyncTask task;
    /**
     * cancleTask sets this to false when no task exists yet. Only uploadPicToOss reads it, and
     * nothing sets it back to true.
     */
    private boolean canStart = true;
    private long videoDuration;


    /**
     * Returns {width, height} as the picture is shown. When readPicDegree reports 90 or 270 the pair is
     * swapped, so a 4000x3000 file comes back as {3000, 4000}. Only the bounds are decoded, so no
     * pixel memory is used. If the file cannot be decoded, BitmapFactory leaves both values at -1.
     */
    public static int[] getImageWidthHeight(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();

        /**
         * 最关键在此，把options.inJustDecodeBounds = true;
         * 这里再decodeFile()，返回的bitmap为空
         * ，但此时调用options.outHeight时，已经包含了图片的高了
         */
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options); // 此时返回的bitmap为null
        /**
         * options.outHeight为原始图片的高
         */

        if (Bimp.readPicDegree(path) % 180 == 90) {
            return new int[]{options.outHeight, options.outWidth};
        } else {
            return new int[]{options.outWidth, options.outHeight};
        }

    }


    /**
     * 获得上传所需key
     *
     * @param i            0图片，1视频
     * @param context      context
     * @param stepListener 进度监听
     */
    public void getKeyFromWeb(int i, Context context, StepListener stepListener) {
        // The listener goes into the field because the HTTP callbacks below read it from the
        // instance after this method returns.
        this.stepListener = stepListener;
        /**
         * 加载进度条 dialog
         */
        this.smallDialog = new SmallDialog(context);
        // 0 asks for image settings; any other value asks for video settings.
        if (i == 0) {
            type = "image";
        } else {
            type = "video";
        }
        // The dialog stays up until one of the three callbacks, or the ApiException branch, hides
        // it.
        UnitSociax.showDialog(smallDialog);
        Api.Oss oss = new Api.Oss();
        try {
            oss.getOss(type, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // Storing the parsed entity lets later getOss calls on this instance build a
                    // client from it.
                    OssUtils.this.entity = UnitSociax.parseJsonToBean(response.toString(), OssEntity.class);
                    if (OssUtils.this.stepListener != null) {
                        OssUtils.this.stepListener.setOssSetting(OssUtils.this.entity);
                    }
                    UnitSociax.hideDialog(smallDialog);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    UnitSociax.hideDialog(smallDialog);
                    OssUtils.this.stepListener.getOssSettingFailure();

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    UnitSociax.hideDialog(smallDialog);
                    OssUtils.this.stepListener.getOssSettingFailure();
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
            UnitSociax.hideDialog(smallDialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传视频预览图
     *
     * @param path_video   视频本地地址
     * @param videoPic     视频预览图byte[]
     * @param entity       key
     * @param stepListener 进度监听
     * @param perTotal     总数，多图片或视频上传时所需
     */
    public void uploadVideoPicMix(byte[] videoPic, String path_video, OssEntity entity, long videoTime, StepListener stepListener, int perTotal) {
        this.stepListener = stepListener;
        this.path_video = path_video;

        this.entity = entity;
        this.videoDuration = videoTime;
        // Here + is long addition, not string joining. With 1000000000000 ms and a random 123456,
        // the name is "1000000123456". The chained video upload later reports this value through
        // setVideoSetting, so it must be set before uploadPic runs.
        newPicName = System.currentTimeMillis() + nextInt(100000, 999999) + "";

        // A null client ends the upload here and reports the failure to the listener.
        if (getOss() == null) {
            this.stepListener.upLoadFailure(path_video, "网络异常");
            return;
        }

        // The preview goes under the entity's image path with a fixed .jpg extension, whatever
        // format the bytes are in.
        PutObjectRequest request = new PutObjectRequest(this.entity.getBuck_name(), this.entity.getImage_path() + newPicName + ".jpg", videoPic);

        try {
            PutObjectResult putResult = getOss().putObject(request);
            Log.d("PutObject", "UploadSuccess");

            Log.d("ETag", putResult.getETag());
            Log.d("RequestId", putResult.getRequestId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        request.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });
        task = getOss().asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");
                // The video file goes up only after the preview upload succeeds, through uploadPic
                // with isPic false. The path, the entity, the total, the duration and the listener
                // are passed through unchanged.
                uploadPic(OssUtils.this.path_video, OssUtils.this.entity, perTotal, false, videoDuration,OssUtils.this.stepListener);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                if (clientExcepion != null) {
                    clientExcepion.printStackTrace();
                }
                // Request failed
                if (serviceException != null) {
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
                // The failure carries the video path, not the preview, so the listener sees the
                // video as failed.
                OssUtils.this.stepListener.upLoadFailure(OssUtils.this.path_video, "网络异常");
            }
        });
    }

    /**
     * 上传本地图片或视频文件至OSS
     */
    public void uploadPic(String path, OssEntity entity, int perTotal, boolean isPic, long videoDuration, StepListener stepListener) {
        this.stepListener = stepListener;
        if (isPic) {
            // Pictures must be jpg, png or bmp, and videos only mp4, judged by the type string
            // that CheckExcelFileTypeUtil.getFileType returns for the path. A mismatch shows a
            // toast and reports failure, and nothing is uploaded.
            if (!"jpg".equals(CheckExcelFileTypeUtil.getFileType(path))
                    && !"png".equals(CheckExcelFileTypeUtil.getFileType(path))
                    && !"bmp".equals(CheckExcelFileTypeUtil.getFileType(path))) {
                ToastUtils.showToastWithImg(Thinksns.getContext(), "文件格式不正确", 20);
                this.stepListener.upLoadFailure(path, "文件格式不正确");
                return;
            }
        } else {
            if (!"mp4".equals(CheckExcelFileTypeUtil.getFileType(path))) {
                ToastUtils.showToastWithImg(Thinksns.getContext(), "文件格式不正确", 20);
                this.stepListener.upLoadFailure(path, "文件格式不正确");
                return;
            }
        }

        // Polls the file length with no pause until it is non-zero, which covers files still being
        // written. After more than 10000 ms at zero length it gives up. A missing file also reads
        // as length 0, so it ends here too.
        long start_time = Calendar.getInstance().getTimeInMillis();
        while (getImageSize(path) == 0) {
            long current_time = Calendar.getInstance().getTimeInMillis();
            if (current_time - start_time > 10000) {
                ToastUtils.showToastWithImg(Thinksns.getContext(), "文件未生成", 20);
                this.stepListener.upLoadFailure(path, "文件未生成");
                return;
            }
        }

        // The path, kind and duration are stored in fields because the completion callback reads
        // them from the instance, not from locals.
        this.stepListener = stepListener;
        this.isPics = isPic;
        if (isPics) {
            this.pic_path = path;
        } else {
            this.videoDuration = videoDuration;
            this.video_path = path;
        }
        this.entity = entity;
        String paths;
        if (isPics) {
            paths = entity.getPath();//图片的上传路径
        } else {
            paths = entity.getVideo_path();//视频的上传路径
        }
        newName = System.currentTimeMillis() + nextInt(100000, 999999) + "";

        // The key is the upload path, then newName, then "." and the text after the local path's
        // last dot. A local "clip.mp4" gives paths + newName + ".mp4".
        PutObjectRequest request = new PutObjectRequest(this.entity.getBuck_name(), paths + newName + "." + getExtensionName(path), path);
        request.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                // Transfer progress is scaled to 0–80: 512 of 1024 bytes gives 0.5 * 100 * 0.8 =
                // 40. A finished transfer reports 80 here, and the success callback then reports
                // 90.
                OssUtils.this.stepListener.stepListeners((int) ((double) currentSize / (double) totalSize * 100.0 * 0.8), perTotal);
            }
        });

        // The progress callback is attached before this check, so with a null client the request
        // is simply dropped after the failure is reported.
        if (getOss() == null) {
            this.stepListener.upLoadFailure(path, "网络异常");
            return;
        }
        task = getOss().asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");
                OssUtils.this.stepListener.stepListeners(90, perTotal);

                // isPics is read at completion time, so it reflects the last upload started on
                // this instance.
                if (OssUtils.this.isPics) {
                    OssUtils.this.stepListener.setPicSetting(OssUtils.this.pic_path, OssUtils.this.newName, perTotal);
                } else {
                    OssUtils.this.stepListener.setVideoSetting(OssUtils.this.video_path, OssUtils.this.newName, OssUtils.this.newPicName, perTotal);
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                if (clientExcepion != null) {
                    clientExcepion.printStackTrace();
                }
                // Request failed
                if (serviceException != null) {
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
                OssUtils.this.stepListener.upLoadFailure(path, "网络异常");
            }

        });
    }

    /**
     * 压缩后上传图片或视频至OSS
     *
     * @param path          图片或视频的本地地址
     * @param entity        key
     * @param i             进度回调所带的序号
     * @param isPic         true图片，fales视频
     * @param videoDuration 视频时长
     * @param stepListener  进度监听
     */
    public void uploadPicByByte(String path, OssEntity entity, int i, boolean isPic, int videoDuration, StepListener stepListener) {
        this.stepListener = stepListener;

        // Besides jpg, png and bmp, this method also accepts gif and tif pictures. Videos must
        // still be mp4.
        if (isPic) {
            if (!"jpg".equals(CheckExcelFileTypeUtil.getFileType(path))
                    && !"png".equals(CheckExcelFileTypeUtil.getFileType(path))
                    && !"bmp".equals(CheckExcelFileTypeUtil.getFileType(path))
                    && !"gif".equals(CheckExcelFileTypeUtil.getFileType(path))
                    && !"tif".equals(CheckExcelFileTypeUtil.getFileType(path))) {
                ToastUtils.showToastWithImg(Thinksns.getContext(), "文件格式不正确", 20);
                this.stepListener.upLoadFailure(path, "文件格式不正确");
                return;
            }
        } else {
            if (!"mp4".equals(CheckExcelFileTypeUtil.getFileType(path))) {
                ToastUtils.showToastWithImg(Thinksns.getContext(), "文件格式不正确", 20);
                this.stepListener.upLoadFailure(path, "文件格式不正确");
                return;
            }
        }

        // Same 10000 ms wait for a non-empty file as in uploadPic.
        long start_time = Calendar.getInstance().getTimeInMillis();
        while (getImageSize(path) == 0) {
            long current_time = Calendar.getInstance().getTimeInMillis();
            if (current_time - start_time > 10000) {
                ToastUtils.showToastWithImg(Thinksns.getContext(), "文件未生成", 20);
                this.stepListener.upLoadFailure(path, "文件未生成");
                return;
            }
        }


        isPics = isPic;
        if (isPics) {
            pic_path = path;
        } else {
            this.videoDuration = videoDuration;
            video_path = path;
        }
        this.entity = entity;
        String paths;
        if (isPics) {
            paths = entity.getPath();//图片的上传路径
        } else {
            paths = entity.getVideo_path();//视频的上传路径
        }
        newName = System.currentTimeMillis() + nextInt(100000, 999999) + "";

        final String path_upload = paths;
        // Compression runs on a new thread. changeProText, and any failure reported before the
        // asynchronous put starts, are therefore called on this worker thread, not the caller's.
        new Thread(
                new Runnable() {


                    @Override
                    public void run() {
                        OssUtils.this.stepListener.changeProText(0,path);
                        byte[] m_byte = null;
                        // Only a file whose content is detected as GIF goes to the
                        // GIF compressor.
                        if ("gif".equals(CheckExcelFileTypeUtil.getFileType(path))) {
                            m_byte = GifCompress.compressGifToByte(path);
                        } else {
                            // Non-GIF files go through Bimp.compressionToBitmap and then
                            // Compress.compressPicByte, and the bitmap is recycled once its bytes
                            // exist. If no bitmap comes back, or the call throws, the raw file is
                            // read instead, with available() sizing the buffer.
                            Bitmap bitmapRe = null;
                            try {
                                bitmapRe = Bimp.compressionToBitmap(path);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (bitmapRe != null) {
                                m_byte= Compress.compressPicByte(bitmapRe);
                                bitmapRe.recycle();
                            } else {
                                try {
                                    InputStream inputStream = new FileInputStream(path);
                                    m_byte = new byte[inputStream.available()];
                                    inputStream.read(m_byte);
                                    inputStream.close();
                                } catch (Exception e) {
                                    LogUtil.i("Exception", e.toString());
                                }

                            }

                        }
                        OssUtils.this.stepListener.changeProText(1,path);
                        // m_byte stays null if both compression and the file read fail, and
                        // uploadPicToOss then reports the failure to the listener.
                        uploadPicToOss(path_upload, path, m_byte, i);
                    }
                }
        ).start();
    }

    /**
     * 上传图片或视频至OSS核心方法
     *
     * @param path_upload 文件上传路径
     * @param path        文件本地路径
     * @param pic_byte    文件二进制
     * @param i           进度回调所带的序号
     */
    private void uploadPicToOss(String path_upload, String path, byte[] pic_byte, int i) {
        // path_upload comes from the caller, and newName, entity, isPics and the stored paths are
        // set by uploadPicByByte before its thread calls this.
        if (pic_byte == null) {
            this.stepListener.upLoadFailure(path, "压缩失败");
            return;
        }

        if (getOss() == null) {
            this.stepListener.upLoadFailure(path, "网络异常");
            return;
        }
        PutObjectRequest request = new PutObjectRequest(this.entity.getBuck_name(), path_upload + newName + "." + getExtensionName(path), pic_byte);

        try {
            PutObjectResult putResult = getOss().putObject(request);
            Log.d("PutObject", "UploadSuccess");

            Log.d("ETag", putResult.getETag());
            Log.d("RequestId", putResult.getRequestId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        request.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                // Same 0–80 scaling as in uploadPic, keyed by index i.
                OssUtils.this.stepListener.stepListeners((int) ((double) currentSize / (double) totalSize * 100.0 * 0.8), i);
            }
        });

        // 任务在开始前已被取消时不再上传
        if (canStart) {
            task = getOss().asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {

                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {

                    Log.d("PutObject", "UploadSuccess");
                    OssUtils.this.stepListener.stepListeners(90, i);
                    if (OssUtils.this.isPics) {
                        stepListener.setPicSetting(OssUtils.this.pic_path, OssUtils.this.newName, i);
                    } else {
                        stepListener.setVideoSetting(OssUtils.this.video_path, OssUtils.this.newName, OssUtils.this.newPicName, i);
                    }
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                    if (clientExcepion != null) {
                        clientExcepion.printStackTrace();
                    }
                    // Request failed
                    if (serviceException != null) {
                        Log.e("ErrorCode", serviceException.getErrorCode());
                        Log.e("RequestId", serviceException.getRequestId());
                        Log.e("HostId", serviceException.getHostId());
                        Log.e("RawMessage", serviceException.getRawMessage());
                    }
                    // Progress for index i drops back to 0 before the failure is reported.
                    OssUtils.this.stepListener.stepListeners(0, i);
                    stepListener.upLoadFailure(path, "网络异常");
                }
            });
        }
    }

    /**
     * 上传图片二进制至OSS
     *
     * @param path         图片本地地址
     * @param pic_byte     图片二进制
     * @param entity       key
     * @param pertotal     总数，多图片或视频上传时所需
     * @param stepListener 进度监听
     */
    public void uploadPicByte(final String path, byte[] pic_byte, OssEntity entity, final int pertotal, StepListener stepListener) {
        this.stepListener = stepListener;
        this.entity = entity;
        // Here the client check runs first, before the type check, using the entity stored just
        // above.
        if (getOss() == null) {
            this.stepListener.upLoadFailure(path, "网络异常");
            return;
        }
        // The accepted types match uploadPicByByte's picture list. There is no video branch, so an
        // mp4 path fails here.
        if (!"jpg".equals(CheckExcelFileTypeUtil.getFileType(path))
                && !"png".equals(CheckExcelFileTypeUtil.getFileType(path))
                && !"bmp".equals(CheckExcelFileTypeUtil.getFileType(path))
                && !"gif".equals(CheckExcelFileTypeUtil.getFileType(path))
                && !"tif".equals(CheckExcelFileTypeUtil.getFileType(path))) {
            ToastUtils.showToastWithImg(Thinksns.getContext(), "文件格式不正确", 20);
            this.stepListener.upLoadFailure(path, "文件格式不正确");
            return;
        }
        long start_time = Calendar.getInstance().getTimeInMillis();
        while (getImageSize(path) == 0) {
            long current_time = Calendar.getInstance().getTimeInMillis();
            if (current_time - start_time > 10000) {
                ToastUtils.showToastWithImg(Thinksns.getContext(), "文件未生成", 20);
                this.stepListener.upLoadFailure(path, "文件未生成");
                return;
            }
        }
        this.entity = entity;
        // newPicName, not newName, names this object, and the success callback reports it as the
        // key. On a shared instance this replaces the preview name that a pending video upload
        // would report.
        newPicName = System.currentTimeMillis() + nextInt(100000, 999999) + "";
        // The key uses the entity's picture path and the local path's extension. pic_byte is sent
        // as given, with no null check.
        PutObjectRequest request = new PutObjectRequest(this.entity.getBuck_name(), this.entity.getPath() + newPicName + "." + getExtensionName(path), pic_byte);

        try {
            PutObjectResult putResult = getOss().putObject(request);
            Log.d("PutObject", "UploadSuccess");

            Log.d("ETag", putResult.getETag());
            Log.d("RequestId", putResult.getRequestId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        request.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                OssUtils.this.stepListener.stepListeners((int) ((double) currentSize / (double) totalSize * 100.0 * 0.8), pertotal);
            }
        });
        task = getOss().asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {

                Log.d("PutObject", "UploadSuccess");
                OssUtils.this.stepListener.stepListeners(90, pertotal);
                OssUtils.this.stepListener.setPicSetting(path, OssUtils.this.newPicName, pertotal);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                if (clientExcepion != null) {
                    clientExcepion.printStackTrace();
                }
                // Request failed
                if (serviceException != null) {
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
                OssUtils.this.stepListener.upLoadFailure(path, "网络异常");
            }

        });
    }

    private OSS getOss() {
        // Each call whose entity holds an endpoint, an access key and a secret builds a fresh
        // client and stores it in oss. Otherwise it returns whatever oss already holds, which is
        // null before the first build. The upload methods call this several times, so one upload
        // may build several clients.
        if (entity == null || NullUtil.isStringEmpty(entity.getEnd_point()) || NullUtil.isStringEmpty(entity.getAccess_key()) || NullUtil.isStringEmpty(entity.getAccess_key_secret())) {
            return oss;
        }
        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(entity.getAccess_key(), entity.getAccess_key_secret());

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(30 * 1000); // 连接超时
        conf.setSocketTimeout(1000 * 60 * 60); // socket超时
        conf.setMaxConcurrentRequest(3); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数

        oss = new OSSClient(Thinksns.getContext(), entity.getEnd_point(), credentialProvider, conf);
        return oss;
    }

    /**
     * Callbacks for one upload flow. stepListeners gets a 0–80 transfer share and 90 on success,
     * and in uploadPicToOss it gets 0 on failure. i is the index or total handed to the upload
     * method, passed back unchanged. upLoadFailure gets the local path and a short message.
     */
    public interface StepListener {
        void setOssSetting(OssEntity entity);

        void getOssSettingFailure();

        void setPicSetting(String pic_path, String key, int i);

        void setVideoSetting(String video_path, String key, String newPicName, int i);

        void stepListeners(int step, int i);

        void upLoadFailure(String path, String message);

        /**
         * @param i 0 开始压缩 1 压缩完成
         */
        void changeProText(int i, String paths);
    }

    /**
     * Length in bytes. File.length() gives 0 for a missing file, which the upload wait loops treat
     * as not yet written.
     */
    public static long getImageSize(String path) {
        return new File(path).length();
    }


    /**
     * Returns the text after the last dot, so "a/b.c.jpg" gives "jpg". A name without a dot comes
     * back whole.
     */
    public static String getExtensionName(String filename) {
        String[] urlpices = filename.split("\\.");
        return urlpices[urlpices.length - 1];

    }

    /**
     * Returns the last "/" segment, so "/sdcard/x/y.png" gives "y.png". split drops trailing empty
     * pieces, so "a/b/" gives "b".
     */
    public static String getOldFileName(String path) {
        String[] urlpices = path.split("\\/");
        return urlpices[urlpices.length - 1];
    }

    /**
     * The span is max - min + 1, so 100000..999999 gives 900000 values. A random int of 1234567
     * maps to 100000 + 1234567 % 900000 = 434567.
     */
    public int nextInt(final int min, final int max) {
        Random rand = new Random();
        return min + Math.abs(rand.nextInt()) % (max - min + 1);
    }

    /**
     * With a task, it cancels that task through the SDK. Before any task exists, it clears
     * canStart instead; only uploadPicToOss checks that flag, so the other upload methods still
     * start.
     */
    public void cancleTask() {
        if (task != null) {
            task.cancel();
        } else {
            canStart = false;
        }

    }
}
