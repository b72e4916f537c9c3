/*
 * Integer codes for the onQCCallback message: function codes name the operation a message answers,
 * and result codes give its outcome.
 */
package com.privirix.sdk.qcna;

public class QCSDKConst {
    public static final int FUNC_INIT = 0;
    public static final int FUNC_LOGIN = 1;
    public static final int FUNC_LOGOUT = 2;
    public static final int FUNC_PURCHASE = 3;
    public static final int FUNC_EXIT = 4;
    public static final int FUNC_QUERY_PRODUCTS = 5;
    public static final int FUNC_USER_CENTER = 6;
    public static final int FUNC_BIND_ACCOUNT = 7;
    public static final int FUNC_SHARE = 8;
    public static final int FUNC_CUSTOMER_SERVICE = 9;

    public static final int FUNC_CHECK_PRIVACY = 25;

    /**
     * Success is zero; failure and cancellation are distinct negative values.
     */
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAILED = -2;
    public static final int RESULT_CANCELLED = -1;
}
