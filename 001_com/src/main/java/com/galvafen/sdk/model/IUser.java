/*
 * Declares the user operations that GalvaFenUser forwards to a channel component, and re-declares
 * isSupportMethod from IBaseModel so callers can probe support by method name.
 */
package com.galvafen.sdk.model;

public interface IUser extends IBaseModel {
    void login();
    void loginCustom(String custom);
    void switchLogin();
    void logout();
    void exit();
    void realNameRegister();
    void queryAntiAddiction();
    void submitExtraData(final UserExtraData extraData);
    boolean showAccountCenter();
    void showFloatMenu();
    void hideFloatMenu();

    @Override
    boolean isSupportMethod(String method);
}
