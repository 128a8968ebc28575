/*
 * Screen for adding or editing a saved card. Static starters launch it for a result with the order
 * id, an action (2 new, 1 edit) and, for edits, the card. onCreate binds the fields and has the
 * presenter parse the intent before start. Each text change sends all five inputs to the presenter
 * and resets the focused field's title; losing focus shows a validity check. Save and delete taps
 * are filtered against fast double taps and passed to the presenter; back sets the base result,
 * then cancels in the presenter.
 */
package com.brilebex.paysdk.pay.mvp.card;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brilebex.paysdk.R;
import com.brilebex.paysdk.base.BasePresenter;
import com.brilebex.paysdk.network.CardInputValidator;
import com.brilebex.paysdk.pay.model.Card;
import com.brilebex.paysdk.pay.mvp.base.AbstractBasePayActivity;
import com.brilebex.paysdk.pay.widget.CardExpiryEditView;
import com.brilebex.paysdk.pay.widget.CardNumberEditView;
import com.brilebex.paysdk.util.ClickUtils;

/**
 * 添加或修改 card.
 */
public class CardActivity extends AbstractBasePayActivity implements View.OnClickListener, CardView<CardPresenter> {

    /**
     * Either assigned through setPresenter before onCreate or created there; later uses all check
     * it for null.
     */
    public CardPresenter presenter;
    public CardNumberEditView cardNumberView;
    public EditText cardNameInput;
    public CardExpiryEditView expiryView;
    public EditText cvvInput;
    public Button saveButton;
    public Button deleteButton;

    public TextView cardNumberTitle;
    public TextView expiryTitle;
    public TextView cvvTitle;



    /**
     * 跳转新增 card.
     *
     */
    public static void startNewCard(Activity activity, String orderId, int reqCode) {
        // An empty order id launches nothing, so the caller gets no result for reqCode.
        if (TextUtils.isEmpty(orderId)) {
            return;
        }

        Intent intent = new Intent(activity, CardActivity.class);
        intent.putExtra("orderId", orderId);
        // Action 2 marks a new card; startEditCard uses 1 and also passes the card.
        intent.putExtra("action", 2);
        activity.startActivityForResult(intent, reqCode);
    }

