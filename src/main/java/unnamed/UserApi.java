/*
 * Builds the app's user-account requests. Each static method starts from a fresh FormParams, adds
 * its fields and returns an ApiRequest that pairs an endpoint URL with the model its reply is
 * parsed into. Sign-up, login, verification-code, password-reset and third-party-login calls, plus
 * three lookups, start from commonParams(); every other method starts from authParams(). Optional
 * text fields are put only when StringUtils.isEmpty says they are not empty, so they are left out
 * rather than sent blank. Paged lists send offset and pageSize and use a TypeReference so the
 * ResultListData element type survives parsing; the class has no fields, so calls share no state.
 */
package unnamed;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.nordavel.yuenr.YYApplication;
import com.nordavel.yuenr.account.model.Address;
import com.nordavel.yuenr.account.model.CashDetail;
import com.nordavel.yuenr.account.model.LoginSuccessData;
import com.nordavel.yuenr.account.model.TokenStatus;
import com.nordavel.yuenr.account.model.User;
import com.nordavel.yuenr.api.data.ResultListData;
import com.nordavel.yuenr.discover.model.Friend;
import com.nordavel.yuenr.home.model.LearnEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户注册和登陆相关的接口
 *
 */
public class UserApi extends BaseApi{

    /**
     * 用户注册
     *
     */
    public static ApiRequest registerSecond(String mobile, String nickname) {
        // Starts from commonParams rather than authParams, and the reply parses into
        // LoginSuccessData, the same model used by login, thirdRegister and thirdLogin.
        FormParams params = commonParams();
        params.put("mobile", mobile);
        params.put("nickname", nickname);
        return new ApiRequest("http://api.app.example/app/u/registerSecond", params, LoginSuccessData.class);
    }

    /**
     * 获取登陆手机验证码
     *
     */
    public static ApiRequest getVerifyCode(String mobile, int type,String country,int countryMobileCode) {
        // type is sent as given with no local check. The reply is parsed as TempTokenHolder, while
        // login, resetPasswordByMobile and thirdRegister each take a tempAccessToken parameter to
        // send.
        FormParams params = commonParams();
        params.put("mobile", mobile);
        params.put("type", type);
        params.put("country", country);
        params.put("countryMobileCode", countryMobileCode);
        return new ApiRequest("http://api.app.example/app/u/getVerifyCode", params, TempTokenHolder.class);
    }

    /**
     * 获取绑定手机验证码
     *
     */
    public static ApiRequest getBindVerifyCode(String mobile,String country,int countryMobileCode) {
        // Unlike getVerifyCode there is no type field, and the reply is parsed as a plain
        // BaseResponse, so only BaseResponse fields are read back.
        FormParams params = commonParams();
        params.put("mobile", mobile);
        params.put("country", country);
        params.put("countryMobileCode", countryMobileCode);
        return new ApiRequest("http://api.app.example/app/u/getBindVerifyCode", params, BaseResponse.class);
    }

    /**
     * 获取手机验证码（用户已经登陆）
     *
     */
    public static ApiRequest getVerifyCodeForLogined() {
        // Sends no mobile number or country, only what authParams supplies, unlike getVerifyCode
        // and getBindVerifyCode.
        FormParams params = authParams();
        return new ApiRequest("http://api.app.example/app/u/getVerifyCodeForLogined", params, BaseResponse.class);
    }

    /**
     * 用户更新视频
     *
     */
    public static ApiRequest updateVideo(String videoUrl, String persistentId) {
        // The video URL and persistentId are both sent unchanged; the reply parses into
        // VideoUploadResult rather than BaseResponse.
        FormParams params = authParams();
        params.put("videoUrl", videoUrl);
        params.put("persistentId", persistentId);
        return new ApiRequest("http://api.app.example/app/u/updateVideo", params, VideoUploadResult.class);
    }

    /**
     * 删除视频
     *
     */
    public static ApiRequest deleteVideo() {
        // No id is sent, only authParams, unlike deletePhotos and the other delete calls, which
        // each name a record.
        FormParams params = authParams();
        return new ApiRequest("http://api.app.example/app/u/delVideo", params, BaseResponse.class);
    }

    /**
     * 用户更新头像
     *
     */
    public static ApiRequest updateAvatar(String profileImageUrl) {
        // The reply parses into ProfileImageHolder rather than BaseResponse.
        FormParams params = authParams();
        params.put("profileImageUrl", profileImageUrl);
        return new ApiRequest("http://api.app.example/app/u/updateProfileImage", params, ProfileImageHolder.class);
    }

