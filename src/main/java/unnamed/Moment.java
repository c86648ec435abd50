/*
 * Serializable model of one feed entry that fastjson fills by JSON key, where some keys differ
 * from field names, such as profileImageUrl into profileImage and reviewCount into commentNumber.
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;
import com.nordavel.yuenr.account.model.Image;

import java.io.Serializable;
import java.util.List;

/**
 * 动态列表中的一条动态
 */
public class Moment implements Serializable {
    /**
     * Fixed version id for Java serialization; changing it makes instances serialized earlier
     * unreadable.
     */
    private static final long serialVersionUID = 1L;
    @JSONField(name = "id")
    public long id;
    @JSONField(name = "userId")
    public long userId;
    @JSONField(name = "nickname")
    public String nickname;
    @JSONField(name = "profileImageUrl")
    public String profileImage;
    @JSONField(name = "content")
    public String content;
    @JSONField(name = "images")
    public List<Image> images;
    @JSONField(name = "createTime")
    public String createTime;
    @JSONField(name = "recommendCount")
    public int recommendNumber;
    @JSONField(name = "reviewCount")
    public int commentNumber;
    @JSONField(name = "likeStatus")
    public int likeStatus;

    /** likeStatus 1: 我已赞过 */
    public boolean isLike() {
        // Any other value, including the default 0 when the key is absent, reads as not liked.
        return likeStatus == 1;
    }
}
