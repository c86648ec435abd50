package unnamed;

/**
 * 更新视频的结果
 */
public class VideoUploadResult extends BaseResponse {
}
