/*
 * Checks a phone number: the whole string must match, with "+" allowed only as the first
 * character, and then only the digits are counted. "+1 (234) 567-8901" has 11 digits and passes;
 * "12345" fails.
 */
package com.zalmelio.android;

final class CommonUtil {
    private CommonUtil() {
    }

    /**
     * Digits with optional "+", "-", "(", ")" and spaces, as typed; 10 to 15 digits in all.
     */
    static boolean isValidPhoneNumber(String phoneNumber) {
        if (phoneNumber == null || !phoneNumber.matches("\\+?[0-9\\-() ]+")) {
            return false;
        }
        int digits = phoneNumber.replaceAll("[^0-9]", "").length();
        return digits >= 10 && digits <= 15;
    }
}