    /**
     * 用户更新认证
     *
     */
    public static ApiRequest updateVerifyPic(List<String> provePics, String verifyTitle, String description) {
        FormParams params = authParams();
        // provePic is always sent. A non-empty list goes as a JSON array string, so the list a, b
        // becomes ["a","b"]. A list that ListUtils.isNullOrEmpty reports as null or empty goes as
        // the string [].
        if (!ListUtils.isNullOrEmpty(provePics)){
            if (provePics.size() > 0){
                params.put("provePic", JSON.toJSONString(provePics));
            }
        }else {
            params.put("provePic", JSON.toJSONString(new ArrayList<String>()));
        }
        // verifyTitle and description are left out when null or empty, whereas provePic is sent
        // even then.
        if (!StringUtils.isEmpty(verifyTitle)) {
            params.put("verifyTitle", verifyTitle);
        }
        if (!StringUtils.isEmpty(description)) {
            params.put("description", description);
        }
        // Parses into BackgroundResult, the same model uploadPhotos uses.
        return new ApiRequest("http://api.app.example/app/u/updateVerifyInfo", params, BackgroundResult.class);
    }

    /**
     * 用户上传照片墙
     *
     */
    public static ApiRequest uploadPhotos(String backgroundUrl) {
        // Sends one URL per call under backgroundUrl to the updateBackgroundPic endpoint.
        FormParams params = authParams();
        params.put("backgroundUrl", backgroundUrl);
        return new ApiRequest("http://api.app.example/app/u/updateBackgroundPic", params, BackgroundResult.class);
    }

    /**
     * 用户删除照片
     *
     */
    public static ApiRequest deletePhotos(String ids) {
        FormParams params = authParams();
        // ids is a single String sent unchanged. This method does no splitting or joining, so
        // several ids must already be combined by the caller.
        params.put("ids", ids);
        return new ApiRequest("http://api.app.example/app/u/delImage", params, BaseResponse.class);
    }

    /**
     * 用户登录
     */
    public static ApiRequest login(String mobile, String verifyCode,String country,int countryMobileCode,String temptAccessToken) {
        FormParams params = commonParams();
        params.put("mobile", mobile);
        params.put("verifyCode", verifyCode);
        // country and countryMobileCode travel together. Both go only when country is non-empty
        // and the code is above zero, so ("X", 0) or ("", 86) sends neither.
        if(!StringUtils.isEmpty(country) && countryMobileCode>0) {
            params.put("country",country);
            params.put("countryMobileCode",countryMobileCode);
        }
        // tempAccessToken is put unconditionally, unlike the country pair above it.
        params.put("tempAccessToken", temptAccessToken);

        return new ApiRequest("http://api.app.example/app/u/loginWithCode", params, LoginSuccessData.class);
    }


    /**
     * 获取用户基本资料
     *
     */
    public static ApiRequest getUserBasic() {
        // No id is sent; getUserProfile is the variant that names a user by id. getUserBasic,
        // getUserInfo and getUserProfile all parse into User.
        FormParams params = authParams();
        return new ApiRequest("http://api.app.example/app/u/getUserBasic", params, User.class);
    }

    /**
     * 修改用户昵称
     *
     */
    public static ApiRequest updateNickName(String nickName) {
        FormParams params = authParams();
        params.put("nickname", nickName);
        return new ApiRequest("http://api.app.example/app/u/updateNickname", params, BaseResponse.class);
    }

    /**
     * 修改性别
     *
     */
    public static ApiRequest updateSex(int sex) {
        FormParams params = authParams();
        // sex is an int code sent as given; no range check is made here.
        params.put("sex", sex);
        return new ApiRequest("http://api.app.example/app/u/updateSex", params, BaseResponse.class);
    }

    /**
     * 修改用户签名
     *
     */
    public static ApiRequest updateDescription(String description) {
        FormParams params = authParams();
        params.put("description", description);
        return new ApiRequest("http://api.app.example/app/u/updateDescription", params, BaseResponse.class);
    }

    /**
     * 修改用户位置
     *
     */
    public static ApiRequest updatePlace(String country, String city, String district, String subDistrict,
                                         double latitude, double longitude) {
        FormParams params = authParams();
        // country and subDistrict are optional, while city and district are always put even if
        // empty. Latitude and longitude go as doubles; updateLocation sends only the coordinates,
        // and in the reverse argument order.
        if (!StringUtils.isEmpty(country)) {
            params.put("country", country);
        }
        params.put("city", city);
        params.put("district", district);
        if (!StringUtils.isEmpty(subDistrict)) {
            params.put("subDistrict", subDistrict);
        }

        params.put("latitude", latitude);
        params.put("longitude", longitude);
        return new ApiRequest("http://api.app.example/app/u/updatePlace", params, BaseResponse.class);
    }

