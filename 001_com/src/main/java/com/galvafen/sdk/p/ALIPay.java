/*
 * Routes payments to the shared ALISDK instance; the activity is ignored and every method name is
 * reported as supported.
 */
package com.galvafen.sdk.p;

import android.app.Activity;

import com.galvafen.sdk.model.IPay;
import com.galvafen.sdk.model.PayParams;

public class ALIPay implements IPay {

    public ALIPay(Activity activity) {
    }

    @Override
    public void pay(PayParams params) {
        ALISDK.getInstance().pay(params);
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }
}
