// Stand-in for the Google Play Billing Library, which no registry serves here: it connects, finds
// no products and no purchases, and every purchase flow ends cancelled by the user.
package com.android.billingclient.api;

import java.util.List;

/** Which products to look up; the stand-in finds none, so it keeps nothing. */
public class QueryProductDetailsParams {

    private QueryProductDetailsParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public Builder setProductList(List<Product> productList) {
            return this;
        }

        public QueryProductDetailsParams build() {
            return new QueryProductDetailsParams();
        }
    }

    public static class Product {

        private Product() {
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            public Builder setProductId(String productId) {
                return this;
            }

            public Builder setProductType(String productType) {
                return this;
            }

            public Product build() {
                return new Product();
            }
        }
    }
}
