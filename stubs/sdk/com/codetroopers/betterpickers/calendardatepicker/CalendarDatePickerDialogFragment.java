// Stand-in for the betterpickers calendar date picker (com.codetroopers.betterpickers): a support
// DialogFragment showing Android's own DatePickerDialog (today first); OK reports the date with a
// zero-based month, as Calendar.MONTH.
package com.codetroopers.betterpickers.calendardatepicker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

public class CalendarDatePickerDialogFragment extends DialogFragment {

	public interface OnDateSetListener {
		void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth);
	}

	private OnDateSetListener onDateSetListener;

	public CalendarDatePickerDialogFragment setOnDateSetListener(OnDateSetListener listener) {
		onDateSetListener = listener;
		return this;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Calendar today = Calendar.getInstance();
		return new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				if (onDateSetListener != null) {
					onDateSetListener.onDateSet(CalendarDatePickerDialogFragment.this, year, monthOfYear, dayOfMonth);
				}
			}
		}, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
	}
}
