/*
 * Keeps a channel id consistent across two stores: a JSON config file on the SD card and three
 * preference keys. The file holds the install time, the plaintext id, a Base64 V5 cKey ciphertext,
 * and chVal, which is the id encrypted with the file's encryptType. The encryptType defaults to
 * AES and is carried over on every rewrite. readChannelIdFromSd trusts the file only when the
 * install time matches, prefers chVal, then the V5 value, then the plaintext, and calls
 * saveChannelIdToSd when the values disagree. saveChannelIdToSd writes only when
 * isChannelIdChanged finds some field out of date. getChannelId and setChannelId apply the same
 * pattern to preferences.
 */
package cn.uc.gamesdk.lib.setting;

import android.os.Build;
import android.util.Pair;

import cn.uc.gamesdk.lib.Dispatcher;
import cn.uc.gamesdk.lib.log.ResultCode;
import cn.uc.gamesdk.lib.log.UCLog;
import cn.uc.gamesdk.lib.network.protocol.GameData;
import cn.uc.gamesdk.lib.pack.PackParamIni;
import cn.uc.gamesdk.lib.security.AESUtil;
import cn.uc.gamesdk.lib.security.m9.M9Coder;
import cn.uc.gamesdk.lib.security.m9.M9Util;
import cn.uc.gamesdk.open.UCLogLevel;
import cn.uc.gamesdk.utils.device.Storage;
import cn.uc.gamesdk.utils.json.JsonUtil;
import cn.uc.gamesdk.utils.pkg.AppUtil;
import cn.uc.gamesdk.utils.security.Base64;
import cn.uc.gamesdk.utils.security.Base64DecoderException;
import cn.uc.gamesdk.utils.settings.Prefs;
import cn.uc.gamesdk.utils.stream.FileUtil;
import cn.uc.gamesdk.utils.stream.StreamUtil;
import cn.uc.gamesdk.utils.text.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: ChannelIdSync
 * @Description: 渠道信息的同步
 */
public class ChannelIdSync {

    private final static String TAG = "ChannelIdSync";

    // 游戏SDK根目录
    private final static String SDK_DIR_NAME = "ucgamesdk";
    // 渠道号缓存（sdcard不同版本间共享的渠道配置信息）
    private final static String CONFIG_FILE_NAME = "config";

    // 渠道号key
    private final static String KEY_CHANNEL_ID = "channelId";
    // M9加密算法加密后的渠道号key
    private final static String KEY_CHANNEL_ID_ENCRYPT = "channelIdEncrypt";
    // 应用安装时间key
    private final static String KEY_INSTALL_TIME = "installTime";

    // 多版本共存时，最新的渠道号密文
    private final static String KEY_CH_VAL = "chVal";
    // 多版本共存时，保持统一的加密算法
    private final static String KEY_ENCRYPT_TYPE = "encryptType";

    /**
     * Example: with game id 123 the path ends in ucgamesdk/123/config. Reads and writes both use
     * this path, so each game id has its own file.
     */
    public static String getConfigPath() {
        final StringBuilder sb = new StringBuilder();
        sb.append(Storage.getSDCardPath()).append(File.separator).append(SDK_DIR_NAME).append(File.separator)
                .append(GameData.instance().gameID()).append(File.separator).append(CONFIG_FILE_NAME);
        return sb.toString();
    }

    /**
     * @Title: isChannelIdChanged
     * @Description: 判断渠道号是否有改变
     * @return
     */
    private static boolean isChannelIdChanged(String channelId) {
        // Returns true when the file needs rewriting: it is missing or unreadable, or the install
        // time, the plaintext, the V5 ciphertext or chVal differs. An empty id or an unmounted SD
        // card returns false, so saveChannelIdToSd writes nothing.
        boolean ret = false;

        if (StringUtil.isNullOrEmpty(channelId)) {
            UCLog.debug(TAG, "saveChannelIdToSd", "渠道参数为空");
        } else if (!Storage.isSDCardMouted()) {
            UCLog.warn(TAG, "saveChannelIdToSd", "SD卡不可用");
        } else {
            final JSONObject configJsonCached = readConfigJson();
            if (configJsonCached == null) {
                ret = true;
            } else {
                // 比较安装时间
                final long cacheInstallTime = configJsonCached.optLong(KEY_INSTALL_TIME, -1);
                final long installTime = AppUtil.getInstallTime();
                if (installTime != cacheInstallTime) {
                    ret = true;
                } else {
                    // 比较渠道号原文
                    final String cacheChannelId = configJsonCached.optString(KEY_CHANNEL_ID, "");
                    if (!StringUtil.equals(channelId, cacheChannelId)) {
                        ret = true;
                    } else {
                        // 比较V5密文
                        final String channelIdEncrypt = Base64.encode(M9Util.encryptM9ByCKey(channelId, M9Coder.CVersion.V5));
                        final String cacheChannelIdEncrypt = configJsonCached.optString(KEY_CHANNEL_ID_ENCRYPT, "");
                        if (!StringUtil.equals(channelIdEncrypt, cacheChannelIdEncrypt)) {
                            ret = true;
                        } else {
                            // 比较其他密文
                            final String encryptType = configJsonCached.optString(KEY_ENCRYPT_TYPE,
                                    PackParamIni.EncryptType.AES.getVer());
                            final String cacheChVal = configJsonCached.optString(KEY_CH_VAL, "");
                            final String chVal = encryptChVal(channelId, encryptType);
                            if (!StringUtil.equals(chVal, cacheChVal)) {
                                ret = true;
                            }
                        }
                    }
                }
            }
        }

        return ret;
    }

