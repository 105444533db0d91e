/*
 * Shows other members in a two-column grid, fetched from the server one page at a time and
 * filtered by age, area and distance. The picker dialogs store the chosen filters in fields; each
 * confirmed choice empties the grid and calls getUserList, which turns those fields into request
 * parameters. The adapter holds the page counter and asks for more rows through moreLoad. When a
 * member is tapped, a user whose gender is not "F" first goes through an item check that opens
 * either the payment screen or the profile or chat.
 */
package com.mobile.slidetolovecn.main;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mobile.slidetolovecn.API;
import com.mobile.slidetolovecn.BaseActivity;
import com.mobile.slidetolovecn.MyApplication;
import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.adapter.LiveChatAdapter;
import com.mobile.slidetolovecn.chat.ChatActivity;
import com.mobile.slidetolovecn.data.AppData;
import com.mobile.slidetolovecn.dialog.DistancePickerDialog;
import com.mobile.slidetolovecn.dialog.PaymentChatActivityDialog;
import com.mobile.slidetolovecn.dialog.YearAreaPickerDialog;
import com.mobile.slidetolovecn.model.ChatRoom;
import com.mobile.slidetolovecn.model.IntroduceUser;
import com.mobile.slidetolovecn.response.IntroduceUserResponse;
import com.mobile.slidetolovecn.type.ProfileViewType;
import com.mobile.slidetolovecn.user.UserProfileActivity;
import com.mobile.slidetolovecn.util.CommonUtil;
import com.mobile.slidetolovecn.util.Constant;
import com.mobile.slidetolovecn.util.Geolocation;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Implements MainActivity's listener so that MainActivity can pass back presses here, once
 * onCreateView has registered this fragment with it.
 */
public class LiveChatFragment extends Fragment implements MainActivity.MainActivityListener {


    /**
     * Set to the hosting activity in onCreateView and used later by callbacks to read resources
     * and range arrays.
     */
    Context context;

    ImageView dumpview;
    private ImageView statusbar;
    TextView tvnodata, tvage, tvarea, tvdistance;
    private LinearLayout areacontainer, distancecontainer, agecontainer;
    private RecyclerView recyclerview;
    LiveChatAdapter adapter;
    private ArrayList<IntroduceUser> userList;

    private ImageView btnsearch;
    SwipeRefreshLayout swipelayout;
    /**
     * Set by a swipe or the search button and read by the success handler, which then stops the
     * spinner and bulk-adds the rows. Every response, successful or failed, sets it back to false.
     */
    boolean isSwipeRefresh;
    /**
     * Hold the labels chosen in the age/area dialog exactly as displayed. Null means no filter has
     * been picked.
     */
    String selectAge = null;
    String selectArea = null;

    /**
     * Distance bounds sent to the server, built from Constant.GEO_* values. A null bound is left
     * open, and if either bound is set the request also carries the user's coordinates.
     */
    String selectDistanceMin = null;
    String selectDistanceMax = null;


