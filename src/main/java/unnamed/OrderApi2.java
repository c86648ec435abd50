/*
 * Builds ApiRequest objects for the order endpoints: skill, user and refund reviews, placing and
 * paying for orders, buyer-side and receiver-side order lists, and seller actions such as accept,
 * reject, repricing and QR-code confirmation. Each static method starts from authParams(), adds
 * its form fields, and pairs an endpoint URL with the type the reply is parsed into. That type is
 * a plain class, or a fastjson TypeReference when the reply is a generic list wrapper. Optional
 * fields are left out of the form rather than sent blank; -1, non-positive ids or empty strings
 * mark them as absent.
 */
package unnamed;

import com.alibaba.fastjson.TypeReference;
import com.nordavel.yuenr.api.data.ResultListData;
import com.nordavel.yuenr.live.model.LiveOrder;
import com.nordavel.yuenr.order.model.Order;
import com.nordavel.yuenr.order.model.OrderCode;
import com.nordavel.yuenr.order.model.OrderResultListData;
import com.nordavel.yuenr.order.model.RefundComment;
import com.nordavel.yuenr.user.model.Comment;
import com.nordavel.yuenr.user.model.CommentListData;

import java.util.List;

public class OrderApi2 extends BaseApi {

	/**
	 * offset and pageSize are passed through unchecked, so the server decides how out-of-range
	 * paging behaves. The anonymous TypeReference subclass keeps the full generic type
	 * CommentListData<Comment>, so fastjson can parse the nested list elements as Comment.
	 */
	public static ApiRequest getSkillReviews(long skillId, int offset, int pageSize) {
		FormParams params = authParams();
		params.put("id", skillId);
		params.put("offset", offset);
		params.put("pageSize", pageSize);
		// 1 is the request method (POST)
		return new ApiRequest(1, "http://api.service.example/app/orderNew/getSkillReviews", params, new TypeReference<CommentListData<Comment>>() {
		});
	}

	/**
	 * Uses the same paging fields as getSkillReviews, but id is a user id here and the constructor
	 * is called without an explicit method number.
	 */
	public static ApiRequest getUserReviews(long userId, int offset, int pageSize) {
		FormParams params = authParams();
		params.put("id", userId);
		params.put("offset", offset);
		params.put("pageSize", pageSize);
		return new ApiRequest("http://api.service.example/app/orderNew/getUserReviews", params,
				new TypeReference<CommentListData<Comment>>() {
				});
	}

	/**
	 * Refund reviews come back as ResultListData<RefundComment>, not the CommentListData used for
	 * ordinary reviews.
	 */
	public static ApiRequest getSkillRefundReviews(long skillId, int offset, int pageSize) {
		FormParams params = authParams();
		params.put("id", skillId);
		params.put("offset", offset);
		params.put("pageSize", pageSize);
		return new ApiRequest("http://api.service.example/app/orderNew/getSkillRefundReviews", params,
				new TypeReference<ResultListData<RefundComment>>() {
				});
	}

	/**
	 * Posts to the save endpoint that buy() also uses. note is sent only for a non-empty message.
	 * orderId and priceSetId are sent only when positive, so 0 leaves them out; for example
	 * orderId 0 with priceId 3 sends priceSetId=3 and no orderId. The time and duration values go
	 * out as the strings given.
	 */
	public static ApiRequest order(long skillId, String leaveTimeMillis, long addrId, String message, String timeLong,
			int placeType, String contact, String mobileNo, long orderId, int priceId) {
		FormParams params = authParams();
		params.put("id", skillId);
		params.put("time", leaveTimeMillis);
		params.put("addrId", addrId);
		if (!StringUtils.isEmpty(message))
			params.put("note", message);
		params.put("timeLong", timeLong);
		params.put("placeType", placeType);
		params.put("contactor", contact);
		params.put("contactPhone", mobileNo);
		if (orderId > 0)
			params.put("orderId", orderId);
		if (priceId > 0)
			params.put("priceSetId", priceId);
		return new ApiRequest("http://api.service.example/app/orderNew/save", params, IdResult2.class);
	}

