/*
 * Pairs a PaymentOption with a code string in an immutable value object whose equality and hash
 * depend on both fields. This lets it serve as a HashMap key and be serialized along with that
 * map.
 */
package com.brilebex.paysdk.pay.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * @Description PaymentOption & 支付信息
 */
public class PaymentOptionInfo implements Serializable {
    public final PaymentOption mOption;
    public final String mCode;

    public PaymentOptionInfo(PaymentOption option, String code) {
        this.mOption = option;
        this.mCode = code;
    }

    public PaymentOption getOption() {
        return mOption;
    }

    public String getCode() {
        return mCode;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof PaymentOptionInfo))
            return false;
        final PaymentOptionInfo o = (PaymentOptionInfo) obj;
        if (mOption != o.mOption) {
            return false;
        }
        return Objects.equals(mCode, o.mCode);
    }

    @Override
    public int hashCode() {
        // Combines the option and code hashes with the usual multiplier of 31 and treats null as
        // 0, which matches equals. For example, (UPI, "x") built twice gives two equal objects
        // with the same hash.
        int result = mOption != null ? mOption.hashCode() : 0;
        result = result * 31 + (mCode != null ? mCode.hashCode() : 0);
        return result;
    }
}
