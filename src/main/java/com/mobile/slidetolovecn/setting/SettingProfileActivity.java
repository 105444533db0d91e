/*
 * Lets the signed-in member view and edit their own profile: a main photo, four extra photo slots,
 * area and message. getMyProfile fetches the profile from the server. It splits the photos into
 * profileList (main photos) and imageList (extra photos) and redraws the screen. Each photo
 * upload, update or delete, and each area or message change, calls the API and then, on success,
 * calls getMyProfile again, so the lists are rebuilt from server data. A photo edit runs from a
 * choice dialog to the camera or picker, then ImageEditActivity, then onActivityResult;
 * isProfileImage and galleryPosition carry the target slot across those steps.
 */
package com.mobile.slidetolovecn.setting;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mobile.slidetolovecn.API;
import com.mobile.slidetolovecn.BaseActivity;
import com.mobile.slidetolovecn.ImageEditActivity;
import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.data.AppData;
import com.mobile.slidetolovecn.dialog.AreaPickerDialog;
import com.mobile.slidetolovecn.dialog.CommonAlertDialog;
import com.mobile.slidetolovecn.dialog.CommonSelectDialog;
import com.mobile.slidetolovecn.dialog.PhotoUploadAlertDialog;
import com.mobile.slidetolovecn.dialog.ProfileMessageActivityDialog;
import com.mobile.slidetolovecn.dialog.ReceivePresentItemDialog;
import com.mobile.slidetolovecn.main.MainActivity;
import com.mobile.slidetolovecn.model.ImageFile;
import com.mobile.slidetolovecn.model.Photo;
import com.mobile.slidetolovecn.model.User;
import com.mobile.slidetolovecn.user.UserProfileActivity;
import com.mobile.slidetolovecn.user.UserProfileDetailActivity;
import com.mobile.slidetolovecn.util.BitmapUtil;
import com.mobile.slidetolovecn.util.CommonUtil;
import com.mobile.slidetolovecn.util.Constant;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

import net.yazeed44.imagepicker.model.ImageEntry;
import net.yazeed44.imagepicker.util.Picker;

/**
 * Implements Picker.PickListener so the image picker started in pickImages reports back through
 * onPickedSuccessfully and onCancel.
 */
public class SettingProfileActivity extends BaseActivity implements Picker.PickListener {

	/**
	 * Request codes for startActivityForResult, matched in onActivityResult. GALLERY is only used
	 * as a base for the slot indexes passed to selectPhotoDialig, and REQUEST_MESSAGE is also
	 * passed there as the marker meaning the main photo.
	 */
	private static final int GALLERY = 0;
	private static final int CAMERA = 1;
	private static final int IMAGECROP = 98;
	private static final int REQUEST_MESSAGE = 99;

	/**
	 * The four extra-photo slots: slot n shows imageList entry n, and its matching "add" overlay
	 * is hidden once that entry is drawn.
	 */
	ImageView ivPhoto01;
	ImageView ivPhoto02;
	ImageView ivPhoto03;
	ImageView ivPhoto04;
	private ImageView ivPhoto01add;
	private ImageView ivPhoto02add;
	private ImageView ivPhoto03add;
	private ImageView ivPhoto04add;
	private RelativeLayout btnArea;
	TextView tvArea;
	/**
	 * Area indexes sent by updateMemderAddr; area2 is set to null when the chosen first-level area
	 * has no second level to pick.
	 */
	Integer area1;
	Integer area2;
	private Button btnPreview;
	Button btnEdit;
	private Button btnDetail;
	TextView tvMessage;
	TextView tvNickname;
	TextView tvAgeGender;
	ImageView ivProfile;
	ImageView btnadd;

	Context mContext;

	/**
	 * Output file of the last camera capture, kept so onActivityResult can still find the photo
	 * when the camera returns no data URI.
	 */
	Uri mImageCaptureUri = null;
	/**
	 * True while the current photo flow edits the main photo; read and reset to false in the
	 * IMAGECROP result.
	 */
	boolean isProfileImage = false;
	/**
	 * profileList holds server photos flagged as main photos, but only its index 0 is drawn or
	 * uploaded; imageList holds the other photos in slot order. Server entries have a resize path
	 * of Constant.HTTP_IMG plus the server file name, while freshly edited entries carry local
	 * file paths until the next refresh.
	 */
	ArrayList<ImageFile> profileList;
	ArrayList<ImageFile> imageList;

	/**
	 * Built from the latest getMyProfile response; stays null until that arrives, which keeps the
	 * preview button inactive.
	 */
	User user;

