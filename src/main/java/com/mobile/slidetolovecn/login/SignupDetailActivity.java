/*
 * Collects the rest of a new user's profile after sign-up and saves it to the server. The fields
 * are photo, nickname, comment, birth date, area and, when not already known, gender. onCreate
 * wires the two submit buttons and the photo, then starts getProfile, whose success handler
 * pre-fills the fields from the server and only then installs the birthday, area and gender
 * listeners. Photos come from the camera or the Picker library, pass through ImageEditActivity and
 * end up in profileBitmap. startMain uploads that photo and, in the upload's success handler,
 * sends the profile; the last handler updates the shared user in AppData and finishes, and
 * goDetail decides what opens next and whether onDestroy refreshes MainActivity.
 */
package com.mobile.slidetolovecn.login;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.google.gson.Gson;
import com.mobile.slidetolovecn.API;
import com.mobile.slidetolovecn.ImageEditActivity;
import com.mobile.slidetolovecn.MyApplication;
import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.data.AppData;
import com.mobile.slidetolovecn.dialog.AreaPickerDialog;
import com.mobile.slidetolovecn.dialog.CommonAlertDialog;
import com.mobile.slidetolovecn.dialog.CommonSelectDialog;
import com.mobile.slidetolovecn.dialog.PhotoUploadAlertDialog;
import com.mobile.slidetolovecn.main.MainActivity;
import com.mobile.slidetolovecn.model.ImageFile;
import com.mobile.slidetolovecn.model.ProfileDetail;
import com.mobile.slidetolovecn.response.ProfileDetailResponse;
import com.mobile.slidetolovecn.response.SetProfileResponse;
import com.mobile.slidetolovecn.type.IntentType;
import com.mobile.slidetolovecn.user.UserProfileDetailActivity;
import com.mobile.slidetolovecn.util.BitmapUtil;
import com.mobile.slidetolovecn.util.CommonUtil;

import tordalix.app.libs.HALApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import net.yazeed44.imagepicker.model.ImageEntry;
import net.yazeed44.imagepicker.util.Picker;

import org.json.JSONObject;

/**
 * Serves as listener for both the date picker (onDateSet) and the image picker
 * (onPickedSuccessfully, onCancel), so the picker fragment and the Picker builder are handed this
 * activity itself.
 */
public class SignupDetailActivity extends FragmentActivity implements CalendarDatePickerDialogFragment.OnDateSetListener , Picker.PickListener {

    /**
     * Tag under which the date picker fragment is shown on the support fragment manager.
     */
    private static final String FRAG_TAG_DATE_PICKER = "fragment_date_picker_name" ;

    EditText etNick, etComment;
    TextView tvArea, tvBirthday, tvPhone, tvID;
    LinearLayout genderContainer;
    TextView btnMan, btnWoman;
    private TextView btnAddInfo, btnStart;
    /**
     * gender holds "M" or "F". birthDate is eight digits, year then month then day with no
     * separators, the form sent to the server and parsed back in getProfile. strArea1 and strArea2
     * are the display names matching area1 and area2. originalComment is the comment as loaded,
     * compared in diffComment.
     */
    String gender, birthDate, strArea1, strArea2, originalComment;
    /**
     * Indexes into the area name lists, where null means nothing chosen; checkData requires area1
     * but not area2.
     */
    Integer area1 = null;
    Integer area2 = null;
    ImageView ivProfile;
    /**
     * Must be non-null before checkData passes. It is set either from the imageUrl extra or from
     * the image ImageEditActivity returns, and it is what startMain uploads.
     */
    Bitmap profileBitmap = null;
    private String imageUrl;
    private static final int REQUEST_MESSAGE = 99;
    /**
     * Request codes for startActivityForResult. GALLERY has no action in onActivityResult; gallery
     * picks go through the Picker library and come back as IMAGECROP after editing.
     */
    private static final int GALLERY = 0;
    private static final int CAMERA = 1;
    private static final int IMAGECROP= 98;
    private TextView toptitle;