    /**
     * 添加教育经历
     *
     */
    public static ApiRequest addEducation(int schoolType, String schoolName, String entryYear, String endYear,
                                          String department) {
        FormParams params = authParams();
        // schoolName and schoolType are always sent. entryYear, endYear and department are strings
        // sent only when non-empty. The reply parses into IdResult, while updateEducation and
        // deleteEducation each take a long id to name the record.
        params.put("schoolName", schoolName);
        params.put("schoolType", schoolType);
        if (!StringUtils.isEmpty(entryYear)) {
            params.put("entryYear", entryYear);
        }
        if (!StringUtils.isEmpty(endYear)) {
            params.put("endYear", endYear);
        }
        if (!StringUtils.isEmpty(department)) {
            params.put("department", department);
        }
        return new ApiRequest("http://api.app.example/app/u/addEducation", params, IdResult.class);
    }

    /**
     * 修改教育经历
     *
     */
    public static ApiRequest updateEducation(int schoolType, String schoolName, String entryYear, String endYear,
                                             String department, long id) {
        FormParams params = authParams();
        params.put("schoolType", schoolType);
        params.put("schoolName", schoolName);
        if (!StringUtils.isEmpty(entryYear)) {
            params.put("entryYear", entryYear);
        }
        if (!StringUtils.isEmpty(endYear)) {
            params.put("endYear", endYear);
        }
        if (!StringUtils.isEmpty(department)) {
            params.put("department", department);
        }

        // id names the record to change. The optional-field rule is the same as in addEducation,
        // so a blank year or department is left out of the request.
        params.put("id", id);

        return new ApiRequest("http://api.app.example/app/u/updateEducation", params, BaseResponse.class);
    }

    /**
     * 删除教育经历
     *
     */
    public static ApiRequest deleteEducation(long id) {
        FormParams params = authParams();
        params.put("id", id);
        return new ApiRequest("http://api.app.example/app/u/delEducation", params, BaseResponse.class);
    }

    /**
     * 添加工作经历
     *
     */
    public static ApiRequest addEmployment(String companyName, String department, String startYear, String endYear,
                                           String province, String city) {
        FormParams params = authParams();
        // Only companyName is always sent. department, startYear, endYear, province and city are
        // each added only when non-empty.
        params.put("companyName", companyName);

        if (!StringUtils.isEmpty(department)) {
            params.put("department", department);
        }

        if (!StringUtils.isEmpty(startYear)) {
            params.put("startYear", startYear);
        }
        if (!StringUtils.isEmpty(endYear)) {
            params.put("endYear", endYear);
        }
        if (!StringUtils.isEmpty(province)) {
            params.put("province", province);
        }
        if (!StringUtils.isEmpty(city)) {
            params.put("city", city);
        }

        return new ApiRequest("http://api.app.example/app/u/addEmployment", params, IdResult.class);
    }

    /**
     * 修改工作经历
     *
     */
    public static ApiRequest updateEmployment(String companyName, String department, String startYear, String endYear,
                                              String province, String city, long id) {
        FormParams params = authParams();
        params.put("companyName", companyName);

        if (!StringUtils.isEmpty(department)) {
            params.put("department", department);
        }

        if (!StringUtils.isEmpty(startYear)) {
            params.put("startYear", startYear);
        }
        if (!StringUtils.isEmpty(endYear)) {
            params.put("endYear", endYear);
        }
        if (!StringUtils.isEmpty(province)) {
            params.put("province", province);
        }
        if (!StringUtils.isEmpty(city)) {
            params.put("city", city);
        }

        // id is always sent, after the optional fields. The reply is a plain BaseResponse, unlike
        // addEmployment's IdResult.
        params.put("id", id);
        return new ApiRequest("http://api.app.example/app/u/updateEmployment", params, BaseResponse.class);
    }

    /**
     * 删除工作经历
     *
     */
    public static ApiRequest deleteEmployment(long id) {
        FormParams params = authParams();
        params.put("id", id);
        return new ApiRequest("http://api.app.example/app/u/delEmployment", params, BaseResponse.class);
    }

    /**
     * 添加荣誉
     *
     */
    public static ApiRequest addHonor(String honorName, String honorYear, String honorDegree) {
        FormParams params = authParams();
        // honorName is always sent; honorYear and honorDegree only when non-empty. Like the other
        // add requests, the reply parses into IdResult.
        params.put("honorName", honorName);

        if (!StringUtils.isEmpty(honorYear)) {
            params.put("honorYear", honorYear);
        }
        if (!StringUtils.isEmpty(honorDegree)) {
            params.put("honorDegree", honorDegree);
        }

        return new ApiRequest("http://api.app.example/app/u/addHonor", params, IdResult.class);
    }

