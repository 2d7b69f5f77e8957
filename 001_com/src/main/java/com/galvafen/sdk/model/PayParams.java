/*
 * Carries one payment order from the game to the pay component through GalvaFenPay.pay. It is a
 * plain mutable bean with getters and setters and no validation, so values arrive exactly as set.
 * It is Serializable, and every field is a primitive or a String, so an instance can be written
 * whole to an object stream.
 */
package com.galvafen.sdk.model;

import java.io.Serializable;

public class PayParams implements Serializable {

    /**
     * Defaults to 1, so an order whose quantity is never set counts as one item.
     */
    private int buyNum = 1;
    private String coinName;
    private int coinNum;
    private String extension;
    /**
     * Accessed as isFixedPay() and setFixedPay(), the usual bean form for a boolean, so bean-based
     * tools see the property as fixedPay.
     */
    private boolean isFixedPay;
    /**
     * Null until set; nothing here checks that it is present before pay() forwards the object.
     */
    private String orderID;
    private String partyName;
    /**
     * An int with default 0; no unit or range is enforced here, and setPrice accepts negative
     * values too.
     */
    private int price;
    private String productDesc;
    private String productId;
    private String productName;
    /**
     * Defaults to 1 rather than 0, so an unset ratio reads as 1.
     */
    private int ratio = 1;
    private String roleID;
    private String roleName;
    private String serverID;
    private String serverName;
    private String vip;
    /**
     * Unlike price and coinNum, roleLevel and vip are kept as Strings and passed through unparsed.
     */
    private String roleLevel;

    public int getBuyNum() {
        return this.buyNum;
    }

    public String getCoinName() {
        return this.coinName;
    }

    public int getCoinNum() {
        return this.coinNum;
    }

    public String getExtension() {
        return this.extension;
    }

    public String getOrderID() {
        return this.orderID;
    }

    public String getPartyName() {
        return this.partyName;
    }

    public int getPrice() {
        return this.price;
    }

    public String getProductDesc() {
        return this.productDesc;
    }

    public String getProductId() {
        return this.productId;
    }

    public String getProductName() {
        return this.productName;
    }

    public int getRatio() {
        return this.ratio;
    }

    public String getRoleID() {
        return this.roleID;
    }

    public String getRoleLevel() {
        return this.roleLevel;
    }

    public String getRoleName() {
        return this.roleName;
    }

    public String getServerID() {
        return this.serverID;
    }

    public String getServerName() {
        return this.serverName;
    }

    public String getVip() {
        return this.vip;
    }

    public boolean isFixedPay() {
        return this.isFixedPay;
    }

    /**
     * No lower bound: 0 or a negative count is stored as given, replacing the default of 1.
     */
    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setCoinName(String coinName) {
        this.coinName = coinName;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setFixedPay(boolean isFixedPay) {
        this.isFixedPay = isFixedPay;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * Any int is accepted, including 0, which replaces the default of 1.
     */
    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }
}
