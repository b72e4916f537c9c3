/*
 * Stand-in for the Facebook SDK's ShareContent (a vendor AAR that no reachable registry serves):
 * what a share dialog shares.
 */
package com.facebook.share.model;

public abstract class ShareContent {
}
