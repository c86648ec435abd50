/*
 * Copies data between model classes: between SkillBasicInfo and Skill lists in both directions,
 * and from a server User into a new UserEntity. Each copy builds fresh objects and assigns fields
 * one by one, so a field added to a model is carried across only once a line for it is added here.
 */
package unnamed;

import com.nordavel.yuenr.account.model.Skill;
import com.nordavel.yuenr.account.model.SkillBasicInfo;
import com.nordavel.yuenr.account.model.User;
import com.nordavel.yuenr.account.model.UserEntity;

import java.util.ArrayList;
import java.util.List;

public class ModelConverter {
    /**
     * Builds one Skill per SkillBasicInfo, in the same order, copying only id, cover image URL,
     * name and price; any other Skill field keeps what a new Skill holds.
     */
    public static ArrayList<Skill> basicInfo2Skill(List<SkillBasicInfo> baseList) {
        ArrayList<Skill> skillList;
        // Null and empty input both give null, not an empty list, so callers must null-check the
        // result.
        if (baseList != null && !baseList.isEmpty()) {
            // Capacity matches the input, since exactly one item is added per element.
            skillList = new ArrayList<>(baseList.size());
            for (SkillBasicInfo bean : baseList) {
                Skill item = new Skill();
                item.id = bean.id;
                item.coverImageUrl = bean.coverImageUrl;
                item.name = bean.name;
                item.price = bean.price;
                skillList.add(item);
            }
        } else {
            skillList = null;
        }
        return skillList;
    }

    /**
     * Reverse of basicInfo2Skill over the same four fields.
     */
    public static ArrayList<SkillBasicInfo> skill2basicInfo(List<Skill> skillList) {
        ArrayList<SkillBasicInfo> basicBaseList;
        // Same rule as basicInfo2Skill: null or empty input gives null. A null element in the list
        // throws NullPointerException at its first field read.
        if(skillList != null && !skillList.isEmpty()) {
            basicBaseList = new ArrayList<>(skillList.size());
            for(Skill skill : skillList) {
                SkillBasicInfo basicInfo = new SkillBasicInfo();
                basicInfo.id = skill.id;
                basicInfo.coverImageUrl = skill.coverImageUrl;
                basicInfo.name = skill.name;
                basicInfo.price = skill.price;
                basicBaseList.add(basicInfo);
            }
        } else {
            basicBaseList =null;
        }
        return basicBaseList;
    }

    /**
     * Assigns each listed User field to a new UserEntity; object-typed fields are shared by
     * reference, not cloned. svrUser must be non-null or the first read throws. User fields
     * without a line here, such as verifyTitle and userTags read in ViewHelper, are not carried
     * over.
     */
    public static UserEntity getUser(User svrUser){
        UserEntity user = new UserEntity();
        user.id = svrUser.id;
        user.profileImage = svrUser.profileImage;
        user.nickname = svrUser.nickname;
        user.age = svrUser.age;
        user.sex = svrUser.sex;
        user.description = svrUser.description;
        user.isIDCardValidated = svrUser.isIDCardValidated;
        user.city = svrUser.city;
        user.district = svrUser.district;
        user.subDistrict = svrUser.subDistrict;
        user.balance = svrUser.balance;
        user.followNum = svrUser.followNum;
        user.followingNum = svrUser.followingNum;
        user.orderCount = svrUser.orderCount;
        user.invitationCount = svrUser.invitationCount;
        user.goldNum = svrUser.goldNum;
        user.publisher = svrUser.publisher;
        user.payPassword = svrUser.payPassword;
        user.isAddressSetted = svrUser.isAddressSetted;
        user.dynamicNum = svrUser.dynamicNum;
        user.idCardVerifyCount = svrUser.idCardVerifyCount;
    	user.isV = svrUser.isV;
    	user.isbindInstitution = svrUser.isbindInstitution;
    	user.institutionName = svrUser.institutionName;
    	user.alipayAccount = svrUser.alipayAccount;
    	user.personalDataIntegrity = svrUser.personalDataIntegrity;
    	user.idCardNum = svrUser.idCardNum;
    	user.idType = svrUser.idType;
    	user.collectionNum = svrUser.collectionNum;
    	user.voucherNum = svrUser.voucherNum;
    	user.coins = svrUser.coins;
        user.skillNum = svrUser.skillNum;
        user.cash = svrUser.cash;
    	user.lvbPubCount = svrUser.lvbPubCount;
    	user.anchorStatus = svrUser.anchorStatus;
    	user.lvbProfileImg = svrUser.lvbProfileImg;
    	user.lvbDescription = svrUser.lvbDescription;
    	user.realName = svrUser.realName;
    	user.lastLongitude = svrUser.lastLongitude;
    	user.lastLatitude = svrUser.lastLatitude;
    	user.distributeStatus = svrUser.distributeStatus;
        return  user;
    }
}
