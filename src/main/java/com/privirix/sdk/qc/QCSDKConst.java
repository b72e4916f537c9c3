/*
 * Integer codes read by the receiver of onQCCallback. FUNC values fill the request field, and
 * RESULT values fill the result field that QCSDKCallbackImpl.notifyResult builds.
 */
package com.privirix.sdk.qc;

public class QCSDKConst {
    public static final int RESULT_FAILED = -2;
    public static final int RESULT_CANCELLED = -1;
    public static final int RESULT_SUCCESS = 0;

    /**
     * Its value of 25 breaks the 0 to 9 run of the other FUNC codes.
     */
    public static final int FUNC_CHECK_PRIVACY = 25; // 隐私协议
    public static final int FUNC_INIT = 0; // 初始化
    public static final int FUNC_LOGIN = 1; // 登录
    public static final int FUNC_LOGOUT = 2; // 登出
    public static final int FUNC_PURCHASE = 3; // 支付
    public static final int FUNC_EXIT = 4; // 退出
    public static final int FUNC_QUERY_PRODUCTS = 5; // 查询商品
    public static final int FUNC_USER_CENTER = 6;
    public static final int FUNC_BIND_ACCOUNT = 7; //绑定账号
    public static final int FUNC_SHARE = 8; //分享
    public static final int FUNC_CUSTOMER_SERVICE = 9; //客服

}
