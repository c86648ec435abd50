/*
 * Uploads local files to Qiniu cloud storage through one shared UploadManager. uploadFile first
 * posts the object key, the bucket and a put policy to the app server to get an upload token.
 * upload then hands the file, key and token to the SDK. Results reach an UploadCallback as success
 * with key and persistentId, or as failure code 1001 (token), 1002 (no persistentId) or 2001
 * (upload). Batch methods generate date-based keys and gather per-file results by index, and a
 * per-key flag in cancelFlags is polled by the SDK to stop a transfer.
 */
package unnamed;

import com.alibaba.fastjson.JSON;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.http.UrlConverter;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.persistent.FileRecorder;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.nordavel.yuenr.YYApplication;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 七牛文件上传
 */
public class QiniuUploader {

  /**
   * These names and domains are public static, so reassigning one changes later requests:
   * buildRequestBody reads bucketName and buildPutPolicy reads pipelineName on every call.
   */
  public static String bucketName = "app-oss";
  public static String testBucketName = "app-oss-test";
  public static String pipelineName = "app-pipeline";
  public static String testPipelineName = "app-test-pipeline";
  public static String bucketDomain = "http://cdn-main.example/";
  public static String backupBucketDomain = "http://cdn-backup.example/";

  private UploadManager uploadManager;

  /**
   * Maps each object key to its cancel request: upload writes false, cancelUpload writes true and
   * the cancellation signal reads the value.
   */
  private ConcurrentHashMap<String, Boolean> cancelFlags = new ConcurrentHashMap<>();

  /**
   * Holder idiom: the instance, and with it the UploadManager, is created on the first getInstance
   * call, and class initialization makes that happen once.
   */
  static class SingletonHolder {
    private static final QiniuUploader instance = new QiniuUploader();
  }

  /**
   * The application instance must already exist, since initUploadManager reads its cache path.
   */
  private QiniuUploader() {
    initUploadManager();
  }

  public static QiniuUploader getInstance() {
    return SingletonHolder.instance;
  }

  /**
   * 获取key
   *
   * @param prefix     前缀
   * @param postfix 后缀
   * @return 此处key以 prefix/yyyy/mm/dd/timeMillis.postfix
   */
  public static String getKey(String prefix, String postfix) {
    // Builds prefix/year/month/day/time plus postfix. Calendar.MONTH is zero-based, hence the +1.
    // Month and day are not zero-padded, and the time part is the current millis plus 1000.
    return prefix + "/" + Calendar.getInstance().get(Calendar.YEAR) + "/"
      + (Calendar.getInstance().get(Calendar.MONTH) + 1) + "/"
      + Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + "/"
      + (Calendar.getInstance().getTimeInMillis() + 1000) + postfix;
  }

  public static List<String> getKeys(int count, String prefix, String postfix) {
    int year = Calendar.getInstance().get(Calendar.YEAR);
    int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
    int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    // Each key adds its index to one base time, so keys in a batch differ: count 3 with base T
    // gives T, T+1 and T+2.
    long currentTimeMills = Calendar.getInstance().getTimeInMillis() + 1000;

    List<String> keys = new ArrayList<>();
    for (int i = 0; i < count; i++) {
      String key = prefix + "/" + year + "/" + month + "/" + day + "/" + (i + currentTimeMills) + postfix;
      keys.add(key);
    }
    return keys;
  }