    /**
     * File URI the camera is told to write to; onActivityResult reads it back when the camera
     * result carries no data URI.
     */
    Uri mImageCaptureUri = null;

    /**
     * Set by the two submit buttons before startMain. True opens the own-profile detail screen
     * after saving and also keeps onDestroy from switching MainActivity's fragment.
     */
    boolean goDetail = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_detail);

        // Tints the status bar only on Lollipop or later and only when a status color resource is
        // configured, with -1 meaning none.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && HALApplication.getnStatusColor() != -1) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int color = getResources().getColor(HALApplication.getnStatusColor());
            Window window = getWindow();
            window.setStatusBarColor(color);
        }


        btnStart = (TextView)findViewById(R.id.btnStart );
        btnAddInfo = (TextView)findViewById(R.id.btnAddInfo);
        genderContainer = (LinearLayout)findViewById(R.id.genderContainer);
        btnWoman = (TextView )findViewById(R.id.btnWoman);
        btnMan = (TextView )findViewById(R.id.btnMan);
        etComment = (EditText )findViewById(R.id.etComment);
        tvArea = (TextView )findViewById(R.id.tvArea);
        tvBirthday  = (TextView )findViewById(R.id.tvBirthday);
        tvPhone = (TextView )findViewById(R.id.tvPhone);
        tvID    = (TextView )findViewById(R.id.tvID);
        ivProfile = (ImageView )findViewById(R.id.ivProfile);
        toptitle = (TextView)findViewById(R.id.top_title);
        etNick  = (EditText )findViewById(R.id.etNick);
        // An optional "imageUrl" extra pre-loads a profile photo, so a caller that already has one
        // spares the user from choosing it.
        Intent intent = getIntent();
        if (intent.hasExtra("imageUrl")) {
            imageUrl = intent.getStringExtra("imageUrl");
        }
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both buttons run the same validation and save and differ only in goDetail. It
                // must be set before startMain because the final save handler reads it.
                if (checkData()) {
                    goDetail = false;
                    startMain();
                }
            }
        });
        btnAddInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkData()) {
                    goDetail = true;
                    startMain();
                }
            }
        });
        ivProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The photo notice dialog comes first; the camera/gallery chooser opens only if
                // the user confirmed it.
                final PhotoUploadAlertDialog dialog = new PhotoUploadAlertDialog(SignupDetailActivity.this);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (dialog.is_isOk()) selectPhotoDialig();
                    }
                });
                dialog.show();
            }
        });

        // Glide loads through the application context and delivers the bitmap asynchronously. Its
        // center crop becomes profileBitmap, so the photo check in checkData passes only after
        // this callback has run.
        if (imageUrl != null && imageUrl.length() > 0) {
            Glide.with(MyApplication.getApplication())
                    .load(imageUrl)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            if (resource != null) {
                                profileBitmap = BitmapUtil.cropCenterBitmap(resource);
                                ivProfile.setImageBitmap(profileBitmap);
                            }
                        }
                    });
        }

        // The listeners for birthday, area and gender are set inside this call's success handler,
        // so those fields do nothing until the profile response arrives.
        getProfile();
    }

    /**
     * monthOfYear arrives zero-based, like Calendar.MONTH, which is why it is passed straight to
     * getAge but gets +1 when formatted.
     */
    @Override
    public void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth) {
        // Users under 18 get a toast and the field is left unfilled, so birthDate keeps whatever
        // value it held before.
        if (getAge(year, monthOfYear, dayOfMonth) < 18) {
            Toast.makeText(getApplicationContext(),  getString(R.string.toast_11), Toast.LENGTH_SHORT).show();
            tvBirthday.setHint(getString(R.string.birthday_msg));
        } else {
            // Example: year Y, monthOfYear 2, dayOfMonth 7 gives birthDate Y followed by "0307"
            // and the label Y-03-07; %02d pads single digits so the stored form is always eight
            // characters for four-digit years.
            birthDate = String.valueOf(year)
                    + String.format("%02d", monthOfYear+1)
                    + String.format("%02d", dayOfMonth)  ;
            tvBirthday.setTextColor(getResources().getColor(R.color.color_3ad1b0));
            tvBirthday.setText(year + "-"
                    + String.format("%02d", monthOfYear+1)  + "-"
                    + String.format("%02d", dayOfMonth)  );
        }
    }




    /**
     * Age in whole years as of the device's current date, with _month zero-based. Today's fields
     * are read before the calendar is overwritten with the birth date, so the order of these lines
     * matters.
     */
    public static   int getAge(int _year, int _month, int _day) {

        Calendar cal = Calendar.getInstance();

        int curYear = cal.get(Calendar.YEAR);
        int curMonth = cal.get(Calendar.MONTH);
        int curDay = cal.get(Calendar.DAY_OF_MONTH);

        // Calendar is lenient by default, so an out-of-range month or day rolls over into the next
        // unit rather than failing.
        cal.set(_year, _month, _day);

        // Example: today is month index 4, day 10, and the birth date is month index 4, day 11,
        // twenty years back. The year difference gives 20, then the equal-month branch sees 11 >
        // 10 and returns 19.
        int age = curYear - cal.get(Calendar.YEAR);

        // 만약 아직 생일이 안지났으면 나이에서 -1을 해준다.
        if (cal.get(Calendar.MONTH) > curMonth) {
            --age;
        } else if (cal.get(Calendar.MONTH) == curMonth) {
            if (cal.get(Calendar.DAY_OF_MONTH) > curDay) {
                --age;
            }
        }

        return age;
    }


    /**
     * Fetches the current user's detail profile by member number. The first handler receives JSON
     * text that is parsed with Gson; the second receives a JSONObject that may carry "errmsg".
     */
    private void getProfile() {
        API.getDetailProfile(this, AppData.getInstance().getUser().getMem_no(),  new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Gson gson = new Gson();
                ProfileDetailResponse response = gson.fromJson(msg.obj.toString(), ProfileDetailResponse.class);
                ProfileDetail info = response.getInfo() ;
                // Each field is applied only when non-empty, so blank server values leave the view
                // at its layout default and the cached user untouched.
                if (info.getMem_id() != null && info.getMem_id().length() > 0) tvID.setText(info.getMem_id());

                if (info.getMem_mobile() != null && info.getMem_mobile().length() > 0) {
                    AppData.getInstance().getUser().setPhone(info.getMem_mobile());
                    String phone = info.getMem_mobile();
                    // Splits the number as 3, 4 and the rest, so it needs at least seven
                    // characters. Example: "12345678901" is shown as "123-4567-8901", while the
                    // unformatted value is cached on the user.
                    String first = phone.substring(0, 3);
                    String middle = phone.substring(3, 7);
                    String end = phone.substring(7);
                    tvPhone.setText(first + "-" + middle + "-" + end);
                } else tvPhone.setVisibility(View.GONE);

                if (info.getMem_nick() != null && info.getMem_nick().length() > 0) {
                    AppData.getInstance().getUser().setMem_nick(info.getMem_nick());
                    etNick.setText(info.getMem_nick());
                }

                if (info.getMem_comment() != null && info.getMem_comment().length() > 0) {
                    AppData.getInstance().getUser().setMem_comment(info.getMem_comment());
                    etComment.setText(info.getMem_comment());
                    // Kept so diffComment can tell whether the user edited the loaded comment.
                    originalComment = info.getMem_comment() ;
                }

                if (info.getMem_birthdate() != null && info.getMem_birthdate().length() > 0) {
                    birthDate = info.getMem_birthdate();
                    AppData.getInstance().getUser().setMem_birthdate(info.getMem_birthdate());
                    // Expects the server birth date in the same eight-character form onDateSet
                    // produces, and slices it into year, month and day for display only; birthDate
                    // keeps the raw form.
                    String year = info.getMem_birthdate().substring(0, 4);
                    String month = info.getMem_birthdate().substring(4, 6);
                    String day = info.getMem_birthdate().substring(6);
                    tvBirthday.setTextColor(getResources().getColor(R.color.color_3ad1b0));
                    tvBirthday.setText(year + "-" + month + "-" + day);
                }

                if (info.getMem_addr1() != null && info.getMem_addr1().length() > 0) {
                    // Area names come from the local database on each use, and the server's
                    // numeric codes index straight into these lists.
                    ArrayList<String> area1List = AppData.getInstance().dbManager.searchArea1();
                    String[] area1 = area1List.toArray(new String[area1List.size()]);

                    // The code is parsed again on each use below. A non-numeric string throws
                    // NumberFormatException, and a value past the end of the list throws
                    // ArrayIndexOutOfBoundsException.
                    SignupDetailActivity.this.area1 = Integer.valueOf(info.getMem_addr1());
                    tvArea.setTextColor(getResources().getColor(R.color.color_3ad1b0));
                    tvArea.setText(area1[Integer.valueOf(info.getMem_addr1())]);
                    strArea1 = area1[Integer.valueOf(info.getMem_addr1())];
                    AppData.getInstance().getUser().setMem_addr1(area1[Integer.valueOf(info.getMem_addr1())]);
                    // The literal string "null" is treated the same as an absent sub-area.
                    if (info.getMem_addr2() !=null && info.getMem_addr2().length() > 0 && !info.getMem_addr2().equals("null")) {
                        ArrayList<String> area2List = AppData.getInstance().dbManager.searchArea2(area1List.get(Integer.valueOf(info.getMem_addr1())));
                        String[] area2 = area2List.toArray(new String[area2List.size()]);
                        SignupDetailActivity.this.area2 = Integer.valueOf(info.getMem_addr2());
                        // A sub-area list with at most one entry is taken to mean the area has no
                        // usable sub-area, so area2, its name and the cached value are all
                        // cleared.
                        if (area2.length > 1) {
                            tvArea.setTextColor(getResources().getColor(R.color.color_3ad1b0));
                            tvArea.setText(area1[Integer.valueOf(info.getMem_addr1())] + " " + area2[Integer.valueOf(info.getMem_addr2())]);
                            strArea2 = area2[Integer.valueOf(info.getMem_addr2())];
                            AppData.getInstance().getUser().setMem_addr2(area2[Integer.valueOf(info.getMem_addr2())]);
                        } else {
                            SignupDetailActivity.this.area2 = null;
                            strArea2 = null ;
                            AppData.getInstance().getUser().setMem_addr2(null);
                        }

                    } else {
                        strArea2 = null ;
                        AppData.getInstance().getUser().setMem_addr2(null);
                    }
                }

                // Gender is read from the cached user, not from this response. When it is already
                // known, the gender buttons are hidden and the stored value is reused.
                if (AppData.getInstance().getUser().getGender() != null &&
                        AppData.getInstance().getUser().getGender().length() > 0) {
                    gender = AppData.getInstance().getUser().getGender();
                    genderContainer.setVisibility(View.GONE);
                } else {
                    genderContainer.setVisibility(View.VISIBLE);
                }
                tvBirthday.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CalendarDatePickerDialogFragment pickerDialogFragment = new CalendarDatePickerDialogFragment();
                        pickerDialogFragment.setOnDateSetListener(SignupDetailActivity.this);
                        pickerDialogFragment.show(getSupportFragmentManager(), FRAG_TAG_DATE_PICKER);
                    }
                });

                tvArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final AreaPickerDialog dialog = new AreaPickerDialog(SignupDetailActivity.this);
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                // Only a confirmed pick changes the selection; any other dismissal
                                // keeps the previous area and label.
                                if (dialog.getIsOk()) {
                                    ArrayList<String> area1List = AppData.getInstance().dbManager.searchArea1();
                                    String[] area1 = area1List.toArray(new String[area1List.size()]);

                                    // The dialog's positions are shifted by one to address the
                                    // lists read here, so picker index 0 maps to list entry 1.
                                    // Example: nArea1 2 and nArea2 0 read area1[3] and area2[1].
                                    SignupDetailActivity.this.area1 = dialog.nArea1 + 1;
                                    ArrayList<String> area2List = AppData.getInstance().dbManager.searchArea2(area1List.get(SignupDetailActivity.this.area1));
                                    String[] area2 = area2List.toArray(new String[area2List.size()]);
                                    SignupDetailActivity.this.area2 = dialog.nArea2 + 1;
                                    // Same rule as when loading: with at most one sub-area entry,
                                    // only the main area is kept and area2 becomes null.
                                    if (area2.length > 1) {
                                        tvArea.setText(area1[SignupDetailActivity.this.area1] + " " + area2[SignupDetailActivity.this.area2]);
                                        strArea1 = area1[SignupDetailActivity.this.area1];
                                        strArea2 = area2[SignupDetailActivity.this.area2];
                                    } else {
                                        tvArea.setText(area1[SignupDetailActivity.this.area1 ]);
                                        strArea1 = area1[SignupDetailActivity.this.area1];
                                        strArea2 = null;
                                        SignupDetailActivity.this.area2 = null;
                                    }
                                    tvArea.setTextColor(getResources().getColor(R.color.color_3ad1b0));
                                }
                            }
                        });
                        dialog.show();
                    }
                });

                btnMan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Choosing a gender stores its code and swaps the highlighted text color
                        // and background between the two buttons.
                        gender = "M";
                        btnMan.setTextColor(getResources().getColor(R.color.color_3ad1b0));
                        btnMan.setBackgroundResource(R.drawable.login_text_field_on);
                        btnWoman.setTextColor(getResources().getColor(R.color.color_ffffff));
                        btnWoman.setBackgroundResource(R.drawable.login_text_field);
                    }
                });
                btnWoman.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gender = "F";
                        btnMan.setTextColor(getResources().getColor(R.color.color_ffffff));
                        btnMan.setBackgroundResource(R.drawable.login_text_field);
                        btnWoman.setTextColor(getResources().getColor(R.color.color_3ad1b0));
                        btnWoman.setBackgroundResource(R.drawable.login_text_field_on);
                    }
                });
            }
        }, new Handler(){
         @Override
         public void handleMessage(Message msg) {
             // Error handler: shows the server's "errmsg" when present; any failure reading the
             // response is swallowed and the screen stays as it is.
             JSONObject response = (JSONObject) msg.obj;
             try {
                 if (!response.isNull("errmsg") ) {
                     CommonAlertDialog dialog = new CommonAlertDialog(SignupDetailActivity.this, getString(R.string.app_name), response.getString("errmsg"), getString(R.string.dialog_button_2), getString(R.string.dialog_button_1));
                     dialog.setShowCancelBtn(false);
                     dialog.show();
                 }
             } catch (Exception e) {

             }
         }
     }
        );

    }

    /**
     * Checks fields in a fixed order: photo, nickname, comment, birth date, main area, gender. It
     * shows one alert for the first missing field and returns false, so later fields are not
     * checked until earlier ones pass. Nickname and comment count as empty when they hold only
     * whitespace.
     */
    final boolean checkData() {

        boolean ok = true;
        if (profileBitmap == null){
            CommonAlertDialog dialog = new CommonAlertDialog(this, getString(R.string.app_name), getString(R.string.profile_photo_msg),
                    getString(R.string.dialog_button_2), getString(R.string.dialog_button_1));
            dialog.setShowCancelBtn(false);
            // When the photo is missing, closing the alert leads into the photo notice and then
            // the camera/gallery chooser, the same path as tapping the photo.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    final PhotoUploadAlertDialog dialog = new PhotoUploadAlertDialog(SignupDetailActivity.this);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            if (dialog.is_isOk()) selectPhotoDialig();
                        }
                    });
                    dialog.show();
                }
            });
            dialog.show();
            ok = false;
        } else if (etNick.getText() == null || etNick.getText().toString().trim().length() == 0) {
            CommonAlertDialog dialog = new CommonAlertDialog(this, getString(R.string.app_name), getString(R.string.dialog_view_3),
                    getString(R.string.dialog_button_1), getString(R.string.dialog_button_1));
            dialog.setShowCancelBtn(false);
            dialog.show();
            ok = false;
        } else if (etComment.getText() == null || etComment.getText().toString().trim().length() == 0) {
            CommonAlertDialog dialog = new CommonAlertDialog(this, getString(R.string.app_name), getString(R.string.profile_msg_hint),
                    getString(R.string.dialog_button_1), getString(R.string.dialog_button_1));
            dialog.setShowCancelBtn(false);
            dialog.show();
            ok = false;
        } else if (birthDate == null || birthDate.length() == 0) {
            CommonAlertDialog dialog = new CommonAlertDialog(this, getString(R.string.app_name), getString(R.string.birthday_msg),
                    getString(R.string.dialog_button_1), getString(R.string.dialog_button_1));
            dialog.setShowCancelBtn(false);
            dialog.show();
            ok = false;
        } else if (area1 == null) {
            CommonAlertDialog dialog = new CommonAlertDialog(this, getString(R.string.app_name), getString(R.string.dialog_view_6),
                    getString(R.string.dialog_button_1), getString(R.string.dialog_button_1));
            dialog.setShowCancelBtn(false);
            dialog.show();
            ok = false;
        } else if (gender == null || gender.length() == 0) {
            CommonAlertDialog dialog = new CommonAlertDialog(this, getString(R.string.app_name), getString(R.string.dialog_view_126),
                    getString(R.string.dialog_button_1), getString(R.string.dialog_button_1));
            dialog.setShowCancelBtn(false);
            dialog.show();
            ok = false;
        }
        return ok;
    }

    @Override
    public void onBackPressed() {
        // The back key is swallowed, so back does not close this screen; it closes through
        // finish() after a successful save.
        ;
    }

    @Override
    protected void onDestroy() {
        // Unless the user is heading to the profile detail screen, a live MainActivity switches to
        // its slide-to-couple fragment when this screen is destroyed. The isFinishing check skips
        // an activity already shutting down.
        if (!goDetail && MainActivity.getInstance() != null && !MainActivity.getInstance().isFinishing()) {
            MainActivity.getInstance().updateTableFragment(MainActivity.FRAGMENT_SLIDE_TO_COUPLE);
        }
        super.onDestroy();
    }

    /**
     * Offers two options and compares the chosen text against the same string resources, so the
     * labels shown and the branch taken stay in step; an empty result means nothing was chosen.
     */
    final void selectPhotoDialig() {
        ArrayList<String> options = new ArrayList<String>();
        options.add(getString(R.string.dialog_button_6));
        options.add(getString(R.string.dialog_button_7));
        final CommonSelectDialog dialog = new CommonSelectDialog(this, options);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dialog.getResult() != null && dialog.getResult().length() > 0) {
                    if (getString(R.string.dialog_button_6).equals(dialog.getResult()) ) {
                        cameraTakePicture();
                    } else if (getString(R.string.dialog_button_7).equals(dialog.getResult()) ) {
                        pickImages();
                    }

                }
            }
        });
        dialog.show();
    }

    /**
     * Asks a camera app to write the photo to DCIM/Camera/IMG_<current millis>.jpg, creating the
     * directory first when it does not exist.
     */
    final void cameraTakePicture() {
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

        String newName = "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + "/Camera";
        File cameraDirectory = new File(path);
        if (!cameraDirectory.exists())
            cameraDirectory.mkdirs();
        // Kept in a field because onActivityResult falls back to this file when the camera result
        // has no data URI.
        mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera", newName));
        intent.putExtra(MediaStore.EXTRA_OUTPUT,mImageCaptureUri);
        startActivityForResult(intent, CAMERA);

    }

    final void pickImages() {
        // Single-image mode; the result comes back to this activity's onPickedSuccessfully.
        new Picker.Builder(this,this,R.style.MIP_theme)
                .setPickMode(Picker.PickMode.SINGLE_IMAGE)
                .build()
                .startActivity();
    }



    @Override
    public void onPickedSuccessfully(ArrayList<ImageEntry> images) {
        ArrayList<ImageFile> imageFiles = new ArrayList<ImageFile>();
        if (images != null && images.size() > 0) {
            ImageFile file = new ImageFile();
            // A path containing "gif" or "GIF" anywhere, not only in the extension, gets an alert
            // instead of going to the editor.
            if (images.get(0).path.contains("gif") || images.get(0).path.contains("GIF") ) {
                CommonAlertDialog dialog = new CommonAlertDialog(this, getString(R.string.app_name), getString(R.string.dialog_view_55),
                        getString(R.string.dialog_button_2), getString(R.string.dialog_button_1));
                dialog.setShowCancelBtn(false);
                dialog.show();
            } else {
                file.setOriginalPath(images.get(0).path);
                file.setIsCheck(true);
                imageFiles.add(file);

                // The picked file goes to ImageEditActivity in profile mode, and the edited result
                // returns under IMAGECROP.
                Intent intent = new Intent(this, ImageEditActivity.class);
                intent.putExtra("image", imageFiles);
                intent.putExtra("profile", true);
                startActivityForResult(intent, IMAGECROP);
            }
        }
    }

    /**
     * Cancelling the picker leaves the current photo unchanged.
     */
    @Override
    public void onCancel() {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case GALLERY:
                    break;
                case CAMERA: {
                    // A spinner that ignores outside touches stays up while the captured file is
                    // resolved.
                    final ProgressDialog progressWindow = new ProgressDialog(this, R.style.CommonProgress);
                    progressWindow.setIndeterminate(true);
                    progressWindow.setCanceledOnTouchOutside(false);
                    if (!progressWindow.isShowing()) {
                        progressWindow.show();
                        progressWindow.setContentView(R.layout.dialog_common_progress);
                    }
                    // The path lookup runs on this thread's looper one second later, not at once.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String photoPath = null;
                                // A data URI returned by the camera takes precedence; otherwise
                                // the file requested in cameraTakePicture is used.
                                if (intent != null && intent.getData() != null) {
                                    photoPath = CommonUtil.getPath(SignupDetailActivity.this, intent.getData());
                                } else {
                                    photoPath = CommonUtil.getPath(SignupDetailActivity.this, mImageCaptureUri);
                                }
                                if (photoPath == null) {
                                    CommonAlertDialog dialog = new CommonAlertDialog(SignupDetailActivity.this, getString(R.string.app_name), getString(R.string.dialog_view_56),
                                            getString(R.string.dialog_button_2), getString(R.string.dialog_button_1));
                                    dialog.setShowCancelBtn(false);
                                    dialog.show();
                                } else {
                                    ArrayList<ImageFile> imageFiles = new ArrayList<ImageFile>();
                                    ImageFile file = new ImageFile();
                                    file.setIsCheck(true);
                                    file.setOriginalPath(photoPath);
                                    imageFiles.add(file);
                                    progressWindow.dismiss();
                                    Intent intent = new Intent(SignupDetailActivity.this, ImageEditActivity.class);
                                    intent.putExtra("image", imageFiles);
                                    intent.putExtra("profile", true);
                                    startActivityForResult(intent, IMAGECROP);
                                }

                            } catch (Exception e) {
                                CommonAlertDialog dialog = new CommonAlertDialog(SignupDetailActivity.this, getString(R.string.app_name), getString(R.string.dialog_view_56),
                                        getString(R.string.dialog_button_2), getString(R.string.dialog_button_1));
                                dialog.setShowCancelBtn(false);
                                dialog.show();
                                e.printStackTrace();
                            }

                        }
                    }, 1000);

                    break;
                }
                case IMAGECROP: // 크롭 이미지 가져옴.
                    // Takes the first entry of the returned list and loads its resized file as the
                    // new profile bitmap, the one startMain uploads.
                    ArrayList<ImageFile> imageFiles = (ArrayList<ImageFile>) intent.getSerializableExtra("image");
                    profileBitmap = BitmapUtil.getFiletoBitmap(imageFiles.get(0).getResizePath());
                    ivProfile.setImageBitmap(profileBitmap);
                    break;
                default:
                    break;
            }

        }
    }





    /**
     * Two chained calls: the photo upload runs first, and the profile is sent only from its
     * success handler. Both error handlers just show the server's "errmsg".
     */
    final void startMain() {
        API.setMainPhoto(this, AppData.getInstance().getUser().getMem_no(),  profileBitmap,
                true,
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {

                        JSONObject response = (JSONObject) msg.obj;
                        try {
                            // A failure to read "info" or "mphoto_org" is printed and skipped; the
                            // profile save still goes ahead.
                            JSONObject object = response.getJSONObject("info");
                            AppData.getInstance().getUser().setmPhoto(object.getString("mphoto_org"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // the remaining profile fields are all sent as "0"
                        API.setProfile(SignupDetailActivity.this, AppData.getInstance().getUser().getMem_no(),
                                AppData.getInstance().getUser().getPhone(),
                                etNick.getText().toString().trim(),
                                etComment.getText().toString().trim(),
                                diffComment(),
                                birthDate,
                                area1, area2,
                                gender,
                                "0",
                                "0",
                                "0",
                                "0",
                                "0",
                                "0",
                                "0",
                                "0",
                                "0",
                                "0",
                                "0",
                                "0",
                                "0",
                                "0",
                                "0",
                                "0",
                                "0",
                                new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        Gson gson = new Gson();
                                        // The response is used only for the member's age, which
                                        // the server computes; every other cached field is set
                                        // below from the local values that were sent.
                                        SetProfileResponse response = gson.fromJson(msg.obj.toString(), SetProfileResponse.class);

                                        AppData.getInstance().getUser().setMem_nick(etNick.getText().toString().trim());
                                        AppData.getInstance().getUser().setMem_comment(etComment.getText().toString().trim());
                                        AppData.getInstance().getUser().setMem_birthdate(birthDate);
                                        AppData.getInstance().getUser().setMem_addr1(strArea1);
                                        AppData.getInstance().getUser().setMem_addr2(strArea2);
                                        AppData.getInstance().getUser().setGender(gender);
                                        AppData.getInstance().getUser().setMem_age(response.getMem_age());

                                        // goDetail was fixed by the button pressed. Either way
                                        // this screen then finishes, and onDestroy reads the same
                                        // flag.
                                        if (goDetail) {
                                            Intent intent = new Intent(SignupDetailActivity.this, UserProfileDetailActivity.class);
                                            intent.putExtra("type",IntentType.MY_PROFILE_DETAIL);
                                            startActivity(intent);
                                        }
                                        finish();
                                    }
                                },
                                new Handler(){
                                    @Override
                                    public void handleMessage(Message msg) {
                                        JSONObject response = (JSONObject) msg.obj;
                                        try {
                                            if (!response.isNull("errmsg") ) {
                                                CommonAlertDialog dialog = new CommonAlertDialog(SignupDetailActivity.this, getString(R.string.app_name), response.getString("errmsg"), getString(R.string.dialog_button_2), getString(R.string.dialog_button_1));
                                                dialog.setShowCancelBtn(false);
                                                dialog.show();
                                            }
                                        } catch (Exception e) {

                                        }
                                    }
                                });
                    }
                },
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        JSONObject response = (JSONObject) msg.obj;
                        try {
                            if (!response.isNull("errmsg") ) {
                                CommonAlertDialog dialog = new CommonAlertDialog(SignupDetailActivity.this, getString(R.string.app_name), response.getString("errmsg"), getString(R.string.dialog_button_2), getString(R.string.dialog_button_1));
                                dialog.setShowCancelBtn(false);
                                dialog.show();
                            }
                        } catch (Exception e) {

                        }
                    }
                });


    }


    /**
     * Tells the server whether the comment changed. It returns 2 only when a comment was loaded
     * and the trimmed text equals it; otherwise it returns 1. Example: loaded "hello" and field "
     * hello " give 2, and with no loaded comment the result is 1.
     */
    final int diffComment() {
        int result = 1 ;  // new

        if (etComment.getText().toString().trim() != null && originalComment != null) {
            if (etComment.getText().toString().trim().equals(originalComment)) {
                result = 2;  // old
            }
        }
        return result  ;
    }
}
