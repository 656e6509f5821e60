// Stand-in for the Google Pay entry point: hands out the billing stand-in PaymentsClient.
package com.google.android.gms.wallet;

import android.app.Activity;

public final class Wallet {

    public static PaymentsClient getPaymentsClient(Activity activity, WalletOptions options) {
        // The activity is ignored here, whereas Google Pay binds the client to it.
        return new PaymentsClient(options.mEnvironment);
    }

    public static final class WalletOptions {
        final int mEnvironment;

        WalletOptions(int environment) {
            mEnvironment = environment;
        }

        public static final class Builder {
            private int mEnvironment;

            public Builder setEnvironment(int environment) {
                mEnvironment = environment;
                return this;
            }

            public WalletOptions build() {
                return new WalletOptions(mEnvironment);
            }
        }
    }
}
