/*
 * Lets the signed-in member view and edit their profile. getProfile fetches the detail profile
 * from the server and fills the ID, phone, nickname, comment, birthday, area and gender views,
 * plus a list of 17 coded profile answers. The same success handler also attaches every click
 * listener, so the pickers respond only after that fetch has succeeded. The birthday, area and
 * gender pickers write into shared fields that onBackPressed checks in a fixed order and then
 * sends through API.setProfile. The shared AppData user is updated when the profile loads and
 * again after a successful save; the phone and item sub-screens report back through
 * onActivityResult.
 */
package com.mobile.slidetolovecn.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.google.gson.Gson;
import com.mobile.slidetolovecn.API;
import com.mobile.slidetolovecn.BaseActivity;
import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.adapter.ProfileDetailAdapter;
import com.mobile.slidetolovecn.data.AppData;
import com.mobile.slidetolovecn.dialog.AreaPickerDialog;
import com.mobile.slidetolovecn.dialog.CommonAlertDialog;
import com.mobile.slidetolovecn.dialog.PhoneAuthDialog;
import com.mobile.slidetolovecn.main.MainActivity;
import com.mobile.slidetolovecn.model.ProfileDetail;
import com.mobile.slidetolovecn.response.ProfileDetailResponse;
import com.mobile.slidetolovecn.response.SetProfileResponse;
import com.mobile.slidetolovecn.type.IntentType;

import java.util.ArrayList;
import java.util.Calendar;

public class UserProfileDetailActivity extends BaseActivity implements CalendarDatePickerDialogFragment.OnDateSetListener {

    /**
     * The same tag is used when the date picker is shown and when onResume looks it up again.
     */
    private static final String FRAG_TAG_DATE_PICKER = "fragment_date_picker_name";

    /**
     * The two request codes must differ, because onActivityResult uses them to tell the phone
     * result from the profile-item result.
     */
    private static final int REQUEST_PHONE = 99;
    private static final int REQUEST_USER_DETAIL = 98;

    /**
     * Set from the "type" extra; when true, onDestroy asks MainActivity to show its
     * FRAGMENT_SLIDE_TO_COUPLE tab.
     */
    private boolean bSkip = false;

    RecyclerView list;
    /**
     * Assigned only inside getProfile's success handler, so code that reads it assumes the profile
     * fetch has completed.
     */
    ProfileDetailAdapter adapter;

    TextView tvBirthday, tvArea;
    TextView btnWoman, btnMan;
    EditText etComment, etNick;
    /**
     * Holds "M" or "F" from the gender buttons, or the gender already stored on the shared user;
     * saving is refused while it is null or empty.
     */
    String gender;

    /**
     * Indexes into the area lists from dbManager. area2 is null when the chosen first-level area
     * has one sub-area entry or fewer; area1 is required to save, area2 is not.
     */
    Integer area1, area2;
    /**
     * Birthday as yyyyMMdd, for example 1990-03-07 is held as "19900307". It comes from the server
     * or from onDateSet.
     */
    String birthDate;
    /**
     * Area names matching area1/area2; they are copied to the shared user only after a successful
     * save.
     */
    String strArea1, strArea2;

    int year, month, day;

    LinearLayout genderContainer, retryPhone;

    TextView tvPhone, tvID;

    /**
     * The comment as loaded from the server, which diffComment compares against. It stays null if
     * the server returned no comment.
     */
    String originalComment;

