/*
 * Plain holder of three strings with getters and setters; nothing here checks, derives or links
 * the values.
 */
package com.soldeza.sdk.game.bean;

//本地保存的GooglePay订单：谷歌订单号、签名、SDK订单号
public class GooglePayInfo {
    private String google_order;
    private String google_sign;
    private String google_cp_order;

    public String getGoogle_order() {
        return google_order;
    }

    public void setGoogle_order(String google_order) {
        this.google_order = google_order;
    }

    public String getGoogle_sign() {
        return google_sign;
    }

    public void setGoogle_sign(String google_sign) {
        this.google_sign = google_sign;
    }

    public String getGoogle_cp_order() {
        return google_cp_order;
    }

    public void setGoogle_cp_order(String google_cp_order) {
        this.google_cp_order = google_cp_order;
    }
}
