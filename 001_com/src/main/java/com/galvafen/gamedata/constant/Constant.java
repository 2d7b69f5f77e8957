package com.galvafen.gamedata.constant;

import com.galvafen.sdk.http2.HttpConstant;

/**
 * 游戏数据常量参数
 */
public class Constant {
    /**
     * 上报http地址
     **/
    public static final String HTTP_REPORT_DATA = System.getProperty("galvafen.analytics.report", "https://analytics.gamedata.example/mo.json");

    /**
     * 上报2http
     */
    public static final String HTTP_REPORT_DATA2 = HttpConstant.httpHostT + "report/extraData";
    /**
     * 上报获取ip地址
     **/
    public static final String HTTP_GET_IP = System.getProperty("galvafen.analytics.clientip", "https://analytics.gamedata.example/tools/clientip");

    /**
     * 时间偏移量
     **/
    public static final String HTTP_GET_OFFSETTIME = System.getProperty("galvafen.analytics.timestamp", "http://analytics.gamedata.example/tools/timestamp");

    /**
     * 公钥
     **/
    public static final String RAS_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA5Z5t/8sZI6c8zLnKHrBwGj30Ifb+Z124l2z1/ZheUn6XCFVz5cwVpv8TH8Ls91w8tXohFuSYbaaCp2SGoiNEyFKDuJhJ8KSBMNKri7Oo+a2xQggJi3JxYjbB/lbDNgAUgsDbQl9LHrXasdt1HViXRNVrS6imDYAud1DsuL5uxelbHtahLQNG73Z70RvTjzJZsc8JjetTmtc2SnnIvBPHdr6sOghq8WO0DrjDLrNRTxjo2powZCEvMbLYPArgx+RsLe2hT1X70p5JB81d6bJ0DxTzIBJjjv3sHCcfQjGESQKNOdGaMCVTxcz1NlwUJw0fTWJW4jjqF+wM8AmQdGOZRwIDAQAB";
    /**
     * AES因数
     **/
    public static final String AES_IV = "cfbsdfgsdfxccvd1";

    /**
     * 离线数据库最大保存个数
     **/
    public static final int DATABASE_MAX_COUNT = 30;

    /**
     * 离线数据库最大清除数据个数
     **/
    public static final int DATABASE_MAX_CLEAR_DATA = 10;

    /**
     * 离线数据上传最大失败次数
     **/
    public static final int RETRY_REPORT = 5;

    /**
     * sharedPreferece安装统计状态保存标识
     **/
    public static final String GalvaFenInstallReported = "GalvaFenInstallReported";

    /**
     * sharedPreferece数据库批量上报的保存数据的状态
     **/
    public static final String GalvaFenBatchLocalData = "GalvaFenBatchLocalData";

    /**
     * sharePreferenced的xiyouGPURender的keyword
     **/
    public static final String GalvaFenGPURenderer = "GalvaFenGPURenderer";

    /**
     * GPU厂商
     **/
    public static final String GalvaFenGPUVendor = "GalvaFenGPUVendor";

    /**
     * 创建数据库表
     **/
    public static String report_data_talbe_sql = "create table batchperservedata (id integer primary key autoincrement, data text not null, report_count int not null default (0), report_statu boolean not null);";

}
