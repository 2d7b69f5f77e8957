package com.galvafen.gamedata.model;

import com.galvafen.sdk.utils.StringUtil;

/**
 * InstallationModel上报实体类
 */
public class InstallationModel extends ImmediateBaseModel {

    //ip，上报时取当前值
    private String cip;
    //应用类别
    protected String cat = "App";
    //安装类型
    protected String act = "Install";
    //Android系统标识
    private String osn = "android";
    //事件类型
    protected String ic = "TrackEvent";
    //备注
    private String des = "install";
    //应用ID
    private String apid = baseGetAppid();
    //子渠道 ID
    private String chid = baseGetChildId();
    //渠道Flag
    private String gcid = baseGetCurrChannel();
    //广告 ID
    private String aid = baseGetAid();
    //媒体ID
    private String mid = basetGetMid();
    //推广ID
    private String tid = baseGetTid();
    //平台 ID
    private String paid = baseGetPaid();
    //IMEI/MEID
    public String iemio = baseGetIMEI();
    //Mac 地址
    public String maco = baseGetMaco();
    //AndroidID
    public String androido = baseGetAndroID();
    //时间戳
    public long ts = baseGetTime();
    //OpenUdid
    private String openudido = baseGetAndroID();
    //品牌名称
    private String deb = baseGetDeb();
    //品牌型号
    private String det = baseGetDet();
    //系统版本号
    private String osv = baseGetOS();
    //mn
    private String mn = baseGetMN();
    //GPU渲染器
    private String gr = baseGPURenderer();
    //GPU厂商
    private String gv = baseGPUVendor();

    /**
     * rep is fixed at "0" and is included in checkParams.
     */
    private String rep = "0";


    /**
     * ic, cat, act, osn and rep are constants, so this check mostly depends on the SDK-derived
     * ids.
     */
    @Override
    public boolean checkParams() {
        //检测参数
        return !StringUtil.isEmpty(ic,apid, chid, gcid,aid,mid,tid,paid,osn,cat,act,rep);
    }
}