    /**
     * A type matching AES uses AESUtil, and a type matching V12_C uses the native V12 coder. Any
     * other value, including empty or unknown types, falls back to V5. The result is Base64 text,
     * which is the stored form of chVal.
     */
    private static String encryptChVal(String channelId, String encryptType) {
        final String ret;
        if (PackParamIni.EncryptType.AES.accrod(encryptType)) {
            ret = Base64.encode(AESUtil.encrypt(channelId.getBytes()));
        } else if (PackParamIni.EncryptType.V12_C.accrod(encryptType)) {
            ret = Base64.encode(M9Util.encryptM9ByCKey(channelId, M9Coder.CVersion.V12));
        } else {
            // 其他情况，都使用m9c加密
            ret = Base64.encode(M9Util.encryptM9ByCKey(channelId, M9Coder.CVersion.V5));
        }
        return ret;
    }

    /**
     * Reverses encryptChVal using the same type dispatch and reports which cipher was used. The
     * channelId parameter holds Base64 ciphertext, not plaintext.
     */
    private static Pair<ResultCode.ParseChannelId, String> decryptChVal(String channelId, String encryptType) {
        ResultCode.ParseChannelId resultCode = null;
        String chVal = "";

        try {
            if (PackParamIni.EncryptType.AES.accrod(encryptType)) {
                chVal = AESUtil.decrypt(Base64.decode(channelId));
                resultCode = ResultCode.ParseChannelId.FROM_SDCARD_AES;
            } else if (PackParamIni.EncryptType.V12_C.accrod(encryptType)) {
                chVal = M9Util.decryptM9ByCKey(Base64.decode(channelId), M9Coder.CVersion.V12);
                resultCode = ResultCode.ParseChannelId.FROM_SDCARD_M9_V12;
            } else {
                chVal = M9Util.decryptM9ByCKey(Base64.decode(channelId), M9Coder.CVersion.V5);
                resultCode = ResultCode.ParseChannelId.FROM_SDCARD_M9_V5;
            }
        } catch (Base64DecoderException e) {
            UCLog.error(TAG, "decryptChVal", "chVal解密失败", e, UCLogLevel.ERROR.ordinal(), Dispatcher.getInstance()
                    .getPackageSimpleName());
        }

        return Pair.create(resultCode, chVal);
    }

    private static JSONObject readConfigJson() {
        // Returns null when the file is absent or reading it throws an IOException. Callers treat
        // null as having no cache.
        JSONObject ret = null;

        final File configFile = new File(getConfigPath());
        if (!configFile.exists()) {
            UCLog.debug(TAG, "readConfigJsonFromSd", "渠道信息缓存文件不存在");
        } else {
            try {
                final String configContent = FileUtil.readFile(configFile);
                ret = JsonUtil.from(configContent);
            } catch (IOException e) {
                UCLog.error(TAG, "getConfigJsonCached", "缓存渠道信息加载失败", e, 2,
                        Dispatcher.getInstance().getPackageSimpleName());
            }
        }

        return ret;
    }

    /**
     * Reuses the encryptType already in the file, so a rewrite keeps the same cipher. It falls
     * back to defaultType when there is no file or no key.
     */
    private static String readCachedEncryptType(String defaultType) {
        String ret = defaultType;

        final JSONObject configJsonCached = readConfigJson();

        if (configJsonCached != null) {
            ret = configJsonCached.optString(KEY_ENCRYPT_TYPE, defaultType);
        }

        return ret;
    }

