/*
 * Shows a two-wheel area picker whose choice callers read once it closes. The constructor fills
 * the first wheel from searchArea1 minus its first entry and leaves the second wheel empty.
 * AreaPickerAreaChangeListener refills the second wheel whenever the first one changes. OK and
 * Cancel close the dialog 300 ms after the tap; OK stores both wheel positions and sets bOK, and
 * Cancel clears it.
 */
package com.mobile.slidetolovecn.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheelView;

import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.data.AppData;

import java.util.ArrayList;

import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

//지역 선택 다이얼로그
public class AreaPickerDialog extends Dialog {

    /**
     * First-level area names after removing the first search result; position i on the first wheel
     * is element i here, which the change listener relies on.
     */
    ArrayList<String> areaList1;
    public Context mContext;

    public int nArea1=0;    //첫번째 지역
    public int nArea2=0;    //두번째 지역

    public boolean bOK = false;     //ok버튼 누름 상태

    public int nType = 0;           //<1> 성공 버튼, <3> 실패 버튼

    public AreaPickerDialog(Context mContext)
    {
        super(mContext);
        this.mContext = mContext;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_double_picker);
        TextView tv = (TextView)findViewById(R.id.tv_title);
        tv.setText(mContext.getString(R.string.dialog_view_53));

        areaList1 = AppData.getInstance().dbManager.searchArea1();  //첫번째 지역 검색
        areaList1.remove(0);

        String area1[] = new String[areaList1.size()];
        String arrArea1[] = areaList1.toArray(area1);

        final AbstractWheelView areaPicker = (AbstractWheelView)findViewById(R.id.hour_horizontal_1);
        ArrayWheelAdapter adapterArea1 = new ArrayWheelAdapter<String>(mContext, arrArea1);
        adapterArea1.setItemResource(R.layout.wheel_text_centered);
        adapterArea1.setItemTextResource(R.id.text);
        areaPicker.setViewAdapter(adapterArea1);
        areaPicker.setVisibleItem(0);
        areaPicker.onRestoreInstanceState(new AreaPickerFirstWheelState(this));

        // The second wheel starts with no items and only gets contents from
        // AreaPickerAreaChangeListener.
        String area2[] = {};
        final AbstractWheelView areaPicker2 = (AbstractWheelView)findViewById(R.id.hour_horizontal_2);
        ArrayWheelAdapter adapterArea2 = new ArrayWheelAdapter<String>(mContext, area2);
        adapterArea2.setItemResource(R.layout.wheel_text_centered);
        adapterArea2.setItemTextResource(R.id.text);
        areaPicker2.setViewAdapter(adapterArea2);
        areaPicker2.setVisibleItem(0);
        areaPicker2.onRestoreInstanceState(new AreaPickerSecondWheelState(this));


        OnWheelChangedListener areaChange = new AreaPickerAreaChangeListener(this, areaPicker2);
        areaPicker.addChangingListener(areaChange);

        Button btnOk = (Button)findViewById(R.id.btnOK);
        btnOk.setOnClickListener(new AreaPickerOkClickListener(this, areaPicker, areaPicker2));
        Button btnCancel = (Button)findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new AreaPickerCancelClickListener(this));

        btnOk.setText(mContext.getString(R.string.dialog_button_1));
        btnCancel.setText(mContext.getString(R.string.dialog_button_2));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Status bar colouring needs API 21, so older devices skip it; the flag lets the window
        // paint the bar background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int color = mContext.getResources().getColor(R.color.color_38e1bb);
            getWindow().setStatusBarColor(color);
        }
    }

    //<다이얼로그이외 호출>
    public boolean getIsOk()
    {
        return bOK;
    }
    /**
     * Returns the first wheel position saved by OK; because the first search result was removed,
     * position 0 is the second element searchArea1 returned.
     */
    public int getnArea1Index()
    {
        return nArea1;
    }
    /**
     * Returns the second wheel position saved by OK, an index into the sub-area list after its
     * first entry was removed.
     */
    public int getnArea2Index()
    {
        return nArea2;
    }
}
