/*
 * Holds a moment's detail as fastjson parses it: author, text, location, images, the linked skill,
 * who liked it and the first comments. Two helpers turn its numeric flags into booleans.
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;
import com.nordavel.yuenr.account.model.Image;
import com.nordavel.yuenr.account.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态详情：内容、图片、关联技能、点赞的人和前几条评论
 */
public class MomentDetail extends BaseResponse {
    @JSONField(name = "userId")
    public long userId;
    @JSONField(name = "nickname")
    public String nickname;
    @JSONField(name = "profileImageUrl")
    public String avatarUrl;
    @JSONField(name = "isIDCardValidated")
    public int isIDCardValidated;
    @JSONField(name = "content")
    public String content;
    @JSONField(name = "location")
    public String location;
    /**
     * Starts as an empty list, so a reply without this key leaves it empty rather than null;
     * recommendUsers and reviews work the same way.
     */
    @JSONField(name = "images")
    public List<Image> images = new ArrayList<Image>();
    @JSONField(name = "skillId")
    public long skillId;
    @JSONField(name = "skillType")
    public int skillType;
    @JSONField(name = "skillName")
    public String skillName;
    @JSONField(name = "recommendUsers")
    public List<User> recommendUsers = new ArrayList<User>();
    @JSONField(name = "recommendCount")
    public int recommendCount;
    @JSONField(name = "likeStatus")
    public int likeStatus;
    @JSONField(name = "reviewCount")
    public int reviewCount;
    @JSONField(name = "reviews")
    public List<MomentComment> reviews = new ArrayList<MomentComment>();

    /**
     * True only when the int field equals User.IDCARD_VALIDATED.
     */
    public boolean isIDCardValidated() {
        return isIDCardValidated == User.IDCARD_VALIDATED;
    }

    public boolean isLike() {
        // Only 1 counts as liked; a missing key (0) or any other value reads as not liked.
        return likeStatus == 1;
    }
}
