/*
 * Routes payment requests from the game to a pay component created by ComponentFactory, and relays
 * selected result codes back to the SDK. The singleton registers an SDK listener when it is first
 * obtained. init() must then run before pay(), because pay() does nothing while the component is
 * still null. Results flow back through onResult: the four handled codes are wrapped by
 * GalvaFenGameConfig.buildResult and passed to onPayResult.
 */
package com.galvafen.sdk.model;

import com.galvafen.sdk.IGalvaFenSDKListener;
import com.galvafen.sdk.GalvaFenGameSDK;
import com.galvafen.sdk.common.GalvaFenGameConfig;
import com.galvafen.sdk.utils.ComponentFactory;

public class GalvaFenPay {
    private static GalvaFenPay instance = null;
    private IPay payComponent;

    private GalvaFenPay() {
        // The listener is added once, since the constructor runs only on the first getInstance()
        // call; codes outside the four cases reach default and are dropped here.
        GalvaFenGameSDK.getInstance().addSDKListener(new IGalvaFenSDKListener() {
            @Override
            public void onResult(int code, String message) {
                switch (code) {
                    case 100009:
                        GalvaFenGameSDK.getInstance().onPayResult(GalvaFenGameConfig.buildResult(code, message, null));
                        return;
                    case 1000010:
                        GalvaFenGameSDK.getInstance().onPayResult(GalvaFenGameConfig.buildResult(code, message, null));
                        return;
                    case 1000011:
                        GalvaFenGameSDK.getInstance().onPayResult(GalvaFenGameConfig.buildResult(code, message, null));
                        return;
                    case 1000012:
                        GalvaFenGameSDK.getInstance().onPayResult(GalvaFenGameConfig.buildResult(code, message, null));
                        return;
                    default:
                        return;
                }
            }
        });
    }

    public static GalvaFenPay getInstance() {
        if (instance == null) {
            instance = new GalvaFenPay();
        }
        return instance;
    }

    public void init() {
        // The factory result is cast to IPay; if the factory yields null, every later pay() call
        // is a silent no-op.
        this.payComponent = (IPay) ComponentFactory.getInstance().initComponent(2);
    }

    public void pay(PayParams params) {
        if (this.payComponent != null) {
            this.payComponent.pay(params);
        }
    }
}