    /**
     * 跳转编辑 card.
     *
     */
    public static void startEditCard(Activity activity,String orderId, Card card, int reqCode) {
        if (TextUtils.isEmpty(orderId)) {
            return;
        }

        Intent intent = new Intent(activity, CardActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("action", 1);

        // 传递数据
        intent.putExtra("card", card);
        activity.startActivityForResult(intent, reqCode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.pay_act_card;
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        // super.onCreate has already set pay_act_card as the content, so the lookups below find
        // its views.
        super.onCreate(savedInstanceState);

        // init views
        cardNumberView = (CardNumberEditView) findViewById(R.id.pay_et_card_number);
        cardNameInput = (EditText) findViewById(R.id.pay_et_card_name);
        expiryView = (CardExpiryEditView) findViewById(R.id.pay_et_card_expiry);
        cvvInput = (EditText) findViewById(R.id.pay_et_card_cvv);
        saveButton = (Button) findViewById(R.id.pay_btn_card_save);
        deleteButton = (Button) findViewById(R.id.pay_btn_card_delete);

        // init views
        cardNumberTitle = (TextView) findViewById(R.id.pay_tv_card_number_title);
        expiryTitle = (TextView) findViewById(R.id.pay_tv_card_expiry_title);
        cvvTitle = (TextView) findViewById(R.id.pay_tv_card_cvv_title);

        // 设置监听
        saveButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        // One watcher serves all four inputs, and any edit re-reads every field.
        cardNumberView.addTextChangedListener(textWatcher);
        cardNameInput.addTextChangedListener(textWatcher);
        expiryView.addTextChangedListener(textWatcher);
        cvvInput.addTextChangedListener(textWatcher);

        // 绑定 edittext 监听
        cardNumberView.setOnFocusChangeListener(focusListener);
        expiryView.setOnFocusChangeListener(focusListener);
        cvvInput.setOnFocusChangeListener(focusListener);

        // Keeps a presenter set earlier; otherwise it builds one, passing this activity for both
        // constructor arguments.
        if (presenter == null) {
            presenter = new CardPresenterImpl(this, this);
        }
        // parseIntent runs before start, so the order id, action and card are read from the intent
        // before the page is set up.
        presenter.parseIntent(getIntent());
        // 初始化页面
        if (presenter != null) {
            presenter.start();
        }
    }

    @Override
    public void onDestroy () {
        super.onDestroy();

        if (presenter != null) {
            // Lets the presenter clean up once the activity is destroyed.
            presenter.onDestroy();
        }
    }

    @Override
    public void onClick (View v) {

        int id = v.getId();

        if (id == R.id.pay_btn_card_save) {
            //点击保存
            if (!ClickUtils.isFastDoubleClick()) {
                // 数据输入
                String cardName = cardNameInput.getText().toString().trim();
                // Number and expiry come from the custom views' getters; name and cvv are trimmed
                // text.
                String cardNumber = cardNumberView.getTextTrim();
                String expiryYear = expiryView.getYear();
                String expiryMonth = expiryView.getMonth();
                String cardCvv = cvvInput.getText().toString().trim();
                // presenter 处理业务
                if (presenter != null) {
                    presenter.saveCard(cardName, cardNumber, expiryYear, expiryMonth,
                            cardCvv);
                }
            }
        } else if (id == R.id.pay_btn_card_delete) {
            // 点击删除
            if (!ClickUtils.isFastDoubleClick()) {
                // presenter 处理业务
                if (presenter != null) {
                    presenter.deleteCard();
                }
            }
        }
    }

    public void setPresenter(BasePresenter presenter) {
        // The cast throws ClassCastException if the argument is not a CardPresenter.
        this.presenter = (CardPresenter) presenter;
    }


    /**
     * 输入有效性监听.
     */
    public final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged (CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged (CharSequence s, int start, int before, int count) {
            // 数据输入
            String cardName = cardNameInput.getText().toString().trim();
            String cardNumber = cardNumberView.getTextTrim();
            String expiryYear = expiryView.getYear();
            String expiryMonth = expiryView.getMonth();
            String cardCvv = cvvInput.getText().toString().trim();
            // presenter 处理业务
            if (presenter != null) {
                // The presenter receives the full current input on every keystroke, not just the
                // field that changed.
                presenter.onInputChanged(cardName, cardNumber, expiryYear, expiryMonth,
                        cardCvv);
            }

            // 输入完成后，判断有效性
            View view = getCurrentFocus();
            if (view != null) {
                int id = view.getId();
                if (id == R.id.pay_et_card_number) {
                    CardInputValidator.resetTitle(cardNumberView, cardNumberTitle, R.string.pay_card_number_title);
                } else if (id == R.id.pay_et_card_expiry) {
                    CardInputValidator.resetTitle(expiryView, expiryTitle,  R.string.pay_card_valid_thru_title);
                } else if (id == R.id.pay_et_card_cvv) {
                    CardInputValidator.resetTitle(cvvInput, cvvTitle,  R.string.pay_card_cvv_title);
                }
            }

        }

        @Override
        public void afterTextChanged (Editable s) {
        }
    };

    /**
     * 失去焦点监听.
     */
    public View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange (View view, boolean hasFocus) {
            if (!hasFocus) {
                int id = view.getId();
                if (id == R.id.pay_et_card_number) {
                    String cardNumber = cardNumberView.getTextTrim();
                    // isValidCardNumber decides whether the error string or the normal title
                    // string goes to showValidation.
                    CardInputValidator.showValidation(cardNumberView, cardNumber, cardNumberTitle,
                            R.string.pay_card_number_title,  R.string.pay_card_number_title_error,
                            CardInputValidator.isValidCardNumber(cardNumber));
                } else if (id == R.id.pay_et_card_expiry) {
                    String month = expiryView.getMonth();
                    String year = expiryView.getYear();
                    // Validity is judged on month and year separately, while the text passed for
                    // display is the view's interval text.
                    CardInputValidator.showValidation(expiryView, expiryView.getTextInterval(), expiryTitle,
                            R.string.pay_card_valid_thru_title,  R.string.pay_card_invalid_thru_title,
                            CardInputValidator.isValidExpiry(month, year));
                } else if (id == R.id.pay_et_card_cvv) {
                    String cvv = cvvInput.getText().toString().trim();
                    CardInputValidator.showValidation(cvvInput, cvv, cvvTitle,
                            R.string.pay_card_cvv_title,  R.string.pay_card_invalid_cvv_title,
                            CardInputValidator.isValidCvv(cvv));
                }
            }
        }
    };

    @Override
    public String getOrderId() {
        // The base onBackPressed uses this for a pending result; it returns null while no
        // presenter exists.
        return presenter != null ? presenter.getOrderId() : null;
    }

    @Override
    public void onBackPressed() {
        // super runs first, setting the result and finishing the activity; presenter.cancel runs
        // afterwards.
        super.onBackPressed();
        if (presenter != null) {
            presenter.cancel();
        }
    }
}
