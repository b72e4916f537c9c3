/*
 * Handles the billing library's answer to a product-details query. Every returned product is
 * cached in PurchaseVerifier.SkuDetailsCache and logged. The one whose id equals the requested sku
 * is turned into a JSON string and passed to QCSdkCommonUtil.querySkuDetailsSuccess. That JSON
 * starts as a hand-built object and is replaced by JSON cut out of ProductDetails.toString() when
 * that text can be found and parsed. The onDone callback runs once per response: on success after
 * all products are handled, and on failure before the error is reported.
 */
package com.privirix.qcsdk.abroad.delegate;

import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.privirix.qcsdk.obf.LogStringBuilder;
import com.privirix.qcsdk.obf.PurchaseVerifier;
import com.privirix.qcsdk.util.QCSdkCommonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listener built for one query: sku is the id whose details go back to the caller, and onDone is
 * run once the response has been handled and may be null.
 */
public final class ProductDetailsListener implements ProductDetailsResponseListener {
    public final Runnable onDone;
    public final String sku;

    public ProductDetailsListener(String sku, Runnable onDone) {
        this.sku = sku;
        this.onDone = onDone;
    }

    /**
     * Success needs a non-null result with code OK and at least one product; an OK response with
     * an empty list falls through to the failure path, which then reports respCode 0 because OK is
     * 0.
     */
    @Override
    public final void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> skuDetailsList) {
        if (billingResult != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && skuDetailsList != null && skuDetailsList.size() > 0) {
            for (ProductDetails skuDetails : skuDetailsList) {
                // Every product is cached under its id, including products other than sku; a
                // repeated id overwrites the earlier cache entry.
                PurchaseVerifier.SkuDetailsCache.put(skuDetails.getProductId(), skuDetails);
                QCSdkCommonUtil.reportError("GoogleIabDelegate2 Query SkuDetails success , sku- " + skuDetails.getProductId() + " OriginalJson：" + skuDetails.toString());

                // Only the requested product reaches querySkuDetailsSuccess; if the list held that
                // id twice, the callback would fire twice, each time with a one-element list.
                if (sku.equals(skuDetails.getProductId())) {
                    ArrayList<String> skuDetailsJsonList = new ArrayList<>(1);

                    // Hand-built fallback; a JSONException stops filling it but keeps the keys
                    // already put, and it is still sent unless one of the later parses succeeds.
                    JSONObject productJson = new JSONObject();
                    try {
                        productJson.put("productId", skuDetails.getProductId());
                        productJson.put("type", skuDetails.getProductType());
                        productJson.put("title", skuDetails.getTitle());
                        productJson.put("name", skuDetails.getName());
                        productJson.put("description", skuDetails.getDescription());

                        // Subscriptions get one entry per offer, each with its tags and pricing
                        // phases; one-time products get oneTimePurchaseOfferDetails instead, and
                        // any key whose source is null is left out.
                        if (skuDetails.getSubscriptionOfferDetails() != null) {
                            JSONArray subscriptionOfferDetailsList = new JSONArray();

                            for (ProductDetails.SubscriptionOfferDetails subscriptionOfferDetails : skuDetails.getSubscriptionOfferDetails()) {
                                JSONObject jsonSubscriptionOfferDetails = new JSONObject();
                                jsonSubscriptionOfferDetails.put("basePlanId", subscriptionOfferDetails.getBasePlanId());
                                jsonSubscriptionOfferDetails.put("offerId", subscriptionOfferDetails.getOfferId());
                                jsonSubscriptionOfferDetails.put("offerIdToken", subscriptionOfferDetails.getOfferToken());
                                if (subscriptionOfferDetails.getOfferTags() != null) {
                                    JSONArray jsonOfferTags = new JSONArray(subscriptionOfferDetails.getOfferTags());
                                    jsonSubscriptionOfferDetails.put("offerTags", jsonOfferTags);
                                }
                                if (subscriptionOfferDetails.getPricingPhases() != null &&
                                        subscriptionOfferDetails.getPricingPhases().getPricingPhaseList() != null) {
                                    JSONArray jsonArray = new JSONArray();
                                    for (ProductDetails.PricingPhase item : subscriptionOfferDetails.getPricingPhases().getPricingPhaseList()) {
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("billingPeriod", item.getBillingPeriod());
                                        jsonObject.put("priceCurrencyCode", item.getPriceCurrencyCode());
                                        jsonObject.put("formattedPrice", item.getFormattedPrice());
                                        // Micro-units, so a price of 0.99 is stored as 990000.
                                        jsonObject.put("priceAmountMicros", item.getPriceAmountMicros());
                                        jsonObject.put("recurrenceMode", item.getRecurrenceMode());
                                        jsonObject.put("billingCycleCount", item.getBillingCycleCount());

                                        jsonArray.put(jsonObject);
                                    }
                                    jsonSubscriptionOfferDetails.put("pricingPhases", jsonArray);
                                }

                                subscriptionOfferDetailsList.put(jsonSubscriptionOfferDetails);
                            }
                            productJson.put("subscriptionOfferDetails", subscriptionOfferDetailsList);
                        }

                        if (skuDetails.getOneTimePurchaseOfferDetails() != null) {
                            JSONObject jsonOneTimePurchaseOfferDetails = new JSONObject();
                            jsonOneTimePurchaseOfferDetails.put("formattedPrice", skuDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());
                            jsonOneTimePurchaseOfferDetails.put("priceAmountMicros",skuDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros());
                            jsonOneTimePurchaseOfferDetails.put("priceCurrencyCode", skuDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                            productJson.put("oneTimePurchaseOfferDetails", jsonOneTimePurchaseOfferDetails);
                        }

                        Log.i("GoogleIabDelegate2", "ProductDetails make jsonData=: " + productJson.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Prefer the raw JSON embedded in ProductDetails.toString() over the hand-built object
                    if (!TextUtils.isEmpty(skuDetails.toString())) {
                        // This relies on the library's toString() text containing jsonString='...'
                        // followed by parsedJson=; when the pattern does not match, the hand-built
                        // object is kept.
                        try {
                            String jsonString = null;
                            // Non-greedy, so the capture ends at the first "', parsedJson=" after
                            // "jsonString='".
                            String regex = "jsonString='(.*?)', parsedJson=";
                            Pattern pattern = Pattern.compile(regex);
                            Matcher matcher = pattern.matcher(skuDetails.toString());
                            if (matcher.find()) {
                                jsonString = matcher.group(1);
                                Log.i("GoogleIabDelegate2", "ProductDetails jsonString=: " + jsonString);

                                if (!TextUtils.isEmpty(jsonString)) {
                                    // A parse failure throws before this assignment, so
                                    // productJson keeps its previous value.
                                    productJson = new JSONObject(jsonString);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            String parsedJson = null;
                            // This runs even after the first pattern matched. A parsable
                            // parsedJson section therefore wins over jsonString, which wins over
                            // the hand-built object. The capture ends at the first ", productId=".
                            String regex = "', parsedJson=(.*?), productId=";
                            Pattern pattern = Pattern.compile(regex);
                            Matcher matcher = pattern.matcher(skuDetails.toString());
                            if (matcher.find()) {
                                parsedJson = matcher.group(1);
                                Log.i("GoogleIabDelegate2", "ProductDetails parsedJson=: " + parsedJson);

                                if (!TextUtils.isEmpty(parsedJson)) {
                                    productJson = new JSONObject(parsedJson);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Exactly one string is sent per matching product, whichever of the three
                    // sources won.
                    skuDetailsJsonList.add(productJson.toString());

                    QCSdkCommonUtil.querySkuDetailsSuccess(skuDetailsJsonList);
                }
            }
            if (onDone != null) {
                onDone.run();
            }
            return;
        }
        // On failure onDone runs before the error is reported, so the caller is released even
        // though no details arrived.
        if (onDone != null) {
            onDone.run();
        }
        if (billingResult == null) {
            QCSdkCommonUtil.reportError("GoogleIabDelegate2 purchase query onSkuDetailsResponse failed billingResult null");
        } else {
            QCSdkCommonUtil.reportError(LogStringBuilder.create("GoogleIabDelegate2 purchase query onSkuDetailsResponse billingResult respCode:").append(billingResult.getResponseCode()).toString());
        }
    }
}
