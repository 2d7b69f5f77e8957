/*
 * A channel plugin component that starts a payment from PayParams.
 */
package com.galvafen.sdk.model;

public interface IPay extends IBaseModel {
    void pay(PayParams params);
}
