/*
 * Locally held micro-skill with no JSON mapping: image, name, videos, price sets, description,
 * type codes, distribution rates, category and a local cover path. It is Serializable, so it can
 * be passed in an Intent or Bundle.
 */
package com.nordavel.yuenr.account.model;

import com.nordavel.yuenr.user.model.Course;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LocalMicroSkill implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 技能id
     */
    public long id;

    /**
     * 图片Url
     */
    public String skillImageUrl;

    /**
     * 技能名称
     */
    public String skillName;

    /**
     * 视频
     */
    public List<Course> videolist;

    /**
     * 多套价格
     */
    public List<SetMealEntity> priceSets;

    /**
     * 技能简介
     */
    public String description;

    /**
     * 微技能类型
     */
    public int microMediaType;

    /**
     * 来源类型
     */
    public int mediaType;

    public int distributionRate;

    public int specialDistributeRate;

    /**
     * Ids of the users that specialDistributeRate applies to.
     */
    public ArrayList<Long> specialDistributeUserIds;

    public long categoryId;

    public String categoryName;

    public String coverNativePath;

}