	/**
	 * Sends only the live id plus the optional orderId and priceSetId, each dropped when not
	 * positive, to the same save endpoint as order().
	 */
	public static ApiRequest buy(long liveId, long orderId, long priceId) {
		FormParams params = authParams();
		params.put("id", liveId);
		if (orderId > 0)
			params.put("orderId", orderId);
		if (priceId > 0)
			params.put("priceSetId", priceId);
		return new ApiRequest("http://api.service.example/app/orderNew/save", params, IdResult2.class);
	}

	public static ApiRequest getOrderDetail(long orderId) {
		FormParams params = authParams();
		params.put("id", orderId);
		return new ApiRequest("http://api.service.example/app/orderNew/getOrderDetail", params, Order.class);
	}

	/**
	 * Only a voucherId of exactly -1 means no voucher; any other value, including 0, is sent.
	 * totalPrice is sent under the name originPrice.
	 */
	public static ApiRequest payWithBalance(long orderId, int accountType, float totalPrice, long voucherId) {
		FormParams params = authParams();
		params.put("id", orderId);
		params.put("type", accountType);
		params.put("originPrice", totalPrice);
		if (voucherId != -1)
			params.put("voucherId", voucherId);
		return new ApiRequest("http://api.service.example/app/orderNew/payWithBalance", params, PayResponse.class);
	}

	/**
	 * A status of -1 omits the status field entirely; getAllReceivedOrders relies on this, while
	 * the other wrappers below pass an Order status constant.
	 */
	public static ApiRequest getReceivedOrders(int status, int offset, int pageSize) {
		FormParams params = authParams();
		if (status != -1)
			params.put("status", status);
		params.put("offset", offset);
		params.put("pageSize", pageSize);
		return new ApiRequest("http://api.service.example/app/orderNew/getReceivedOrders", params,
				new TypeReference<OrderResultListData<Order>>() {
				});
	}

	public static ApiRequest getAllReceivedOrders(int offset, int pageSize) {
		return getReceivedOrders(-1, offset, pageSize);
	}

	public static ApiRequest getWaitAcceptOrders(int offset, int pageSize) {
		return getReceivedOrders(Order.STATUS_WAIT_ACCEPT, offset, pageSize);
	}

	/**
	 * The receiver's trading tab maps to STATUS_WAIT_CONFIRM_FINISH, the same constant
	 * getWaitConfirmOrders uses on the buyer side.
	 */
	public static ApiRequest getTradingReceivedOrders(int offset, int pageSize) {
		return getReceivedOrders(Order.STATUS_WAIT_CONFIRM_FINISH, offset, pageSize);
	}

	public static ApiRequest getWaitCommentReceivedOrders(int offset, int pageSize) {
		return getReceivedOrders(Order.STATUS_WAIT_COMMENT, offset, pageSize);
	}

	public static ApiRequest getRefundedReceivedOrders(int offset, int pageSize) {
		return getReceivedOrders(Order.STATUS_REFUNDED, offset, pageSize);
	}

	public static ApiRequest accept(long orderId) {
		FormParams params = authParams();
		params.put("id", orderId);
		return new ApiRequest("http://api.service.example/app/orderNew/accept", params, BaseResponse.class);
	}

	public static ApiRequest reject(long orderId, String rejectContent) {
		FormParams params = authParams();
		params.put("id", orderId);
		params.put("content", rejectContent);
		return new ApiRequest("http://api.service.example/app/orderNew/reject", params, BaseResponse.class);
	}

	/**
	 * Unlike reject, which always sends content, cancel drops the reason when it is empty.
	 */
	public static ApiRequest cancel(long orderId, String cancelContent) {
		FormParams params = authParams();
		params.put("id", orderId);
		if (!StringUtils.isEmpty(cancelContent))
			params.put("content", cancelContent);
		return new ApiRequest("http://api.service.example/app/orderNew/cancel", params, BaseResponse.class);
	}

