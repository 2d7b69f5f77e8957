package cn.uc.gamesdk.lib.sdk.model;

/**
 * Who pulled the game up: the fields StatInfo copies into every stat record.
 */
public class PullUpInfo {
    public String brandId;
    public String from;
    public String bizId;
    public String creator;
}
