/*
 * User home page response read by fastjson: the user, whether the group chat is joined, its member
 * count, lvbCount, microSkillNum and the user's reviews.
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;
import com.nordavel.yuenr.account.model.User;
import com.nordavel.yuenr.user.model.Comment;
import com.nordavel.yuenr.user.model.CommentListData;

/**
 * 用户主页
 */
public class UserDetail extends BaseResponse {

    @JSONField(name = "user")
    public User user;

    /** 是否已加入其群聊 */
    @JSONField(name = "joinGroup")
    public boolean joinGroup;

    @JSONField(name = "groupMembersCount")
    public int groupMembersCount;

    @JSONField(name = "lvbCount")
    public int lvbCount;

    @JSONField(name = "microSkillNum")
    public int microSkillNum;

    @JSONField(name = "userReview")
    public CommentListData<Comment> userReview;
}