	/**
	 * The image value is sent under the field name more, and only when non-empty.
	 */
	public static ApiRequest refund(long orderId, String content, String img) {
		FormParams params = authParams();
		params.put("id", orderId);
		params.put("content", content);
		if (!StringUtils.isEmpty(img))
			params.put("more", img);
		return new ApiRequest("http://api.service.example/app/orderNew/refund", params, BaseResponse.class);
	}

	/**
	 * The imgKeys argument travels in the content field.
	 */
	public static ApiRequest addRefundReview(long orderId, String imgKeys) {
		FormParams params = authParams();
		params.put("id", orderId);
		params.put("content", imgKeys);
		return new ApiRequest("http://api.service.example/app/orderNew/addRefundReview", params, BaseResponse.class);
	}

	/**
	 * An isAnonymity of -1 leaves that field out. urls are added as a string list under imageUrls
	 * only when non-null and non-empty. The trailing 600L is an extra constructor argument that
	 * only this request in the file passes.
	 */
	public static ApiRequest addReview(int score, String content, long id, int isAnonymity, List<String> urls) {
		FormParams params = authParams();
		params.put("score", score);
		params.put("content", content);
		params.put("id", id);
		if (isAnonymity != -1) {
			params.put("isAnonymity", isAnonymity);
		}
		if (urls != null && urls.size() > 0) {
			params.putStringList("imageUrls", urls);
		}

		return new ApiRequest("http://api.service.example/app/orderNew/addReview", params, BaseResponse.class, 600L);
	}

	public static ApiRequest confirmFinish(long orderId) {
		FormParams params = authParams();
		params.put("id", orderId);
		return new ApiRequest("http://api.service.example/app/orderNew/confirmFinish", params, BaseResponse.class);
	}

	/**
	 * Buyer-side counterpart of getReceivedOrders, with the same -1 rule for status and the same
	 * OrderResultListData<Order> reply type.
	 */
	public static ApiRequest getOrders(int status, int offset, int pageSize) {
		FormParams params = authParams();
		if (status != -1)
			params.put("status", status);
		params.put("offset", offset);
		params.put("pageSize", pageSize);

		return new ApiRequest("http://api.service.example/app/orderNew/getOrders", params,
				new TypeReference<OrderResultListData<Order>>() {
				});
	}

	public static ApiRequest getAllOrders(int offset, int pageSize) {
		return getOrders(-1, offset, pageSize);
	}

	public static ApiRequest getWaitPayOrders(int offset, int pageSize) {
		return getOrders(Order.STATUS_WAIT_PAY, offset, pageSize);
	}

	public static ApiRequest getWaitConfirmOrders(int offset, int pageSize) {
		return getOrders(Order.STATUS_WAIT_CONFIRM_FINISH, offset, pageSize);
	}

	public static ApiRequest getWaitCommentOrders(int offset, int pageSize) {
		return getOrders(Order.STATUS_WAIT_COMMENT, offset, pageSize);
	}

	public static ApiRequest getRefundedOrders(int offset, int pageSize) {
		return getOrders(Order.STATUS_REFUNDED, offset, pageSize);
	}

	/**
	 * Parsed as PayResponse, the same reply type as payWithBalance.
	 */
	public static ApiRequest getPayStatus(long orderId) {
		FormParams params = authParams();
		params.put("id", orderId);
		return new ApiRequest("http://api.service.example/app/orderNew/getPayStatus", params, PayResponse.class);
	}

	public static ApiRequest notifyPayment(long orderId) {
		FormParams params = authParams();
		params.put("id", orderId);
		return new ApiRequest("http://api.service.example/app/orderNew/notifyPayment", params, BaseResponse.class);
	}

	public static ApiRequest getUserRefundReviews(long orderId, int offset, int pageSize) {
		FormParams params = authParams();
		params.put("id", orderId);
		params.put("offset", offset);
		params.put("pageSize", pageSize);
		return new ApiRequest("http://api.service.example/app/orderNew/getUserRefundReviews", params, new TypeReference<ResultListData<RefundComment>>() {
		});
	}

