/*
 * Shows the signed-in member's past inquiries in a list, or an empty-state layout when there are
 * none, and offers a button that asks the host to switch to the write form. Each time its view is
 * created it builds an empty list and adapter and fetches the inquiries again, filling the adapter
 * when the response arrives.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.mobile.slidetolovecn.API;
import com.mobile.slidetolovecn.BaseActivity;
import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.adapter.SettingQnaAdapter;
import com.mobile.slidetolovecn.data.AppData;
import com.mobile.slidetolovecn.model.Qna;
import com.mobile.slidetolovecn.response.QnaResponse;

import java.util.ArrayList;

public class SettingQnaListFragment extends Fragment {

	private ListView listview;
	LinearLayout RLayoutEmpty;
	private ArrayList<Qna> arrayList;
	SettingQnaAdapter adapter;
	private Button btnwrite;
	
	public interface SettingQnaListListener{
		public void writeView();
	}
	SettingQnaListListener qnaListListener;
	
	/**
	 * Kept public and argument-free because the framework re-creates fragments through this
	 * constructor.
	 */
	public SettingQnaListFragment(){
	}
	
	public void setSettingQnaListListener(SettingQnaListListener listener){
		qnaListListener = listener;
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view  = inflater.inflate(R.layout.fragment_qna_list, container, false);

		RLayoutEmpty = (LinearLayout) view.findViewById(R.id.RLayoutEmpty);
		btnwrite = (Button) view.findViewById(R.id.btn_write);
		listview = (ListView)view.findViewById(R.id.listview);

		btnwrite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No null check here: setSettingQnaListListener must have been called before this
				// click.
				qnaListListener.writeView();
			}
		});
		
		// A fresh list on each view creation means addAll below never stacks results on top of an
		// earlier fetch.
		arrayList = new ArrayList<Qna>();
		adapter = new SettingQnaAdapter(getActivity(), R.layout.adapter_qna_list, arrayList);
		listview.setAdapter(adapter);
		getQnaList();
		
		return view;
	}
	
	private void getQnaList(){
		// The result arrives later through a handler; if the fragment has been detached by then,
		// getActivity() is null and the error is not shown.
		API.getQna(getActivity(), AppData.getInstance().getUser().getMem_no(), new Handler(){
			public void handleMessage(Message msg) {
			QnaResponse response = new Gson().fromJson(msg.obj.toString(), QnaResponse.class);
				// A null list and an empty list both show the empty layout; only a non-empty list
				// fills the adapter and hides it.
				if( response.getList() != null && response.getList().size() > 0 ){
					adapter.addAll(response.getList());
					RLayoutEmpty.setVisibility(View.GONE);
				} else {
					RLayoutEmpty.setVisibility(View.VISIBLE);
				}
			} 
		}, new Handler(){
			public void handleMessage(Message msg) {
				if (getActivity() != null)
					((BaseActivity)getActivity()).showErrorDialog(msg);
			}
		});
	}

}
