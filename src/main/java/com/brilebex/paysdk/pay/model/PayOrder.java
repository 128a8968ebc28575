/*
 * Holds one payment order's request fields as public strings. Gson maps them to snake_case JSON
 * keys through @SerializedName, and Android can pass the order between components because it is
 * Parcelable. Both constructors call PayHelper.checkInit first, so an order is only built, or
 * rebuilt from a Parcel, after that call returns. writeToParcel and the Parcel constructor must
 * handle the same fields in the same order, and the two HashMaps travel as serialized objects.
 * Extra per-order data and per-option pay types live in mExtMap and mExtPayType, which are reached
 * through the put and get helpers.
 */
package com.brilebex.paysdk.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.brilebex.paysdk.pay.logic.PayHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

public class PayOrder implements Parcelable {
    /**
     * Runs PayHelper.checkInit before any field can be used. Gson uses this no-argument
     * constructor when it builds an order from JSON, so that path also goes through the check.
     */
    public PayOrder() {
        PayHelper.checkInit();
    }

    @SerializedName("m_order_id")
    public String mOrderId;
    @SerializedName("mid")
    public String mid;
    @SerializedName("uid")
    public String uid;
    @SerializedName("pay_amount")
    public String payAmount;
    @SerializedName("unit")
    public String unit;
    @SerializedName("phone_number")
    public String phoneNumber;
    @SerializedName("callback_url")
    public String callbackUrl;
    @SerializedName("return_url")
    public String returnUrl;
    @SerializedName("pay_type")
    public String payType;
    @Deprecated
    @SerializedName("client_type")
    public String clientType;
    @SerializedName("order_name")
    public String orderName;
    @SerializedName("checksum")
    public String checksum;
    public boolean isRealPhone;
    @SerializedName("country")
    public String country = "in";
    @SerializedName("product_id")
    public String productId;
    @SerializedName("channel_id")
    public String channelId;
    @SerializedName("sdk_type")
    public String sdkType;
    /**
     * Free-form extras keyed by string. Every value must be Serializable, because writeToParcel
     * writes the whole map with writeSerializable.
     */
    public HashMap<String, Object> mExtMap = new HashMap<>();
    /**
     * Maps a payment option plus code to a pay type string. Lookups rely on
     * PaymentOptionInfo.equals and hashCode, so a new instance with the same option and code finds
     * the same entry.
     */
    public HashMap<PaymentOptionInfo, String> mExtPayType = new HashMap<>();
    @SerializedName("user_name")
    public String userName;
    @SerializedName("email")
    public String email;

    /**
     * Each value is a provider name followed by _WAP or _WEB, and those suffixes match the
     * SDK_TYPE values.
     */
    public static final class PAY_TYPE {
        /** payu wap pay */
        public static final String PAYU_WAP = "payu_WAP";
        public static final String PAYTM_WAP = "paytm_WAP";
        public static final String HUAWEI_PAY_WAP = "huaweipay_WAP";
        public static final String PAYSSION_WAP = "payssion_WAP";
        public static final String WEBPAY_WEB = "webpay_WEB";
        public static final String PAYERMAX_WAP = "payermax_WAP";
        public static final String CASHFREE_WAP = "cashfree_WAP";
        public static final String AGGREPAY_WAP = "aggrepay_WAP";
        public static final String GOOGLEPLAY_WAP = "google_play_WAP";
         /** cashfree token pay */
        public static final String CASHFREE_WEB = "cashfree_WEB";


    }

    public static final class SDK_TYPE {
        public static final String TYPE_WAP = "WAP";
        public static final String TYPE_WEB = "WEB";
    }

    public static final class PAY_COUNTRY {
        public static final String IN = "in";
        public static final String ID = "id";
        public static final String ALL = "all";
    }

    public static final class PAY_UNIT {
        public static final String INR = "INR";
        public static final String IDR = "IDR";
        public static final String USD = "USD";
    }

    /**
     * Both annotations have no elements and SOURCE retention, so they are dropped at compile time.
     * Nothing in the shown code checks a value against them; they only mark which constants a
     * parameter expects.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SdkType {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface PayType {
    }

    public String getmOrderId() {
        return mOrderId;
    }

    public void setmOrderId(String mOrderId) {
        this.mOrderId = mOrderId;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public String getOrderName() {
        return orderName;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

    public String getSdkType() {
        return sdkType;
    }

    public void setSdkType(@SdkType String sdkType) {
        this.sdkType = sdkType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isRealPhone() {
        return isRealPhone;
    }

    public void setRealPhone(boolean realPhone) {
        isRealPhone = realPhone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Asks PayHelper to compute a pay type from this order, the chosen option and the sub-option,
     * instead of returning the stored payType. Use getSelectPayType for the value given to
     * setPayType.
     */
    public String getPayType(PaymentOption paymentOption, String subpaymentOption) {
        return PayHelper.getPayType(this, paymentOption, subpaymentOption);
    }

    /**
     * Returns the payType field as stored, which is null if it was never set or was parceled as
     * null.
     */
    public String getSelectPayType() {
        return payType;
    }

    public void setPayType(@PayType String payType) {
        this.payType = payType;
    }

