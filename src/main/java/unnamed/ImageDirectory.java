/*
 * Holds one photo-album folder for the picker, with its cover path, bucketId, name and picture
 * count.
 */
package unnamed;

/**
 * 相册目录：封面图、媒体库bucketId、名称和图片数
 */
public class ImageDirectory {
    /**
     * path is the cover picture.
     */
    public String path;
    public String bucketId;
    public String name;
    public int count;

    public ImageDirectory(String path, String bucketId, String name, int count) {
        this.path = path;
        this.bucketId = bucketId;
        this.name = name;
        this.count = count;
    }
}
