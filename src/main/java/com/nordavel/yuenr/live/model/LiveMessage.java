/*
 * A chat-room message content type registered with the RongCloud IM library under the tag
 * "yuenr:live_message". Static factories build outgoing messages: each sets type and, for all but
 * TYPE_TIME, stamps the current application user as sender. encode() writes the fields as UTF-8
 * JSON bytes, and the byte[] constructor parses them back using the same key names. writeToParcel,
 * the Parcel constructor and CREATOR carry the same fields through an Android Parcel in a fixed
 * order. sendTime and the message-level issManager and isAnchor are written by neither encode nor
 * writeToParcel, so they do not survive either round trip.
 */
package com.nordavel.yuenr.live.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.nordavel.yuenr.YYApplication;
import com.nordavel.yuenr.account.model.User;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播间聊天消息
 * 
 */
@MessageTag(value = "yuenr:live_message", flag = 3)
public class LiveMessage extends MessageContent {
	// 文本
	public static final int TYPE_TEXT = 1;
	// @
	public static final int TYPE_AT_SOMEONE = 2;
	// 特殊消息，某人进入直播间
	public static final int TYPE_SOMEONE_COME = 3;
	// 点赞
	public static final int TYPE_GOOD = 4;
	// 禁言
	public static final int TYPE_DISABLE_USER = 5;
	// 关注
	public static final int	TYPE_FOLLOW_USER = 6;
	// 设置管理员
	public static final int TPYE_SET_ROOM_MANAGER = 100;
	// 取消管理员
	public static final int TPYE_CANCEL_ROOM_MANAGER = 101;
	// 主播后台通知消息
	public static final int TYPE_NOTIFICATION = 102;
	// 时间
	public static final int TYPE_TIME = 103;
	// 系统信息
	public static final int TPYE_SYSTEM_MESSAGE = 1000;
	
	// 消息类型
	public int type;
	// 发送人
	@JSONField(name = "send_user")
	public User sendUser;
	// @某人
	@JSONField(name = "at_user")
	public User atUser;
	// 被禁言人
	@JSONField(name = "disable_user")
	public User disableUser;
	// 聊天消息
	public String content;
	// 点赞消息
	public Good good;
	// 管理员消息
	@JSONField(name = "manager_user")
	public User managerUser;
	/**
	 * Not part of the JSON or parcel form, so a decoded or unparceled message always has 0 here.
	 */
	public long sendTime;
	/**
	 * The JSONField name only affects fastjson binding; encode() and the byte[] constructor carry
	 * isManager inside the user objects instead.
	 */
	@JSONField(name = "isManager")
	public boolean issManager;
	@JSONField(name = "isAnchor")
	public boolean isAnchor;
	// 普通消息
	public static LiveMessage obtain(String content) {
		LiveMessage message = new LiveMessage();
		message.type = TYPE_TEXT;
		message.sendUser = YYApplication.getInstance().currentUser;
		message.content = content;
		return message;
	}
	
	// 普通消息
	public static LiveMessage obtain(String content, Boolean ismanager, Boolean isAnchor) {
		// sendUser is the same object as the application's currentUser, so the anchor and manager
		// flags set here stay on that user for every later message built from it.
		LiveMessage message = new LiveMessage();
		message.type = TYPE_TEXT;
		message.sendUser = YYApplication.getInstance().currentUser;
		message.sendUser.isAnchor = isAnchor;
		message.sendUser.issManager = ismanager;
		message.content = content;
		return message;
	}
	
	// 显示时间
	public static LiveMessage showTime(String content) {
		// A time divider entry: type TYPE_TIME, with the time text carried in content.
		LiveMessage message = new LiveMessage();
		message.type = TYPE_TIME;
		message.sendUser = YYApplication.getInstance().currentUser;
		message.content = content;
		return message;
	}
	
	// @消息
	public static LiveMessage obtain(String content, User atUser) {
		LiveMessage message = new LiveMessage();
		message.type = TYPE_AT_SOMEONE;
		message.sendUser = YYApplication.getInstance().currentUser;
		message.content = content;
		message.atUser = atUser;
		return message;
	}
	
	// 某人进入直播间的消息
	public static LiveMessage obtain() {
		LiveMessage message = new LiveMessage();
		message.type = TYPE_SOMEONE_COME;
		message.sendUser = YYApplication.getInstance().currentUser;
		return message;
	}
	
	// 点赞消息
	public static LiveMessage obtain(Good good) {
		LiveMessage message = new LiveMessage();
		message.type = TYPE_GOOD;
		message.sendUser = YYApplication.getInstance().currentUser;
		message.good = good;
		return message;
	}
	