	/**
	 * Index 0 to 3 of the gallery slot being edited; set by the slot click handlers and read by
	 * delete and by the IMAGECROP result.
	 */
	int galleryPosition;
	TextView tvReceivePresent;

	private String selectArea1;
	private String selectArea2;

	/**
	 * True when the launching intent carried "notification" as true; onDestroy then switches
	 * MainActivity's tab.
	 */
	private boolean bNotification = false;

	private TextView tvreceivepresent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_profile);

		ivPhoto04add = (ImageView) findViewById(R.id.ivPhoto04_add);
		ivPhoto03add = (ImageView) findViewById(R.id.ivPhoto03_add);
		ivPhoto02add = (ImageView) findViewById(R.id.ivPhoto02_add);
		ivPhoto01add = (ImageView) findViewById(R.id.ivPhoto01_add);

		btnadd = (ImageView) findViewById(R.id.btn_add);

		tvreceivepresent = (TextView) findViewById(R.id.tv_receive_present);
		btnDetail = (Button) findViewById(R.id.btnDetail);
		tvMessage = (TextView) findViewById(R.id.tvMessage);
		btnArea = (RelativeLayout) findViewById(R.id.btnArea);
		tvArea = (TextView) findViewById(R.id.tvArea);
		ivPhoto04 = (ImageView) findViewById(R.id.ivPhoto04);
		ivPhoto03 = (ImageView) findViewById(R.id.ivPhoto03);
		ivPhoto02 = (ImageView) findViewById(R.id.ivPhoto02);
		ivPhoto01 = (ImageView) findViewById(R.id.ivPhoto01);
		btnPreview = (Button) findViewById(R.id.btnPreview);
		btnEdit = (Button) findViewById(R.id.btnEdit);
		tvAgeGender = (TextView) findViewById(R.id.tvAgeGender);
		tvNickname = (TextView) findViewById(R.id.tvNickname);
		ivProfile = (ImageView) findViewById(R.id.ivProfile);
		tvReceivePresent = (TextView) findViewById(R.id.tv_receive_present);

		mContext = this;

		RelativeLayout titlebarContainer = (RelativeLayout) findViewById(R.id.titlebar_container);

		ImageView left_icon = (ImageView) titlebarContainer.findViewById(R.id.left_icon);
		ImageView right_icon = (ImageView) titlebarContainer.findViewById(R.id.right_icon);
		ImageView top_icon = (ImageView) titlebarContainer.findViewById(R.id.top_icon);
		TextView top_title = (TextView) titlebarContainer.findViewById(R.id.top_title);

		top_title.setVisibility(View.VISIBLE);
		top_title.setText(getString(R.string.profile_my));
		top_icon.setVisibility(View.GONE);
		left_icon.setVisibility(View.VISIBLE);
		left_icon.setImageResource(R.drawable.top_btn_back_selector);
		left_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		right_icon.setVisibility(View.GONE);

		// The title-bar confirm button also goes through onBackPressed, so it is held back by the
		// same main-photo check.
		Button btnComplete = (Button) titlebarContainer.findViewById(R.id.right_button);
		btnComplete.setVisibility(View.VISIBLE);
		btnComplete.setBackgroundResource(R.drawable.btn_04_selector);
		btnComplete.setText(getString(R.string.button_13));
		btnComplete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		profileList = new ArrayList<ImageFile>();
		imageList = new ArrayList<ImageFile>();

		// The profile image and btnEdit open the same upload notice. On confirmation they pass
		// REQUEST_MESSAGE to selectPhotoDialig, which targets the main photo and never offers
		// delete.
		ivProfile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				final PhotoUploadAlertDialog dialog = new PhotoUploadAlertDialog(SettingProfileActivity.this);
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog1) {
						if (dialog.is_isOk()) {
							isProfileImage = true;

							selectPhotoDialig(REQUEST_MESSAGE);
						}
					}
				});
				dialog.show();

			}
		});

		btnDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(SettingProfileActivity.this, UserProfileDetailActivity.class);
				startActivity(intent);

			}
		});

		btnEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 이미지 수정
				final PhotoUploadAlertDialog dialog = new PhotoUploadAlertDialog(SettingProfileActivity.this);
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog1) {
						if (dialog.is_isOk()) {
							isProfileImage = true;
							selectPhotoDialig(REQUEST_MESSAGE);
						}
					}
				});
				dialog.show();

			}
		});

		btnPreview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// user is null until the first getMyProfile response, so tapping preview before
				// then does nothing.
				if (user != null) {
					Intent intent = new Intent(SettingProfileActivity.this, UserProfileActivity.class);

					intent.putExtra("user", user);
					intent.putExtra("profile", profileList);
					intent.putExtra("image", imageList);

					startActivity(intent);
				}
			}
		});

		tvReceivePresent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Relies on AppData holding a logged-in user; the same holds for every API call
				// below.
				String mem_no = AppData.getInstance().getUser().getMem_no();
				ReceivePresentItemDialog dialog = new ReceivePresentItemDialog(mContext, mem_no);
				dialog.show();
			}
		});

		btnArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				final AreaPickerDialog dialog = new AreaPickerDialog(mContext);
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog1) {
						if (dialog.getIsOk()) {
							// Picker positions are shifted up by one before indexing the database
							// lists, so picker entry 0 maps to the lists' second element. For
							// example, nArea1 = 2 gives area1 = 3 and the label area1List[3].
							// These shifted values are what updateMemderAddr sends.
							ArrayList<String> Area1 = AppData.getInstance().dbManager.searchArea1();
							String[] area1List = Area1.toArray(new String[Area1.size()]);

							area1 = dialog.nArea1 + 1;
							ArrayList<String> Area2 = AppData.getInstance().dbManager.searchArea2(Area1.get(area1));
							String[] area2List = Area2.toArray(new String[Area2.size()]);

							area2 = dialog.nArea2 + 1;

							// When the second-level list has at most one element, only the
							// first-level name is shown and area2 is cleared so no second level is
							// sent.
							if (area2List.length > 1) {
								tvArea.setText(area1List[area1] + " " + area2List[area2]);
							} else {
								tvArea.setText(area1List[area1]);
								area2 = null;
							}

							updateMemderAddr();
						}

					}
				});
				dialog.show();

			}
		});

		// The edited message comes back through onActivityResult as REQUEST_MESSAGE, which saves
		// it.
		tvMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingProfileActivity.this, ProfileMessageActivityDialog.class);
				startActivityForResult(intent, REQUEST_MESSAGE);
			}
		});

		// setBitmapList runs here on the still-empty lists, so all four slots start as add buttons
		// with click handlers before the server data arrives.
		initView();

		setBitmapList();

		getMyProfile();

		// The notification flag is only stored here; it is acted on in onDestroy.
		Intent intent = getIntent();

		if (intent.hasExtra("notification")) {

			bNotification = intent.getBooleanExtra("notification", false);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Fills the header from the cached AppData user so it shows at once; getMyProfile later
		// overwrites these views with server values. The text "null" in the second address part is
		// treated like an empty value, so only the first part is shown.
		if (AppData.getInstance().getUser() != null) {

			if (AppData.getInstance().getUser().getMem_addr2() != null && AppData.getInstance().getUser().getMem_addr2().length() > 0 && !AppData.getInstance().getUser().getMem_addr2().equals("null")) {
				tvArea.setText(AppData.getInstance().getUser().getMem_addr1() + " " + AppData.getInstance().getUser().getMem_addr2());
			} else {
				tvArea.setText(AppData.getInstance().getUser().getMem_addr1());
			}

			if (AppData.getInstance().getUser().getMem_comment() != null && AppData.getInstance().getUser().getMem_comment().length() > 0) {
				tvMessage.setText(AppData.getInstance().getUser().getMem_comment());
			}

			if (AppData.getInstance().getUser().getMem_nick() != null && AppData.getInstance().getUser().getMem_nick().length() > 0) {
				tvNickname.setText(AppData.getInstance().getUser().getMem_nick());
			}

			// Age and gender appear only when both are non-empty; any gender other than "M" gets
			// the common_view_9 text.
			if (AppData.getInstance().getUser().getGender() != null && AppData.getInstance().getUser().getGender().length() > 0 && AppData.getInstance().getUser().getMem_age() != null && AppData.getInstance().getUser().getMem_age().length() > 0) {
				String gender = AppData.getInstance().getUser().getGender().equals("M") ? getString(R.string.common_view_8) : getString(R.string.common_view_9);

				tvAgeGender.setText(AppData.getInstance().getUser().getMem_age() + getString(R.string.common_view_17) + " " + gender);

			}

		}

	}

	/**
	 * Requests the member's profile and rebuilds user, the header views, profileList and imageList
	 * from its "info" object. The first handler runs on success and the second shows the error
	 * dialog. Any JSON error, such as a missing key, is caught and printed, which can leave the
	 * screen partly updated.
	 */
	final void getMyProfile() {

		API.myProfile(mContext, AppData.getInstance().getUser().getMem_no(), true, new Handler() {

			@Override
			public void handleMessage(Message msg) {

				JSONObject json = (JSONObject) msg.obj;

				try {

					JSONObject info = json.getJSONObject("info");

					user = new User();

					// mem_no comes from the cached user, not from the response.
					user.setMem_no(AppData.getInstance().getUser().getMem_no());
					user.setMem_addr1(info.getString("mem_addr1"));
					user.setMem_addr2(info.getString("mem_addr2"));
					user.setMem_comment(info.getString("mem_comment"));
					user.setGift_cnt(info.getString("gift_cnt"));
					user.setGift_people_cnt(info.getString("gift_people_cnt"));
					user.setMem_nick(info.getString("mem_nick"));
					user.setGender(info.getString("mem_gen"));
					user.setMem_age(info.getString("mem_age"));
					user.setmPhoto(info.getString("mem_mphoto_org"));

					user.setSns_token(info.getString("sns_token"));
					user.setSns_token2(info.getString("sns_token2"));
					user.setSns_token3(info.getString("sns_token3"));

					user.setMem_isphoto("A");

					if (user.getMem_addr2() != null && user.getMem_addr2().length() > 0 && !user.getMem_addr2().equals("null")) {
						tvArea.setText(user.getMem_addr1() + " " + user.getMem_addr2());
					} else {
						tvArea.setText(user.getMem_addr1());
					}

					tvMessage.setText(user.getMem_comment());

					// 메세지 변경
					AppData.getInstance().getUser().setMem_comment(user.getMem_comment());

					// Null, empty, the text "null" and "0" all show a count of 0; any other value
					// is formatted into the profile_present_msg text.
					if (user.getGift_cnt() != null && !(user.getGift_cnt().equals("null")) && user.getGift_cnt().length() != 0 && !user.getGift_cnt().equals("0")) {
						tvReceivePresent.setText(String.format(getString(R.string.profile_present_msg), user.getGift_cnt()));
					} else {
						tvReceivePresent.setText(String.format(getString(R.string.profile_present_msg), "0"));
					}

					tvNickname.setText(user.getMem_nick());
					String gender = user.getGender().equals("M") ? getString(R.string.common_view_8) : getString(R.string.common_view_9);

					tvAgeGender.setText(user.getMem_age() + getString(R.string.common_view_17) + " " + gender);

					// Both lists are emptied before refilling, so a refresh replaces earlier
					// photos, including local paths from edits, instead of adding to them.
					if (imageList != null && imageList.size() > 0) {
						imageList.clear();
					}

					if (profileList != null && profileList.size() > 0) {
						profileList.clear();
					}

					// A missing or JSON-null "photo" leaves both lists empty.
					if (info.isNull("photo") == false) {

						JSONArray photoArray = info.getJSONArray("photo");

						if (photoArray != null && photoArray.length() > 0) {

							for (int i = 0; i < photoArray.length(); i++) {

								JSONObject photo = photoArray.getJSONObject(i);

								Photo photoClass = new Photo();

								photoClass.idx = photo.getString("idx");
								photoClass.photo = photo.getString("photo_org");
								photoClass.yn_mphoto = photo.getString("yn_mphoto");
								photoClass.yn_auth = photo.getString("yn_auth");
								photoClass.reg_date = photo.getString("reg_date");

								// Photos with yn_mphoto "Y" go to profileList and also set the
								// cached user's mPhoto, which onBackPressed checks. All other
								// photos go to imageList in the order the server lists them.
								if (photoClass.yn_mphoto.equals("Y")) {

									ImageFile image = new ImageFile();

									image.setResizePath(Constant.HTTP_IMG + photoClass.photo);
									image.setFileSeq(Integer.valueOf(photoClass.idx));
									image.setIsPhotoStatus("A");

									profileList.add(image);
									AppData.getInstance().getUser().setmPhoto(photoClass.photo);

								} else {

									ImageFile image = new ImageFile();

									image.setResizePath(Constant.HTTP_IMG + photoClass.photo);
									image.setFileSeq(Integer.valueOf(photoClass.idx));
									image.setIsPhotoStatus("A");

									imageList.add(image);
								}

							}

						}
					}

					// With a main photo the add overlay hides and btnEdit shows the edit label;
					// without one it shows the add label.
					if (profileList.size() > 0) {
						// 대표사진 처리.
						Glide.with(SettingProfileActivity.this).load(profileList.get(0).getResizePath()).into(ivProfile);
						btnadd.setVisibility(View.GONE);
						btnEdit.setText(getString(R.string.profile_photo_edit));
					} else {
						btnadd.setVisibility(View.VISIBLE);
						btnEdit.setText(getString(R.string.profile_photo_add));
					}

					// Redraws the four slots from the rebuilt imageList.
					setBitmapList();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}, new Handler() {

			@Override
			public void handleMessage(Message msg) {
				showErrorDialog(msg);
			}
		});
	}

	/**
	 * Uploads profileList[0], decoded from its local file path, as a new main photo. It is used
	 * when no server photo was being replaced, and on success the profile is reloaded.
	 */
	private void setMainPhoto() {

		Bitmap bitmap = BitmapUtil.getFiletoBitmap(profileList.get(0).getResizePath());

		API.setMainPhoto(mContext, AppData.getInstance().getUser().getMem_no(), bitmap, true, new Handler() {

			@Override
			public void handleMessage(Message msg) {
				getMyProfile(); // 내 정보 다시 갱신.
			}
		}, new Handler() {

			@Override
			public void handleMessage(Message msg) {
				showErrorDialog(msg);
			}
		});
	}

	private void setSubPhoto() {

		ArrayList<Bitmap> bitmapList = new ArrayList<Bitmap>();

		for (int i = 0; i < imageList.size(); i++) {

			if (!imageList.get(i).getResizePath().contains("http://")) {
				Bitmap bitmap = BitmapUtil.getFiletoBitmap(imageList.get(i).getResizePath());

				bitmapList.add(bitmap);
			}

		}

		API.setSubPhoto(mContext, AppData.getInstance().getUser().getMem_no(), bitmapList, new Handler() {

			@Override
			public void handleMessage(Message msg) {
				getMyProfile(); // 내 정보 다시 갱신.
			}
		}, new Handler() {

			@Override
			public void handleMessage(Message msg) {
				showErrorDialog(msg);
			}
		});
	}

	/**
	 * Replaces the existing main photo by sending profileList[0]'s bitmap with its fileSeq, which
	 * the IMAGECROP result copied from the previous server entry.
	 */
	private void updateMainPhoto() {

		Bitmap bitmap = BitmapUtil.getFiletoBitmap(profileList.get(0).getResizePath());

		API.updateMainPhoto(mContext, AppData.getInstance().getUser().getMem_no(), String.valueOf(profileList.get(0).getFileSeq()), bitmap, new Handler() {

			@Override
			public void handleMessage(Message msg) {
				getMyProfile(); // 내 정보 다시 갱신.
			}
		}, new Handler() {

			@Override
			public void handleMessage(Message msg) {
				showErrorDialog(msg);
			}
		});
	}

	/**
	 * Replaces one extra photo, identified by its fileSeq, with the bitmap decoded from its local
	 * resize path.
	 */
	private void updateSubPhoto(ImageFile file) {

		Bitmap bitmap = BitmapUtil.getFiletoBitmap(file.getResizePath());

		API.updateSubPhoto(mContext, AppData.getInstance().getUser().getMem_no(), String.valueOf(file.getFileSeq()), bitmap, new Handler() {

			@Override
			public void handleMessage(Message msg) {
				getMyProfile(); // 내 정보 다시 갱신.
			}
		}, new Handler() {

			@Override
			public void handleMessage(Message msg) {
				showErrorDialog(msg);
			}
		});
	}

	/**
	 * Deletes the photo with this fileSeq on the server; the slot only empties when the following
	 * getMyProfile refresh rebuilds imageList.
	 */
	final void deletePhoto(ImageFile file) {

		API.deletePhoto(mContext, AppData.getInstance().getUser().getMem_no(), String.valueOf(file.getFileSeq()), new Handler() {

			@Override
			public void handleMessage(Message msg) {
				getMyProfile(); // 내 정보 다시 갱신.
			}
		}, new Handler() {

			@Override
			public void handleMessage(Message msg) {
				showErrorDialog(msg);
			}
		});
	}

	/**
	 * Sends area1 and area2 as set by the area picker; area2 may be null.
	 */
	final void updateMemderAddr() {

		API.updateMemberAddr(mContext, AppData.getInstance().getUser().getMem_no(), this.area1, this.area2, new Handler() {

			@Override
			public void handleMessage(Message msg) {
				getMyProfile(); // 내 정보 다시 갱신.
			}
		}, new Handler() {

			@Override
			public void handleMessage(Message msg) {
				showErrorDialog(msg);

			}
		});
	}

	/**
	 * Sends whatever tvMessage currently shows, so the text must be set before this is called.
	 */
	private void updateMemberComment() {

		API.updateMemberComment(mContext, AppData.getInstance().getUser().getMem_no(), tvMessage.getText().toString(), new Handler() {

			@Override
			public void handleMessage(Message msg) {
				getMyProfile(); // 내 정보 다시 갱신.
			}
		}, new Handler() {

			@Override
			public void handleMessage(Message msg) {
				showErrorDialog(msg);
			}
		});
	}

	/**
	 * Measuring runs inside post so it happens after the views are laid out and have sizes.
	 */
	private void initView() {

		ivProfile.post(new Runnable() {
			@Override
			public void run() {
				CommonUtil.setImageViewMeasureValue(ivProfile);
			}
		});

		ivPhoto01.post(new Runnable() {

			@Override
			public void run() {
				CommonUtil.setImageViewMeasureValue(ivPhoto01);

			}
		});

		ivPhoto02.post(new Runnable() {

			@Override
			public void run() {
				CommonUtil.setImageViewMeasureValue(ivPhoto02);

			}
		});

		ivPhoto03.post(new Runnable() {

			@Override
			public void run() {
				CommonUtil.setImageViewMeasureValue(ivPhoto03);

			}
		});

		ivPhoto04.post(new Runnable() {

			@Override
			public void run() {
				CommonUtil.setImageViewMeasureValue(ivPhoto04);

			}
		});

	}

	/**
	 * Resets all four slots to the add image and their click handlers, then draws imageList
	 * entries 0 to 3 into them; entries past index 3 are not drawn. Each handler records its slot
	 * index in galleryPosition and passes the same index to selectPhotoDialig.
	 */
	final void setBitmapList() {

		ivPhoto01.setImageResource(R.drawable.photo_add_btn_02_selector);
		ivPhoto01add.setVisibility(View.VISIBLE);
		ivPhoto01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				isProfileImage = false;
				galleryPosition = 0;
				selectPhotoDialig(GALLERY);
			}
		});

		ivPhoto02.setImageResource(R.drawable.photo_add_btn_02_selector);
		ivPhoto02add.setVisibility(View.VISIBLE);
		ivPhoto02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				isProfileImage = false;
				galleryPosition = 1;
				selectPhotoDialig(GALLERY + 1);

			}
		});

		ivPhoto03.setImageResource(R.drawable.photo_add_btn_02_selector);
		ivPhoto03add.setVisibility(View.VISIBLE);
		ivPhoto03.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				isProfileImage = false;
				galleryPosition = 2;
				selectPhotoDialig(GALLERY + 2);
			}
		});

		ivPhoto04.setImageResource(R.drawable.photo_add_btn_02_selector);
		ivPhoto04add.setVisibility(View.VISIBLE);
		ivPhoto04.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				isProfileImage = false;
				galleryPosition = 3;
				selectPhotoDialig(GALLERY + 3);
			}
		});

		if (imageList != null && imageList.size() > 0) {

			for (int i = 0; i < imageList.size(); i++) {

				String path = "";

				ImageFile file = imageList.get(i);

				try {

					// Server entries load from their URL. Local entries load as file URIs, GIFs
					// from the original path and others from the resized path. If building the URI
					// throws, the exception is printed and the slot still proceeds to load.
					if (imageList.get(i).getResizePath().contains("http://")) {
						path = imageList.get(i).getResizePath();
					} else {

						if (imageList.get(i).isGif()) {
							path = Uri.fromFile(new File(file.getOriginalPath())).toString();
						} else {
							path = Uri.fromFile(new File(file.getResizePath())).toString();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				switch (i) {
				case 0:
					Glide.with(this).load(path).into(ivPhoto01);
					ivPhoto01add.setVisibility(View.GONE);
					break;
				case 1:
					Glide.with(this).load(path).into(ivPhoto02);
					ivPhoto02add.setVisibility(View.GONE);
					break;

				case 2:
					Glide.with(this).load(path).into(ivPhoto03);
					ivPhoto03add.setVisibility(View.GONE);
					break;

				case 3:
					Glide.with(this).load(path).into(ivPhoto04);
					ivPhoto04add.setVisibility(View.GONE);
					break;
				}
			}
		}

	}

	/**
	 * Offers camera and gallery, plus delete only for a gallery slot that already holds a photo.
	 * For example, with two extra photos, slot index 1 gets delete (2 - 1 >= 1) but slot index 2
	 * does not. REQUEST_MESSAGE marks the main photo, which never gets delete.
	 */
	final void selectPhotoDialig(final int requestPhoto) {

		ArrayList<String> contents = new ArrayList<String>();
		contents.add(getString(R.string.dialog_button_6));
		contents.add(getString(R.string.dialog_button_7));

		if (requestPhoto != REQUEST_MESSAGE) {
			if (imageList != null && imageList.size() - 1 >= requestPhoto) {
				if (imageList.get(requestPhoto).getResizePath() != null
						|| imageList.get(requestPhoto).getOriginalPath() != null) {
					contents.add(getString(R.string.dialog_button_8));
				}
			}
		}

		final CommonSelectDialog dialog = new CommonSelectDialog(this, contents);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog1) {

				// The choice is matched by comparing the returned text with the option strings,
				// and dismissing without a choice does nothing. Delete acts on galleryPosition,
				// which the slot that opened the dialog has just set.
				if (dialog.getResult() != null && dialog.getResult().length() > 0) {

					if (getString(R.string.dialog_button_6).equals(dialog.getResult())) {
						cameraTakePicture();
					} else if (getString(R.string.dialog_button_7).equals(dialog.getResult())) {
						pickImages();
					} else if (getString(R.string.dialog_button_8).equals(dialog.getResult())) {
						deletePhoto(imageList.get(galleryPosition));
					}

				}
			}
		});
		dialog.show();

	}

	/**
	 * Asks the camera app to write to a new timestamped JPEG in DCIM/Camera, creating the folder
	 * first if needed. That URI is kept in mImageCaptureUri for onActivityResult.
	 */
	final void cameraTakePicture() {

		Intent intent = new Intent();

		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

		String fileName = "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg";

		String dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + "/Camera";

		File uploadFolder = new File(dirPath);
		if (!uploadFolder.exists()) {
			uploadFolder.mkdirs();
		}

		mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera", fileName));

		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
		startActivityForResult(intent, CAMERA);
	}

	/**
	 * Opens the picker in single-image mode; the chosen image comes back through
	 * onPickedSuccessfully.
	 */
	final void pickImages() {

		Picker picker = new Picker.Builder(SettingProfileActivity.this, this, R.style.MIP_theme).setPickMode(Picker.PickMode.SINGLE_IMAGE).build();

		picker.startActivity();

	}

	/**
	 * Only the first picked image is used. A path containing "gif" or "GIF" anywhere is refused
	 * with an alert. Any other image goes to ImageEditActivity flagged as a profile edit, and its
	 * result returns as IMAGECROP.
	 */
	@Override
	public void onPickedSuccessfully(ArrayList<ImageEntry> images) {

		// This local list is only handed to the editor and is separate from the imageList field.
		ArrayList<ImageFile> imageList = new ArrayList<ImageFile>();

		if (images != null && images.size() > 0) {

			ImageFile imageFile = new ImageFile();

			if (images.get(0).path.contains("gif") || images.get(0).path.contains("GIF")) {

				CommonAlertDialog dialog = new CommonAlertDialog(this, getString(R.string.app_name), getString(R.string.dialog_view_55), getString(R.string.dialog_button_2), getString(R.string.dialog_button_1));
				dialog.setShowCancelBtn(false);
				dialog.show();

				return;
			} else {

				imageFile.setOriginalPath(images.get(0).path);
				imageFile.setIsCheck(true);
				imageList.add(imageFile);

				Intent intent = new Intent(this, ImageEditActivity.class);
				intent.putExtra("image", imageList);
				intent.putExtra("profile", true);
				startActivityForResult(intent, IMAGECROP);

				return;
			}

		}
	}

	/**
	 * Cancelling the picker leaves the screen unchanged.
	 */
	@Override
	public void onCancel() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results other than RESULT_OK are ignored, so a cancelled camera, editor or message
		// screen changes nothing.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {

			// Path resolution runs after a one-second delay while a progress dialog is shown. If
			// no path is found, or an error is thrown, the progress dialog is dismissed and the
			// error alert is shown.
			case CAMERA:

				final ProgressDialog dialog = new ProgressDialog(SettingProfileActivity.this, R.style.CommonProgress);
				dialog.setIndeterminate(true);
				dialog.setCanceledOnTouchOutside(false);
				if (!dialog.isShowing()) {
					dialog.show();
					dialog.setContentView(R.layout.dialog_common_progress);
				}

				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {

						try {

							String filePath = null;
							// A camera that writes to EXTRA_OUTPUT may return no data, so the URI
							// saved in cameraTakePicture is resolved instead; otherwise the
							// returned URI is used.
							if (data == null || data.getData() == null) {
								filePath = CommonUtil.getPath(SettingProfileActivity.this, mImageCaptureUri);
							} else {
								filePath = CommonUtil.getPath(SettingProfileActivity.this, data.getData());
							}

							if (filePath == null) {

								dialog.dismiss();
								CommonAlertDialog dialog = new CommonAlertDialog(SettingProfileActivity.this, getString(R.string.app_name), getString(R.string.dialog_view_56), getString(R.string.dialog_button_2), getString(R.string.dialog_button_1));
								dialog.setShowCancelBtn(false);
								dialog.show();

							} else {
								// The camera photo goes to the editor with the same extras as the
								// picker path, so both flows end in IMAGECROP.
								ArrayList<ImageFile> imageList = new ArrayList<ImageFile>();
								ImageFile file = new ImageFile();
								file.setIsCheck(true);
								file.setOriginalPath(filePath);
								imageList.add(file);

								dialog.dismiss();

								Intent intent = new Intent(SettingProfileActivity.this, ImageEditActivity.class);

								intent.putExtra("image", imageList);
								intent.putExtra("profile", true);
								startActivityForResult(intent, IMAGECROP);
							}
						} catch (Exception e) {
							dialog.dismiss();
							CommonAlertDialog dialog = new CommonAlertDialog(SettingProfileActivity.this, getString(R.string.app_name), getString(R.string.dialog_view_56), getString(R.string.dialog_button_2), getString(R.string.dialog_button_1));
							dialog.setShowCancelBtn(false);
							dialog.show();
							e.printStackTrace();
						}
					}
				}, 1000);
				break;

			case IMAGECROP:

				ArrayList<ImageFile> newImageList;

				if (isProfileImage) {

					int filSeq = 0;
					boolean isUpdate = false;

					if (profileList != null && profileList.size() > 0) {

						if (profileList.get(0).getResizePath().contains("http://")) {
							filSeq = profileList.get(0).getFileSeq();
							isUpdate = true;
						}
					}

					// profileList is replaced by just the edited image, which carries the old
					// fileSeq for an update or 0 for a new upload.
					profileList = new ArrayList<ImageFile>();

					newImageList = (ArrayList<ImageFile>) data.getSerializableExtra("image");

					newImageList.get(0).setFileSeq(filSeq);
					profileList.add(newImageList.get(0));

					if (isUpdate) {
						updateMainPhoto();
					} else {
						setMainPhoto();
					}

				} else {

					int filSeq = 0;
					boolean isUpdate = false;

					if (imageList != null && imageList.size() > 0 && imageList.size() - 1 >= galleryPosition) {

						if (imageList.get(galleryPosition).getResizePath().contains("http://")) {
							filSeq = imageList.get(galleryPosition).getFileSeq();
							isUpdate = true;
						}

					}

					newImageList = (ArrayList<ImageFile>) data.getSerializableExtra("image");

					// A slot past the end is appended, so it lands at the next free index; an
					// existing slot is overwritten and takes the old fileSeq.
					if (galleryPosition > imageList.size() - 1) {

						imageList.add(newImageList.get(0));
					} else {

						imageList.set(galleryPosition, newImageList.get(0));
						imageList.get(galleryPosition).setFileSeq(filSeq);
					}

					if (isUpdate) {
						updateSubPhoto(imageList.get(galleryPosition));
					} else {
						setSubPhoto();
					}

				}

				// Reset so the next flow targets the gallery slots unless a main-photo path sets
				// it again.
				isProfileImage = false;
				break;

			case REQUEST_MESSAGE:

				// updateMemberComment reads tvMessage, so the text is set first.
				if (data.hasExtra("message")) {
					tvMessage.setText(data.getStringExtra("message"));
					updateMemberComment();
				}

				break;

			}

		}
	}

	/**
	 * Leaves only when the cached user has a non-empty mPhoto. Otherwise back and the confirm
	 * button show the main-photo notice and, once it is dismissed, the upload prompt that starts
	 * the main-photo flow.
	 */
	@Override
	public void onBackPressed() {
		
		if (AppData.getInstance().getUser().getmPhoto() != null &&  AppData.getInstance().getUser().getmPhoto().length() != 0) {
			super.onBackPressed();
		} else {

			final CommonAlertDialog alertDialog = new CommonAlertDialog(SettingProfileActivity.this, getString(R.string.app_name), getString(R.string.profile_photo_msg), getString(R.string.dialog_button_2), getString(R.string.dialog_button_1));
			alertDialog.setShowCancelBtn(false);
			alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {

					final PhotoUploadAlertDialog dialog1 = new PhotoUploadAlertDialog(SettingProfileActivity.this);
					dialog1.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog2) {
							if (dialog1.is_isOk()) {
								isProfileImage = true;
								selectPhotoDialig(REQUEST_MESSAGE);
							}
						}
					});
					dialog1.show();
				}
			});
			alertDialog.show();
		}

	}

	/**
	 * If the screen was opened from a notification and MainActivity is still alive, switches it to
	 * FRAGMENT_SLIDE_TO_COUPLE as this screen is destroyed.
	 */
	@Override
	protected void onDestroy() {
		if (bNotification) {
			MainActivity mainacitvity = MainActivity.getInstance();

			if (mainacitvity != null && !mainacitvity.isFinishing()) {

				MainActivity.getInstance().updateTableFragment(MainActivity.FRAGMENT_SLIDE_TO_COUPLE);
			}

		}
		super.onDestroy();
	}
}
