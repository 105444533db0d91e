/*
 * Home-screen widget that shows one introduced member at a time and lets the user pass, like, open
 * a chat or open a purchase screen from it. All work enters through onReceive: update broadcasts
 * rebuild the RemoteViews in initUI, and the four custom actions wired there as PendingIntents
 * lead to callCardSwipeResult, startChat or startPayment. The member deck lives in the
 * TotalSlideUserList singleton and is mirrored into AppData. getUserList restores the deck from
 * AppData or reloads it from the server through updateUserList, and every choice or completed
 * reload sends a fresh update broadcast to redraw. Each broadcast may reach a new receiver
 * instance, so mContext and isInfinite are set again inside each call.
 */
package com.mobile.slidetolovecn;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.AppWidgetTarget;
import com.google.gson.Gson;
import com.mobile.slidetolovecn.data.AppData;
import com.mobile.slidetolovecn.data.TotalSlideUserList;
import com.mobile.slidetolovecn.model.IntroduceUser;
import com.mobile.slidetolovecn.response.IntroduceUserResponse;
import com.mobile.slidetolovecn.type.IntentType;
import com.mobile.slidetolovecn.util.CommonUtil;
import com.mobile.slidetolovecn.util.Constant;

import java.util.ArrayList;

public class MainWidget extends AppWidgetProvider{

    private static final String TAG                 = "layout_widget";
    /**
     * Context of the latest callback. Every lifecycle method and onReceive reset it, and the
     * Handler callbacks and Glide loads that run later use it.
     */
    private Context mContext;

    /**
     * Set to true only for female users (in initUI and before a choice, since each broadcast may
     * reach a new receiver instance); it picks an endless list (members removed after each choice)
     * over a counted daily list.
     */
    boolean isInfinite = false;