	// 禁言某人
	public static LiveMessage obtain(User disableUser) {
		LiveMessage message = new LiveMessage();
		message.type = TYPE_DISABLE_USER;
		message.sendUser = YYApplication.getInstance().currentUser;
		message.disableUser = disableUser;
		return message;
	}
	
	// 关注某人
	public static LiveMessage obtainFollowMessage() {
		LiveMessage message = new LiveMessage();
		message.type = TYPE_FOLLOW_USER;
		message.sendUser = YYApplication.getInstance().currentUser;
		return message;
	}
	
	// 设置直播间管理员
	public static LiveMessage obtainSetRoomManagerMessage(User managerUser) {
		LiveMessage message = new LiveMessage();
		message.type = TPYE_SET_ROOM_MANAGER;
		message.managerUser = managerUser;
		message.sendUser = YYApplication.getInstance().currentUser;
		return message;
	}
	
	// 取消直播间管理员
	public static LiveMessage obtainCancelRoomManagerMessage(User managerUser) {
		LiveMessage message = new LiveMessage();
		message.type = TPYE_CANCEL_ROOM_MANAGER;
		message.managerUser = managerUser;
		message.sendUser = YYApplication.getInstance().currentUser;
		return message;
	}
	
	// 主播后台通知消息
	public static LiveMessage obtainNotification(String content) {
		LiveMessage message = new LiveMessage();
		message.type = TYPE_NOTIFICATION;
		message.sendUser = YYApplication.getInstance().currentUser;
		message.content = content;
		return message;
	}
	
