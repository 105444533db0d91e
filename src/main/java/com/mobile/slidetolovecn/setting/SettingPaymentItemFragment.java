/*
 * Item-shop tab shown by SettingPaymentActivity: it inflates a layout with a coin button and a
 * chat button, each of which starts its own purchase activity, and it keeps no other state.
 */
package com.mobile.slidetolovecn.setting;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.dialog.PaymentChatActivityDialog;
import com.mobile.slidetolovecn.dialog.PaymentCoinActivityDialog;

/**
 * Fragment, 아이템 구입 화면
 */
public class SettingPaymentItemFragment extends Fragment{

    private LinearLayout btnchat, btncoin;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment_view = inflater.inflate(R.layout.fragment_setting_payment_item, container, false);

        //layout들
        btnchat = (LinearLayout) fragment_view.findViewById(R.id.btn_chat);
        btncoin = (LinearLayout) fragment_view.findViewById(R.id.btn_coin);
        // Starts PaymentCoinActivityDialog on top of the host; when it closes, the host's onResume
        // reloads the owned counts.
        btncoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), PaymentCoinActivityDialog.class);
                startActivity(intent);
            }
        });
        // Same pattern for PaymentChatActivityDialog.
        btnchat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), PaymentChatActivityDialog.class);
                startActivity(intent);
            }
        });
        return fragment_view;
    }
}