    /**
     * 修改荣誉
     *
     */
    public static ApiRequest updateHonor(String honorName, String honorYear, String honorDegree, long id) {
        FormParams params = authParams();
        params.put("honorName", honorName);

        if (!StringUtils.isEmpty(honorYear)) {
            params.put("honorYear", honorYear);
        }
        if (!StringUtils.isEmpty(honorDegree)) {
            params.put("honorDegree", honorDegree);
        }

        // id identifies the honor to change, and the reply is a BaseResponse with no new id.
        params.put("id", id);

        return new ApiRequest("http://api.app.example/app/u/updateHonor", params, BaseResponse.class);
    }

    /**
     * 删除荣誉
     *
     */
    public static ApiRequest deleteHonor(long id) {
        FormParams params = authParams();
        params.put("id", id);
        return new ApiRequest("http://api.app.example/app/u/delHonor", params, BaseResponse.class);
    }

    /**
     * 修改生日
     *
     */
    public static ApiRequest updateBirthday(String birthday) {
        FormParams params = authParams();
        // birthday is a string sent unchanged; no date format is checked or converted here.
        params.put("birthday", birthday);
        return new ApiRequest("http://api.app.example/app/u/updateBirthday", params, BaseResponse.class);
    }

    /**
     * 获取个人主页
     *
     */
    public static ApiRequest getUserInfo() {
        FormParams params = authParams();
        // Calls the home endpoint with no id and shares the User model with getUserBasic.
        return new ApiRequest("http://api.app.example/app/u/home", params, User.class);
    }

    /**
     * 修改密码
     *
     */
    public static ApiRequest updatePassword(String oldPasswd, String newPasswd) {
        FormParams params = authParams();
        params.put("oldPassword", oldPasswd);
        params.put("newPassword", newPasswd);
        return new ApiRequest("http://api.app.example/app/u/updatePassword", params, BaseResponse.class);
    }

    /**
     * 提交实名认证
     *
     */
    public static ApiRequest certificateIdentity(int idType, String idCardNum, String realname, String description, List<String> imageUrls) {
        FormParams params = authParams();
        params.put("idType", idType);
        params.put("idCardNum", idCardNum);
        params.put("realname", realname);
        params.put("description", description);
        // idType, idCardNum, realname and description are always put. imageUrls is added through
        // putStringList, not as a JSON string, and only when the list is non-null and non-empty.
        if (imageUrls != null && imageUrls.size() > 0){
            params.putStringList("imageUrls", imageUrls);
        }
        return new ApiRequest("http://api.app.example/app/u/certificateIdentity", params, BaseResponse.class);
    }

    /**
     * 修改年龄展示状态
     *
     */
    public static ApiRequest updateAgeShow(int ageShow){
        FormParams params = authParams();
        params.put("ageShow",ageShow);
        return new ApiRequest("http://api.app.example/app/u/updateAgeShow",params,BaseResponse.class);
    }

    /**
     * 设置支付密码；
     *
     */
    public static ApiRequest updatePayPassword(String payPassword,String verifyCode) {
        // Sends a verifyCode together with the new payPassword. getVerifyCodeForLogined is the
        // request in this class that fetches a code without sending a mobile number.
        FormParams params = authParams();
        params.put("payPassword",payPassword);
        params.put("verifyCode",verifyCode);
        return new ApiRequest("http://api.app.example/app/u/updatePayPassword", params, BaseResponse.class);
    }

    /**
     * 重设密码
     *
     */
    public static ApiRequest resetPasswordByMobile(String mobile, String verifyCode, String password,
                                                   String tempAccessToken,String country,int countryMobileCode) {
        FormParams params = commonParams();
        params.put("mobile", mobile);
        params.put("verifyCode", verifyCode);
        params.put("password", password);
        params.put("tempAccessToken", tempAccessToken);
        // Unlike login, country and countryMobileCode are always sent here, even when empty or
        // zero, and the request starts from commonParams.
        params.put("country", country);
        params.put("countryMobileCode", countryMobileCode);
        return new ApiRequest("http://api.app.example/app/u/resetPasswordByMobile", params, BaseResponse.class);
    }

    /**
     * 添加地址
     */
    public static ApiRequest addAddress(String address, String gate, String contactor, String contactPhone) {
        FormParams params = authParams();
        // Only gate is optional; address, contactor and contactPhone are always put. The reply
        // parses into IdResult, and delAddress takes a long id.
        params.put("address", address);
        if (!StringUtils.isEmpty(gate)) {
            params.put("gate", gate);
        }
        params.put("contactor", contactor);
        params.put("contactPhone", contactPhone);

        return new ApiRequest("http://api.app.example/app/u/addAddress", params, IdResult.class);
    }

    /**
     * 获取地址
     */
    public static ApiRequest getAddresses() {
        FormParams params = authParams();
        // Sends no paging fields, and the reply parses into the single model class Address.
        return new ApiRequest("http://api.app.example/app/u/getAddresses", params, Address.class);
    }

