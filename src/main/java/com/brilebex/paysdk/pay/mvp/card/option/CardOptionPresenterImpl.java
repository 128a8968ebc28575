/*
 * Loads the order's saved cards from the gateway and shows them in the screen's list behind an
 * "add card" row. handleIntent must run first, because both the amount and the request use the
 * order id it reads. onDestroy sets a flag that makes late network answers do nothing.
 */
package com.brilebex.paysdk.pay.mvp.card.option;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.brilebex.paysdk.PayManager;
import com.brilebex.paysdk.R;
import com.brilebex.paysdk.pay.adapter.HeaderListAdapter;
import com.brilebex.paysdk.pay.model.Card;
import com.brilebex.paysdk.pay.model.PayOrder;
import com.brilebex.paysdk.pay.network.PayApi;
import com.brilebex.paysdk.pay.network.response.CardListResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved-cards list: the user's cards at the gateway after an "add card" row.
 */
public class CardOptionPresenterImpl implements CardOptionPresenter {
    private final Activity activity;
    private final CardOptionActivity view;
    private String orderId;
    /**
     * Set by onDestroy. Both callbacks return at once when it is true, so an answer that arrives
     * after the screen is gone never touches its views.
     */
    private boolean destroyed;

    public CardOptionPresenterImpl(Activity activity, CardView<CardOptionPresenter> view) {
        this.activity = activity;
        this.view = (CardOptionActivity) view;
    }

    @Override
    public void handleIntent(Intent intent) {
        orderId = intent.getStringExtra("orderId");
        view.setAmount(PayManager.getInstance().getAmount(orderId));
    }

    @Override
    public void loadCards() {
        view.showLoading();
        // A missing order sends an empty uid.
        PayOrder order = PayManager.getInstance().getPayOrder(orderId);
        PayApi.get("pay/cards", CardListResponse.class, new PayApi.Callback<CardListResponse>() {
            @Override
            public void onSuccess(CardListResponse response) {
                if (destroyed) return;
                view.hideLoading();
                List<Card> cards = new ArrayList<>();
                // The add row always comes first and is marked by addCard; a null card list leaves
                // only this row. For example, two saved cards give three rows.
                Card add = new Card(activity.getString(R.string.pay_card_add));
                add.addCard = true;
                cards.add(add);
                if (response.getCardList() != null) cards.addAll(response.getCardList());
                view.recyclerView.setAdapter(new HeaderListAdapter(cards, view));
            }

            @Override
            public void onError(int code, String msg) {
                if (destroyed) return;
                view.hideLoading();
                // On failure no list is set; only the message is shown.
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        }, "uid", order == null ? null : order.getUid());
    }

    @Override
    public void start() {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public String getOrderId() {
        return orderId;
    }

    @Override
    public void onDestroy() {
        destroyed = true;
    }
}
