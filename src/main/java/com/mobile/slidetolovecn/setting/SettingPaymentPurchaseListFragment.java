/*
 * Purchase-history tab that lists the member's coin log entries one page at a time. onCreateView
 * builds a fresh list and PurchaseUseAdapter each time the view is created, then requests the page
 * the adapter currently holds. The adapter's moreLoad callback requests each further page. Each
 * response is appended, decides whether more pages remain and toggles the no-data label. It
 * mirrors SettingPaymentUseListFragment and differs only in its layout and the log type it sends.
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
 * Fragment, 구매 내역 화면
 */
public class SettingPaymentPurchaseListFragment extends Fragment{

    private ListView listview;
    TextView tvnodata;
    PurchaseUseAdapter adapter;
    private ArrayList<Payment> arrayList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment_view = inflater.inflate(R.layout.fragment_setting_payment_purchase, container, false);

        //layout들
        tvnodata = (TextView) fragment_view.findViewById(R.id.tv_no_data);
        listview = (ListView) fragment_view.findViewById(R.id.listview);
        arrayList = new ArrayList<>();
        adapter = new PurchaseUseAdapter(getActivity(), R.layout.adapter_payment_list, arrayList);
        // getPurchaseData reads adapter.getPage(), so the page number advanced in the response
        // handler drives the next moreLoad request.
        adapter.setPurchaseUseAdapterListener(new PurchaseUseAdapter.PurchaseUseAdapterListener() {
            @Override
            public void moreLoad() {
                getPurchaseData();
            }
        });
        listview.setAdapter(adapter);
        // The first page loads as soon as the view exists; because the view and adapter are
        // rebuilt whenever this tab is reopened, paging starts over each time.
        getPurchaseData();

        return fragment_view;
    }

    /**
     * 구매내역 가져오기
     */
    final void getPurchaseData(){
        // Sends "A" as the log type where the use list sends "U", and sends the adapter's current
        // page as a string.
        API.coinLog(getActivity(), AppData.getInstance().getUser().getMem_no(), "A",String.valueOf(adapter.getPage()), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Gson gson = new Gson();
                PaymentResponse response = gson.fromJson(msg.obj.toString(), PaymentResponse.class);
                if(response.getList()!=null && response.getList().size()>0) {
                    adapter.addAll(response.getList());
                    // A page of 30 or more rows means more may follow. Example: page 1 returning
                    // 30 rows sets existMore and moves to page 2; page 2 returning 12 clears
                    // existMore and keeps the page number.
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
            // Error handling is passed to the host, which must be a BaseActivity or the cast
            // fails; once the fragment is detached the error is not shown.
            @Override
            public void handleMessage(Message msg) {
                if (getActivity() != null)
                    ((BaseActivity) getActivity()).showErrorDialog(msg);
            }
        });
    }


}
