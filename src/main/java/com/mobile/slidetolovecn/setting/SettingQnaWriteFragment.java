/*
 * A form for sending one inquiry. onCreateView builds the type spinner and wires the photo and
 * send buttons, the image picker reports back through onPickedSuccessfully, and sendQna validates
 * the text fields and uploads them with the optional bitmap. Success shows a toast and calls the
 * host's listener so it can switch to the list; failure goes to BaseActivity's error dialog. The
 * only state kept between calls is the picked photo.
 */
package com.mobile.slidetolovecn.setting;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.slidetolovecn.API;
import com.mobile.slidetolovecn.BaseActivity;
import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.data.AppData;
import com.mobile.slidetolovecn.dialog.CommonAlertDialog;
import com.mobile.slidetolovecn.type.QnaType;
import com.mobile.slidetolovecn.util.BitmapUtil;
import com.mobile.slidetolovecn.util.CommonUtil;

import net.yazeed44.imagepicker.model.ImageEntry;
import net.yazeed44.imagepicker.util.Picker;

import java.util.ArrayList;

/**
 * Writes a new inquiry (type, optional email, text, optional photo) with set.qna, then asks the
 * host to show the list tab.
 */
public class SettingQnaWriteFragment extends Fragment implements Picker.PickListener {

	private Spinner sptype;
	private EditText etemail;
	private EditText etcontent;
	private ImageView ivphoto;
	/**
	 * The attached photo, null when none.
	 */
	Bitmap photo;

	/**
	 * Implemented by the host; listView runs once per successful send.
	 */
	public interface SettingQnaListListener{
		public void listView();
	}
	/**
	 * Must be set before a send succeeds, since the success handler calls it without a null check.
	 */
	SettingQnaListListener qnaListListener;

	public SettingQnaWriteFragment(){
	}

	public void setSettingQnaListListener(SettingQnaListListener listener){
		qnaListListener = listener;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_qna_write, container, false);

		sptype = (Spinner) view.findViewById(R.id.sp_qna_type);
		etemail = (EditText) view.findViewById(R.id.et_qna_email);
		etcontent = (EditText) view.findViewById(R.id.et_qna_content);
		ivphoto = (ImageView) view.findViewById(R.id.iv_qna_photo);
		TextView btnphoto = (TextView) view.findViewById(R.id.btn_qna_photo);
		Button btnsend = (Button) view.findViewById(R.id.btn_qna_send);

		// Spinner position i is inquiry type i + 1 (QnaType.ERROR .. OTHER).
		ArrayList<String> types = new ArrayList<String>();
		// Relies on the QnaType constants being consecutive ints, the same assumption sendQna
		// makes when it turns the selected position back into a type.
		for (int type = QnaType.ERROR; type <= QnaType.OTHER; type++) {
			types.add(QnaType.getQnaString(type));
		}
		ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, types);
		typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sptype.setAdapter(typeAdapter);

		// A fresh form each time the tab is shown.
		photo = null;

		btnphoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Picker.Builder(getActivity(), SettingQnaWriteFragment.this, R.style.MIP_theme)
						.setPickMode(Picker.PickMode.SINGLE_IMAGE)
						.build()
						.startActivity();
			}
		});
		btnsend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendQna();
			}
		});

		return view;
	}

	@Override
	public void onPickedSuccessfully(ArrayList<ImageEntry> images) {
		// An empty or null pick changes nothing, so an earlier photo stays attached.
		if (images == null || images.size() == 0) {
			return;
		}
		// Only the first entry is used; the picker runs in single-image mode.
		Bitmap bitmap = BitmapUtil.compressImage(images.get(0).path, 100, false);
		if (bitmap == null) {
			showAlert(getString(R.string.dialog_view_56));
			return;
		}
		// Replaces any previous photo; the image view becomes visible only once a photo exists.
		photo = bitmap;
		ivphoto.setImageBitmap(photo);
		ivphoto.setVisibility(View.VISIBLE);
	}

	/**
	 * Cancelling leaves the current photo as it is.
	 */
	@Override
	public void onCancel() {
	}

	final void sendQna() {
		String email = etemail.getText().toString().trim();
		String content = etcontent.getText().toString().trim();
		// Content is required and checked first; both fields are trimmed, so text made only of
		// spaces counts as empty.
		if (content.length() == 0) {
			showAlert(getString(R.string.scr_qna_content_empty));
			return;
		}
		// Email may be left blank, but any text given must pass the format check.
		if (email.length() > 0 && !CommonUtil.isEmailValid(email)) {
			showAlert(getString(R.string.dialog_view_95));
			return;
		}
		// For example, the first spinner entry, position 0, sends "1" as type_no.
		String type_no = String.valueOf(sptype.getSelectedItemPosition() + QnaType.ERROR);

		// Sends photo, which is null when nothing was picked, along with the member number from
		// AppData.
		API.setQna(getActivity(), email, AppData.getInstance().getUser().getMem_no(), type_no, content, photo, new Handler(){
			public void handleMessage(Message msg) {
				// The request can finish after the fragment is detached; getActivity is then null
				// and the result is dropped.
				if (getActivity() == null)
					return;
				Toast.makeText(getActivity().getApplicationContext(), getString(R.string.scr_qna_sent), Toast.LENGTH_SHORT).show();
				qnaListListener.listView();
			}
		}, new Handler(){
			public void handleMessage(Message msg) {
				if (getActivity() != null)
					((BaseActivity)getActivity()).showErrorDialog(msg);
			}
		});
	}

	final void showAlert(String message) {
		CommonAlertDialog dialog = new CommonAlertDialog(getActivity(), getString(R.string.app_name), message,
				getString(R.string.dialog_button_2), getString(R.string.dialog_button_1));
		dialog.setShowCancelBtn(false);
		dialog.show();
	}
}
