/*
 * Holds the data for one media row. Each constructor fills only the fields for its kind and leaves
 * the rest at their defaults, so state stays 0 and the row is not an add row unless the (type,
 * state) constructor is used.
 */
package unnamed;

import com.nordavel.yuenr.common.model.Image;
import com.nordavel.yuenr.common.model.ImageFile;
import com.nordavel.yuenr.common.model.VideoFile;

/**
 * 个人资料页的头像、视频和相册项
 */
public class MediaItem {

    /** 1头像 2视频 3相册 */
    public int type;

    /** 为1时是添加项，还没有内容 */
    public int state;

    /**
     * Only the Image constructor sets this value.
     */
    public long id;

    /** 图片地址，视频时为首图 */
    public String url;

    public String videoUrl;

    /** 本地视频 */
    public VideoFile videoFile;

    /** 视频在添加项上：处理中 */
    public boolean processing;

    /** 视频在添加项上：上传中 */
    public boolean uploading;

    public MediaItem(int type, int state) {
        this.type = type;
        this.state = state;
    }

    public MediaItem(int type, ImageFile imageFile) {
        this.type = type;
        this.url = "file://" + imageFile.Path;
    }

    public MediaItem(VideoFile videoFile) {
        this.type = 2;
        this.videoFile = videoFile;
    }

    /**
     * Leaves type at 0, which matches none of 1, 2 or 3.
     */
    public MediaItem(String url) {
        this.url = url;
    }

    public MediaItem(Image image) {
        this.type = 3;
        this.id = image.id;
        this.url = image.url;
    }

    /**
     * For a remote video, url holds the thumbnail that is displayed and videoUrl holds the video's
     * address.
     */
    public MediaItem(String thumbnailUrl, String videoUrl) {
        this.type = 2;
        this.url = thumbnailUrl;
        this.videoUrl = videoUrl;
    }

    public boolean isAddState() {
        return state == 1;
    }
}