    /**
     * 渠道信息写入SDCard保存
     */
    public static void saveChannelIdToSd(String channelId) {
        // This reads the file once for the check and once more for the encryptType, both before
        // the file is truncated below.
        if (isChannelIdChanged(channelId)) {
            UCLog.debug(TAG, "saveChannelIdToSd", String.format("开始写入渠道信息,channelId:%s", channelId));
            final JSONObject configJson = new JSONObject();
            FileOutputStream output = null;
            try {
                configJson.put(KEY_INSTALL_TIME, AppUtil.getInstallTime());
                configJson.put(KEY_CHANNEL_ID, channelId);

                // The V5 ciphertext is written whatever the encryptType. readChannelIdFromSd falls
                // back to it when chVal decrypts to empty.
                final String channelIdEncrypt = Base64.encode(M9Util.encryptM9ByCKey(channelId, M9Coder.CVersion.V5));
                configJson.put(KEY_CHANNEL_ID_ENCRYPT, channelIdEncrypt);

                // 读取保持的加密算法，如果没有，使用AES加密

                final String encryptType = readCachedEncryptType(PackParamIni.EncryptType.AES.getVer());

                final String chVal = encryptChVal(channelId, encryptType);

                configJson.put(KEY_ENCRYPT_TYPE, encryptType);
                configJson.put(KEY_CH_VAL, chVal);

                final File config = new File(getConfigPath());
                FileUtil.ensureNewFile(config.getAbsolutePath());
                // With append set to false the whole file is replaced, not added to.
                output = new FileOutputStream(config, false);
                output.write(configJson.toString().getBytes());
            } catch (JSONException e) {
                UCLog.error(TAG, "saveChannelIdToSd", "JSON，渠道信息写入失败", e, 2, Dispatcher.getInstance().getPackageSimpleName());
            } catch (IOException e) {
                UCLog.error(TAG, "saveChannelIdToSd", "IO，渠道信息写入失败", e, 2, Dispatcher.getInstance().getPackageSimpleName());
            } finally {
                // The close runs on every path, including the logged JSON and IO failures.
                StreamUtil.close(output);
            }
        }
    }

    /**
     * 从SD卡获取渠道ID
     */
    public static Pair<ResultCode.ParseChannelId, String> readChannelIdFromSd() {
        // Returns (null, "") when the SD card is unmounted or the file can't be read. If the
        // install time doesn't match, the code stays FROM_UNKNOW and the id stays "".
        final String configPath = getConfigPath();
        String channelIdResult = "";

        if (!Storage.isSDCardMouted()) {
            UCLog.warn(TAG, "readChannelIdFromSd", "SD卡不可用");
        } else {
            final JSONObject configJson = readConfigJson();
            if (configJson == null) {
                UCLog.warn(TAG, "readChannelIdFromSd", "读取缓存渠道信息失败");
            } else {
                ResultCode.ParseChannelId resultCode = ResultCode.ParseChannelId.FROM_UNKNOW;

                final long installTime = AppUtil.getInstallTime();

                final String channelId = configJson.optString(KEY_CHANNEL_ID, "");
                final String channelIdEncrypt = configJson.optString(KEY_CHANNEL_ID_ENCRYPT, "");
                final String encryptType = configJson.optString(KEY_ENCRYPT_TYPE, PackParamIni.EncryptType.AES.getVer());
                String chVal = configJson.optString(KEY_CH_VAL, "");

                // 安装时间不一致时不取其中的渠道号，从assets取信息，并更新到配置文件中
                boolean passVerityInstallTime = true;
                // On SDK levels below 9 the install-time check is skipped and the file is always
                // trusted.
                if (Build.VERSION.SDK_INT >= 9) {
                    final long jInstallTime = configJson.optLong(KEY_INSTALL_TIME, -1);
                    passVerityInstallTime = (installTime == jInstallTime);
                }
                // Holds the Base64 V5 ciphertext until it is decrypted below. When the
                // install-time check fails it is never decrypted, but it goes unused because
                // channelIdResult stays empty.
                String channelIdFromKey = channelIdEncrypt;
                if (passVerityInstallTime) {
                    UCLog.debug(TAG, "readChannelId", String.format("从 %s 文件读取渠道ID", configPath));
                    if (StringUtil.isNotEmpty(chVal)) {
                        // chVal is replaced by its decrypted plaintext. The result code records
                        // which cipher was used, but it is overwritten below if the plaintext is
                        // empty.
                        final Pair<ResultCode.ParseChannelId, String> result = decryptChVal(chVal, encryptType);
                        chVal = result.second;
                        resultCode = result.first;
                    }
                    if (StringUtil.isNotEmpty(channelIdFromKey)) {
                        channelIdFromKey = M9Util.decryptM9ByCKey(channelIdFromKey, M9Coder.CVersion.V5);
                    }

                    // Priority is chVal, then V5, then plaintext. Example: chVal decrypts to ""
                    // and V5 gives "abc", so the result is "abc" with FROM_SDCARD_M9_V5. If all
                    // three are empty, the result is "" with FROM_SDCARD_CLEAR.
                    if (StringUtil.isNotEmpty(chVal)) {
                        channelIdResult = chVal;
                    } else if (StringUtil.isNotEmpty(channelIdFromKey)) {
                        channelIdResult = channelIdFromKey;
                        resultCode = ResultCode.ParseChannelId.FROM_SDCARD_M9_V5;
                    } else {
                        channelIdResult = channelId;
                        resultCode = ResultCode.ParseChannelId.FROM_SDCARD_CLEAR;
                    }
                } else {
                    UCLog.debug(TAG, "readChannelId", "安装时间不一致，需要从assets中更新保存渠道ID");
                }

                if (StringUtil.isNotEmpty(channelIdResult)) {
                    UCLog.debug(TAG, "readChannelIdFromSd", String.format("从SD卡获取 channelId=%s 成功", channelIdResult));
                    // Compares the plaintext, the decrypted V5 value and the decrypted chVal. When
                    // StringUtil.equals reports them unequal, the file is rewritten from
                    // channelIdResult, and saveChannelIdToSd keeps the file's encryptType.
                    if (!StringUtil.equals(new String[] { channelId, channelIdFromKey, chVal })) {
                        UCLog.debug(TAG, "readChannelIdFromSd",
                                String.format("多个版本的渠道信息不一致，需要重新写入,channelIdResult:%s", channelIdResult));
                        saveChannelIdToSd(channelIdResult);
                    }
                }

                return Pair.create(resultCode, channelIdResult);
            }
        }

        return Pair.create(null, channelIdResult);
    }

