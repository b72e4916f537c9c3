/*
 * Flat product record filled from billing details and serialised as a list.
 */
package com.privirix.sdk.qcna;

public class QCSKU {
    public String sku = "";
    public String price = "";
    public long priceMicros = 0;

    //商品货币
    public String currency = "";

    public String itemName = "";

    //商品描述
    public String itemDesc = "";

}
