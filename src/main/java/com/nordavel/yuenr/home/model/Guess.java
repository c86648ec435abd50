/*
 * Holds one "guess" section of the home page, with a title, a picture and a list of Info items.
 */
package com.nordavel.yuenr.home.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class Guess implements Serializable {

    @JSONField(name = "id")
    public long id;

    @JSONField(name = "title")
    public String title;

    @JSONField(name = "picUrl")
    public String picUrl;

    @JSONField(name = "type")
    public int type;

    @JSONField(name = "data")
    public List<Info> data;



    /**
     * Only type 1 counts as an image section.
     */
    public boolean isTypeImage(){
        return type == 1;
    }

}