    /**
     * 删除地址
     */
    public static ApiRequest delAddress(long id) {
        FormParams params = authParams();
        params.put("id", id);
        return new ApiRequest("http://api.app.example/app/u/delAddress", params, BaseResponse.class);
    }

    /**
     * 我的钱包
     *
     */
    public static ApiRequest myWallet() {
        FormParams params = authParams();
        // Sends nothing beyond authParams; the reply parses into WalletInfo.
        return new ApiRequest("http://api.app.example/app/u/myWallet", params, WalletInfo.class);
    }

    /**
     * 支付密码验证；
     *
     */
    public static ApiRequest payPasswordVerify(String password) {
        FormParams params = authParams();
        // The password argument is sent under payPassword, the same key updatePayPassword uses to
        // set it.
        params.put("payPassword",password);
        return new ApiRequest("http://api.app.example/app/u/verifyPayPassword",params,BaseResponse.class);
    }

    /**
     * 上传clientId;
     *
     */
    public static ApiRequest updatePushClientId(String pushClientId) {
        FormParams params = authParams();
        // The push client id is sent under the key clientId.
        params.put("clientId",pushClientId);
        return new ApiRequest("http://api.app.example/app/u/updateClientId",params,BaseResponse.class);
    }

    /**
     * 获取提现和充值记录；
     *
     */
    public static ApiRequest getBalanceDetails(int offset,int pageSize) {
        FormParams params = authParams();
        params.put("offset",offset);
        params.put("pageSize",pageSize);
        // The anonymous TypeReference subclass keeps the generic type
        // ResultListData<WithdrawRecord> at runtime, which a plain class literal would lose to
        // erasure. offset and pageSize page through the records.
        return new ApiRequest("http://api.app.example/app/u/getBalanceDetails",params,new TypeReference<ResultListData<WithdrawRecord>>(){});
    }

    /**
     * 提现；
     *
     */
    public static ApiRequest withDraw(float money,String realName,String alipayAccount,String verifyCode) {
        FormParams params = authParams();
        // money goes as a float. The realname, alipayAccount and verifyCode are always put
        // alongside it.
        params.put("money",money);
        params.put("realname",realName);
        params.put("alipayAccount",alipayAccount);
        params.put("verifyCode",verifyCode);
        return new ApiRequest("http://api.app.example/app/u/withdraw",params,BaseResponse.class);
    }

    /**
     * 经纬度传给后台
     *
     */
    public static ApiRequest updateLocation(double lng,double lat) {
        // Takes longitude first, the reverse of updatePlace's latitude-then-longitude order, so
        // callers pass (lng, lat).
        FormParams params = authParams();
        params.put("longitude",lng);
        params.put("latitude",lat);
        return new ApiRequest("http://api.app.example/app/u/updateLocation",params,BaseResponse.class);
    }

    /**
     * 根据id获取个人信息；
     */
    public static ApiRequest getUserProfile(long id) {
        FormParams params = authParams();
        // Looks up a user by id under authParams. getNicknameAndProfileImage also looks up by id
        // into User, but starts from commonParams.
        params.put("id",id);
        return new ApiRequest("http://api.app.example/app/u/profile",params, User.class);
    }

    /**
     * 获取昵称和头像;
     *
     */
    public static ApiRequest getNicknameAndProfileImage(long uid) {
        FormParams params = commonParams();
        // Starts from commonParams instead of authParams, and the uid argument goes under the key
        // id.
        params.put("id",uid);
        return new ApiRequest("http://api.app.example/app/u/getNicknameAndProfileImage",params, User.class);
    }

    /**
     * 用户退出;
     *
     */
    public static ApiRequest logout() {
        FormParams params = authParams();
        // Only authParams are sent; any local session cleanup happens outside this method.
        return new ApiRequest("http://api.app.example/app/u/logout",params, BaseResponse.class);
    }

    /**
     * 更新环信信息;
     */
    public static ApiRequest updateEasemob() {
        FormParams params = authParams();
        // Sends no fields of its own; the reply parses into EasemobPasswordResult.
        return new ApiRequest("http://api.app.example/app/u/updateEasemob", params, EasemobPasswordResult.class);
    }

    /**
     * 第三方登录第一步;
     */
    public static ApiRequest thirdLoginFirst(String accessToken, String uid ,int type) {
        FormParams params = commonParams();
        // accessToken goes under the key access_token. uid is left out when empty, while type is
        // always sent. The reply is LoginResult, not the LoginSuccessData that thirdLogin returns.
        params.put("access_token",accessToken);
        if (!StringUtils.isEmpty(uid)){
            params.put("uid",uid);
        }
        params.put("type", type);
        return new ApiRequest("http://api.app.example/app/u/thirdLoginFirst", params, LoginResult.class);
    }