    /**
     * Used only when the user has no stored coordinates, to obtain them before distance filtering
     * is allowed.
     */
    Geolocation geolocation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_chat, container, false);

        distancecontainer = (LinearLayout) view.findViewById(R.id.distance_container);
        areacontainer = (LinearLayout) view.findViewById(R.id.area_container);
        agecontainer = (LinearLayout) view.findViewById(R.id.age_container);
        tvdistance = (TextView) view.findViewById(R.id.tv_distance);
        tvnodata = (TextView) view.findViewById(R.id.tv_no_data);
        swipelayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        recyclerview = (RecyclerView) view.findViewById(R.id.recycler_view);
        dumpview = (ImageView) view.findViewById(R.id.dumpview);
        btnsearch = (ImageView) view.findViewById(R.id.btn_search);

        tvarea = (TextView) view.findViewById(R.id.tv_area);
        tvage = (TextView) view.findViewById(R.id.tv_age);
        statusbar = (ImageView) view.findViewById(R.id.status_bar);

        context = getActivity();

        // The filters are reset on every view creation, so a recreated view starts unfiltered and
        // in step with its default labels.
        selectAge = null;
        selectArea = null;

        selectDistanceMin = null;
        selectDistanceMax = null;

        geolocation = new Geolocation();

        // Without this registration, onBackPressed below would never be called for this fragment.
        MainActivity.getInstance().setMainActivityListener(this);


        RelativeLayout titlebar = (RelativeLayout) view.findViewById(R.id.titlebar_container);
        ImageView iconleft    = (ImageView) titlebar.findViewById(R.id.left_icon     );
        ImageView barbtnright = (ImageView) titlebar.findViewById(R.id.right_icon    );
        ImageView iconmid     = (ImageView) titlebar.findViewById(R.id.top_icon      );
        TextView barcenterTitle            = (TextView ) titlebar.findViewById(R.id.top_title    );

        iconleft.setVisibility( View.GONE );
        barbtnright.setVisibility( View.GONE );
        barcenterTitle.setVisibility( View.GONE );
        iconmid.setVisibility( View.VISIBLE );
        iconmid.setImageResource(R.drawable.logo_02);

        // Translucent status bar is only available from KitKat on
        // Below API 19 the status-bar spacer is hidden. From 19 on it is sized to the status bar
        // height so content sits below the translucent bar.
        if (Build.VERSION.SDK_INT < 19) {
            statusbar.setVisibility(View.GONE);
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtil.getStatusBarHeight());
            statusbar.setLayoutParams(params);
            statusbar.setVisibility(View.VISIBLE);
        }

        userList = new ArrayList<>();

        // The listener reads the adapter field only when a refresh fires, which is after the
        // adapter has been assigned further down.
        swipelayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                isSwipeRefresh = true;
                // Empties the grid first, so the reload replaces the rows instead of adding to
                // them.
                adapter.clear();
                getUserList();
            }
        });


        recyclerview.setHasFixedSize(true);
        adapter = new LiveChatAdapter( getActivity(), userList, R.layout.adapter_live_chat );
        adapter.setLiveChatAdapterListener(new LiveChatAdapter.LiveChatAdapterListener() {
            @Override
            public void moreLoad() {
                getUserList();
            }

            @Override
            public void onProfile(final IntroduceUser user) {

                // The gender is compared with the plain string "F". Those members go straight to
                // the profile, and everyone else is gated by the server item check.
                String gender = AppData.getInstance().getUser().getGender();
                if ( !gender.equals("" + "F") ){
                    API.itemChk( getActivity(), AppData.getInstance().getUser().getMem_no(), false, new Handler() {
                        @Override
                        public void handleMessage(Message msg) {

                            JSONObject row = (JSONObject)msg.obj;

                            try {
                                // A reply without "mem_item" counts as no item held, so the
                                // payment screen opens.
                                String memitem = row.optString("mem_item");
                                // An empty value or "0" both mean no item is held.
                                if ( memitem == null || memitem.length() == 0 || memitem.equals("") || memitem.equals("0")  ) {
                                    Intent intent = new Intent( getActivity(), PaymentChatActivityDialog.class);
                                    startActivity(intent);
                                } else {
                                    startProfile( user );
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }, new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            // The error dialog is shown only while the fragment is still attached,
                            // because getActivity() may no longer return the hosting activity
                            // after it detaches.
                            if (isAdded()) {
                                ((BaseActivity) getActivity()).showErrorDialog(msg);
                            }
                        }
                    });
                }else{
                    startProfile( user );
                }
            }

            @Override
            public void onClick(final IntroduceUser user) {

                String gender = AppData.getInstance().getUser().getGender();

                if ( !gender.equals("" + "F") ){
                    API.itemChk( getActivity(), AppData.getInstance().getUser().getMem_no(), false, new Handler() {
                        @Override
                        public void handleMessage(Message msg) {

                            JSONObject row = (JSONObject)msg.obj;

                            try {
                                String memitem = row.optString("mem_item");
                                if ( memitem == null || memitem.length() == 0 || memitem.equals("") || memitem.equals("0")  ) {
                                    Intent intent = new Intent( getActivity(), PaymentChatActivityDialog.class);
                                    startActivity(intent);
                                } else {
                                    startChat( user );
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }, new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            if (isAdded()) {
                                ((BaseActivity) getActivity()).showErrorDialog(msg);
                            }
                        }
                    });
                }else{
                    startChat( user );
                }
            }

        });
        recyclerview.setAdapter(adapter);
        recyclerview.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerview.setItemAnimator(new DefaultItemAnimator());


        // Age and area share one combined picker, so tapping either container opens the same
        // dialog.
        agecontainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callSearchDialog();
            }
        });

        areacontainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callSearchDialog();
            }
        });


        // Both coordinates must be non-zero for the distance label to be shown active. If either
        // is zero, it is treated as having no location and the label stays grey.
        if ( AppData.getInstance().getUser().getLatitude() != 0 && AppData.getInstance().getUser().getLongtitude() != 0 ) {
            tvdistance.setTextColor(context.getResources().getColor(R.color.color_373737));
        }else{
            tvdistance.setTextColor(context.getResources().getColor(R.color.color_bebebe));
        }
        distancecontainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With a stored location, the distance picker opens. Otherwise this tap only
                // fetches and stores the location, and the picker appears on a later tap.
                if ( AppData.getInstance().getUser().getLatitude() != 0 && AppData.getInstance().getUser().getLongtitude() != 0 ) {



                    final DistancePickerDialog dialog = new DistancePickerDialog( getActivity());
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog1) {

                            if ( dialog.getIsOk() ) {

                                // The index of a label in this array matches the nCount that the
                                // dialog reports.
                                String[] distances = Constant.getDistanceRange(context);

                                // Index 0 removes the distance filter, indices 1 to 4 are closed
                                // bands, and 5 has a lower bound only. The server gets Constant
                                // values while the adapter gets plain numbers. For example, nCount
                                // 2 sends GEO_50KM and GEO_100_KM to the server and gives the
                                // adapter 51 and 100.
                                switch (dialog.nCount) {

                                    case 0:
                                        tvdistance.setText(distances[dialog.nCount]);
                                        selectDistanceMin = null;
                                        selectDistanceMax = null;
                                        adapter.setMinDistance(-1);
                                        adapter.setMaxDistance(-1);
                                        break;
                                    case 1:
                                        tvdistance.setText(distances[dialog.nCount]);
                                        selectDistanceMin = "0";
                                        selectDistanceMax = String.valueOf(Constant.GEO_50KM);
                                        adapter.setMinDistance(0);
                                        adapter.setMaxDistance(50);
                                        break;
                                    case 2:
                                        tvdistance.setText(distances[dialog.nCount]);
                                        selectDistanceMin = String.valueOf(Constant.GEO_50KM);
                                        selectDistanceMax = String.valueOf(Constant.GEO_100_KM);
                                        adapter.setMinDistance(51);
                                        adapter.setMaxDistance(100);

                                        break;
                                    case 3:
                                        tvdistance.setText(distances[dialog.nCount]);
                                        selectDistanceMin = String.valueOf(Constant.GEO_100_KM);
                                        selectDistanceMax = String.valueOf(Constant.GEO_150_KM);
                                        adapter.setMinDistance(101);
                                        adapter.setMaxDistance(150);

                                        break;
                                    case 4:
                                        tvdistance.setText(distances[dialog.nCount]);
                                        selectDistanceMin = String.valueOf(Constant.GEO_150_KM);
                                        selectDistanceMax = String.valueOf(Constant.GEO_200_KM);
                                        adapter.setMinDistance(151);
                                        adapter.setMaxDistance(200);

                                        break;
                                    case 5:
                                        tvdistance.setText(distances[dialog.nCount]);
                                        selectDistanceMin = String.valueOf(Constant.GEO_200_KM);
                                        selectDistanceMax = null;
                                        adapter.setMinDistance(200);
                                        adapter.setMaxDistance(999999);

                                        break;

                                    // Any other index clears the bounds but leaves the label text
                                    // unchanged.
                                    default:
                                        selectDistanceMin = null;
                                        selectDistanceMax = null;
                                        adapter.setMinDistance(-1);
                                        adapter.setMaxDistance(-1);

                                        break;
                                }

                                // Only a confirmed selection gets here; dismissing without OK
                                // leaves the grid as it was.
                                adapter.clear();
                                getUserList();
                            }
                        }
                    });
                    dialog.show();



                }else{

                    geolocation.getLocation(getActivity(), new Geolocation.LocationResult() {
                        @Override
                        public void gotLocation(Location location) {

                            // A null location does nothing, so the label stays grey and the picker
                            // stays locked.
                            if (location != null) {
                                // Round to three decimals before storing
                                final double lat = Double.parseDouble(String.format(Locale.US, "%.3f", location.getLatitude()));
                                final double lon = Double.parseDouble(String.format(Locale.US, "%.3f", location.getLongitude()));
                                AppData.getInstance().getUser().setLatitude(lat);
                                AppData.getInstance().getUser().setLongtitude(lon);
                                // The new location is reported to the server only when a member
                                // number exists. The label update runs as a post on the main
                                // looper, which puts it on the UI thread.
                                if ( AppData.getInstance().getUser() != null && AppData.getInstance().getUser().getMem_no() != null ) {
                                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            API.setLocation(MyApplication.getApplication() , AppData.getInstance().getUser().getMem_no() , String.valueOf(lat), String.valueOf(lon));

                                            tvdistance.setTextColor(context.getResources().getColor(R.color.color_373737));


                                        }
                                    }, 0);
                                }

                            }

                        }
                    });


                }
            }
        });


        btnsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSwipeRefresh = true;
                adapter.clear();
                getUserList();
            }
        });


        // First load when the view is created: page as held by the adapter, with no filters.
        getUserList();

        return view;
    }

    /**
     * Builds the request from the filter fields and the adapter's page, then merges the reply into
     * the adapter. Callers that want fresh results must clear the adapter before calling.
     */
    final void getUserList(){



        String[] ages = Constant.getAgeRange(context);

        String age = null;
        // No age is sent when none is chosen or the first age range label is chosen.
        if ( selectAge == null || selectAge.equals( ages[0] ) ) {
            age = null;
        }else{
            // Drops the last character of the label. For example, a four-character label sends its
            // first three characters.
            age     = selectAge.substring( 0, selectAge.length() - 1 );
        }
        // The area and both distance bounds follow the same rule: null, or equal to the first age
        // range label, sends null.
        String area = ( selectArea == null || selectArea.equals( ages[0] ) ) ? null : selectArea;
        String minDistance = ( selectDistanceMin == null || selectDistanceMin.equals( ages[0] ) ) ? null : selectDistanceMin;
        String maxDistance = ( selectDistanceMax == null || selectDistanceMax.equals( ages[0] ) ) ? null : selectDistanceMax;
        String lat = null;
        String lon = null;

        // Case 5 sets only the minimum, and the coordinates are still sent.
        if ( selectDistanceMin != null || selectDistanceMax != null ) {
            lat     = String.valueOf( AppData.getInstance().getUser().getLatitude()  );
            lon     = String.valueOf( AppData.getInstance().getUser().getLongtitude()  );
        }

        API.chatmemList(getActivity(), AppData.getInstance().getUser().getMem_no(), age,area,minDistance,maxDistance,lat,lon, String.valueOf( adapter.getPage() ), new Handler() {
            @Override
            public void handleMessage(Message msg) {

                Gson gson = new Gson();
                // The reply is read from the message object's string form as JSON.
                IntroduceUserResponse response = gson.fromJson( msg.obj.toString(), IntroduceUserResponse.class );



                if ( response.getList() != null && response.getList().size() > 0 ){

                    // Refresh path: the grid was cleared beforehand, so the whole list is added at
                    // once and the spinner stops.
                    if ( isSwipeRefresh ) {
                        isSwipeRefresh = false;
                        swipelayout.setRefreshing(false);

                        adapter.addAll( response.getList() );

                    }else{

                        // Rows go after the existing ones. For example, with 30 shown and 30
                        // received, i runs from 30 to 59 and reads list items 0 to 29.
                        if ( adapter.getItemCount() > 0 ) {

                            int cnt = adapter.getItemCount();

                            for ( int i = cnt; i < response.getList().size() + cnt; i++) {
                                adapter.add( response.getList().get( i - cnt ), i );
                            }
                        }else{
                            for ( int i = 0; i < response.getList().size(); i++) {
                                adapter.add( response.getList().get( i ), i );
                            }
                        }
                    }



                    CommonUtil.updateUIforVisibleAdapter( dumpview );

                    // A full page means more results may follow
                    if ( response.getList().size() >= 30 ) {
                        // The page counter advances only after a full page. For example, 30 rows
                        // move the counter up by one, while 12 rows keep it and stop further
                        // loading.
                        adapter.setExistMore( true );
                        adapter.setPage( adapter.getPage() + 1 );
                    }
                    else{
                        adapter.setExistMore( false );
                    }

                    tvnodata.setVisibility(View.GONE);

                }else{
                    // An empty reply ends paging. The no-data text appears only if the grid has no
                    // rows, so an empty later page keeps the rows already shown.
                    isSwipeRefresh = false;
                    swipelayout.setRefreshing(false);
                    adapter.setExistMore( false );

                    if ( adapter.getItemCount() == 0 ) {
                        tvnodata.setVisibility(View.VISIBLE);
                    }
                }

            }
        }, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (isAdded()) {
                    // Clearing the flag and spinner here lets the next fetch take the normal path
                    // again.
                    isSwipeRefresh = false;
                    swipelayout.setRefreshing(false);
                    ((BaseActivity) getActivity()).showErrorDialog(msg);
                }
            }
        });
    }


    /**
     * Opens the age/area picker. On OK it stores both labels, updates the texts, and reloads from
     * a cleared grid.
     */
    final void callSearchDialog(){

        final YearAreaPickerDialog dialog = new YearAreaPickerDialog( getActivity());
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog1) {

                if ( dialog.getIsOk() ) {
                    String[] ages = Constant.getAgeRange(context);
                    // nAge indexes the same age range array that getUserList reads.
                    selectAge = ages[dialog.nAge];

                    // The area names come from the local database. The first entry is replaced
                    // with the "all" string so that index 0 shows and stores that label.
                    ArrayList areas = AppData.getInstance().dbManager.searchArea1();
                    String[] area = (String[]) areas.toArray(new String[areas.size()]);
                    area[0] = getString(R.string.all);

                    selectArea = area[dialog.nArea];

                    // Both labels turn dark once any choice has been confirmed.
                    tvage.setTextColor( getResources().getColor( R.color.color_373737 ) );

                    tvage.setText( selectAge );

                    tvarea.setTextColor( getResources().getColor( R.color.color_373737 ) );
                    tvarea.setText( selectArea );

                    adapter.clear();
                    getUserList();
                }
            }
        });
        dialog.show();
    }


    /**
     * Opens the member's profile, passing the member number, a LIKE view type and a flag saying it
     * was opened from this screen.
     */
    final void startProfile( IntroduceUser user ){
        Intent intent = new Intent( getActivity(), UserProfileActivity.class);
        intent.putExtra("dst_Mem_no", user.getMem_no());
        intent.putExtra("status", ProfileViewType.LIKE);
        intent.putExtra("byLive", true );
        startActivity( intent );
    }


    /**
     * Builds a ChatRoom from the tapped member's number, nickname and photo fields, and hands it
     * to the chat screen with room type "2".
     */
    final void startChat( IntroduceUser user ){

        Intent intent = new Intent(getActivity(), ChatActivity.class);

        ChatRoom room = new ChatRoom();
        room.setMem_no(user.getMem_no());
        room.setMem_nick(user.getMem_nick());
        room.setMem_mphoto(user.getMem_mphoto());
        room.setMem_isphoto(user.getMem_isphoto());

        intent.putExtra( "ChatRoom", room);
        intent.putExtra("room_type", "2");

        startActivity( intent );
    }
    /**
     * Back presses delivered through the listener are turned into MainActivity's exit dialog.
     */
    @Override
    public void onBackPressed() {
        MainActivity.getInstance().callExitDialog();
    }
}