    public String getClientType() {
        return clientType;
    }

    @Deprecated
    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    /**
     * Builds a one-line list of "name :value" pairs for the scalar fields, joined by ", ", and
     * leaves out both extension maps. Null fields print as "null". For example, mid "m1" and
     * mOrderId "o1" start the result with "mid :m1, mOrderId :o1, ".
     */
    public String printString() {
        StringBuilder builder = new StringBuilder();
        builder.append("mid :");
        builder.append(mid);
        builder.append(", ");
        builder.append("mOrderId :");
        builder.append(mOrderId);
        builder.append(", ");
        builder.append("uid :");
        builder.append(uid);
        builder.append(", ");
        builder.append("payAmount :");
        builder.append(payAmount);
        builder.append(", ");
        builder.append("unit :");
        builder.append(unit);
        builder.append(", ");
        builder.append("phoneNumber :");
        builder.append(phoneNumber);
        builder.append(", ");
        builder.append("callbackUrl :");
        builder.append(callbackUrl);
        builder.append(", ");
        builder.append("returnUrl :");
        builder.append(returnUrl);
        builder.append(", ");
        builder.append("payType :");
        builder.append(payType);
        builder.append(", ");
        builder.append("country :");
        builder.append(country);
        builder.append(", ");
        builder.append("productId :");
        builder.append(productId);
        builder.append(", ");
        builder.append("channelId :");
        builder.append(channelId);
        builder.append(", ");
        builder.append("orderName :");
        builder.append(orderName);
        builder.append(", ");
        builder.append("sdkType :");
        builder.append(sdkType);
        builder.append(", ");
        builder.append("clientType :");
        builder.append(clientType);
        builder.append(", ");
        builder.append("checksum :");
        builder.append(checksum);
        builder.append(", ");
        builder.append("isRealPhone :");
        builder.append(isRealPhone);
        builder.append(", ");
        builder.append("userName :");
        builder.append(userName);
        builder.append(", ");
        builder.append("email :");
        builder.append(email);
        return builder.toString();
    }

    public Object getExtInfo(String extKey) {
        // The map fields are public, and the Parcel constructor assigns whatever readSerializable
        // returns, so either map can be null. In that case the getters return null and the put
        // methods drop the value without any error.
        if (mExtMap != null) {
            return mExtMap.get(extKey);
        }
        return null;
    }

    public void putExtInfo(String extKey, Object extValue) {
        if (mExtMap != null) {
            mExtMap.put(extKey, extValue);
        }
    }

    public void putExtPayType(PaymentOptionInfo paymentOption, String payType) {
        if (mExtPayType != null) {
            mExtPayType.put(paymentOption, payType);
        }
    }

    public String getExtPayType(PaymentOptionInfo paymentOption) {
        if (mExtPayType != null) {
            return mExtPayType.get(paymentOption);
        }
        return null;
    }

    /**
     * Zero declares that the parceled data holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mid);
        dest.writeString(mOrderId);
        dest.writeString(uid);
        dest.writeString(payAmount);
        dest.writeString(unit);
        dest.writeString(phoneNumber);
        dest.writeString(callbackUrl);
        dest.writeString(returnUrl);
        dest.writeString(payType);
        dest.writeString(sdkType);
        dest.writeString(clientType);
        dest.writeString(channelId);
        dest.writeString(orderName);
        dest.writeString(checksum);
        // The flag is stored as 1 or 0, and the Parcel constructor reads it back as true only for
        // 1.
        dest.writeInt(isRealPhone ? 1 : 0);
        dest.writeString(country);
        dest.writeString(productId);
        dest.writeString(userName);
        dest.writeString(email);
        dest.writeSerializable(mExtMap);
        dest.writeSerializable(mExtPayType);
    }

    /**
     * Restores every field in writeToParcel order, after the same PayHelper.checkInit call as the
     * no-argument constructor.
     */
    public PayOrder(Parcel in) {
        PayHelper.checkInit();
        mid = in.readString();
        mOrderId = in.readString();
        uid = in.readString();
        payAmount = in.readString();
        unit = in.readString();
        phoneNumber = in.readString();
        callbackUrl = in.readString();
        returnUrl = in.readString();
        payType = in.readString();
        sdkType = in.readString();
        clientType = in.readString();
        channelId = in.readString();
        orderName = in.readString();
        checksum = in.readString();
        isRealPhone = in.readInt() == 1;
        country = in.readString();
        productId = in.readString();
        userName = in.readString();
        email = in.readString();
        // These casts are unchecked. A Parcel holding some other serialized type fails here with a
        // ClassCastException, and a map written as null comes back as null.
        mExtMap = (HashMap<String, Object>) in.readSerializable();
        mExtPayType = (HashMap<PaymentOptionInfo, String>) in.readSerializable();
    }

    /**
     * Android uses CREATOR to rebuild orders through the Parcel constructor and to allocate arrays
     * of them.
     */
    public static final Creator<PayOrder> CREATOR = new Creator<PayOrder>() {
        @Override
        public PayOrder createFromParcel(Parcel in) {
            return new PayOrder(in);
        }

        @Override
        public PayOrder[] newArray(int size) {
            return new PayOrder[size];
        }
    };

}