    /**
     * 第三方登录注册第二步;
     *
     */
    public static ApiRequest thirdRegister(String tempAccessToken,String mobile, String verifyCode,String country,int countryMobileCode) {
        FormParams params = commonParams();
        params.put("tempAccessToken",tempAccessToken);
        params.put("mobile",mobile);
        params.put("verifyCode",verifyCode);
        params.put("country", country);
        params.put("countryMobileCode", countryMobileCode);
        // The channel comes from YYApplication.getInstance() at the moment the request is built.
        // This is the only method here that reads application state.
        params.put("channelPack", YYApplication.getInstance().channel);
        return new ApiRequest("http://api.app.example/app/u/thirdRegister", params, LoginSuccessData.class);
    }

    /**
     * 第三方登录;
     *
     */
    public static ApiRequest thirdLogin(String uid, int type) {
        FormParams params = commonParams();
        // Sends uid and type with no token. uid is always put here, unlike thirdLoginFirst, where
        // an empty uid is skipped.
        params.put("uid",uid);
        params.put("type", type);
        return new ApiRequest("http://api.app.example/app/u/thirdLogin", params, LoginSuccessData.class);
    }

    /**
     * 提交好友通讯录;
     *
     */
    public static ApiRequest uploadContact(String contacts) {
        FormParams params = authParams();
        // contacts is a single String; this method does no encoding of its own and sends what it
        // receives.
        params.put("contacts",contacts);
        return new ApiRequest("http://api.app.example/app/u/getContactsAndBindUser", params, BaseResponse.class);
    }

    /**
     * 第三方认证;
     *
     */
    public static ApiRequest certificateV(String thirdName, String thirdNickname, List<String> imagUrls, String content,long categoryId) {
        FormParams params = authParams();
        // categoryId and content are always sent. thirdName and thirdNickname are optional, and
        // imageUrls is added by putStringList only for a non-empty list.
        params.put("categoryId",categoryId);
        if (!StringUtils.isEmpty(thirdName)){
            params.put("thirdName",thirdName);
        }
        if (!StringUtils.isEmpty(thirdNickname)){
            params.put("thirdNickname",thirdNickname);
        }
        if (imagUrls != null && imagUrls.size() > 0){
            params.putStringList("imageUrls", imagUrls);
        }
        params.put("content", content);
        // Passes 60L as a fourth ApiRequest argument. This is one of only two requests here with
        // that extra argument; applySkilledManNew passes the int 10*60, that is 600.
        return new ApiRequest("http://api.app.example/app/u/certificateV", params, BaseResponse.class,60L);
    }

    /**
     * 机构code获取机构名称;
     *
     */
    public static ApiRequest getInstitutionbyCode(String code) {
        FormParams params = commonParams();
        // A code lookup on commonParams whose reply parses into User; bindInstitution sends the
        // same code key with authParams.
        params.put("code",code);
        return new ApiRequest("http://api.app.example/app/u/getInstitutionbyCode", params, User.class);
    }

    /**
     * 绑定老师或机构;
     *
     */
    public static ApiRequest bindInstitution(String code) {
        FormParams params = authParams();
        params.put("code",code);
        return new ApiRequest("http://api.app.example/app/u/bindInstitution", params, BaseResponse.class);
    }


    /**
     * 绑定好友;
     *
     */
    public static ApiRequest bindFriend(String friendNo,int bindType) {
        FormParams params = authParams();
        // friendNo is a string and bindType an int, both sent unchanged.
        params.put("friendNo",friendNo);
        params.put("bindType",bindType);
        return new ApiRequest("http://api.app.example/app/u/bindFriend", params, BaseResponse.class);
    }

    /**
     * 获取新朋友列表;
     *
     */
    public static ApiRequest getMyRelatedFriends(int offset, int pageSize) {
        FormParams params = authParams();
        params.put("offset", offset);
        params.put("pageSize", pageSize);
        // Paged like getBalanceDetails, with Friend as the list element type.
        return new ApiRequest("http://api.app.example/app/u/getMyRelatedFriends", params, new TypeReference<ResultListData<Friend>>(){});
    }

    /**
     * 获取代金券列表;
     *
     */
    public static ApiRequest getMyVouchers(long skillId,long orderId) {
        FormParams params = authParams();
        // Always asks for the first page of up to 99 entries, so the method takes no offset or
        // pageSize. skillId and orderId are added only when above zero, so (0, 12) sends orderId
        // 12 alone.
        params.put("offset", 0);
        params.put("pageSize", 99);
        if(skillId > 0) {
            params.put("skillId", skillId);
        }
        if(orderId > 0) {
            params.put("orderId", orderId);
        }
        return new ApiRequest("http://api.app.example/app/u/getMyVouchers", params, new TypeReference<ResultListData<Ticket>>(){});
    }