	/**
	 * Used by the static factories; fields start at defaults until a factory fills them.
	 */
	public LiveMessage () {}
    /**
     * 将byte数组转换成 MessageContent
     *
     * @param data UTF-8 编码的 JSON 数据
     *
     */
    public LiveMessage(byte[] data) {
    	// Rebuilds a message from bytes produced by encode(); the key names must match those
    	// written there.
    	String jsonStr = null;
    	 
        try {
			jsonStr = new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
		}
         
        try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			// type and send_user are read with throwing getters, so if either is missing the catch
			// leaves every later field unset.
			type = jsonObj.getInt("type");
			sendUser = getUserObject(jsonObj.getJSONObject("send_user"));
			// encode() passes null for an absent user, and org.json's put with a null value
			// removes the key, so an absent user comes back as null through optJSONObject and
			// getUserObject.
			atUser = getUserObject(jsonObj.optJSONObject("at_user"));
			disableUser = getUserObject(jsonObj.optJSONObject("disable_user"));
			// optString yields "" for a missing key, so a message encoded with null content
			// decodes with content "" rather than null.
			content = jsonObj.optString("content");
			good = getGoodObject(jsonObj.optJSONObject("good"));
			managerUser = getUserObject(jsonObj.optJSONObject("manager_user"));
		} catch (JSONException e) {
		}
    }
    
    @Override
    public byte[] encode() {
    	// Optional parts (at_user, disable_user, good, manager_user, content) are omitted from the
    	// JSON when null, because put with a null value drops the key.
    	JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("type", type);
			jsonObj.put("send_user", getUserJSON(sendUser));
			jsonObj.put("at_user", getUserJSON(atUser));
			jsonObj.put("disable_user", getUserJSON(disableUser));
			jsonObj.put("content", content);
			jsonObj.put("good", getGoodJSON(good));
			jsonObj.put("manager_user", getUserJSON(managerUser));
		} catch (JSONException e) {
		}
		try {
			// Returns null only if UTF-8 were unsupported, which the Java platform does not allow,
			// so callers in practice always get bytes.
			return jsonObj.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
    }

    /**
     * Key names "title" and "pic" differ from the Java field names name and picture and must stay
     * in step with getGoodObject.
     */
    private JSONObject getGoodJSON(Good good) {
    	if (good == null) {
    		return null;
    	}
    	JSONObject jsonObj = new JSONObject();
    	try {
    		jsonObj.put("id", good.id);
    		jsonObj.put("title", good.name);
    		jsonObj.put("pic", good.picture);
    		jsonObj.put("goodsNum", good.goodsNum);
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
		return jsonObj;
	}

    /**
     * Keys are read in order. A missing "title" or "pic" gives null; any other missing key throws,
     * which is caught, so the fields before it are kept and the rest stay default. For example,
     * without "id", good.name, good.picture and good.goodsNum stay unset.
     */
    private Good getGoodObject(JSONObject jsonObject) {
    	if (jsonObject == null) {
    		return null;
    	}
    	Good good = new Good();
    	try {
    		good.id = jsonObject.getLong("id");
    		good.name = jsonObject.optString("title", null);
    		good.picture = jsonObject.optString("pic", null);
    		good.goodsNum = jsonObject.getInt("goodsNum");
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
		return good;
	}

	/**
	 * Writes the same keys getUserObject reads; issManager goes out under "isManager".
	 */
	private JSONObject getUserJSON(User user) {
    	if (user == null) {
    		return null;
    	}
    	JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("id", user.id);
			jsonObj.put("profileImage", user.profileImage);
			jsonObj.put("nickname", user.nickname);
			jsonObj.put("age", user.age);
			jsonObj.put("sex", user.sex);
			jsonObj.put("lvbPubCount", user.lvbPubCount);
			jsonObj.put("followNum", user.followNum);
			jsonObj.put("followingNum", user.followingNum);
			jsonObj.put("isFollow", user.isFollow);
			jsonObj.put("isManager", user.issManager);
			jsonObj.put("isAnchor", user.isAnchor);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObj;
	}

    /**
     * Returns null for a null object. "id" is required: if it is missing, getLong throws, the
     * catch runs, and a User with default fields is returned.
     */
    private User getUserObject(JSONObject jsonObj) {
    	if (jsonObj == null) {
    		return null;
    	}
    	User user = new User();
    	try {
    		user.id = jsonObj.getLong("id");
    		// optString gives "" when profileImage is absent.
    		user.profileImage = jsonObj.optString("profileImage");
         	// A missing nickname becomes "", so decoded users never have a null nickname.
         	if (jsonObj.has("nickname")) {
         		user.nickname = jsonObj.optString("nickname");
         	} else {
         		user.nickname = "";
         	}
         	// Each optional key is read only when present, so absent keys keep the User defaults.
         	// A present but non-numeric value makes getInt throw and skips every read after it.
         	if (jsonObj.has("age")) {
         		user.age = jsonObj.getInt("age");
         	}
         	if (jsonObj.has("sex")) {
         		user.sex = jsonObj.getInt("sex");
         	}
         	if (jsonObj.has("lvbPubCount")) {
         		// optInt turns a non-numeric lvbPubCount into 0 instead of throwing, unlike the
         		// getInt reads around it.
         		user.lvbPubCount = jsonObj.optInt("lvbPubCount");
         	}
         	if (jsonObj.has("followNum")) {
         		user.followNum = jsonObj.getInt("followNum");
         	}
         	if (jsonObj.has("followingNum")) {
         		user.followingNum = jsonObj.getInt("followingNum");
         	}
         	if (jsonObj.has("isFollow")) {
         		// isFollow is read as an int, while isAnchor and isManager below are read as
         		// booleans.
         		user.isFollow = jsonObj.getInt("isFollow");
         	}
         	if (jsonObj.has("isAnchor")) {
         		user.isAnchor = jsonObj.getBoolean("isAnchor");
         	}
         	if (jsonObj.has("isManager")) {
         		user.issManager = jsonObj.getBoolean("isManager");
         	}
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
		return user;
	}
    
	@Override
	public int describeContents() {
		// No file descriptors are written to the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order must match the read order in the Parcel constructor exactly; User and Good
		// travel as Serializable objects.
		dest.writeInt(type);
		dest.writeSerializable(sendUser);
		dest.writeSerializable(atUser);
		dest.writeSerializable(disableUser);
		dest.writeString(content);
		dest.writeSerializable(good);
		dest.writeSerializable(managerUser);
	}
	
	/**
	 * Android uses this to rebuild messages from a parcel through the Parcel constructor below.
	 */
	public static final Parcelable.Creator<TextMessage> CREATOR = new Parcelable.Creator() {
        @Override
        public LiveMessage createFromParcel(Parcel source) {
            return new LiveMessage(source);
        }

        @Override
        public LiveMessage[] newArray(int size) {
            return new LiveMessage[size];
        }
	};
	
	/**
	 * Reads fields in the same order writeToParcel wrote them; reordering either side shifts every
	 * later value.
	 */
	public LiveMessage (Parcel in) {
		type = in.readInt();
		sendUser = (User) in.readSerializable();
		atUser = (User) in.readSerializable();
		disableUser = (User) in.readSerializable();
		content = in.readString();
		good = (Good) in.readSerializable();
		managerUser = (User) in.readSerializable();
	}
}
