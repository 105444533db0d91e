/*
 * Hosts the inquiry screen, which swaps one container between a list of past inquiries and a form
 * for writing a new one. Both fragments are built once in onCreate and given this activity as
 * their listener, so tab clicks and fragment callbacks all lead into updateTableFragment. That
 * method replaces the container's content, recolours the two tab labels and records the choice in
 * the static FRAGMENT_NOW_STATE.
 */
package com.mobile.slidetolovecn.setting;

import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.slidetolovecn.BaseActivity;
import com.mobile.slidetolovecn.R;

public class SettingQnaActivity extends BaseActivity implements SettingQnaListFragment.SettingQnaListListener, SettingQnaWriteFragment.SettingQnaListListener {

	private Context mContext;

	private SettingQnaListFragment settingQnaListFragment;
	private SettingQnaWriteFragment settingQnaWriteFragment;
	
	TextView btnlist, btnwrite;
	public static final int FRAGMENT_LIST			= 0x00000001;
	public static final int FRAGMENT_WRITE	= 0x00000002;
	/**
	 * Static, so it outlives this activity: reopening the screen in the same process restores
	 * whichever tab was shown last, not always the list.
	 */
	public static int FRAGMENT_NOW_STATE		= FRAGMENT_LIST;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_setting_qna);
		btnwrite = (TextView)findViewById(R.id.btn_write);
		btnlist = (TextView)findViewById(R.id.btn_list);
		
		//TOP title 설정
		RelativeLayout titlebar = (RelativeLayout)findViewById(R.id.titlebar_container);
		ImageView leftIcon = (ImageView)titlebar.findViewById(R.id.left_icon);
		ImageView rightIcon = (ImageView)titlebar.findViewById(R.id.right_icon);
		ImageView topIcon = (ImageView)titlebar.findViewById(R.id.top_icon);
		TextView toptitle = (TextView)titlebar.findViewById(R.id.top_title);
		leftIcon.setVisibility(View.VISIBLE);
		leftIcon.setImageResource(R.drawable.top_btn_back_selector);
		leftIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		rightIcon.setVisibility(View.GONE);
		
		toptitle.setVisibility(View.VISIBLE);
		toptitle.setText(getString(R.string.setting_inquiry));
		topIcon.setVisibility(View.GONE);
		//TOP title End
		
		settingQnaListFragment = new SettingQnaListFragment();
		// Listeners must be set before the fragments are shown, because the list fragment calls
		// its listener without a null check when its write button is clicked.
		settingQnaListFragment.setSettingQnaListListener(this);
		settingQnaWriteFragment = new SettingQnaWriteFragment();
		settingQnaWriteFragment.setSettingQnaListListener(SettingQnaActivity.this);

		btnlist.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				updateTableFragment(SettingQnaActivity.FRAGMENT_LIST);
			}
		});
		btnwrite.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				updateTableFragment(SettingQnaActivity.FRAGMENT_WRITE);
			}
		});
		
		updateTableFragment(FRAGMENT_NOW_STATE);
	}
	
	/**
	 * Does nothing when the requested fragment is already attached, so repeated clicks neither
	 * re-commit nor recolour, and the begun transaction is left uncommitted. A value other than
	 * the two constants matches no case and also changes nothing. Example: with the list showing,
	 * FRAGMENT_WRITE passes the isAdded check, replaces the container, gives btnwrite
	 * R.color.color_ffffff and btnlist R.color.color_1c8e75, and stores FRAGMENT_WRITE.
	 */
	public void updateTableFragment( int FRAGMENT_STATE ){
		FragmentTransaction mTransaction = getFragmentManager().beginTransaction();
		
		switch( FRAGMENT_STATE ){
		case FRAGMENT_LIST:
			if ( !settingQnaListFragment.isAdded()) {
				mTransaction.replace(R.id.fragment_container, settingQnaListFragment);
				// Commits even if the activity state was already saved; the switch may then be
				// lost on restore instead of throwing.
				mTransaction.commitAllowingStateLoss(); 
				runOnUiThread( new Runnable() {
					public void run() {
					btnlist.setTextColor(getResources().getColor(R.color.color_ffffff));
					btnwrite.setTextColor(getResources().getColor(R.color.color_1c8e75));
					}
				});
				FRAGMENT_NOW_STATE = FRAGMENT_LIST;
			}
			break;
		case FRAGMENT_WRITE:
			if( !settingQnaWriteFragment.isAdded() ){
				mTransaction.replace(R.id.fragment_container, settingQnaWriteFragment);
				mTransaction.commitAllowingStateLoss();
				runOnUiThread( new Runnable() {
					public void run() {
					btnlist.setTextColor(getResources().getColor(R.color.color_1c8e75));
					btnwrite.setTextColor(getResources().getColor(R.color.color_ffffff));
					}
				});
				FRAGMENT_NOW_STATE = FRAGMENT_WRITE;
			}
			break;
		}
	}

	@Override
	public void writeView() {
		updateTableFragment(FRAGMENT_WRITE);
	}

	@Override
	public void listView() {
		updateTableFragment(FRAGMENT_LIST);
	}

}