  /**
   * Returns before any result arrives. The callback fires later, from the token response or from
   * the SDK completion handler.
   */
  public void uploadFile(final String filePath, final String key, final UploadCallback callback) {

    RequestBody body = buildRequestBody(key);

    HttpUtils.post("http://api.appserver.example/app/qiniu/uploadToken", body, new Callback() {
      @Override
      public void onFailure(Request request, IOException e) {
        HttpLogger.i("QiniuUtils get token failed");
        if (callback != null) {
          callback.onUploadFailure(1001, "获取token失败");
        }
      }

      @Override
      public void onResponse(Response response) throws IOException {
        String result = response.body().string();
        HttpLogger.i("result = " + result);
        // Any body containing the text error_code counts as a server error, before JSON parsing is
        // tried.
        if (result.contains("error_code")) {
          HttpLogger.i("QiniuUtils get token from server failed : " + result);
          if (callback != null) {
            callback.onUploadFailure(1001, "获取token失败");
          }
          return;
        }
        JSONObject jsonObject = null;
        try {
          jsonObject = new JSONObject(result);
        } catch (JSONException e) {
        }
        // A body that fails to parse leaves jsonObject null and is reported as the same token
        // failure, 1001.
        if (jsonObject != null) {
          String upToken = jsonObject.optString("uploadToken");
          upload(filePath, key, upToken, callback);
        } else if (callback != null) {
          callback.onUploadFailure(1001, "获取token失败");
        }
      }
    });
  }

  public void uploadImage(String filePath, UploadCallback callback) {
    uploadFile(filePath, getKey("skill", ".jpg"), callback);
  }

  public void uploadImages(final List<String> filePaths, final BatchUploadListener listener) {
    List<String> keys = getKeys(filePaths.size(), "skill", ".jpg");
    uploadImages(filePaths, keys, listener);
  }

  public void uploadLiveMaterials(final List<String> filePaths, final BatchUploadListener listener) {
    List<String> keys = getKeys(filePaths.size(), "lvb", ".jpg");
    uploadImages(filePaths, keys, listener);
  }

  public void uploadImages(final List<String> filePaths, List<String> keys, final BatchUploadListener listener) {
    final int count = filePaths.size();
    // Holds each file's key under its index, so results come out in input order whatever order the
    // uploads finish in.
    final HashMap<Integer, String> urls = new HashMap<>();
    for (int i = 0; i < count; i++) {
      final int index = i;
      // keys must have at least filePaths.size() entries.
      uploadFile(filePaths.get(i), keys.get(i), new UploadCallback() {
        @Override
        public void onUploadFailure(int errorCode, String errorMsg) {
          // Each failing file forwards its own failure, so the listener may hear several failures,
          // and the batch success is then never sent.
          if (listener != null) {
            listener.onUploadFailure(errorCode, errorMsg);
          }
        }

        @Override
        public void onUploadSuccess(String key, String persistentId) {
          urls.put(index, key);
          // Success fires once, when the last of count files has reported. An empty list starts no
          // uploads and never calls the listener.
          if (urls.size() == count) {
            if (listener != null) {
              List<String> resultUrls = new ArrayList<String>(count);
              for (int i = 0; i < count; i++) {
                resultUrls.add(urls.get(i));
              }
              // Only keys are collected; persistentIds is passed as null.
              listener.onUploadSuccess(resultUrls, null);
            }
          }
        }
      });
    }
  }

  public void cancelUpload(String key) {
    // Works only once upload has started, because upload stores false for the key when it begins.
    cancelFlags.put(key, true);
  }

  private RequestBody buildRequestBody(String key) {
    FormParams formBuilder = new FormParams();
    formBuilder.put("deviceType", "2");
    formBuilder.put("platform", "2");
    formBuilder.put("versionName", YYApplication.getInstance().versionName);
    formBuilder.put("bucket", QiniuUploader.bucketName);
    formBuilder.put("key", key);
    formBuilder.put("putPolicy", buildPutPolicy(key));
    return formBuilder.getRequestBody();
  }

