/*
 * Builds requests for system notifications: a paged list, the latest-message summary, and marking
 * one notification as read. Each method starts from authParams(), adds its fields and returns an
 * ApiRequest with the endpoint and response type; no state is shared and calls can come in any
 * order.
 */
package unnamed;

import com.alibaba.fastjson.TypeReference;
import com.nordavel.yuenr.api.data.ResultListData;
import com.nordavel.yuenr.message.model.LatestSystemMessage;
import com.nordavel.yuenr.message.model.SystemMessage;

public class SystemMessageApi extends BaseApi {
	
	public static ApiRequest getSystemMessageList(int offset,int pageSize){
		String url = "http://api.liveapp.example/app/notification/getNotifications";
		FormParams formParams = authParams();
		formParams.put("offset", offset);
		formParams.put("pageSize",pageSize );
		// A TypeReference keeps the generic SystemMessage argument for the list response.
		return new ApiRequest(url,formParams, new TypeReference<ResultListData<SystemMessage>>(){});
	}
	
	public static ApiRequest getLatestSystemMessage() {
		String url = "http://api.liveapp.example/app/notification/getNotificationsSnapshot";
		FormParams formParams = authParams();
		return new ApiRequest(url, formParams, LatestSystemMessage.class);

	}
	
	
	public static ApiRequest markSystemMessageReaded(long id,int pushBatchId){
		String url = "http://api.liveapp.example/app/notification/updateReadStatus";
		FormParams formParams = authParams();
		formParams.put("id",id);
		// Both the notification id and its push batch id are sent; the response is a plain
		// BaseResponse.
		formParams.put("pushBatchId",pushBatchId);
		return new ApiRequest(url,formParams,BaseResponse.class);
	}
}
