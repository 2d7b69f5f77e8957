/*
 * A channel plugin component that starts a check for updates.
 */
package com.galvafen.sdk.model;

public interface IVersion extends IBaseModel {
    void checkUpdate();
}
