/*
 * Shows how an order's payment ended. status and orderId must be set before the view is created.
 * showResult can be called again with the fragment's view to update both texts after they change.
 */
package com.brilebex.paysdk.pay.mvp.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brilebex.paysdk.R;

/**
 * The cashier's result page: how the order's payment ended.
 */
public class PayResultFragment extends Fragment {

    public enum PayStatus { SUCCESSFUL, FAILED_ERROR1, FAILED_ERROR2, PENDING }

    public String orderId;
    public PayStatus status;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pay_frag_result, container, false);
        showResult(view);
        return view;
    }

    public void showResult(View view) {
        // Without a view or a status, the texts stay as the layout has them.
        if (view == null || status == null) return;
        int text;
        switch (status) {
            case SUCCESSFUL:
                text = R.string.pay_result_successful;
                break;
            case FAILED_ERROR1:
                text = R.string.pay_result_failed;
                break;
            case FAILED_ERROR2:
                // FAILED_ERROR2 shows the processing text, while PENDING falls to the default
                // branch and shows the pending text.
                text = R.string.pay_result_processing;
                break;
            default:
                text = R.string.pay_result_pending;
                break;
        }
        ((TextView) view.findViewById(R.id.pay_tv_result)).setText(text);
        ((TextView) view.findViewById(R.id.pay_tv_result_order)).setText(getString(R.string.pay_result_order, orderId));
    }
}
