/*
 * Extends UserDetail with homepage statistics that fastjson fills by JSON key. These are live,
 * video, service and activity counts, the group state, whether the viewer is a group member, and a
 * comment summary.
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;
import com.nordavel.yuenr.user.model.Comment;
import com.nordavel.yuenr.user.model.CommentListData;

/**
 * 用户主页（另一版本的主页所读的统计：各类技能数、群状态与评价摘要）
 */
public class HomeUserInfo extends UserDetail {

    @JSONField(name = "liveCount")
    public int liveCount;

    @JSONField(name = "videoCount")
    public int videoCount;

    @JSONField(name = "serviceCount")
    public int serviceCount;

    @JSONField(name = "activityCount")
    public int activityCount;

    /** 0: 没有问答群 */
    @JSONField(name = "groupState")
    public int groupState;

    /**
     * Read from the isGroupMember key.
     */
    @JSONField(name = "isGroupMember")
    public boolean isGroupMember;

    /**
     * Holds a summary of comments in the shape of a CommentListData page.
     */
    @JSONField(name = "commentSummary")
    public CommentListData<Comment> commentSummary;
}
