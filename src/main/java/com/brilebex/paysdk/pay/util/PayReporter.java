/*
 * Turns the pay screens' moments into named EventTracker events: opening, closing, errors, card
 * choice, page show and back, and KYC cancel and submit. Each event carries its parameters as
 * key-value pairs. Methods given a PayOrder read its id through idOf, so a null order logs a null
 * "order" value instead of throwing. Methods given an orderId pass it on as is. The enums fix the
 * values a card-select or page event can carry, and ReportHelper builds an extras map from a web
 * handler's url.
 */
package com.brilebex.paysdk.pay.util;

import android.content.Context;

import com.brilebex.paysdk.pay.impl.pay.web.PayWebHandler;
import com.brilebex.paysdk.pay.model.PayOrder;

import java.util.HashMap;
import java.util.Map;

import app.event.EventTracker;
import kotlin.Pair;

/**
 * The pay screens' events, logged through the app's event tracker.
 */
public final class PayReporter {

    public enum CardSelectType { ADD_CARD, SAVED_CARD }

    public enum Page { NET_BANKING, WALLETS, UPI }

    public static final class Source {
        public enum Type { LIST }
    }

    public static final class ReportHelper {
        /**
         * Returns a new mutable map on every call. It is empty for a null handler or a handler
         * whose url is null, and otherwise holds the url under "url".
         */
        public static Map<String, String> extrasOf(PayWebHandler handler) {
            Map<String, String> extras = new HashMap<>();
            if (handler != null && handler.url != null) extras.put("url", handler.url);
            return extras;
        }
    }

    private static String idOf(PayOrder order) {
        // Null-safe, so every order-taking report accepts a null order.
        return order == null ? null : order.getmOrderId();
    }

    public static void reportOpen(Context context, PayOrder order) {
        EventTracker.logEvent("pay_open", new Pair<>("order", idOf(order)));
    }

    public static void reportClose(Context context, PayOrder order) {
        EventTracker.logEvent("pay_close", new Pair<>("order", idOf(order)));
    }

    public static void reportError(Context context, PayOrder order, String code, String msg, Map<String, String> extras, PayWebHandler handler) {
        // The extras map is logged as one parameter under "extras", not spread into separate keys.
        EventTracker.logEvent("pay_error", new Pair<>("order", idOf(order)), new Pair<>("code", code), new Pair<>("msg", msg), new Pair<>("extras", extras));
    }

    public static void reportEvent(Context context, PayOrder order, String name, Map<String, String> extras, PayWebHandler handler) {
        // The event name comes from the caller, unlike the fixed names of the other reports.
        EventTracker.logEvent(name, new Pair<>("order", idOf(order)), new Pair<>("extras", extras));
    }

    public static void reportCardSelect(Context context, String orderId, CardSelectType type) {
        // type.name() logs the constant as written, e.g. "ADD_CARD" or "SAVED_CARD"; a null type
        // throws NullPointerException.
        EventTracker.logEvent("pay_card_select", new Pair<>("order", orderId), new Pair<>("type", type.name()));
    }

    public static void reportPageShow(Context context, String orderId, Page page) {
        // Page.UPI is logged as "UPI", and the other pages likewise by their constant names.
        EventTracker.logEvent("pay_page_show", new Pair<>("order", orderId), new Pair<>("page", page.name()));
    }

    public static void reportPageBack(Context context, String orderId, Page page) {
        EventTracker.logEvent("pay_page_back", new Pair<>("order", orderId), new Pair<>("page", page.name()));
    }

    public static void reportKycCancel(Context context, PayOrder order, String source) {
        // The source is logged under the key "from".
        EventTracker.logEvent("pay_kyc_cancel", new Pair<>("order", idOf(order)), new Pair<>("from", source));
    }

    public static void reportKycSubmit(Context context, PayOrder order, String name, String email, String source) {
        // Like reportKycCancel, the event carries the order id and the source under "from".
        EventTracker.logEvent("pay_kyc_submit", new Pair<>("order", idOf(order)), new Pair<>("from", source));
    }
}
