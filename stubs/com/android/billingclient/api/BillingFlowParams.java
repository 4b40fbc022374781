// Stand-in for Google Play Billing (com.android.billingclient), which is not served: no purchase is real.
package com.android.billingclient.api;

public class BillingFlowParams {
    final String sku;
    final String obfuscatedAccountId;

    private BillingFlowParams(String sku, String obfuscatedAccountId) {
        this.sku = sku;
        this.obfuscatedAccountId = obfuscatedAccountId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String sku;
        private String obfuscatedAccountId;

        public Builder setSku(String sku) {
            this.sku = sku;
            return this;
        }

        public Builder setObfuscatedAccountId(String obfuscatedAccountId) {
            this.obfuscatedAccountId = obfuscatedAccountId;
            return this;
        }

        /**
         * build() here accepts a missing sku, whereas Play Billing's builder throws when no
         * product is given.
         */
        public BillingFlowParams build() {
            return new BillingFlowParams(sku, obfuscatedAccountId);
        }
    }
}