    /**
     * 获取位于键值对中的渠道信息，可能为Clear，M9_V5, AES加密的
     * 
     * @return Pair的first表示渠道的来源，second表示渠道的值
     */
    public static Pair<ResultCode.ParseChannelId, String> getChannelId() {
        // V1 is plaintext, V2 is Base64 V5 cKey ciphertext, and V3 is Base64 AES ciphertext.
        final String channelIdV1 = Prefs.get("cn.uc.gamesdk.channelid", "");
        final String channelIdV2 = Prefs.get("cn.uc.gamesdk.channelid.encrypt", "");
        final String channelIdV3 = Prefs.get("cn.uc.gamesdk.channelid.encrypt.aes", "");
        String channelId;
        ResultCode.ParseChannelId resultCode;

        String realChannelIdV3 = channelIdV3;
        if (StringUtil.isNotEmpty(channelIdV3)) {
            try {
                // If Base64 decoding fails, V3 becomes empty, so V2 or V1 is used instead.
                byte[] aesryptByte=cn.uc.gamesdk.utils.security.Base64.decode(channelIdV3.getBytes());
                realChannelIdV3 = AESUtil.decrypt(aesryptByte);
            } catch (Base64DecoderException e) {
                realChannelIdV3 = "";
                e.printStackTrace();
            }
        }


        String realChannelIdV2 = channelIdV2;
        if (StringUtil.isNotEmpty(channelIdV2)) {
            // The String overload returns "" on bad Base64, which lets the plaintext key win.
            realChannelIdV2 = M9Util.decryptM9ByCKey(channelIdV2, M9Coder.CVersion.V5);
        }

        // Priority is AES, then V5, then plaintext. If all are empty, the result is "" with
        // FROM_SHARED_PREFERENCE_CLEAR.
        if (StringUtil.isNotEmpty(realChannelIdV3)) {
            channelId = realChannelIdV3;
            resultCode = ResultCode.ParseChannelId.FROM_SHARED_PREFERENCE_AES;
        } else if (StringUtil.isNotEmpty(realChannelIdV2)) {
            channelId = realChannelIdV2;
            resultCode = ResultCode.ParseChannelId.FROM_SHARED_PREFERENCE_M9_V5;
        } else {
            channelId = channelIdV1;
            resultCode = ResultCode.ParseChannelId.FROM_SHARED_PREFERENCE_CLEAR;
        }

        // When the three values disagree, all three keys are rewritten from the chosen id so the
        // next read agrees. An empty id is never written back.
        if (StringUtil.isNotEmpty(channelId)
                && !StringUtil.equals(new String[] { channelIdV1, realChannelIdV2, realChannelIdV3 })) {
            setChannelId(channelId);
        }

        return Pair.create(resultCode, channelId);
    }

    public static void setChannelId(String channelId) {
        // Writes all three forms that getChannelId reads: plaintext, Base64 V5 ciphertext and
        // Base64 AES ciphertext.
        Prefs.put("cn.uc.gamesdk.channelid", channelId);
        Prefs.put("cn.uc.gamesdk.channelid.encrypt", Base64.encode(M9Util.encryptM9ByCKey(channelId, M9Coder.CVersion.V5)));

        Prefs.put("cn.uc.gamesdk.channelid.encrypt.aes", cn.uc.gamesdk.utils.security.Base64.encode(AESUtil.encrypt(channelId.getBytes())));

    }
}