    /**
     * 是否关注了个人、机构；
     *
     */
    public static ApiRequest isFollowed(long id) {
        FormParams params = authParams();
        // Like isRecommended, isCollected and isBuy, this sends a single id and parses a status
        // model specific to the check.
        params.put("id",id);
        return new ApiRequest("http://api.app.example/app/u/isFollow",params,CollectionStatusResult.class);
    }

    /**
     * 是否点赞了大V；
     *
     */
    public static ApiRequest isRecommended(long id) {
        FormParams params = authParams();
        params.put("id",id);
        return new ApiRequest("http://api.app.example/app/u/isRecommend",params,RecommendResult.class);
    }

    /**
     * 是否收藏后技能包、技能；
     *
     */
    public static ApiRequest isCollected(long id) {
        FormParams params = authParams();
        params.put("id",id);
        return new ApiRequest("http://api.app.example/app/u/isCollection",params,FavoriteResult.class);
    }

    /**
     * 是否购买后技能包、技能；
     *
     */
    public static ApiRequest isBuy(long id) {
        FormParams params = authParams();
        params.put("id",id);
        return new ApiRequest("http://api.app.example/app/u/isBuy",params,BuyResult.class);
    }

    /**
     * 申请认证
     *
     */
    public static ApiRequest applySkilledManNew(int exeMode, String realName, String IdCardNum, String verify, String description, List<String> IdCardPics, List<String> certiPics, User myInfo) {
        FormParams params = authParams();
        // exeMode goes under the key type, and realname and IdCardNum are always sent.
        params.put("type", exeMode);
        params.put("realname", realName);
        params.put("IdCardNum", IdCardNum);
        if (!StringUtils.isEmpty(verify)) {
            params.put("verifyTitle", verify);
        }

        // Both picture lists are sent as JSON array strings, each only when non-null and
        // non-empty. Unlike updateVerifyPic, an empty proof list here sends no provePic at all.
        if (IdCardPics != null && IdCardPics.size() > 0) {
            params.put("idCardPic", JSON.toJSONString(IdCardPics));
        }

        if (certiPics != null && certiPics.size() > 0) {
            params.put("provePic", JSON.toJSONString(certiPics));
        }

        if (!StringUtils.isEmpty(description)) {
            params.put("description", description);
        }

        // The fourth argument is the int 600, while certificateV passes the long 60L.
        return new ApiRequest("http://api.app.example/app/u/verifyUser", params, VerifyResult.class,10*60);
    }

    /**
     * 获取标签库
     *
     */
    public static ApiRequest getRecommendUserTags() {
        FormParams params = authParams();
        // Sends nothing beyond authParams; the reply parses into TagListResult.
        return new ApiRequest("http://api.app.example/app/u/getRecommendUserTags", params, TagListResult.class);
    }

    /**
     * 获取主页信息（个人主页和机构主页）
     */
    public static ApiRequest getHomeUser(long uid) {
        FormParams params = authParams();
        // Sends the id under the key uid, unlike getUserProfile's id key, and parses into
        // HomeUserInfo.
        params.put("uid",uid);
        return new ApiRequest("http://api.app.example/app/u/getHomeUserV2", params, HomeUserInfo.class);
    }

    /**
     * 保存用户选择标签；
     *
     */
    public static ApiRequest updateTags(List<String> tagIdList) {
        FormParams params = authParams();
        // The whole list goes through putStringList under userTags with no empty check, unlike
        // certificateIdentity and certificateV.
        params.putStringList("userTags",tagIdList);
        return new ApiRequest("http://api.app.example/app/u/saveUserTags", params, BaseResponse.class);
    }

    /**
     * 获取达人信息；
     *
     */
    public static ApiRequest getIamSkillmanInfo() {
        FormParams params = authParams();
        return new ApiRequest("http://api.app.example/app/u/getIamSkillmanInfo", params, IamSkillmanInfo.class);
    }


    /**
     * 加入聊天群
     */
    public static ApiRequest joinChatGroup(String groupId) {
        FormParams params = authParams();
        params.put("groupId",groupId);
        // operateId 0 is what joinChatGroup sends to the shared operateMemberToGroup endpoint;
        // quitChatGroup sends 1 to the same URL.
        params.put("operateId",0);
        return new ApiRequest("http://api.app.example/app/u/operateMemberToGroup", params, BaseResponse.class);
    }

    /**
     * 退群
     */
    public static ApiRequest quitChatGroup(String groupId) {
        FormParams params = authParams();
        params.put("groupId",groupId);
        params.put("operateId",1);
        return new ApiRequest("http://api.app.example/app/u/operateMemberToGroup", params, BaseResponse.class);
    }

