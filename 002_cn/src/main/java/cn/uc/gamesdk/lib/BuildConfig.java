package cn.uc.gamesdk.lib;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.uc.gamesdk.lib";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 137904129;
  public static final String VERSION_NAME = "7.2.0";
  public static final boolean ENABLE_MONKEY_TEST = false;
  public static final int DB_VER = 71901;
  public static final String DB_NAME = "ucgame_sdk";
  public static final String DC_ID = "JY_2";
}
