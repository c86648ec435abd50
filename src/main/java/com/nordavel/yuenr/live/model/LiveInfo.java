/*
 * Editable description of a live session, bound by fastjson on top of BaseResponse. It covers the
 * type, title, price and distribution rates, scheduled times, materials, bound skills, tags and
 * privacy. Unannotated fields such as id, liveTags and skillIds are matched by fastjson under
 * their own names. copy() overwrites one instance from another and returns the target.
 */
package com.nordavel.yuenr.live.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.nordavel.yuenr.account.model.SkillBasicInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.BaseResponse;

public class LiveInfo extends BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @JSONField(name = "lvbType")
    public int lvbType;

    @JSONField(name = "content")
    public String content;

    @JSONField(name = "lvbMaterial")
    public List<String> material;

    @JSONField(name = "useLimit")
    public int useLimit;

    @JSONField(name = "categoryName")
    public String categoryName;

    /**
     * The JSON key time fills this list of section times.
     */
    @JSONField(name = "time")
    public ArrayList<String> sectionTimes;

    /**
     * The JSON key specialDistributeUserIds fills this list.
     */
    @JSONField(name = "specialDistributeUserIds")
    public ArrayList<Long> specialUserId;

    @JSONField(name = "categoryId")
    public long categoryId;

    @JSONField(name = "shareUrl")
    public String shareUrl;

    public long id;

    @JSONField(name = "title")
    public String title;

    @JSONField(name = "picUrl")
    public String picUrl;

    @JSONField(name = "lvbPwd")
    public String lvbPwd;

    @JSONField(name = "distributionRate")
    public int distributionRate;

    @JSONField(name = "needPlayback")
    public int needPlayback;

    @JSONField(name = "price")
    public String price;

    @JSONField(name = "skills")
    public ArrayList<SkillBasicInfo> bindingSkills;

    @JSONField(name = "specialDistributeRate")
    public int specialDistributeRate;

    @JSONField(name = "private")
    public boolean isPrivate;

    /**
     * A list matched by its own name, separate from tags, which holds the JSON tags string.
     */
    public List<String> liveTags;

    public String skillIds;

    @JSONField(name = "tags")
    public String tags;

    /**
     * Copies the fields onto this instance and returns this. An empty or null source list for
     * sectionTimes or material leaves this instance's list unchanged; otherwise its contents are
     * replaced in place, creating the list first if it is null.
     */
    public LiveInfo copy(LiveInfo info) {
        // skillIds is never copied and keeps this instance's current value.
        this.id = info.id;
        this.title = info.title;
        this.picUrl = info.picUrl;
        this.tags = info.tags;
        // liveTags, specialUserId and bindingSkills are assigned by reference, so both objects
        // then share those lists. sectionTimes and material are instead copied into this
        // instance's own list.
        this.liveTags = info.liveTags;
        this.categoryId = info.categoryId;
        this.categoryName = info.categoryName;
        this.price = info.price;
        this.distributionRate = info.distributionRate;
        this.content = info.content;
        this.shareUrl = info.shareUrl;
        if (info.sectionTimes != null && !info.sectionTimes.isEmpty()) {
            if (this.sectionTimes == null) {
                this.sectionTimes = new ArrayList<>();
            }
            this.sectionTimes.clear();
            this.sectionTimes.addAll(info.sectionTimes);
        }
        if(info.material!=null&&!info.material.isEmpty()){
            if (this.material == null) {
                this.material = new ArrayList<>();
            }
            this.material.clear();
            this.material.addAll(info.material);
        }
        this.needPlayback = info.needPlayback;
        this.useLimit = info.useLimit;
        this.lvbPwd = info.lvbPwd;
        this.isPrivate = info.isPrivate;
        this.lvbType=info.lvbType;
        this.specialUserId=info.specialUserId;
        this.specialDistributeRate=info.specialDistributeRate;
        this.bindingSkills=info.bindingSkills;
        // Returning this allows chaining, e.g. new LiveInfo().copy(source).
        return this;
    }

}