	/**
	 * Unlike the other order actions, the reply here is parsed as BalanceInfo.
	 */
	public static ApiRequest prePay(long orderId) {
		FormParams params = authParams();
		params.put("id", orderId);
		return new ApiRequest("http://api.service.example/app/orderNew/prePay", params, BalanceInfo.class);
	}

	public static ApiRequest updateOrderPrice(long orderId, float total) {
		FormParams params = authParams();
		params.put("id", orderId);
		params.put("totalPrice", total);
		return new ApiRequest("http://api.service.example/app/orderNew/updateOrderPrice", params, BaseResponse.class);
	}

	/**
	 * Goes to a separate live-order generator endpoint rather than the save endpoint used by
	 * buy().
	 */
	public static ApiRequest buyLive(long liveId, long orderId) {
		FormParams params = authParams();
		params.put("id", liveId);
		if (orderId > 0)
			params.put("orderId", orderId);
		return new ApiRequest("http://api.service.example/app/orderNew/lvb/order/generator", params, IdResult2.class);
	}

	public static ApiRequest getLvbBought(String type, int offset, int pageSize) {
		FormParams params = authParams();
		params.put("type", type);
		params.put("offset", offset);
		params.put("pageSize", pageSize);
		return new ApiRequest("http://api.service.example/app/orderNew/lvb/bought", params,
				new TypeReference<ResultListData<LiveOrder>>() {
				});
	}

	/**
	 * Free skills send the skill id under skillId rather than id, and the reply is parsed as
	 * OrderIdResult.
	 */
	public static ApiRequest buyFreeSkill(long skillId, long priceId) {
		FormParams params = authParams();
		params.put("skillId", skillId);
		if (priceId > 0)
			params.put("priceSetId", priceId);
		return new ApiRequest("http://api.service.example/app/orderNew/orderFreeSkill", params, OrderIdResult.class);
	}

	/**
	 * Takes the same fields as order(), but the skill id key is skillId and the price id is a
	 * long. It posts to the free-skill endpoint shared with buyFreeSkill, with the same empty-note
	 * and non-positive-id omissions.
	 */
	public static ApiRequest buyFreeService(long skillId, String time, long addrId, String message, String timeLong,
			int placeType, String contactor, String contactPhone, long orderId, long priceId) {
		FormParams params = authParams();
		params.put("skillId", skillId);
		params.put("time", time);
		params.put("addrId", addrId);
		if (!StringUtils.isEmpty(message)) {
			params.put("note", message);
		}
		params.put("timeLong", timeLong);
		params.put("placeType", placeType);
		params.put("contactor", contactor);
		params.put("contactPhone", contactPhone);
		if (orderId > 0)
			params.put("orderId", orderId);
		if (priceId > 0)
			params.put("priceSetId", priceId);
		return new ApiRequest("http://api.service.example/app/orderNew/orderFreeSkill", params, OrderIdResult.class);
	}

	public static ApiRequest orderCode(long id) {
		FormParams params = authParams();
		params.put("id", id);
		return new ApiRequest("http://api.service.example/app/orderNew/generateOrderQRCode", params, OrderCode.class);
	}

	/**
	 * Sends the buyer's token as accessTokenBuy together with the order id, which is a String
	 * here.
	 */
	public static ApiRequest checkTicket(String orderId, String buyerToken) {
		FormParams params = authParams();
		params.put("accessTokenBuy", buyerToken);
		params.put("id", orderId);
		return new ApiRequest("http://api.service.example/app/orderNew/sellerScanQRCodeConfirm", params, OrderIdResult.class);
	}

	/**
	 * Targets a different endpoint from cancel() and sends no reason, with the order id as a
	 * String.
	 */
	public static ApiRequest cancelOrder(String orderId) {
		FormParams params = authParams();
		params.put("id", orderId);
		return new ApiRequest("http://api.service.example/app/orderNew/cancelOrder", params, BaseResponse.class);
	}
}
