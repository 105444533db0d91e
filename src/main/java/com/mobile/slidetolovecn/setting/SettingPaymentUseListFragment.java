/*
 * Use-history tab that pages through the member's coin log the same way the purchase list does,
 * sending "U" as the log type. Each view creation builds a new adapter and starts loading from the
 * adapter's page. Scrolling triggers the adapter's moreLoad, which fetches the next page. Each
 * reply is appended, sets whether paging continues and shows or hides the no-data label.
 */
package com.mobile.slidetolovecn.setting;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mobile.slidetolovecn.API;
import com.mobile.slidetolovecn.BaseActivity;
import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.adapter.PurchaseUseAdapter;
import com.mobile.slidetolovecn.data.AppData;
import com.mobile.slidetolovecn.model.Payment;
import com.mobile.slidetolovecn.response.PaymentResponse;

import java.util.ArrayList;

/**
 * Fragment, 사용 내역 화면
 */
public class SettingPaymentUseListFragment extends Fragment{

    private ListView listview;
    TextView tvnodata;
    PurchaseUseAdapter adapter;
    private ArrayList<Payment> arrayList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment_view = inflater.inflate(R.layout.fragment_setting_payment_use, container, false);

        //layout들
        tvnodata = (TextView) fragment_view.findViewById(R.id.tv_no_data);
        listview = (ListView) fragment_view.findViewById(R.id.listview);
        arrayList = new ArrayList<>();
        adapter = new PurchaseUseAdapter(getActivity(), R.layout.adapter_payment_list, arrayList);
        // The next request uses adapter.getPage(), which the success handler advances only after a
        // full page.
        adapter.setPurchaseUseAdapterListener(new PurchaseUseAdapter.PurchaseUseAdapterListener() {
            @Override
            public void moreLoad() {
                getUseData();
            }
        });
        listview.setAdapter(adapter);
        // Initial load; reopening the tab recreates the view and adapter, so the history is
        // fetched again from the adapter's starting page.
        getUseData();

        return fragment_view;
    }

    /**
     * 사용내역 가져오기
     */
    final void getUseData(){
        // The "U" argument is the only part of this request that differs from the purchase list's.
        API.coinLog(getActivity(), AppData.getInstance().getUser().getMem_no(), "U",String.valueOf(adapter.getPage()), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Gson gson = new Gson();
                PaymentResponse response = gson.fromJson(msg.obj.toString(), PaymentResponse.class);
                if(response.getList()!=null && response.getList().size()>0) {
                    adapter.addAll(response.getList());
                    // 30 rows is the full-page threshold. Example: 30 rows on page 3 keep paging
                    // on and set page 4; 7 rows turn paging off and leave page 3.
                    if(response.getList().size() >= 30){
                        adapter.setExistMore(true);
                        adapter.setPage(adapter.getPage() + 1);
                    }else{
                        adapter.setExistMore(false);
                    }
                    tvnodata.setVisibility(View.GONE);
                }else{
                    adapter.setExistMore(false);
                    if(adapter.getCount() == 0){
                        tvnodata.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, new Handler() {
            // The host activity has to be a BaseActivity to show the error dialog; once the
            // fragment is detached the error is not shown.
            @Override
            public void handleMessage(Message msg) {
                if (getActivity() != null)
                    ((BaseActivity) getActivity()).showErrorDialog(msg);
            }
        });
    }


}
