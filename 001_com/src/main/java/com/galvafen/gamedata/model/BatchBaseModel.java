/*
 * Holds the common fields sent once per offline batch, filled from BaseMethod in the constructor,
 * so each instance is a snapshot taken when it is built. Unlike the ImmediateBaseModel subclasses,
 * nothing refreshes cip at send time, and this class has no timestamp, brand or GPU fields.
 */
package com.galvafen.gamedata.model;

/**
 * 离线上报数据common数据对象
 */
public class BatchBaseModel extends BaseMethod {

    //appid
    private String apid;
    //渠道id
    private String chid;
    //渠道编号
    private String gcid;
    //广告Id
    private String aid;
    //媒体id
    private String mid;
    //推广id
    private String tid;
    //平台id
    private String paid;
    //系统环境id
    private String osn;
    //设备唯一标识
    private String iemio;
    //mac地址
    private String maco;
    //androidId
    private String androido;
    //ip
    private String cip;

    /**
     * Fills every field. The id helpers give "0" for an empty MASTER_ID, A_ID or T_ID, and cip
     * stores whatever IP GalvaFenGameData holds at this moment.
     */
    public BatchBaseModel() {
        this.setApid(baseGetAppid());
        this.setChid(baseGetChildId());
        this.setGcid(baseGetCurrChannel());
        this.setAid(baseGetAid());
        this.setMid(basetGetMid());
        this.setTid(baseGetTid());
        this.setPaid(baseGetPaid());
        this.setIemio(baseGetIMEI());
        this.setMaco(baseGetMaco());
        this.setAndroido(baseGetAndroID());
        // osn is set literally rather than through baseGetOS, which returns a version number
        // instead.
        this.setOsn("android");
        this.setCip(baseGetIp());
    }


    public String getAid() {
        return aid;
    }

    public String getAndroido() {
        return androido;
    }

    public String getApid() {
        return apid;
    }

    public String getChid() {
        return chid;
    }

    /**
     * Returns the IP captured in the constructor, not a fresh lookup.
     */
    public String getCip() {
        return cip;
    }

    public String getGcid() {
        return gcid;
    }

    public String getIemio() {
        return iemio;
    }

    public String getMaco() {
        return maco;
    }

    public String getMid() {
        return mid;
    }

    public String getOsn() {
        return osn;
    }

    public String getPaid() {
        return paid;
    }

    public String getTid() {
        return tid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setAndroido(String androido) {
        this.androido = androido;
    }

    public void setApid(String apid) {
        this.apid = apid;
    }

    public void setChid(String chid) {
        this.chid = chid;
    }

    public void setCip(String cip) {
        this.cip = cip;
    }

    public void setGcid(String gcid) {
        this.gcid = gcid;
    }

    public void setIemio(String iemio) {
        this.iemio = iemio;
    }

    public void setMaco(String maco) {
        this.maco = maco;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setOsn(String osn) {
        this.osn = osn;
    }

    public void setPaid(String paid) {
        this.paid = paid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }
}
