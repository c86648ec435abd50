/*
 * Static factory methods that build form requests for the live-broadcast endpoints: listing and
 * creating broadcasts, editing them, coin balances and recharge, anchor and viewer start and stop,
 * managers, playback, image material, linked skills and courseware. Every method starts from the
 * parameter set returned by authParams(), adds its own fields, and returns a new ApiRequest
 * holding the endpoint, the form and the response type, given either as a class or as a fastjson
 * TypeReference when that type is generic. The methods share no state and need no call order;
 * lists are sent as JSON text inside single form fields.
 */
package unnamed;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.nordavel.yuenr.account.model.Skill;
import com.nordavel.yuenr.account.model.SkillBasicInfo;
import com.nordavel.yuenr.account.model.User;
import com.nordavel.yuenr.api.data.LiveNumberData;
import com.nordavel.yuenr.api.data.ResultListData;
import com.nordavel.yuenr.live.model.CoinAmount;
import com.nordavel.yuenr.live.model.CoinsTemplateList;
import com.nordavel.yuenr.live.model.Courseware;
import com.nordavel.yuenr.live.model.Live;
import com.nordavel.yuenr.live.model.LiveInfo;
import com.nordavel.yuenr.live.model.LiveList;
import com.nordavel.yuenr.live.model.LiveMessage;
import com.nordavel.yuenr.live.model.LivePwd;
import com.nordavel.yuenr.live.model.LiveStream;
import com.nordavel.yuenr.live.model.LiveTagResult;
import com.nordavel.yuenr.live.model.ManagerStatus;
import com.nordavel.yuenr.live.model.PlayBack;
import com.nordavel.yuenr.live.model.RechargeCoinsStatus;
import com.nordavel.yuenr.live.model.ResultLiveDataList;
import com.nordavel.yuenr.live.model.SkillTag;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class LiveApi extends BaseApi {
	
	
	
	/***
	 * @param type 列表类型，为4时按标签查询
	 * @param tag 标签Id
	 * ***/
	public static ApiRequest getLiveList(int type,int offset,int pageSize,String tag){
		String url = "http://api.liveapp.example/app/lvb/getLvbList";
		FormParams formParams = authParams();
		formParams.put("type", type);
		// The tag field is added only when type is 4, the tag-query list; for other types the tag
		// argument is ignored, so null is fine there.
		if(type ==4){
			formParams.put("tag", tag);
		}
		formParams.put("offset", offset);
		formParams.put("pageSize", pageSize);
		// The anonymous TypeReference subclass keeps the generic argument Live at runtime, which a
		// plain class literal cannot carry.
		return new ApiRequest(url, formParams, new TypeReference<ResultLiveDataList<Live>>(){});
	}
	
	
	/***
	 * 主播创建直播
	 */
	public static ApiRequest createLive(LiveInfo liveInfo,String picUrl,List<String> materials){
		String url = "http://api.liveapp.example/app/lvb/voice/createLvbVoice";
		FormParams formParams = authParams();
		formParams.put("title", liveInfo.title);
		formParams.put("picUrl", picUrl);
		formParams.put("categoryId", liveInfo.categoryId);
		formParams.put("price", liveInfo.price);
		formParams.put("content", liveInfo.content);
		// Section times go out as one fastjson string rather than as repeated form fields.
		formParams.put("time",JSON.toJSONString(liveInfo.sectionTimes));
		formParams.put("needPlayback", liveInfo.needPlayback);
		formParams.put("useLimit", liveInfo.useLimit);
		// The password is sent only for private broadcasts; a public one omits the key, unlike
		// updateLvb, which sends an empty string.
		if(liveInfo.isPrivate){
		formParams.put("lvbPwd", liveInfo.lvbPwd);
		}
		// A rate of zero or below leaves the distributionRate key out of the form.
		if(liveInfo.distributionRate>0){
			formParams.put("distributionRate", liveInfo.distributionRate);
		}
		// The check is on liveInfo.material, but the value sent is the separate materials argument
		// serialized to a JSON array.
		if(!liveInfo.material.isEmpty()){
			formParams.put("material", JSON.toJSONString(materials));
		}
		formParams.put("lvbType", liveInfo.lvbType);
		// The special user ids are sent only together with a positive special rate, and only if
		// specialUserId is non-null.
		if(liveInfo.specialDistributeRate >0){
			formParams.put("specialDistributeRate", liveInfo.specialDistributeRate);
			if(liveInfo.specialUserId !=null){
				formParams.put("specialDistributeUserIds",liveInfo.specialUserId.toString());
			}
		}
		// Only the ids of the bound skills are sent, for example skills with ids 7 and 9 become
		// the string [7,9]; null or empty binding lists omit the key.
		if(liveInfo.bindingSkills!=null && !liveInfo.bindingSkills.isEmpty()){
				List<Long> skillIds = new ArrayList<Long>();
				for(SkillBasicInfo info: liveInfo.bindingSkills){
					skillIds.add(info.id);
				}
			formParams.put("skillIds",JSON.toJSONString(skillIds));
		}
		return new ApiRequest(url, formParams, LiveStream.class);
	}
	
	
	/***
	 * 主播创建试播
	 * ****/
	public static ApiRequest createTestLive(int lvbType){
		String url="http://api.liveapp.example/app/lvb/createLvb";
		FormParams formParams = authParams();
		// The fixed flag 1 marks the broadcast as a test broadcast; no title, price or material is
		// sent.
		formParams.put("isTestLvb", 1);
		formParams.put("lvbType", lvbType);
		return new ApiRequest(url, formParams, LiveStream.class);
	}
	
	
	/***
	 * 获取主播编辑更新时候的直播数据
	 * @return LiveInfo
	 * ***/
	public static ApiRequest getUpdateLvb(long id){
		String url = "http://api.liveapp.example/app/lvb/voice/getLvbEditInfo";
		FormParams formParams = authParams();
		formParams.put("segmentId", id);
		return new ApiRequest(url,formParams,LiveInfo.class);
	}
	
	
	/***
	 * 保存更新的直播图片资料
	 * @param material 主播直播图片
	 * ****/
	public static ApiRequest saveLvbPic(long id,List<String> material){
		String url = "http://api.liveapp.example/app/lvb/voice/saveLvbPic";
		FormParams formParams = authParams();
		formParams.put("segmentId", id);
		formParams.put("material",JSON.toJSONString(material) );
		return new ApiRequest(url, formParams, BaseResponse.class);
	}



	/***
	 * 保存更新的直播信息
	 * @param liveInfo 跟创建保存的是一样的
	 * ****/
	public static ApiRequest updateLvb(LiveInfo liveInfo,String picUrl,List<String> materials,List<PlayBack> playBacks){
		String url = "http://api.liveapp.example/app/lvb/voice/saveEditInfo";
		FormParams formParams = authParams();
		formParams.put("segmentId", liveInfo.id);
		formParams.put("title", liveInfo.title);
		formParams.put("content", liveInfo.content);
		// An empty new picUrl keeps the picture already stored in liveInfo, so an edit without a
		// new upload resends the old address.
		if(StringUtils.isEmpty(picUrl)){
			formParams.put("picUrl", liveInfo.picUrl);
		}else{
			formParams.put("picUrl", picUrl);
		}
		formParams.put("categoryId", liveInfo.categoryId);
		formParams.put("price", liveInfo.price);
		formParams.put("time",JSON.toJSONString(liveInfo.sectionTimes));
		formParams.put("needPlayback", liveInfo.needPlayback);
		// Playback entries are sent only when needPlayback is 0 and the list has items; any other
		// value omits playBackList.
		if(liveInfo.needPlayback ==0 && !ListUtils.isNullOrEmpty(playBacks)){
			JSONArray array = new JSONArray();
			org.json.JSONObject obj;
			try {
				for (PlayBack bak:playBacks){
					obj = new org.json.JSONObject();
					obj.put("duration",bak.duration);
					obj.put("start",bak.start);
					obj.put("end",bak.end);
					obj.put("targetUrl",bak.targetUrl);
					obj.put("title",bak.title);
					obj.put("tryOn",bak.tryOn);
					obj.put("searchUrl",bak.searchUrl);
					obj.put("url",bak.url);
					obj.put("persistentId",bak.persistentId);
					// Each entry is added as its own JSON string, so the field holds an array of
					// strings, for example ["{\"title\":\"a\",...}"], not an array of objects.
					array.put(obj.toString());
				}
			} catch (JSONException e) {
				// A JSONException stops the loop; the array built so far is still sent below.
				e.printStackTrace();
			}
			formParams.put("playBackList",array.toString() );
		}
		formParams.put("useLimit", liveInfo.useLimit);
		// Unlike createLive, a non-private broadcast sends lvbPwd as an empty string.
		if(liveInfo.isPrivate){
		formParams.put("lvbPwd", liveInfo.lvbPwd);
		}else{
			formParams.put("lvbPwd","");//如果是false的话，传递空字符串
		}
		// Works on a copy of liveInfo.material, so the caller's list is left unchanged while its
		// entries are replaced.
		if(!liveInfo.material.isEmpty()){
			List<String> material = new ArrayList<String>(liveInfo.material);
			for(int i=0;i<material.size();i++){
				// Entries that StringUtils.isHttpUrl rejects are replaced in order by entries
				// taken from the front of materials, which this removes from the caller's list.
				// Example: material [http address A, local path B, local path C] with materials
				// [U1, U2] gives [A, U1, U2] and leaves materials empty. materials must therefore
				// hold at least one entry per non-http item.
				if(!StringUtils.isHttpUrl(material.get(i))){
					material.set(i, materials.remove(0));
				}
			}
			formParams.put("material", JSON.toJSONString(material));
		}
		// With a positive rate a null specialUserId is sent as the empty list text [].
		if(liveInfo.specialDistributeRate > 0){
			if(liveInfo.specialUserId !=null){
				formParams.put("specialDistributeUserIds",liveInfo.specialUserId.toString());
			}else{
				formParams.put("specialDistributeUserIds",new ArrayList<Long>().toString());
			}
			formParams.put("specialDistributeRate", liveInfo.specialDistributeRate);
		}else{
			// Rate and user list are always sent in an edit, so a zero rate sends 0 and [].
			formParams.put("specialDistributeRate",0);//指定用户分成比例为空时，传递0
			formParams.put("specialDistributeUserIds",new ArrayList<Long>().toString());
		}
		// A rate of zero or below is sent as 0, for example -1 becomes 0.
		formParams.put("distributionRate", liveInfo.distributionRate>0?liveInfo.distributionRate:0);
		// Same skill-id serialization as in createLive; an empty or null binding list leaves
		// skillIds out.
		if(liveInfo.bindingSkills!=null && !liveInfo.bindingSkills.isEmpty()){
				List<Long> skillIds = new ArrayList<Long>();
				for(SkillBasicInfo info: liveInfo.bindingSkills){
					skillIds.add(info.id);
				}
			formParams.put("skillIds",JSON.toJSONString(skillIds));
		}
		return new ApiRequest(url,formParams,LiveInfo.class);
	}
	
	
	/***
	 * 我的石头余额
	 ***/
	public static ApiRequest getConis(){
		String url = "http://api.liveapp.example/app/coins/getCoins";
		FormParams formParams = authParams();
		// Only the fields from authParams() are sent.
		return new ApiRequest(url, formParams, CoinAmount.class);
	}
	
	
	/***
	 * 石头模板列表
	 **/
	public static ApiRequest getStoneTemplateList(){
		String url = "http://api.liveapp.example/app/coins/coinstemplate/list";
		FormParams formParams = authParams();
		formParams.put("type", "1");//石头模板为1
		return new ApiRequest(url, formParams, CoinsTemplateList.class);
	}
	
	
	/***
	 * 金币模板列表
	 **/
	public static ApiRequest getCoinTemplateList(){
		String url = "http://api.liveapp.example/app/coins/coinstemplate/list";
		FormParams formParams = authParams();
		formParams.put("type", "2");//金币模板为2
		return new ApiRequest(url, formParams, CoinsTemplateList.class);
	}
	
	
	/***
	 * 充值金币
	 * ***/
	public static ApiRequest  rechargeCoins(int coinTemplateId,int type){
		String url = "http://api.liveapp.example/app/coins/cash/rechargeCoins";
		FormParams formParams = authParams();
		formParams.put("coinTemplateId", coinTemplateId);
		// The type argument is passed through unchanged.
		formParams.put("type", type);
		return new ApiRequest(url, formParams, RechargeCoinsStatus.class);
	}
	
	
	
	
	
	/***
	 * 石头兑换成金币
	 * ***/
	public static ApiRequest cash2coin(int templateId){
		String url = "http://api.liveapp.example/app/coins/cash/cash2coin";
		FormParams formParams=authParams();
		formParams.put("templateId", templateId);
		// Sends only the chosen template id; the response is parsed as a plain BaseResponse.
		return new ApiRequest(url,formParams,BaseResponse.class);
	}


	/***
	 * 余额兑换成金币
	 * ***/
	public static ApiRequest cashExchange(){
		String url = "http://api.liveapp.example/app/coins/cash/cashExchange";
		FormParams formParams=authParams();
		// Takes no argument beyond the fields from authParams().
		return new ApiRequest(url,formParams,BaseResponse.class);
	}


	/***
	 * 举报直播
	 * ***/
	public static ApiRequest report(long lvbId,String content){
		String url = "http://api.liveapp.example/app/lvb/report";
		FormParams formParams = authParams();
		// deviceType is always the fixed value 2; the broadcast id goes under the key id and the
		// reason text under reason.
		formParams.put("deviceType", 2);
		formParams.put("id", lvbId);
		formParams.put("reason",content);
		return  new ApiRequest(url,formParams,BaseResponse.class);
	}
	
	
	/***
	 * 获取直播明细
	 * *****/
	public static ApiRequest getLiveDetail(long lvbId){
		String url = "http://api.liveapp.example/app/lvb/detail";
		FormParams formParams = authParams();
		// The broadcast id is sent under the key id, while most other broadcast methods here use
		// segmentId.
		formParams.put("id", lvbId);
		return new ApiRequest(url,formParams,LiveBroadcastInfo.class);
	}
	
	
	/***
	 * 用户开始播放
	 * *****/
	public static ApiRequest userStartLive(long segmentId){
		String url = "http://api.liveapp.example/app/lvb/userControl/startLvb";
		FormParams formParams = authParams();
		formParams.put("segmentId", segmentId);
		return new ApiRequest(url,formParams,BroadcastInfo.class);
	}

	/***
	 * 用户关闭直播
	 * *****/
	public static ApiRequest userCloseLive(long segmentId){
		String url = "http://api.liveapp.example/app/lvb/userControl/closeLvb";
		FormParams formParams = authParams();
		formParams.put("segmentId", segmentId);
		return new ApiRequest(url,formParams,BaseResponse.class);
	}


	/***
	 * 播主开始播放
	 * *****/
	public static ApiRequest anchorStartLive(long segmentId){
		String url = "http://api.liveapp.example/app/lvb/anchorControl/startLvb";
		FormParams formParams = authParams();
		formParams.put("segmentId", segmentId);
		return new ApiRequest(url,formParams,LiveStreamInfo.class);
	}

	/***
	 * 播主关闭直播
	 * *****/
	public static ApiRequest anchorCloseLive(long segmentId){
		String url = "http://api.liveapp.example/app/lvb/anchorControl/closeLvb";
		FormParams formParams = authParams();
		formParams.put("segmentId", segmentId);
		// The anchor close response is parsed into SkillIdModel rather than BaseResponse.
		return new ApiRequest(url,formParams,SkillIdModel.class);
	}
	
	
	/**
	 * 获取直播推荐标签
	 **/
	public static ApiRequest getLiveRecommendedTag(){
		String url = "http://api.liveapp.example/app/lvb/getUserTagList";
		FormParams formParams = authParams();
		// A TypeReference is needed because the result type is generic over SkillTag.
		return new ApiRequest(url,formParams,new TypeReference<LiveTagResult<SkillTag>>(){});
	}
	
	
	/***
	 * 获取直播间人数
	 * ***/
	public static ApiRequest getNumber(long lvbId){
		String url = "http://api.liveapp.example/app/lvb/heartbeat";
		FormParams formParams = authParams();
		formParams.put("segmentId", lvbId);
		// Uses the heartbeat endpoint; the response carries the room's LiveNumberData.
		return new ApiRequest(url,formParams,LiveNumberData.class);
	}
	
	
	/***
	 * 判断某场直播是否结束
	 * ***/
	public static ApiRequest isOver(long lvbId){
		String url = "http://api.liveapp.example/app/lvb/getLvbStatus";
		FormParams formParams = authParams();
		formParams.put("segmentId", lvbId);
		return new ApiRequest(url,formParams,RunStatus.class);
	}
	
	/***
	 * 加载管理员列表信息
	 * ***/
	public static ApiRequest getManagerList(){
		String url = "http://api.liveapp.example/app/lvb/getManageUserList";
		FormParams formParams = authParams();
		// No broadcast id is sent; only the fields from authParams() go out.
		return new ApiRequest(url,formParams,new TypeReference<LiveList<User>>(){});
	}
	
	
	/***
	 *设置成管理员
	 * @param managerId 管理员Id
	 * ***/
	public static ApiRequest setManager(long managerId,long lvbId){
		String url="http://api.liveapp.example/app/lvb/anchorControl/addManager";
		FormParams formParams = authParams();
		// Adding a manager names the segment, while removal below sends only the manager id.
		formParams.put("managerUid", managerId);
		formParams.put("segmentId", lvbId);
		return new ApiRequest(url,formParams,BaseResponse.class);
	}
	
	
	/***
	 *取消管理员
	 **/
	public static ApiRequest cancelManager(long managerId){
		String url= "http://api.liveapp.example/app/lvb/anchorControl/removeManager";
		FormParams formParams = authParams();
		formParams.put("managerUid", managerId);
		return new ApiRequest(url,formParams,BaseResponse.class);
	}
	
	
	/***
	 *查询用户是否为主播的管理员
	 **/
	public static ApiRequest isManager(long anchorId,long managerId){
		String url = "http://api.liveapp.example/app/lvb/getManageUserStatus";
		FormParams formParams = authParams();
		formParams.put("anchorUid", anchorId);
		formParams.put("managerUid",managerId );
		// Both the anchor and the candidate manager ids are sent; the result is a ManagerStatus.
		return new ApiRequest(url,formParams,ManagerStatus.class);
	}

	/***
	 * 获取直播回放列表
	 * ***/
	public static ApiRequest getLivePlayBackList(int type,int offset,int pageSize,String tag){
		// Same endpoint and parameters as getLiveList; only the response type differs, here parsed
		// as a list of Skill.
		String url = "http://api.liveapp.example/app/lvb/getLvbList";
		FormParams formParams = authParams();
		formParams.put("type", type);
		if(type ==4){
			formParams.put("tag", tag);
		}
		formParams.put("offset", offset);
		formParams.put("pageSize", pageSize);
		return new ApiRequest(url, formParams, new TypeReference<ResultLiveDataList<Skill>>(){});
	}

	public static ApiRequest getCurrentLvbStatus(){
		String url= "http://api.liveapp.example/app/lvb/currentLvbStatus";
		FormParams formParams = authParams();
		// Shares the SegmentResult response type with getLiveSegment, saveLiveImages and
		// saveLiveRelatedSkill.
		return new ApiRequest(url,formParams,SegmentResult.class);
	}


	/***
	 * 获取回放
	 * type大于0时才传递类别
	 * **/
	public static ApiRequest getPlayBackList(long segmentId,int type){
		String url = "http://api.liveapp.example/app/lvb/getLvbPlayBackList";
		FormParams formParams = authParams();
		formParams.put("segmentId",segmentId);
		// A type of zero or below omits the key, so the server receives no category filter.
		if(type>0){
			formParams.put("type",type);
		}
		return new ApiRequest(url,formParams,new TypeReference<LiveList<PlayBack>>(){});
	}


	/***
	 * 发送通知
	 * **/
	public static ApiRequest sendNotify(long skillId,String content){
		String url = "http://api.liveapp.example/app/lvb/sendNotify";
		FormParams formParams=authParams();
		formParams.put("skillId",skillId);
		formParams.put("content",content);
		return new ApiRequest(url,formParams,BaseResponse.class);
	}


	/****
	 * 判断付费直播的密码是否正确
	 * ***/
	public static ApiRequest checkPassword(long segmentId,String pcwd){
		String url = "http://api.liveapp.example/app/lvb/userControl/judgePwd";
		FormParams formParams = authParams();
		// The segment id is sent under the key skillId, next to the entered password.
		formParams.put("skillId",segmentId);
		formParams.put("lvbPwd",pcwd);
		return new ApiRequest(url,formParams,LivePwd.class);
	}

	/***
	 * 获取直播图片资料
	 * **/
	public static ApiRequest getLvbMaterial(long segmentId){
		String url = "http://api.liveapp.example/app/lvb/voice/getLvbMaterial";
		FormParams formParams=authParams();
		formParams.put("segmentId",segmentId);
		// The result is parsed as a list of image address strings.
		return new ApiRequest(url,formParams,new TypeReference<ResultListData<String>>(){});
	}


	/***
	 * 获取被关联的技能
	 * **/
	public static ApiRequest getLvbConnectSkill(long segmentId){
		String url = "http://api.liveapp.example/app/lvb/voice/getLvbconnectSkill";
		FormParams formParams = authParams();
		// The segment id is sent under the key skillId.
		formParams.put("skillId",segmentId);
		return new ApiRequest(url,formParams,SkillListResult.class);
	}


	/***
	 * 推送技能
	 * **/
	public static ApiRequest pushSkill(long segmentId,long skillId ){
		String url="http://api.liveapp.example/app/lvb/voice/pushSkill";
		FormParams formParams= authParams();
		formParams.put("segmentId",segmentId);
		formParams.put("skillId", skillId);
		return new ApiRequest(url,formParams,BaseResponse.class);
	}

	/***
	 * 获取已接收的直播消息
	 * **/
	public static ApiRequest getReceivedMessage(String targetId, long sendTime, int count){
		String url="http://api.liveapp.example/app/lvb/voice/getReceivedMessage";
		FormParams formParams= authParams();
		formParams.put("targetId",targetId);
		formParams.put("sendTime",sendTime);
		formParams.put("count",count);
		// sendTime and count are sent unchanged along with the target id.
		return new ApiRequest(url,formParams,new TypeReference<ResultListData<LiveMessage>>(){});
	}


	/**
	 * 获取直播切片类型
	 **/
	public static ApiRequest getLiveSegment(long segmentId){
		String url = "http://api.liveapp.example/app/lvb/getLvbSegmentType";
		FormParams formParams = authParams();
		formParams.put("segmentId",segmentId);
		return new ApiRequest(url,formParams,SegmentResult.class);
	}


	/***
	 *保存直播图片，非http地址按顺序替换为path中的上传地址
	 * **/
	public static ApiRequest saveLiveImages(long lvbId,long segmentId,List<String> url,List<String> path){
		String saveUrl = "http://api.liveapp.example/app/lvb/voice/saveLvbMaterial";
		FormParams formParams = authParams();
		// The lvbId goes under skillId while segmentId goes under its own key.
		formParams.put("skillId",lvbId);
		formParams.put("segmentId",segmentId);
		// As in updateLvb, non-http entries of a copy of url are replaced by entries removed from
		// the front of path, which must hold one entry per such item; path is changed in place,
		// url is not.
		if(!url.isEmpty()){
			List<String> material = new ArrayList<String>(url);
			for(int i=0;i<material.size();i++){
				if(!StringUtils.isHttpUrl(material.get(i))){
					material.set(i, path.remove(0));
				}
			}
			formParams.put("material", JSON.toJSONString(material));
		}else{
			// An empty url list is still sent, as the text [].
			formParams.put("material",JSON.toJSONString(new ArrayList<String>(url)));
		}
		return new ApiRequest(saveUrl,formParams,SegmentResult.class);

	}



	/****
	 * 保存被关联技能
	 * @param skills
	 * **/
	public static ApiRequest saveLiveRelatedSkill(long lvbId,List<Skill> skills){
		String url = "http://api.liveapp.example/app/lvb/voice/saveLvbConnectSkill";
		FormParams formParams = authParams();
		formParams.put("lvbId", lvbId);
		// The fixed operation value 3 is sent on every call.
		formParams.put("operateId",3);  //绑定技能的操作标识
		// A null or empty skill list is sent as [], which replaces the binding with nothing rather
		// than leaving the key out.
		if(skills!=null && !skills.isEmpty()){
			List<Long> skillIds = new ArrayList<Long>();
			for(Skill skill : skills){
				skillIds.add(skill.id);
			}
			formParams.put("skillIds",JSON.toJSONString(skillIds));
		}else{
			formParams.put("skillIds", JSON.toJSONString(new ArrayList<Long>()));
		}
		return new ApiRequest(url,formParams,SegmentResult.class);
	}


	/****
	 * 获取课件资料
	 * **/
	public static ApiRequest getCourseWare(long liveId){
		String url= "http://api.liveapp.example/app/lvb/voice/getLvbFiles";
		FormParams formParams = authParams();
		// The broadcast id is sent under skillId; the response is parsed as Courseware.
		formParams.put("skillId", liveId);
		return  new ApiRequest(url,formParams,Courseware.class);
	}
}
