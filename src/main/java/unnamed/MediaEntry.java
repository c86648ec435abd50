/*
 * Holds one media item at a list position, with either a local file or a remote object for its
 * video and image, and builds the URI to display, preferring the local file.
 */
package unnamed;

import com.nordavel.yuenr.common.model.Image;
import com.nordavel.yuenr.common.model.ImageFile;
import com.nordavel.yuenr.common.model.Video;
import com.nordavel.yuenr.common.model.VideoFile;

/**
 * 多媒体实体对象
 */
public class MediaEntry {

    public int position;

    /**
     * A local video file is enough on its own; a remote video counts only when both its url and
     * thumbnail url are non-empty.
     */
    public boolean hasVideo(){
        return videoFile != null || (video != null && !StringUtils.isEmpty(video.url) && !StringUtils.isEmpty(video.thumbnailUrl));
    }

    public String getVideoThumbUri(){
        if(videoFile != null){
            return "file://" + videoFile.path;
        }else if(video != null){
            return video.thumbnailUrl;
        }
        return null;
    }

    /**
     * Same precedence as the video: a local image file first, then the remote image's url,
     * otherwise null.
     */
    public String getImageUri(){
        if(imageFile != null){
            return "file://" + imageFile.Path;
        }
        if(image != null){
            return image.url;
        }
        return null;
    }
    
    public MediaEntry(int position) {
        this.position = position;
    }

    public VideoFile videoFile;

    public Video video;

    /**
     * ImageFile 只使用了path 属性
     */
    public ImageFile imageFile;

    public Image image;

    public long timeStamp;
}
