/*
 * Static read-only view of the current user: each public method forwards to a private Proxy. The
 * Proxy reads the shared PersistedObjs instance, using string-resource keys resolved through the
 * lib Dispatcher's plugin context. Values therefore reflect whatever was last put under those
 * keys.
 */
package cn.uc.gamesdk.lib.sdk;

import cn.uc.gamesdk.lib.Dispatcher;
import cn.uc.gamesdk.lib.R;
import cn.uc.gamesdk.lib.persist.PersistedObjs;

/**
 * @ClassName: User
 * @Description: 获取用户信息，封装通用底座的静态接口
 */
public class User {
    /**
     * Missing values come back as 0 for the UCID and as an empty string for nickname and SID, each
     * stored on first read. hasLogin and isNew return false without storing.
     */
    private static Proxy proxy = new Proxy(){
        @Override
        public int getUCID() {
            return PersistedObjs.getInstance().getInt(Dispatcher.getInstance().getPluginContext(), R.string.PERSIST_KEY_UCID);
        }
        @Override
        public String getNickName() {
            return PersistedObjs.getInstance().getString(Dispatcher.getInstance().getPluginContext(), R.string.PERSIST_KEY_NICK_NAME);
        }
        @Override
        public String getSID() {
            return PersistedObjs.getInstance().getString(Dispatcher.getInstance().getPluginContext(), R.string.PERSIST_KEY_SID);
        }
        @Override
        public boolean hasLogin() {
            return PersistedObjs.getInstance().getBoolean(Dispatcher.getInstance().getPluginContext(), R.string.PERSIST_KEY_LOGIN_SUCC);
        }
        @Override
        public boolean isNew() {
            return PersistedObjs.getInstance().getBoolean(Dispatcher.getInstance().getPluginContext(),R.string.PERSIST_KEY_NEW_REGISTER_USER);
        }

    };
    /**
     * Throws even when reached through reflection, so the class is used only through its static
     * methods.
     */
    private User(){
        throw new IllegalAccessError("Do not call this method.");
    }
    /**
     * @Title: getUCID
     * @Description: 用户UCID。ucid可以全局标识一个用户。
     */
    public static int getUCID(){
        return proxy.getUCID();
    }

    /**
     * @Title: getNickName
     * @Description: 用户昵称
     */
    public static String getNickName(){
        return proxy.getNickName();
    }

    /**
     * @Title: getSID
     * @Description: 登录凭证标识用户身份的sid。
     */
    public static String getSID(){
        return proxy.getSID();
    }

    /**
     * @Title: hasLogin
     * @Description: 用户是否已经登录 （静态接口）
     */
    public static boolean hasLogin(){
        return proxy.hasLogin();
    }

    /**
     * @Title: isNew
     * @Description: 用户是否为新注册的账号（静态接口）
     */
    public static boolean isNew(){
        return proxy.isNew();
    }

    public interface Proxy{
        public int getUCID();
        public String getNickName();
        public String getSID();
        public boolean hasLogin();
        public boolean isNew();
    }

}
