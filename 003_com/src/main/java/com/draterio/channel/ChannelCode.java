/*
 * Keeps the channel codes as string constants on an interface, read by name from anywhere; each
 * value differs from every other one.
 */
package com.draterio.channel;

/**
 * @Description: 渠道代码
 */

public interface ChannelCode {


    /**
     * Lengths vary: this code and the last have three letters, all the others two.
     */
    String taptap = "TAP";
    String xiaomi = "XM";
    String qdyuewen = "QD";
    String cwyueyou = "CW";
    String kuaikan = "KK";
    String M4399 = "M4";
    String huawei = "HW";
    String vivo = "VV";
    String oppo = "OP";
    String anzhi = "AZ";
    String baidu = "BD";
    String meizu = "MZ";
    String qihoo = "QH";
    String lenovo = "LX";
    String samsung = "SX";
    String dangle = "DJ";
    String CoolPad = "CP";
    String yiwan = "YW";
    String uc = "UC";
    String jinli = "JL";
    String dy = "DY";
    String tencent = "YYB";
}
