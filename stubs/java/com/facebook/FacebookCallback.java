/* Stand-in for the Facebook SDK's FacebookCallback (com.facebook:facebook-core, an AAR no reachable registry serves). */
package com.facebook;

public interface FacebookCallback<T> {
}
