// Stand-in for the Google Pay card part of a payment request.
package com.google.android.gms.wallet;

import java.util.Collection;

public class CardRequirements {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * This stub ignores the networks, unlike Play services.
         */
        public Builder addAllowedCardNetworks(Collection<Integer> cardNetworks) {
            return this;
        }

        public CardRequirements build() {
            return new CardRequirements();
        }
    }
}
