/*
 * Stand-in for the Amazon Appstore In-App Purchasing SDK (com.amazon.device.iap, served by no
 * reachable registry): only the members this project calls.
 */
package com.amazon.device.iap.model;

public enum FulfillmentResult {
    FULFILLED,
    UNAVAILABLE
}
