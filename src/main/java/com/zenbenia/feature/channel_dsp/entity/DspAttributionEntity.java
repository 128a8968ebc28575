/*
 * Holds a DSP attribution result whose fields map to the JSON keys named in the SerializedName
 * annotations, and prints itself as that JSON through Gson.
 */
package com.zenbenia.feature.channel_dsp.entity;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * 归因结果实体类
 */
public class DspAttributionEntity {

    @SerializedName("package_name")
    private String packageName;

    @SerializedName("did")
    private String did;

    @SerializedName("offerid")
    private String offerid;

    /**
     * DSP 渠道号
     */
    @SerializedName("cha")
    private String cha;

    /**
     * DSP 的归因参数
     */
    @SerializedName("sub")
    private String sub;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
