/*
 * Sorts LoginOption objects in ascending order of their order field; the raw Comparator casts, so
 * any other element type throws ClassCastException.
 */
package com.privirix.qcsdk.abroad.activity;

import java.util.Comparator;

public  final class LoginOptionComparator implements Comparator {

    @Override
    public int compare(Object first, Object second) {

        Login2Activity.LoginOption loginOption1 = (Login2Activity.LoginOption)first;
        Login2Activity.LoginOption loginOption2 = (Login2Activity.LoginOption)second;

        // Example: orders 2 and 5 give -3, so order 2 sorts first.
        return (loginOption1.order - loginOption2.order);
    }
}