    /**
     * 我的聊天群
     */
    public static ApiRequest getMyGroups(int offset, int pageSize) {
        FormParams params = authParams();
        params.put("offset",offset);
        params.put("pageSize",pageSize);
        // Pages through groups as GroupInfo items; getDetailByGroupId parses a single GroupInfo.
        return new ApiRequest("http://api.app.example/app/u/getMyGroups", params, new TypeReference<ResultListData<GroupInfo>>(){});
    }

    /**
     * getDetailByGroupId 根据群id获取群详情
     */
    public static ApiRequest getDetailByGroupId(String groupId) {
        FormParams params = authParams();
        params.put("groupId",groupId);
        return new ApiRequest("http://api.app.example/app/u/getDetailByGroupId", params, GroupInfo.class);
    }

    /**
     * 用户设置是否允许他人密聊分享
     */
    public static ApiRequest setAllowContact(int allowContact) {

        FormParams params = authParams();
        // No range check is made. On the reading side, AllowContactInfo.isAllow treats only 1 as
        // allowed.
        params.put("allowContact",allowContact);
        return new ApiRequest("http://api.app.example/app/u/setAllowContact", params, BaseResponse.class);
    }

    /**
     * 获取用户是否允许他人密聊分享
     */
    public static ApiRequest getAllowContact(Long userId) {
        FormParams params = commonParams();
        // userId must not be null, because longValue() on a null Long throws NullPointerException
        // before the request is built.
        params.put("userId",userId.longValue());
        return new ApiRequest("http://api.app.example/app/u/getAllowContact", params, AllowContactInfo.class);
    }

    /**
     * 根据id获取单条消费详情数据
     */
    public static ApiRequest getBillDetails(long id) {
        FormParams params = authParams();
        // Fetches one record by id as CashDetail, the single-item counterpart of the paged
        // getBalanceDetails.
        params.put("id",id);
        return new ApiRequest("http://api.app.example/app/u/getSingleBalanceDetail",params,CashDetail.class);
    }

    /**
     * 获取群成员列表;
     *
     */
    public static ApiRequest getMemberListById(String groupId,int offset, int pageSize) {
        FormParams params = authParams();
        // Groups are named by a String groupId, while users and skills use long ids. Members parse
        // into User.
        params.put("groupId",groupId);
        params.put("offset",offset);
        params.put("pageSize",pageSize);
        return new ApiRequest("http://api.app.example/app/u/getMemberListById",params,new TypeReference<ResultListData<User>>(){});
    }

    /**
     * 获取某个技能的收藏者列表;
     *
     */
    public static ApiRequest getSkillCollectorList(long skillId,int offset, int pageSize) {
        FormParams params = authParams();
        params.put("skillId",skillId);
        params.put("offset",offset);
        params.put("pageSize",pageSize);
        return new ApiRequest("http://api.app.example/app/u/getSkillCollectorList",params,new TypeReference<ResultListData<User>>(){});
    }

    /**
     * 获取某个技能的买家列表;
     *
     */
    public static ApiRequest getSkillBuyerList(long skillId,int offset, int pageSize) {
        FormParams params = authParams();
        params.put("skillId",skillId);
        params.put("offset",offset);
        params.put("pageSize",pageSize);
        // Buyers parse into UserProfile, while getSkillCollectorList parses collectors into User,
        // though both send the same skillId, offset and pageSize.
        return new ApiRequest("http://api.app.example/app/u/getSkillBuyerList",params,new TypeReference<ResultListData<UserProfile>>(){});
    }

    /**
     * 判断Token是否失效
     *
     */
    public static ApiRequest judgeToken() {
        FormParams params = authParams();
        // Sends only authParams; the reply parses into TokenStatus.
        return new ApiRequest("http://api.app.example/app/u/judgeTokenStart",params,TokenStatus.class);
    }

    /**
     * 获取用户的学习列表
     */
    public static ApiRequest getUserLearnList(int offset, int pageSize) {
        FormParams params = authParams();
        params.put("offset",offset);
        params.put("pageSize",pageSize);
        // Paged with LearnEntity as the list element type.
        return new ApiRequest("http://api.app.example/app/u/getUserLearn", params, new TypeReference<ResultListData<LearnEntity>>(){});
    }

    /**
     *删除用户的学习记录
     */
    public static ApiRequest deleteUserLearn(long id){
        FormParams params = authParams();
        // The id parameter is sent under the key skillId, not id as in the other delete calls.
        params.put("skillId", id);
        return new ApiRequest("http://api.app.example/app/u/deleteUserLearn", params, BaseResponse.class);
    }

    /**
     * 获取用户认证信息;
	 *
     */
    public static ApiRequest getVerifyInfo() {
        FormParams params = authParams();
        // Parses into UserVerificationResult. updateVerifyPic is the request in this class that
        // writes verifyTitle, description and provePic.
        return new ApiRequest("http://api.app.example/app/u/getEditVerifyInfo", params, UserVerificationResult.class);
    }
}
