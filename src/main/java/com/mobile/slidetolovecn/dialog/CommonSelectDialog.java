/*
 * Shows a list of strings as tappable rows and records which one the user chose. The constructor
 * builds one centered TextView per item inside item_container, each with its list index as view id
 * and an ItemClickListener bound to that index, plus a divider image between rows. A tap leads,
 * 300 ms later, to ItemSelectRunnable storing the row's text in retunValue and cancelling the
 * dialog, after which getResult returns it.
 */
package com.mobile.slidetolovecn.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.slidetolovecn.R;

import tordalix.app.libs.HALApplication;

import java.util.ArrayList;

public class CommonSelectDialog extends Dialog{
	private Context	context;
	/**
	 * Stays null until a row is tapped, so getResult returns null if the dialog is closed any
	 * other way.
	 */
	String retunValue;
	TextView tvItem[];
		
	public CommonSelectDialog(Context context, ArrayList<String> items) {
		super(context,android.R.style.Theme_Translucent_NoTitleBar);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) 
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			int nCol = context.getResources().getColor(HALApplication.getnStatusColor());
			getWindow().setStatusBarColor(nCol);
		}
		this.context = context;
		
		try{    
			Window w = getWindow();
		    WindowManager.LayoutParams wmlp = w.getAttributes();

		    wmlp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
		    w.setAttributes(wmlp);
			setContentView(R.layout.dialog_common_select);
			
			// An empty list gives a zero-length array and no rows.
			tvItem = new TextView[items.size()];
			
			LinearLayout llItemContainer = (LinearLayout) findViewById(R.id.item_container);
			
			for (int i = 0; i < items.size(); i++)
			{
				tvItem[i] = new TextView(context);
				tvItem[i].setId(i);
				tvItem[i].setText(items.get(i));
				tvItem[i].setTextSize(15);
				tvItem[i].setTextColor(context.getResources().getColorStateList(R.color.common_item_selector));
				tvItem[i].setBackgroundResource(R.drawable.common_item_selector_background);
				
				tvItem[i].setPadding(10, 50, 10, 50);
				
				tvItem[i].setGravity(Gravity.CENTER );
				tvItem[i].setOnClickListener(new ItemClickListener(this, i));
				
				// set the layout parameters before the item is added
				LinearLayout.LayoutParams lpView = new 
						LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
				lpView.gravity = Gravity.CENTER;
				tvItem[i].setLayoutParams(lpView);
				llItemContainer.addView(tvItem[i]);
				
				// divider line between items
				ImageView imageView = new ImageView(context);
				imageView.setLayoutParams(new 
						LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
				imageView.setBackgroundResource(R.drawable.line_01);
				
				// Dividers go only between rows: with three items, dividers follow items 0 and 1
				// but not item 2.
				if(i != items.size()-1)
					llItemContainer.addView(imageView);
			}
		}catch(Throwable ex)
		{
			ex.printStackTrace();
			cancel();
		}
		
	}
	
	public String getResult()
	{
		return retunValue;
	}

	/**
	 * Highlights a row; iIdx must be within 0 to size minus 1 or the array access throws.
	 */
	public void selectedItem(int iIdx) {
		tvItem[iIdx].setBackgroundColor(context.getResources().getColor(R.color.color_f5f5f5));
		tvItem[iIdx].setTextColor(context.getResources().getColor(R.color.color_ffffff));
	}


}
