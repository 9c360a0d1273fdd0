package com.selnotro.atwork.infrastructure.model.biometricAuthentication;

/**
 * The contents that biometric authentication can protect, each one bit of the stored protect mask.
 */
public enum BiometricAuthenticationProtectItemType {

    DROPBOX(1),

    CIRCLE(1 << 1),

    WALLET(1 << 2),

    FAVORITE(1 << 3);

    public static final int all = DROPBOX.intValue() | CIRCLE.intValue() | WALLET.intValue() | FAVORITE.intValue();

    private final int mValue;

    BiometricAuthenticationProtectItemType(int value) {
        mValue = value;
    }

    public int intValue() {
        return mValue;
    }

    public String transferToActivityTag() {
        return name();
    }
}
