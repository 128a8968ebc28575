/*
 * Static maps shared by the cashier screens and filled as gateway answers arrive: bank lists by
 * gateway code and pay options by order id. The maps are plain HashMaps, so callers lock around
 * each access.
 */
package com.brilebex.paysdk.pay.util;

import com.brilebex.paysdk.pay.model.NetBanking;
import com.brilebex.paysdk.pay.model.PayOptionData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists fetched for the cashier that is open, by gateway code (banks) or order id (options).
 */
public final class PayCache {
    public static final Map<String, List<NetBanking>> topBankMap = new HashMap<>();
    public static final Map<String, PayOptionData> payOptionMap = new HashMap<>();
    public static final Map<String, List<NetBanking>> netBankingMap = new HashMap<>();
    public static final Map<String, String> channelMap = new HashMap<>();

    public static List<NetBanking> getTopBanks(String code) {
        synchronized (topBankMap) {
            List<NetBanking> banks = code == null ? null : topBankMap.get(code);
            // Locks topBankMap like its writer does and returns a copy, so the caller may change
            // it freely; a null code or a missing entry gives null.
            return banks == null ? null : new ArrayList<>(banks);
        }
    }
}
