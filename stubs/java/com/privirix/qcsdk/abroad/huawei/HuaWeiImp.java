/*
 * Stand-in for the Huawei channel's adapter module (HMS account and IAP, not here): the "huawei"
 * adapter that IapAdapterDelegate loads by name, signing in through the HUAWEI ID screen.
 */
package com.privirix.qcsdk.abroad.huawei;

import com.privirix.qcsdk.abroad.misc.ChannelSignInAdapter;

public class HuaWeiImp extends ChannelSignInAdapter {
    private static final HuaWeiImp INSTANCE = new HuaWeiImp();

    private HuaWeiImp() {
        super("huawei", "com.huawei.hms.account.SIGN_IN", 8888);
    }

    public static HuaWeiImp getInstance() {
        return INSTANCE;
    }
}