    /**
     * The 17 profile codes in a fixed order. The adapter row position, the select screen's
     * "position" extra and the getItem(0..16) arguments in onBackPressed all rely on this order.
     */
    ArrayList<Integer> arrProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_input);
        retryPhone = (LinearLayout) findViewById(R.id.retryPhone);
        list = (RecyclerView) findViewById(R.id.list);
        genderContainer = (LinearLayout) findViewById(R.id.genderContainer);
        btnWoman = (TextView) findViewById(R.id.btnWoman);
        btnMan = (TextView) findViewById(R.id.btnMan);
        tvArea = (TextView) findViewById(R.id.tvArea);
        tvBirthday = (TextView) findViewById(R.id.tvBirthday);
        etComment = (EditText) findViewById(R.id.etComment);
        etNick = (EditText) findViewById(R.id.etNick);
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        tvID = (TextView) findViewById(R.id.tvID);

        RelativeLayout titlebarContainer = (RelativeLayout) findViewById(R.id.titlebar_container);
        ImageView leftButton = (ImageView) titlebarContainer.findViewById(R.id.left_icon);
        ImageView RightImage = (ImageView) titlebarContainer.findViewById(R.id.right_icon);
        ImageView topImage = (ImageView) titlebarContainer.findViewById(R.id.top_icon);
        TextView title = (TextView) titlebarContainer.findViewById(R.id.top_title);

        leftButton.setVisibility(View.VISIBLE);
        leftButton.setImageResource(R.drawable.top_btn_back_selector);
        // Back goes through onBackPressed, which validates and saves before the screen closes.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        RightImage.setVisibility(View.GONE);

        //입력
        Button btnUpdate = (Button) titlebarContainer.findViewById(R.id.right_button);
        btnUpdate.setVisibility(View.VISIBLE);
        btnUpdate.setBackgroundResource(R.drawable.btn_04_selector);
        btnUpdate.setText(getString(R.string.button_13));
        // The update button uses the same path as back, so saving and leaving are one action; the
        // screen finishes only after the server accepts the save.
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        title.setVisibility(View.VISIBLE);
        title.setText(getString(R.string.dialog_button_19));

        topImage.setVisibility(View.GONE);

        RecyclerView.LayoutManager manager = new LinearLayoutManager(this);
        // Auto-measure lets the list take the height of its rows, and with nested scrolling off
        // the list does not scroll by itself.
        manager.setAutoMeasureEnabled(true);
        list.setLayoutManager(manager);
        list.setItemAnimator(new DefaultItemAnimator());
        list.setNestedScrollingEnabled(false);
        list.setHasFixedSize(false);

        Intent i = getIntent();
        // bSkip becomes true only when the "type" extra equals MY_PROFILE_DETAIL; a missing extra
        // leaves it false.
        if (i.hasExtra("type"))
            if (i.getIntExtra("type", 0) == IntentType.MY_PROFILE_DETAIL)
                bSkip = true;

        // Listeners for the birthday, area, gender and phone views are attached inside this call's
        // success handler, not here.
        getProfile();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CalendarDatePickerDialogFragment cdp = (CalendarDatePickerDialogFragment) getSupportFragmentManager()
                .findFragmentByTag(FRAG_TAG_DATE_PICKER);
        if (cdp != null) {
            cdp.setOnDateSetListener(this);
        }
    }

    /**
     * 日期选择完成时调用，未满18岁则不接受
     */
    @Override
    public void onDateSet(CalendarDatePickerDialogFragment dialog, int year, int monthOfYear, int dayOfMonth) {

        // monthOfYear is zero-based, as in Calendar, which is why the formatting below adds one.
        // For example 2000, 0, 5 gives birthDate "20000105" and the text "2000-01-05".
        int age = getAge(year, monthOfYear, dayOfMonth);

        if (age < 18) {
            Toast.makeText(getApplicationContext(), getString(R.string.toast_11), Toast.LENGTH_SHORT).show();
            // On the under-18 path, birthDate and any text already shown keep their previous
            // values; only the hint is reset.
            tvBirthday.setHint(getString(R.string.birthday_msg));
        } else {
            // Month and day are zero-padded to two digits so the stored string always has the
            // eight-character yyyyMMdd shape that getProfile splits at 4 and 6.
            birthDate = String.valueOf(year) + String.format("%02d", monthOfYear + 1) + String.format("%02d", dayOfMonth);
            tvBirthday.setTextColor(getResources().getColor(R.color.color_3ad1b0));
            tvBirthday.setText(year + "-" + String.format("%02d", monthOfYear + 1) + "-" + String.format("%02d", dayOfMonth));
        }

    }

    /**
     * Computes whole years as the difference of calendar years, minus one if this year's birthday
     * is still ahead. The month is zero-based like Calendar.MONTH. With a birth year 20 below the
     * current year, a later birth month gives 19, the same month with a later day gives 19, and
     * otherwise the result is 20.
     */
    public static int getAge(int yearOfBirth, int monthOfBirth, int dayOfBirth) {

        // Only year, month and day are set on the current instant; the comparison reads just those
        // fields, so the time of day does not matter.
        Calendar dateOfBirth = Calendar.getInstance();
        dateOfBirth.set(Calendar.YEAR, yearOfBirth);
        dateOfBirth.set(Calendar.MONTH, monthOfBirth);
        dateOfBirth.set(Calendar.DAY_OF_MONTH, dayOfBirth);

        Calendar today = Calendar.getInstance();

        int age = today.get(Calendar.YEAR) - dateOfBirth.get(Calendar.YEAR);

        if (dateOfBirth.get(Calendar.MONTH) > today.get(Calendar.MONTH)) {
            //생년월일의 월이 위치해 있는 년도가 아니기 때문에 한살을 제해준다...
            age--;
        } else if (dateOfBirth.get(Calendar.MONTH) == today.get(Calendar.MONTH) && dateOfBirth.get(Calendar.DAY_OF_MONTH) > today.get(Calendar.DAY_OF_MONTH)) {
            //생월은 같지만 일이 속해있지 않기 때문에 한살을 제해준다...
            age--;
        }
        return age;
    }

    private void getProfile() {
        // Requests the detail profile for the logged-in member number. The first handler runs on
        // success and the second shows the error dialog.
        API.getDetailProfile(this, AppData.getInstance().getUser().getMem_no(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String data = msg.obj.toString();
                Gson gson = new Gson();
                // The JSON body is parsed with Gson, and its info object carries every field read
                // below.
                ProfileDetailResponse response = gson.fromJson(data, ProfileDetailResponse.class);
                final ProfileDetail profile = response.getInfo();

                // Each field is copied to its view and to the shared user only when it is non-null
                // and non-empty; otherwise the view keeps its layout default.
                if (profile.getMem_id() != null && profile.getMem_id().length() > 0) {
                    AppData.getInstance().getUser().setMem_id(profile.getMem_id());
                    tvID.setText(profile.getMem_id());
                }

                if (profile.getMem_mobile() != null && profile.getMem_mobile().length() > 0) {
                    AppData.getInstance().getUser().setPhone(profile.getMem_mobile());
                    // The mobile number is split as 3 digits, 4 digits and the rest, so
                    // "12345678901" is shown as "123-4567-8901".
                    String phone1 = profile.getMem_mobile().substring(0, 3);
                    String phone2 = profile.getMem_mobile().substring(3, 7);
                    String phone3 = profile.getMem_mobile().substring(7);
                    tvPhone.setText(phone1 + "-" + phone2 + "-" + phone3);
                } else {
                    // With no stored number, the phone view shows the authentication hint instead.
                    tvPhone.setText(getString(R.string.phone_auth_hint));
                }

                if (profile.getMem_nick() != null && profile.getMem_nick().length() > 0) {
                    AppData.getInstance().getUser().setMem_nick(profile.getMem_nick());
                    etNick.setText(profile.getMem_nick());
                }

                if (profile.getMem_comment() != null && profile.getMem_comment().length() > 0) {
                    AppData.getInstance().getUser().setMem_comment(profile.getMem_comment());
                    etComment.setText(profile.getMem_comment());
                    originalComment = profile.getMem_comment();
                }

                // The stored birthdate is yyyyMMdd and is cut at 4 and 6, so "19900307" is shown
                // as "1990-03-07"; birthDate keeps the unformatted string for saving.
                if (profile.getMem_birthdate() != null && profile.getMem_birthdate().length() > 0) {
                    birthDate = profile.getMem_birthdate();
                    AppData.getInstance().getUser().setMem_birthdate(profile.getMem_birthdate());
                    String year = profile.getMem_birthdate().substring(0, 4);
                    String month = profile.getMem_birthdate().substring(4, 6);
                    String day = profile.getMem_birthdate().substring(6);
                    tvBirthday.setTextColor(getResources().getColor(R.color.color_3ad1b0));
                    tvBirthday.setText(year + "-" + month + "-" + day);
                }

                if (profile.getMem_addr1() != null && profile.getMem_addr1().length() > 0) {
                    ArrayList<String> arrArea1 = AppData.getInstance().dbManager.searchArea1();
                    String sArea1[] = arrArea1.toArray(new String[arrArea1.size()]);

                    // The server's addr1 is used directly as an index into the first-level list.
                    // The shared user receives the area name, not the index.
                    area1 = Integer.valueOf(profile.getMem_addr1());
                    tvArea.setTextColor(getResources().getColor(R.color.color_3ad1b0));

                    tvArea.setText(sArea1[Integer.valueOf(profile.getMem_addr1())]);
                    strArea1 = sArea1[Integer.valueOf(profile.getMem_addr1())];

                    AppData.getInstance().getUser().setMem_addr1(sArea1[Integer.valueOf(profile.getMem_addr1())]);

                    // A literal "null" string from the server is treated the same as a missing
                    // sub-area.
                    if (profile.getMem_addr2() != null && profile.getMem_addr2().length() > 0 && !profile.getMem_addr2().equals("null")) {
                        // The sub-area list is looked up by the name of the first-level area at
                        // index addr1.
                        ArrayList<String> arrArea2 = AppData.getInstance().dbManager.searchArea2(arrArea1.get(Integer.valueOf(profile.getMem_addr1())));
                        String sArea2[] = arrArea2.toArray(new String[arrArea2.size()]);

                        area2 = Integer.valueOf(profile.getMem_addr2());

                        // A sub-area list with one entry or fewer counts as having no sub-area, so
                        // area2 is cleared and only the first-level name is shown.
                        if (sArea2.length > 1) {

                            tvArea.setTextColor(getResources().getColor(R.color.color_3ad1b0));

                            tvArea.setText(sArea1[Integer.valueOf(profile.getMem_addr1())] + " " + sArea2[Integer.valueOf(profile.getMem_addr2())]);
                            strArea2 = sArea2[Integer.valueOf(profile.getMem_addr2())];

                            AppData.getInstance().getUser().setMem_addr2(sArea2[Integer.valueOf(profile.getMem_addr2())]);
                        } else {
                            area2 = null;
                            strArea2 = null;

                            AppData.getInstance().getUser().setMem_addr2(null);
                        }

                    } else {
                        strArea2 = null;
                        AppData.getInstance().getUser().setMem_addr2(null);

                    }
                }

                // Gender is read from the shared user, not from the fetched profile. Once it is
                // set, the gender buttons are hidden, so gender can be chosen only while it is
                // empty.
                if (AppData.getInstance().getUser().getGender() != null && AppData.getInstance().getUser().getGender().length() > 0) {
                    gender = AppData.getInstance().getUser().getGender();
                    genderContainer.setVisibility(View.GONE);
                } else {
                    genderContainer.setVisibility(View.VISIBLE);
                }

                retryPhone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The phone-auth screen returns the verified number as the "phone" extra,
                        // which onActivityResult handles under REQUEST_PHONE.
                        Intent intent = new Intent(UserProfileDetailActivity.this, PhoneAuthDialog.class);
                        startActivityForResult(intent, REQUEST_PHONE);
                    }
                });

                tvBirthday.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A new picker is created on each tap and shown under the tag that
                        // onResume uses to find it.
                        CalendarDatePickerDialogFragment cdp = new CalendarDatePickerDialogFragment()
                                .setOnDateSetListener(UserProfileDetailActivity.this);
                        cdp.show(getSupportFragmentManager(), FRAG_TAG_DATE_PICKER);
                    }
                });

                tvArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        final AreaPickerDialog areaPickerDialog = new AreaPickerDialog(UserProfileDetailActivity.this);
                        areaPickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {

                                // Fields change only when the dialog was confirmed; a cancelled
                                // dialog leaves the area as it was.
                                if (areaPickerDialog.getIsOk()) {

                                    ArrayList<String> arrArea1 = AppData.getInstance().dbManager.searchArea1();
                                    String sArea1[] = arrArea1.toArray(new String[arrArea1.size()]);

                                    // The picker's indexes sit one below the list indexes, so both
                                    // are shifted up by one. For example, nArea1 0 maps to
                                    // sArea1[1].
                                    area1 = areaPickerDialog.nArea1 + 1;
                                    ArrayList<String> arrArea2 = AppData.getInstance().dbManager.searchArea2(arrArea1.get(area1));
                                    String sArea2[] = arrArea2.toArray(new String[arrArea2.size()]);
                                    area2 = areaPickerDialog.nArea2 + 1;
                                    // The same rule as on load applies: if the chosen area has at
                                    // most one sub-area entry, area2 and strArea2 are cleared.
                                    if (sArea2.length > 1) {
                                        tvArea.setText(sArea1[area1] + " " + sArea2[area2]);
                                        strArea1 = sArea1[area1];
                                        strArea2 = sArea2[area2];

                                    } else {
                                        tvArea.setText(sArea1[area1]);
                                        strArea1 = sArea1[area1];

                                        strArea2 = null;
                                        area2 = null;
                                    }
                                    // Only the views and fields change here; the shared user is
                                    // updated after a successful save.
                                    tvArea.setTextColor(getResources().getColor(R.color.color_3ad1b0));
                                }
                            }
                        });
                        areaPickerDialog.show();
                    }
                });

                btnMan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each gender button sets the value and swaps the highlighted and plain
                        // styles between the two buttons.
                        gender = "M";
                        btnMan.setTextColor(getResources().getColor(R.color.color_3ad1b0));
                        btnMan.setBackgroundResource(R.drawable.login_text_field_on);

                        btnWoman.setTextColor(getResources().getColor(R.color.color_ffffff));
                        btnWoman.setBackgroundResource(R.drawable.login_text_field);
                    }
                });

                btnWoman.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gender = "F";
                        btnMan.setTextColor(getResources().getColor(R.color.color_ffffff));
                        btnMan.setBackgroundResource(R.drawable.login_text_field);

                        btnWoman.setTextColor(getResources().getColor(R.color.color_3ad1b0));
                        btnWoman.setBackgroundResource(R.drawable.login_text_field_on);
                    }
                });

                // The order of these adds fixes each row's position, and those positions are what
                // the select screen and setProfile use.
                arrProfile = new ArrayList<>();
                arrProfile.add( profile.getPf_height());
                arrProfile.add( profile.getPf_body());
                arrProfile.add( profile.getPf_btype());
                arrProfile.add( profile.getPf_zodiac());
                arrProfile.add( profile.getPf_income());
                arrProfile.add( profile.getPf_property());
                arrProfile.add( profile.getPf_car());
                arrProfile.add( profile.getPf_job());
                arrProfile.add( profile.getPf_jobtype());
                arrProfile.add( profile.getPf_academic());

                arrProfile.add( profile.getPf_relationship());
                arrProfile.add( profile.getPf_idealtype());
                arrProfile.add( profile.getPf_charm());
                arrProfile.add( profile.getPf_food());
                arrProfile.add( profile.getPf_movie());
                arrProfile.add( profile.getPf_music());
                arrProfile.add( profile.getPf_sports());

                adapter = new ProfileDetailAdapter(UserProfileDetailActivity.this, arrProfile, R.layout.adapter_profile_detail_edit);
                adapter.setAdapterListener(new ProfileDetailAdapter.AdapterListener() {
                    @Override
                    public void onClick(Integer position, Integer selectPosition) {
                        Intent intent = new Intent(UserProfileDetailActivity.this, UserProfileDetailSelectActivity.class);
                        intent.putExtra("position", position);
                        intent.putExtra("selectPosition", selectPosition);
                        startActivityForResult(intent, REQUEST_USER_DETAIL);
                    }
                });

                list.setAdapter(adapter);

            }
        }, new Handler() {
            @Override
            public void handleMessage(Message msg) {

                showErrorDialog(msg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so a backed-out sub-screen changes nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_USER_DETAIL) {

                int position = data.getIntExtra("position", 0);
                int selectPosition = data.getIntExtra("selectPosition", 0);

                // The returned choice replaces the value at that row, and notifyDataSetChanged
                // redraws the list.
                adapter.setItem(position, selectPosition);
                adapter.notifyDataSetChanged();

            } else if (requestCode == REQUEST_PHONE) {
                // The new number is stored on the shared user right away, before any save, and is
                // shown with the same 3-4-rest split as on load.
                String phone = data.getStringExtra("phone");
                AppData.getInstance().getUser().setPhone(phone);
                AppData.getInstance().setUser(AppData.getInstance().getUser());

                String phone1 = phone.substring(0, 3);
                String phone2 = phone.substring(3, 7);
                String phone3 = phone.substring(7);
                tvPhone.setText(phone1 + "-" + phone2 + "-" + phone3);
            }
        }
    }

    @Override
    public void onBackPressed() {

        // The nickname check uses the raw length, while the comment check below trims first, so a
        // comment of only spaces is refused.
        if (etNick.getText() == null || etNick.getText().toString().length() == 0) {
            final CommonAlertDialog dialog = new CommonAlertDialog(UserProfileDetailActivity.this, getString(R.string.app_name), getString(R.string.dialog_view_3), getString(R.string.dialog_button_1), getString(R.string.dialog_button_1));
            dialog.setShowCancelBtn(false);
            dialog.show();
        } else if (etComment.getText() == null || etComment.getText().toString().trim().length() == 0) {
            final CommonAlertDialog dialog = new CommonAlertDialog(UserProfileDetailActivity.this, getString(R.string.app_name), getString(R.string.profile_msg_hint), getString(R.string.dialog_button_1), getString(R.string.dialog_button_1));
            dialog.setShowCancelBtn(false);
            dialog.show();
        } else if (birthDate == null || birthDate.length() == 0) {
            final CommonAlertDialog dialog = new CommonAlertDialog(UserProfileDetailActivity.this, getString(R.string.app_name), getString(R.string.birthday_msg), getString(R.string.dialog_button_1), getString(R.string.dialog_button_1));
            dialog.setShowCancelBtn(false);
            dialog.show();
        } else if (area1 == null) {
            final CommonAlertDialog dialog = new CommonAlertDialog(UserProfileDetailActivity.this, getString(R.string.app_name), getString(R.string.dialog_view_6), getString(R.string.dialog_button_1), getString(R.string.dialog_button_1));
            dialog.setShowCancelBtn(false);
            dialog.show();
        } else if (gender == null || gender.length() == 0) {
            final CommonAlertDialog dialog = new CommonAlertDialog(UserProfileDetailActivity.this, getString(R.string.app_name), getString(R.string.dialog_view_126), getString(R.string.dialog_button_1), getString(R.string.dialog_button_1));
            dialog.setShowCancelBtn(false);
            dialog.show();
        } else {


            // The area indexes are sent, not their names, together with diffComment's flag and the
            // 17 adapter values. Each value goes through String.valueOf, which turns a null
            // Integer into "null".
            API.setProfile(this, AppData.getInstance().getUser().getMem_no(),
                    AppData.getInstance().getUser().getPhone(),
                    etNick.getText().toString().trim(),
                    etComment.getText().toString().trim(),
                    diffComment(),
                    birthDate,
                    area1, area2,
                    gender,
                    String.valueOf(adapter.getItem(0)),
                    String.valueOf(adapter.getItem(1)),
                    String.valueOf(adapter.getItem(2)),
                    String.valueOf(adapter.getItem(3)),
                    String.valueOf(adapter.getItem(4)),
                    String.valueOf(adapter.getItem(5)),
                    String.valueOf(adapter.getItem(6)),
                    String.valueOf(adapter.getItem(7)),
                    String.valueOf(adapter.getItem(8)),
                    String.valueOf(adapter.getItem(9)),
                    String.valueOf(adapter.getItem(10)),
                    String.valueOf(adapter.getItem(11)),
                    String.valueOf(adapter.getItem(12)),
                    String.valueOf(adapter.getItem(13)),
                    String.valueOf(adapter.getItem(14)),
                    String.valueOf(adapter.getItem(15)),
                    String.valueOf(adapter.getItem(16)),
                    new Handler() {
                @Override
                public void handleMessage(Message msg) {

                    String data = msg.obj.toString();
                    Gson gson = new Gson();
                    SetProfileResponse response = gson.fromJson(data, SetProfileResponse.class);

                    // After the server accepts the save, the edited values are copied to the
                    // shared user. The area names are stored rather than the indexes, and the age
                    // comes from the server response.
                    AppData.getInstance().getUser().setMem_nick(etNick.getText().toString().trim());
                    AppData.getInstance().getUser().setMem_comment(etComment.getText().toString().trim());
                    AppData.getInstance().getUser().setMem_birthdate(birthDate);
                    AppData.getInstance().getUser().setMem_addr1(strArea1);
                    AppData.getInstance().getUser().setMem_addr2(strArea2);
                    AppData.getInstance().getUser().setGender(gender);
                    AppData.getInstance().getUser().setMem_age(response.getMem_age());



                    // finish is reached only here, so a failed save leaves the screen open with
                    // the error dialog.
                    finish();

                }
            }, new Handler() {
                @Override
                public void handleMessage(Message msg) {

                    showErrorDialog(msg);

                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Only when opened as MY_PROFILE_DETAIL does closing switch MainActivity to its
        // slide-to-couple tab, and only while that instance exists and is not finishing.
        if (bSkip) {
            if (MainActivity.getInstance() != null && !MainActivity.getInstance().isFinishing())
                MainActivity.getInstance().updateTableFragment(MainActivity.FRAGMENT_SLIDE_TO_COUPLE);
        }
        super.onDestroy();
    }

    /**
     * Returns 2 when the trimmed comment equals the loaded one, and 1 otherwise, including when
     * nothing was loaded. For example, a loaded "hi" with the field holding " hi " trims to "hi"
     * and gives 2.
     */
    private int diffComment() {

        if(etComment.getText().toString().trim() == null || originalComment == null)
            return 1;

        if (etComment.getText().toString().trim().equals(originalComment))
            return 2;
        else
            return 1;
    }

}
