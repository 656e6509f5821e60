// Stand-in for the wallet SDK's card chosen on the payment sheet.
package com.samsung.android.sdk.samsungpay.v2.payment;

public class CardInfo {
}