  private String buildPutPolicy(String key) {
    HashMap<String, String> returnBodyMap = new HashMap<>();
    // The storage service substitutes these $(...) placeholders, so the upload response JSON
    // carries these fields, including the persistentId that upload requires.
    returnBodyMap.put("name", "$(fname)");
    returnBodyMap.put("size", "$(fsize)");
    returnBodyMap.put("w", "$(imageInfo.width)");
    returnBodyMap.put("h", "$(imageInfo.height)");
    returnBodyMap.put("hash", "$(etag)");
    returnBodyMap.put("persistentId", "$(persistentId)");

    HashMap<String, String> jsonMap = new HashMap<>();
    jsonMap.put("returnBody", JSON.toJSONString(returnBodyMap));
    // Only .mp3 and .mp4 keys get a transcoding operation queued on pipelineName. Other keys, such
    // as the .jpg images above, get none.
    if (key.endsWith(".mp3")) {
      jsonMap.put("persistentOps", "avthumb/mp3");
      jsonMap.put("persistentPipeline", pipelineName); // 设置转码的队列
    } else if (key.endsWith(".mp4")) {
      jsonMap.put("persistentOps", "avthumb/mp4");
      jsonMap.put("persistentPipeline", pipelineName); // 设置转码的队列
    }

    return JSON.toJSONString(jsonMap);
  }

  // 默认配置，分区域
  private void initUploadManager() {
    // The file recorder saves upload progress so that an interrupted upload can resume. If it
    // cannot be created, recorder stays null.
    String path = YYApplication.getInstance().cachePath + "recorder";
    FileRecorder recorder = null;
    try {
      recorder = new FileRecorder(path);
    } catch (IOException e) {
      e.printStackTrace();
    }
    KeyGenerator keyGen = new KeyGenerator() {
      @Override
      public String gen(String key, File file) {
        // A record name joins the object key with the reversed absolute file path, so the same key
        // uploaded from different files keeps separate progress.
        return key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
      }
    };
    Configuration config = new Configuration.Builder().recorder(recorder, keyGen)
      .zone(FixedZone.zone0).urlConverter(new UrlConverter() {
        @Override
        public String convert(String url) {
          return HttpUtils.toSetServer(url);
        }
      }).build();
    uploadManager = new UploadManager(config);
  }

  public void upload(final String filePath, final String key, final String upToken,
                     final UploadCallback callback) {
    // Resetting the flag here clears a cancel left from an earlier upload of the same key. It also
    // gives isCancelled a value to unbox.
    cancelFlags.put(key, false);
    uploadManager.put(filePath, key, upToken, new UpCompletionHandler() {
      @Override
      public void complete(String key, ResponseInfo info, JSONObject response) {
        HttpLogger.i("upload complete key =" + key + ",response = " + response);
        if (info.isOK()) {
          try {
            // getString throws when persistentId is absent, which turns an otherwise successful
            // upload into failure 1002.
            String persistentId = response.getString("persistentId");
            if (callback != null) {
              callback.onUploadSuccess(key, persistentId);
            }
          } catch (JSONException e) {
            HttpLogger.i("QiniuUtils upload failed : " + e.toString());
            if (callback != null) {
              callback.onUploadFailure(1002, "获取persistentID失败");
            }
          }
        } else {
          HttpLogger.i("QiniuUtils upload failed : " + info.toString());
          if (callback != null) {
            callback.onUploadFailure(2001, "上传失败");
          }
        }
      }
    }, new UploadOptions(null, null, false, new UpProgressHandler() {
      @Override
      public void progress(String s, double percent) {
        HttpLogger.i("upload progress key =" + s + ",percent = " + percent);
        // Progress reaches the caller only when its callback implements ProgressUploadCallback.
        if (callback instanceof ProgressUploadCallback) {
          ((ProgressUploadCallback) callback).onUploadProgress(s, percent);
        }
      }
    }, new UpCancellationSignal() {
      @Override
      public boolean isCancelled() {
        HttpLogger.i("upload 取消了=");
        return cancelFlags.get(key);
      }
    }));
  }

  public interface UploadCallback {
    void onUploadSuccess(String key, String persistentId);

    void onUploadFailure(int errorCode, String errorMsg);
  }

  /**
   * urls are the object keys in input order; persistentIds may be null, as uploadImages passes it.
   */
  public interface BatchUploadListener {
    void onUploadSuccess(List<String> urls, List<String> persistentIds);

    void onUploadFailure(int errorCode, String errorMsg);
  }

  public interface ProgressUploadCallback extends UploadCallback {
    void onUploadProgress(String key, double percent);
  }
}
