/*
 * Refills the second area wheel each time the first wheel moves. It looks up the sub-areas of the
 * newly selected first-level area and drops the first entry of that result, as the dialog does for
 * the first list. It then puts them on the second wheel, hides that wheel when nothing is left and
 * returns it to position 0.
 */
package com.mobile.slidetolovecn.dialog;

import android.view.View;

import antistatic.spinnerwheel.AbstractWheel;

import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.data.AppData;

import java.util.ArrayList;

import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

class AreaPickerAreaChangeListener implements OnWheelChangedListener
{
    final AreaPickerDialog dialog;
    final AbstractWheel areaPicker2;

    AreaPickerAreaChangeListener(AreaPickerDialog dialog, AbstractWheel areaPicker2)
    {
        this.dialog = dialog;
        this.areaPicker2 = areaPicker2;
    }

    public void onChanged(AbstractWheel wheel, int oldValue, int newValue)
    {
        // newValue is a wheel position and is used directly as an areaList1 index, which holds
        // because the first wheel was built from areaList1 itself.
        ArrayList<String> areaList2 = AppData.getInstance().dbManager.searchArea2(dialog.areaList1.get(newValue));
        areaList2.remove(0);

        String arrArea2[] = areaList2.toArray(new String[areaList2.size()]);

        // With no sub-areas the wheel gets an empty adapter and is hidden rather than left showing
        // stale names.
        if(arrArea2.length == 0){
            arrArea2 = new String[] {};
            areaPicker2.setVisibility(View.INVISIBLE);
        }else{
            areaPicker2.setVisibility(View.VISIBLE);
        }

        ArrayWheelAdapter adapterArea2 = new ArrayWheelAdapter<String>(dialog.mContext, arrArea2);
        adapterArea2.setItemResource(R.layout.wheel_text_centered);
        adapterArea2.setItemTextResource(R.id.text);
        areaPicker2.setViewAdapter(adapterArea2);
        areaPicker2.setCurrentItem(0);
    }
}
