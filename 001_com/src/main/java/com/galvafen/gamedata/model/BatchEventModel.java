/*
 * Describes one user action in an offline batch. cat defaults to "AppTrace", and ts is taken from
 * GalvaFenGameData when the object is built.
 */
package com.galvafen.gamedata.model;

import com.galvafen.gamedata.GalvaFenGameData;
import com.galvafen.sdk.utils.StringUtil;

/**
 * 离线数据上传，用户操作实体类
 */
public class BatchEventModel {
    private String cat;
    private String act;
    private String des;
    private long ts;

    public BatchEventModel() {
        initDefaultData();
    }

    /**
     * act and des are assigned before initDefaultData, which sets only cat and ts, so this order
     * does not overwrite them.
     */
    public BatchEventModel(String act, String des) {
        this.act = act;
        this.des = des;
        initDefaultData();
    }

    /**
     * Returns true only when both act and cat are non-empty; with the default cat, the result
     * depends on act alone.
     */
    public boolean checkParams() {
        return !StringUtil.isEmpty(act, cat);
    }

    public String getAct() {
        return act;
    }

    public String getCat() {
        return cat;
    }

    public String getDes() {
        return des;
    }

    public long getTs() {
        return ts;
    }

    public void initDefaultData() {
        this.setCat("AppTrace");
        this.ts = GalvaFenGameData.getInstance().getTime();
    }

    public void setAct(String act) {
        this.act = act;
    }

    public void setCat(String cat) {
        this.cat = cat;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }
}
