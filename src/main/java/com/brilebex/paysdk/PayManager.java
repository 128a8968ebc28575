/*
 * Keeps per-order state in three maps keyed by order id, all behind the single instance's lock.
 * register sets the task and order, and setTaskInfo sets the option chosen for the order.
 */
package com.brilebex.paysdk;

import com.brilebex.paysdk.pay.model.PayOrder;
import com.brilebex.paysdk.pay.model.PaymentOption;
import com.brilebex.paysdk.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * The orders being paid: each order id's PayTask, its order, the request code it was started
 * with and the pay option chosen for it.
 */
public class PayManager {
    public static final Logger.LogTag LOG_TAG = new Logger.LogTag("PayManager");
    private static final PayManager INSTANCE = new PayManager();

    public final Map<String, PayTask> taskMap = new HashMap<>();
    private final Map<String, PayOrder> orders = new HashMap<>();
    private final Map<String, PaymentOption> options = new HashMap<>();

    public static PayManager getInstance() {
        return INSTANCE;
    }

    /**
     * A second register for the same id replaces its task and order.
     */
    public synchronized void register(String orderId, PayTask task, PayOrder order, int requestCode) {
        Logger.info(LOG_TAG, "register " + orderId + ", requestCode " + requestCode);
        taskMap.put(orderId, task);
        orders.put(orderId, order);
    }

    public static PayTask getTask(String orderId) {
        // Locks on the instance itself, the same monitor the synchronized methods use, so this
        // static lookup is serialized with them.
        synchronized (INSTANCE) {
            return INSTANCE.taskMap.get(orderId);
        }
    }

    public synchronized PayOrder getPayOrder(String orderId) {
        return orders.get(orderId);
    }

    public synchronized String getAmount(String orderId) {
        PayOrder order = orders.get(orderId);
        // Joins the amount and unit with a space, so 99 and INR give "99 INR"; returns null when
        // the id was never registered.
        return order == null ? null : order.getPayAmount() + " " + order.getUnit();
    }

    public synchronized void setTaskInfo(String orderId, PaymentOption option) {
        options.put(orderId, option);
    }

    public synchronized PaymentOption getTaskInfo(String orderId) {
        PaymentOption option = options.get(orderId);
        // Never returns null: an order with no option chosen yet gets PaymentOption.NULL.
        return option == null ? PaymentOption.NULL : option;
    }

    public boolean isDebug() {
        return Logger.isDebug();
    }
}
