/*
 * Shows the app's notices as a list that loads more pages on request. Creation sets up the title
 * bar, builds the adapter over an empty list, wires the adapter's moreLoad callback to
 * getNoticeData and fetches the first page. The page counter lives in the adapter. Each reply is
 * parsed from JSON with Gson and appended. The page number advances only when at least 30 items
 * arrive; otherwise the adapter's more flag is cleared.
 */
package com.mobile.slidetolovecn.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mobile.slidetolovecn.API;
import com.mobile.slidetolovecn.BaseActivity;
import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.adapter.SettingNoticeAdapter;
import com.mobile.slidetolovecn.model.Notice;
import com.mobile.slidetolovecn.response.NoticeResponse;

import java.util.ArrayList;

public class SettingNoticeActivity extends BaseActivity {
    SettingNoticeAdapter adapter;
    private ListView listview;
    /**
     * Starts empty and is handed to the adapter at construction.
     */
    private ArrayList<Notice> arrayList;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting_notice);

        listview = (ListView)findViewById(R.id.listview);

        RelativeLayout titlebar_container = (RelativeLayout)findViewById(R.id.titlebar_container);//title불러오기
        ImageView left_icon = (ImageView)titlebar_container.findViewById(R.id.left_icon);
        ImageView right_icon = (ImageView)titlebar_container.findViewById(R.id.right_icon);
        ImageView top_icon = (ImageView)titlebar_container.findViewById(R.id.top_icon);
        TextView top_title = (TextView)titlebar_container.findViewById(R.id.top_title);
        left_icon.setVisibility(View.VISIBLE);
        left_icon.setImageResource(R.drawable.top_btn_back_selector);
        left_icon.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onBackPressed();
            }
        });
        right_icon.setVisibility(View.GONE);

        top_title.setVisibility(View.VISIBLE);
        top_title.setText(getString(R.string.setting_notice));

        top_icon.setVisibility(View.GONE);


        arrayList = new ArrayList<Notice>();
        adapter = new SettingNoticeAdapter(SettingNoticeActivity.this, R.layout.adapter_notice_list, arrayList);
        adapter.setSettingNoticeAdapterListener(new SettingNoticeAdapter.SettingNoticeAdapterListener() {
            // The adapter asks for the next page through this callback, which reuses the same
            // fetch as the first load.
            @Override public void moreLoad() {
                getNoticeData();
            }
        });
        listview.setAdapter(adapter);

        getNoticeData();
    }

    /**
     * Sends whatever page number the adapter holds at call time, as a string.
     */
    final void getNoticeData(){
        API.listNotice(SettingNoticeActivity.this, String.valueOf(adapter.getPage()), new Handler(){
            @Override public void handleMessage(Message msg) {
                // The reply is read from the string form of msg.obj; a null or empty list is
                // treated as the end of the notices.
                NoticeResponse noticeResponse = new Gson().fromJson(msg.obj.toString(), NoticeResponse.class);
                if(noticeResponse.getList() != null && noticeResponse.getList().size() > 0){
                    adapter.addAll(noticeResponse.getList());
                    //페이지 처리
                    if(noticeResponse.getList().size() >= 30){
                        adapter.setExistMore(true);
                        adapter.setPage(adapter.getPage()+1);
                    }else{
                        adapter.setExistMore(false);
                    }
                }else{
                    // A missing or empty list also stops paging, and nothing is added.
                    adapter.setExistMore(false);
                }
            }
        }, new Handler(){
            @Override public void handleMessage(Message msg) {
                // Errors only show a dialog; the page and more flag stay as they were, so the next
                // moreLoad asks for the same page.
                showErrorDialog(msg);
            }
        });
    }
}
