/*
 * Stand-in for Google Play services' OnSuccessListener (an AAR, not served as a jar).
 */
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
