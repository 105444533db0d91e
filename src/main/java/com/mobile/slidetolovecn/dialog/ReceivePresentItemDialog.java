/*
 * Shows a full-screen translucent dialog that loads a member's received gifts from the server and
 * lays them out in a three-column grid. The constructor builds the whole view, wires the adapter
 * and cancel button, and starts the request, so loading begins as soon as the dialog object is
 * created. Picking a gift or pressing cancel waits 300 ms and then cancels the dialog, leaving
 * isOk and getSelectItem for the caller to read.
 */
package com.mobile.slidetolovecn.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mobile.slidetolovecn.API;
import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.adapter.PresentItemAdapter;
import com.mobile.slidetolovecn.data.AppData;
import com.mobile.slidetolovecn.model.PresentItem;
import com.mobile.slidetolovecn.response.PresentResponse;

import tordalix.app.libs.HALApplication;

import java.util.ArrayList;

public class ReceivePresentItemDialog extends Dialog {

    public ReceivePresentItemDialog(Context context, final String mem_no) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        mContext = context;
        this.mem_no = mem_no;
        // Any failure while building the view is printed and the dialog cancels itself instead of
        // staying half-built.
        try {
            Window mWindow = getWindow();
            WindowManager.LayoutParams lpWindow = mWindow.getAttributes();
            // ADJUST_RESIZE makes the window shrink when the soft keyboard opens rather than being
            // covered by it.
            lpWindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
            mWindow.setAttributes(lpWindow);

            setContentView(R.layout.dialog_receive_present);

            tvnodata = (TextView) findViewById(R.id.tv_no_data);
            progress = (ProgressBar) findViewById(R.id.progress);
            recyclerview = (RecyclerView) findViewById(R.id.recycler_view);

            presentItems = new ArrayList<>();
            RecyclerView rvList = (RecyclerView) findViewById(R.id.recycler_view);

            adapter = new PresentItemAdapter(mContext, presentItems);
            adapter.setPresentItemAdapterListener(new PresentItemAdapter.PresentItemAdapterListener() {
                @Override
                public void onClick(PresentItem item) {
                    // A gift can be chosen only when mem_no differs from the logged-in user's
                    // number; for the user's own list, clicks are ignored and the dialog stays
                    // open.
                    if(!AppData.getInstance().getUser().getMem_no().equals(mem_no)) {
                        selectItem = item;

                        // selectItem is stored at once, but _isOk turns true in the same Runnable
                        // that cancels, so it is true only as the dialog closes.
                        Handler delayFinish = new Handler();
                        delayFinish.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                _isOk = true;
                                cancel();
                            }
                        }, 300);
                    }
                }
            });

            rvList.setAdapter(adapter);
            rvList.setLayoutManager(new GridLayoutManager(mContext, 3));
            rvList.setItemAnimator(new DefaultItemAnimator());

            recvGiftList();

            btn1 = (Button) findViewById(R.id.btn_cancel);
            btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Handler delayFinish = new Handler();
                    // Uses the same 300 ms delay as an item pick but clears _isOk, so the caller
                    // sees false even if an item had been stored earlier.
                    delayFinish.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            _isOk = false;
                            cancel();
                        }
                    }, 300);
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            cancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStatusBarColor exists only from Lollipop on; the value from
        // HALApplication.getnStatusColor() is used as a color resource id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int color = mContext.getResources().getColor(HALApplication.getnStatusColor());
            getWindow().setStatusBarColor(color);
        }
    }

    public boolean isOk() {
        return _isOk;
    }

    private boolean _isOk = false;
    private Context mContext;
    private String mem_no;
    Button btn1;
    TextView tvnodata;
    ProgressBar progress;
    private RecyclerView recyclerview;
    private ArrayList<PresentItem> presentItems;
    PresentItemAdapter adapter;

    public PresentItem getSelectItem() {
        return selectItem;
    }

    public void setSelectItem(PresentItem item) {
        this.selectItem = item;
    }

    PresentItem selectItem;

    private void recvGiftList() {
        API.recvGiftList(mContext,mem_no,new Handler() {
            @Override
            public void handleMessage(Message msg) {
                progress.setVisibility(View.GONE);
                // msg.obj is read as a JSON string and mapped onto PresentResponse; a null or
                // empty list shows the no-data text instead of filling the adapter.
                PresentResponse response = new Gson().fromJson(msg.obj.toString(), PresentResponse.class);
                if (response.getList() != null && response.getList().size() > 0) {
                    tvnodata.setVisibility(View.GONE);
                    adapter.addAll(response.getList());
                } else {
                    tvnodata.setVisibility(View.VISIBLE);
                }

            }
        },new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Like the success path, this hides the progress bar, so loading always ends with
                // the bar gone.
                tvnodata.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
            }
        });
    }
}
