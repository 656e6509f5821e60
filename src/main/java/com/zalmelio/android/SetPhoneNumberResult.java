package com.zalmelio.android;

public class SetPhoneNumberResult {
    private final boolean needConfirmation;
    private final Integer confirmationCodeTTL;

    SetPhoneNumberResult(final boolean needConfirmation, final Integer confirmationCodeTTL) {
        this.needConfirmation = needConfirmation;

        // Null is normalized to 0, so equals and hashCode never see null. A missing TTL and an
        // explicit 0 compare equal.
        if (confirmationCodeTTL == null) {
            this.confirmationCodeTTL = 0;
        } else {
            this.confirmationCodeTTL = confirmationCodeTTL;
        }
    }

    public boolean isNeedConfirmation() {
        return needConfirmation;
    }

    public Integer getConfirmationCodeTTL() {
        return confirmationCodeTTL;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final SetPhoneNumberResult that = (SetPhoneNumberResult) o;

        if (needConfirmation != that.needConfirmation) return false;
        return confirmationCodeTTL.equals(that.confirmationCodeTTL);

    }

    @Override
    public int hashCode() {
        int result = (needConfirmation ? 1 : 0);
        // Unboxes the TTL, which the constructor guarantees is non-null.
        result = 31 * result + confirmationCodeTTL;
        return result;
    }
}
