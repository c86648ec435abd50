/*
 * Models one comment or reply on a moment as fastjson fills it from JSON; the reply fields name
 * the user and the comment being answered.
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 动态的一条评论或回复；isEmptyItem 标记“暂无评论”的占位行
 */
public class MomentComment {
    @JSONField(name = "id")
    public long id;
    @JSONField(name = "content")
    public String content;
    @JSONField(name = "userId")
    public long userId;
    @JSONField(name = "nickname")
    public String nickname;
    @JSONField(name = "profileImageUrl")
    public String profileImage;
    @JSONField(name = "isIDCardValidated")
    public int isIDCardValidated;
    @JSONField(name = "replyUserId")
    public long replyUserId;
    @JSONField(name = "replyNickname")
    public String replyNickname;
    @JSONField(name = "replyReviewId")
    public long replyReviewId;
    @JSONField(name = "createTime")
    public String createTime;
    /**
     * Excluded from JSON both ways, so a parsed comment always has it false and only local code
     * sets it.
     */
    @JSONField(serialize = false, deserialize = false)
    public boolean isEmptyItem;
}
