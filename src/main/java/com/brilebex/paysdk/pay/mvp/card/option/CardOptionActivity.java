/*
 * Shows the saved cards for one order and sends each pick to the card page. onCreate builds a
 * CardOptionPresenterImpl unless one was already given through setPresenter, passes it the launch
 * intent, then loads the cards and starts it; the order id is always read back from the presenter.
 * Picking a row opens CardActivity with request code 10001. That page's result either reloads the
 * list or closes this page.
 */
package com.brilebex.paysdk.pay.mvp.card.option;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.brilebex.paysdk.R;
import com.brilebex.paysdk.base.BasePresenter;
import com.brilebex.paysdk.pay.adapter.HeaderListAdapter;
import com.brilebex.paysdk.pay.model.Card;
import com.brilebex.paysdk.pay.model.HeaderListData;
import com.brilebex.paysdk.pay.mvp.base.PayOptionsSelectionActivity;
import com.brilebex.paysdk.pay.mvp.card.CardActivity;
import com.brilebex.paysdk.pay.util.PayReporter;

/**
 * Acts as both the card view and the row click listener; a presenter set before onCreate is kept
 * rather than replaced.
 */
public class CardOptionActivity extends PayOptionsSelectionActivity implements CardView<CardOptionPresenter>, HeaderListAdapter.OnItemClickListener {
    public CardOptionPresenter presenter;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10001 is the card page request; 20001 reloads the cards, 20002 closes this page
        if (requestCode == 10001) {
            if (resultCode == 20001) {
                if (presenter != null) {
                    presenter.loadCards();
                }
            } else if (resultCode == 20002) {
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BasePresenter basePresenter = presenter;
        if (basePresenter != null) {
            basePresenter.onDestroy();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (presenter != null) {
            presenter.onBackPressed();
        }
    }

    @Override
    public void onItemClick(View view, HeaderListData data, int position) {
        // The cast requires every clicked row to be a Card; the add-card row is also a Card, told
        // apart by isAddCard in selectCard.
        selectCard((Card) data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (presenter == null) {
            presenter = new CardOptionPresenterImpl(this, this);
        }
        // handleIntent gets the launch intent, which start fills with the "orderId" extra, before
        // any cards are loaded.
        presenter.handleIntent(getIntent());
        if (presenter != null) {
            presenter.loadCards();
        }
        if (presenter != null) {
            presenter.start();
        }
    }

    @Override
    public String getOrderId() {
        // With no presenter this returns null, and selectCard then does nothing.
        return presenter != null ? presenter.getOrderId() : null;
    }

    @Override
    public int getEmptyMessage() {
        return R.string.pay_card_not_found_tip;
    }

    public void setPresenter(BasePresenter presenter) {
        this.presenter = (CardOptionPresenter) presenter;
    }

    /**
     * Nothing is launched when orderId is null or empty or activity is null; requestCode is passed
     * on unchanged.
     */
    public static void start(Activity activity, String orderId, int requestCode) {
        if (!TextUtils.isEmpty(orderId) && activity != null) {
            Intent intent = new Intent(activity, CardOptionActivity.class);
            intent.putExtra("orderId", orderId);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Both branches use request code 10001, so onActivityResult handles new and edited cards the
     * same way; a null card or empty order id is ignored, and the report is sent only after the
     * page is launched.
     */
    public void selectCard(Card addCard) {
        final String orderId = getOrderId();
        if (addCard != null && !TextUtils.isEmpty(orderId)) {
            if (addCard.isAddCard()) {
                CardActivity.startNewCard(CardOptionActivity.this, orderId, 10001);
                PayReporter.reportCardSelect(CardOptionActivity.this, orderId, PayReporter.CardSelectType.ADD_CARD);
            } else {
                CardActivity.startEditCard(CardOptionActivity.this, orderId, addCard, 10001);
                PayReporter.reportCardSelect(CardOptionActivity.this, orderId, PayReporter.CardSelectType.SAVED_CARD);
            }
        }
    }
}
