/*
 * Requests a Qiniu upload token for one file key. getToken builds its form itself rather than
 * through BaseApi's parameter helpers. It attaches a JSON put policy from buildPutPolicy that says
 * what the service returns after upload and, for audio or video, which transcoding to run.
 */
package unnamed;

import com.alibaba.fastjson.JSON;
import com.nordavel.yuenr.YYApplication;

import java.util.HashMap;

public class UploadTokenApi extends BaseApi {

    public static ApiRequest getToken(String file) {
        // Starts from a fresh FormParams, so nothing from authParams or commonParams is included.
        // deviceType and platform are set here as the string "2".
        FormParams params = new FormParams();
        params.put("deviceType", "2");
        params.put("platform", "2");
        params.put("versionName", YYApplication.getInstance().versionName);
        params.put("bucket", QiniuUploader.bucketName);
        params.put("key", file);
        params.put("putPolicy", buildPutPolicy(file));
        return new ApiRequest("http://api.service.example/app/qiniu/uploadToken", params, UploadTokenResult.class);
    }

    private static String buildPutPolicy(String file) {
        HashMap<String, String> map = new HashMap<>();
        map.put("name", "$(fname)");
        map.put("size", "$(fsize)");
        map.put("w", "$(imageInfo.width)");
        map.put("h", "$(imageInfo.height)");
        map.put("hash", "$(etag)");
        map.put("persistentId", "$(persistentId)");
        HashMap<String, String> policy = new HashMap<>();
        // returnBody is serialized to a JSON string first and then nested in the policy, so it
        // appears as an escaped string value. The $(...) placeholders are Qiniu magic variables,
        // filled in by the service.
        policy.put("returnBody", JSON.toJSONString(map));

        // The match is case-sensitive, so only keys ending exactly in .mp3 or .mp4 get
        // persistentOps and the pipeline. Any other key gets a policy with returnBody only, and
        // file must not be null.
        if (file.endsWith(".mp3")) {
            policy.put("persistentOps", "avthumb/mp3");
            policy.put("persistentPipeline", QiniuUploader.pipelineName);
        } else if (file.endsWith(".mp4")) {
            policy.put("persistentOps", "avthumb/mp4");
            policy.put("persistentPipeline", QiniuUploader.pipelineName);
        }
        return JSON.toJSONString(policy);
    }

}
