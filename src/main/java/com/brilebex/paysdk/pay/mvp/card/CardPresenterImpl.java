/*
 * Drives the card form for one order. parseIntent decides between a new card and a saved card
 * passed in the intent, start sets up the form, onInputChanged turns the save button on and off,
 * and saveCard validates and then pays. A new card is first saved at the gateway, and the first
 * card in its answer is paid with; a saved card is paid with directly. The activity finishes with
 * 20002 once payment starts, or with 20001 after a delete, and every failure path hides loading
 * and shows a message.
 */
package com.brilebex.paysdk.pay.mvp.card;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.brilebex.paysdk.PayManager;
import com.brilebex.paysdk.R;
import com.brilebex.paysdk.network.CardInputValidator;
import com.brilebex.paysdk.pay.impl.pay.channel.ChannelCallback;
import com.brilebex.paysdk.pay.impl.pay.channel.OptionPayChannel;
import com.brilebex.paysdk.pay.model.Card;
import com.brilebex.paysdk.pay.model.PayOrder;
import com.brilebex.paysdk.pay.model.PaymentOption;
import com.brilebex.paysdk.pay.network.PayApi;
import com.brilebex.paysdk.pay.network.response.CardListResponse;
import com.brilebex.paysdk.pay.network.response.DeleteCardResponse;
import com.brilebex.paysdk.pay.util.PayReporter;

/**
 * The card form: a new card is checked (number, expiry, CVV, name), saved at the gateway and
 * paid with; a saved card is paid with after its CVV is checked, or deleted. Answers 20001 (list
 * changed) or 20002 (payment started, close the list too).
 */
public class CardPresenterImpl implements CardPresenter {
    private final Activity activity;
    private final CardActivity view;
    private String orderId;
    /**
     * Set only when the intent's action is 1. Null means the form is for a new card, and most
     * branches below test this.
     */
    private Card card;

    public CardPresenterImpl(Activity activity, CardView<CardPresenter> view) {
        this.activity = activity;
        // The view must be a CardActivity, since its fields are reached directly; any other
        // CardView fails this cast.
        this.view = (CardActivity) view;
    }

    @Override
    public void parseIntent(Intent intent) {
        orderId = intent.getStringExtra("orderId");
        // A missing action extra defaults to 2, so without action 1 the form stays in new-card
        // mode.
        if (intent.getIntExtra("action", 2) == 1) card = (Card) intent.getSerializableExtra("card");
    }

    @Override
    public void start() {
        view.deleteButton.setVisibility(card == null ? View.GONE : View.VISIBLE);
        // Save starts disabled, and only onInputChanged turns it on.
        view.saveButton.setEnabled(false);
        if (card != null) {
            // A saved card shows its name in the number field and shows its expiry, both locked.
            // The name input is hidden because a name is needed only for a new card.
            view.cardNumberView.setText(card.getName());
            view.cardNumberView.setEnabled(false);
            view.expiryView.setText(card.expiry);
            view.expiryView.setEnabled(false);
            view.cardNameInput.setVisibility(View.GONE);
        }
    }

    @Override
    public void onInputChanged(String name, String number, String year, String month, String cvv) {
        // CVV is always required. A new card also needs a name, a number and the expiry field's
        // text, which is read from the view and not from the year and month arguments. For
        // example, a saved card with CVV "123" enables save whatever the other fields hold.
        boolean filled = !TextUtils.isEmpty(cvv) && (card != null
                || (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(number) && !TextUtils.isEmpty(view.expiryView.getTextInterval())));
        view.saveButton.setEnabled(filled);
    }

    @Override
    public void saveCard(String name, String number, String year, String month, String cvv) {
        // For a saved card, number and expiry count as valid without checking, so only the CVV
        // mark is updated below.
        boolean numberOk = card != null || CardInputValidator.isValidCardNumber(number);
        boolean expiryOk = card != null || CardInputValidator.isValidExpiry(month, year);
        boolean cvvOk = CardInputValidator.isValidCvv(cvv);
        if (card == null) {
            CardInputValidator.showValidation(view.cardNumberView, number, view.cardNumberTitle,
                    R.string.pay_card_number_title, R.string.pay_card_number_title_error, numberOk);
            CardInputValidator.showValidation(view.expiryView, view.expiryView.getTextInterval(), view.expiryTitle,
                    R.string.pay_card_valid_thru_title, R.string.pay_card_invalid_thru_title, expiryOk);
        }
        CardInputValidator.showValidation(view.cvvInput, cvv, view.cvvTitle,
                R.string.pay_card_cvv_title, R.string.pay_card_invalid_cvv_title, cvvOk);
        // An empty name on a new card gets no field mark, only this toast.
        if (!numberOk || !expiryOk || !cvvOk || (card == null && TextUtils.isEmpty(name))) {
            Toast.makeText(activity, R.string.pay_card_invalid_tip, Toast.LENGTH_SHORT).show();
            return;
        }
        if (card != null) {
            pay(card);
            return;
        }
        view.showLoading();
        PayOrder order = PayManager.getInstance().getPayOrder(orderId);
        // Saves the new card under the order's uid, sent empty when no order is found, then pays
        // with the first card in the answer. An empty list or a failed status goes to onError,
        // which hides loading and shows the gateway's message.
        PayApi.get("pay/cards/save", CardListResponse.class, new PayApi.Callback<CardListResponse>() {
            @Override
            public void onSuccess(CardListResponse response) {
                if (response.isSuc() && response.getCardList() != null && !response.getCardList().isEmpty()) {
                    pay(response.getCardList().get(0));
                } else {
                    onError(response.getStatus(), response.getMsg());
                }
            }

            @Override
            public void onError(int code, String msg) {
                view.hideLoading();
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        }, "uid", order == null ? null : order.getUid(), "name", name, "number", number, "month", month, "year", year);
    }

    private void pay(Card saved) {
        view.showLoading();
        new OptionPayChannel(saved.getName(), saved.cardId, PaymentOption.CARD, PayReporter.Source.Type.LIST, null)
                .pay(orderId, new ChannelCallback() {
                    @Override
                    public void onStart() {
                        view.hideLoading();
                        // Payment has started, so the form closes with 20002, which tells the
                        // caller to close the saved-cards list too.
                        activity.setResult(20002);
                        activity.finish();
                    }

                    @Override
                    public void onFail(String msg) {
                        view.hideLoading();
                        // On failure the form stays open so the user can try again.
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                    }
                }, activity);
    }

    @Override
    public void deleteCard() {
        // There is nothing to delete in new-card mode.
        if (card == null) return;
        PayApi.get("pay/cards/delete", DeleteCardResponse.class, new PayApi.Callback<DeleteCardResponse>() {
            @Override
            public void onSuccess(DeleteCardResponse response) {
                if (response.isSuc()) {
                    // 20001 tells the caller that the card list changed. A failed delete only
                    // shows a toast, and the form stays open.
                    activity.setResult(20001);
                    activity.finish();
                } else {
                    onError(response.getStatus(), response.getMsg());
                }
            }

            @Override
            public void onError(int code, String msg) {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        }, "card_id", card.cardId);
    }

    @Override
    public String getOrderId() {
        return orderId;
    }

    @Override
    public void cancel() {
        // Only hides the loading indicator.
        view.hideLoading();
    }

    @Override
    public void onDestroy() {
    }
}
