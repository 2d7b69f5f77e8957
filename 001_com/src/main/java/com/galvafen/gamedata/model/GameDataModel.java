/*
 * Turns a UserExtraData record into a report model whose fields ImmediateBaseModel reads by
 * reflection. These include url, which points at Constant.HTTP_REPORT_DATA2.
 */
package com.galvafen.gamedata.model;

import com.galvafen.gamedata.constant.Constant;
import com.galvafen.sdk.model.UserExtraData;

/**
 * GameData实体类
 */
public class GameDataModel extends ImmediateBaseModel{

    /**
     * Field initializers such as url run before this body, even though they are declared below it.
     * A null type, rctime or rltime, or any null or empty string, later becomes "" and is dropped
     * from getPeportParam's map. For example, a role with no party sends no partyid or partyname
     * keys.
     */
    public GameDataModel(UserExtraData extraData) {

        this.type = extraData.getDataType();
        this.sid = extraData.getServerID();
        this.sname = extraData.getServerName();
        this.rid = extraData.getRoleID();
        this.rname = extraData.getRoleName();
        this.rlevel = extraData.getRoleLevel();
        this.money = extraData.getMoneyNum();
        this.rctime = extraData.getRoleCTime();
        this.rltime = extraData.getRoleLevelIMTime();
        this.pfid = extraData.getProfessionID();
        this.pfname = extraData.getProfession();
        this.gender = extraData.getGender();
        this.power = extraData.getPower();
        this.vip = extraData.getVip();
        this.partyid = extraData.getPartyID();
        this.partyname = extraData.getPartyName();
        this.partyrid = extraData.getPartyRoleID();
        this.partyrname = extraData.getPartyRoleName();
        this.openid = extraData.getOpenId();
    }

    //请求地址
    private String url = Constant.HTTP_REPORT_DATA2;

    //事件类型
    private Integer type;
    //区服ID
    private String sid;
    //游戏服名
    private String sname;
    //游戏角色ID
    private String rid;
    //游戏角色昵称
    private String rname;
    //游戏等级
    private String rlevel;
    //游戏货币数量
    private String money;
    //角色创建时间
    private Long rctime;
    //游戏角色等级变化时间
    private Long rltime;
    //游戏角色职业Id
    private String pfid;
    //游戏角色职业名称
    private String pfname;
    //性别
    private String gender;
    //角色战力
    private String power;
    //VIP等级
    private String vip;
    //帮会ID
    private String partyid;
    //帮会名称
    private String partyname;
    //帮会角色ID
    private String partyrid;
    //帮会角色名称
    private String partyrname;
    private String openid;


    /**
     * Always accepts, so no field here has to be filled before sending.
     */
    @Override
    public boolean checkParams() {
        return true;
    }
}
