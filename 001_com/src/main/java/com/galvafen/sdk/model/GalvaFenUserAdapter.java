/*
 * Gives subclasses empty defaults for every IUser operation, so a channel implementation overrides
 * only what it supports. showAccountCenter reports false, and isSupportMethod stays abstract, so
 * each subclass must declare which method names it handles.
 */
package com.galvafen.sdk.model;

public abstract class GalvaFenUserAdapter implements IUser {
    @Override
    public void login() {

    }

    @Override
    public void loginCustom(String custom) {

    }

    @Override
    public void switchLogin() {

    }

    @Override
    public void logout() {

    }

    @Override
    public void exit() {

    }

    @Override
    public void realNameRegister() {

    }

    @Override
    public void queryAntiAddiction() {

    }

    @Override
    public void submitExtraData(UserExtraData extraData) {

    }

    @Override
    public boolean showAccountCenter() {
        return false;
    }

    @Override
    public void showFloatMenu() {

    }

    @Override
    public void hideFloatMenu() {

    }

    @Override
    public abstract boolean isSupportMethod(String method);
}