    @Override
    public void onEnabled(Context context) {
        Log.i(TAG,"======================= onEnabled() =======================");
        super.onEnabled(context);
        mContext = context;
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.i(TAG, "======================= onUpdate() =======================");
        mContext = context;
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        final int N = appWidgetIds.length;

        // Pushes only the bare layout, with no click intents, member or count. The full view comes
        // from initUI.
        for (int i = 0; i < N; i++) {
            RemoteViews views = new RemoteViews(context.getPackageName(),R.layout.layout_widget);
            appWidgetManager.updateAppWidget(appWidgetIds[i], views);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        Log.i(TAG, "======================= onDeleted() =======================");
        super.onDeleted(context, appWidgetIds);
        mContext = context;
    }

    @Override
    public void onDisabled(Context context) {
        Log.i(TAG, "======================= onDisabled() =======================");
        super.onDisabled(context);
        mContext = context;
    }


    /**
     * reomteview  정의 초기 설정
     */
    public void initUI(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        Log.i(TAG, "======================= initUI() =======================");

        mContext = context;
        // One RemoteViews object is built and pushed to every widget id, so all placed widgets
        // show the same member and count.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.layout_widget);

            Intent passIntent   = new Intent("com.mobile.slidetolovecn.widget.ACTION_PASS");
            Intent likeIntent   = new Intent("com.mobile.slidetolovecn.widget.ACTION_LIKE");
            Intent chatIntent   = new Intent("com.mobile.slidetolovecn.widget.ACTION_CHAT");
            Intent paymentIntent   = new Intent("com.mobile.slidetolovecn.widget.ACTION_PAYMENT");

            // Broadcasts to manifest receivers must name the package from Android 8 on.
            passIntent.setPackage(context.getPackageName());
            likeIntent.setPackage(context.getPackageName());
            chatIntent.setPackage(context.getPackageName());
            paymentIntent.setPackage(context.getPackageName());

            // From Android 12 a PendingIntent must say whether it is mutable.
            int flags = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? PendingIntent.FLAG_IMMUTABLE : 0;

            // All four use request code 0 but carry different actions, so the system keeps them as
            // separate PendingIntents instead of reusing one.
            PendingIntent passPendingIntent     = PendingIntent.getBroadcast(mContext, 0, passIntent, flags);
            PendingIntent likePendingIntent     = PendingIntent.getBroadcast(mContext, 0, likeIntent, flags);
            PendingIntent chatPendingIntent     = PendingIntent.getBroadcast(mContext, 0, chatIntent, flags);
            PendingIntent paymentPendingIntent  = PendingIntent.getBroadcast(mContext, 0, paymentIntent, flags);

            views.setOnClickPendingIntent(R.id.btn_pass, passPendingIntent);
            views.setOnClickPendingIntent(R.id.btn_like, likePendingIntent);
            views.setOnClickPendingIntent(R.id.btn_chat, chatPendingIntent);
            views.setOnClickPendingIntent(R.id.btn_more_user, paymentPendingIntent);

        //성별에 따라 UI 변경
        if(AppData.getInstance().getUser() != null && AppData.getInstance().getUser().getGender() != null) {
            // Only an "F" gender sets isInfinite. Otherwise the field keeps its value, which is
            // false on a new receiver instance.
            if (AppData.getInstance().getUser().getGender().equals("F")) {
                isInfinite = true;
            }
        }

        //시간변경 체크
        if(CommonUtil.isDayOver()){
            // When CommonUtil.isDayOver reports a new day, both stores are cleared so getUserList
            // below restores or reloads a deck instead of showing the old one.
            AppData.getInstance().setTodayUserList(null);
            TotalSlideUserList.getInstance().setUserList(null);
        }

        if(isInfinite) {
            views.setViewVisibility(R.id.tv_count, View.GONE);
            views.setViewVisibility(R.id.tv_infi, View.VISIBLE);
        } else {
            views.setViewVisibility(R.id.tv_count, View.VISIBLE);
            views.setViewVisibility(R.id.tv_infi, View.GONE);
        }

        // With no placed widgets nothing is loaded or drawn. getUserList fills views before the
        // loop pushes them.
        if(appWidgetIds != null && appWidgetIds.length > 0) {
            //회원 리스트 꺼내오기
            getUserList(views,appWidgetIds);
            // 각각의 위젯을 갱신한다.
            for (int widgetId : appWidgetIds) {
                appWidgetManager.updateAppWidget(widgetId, views);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {

        // For system update broadcasts that carry widget ids, super.onReceive calls onUpdate
        // first, so its bare layout is replaced by initUI's right after.
        super.onReceive(context, intent);
        mContext = context;

        String action = intent.getAction();

        Log.d(TAG, "onReceive() action = " + action);

        // The update action comes both from the system and from this class's own broadcasts after
        // a choice or reload. Each one redraws every widget of this provider through initUI.
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName componentName = new ComponentName(context, this.getClass());
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);

            initUI(context, appWidgetManager, appWidgetIds);
        }else if ("com.mobile.slidetolovecn.widget.ACTION_PASS".equals(action)) {
            callCardSwipeResult(false, context);
        } else if("com.mobile.slidetolovecn.widget.ACTION_LIKE".equals(action)){
            callCardSwipeResult(true, context);
        } else if("com.mobile.slidetolovecn.widget.ACTION_CHAT".equals(action)){
            startChat(context);
        } else if("com.mobile.slidetolovecn.widget.ACTION_PAYMENT".equals(action)){
            startPayment(context);
        }
    }

    /**
     * If the day has changed, or the deck or its unchecked list is missing or empty, no choice is
     * sent. Only a redraw is requested, which lets initUI reset or reload the deck.
     */
    private void callCardSwipeResult(boolean isLike, final Context context){

        //시간변경 체크
        if(CommonUtil.isDayOver() || TotalSlideUserList.getInstance() == null || TotalSlideUserList.getInstance().getUserList() == null
                || TotalSlideUserList.getInstance().getUserList().size() <= 0 || TotalSlideUserList.getInstance().getNotCheckUserList() == null
                || TotalSlideUserList.getInstance().getNotCheckUserList().size() <= 0){
            Intent intent = new Intent(context, MainWidget.class);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            context.sendBroadcast(intent);
            return;
        }

        // A logged-out user gets a toast and no choice is sent. This line needs AppData to hold a
        // user.
        if(!AppData.getInstance().getUser().isLogin()){
            Toast.makeText(mContext,mContext.getString(R.string.dialog_view_112),Toast.LENGTH_SHORT).show();
            return;
        }

        isInfinite = "F".equals(AppData.getInstance().getUser().getGender());

        // The server receives "good" for a like and "nogood" for a pass, for the member at index 0
        // of the unchecked list.
        String choice = (isLike)?"good":"nogood";
        API.choiceUpdate(mContext, AppData.getInstance().getUser().getMem_no(), TotalSlideUserList.getInstance().getNotCheckUserList().get(0).getMem_no(),choice,new Handler(){
            @Override
            public void handleMessage(Message msg) {

                // Endless deck: the head of the list is dropped after each choice. When three or
                // fewer members remain (size 3 gives 3 - 3 = 0), more are fetched and appended;
                // that fetch finishes later, so the removal here happens first.
                if(isInfinite) {
                    if (TotalSlideUserList.getInstance().getUserList().size() - 3 <= 0) {
                        updateUserList(true);
                    }

                    TotalSlideUserList.getInstance().getUserList().remove(0);
                } else {
                    // Counted deck: the entry at getCheckCount() is marked checked but stays in
                    // the list, so the total in the counter does not change.
                    TotalSlideUserList.getInstance().getUserList().get(TotalSlideUserList.getInstance().getCheckCount()).setChecked(true);
                }

                // The deck is copied into AppData after each change, so getUserList can restore it
                // when the singleton's list is empty.
                AppData.getInstance().setTodayUserList(TotalSlideUserList.getInstance().userList);

                // Redraws through onReceive's update branch, which shows the next unchecked
                // member.
                Intent intent = new Intent(context, MainWidget.class);
                intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                context.sendBroadcast(intent);
            }
        },new Handler(){
            // A failed choice leaves the deck as it was and sends no redraw.
            @Override
            public void handleMessage(Message msg) {

            }
        });
    }

    /**
     * Sets the head member's photo and the counter on views without pushing them; initUI's loop
     * pushes the views, and the AppWidgetTarget pushes the photo itself once Glide has loaded it.
     */
    private void getUserList(RemoteViews views, int[] appWidgetIds){

        if(TotalSlideUserList.getInstance().getUserList() == null || TotalSlideUserList.getInstance().getUserList().size() == 0){
            try {
                // An empty singleton is first restored from AppData's saved list. Only when that
                // list is missing or empty, or reading it throws, is the deck reloaded from the
                // server.
                if (AppData.getInstance().getTodayUserList() != null && AppData.getInstance().getTodayUserList().items != null && AppData.getInstance().getTodayUserList().items.size() > 0) {
                    TotalSlideUserList.getInstance().setUserList(AppData.getInstance().getTodayUserList().items);
                } else {
                    // The server reload is asynchronous, so this pass still finds the list
                    // empty; the reply sends another update.
                    updateUserList(false);
                }
            } catch (Exception e){
                updateUserList(false);
            }
        }

        if(TotalSlideUserList.getInstance().getUserList() != null && TotalSlideUserList.getInstance().getUserList().size() > 0) {
            try {
                ArrayList<IntroduceUser> notCheckList = TotalSlideUserList.getInstance().getNotCheckUserList();

                if (notCheckList != null && notCheckList.size() > 0) {
                    // The photo URL is Constant.HTTP_IMG plus the member's photo path. It is
                    // loaded as a bitmap into iv_profile on every widget id.
                    AppWidgetTarget target = new AppWidgetTarget(mContext, views, R.id.iv_profile, appWidgetIds);
                    Glide.with(mContext).load(Constant.HTTP_IMG + notCheckList.get(0).getMem_mphoto()).asBitmap().into(target);
                    views.setViewVisibility(R.id.iv_profile, View.VISIBLE);
                    views.setViewVisibility(R.id.no_list_container, View.GONE);
                } else {
                    // When no unchecked member is left, the photo is hidden but keeps its space,
                    // and the empty-list view is shown.
                    views.setViewVisibility(R.id.iv_profile, View.INVISIBLE);
                    views.setViewVisibility(R.id.no_list_container, View.VISIBLE);
                }

                // The counter shows a 1-based position: with 2 of 10 checked it reads 3/10. Once
                // all 10 are checked, current is 11 > 10, so setCountView leaves the earlier text
                // in place.
                setCountView(views, TotalSlideUserList.getInstance().getCheckCount() + 1, TotalSlideUserList.getInstance().getUserList().size());


            } catch (Exception e){
                e.printStackTrace();
            }
        }

        // AppData gets whatever the singleton holds, including a null or empty list while a reload
        // is pending.
        AppData.getInstance().setTodayUserList(TotalSlideUserList.getInstance().userList);
    }

    /**
     * The parameter shadows the field. True appends the reply to the current deck, as used when an
     * endless deck runs low; false replaces the deck and redraws if the new deck is non-empty. The
     * first Handler saves today's date before it checks the status; a status other than 1 clears
     * AppData's saved list.
     */
    final void updateUserList (final boolean isInfinite) {
        try {
            String userId = AppData.getInstance().getUser().getMem_no();
            String userSex = AppData.getInstance().getUser().getGender();

            API.getIntroduceList(mContext, userId, userSex, new Handler() {
                @Override
                public void handleMessage(Message msg) {

                    AppData.getInstance().setLocalDate(CommonUtil.getNowDate());
                    // msg.obj is read as JSON text. A parse failure throws inside the handler,
                    // which runs outside this method's try.
                    IntroduceUserResponse response = new Gson().fromJson(msg.obj.toString(), IntroduceUserResponse.class);
                    if (response.getStatus() == 1) {

                        if (isInfinite) {
                            if (response.getList() != null) {
                                for (int i = 0; i < response.getList().size(); i++) {
                                    // Appending needs an existing singleton list. That holds when
                                    // the call comes from callCardSwipeResult, which returns early
                                    // on a missing or empty deck.
                                    TotalSlideUserList.getInstance().getUserList().add(response.getList().get(i));
                                }
                                AppData.getInstance().setTodayUserList(TotalSlideUserList.getInstance().userList);
                            }
                        } else {
                            TotalSlideUserList.getInstance().setUserList(response.getList());
                            // The loaded deck is shown at once (an empty one would fetch again).
                            if (response.getList() != null && response.getList().size() > 0) {
                                Intent intent = new Intent(mContext, MainWidget.class);
                                intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                                mContext.sendBroadcast(intent);
                            }
                        }
                    }else {
                        AppData.getInstance().setTodayUserList(null);
                    }
                }
            }, new Handler() {
                // A failed reload changes nothing and sends no redraw.
                @Override
                public void handleMessage(Message msg) {
                }
            });

        } catch (Exception e) {
            // This only catches failures while building the request, such as AppData holding no
            // user. The reply handlers run later, outside this try.
            e.printStackTrace();
        }
    }

    private void setCountView(RemoteViews views, int current, int total){

        if(current <= total) {
            // The current number is drawn in #37e1bb, and the slash and total in white, through
            // HTML font tags.
            views.setTextViewText(R.id.tv_count, Html.fromHtml("<font color=\"#37e1bb\">" + current + "</font><font color=\"#ffffff\">/" + total + "</font>"));
        }

    }

    /**
     * Opens IntroActivity with PRESENT_ACTIVITY and the first unchecked member, and does nothing
     * when none is left. NEW_TASK is required to start an activity from a receiver's context;
     * BaseActivity.clearAllActivity runs after the launch.
     */
    private void startChat(Context context){

        if (TotalSlideUserList.getInstance().getNotCheckUserList() != null && TotalSlideUserList.getInstance().getNotCheckUserList().size()>0) {

            Intent intent = new Intent(context, IntroActivity.class);
            intent.putExtra("type", IntentType.PRESENT_ACTIVITY);
            intent.putExtra("IntroduceUser", TotalSlideUserList.getInstance().getNotCheckUserList().get(0));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
            BaseActivity.clearAllActivity();

        }
    }

    /**
     * Same launch as startChat, but with PURCHASE_DIALOG and no member, and it runs whatever the
     * state of the deck.
     */
    private void startPayment(Context context){

        Intent intent = new Intent(context, IntroActivity.class);
        intent.putExtra("type",IntentType.PURCHASE_DIALOG);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
        BaseActivity.clearAllActivity();
    }
}
