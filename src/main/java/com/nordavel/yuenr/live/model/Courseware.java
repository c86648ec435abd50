/*
 * Response wrapper holding LvbFile entries. Each entry maps the JSON keys url, fileType and name
 * onto fileUrl, fileType and fileName.
 */
package com.nordavel.yuenr.live.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

import unnamed.BaseResponse;

public class Courseware extends BaseResponse implements Serializable {
    @JSONField(name = "lvbFiles")
    public List<LvbFile> lvbFiles;

    /**
     * Static nested, so fastjson can instantiate it without an enclosing Courseware.
     */
    public static class LvbFile {
        @JSONField(name = "url")
        public String fileUrl;
        @JSONField(name = "fileType")
        public int fileType;
        @JSONField(name = "name")
        public String fileName;
    }
}
