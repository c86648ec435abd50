/*
 * Server reply to posting a review, carrying the new review's id.
 */
package unnamed;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 评论结果：新评论的 id
 */
public class ReviewResult extends BaseResponse {
    @JSONField(name = "reviewId")
    public long reviewId;
}
