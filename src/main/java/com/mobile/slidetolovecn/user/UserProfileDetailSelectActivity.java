/*
 * Shows the choices for one profile attribute, chosen by the int "position" extra, and returns the
 * user's pick to the calling screen. onCreate sets up the title bar and reads "position" and the
 * optional "selectPosition" extras. It then wires an adapter over mArrayList and fills that list
 * from the string array resource that matches position, marking the previously selected row as
 * checked. Tapping a row returns RESULT_OK with the attribute index and the tapped row index.
 * Pressing back, or the title bar's back icon, returns RESULT_CANCELED with no data.
 */
package com.mobile.slidetolovecn.user;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.slidetolovecn.BaseActivity;
import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.adapter.ProfileDetailSelectAdapter;
import com.mobile.slidetolovecn.model.ProfileItem;

import java.util.ArrayList;

public class UserProfileDetailSelectActivity extends BaseActivity {
    /**
     * Assigned only in onCreate, so getInstance returns null before the first onCreate and
     * afterwards returns the most recently created screen.
     */
    public static UserProfileDetailSelectActivity instance = null;

    /**
     *  어댑터
     */
    private ProfileDetailSelectAdapter editProfileDetailAdapter;

    /**
     *  데이터 어레이리스트 전역 변수
     */
    ArrayList<ProfileItem> mArrayList = new ArrayList<ProfileItem>();

    /**
     *  Profile상세정보 유형
     */
    public int position = -1;

    /**
     *  Profile상세정보 유형인덱스
     */
    public int selectPosition = -1;

    public static UserProfileDetailSelectActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_detail_edit);

        final RelativeLayout titlebar_container = (RelativeLayout) findViewById(R.id.titlebar_container);
        final ImageView left_icon = (ImageView) titlebar_container.findViewById(R.id.left_icon);
        final ImageView right_icon = (ImageView) titlebar_container.findViewById(R.id.right_icon);
        final ImageView top_icon = (ImageView) titlebar_container.findViewById(R.id.top_icon);
        final TextView top_title = (TextView) titlebar_container.findViewById(R.id.top_title);

        left_icon.setVisibility(View.VISIBLE);
        left_icon.setImageResource(R.drawable.top_btn_back_selector);
        left_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes through the overridden onBackPressed below, so this icon also reports
                // RESULT_CANCELED to the caller.
                onBackPressed();
            }
        });

        right_icon.setVisibility(View.GONE);
        top_title.setVisibility(View.VISIBLE);
        top_icon.setVisibility(View.GONE);
        instance = this;

        Intent intent = getIntent();
        // Defaults to -1 when the extra is missing, and -1 matches no case in the switch below.
        position = intent.getIntExtra("position", -1);
        // Without this extra, selectPosition stays -1 and no row starts checked, because row
        // indices begin at 0.
        if(intent.hasExtra("selectPosition")) {
            selectPosition = intent.getIntExtra("selectPosition", -1);
        }

        editProfileDetailAdapter = new ProfileDetailSelectAdapter(UserProfileDetailSelectActivity.this, mArrayList, R.layout.adapter_profile_detail_edit_select);
        // The adapter hands back the tapped row index, and this listener ends the screen with that
        // result.
        editProfileDetailAdapter.setAdapterListener(new ProfileDetailSelectAdapter.AdapterListener() {
            @Override
            public void onClick(Integer checkedPosition) {
                Intent intent = new Intent();
                // Returning the same attribute index the caller sent lets it tell which profile
                // field the chosen row belongs to.
                intent.putExtra("position", position);    // position 전달
                // This is the row's index in the string array, so picking the third row of any
                // list returns 2.
                intent.putExtra("selectPosition", checkedPosition);
                // The result must be set before finish() so that it is delivered to the caller
                // when the screen closes.
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        RecyclerView rv = (RecyclerView) findViewById(R.id.list);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        // Auto-measure together with a non-fixed size lets the list's height follow its row count
        // instead of a fixed layout size.
        layoutManager.setAutoMeasureEnabled(true);
        rv.setLayoutManager(layoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setNestedScrollingEnabled(false);
        rv.setHasFixedSize(false);
        rv.setAdapter(editProfileDetailAdapter);

        String[] items = null;

        Resources res = getResources();
        // Each position from 0 to 16 chooses both the title and the option array. Any other value
        // leaves items null, and the loop below reads items.length, so callers must send one of
        // these values.
        switch(position){
            case 0:
                top_title.setText(getString(R.string.profile_height));
                items = res.getStringArray(R.array.height);
                break;
            case 1:
                top_title.setText(getString(R.string.profile_body));
                items = res.getStringArray(R.array.body);
                break;
            case 2:
                top_title.setText(getString(R.string.profile_btype));
                items = res.getStringArray(R.array.blood_type);
                break;
            case 3:
                top_title.setText(getString(R.string.profile_zodiac));
                items = res.getStringArray(R.array.star);
                break;
            case 4:
                top_title.setText(getString(R.string.profile_income));
                items = res.getStringArray(R.array.income);
                break;
            case 5:
                top_title.setText(getString(R.string.profile_property));
                items = res.getStringArray(R.array.property);
                break;
            case 6:
                top_title.setText(getString(R.string.profile_car));
                items = res.getStringArray(R.array.car);
                break;
            case 7:
                top_title.setText(getString(R.string.profile_job));
                items = res.getStringArray(R.array.job);
                break;
            case 8:
                top_title.setText(getString(R.string.profile_jobtype));
                items = res.getStringArray(R.array.job_subject);
                break;
            case 9:
                top_title.setText(getString(R.string.profile_academic));
                items = res.getStringArray(R.array.academy_ability);
                break;
            case 10:
                top_title.setText(getString(R.string.profile_relationship));
                items = res.getStringArray(R.array.love);
                break;
            case 11:
                top_title.setText(getString(R.string.profile_idealtype));
                items = res.getStringArray(R.array.like);
                break;
            case 12:
                top_title.setText(getString(R.string.profile_charm));
                items = res.getStringArray(R.array.pride);
                break;
            case 13:
                top_title.setText(getString(R.string.profile_food));
                items = res.getStringArray(R.array.food);
                break;
            case 14:
                top_title.setText(getString(R.string.profile_movie));
                items = res.getStringArray(R.array.movie);
                break;
            case 15:
                top_title.setText(getString(R.string.profile_music));
                items = res.getStringArray(R.array.music);
                break;
            case 16:
                top_title.setText(getString(R.string.profile_sports));
                items = res.getStringArray(R.array.sport);
                break;
        }

        // Rows are added in array order, so a row's list index equals its array index, which is
        // the value returned as selectPosition. Only the row whose index equals selectPosition is
        // checked; for example, selectPosition 3 checks the fourth entry.
        for(int i = 0; i < items.length; i++) {
            ProfileItem item = new ProfileItem();
            item.setValue(items[i]);
            if(i == selectPosition) {
                item.setIsChecked(true);
            }
            mArrayList.add(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Sets the cancel result explicitly before the default back handling closes the screen, so
        // the caller always receives RESULT_CANCELED with no extras on this path.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
