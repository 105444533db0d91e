/*
 * Turns an incoming push Message into in-app feedback. Chat, gift and message pushes are recorded
 * as Chat entries in the open chat screen and the chat list; the app then shows a popup through
 * the current base activity when in the foreground, or posts a system notification when in the
 * background. pushReceive is the entry point and does nothing unless the stored user is logged in.
 * It picks a branch by the message type string and fills a broadcast Intent whose "type" extra
 * decides the action that setIntentAction sets, then passes that intent to showPopupWindow or
 * showNotification. Background notifications load the sender photo through Glide and round it to
 * getIconSize pixels, falling back to the launcher icon. The singleton's intentType field holds
 * the most recently chosen type and is the fallback whenever an intent carries no "type" extra.
 */
package com.mobile.slidetolovecn;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.mobile.slidetolovecn.chat.ChatActivity;
import com.mobile.slidetolovecn.chat.ChatMessageFragment;
import com.mobile.slidetolovecn.data.AppData;
import com.mobile.slidetolovecn.data.RoomDataObserver;
import com.mobile.slidetolovecn.main.ChatListFragment;
import com.mobile.slidetolovecn.model.Chat;
import com.mobile.slidetolovecn.model.ChatRoom;
import com.mobile.slidetolovecn.model.Message;
import com.mobile.slidetolovecn.model.Photo;
import com.mobile.slidetolovecn.type.IntentType;
import com.mobile.slidetolovecn.util.BitmapUtil;
import com.mobile.slidetolovecn.util.CommonUtil;
import com.mobile.slidetolovecn.util.Constant;
import com.mobile.slidetolovecn.util.DateUtil;
import com.mobile.slidetolovecn.util.SharedPreference;

public class ResponseReceiver {
    /**
     * Last IntentType value assigned by pushReceive; it stays on the shared instance across calls
     * and is read as the default type in setIntentAction and showNotification.
     */
    private int intentType;

    /**
     * Shared instance, created lazily by getInstance; being public, it can also be read or
     * replaced directly.
     */
    public static ResponseReceiver instance;

    public ResponseReceiver() {
    }

    /**
     * Creates the instance on the first call and returns the same object afterwards, so intentType
     * carries over from one push to the next.
     */
    public static ResponseReceiver getInstance() {
        if (instance == null) {
            instance = new ResponseReceiver();
        }
        return instance;
    }

    /**
     * chatRoom is passed unchanged to ChatListFragment.addChatRoomData; message supplies the type,
     * the sender (dst_*) fields and the content; mContext is used for preferences, strings and the
     * notification service. A logged-out user, or a type outside the five handled strings, gives
     * no chat update, popup or notification.
     */
    public void pushReceive(final ChatRoom chatRoom, final Message message, final Context mContext) {
        String path;
        // A stored "HTTP_IMG" preference overrides Constant.HTTP_IMG as the image host prefix; the
        // message's photo path is appended to it, so prefix plus "a/b.jpg" is the URL Glide loads.
        if (SharedPreference.getSharedPreference(MyApplication.getApplication(), "HTTP_IMG") != null) {
            path = SharedPreference.getSharedPreference(MyApplication.getApplication(), "HTTP_IMG");
        } else {
            path = Constant.HTTP_IMG;
        }

        // Pushes that arrive while no user is logged in are dropped without any feedback.
        if (AppData.getInstance().getUser().isLogin()) {
            // Each push has its own goIntent, carrying its type as the "type" extra, so the
            // asynchronous Glide callbacks below notify with this push's intent even when a later
            // push arrives before the image loads.
            final Intent goIntent = new Intent();
            // Broadcasts to manifest receivers must name the package from Android 8 on.
            goIntent.setPackage(mContext.getPackageName());

            if (message.getType().equals("gift.recv")) {
                // The "type" extra later selects both the broadcast action and the notification id
                // in showNotification.
                intentType = IntentType.CHAT_ACTIVITY;
                goIntent.putExtra("type", intentType);

                // The partner's room is built from the sender fields so the broadcast receiver can
                // open a chat with that member; mem_isphoto is forced to "A" here and in the other
                // two chat branches.
                ChatRoom tempRoom = new ChatRoom();
                tempRoom.setMem_no(message.getDst_no());
                tempRoom.setMem_nick(message.getDst_nick());
                tempRoom.setMem_mphoto(message.getDst_mphoto());
                tempRoom.setMem_isphoto("A");

                goIntent.putExtra("ChatRoom", tempRoom);
                // The gift is recorded before any alert, so the chat screen and the list reflect
                // it whether or not the user is notified.
                convertPushToChat(chatRoom, message);

                // Foreground pushes always take the popup path; the alarm settings are only
                // checked in the background.
                if (MyApplication.isActivityVisible()) {
                    showPopupWindow(message, goIntent);

                } else {
                    // "SETTING_ALARM_MESSAGE" gates both gift and plain message notifications;
                    // when it is off, the push is still recorded but nothing is shown.
                    if (SharedPreference.getBooleanSharedPreference(mContext, "SETTING_ALARM_MESSAGE")) {

                        // A null or empty photo path skips Glide and notifies at once with the
                        // launcher icon.
                        if (message.getDst_mphoto() != null && message.getDst_mphoto().length() > 0) {
                            Glide.with(MyApplication.getApplication())
                                    .load(path + message.getDst_mphoto())
                                    .asBitmap()
                                    .into(new SimpleTarget<Bitmap>() {
                                        // Runs later on Glide's callback, after pushReceive has
                                        // returned; message, mContext and goIntent are captured as
                                        // finals.
                                        @Override
                                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                            Context application = MyApplication.getApplication();

                                            Bitmap bitmap = resource;
                                            // A null resource is replaced by the launcher icon so
                                            // the rounding step always receives a bitmap.
                                            if (resource == null)
                                                bitmap = BitmapFactory.decodeResource(application.getResources(), R.drawable.ic_launcher);
                                            // The avatar is cropped round at the density-dependent
                                            // size, for example 96 by 96 pixels on an xhdpi
                                            // screen.
                                            Bitmap circleBitmap = BitmapUtil.getRoundedBitmap(bitmap, getIconSize(application), getIconSize(application));

                                            showNotification(mContext,
                                                    message.getDst_nick(),
                                                    message.getContent(),
                                                    circleBitmap, goIntent, 0);
                                        }

                                        @Override
                                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                            // A failed download still posts the notification,
                                            // using the launcher icon instead of the avatar.
                                            super.onLoadFailed(e, errorDrawable);

                                            Bitmap imgBitmap = BitmapFactory.decodeResource(MyApplication.getApplication().getResources(), R.drawable.ic_launcher);
                                            showNotification(mContext,
                                                    message.getDst_nick(),
                                                    message.getContent(),
                                                    imgBitmap, goIntent, 0);
                                        }
                                    });
                        } else {
                            Bitmap imgBitmap = BitmapFactory.decodeResource(MyApplication.getApplication().getResources(), R.drawable.ic_launcher);
                            showNotification(mContext,
                                    message.getDst_nick(),
                                    message.getContent(),
                                    imgBitmap, goIntent, 0);
                        }
                    }
                }

            } else if (message.getType().equals("gift.jls.recv")) {
                // Builds the same chat-room intent as a plain gift, but alerts are gated by
                // "SETTING_ALARM_PRESENT" and titled with the app name instead of the sender
                // nickname.
                intentType = IntentType.CHAT_ACTIVITY;
                goIntent.putExtra("type", intentType);
                ChatRoom tempRoom = new ChatRoom();
                tempRoom.setMem_no(message.getDst_no());
                tempRoom.setMem_nick(message.getDst_nick());
                tempRoom.setMem_mphoto(message.getDst_mphoto());
                tempRoom.setMem_isphoto("A");

                goIntent.putExtra("ChatRoom", tempRoom);
                convertPushToChat(chatRoom, message);

                if (MyApplication.isActivityVisible()) {
                    showPopupWindow(message, goIntent);

                } else {
                    if (SharedPreference.getBooleanSharedPreference(mContext, "SETTING_ALARM_PRESENT")) {

                        if (message.getDst_mphoto() != null && message.getDst_mphoto().length() > 0) {
                            Glide.with(MyApplication.getApplication())
                                    .load(path + message.getDst_mphoto())
                                    .asBitmap().into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    Context application = MyApplication.getApplication();

                                    Bitmap bitmap = resource;
                                    if (resource == null)
                                        bitmap = BitmapFactory.decodeResource(application.getResources(), R.drawable.ic_launcher);
                                    Bitmap circleBitmap = BitmapUtil.getRoundedBitmap(bitmap, getIconSize(application), getIconSize(application));

                                    showNotification(mContext, mContext.getString(R.string.app_name),
                                            message.getContent(),
                                            circleBitmap, goIntent, 1);
                                }

                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                    super.onLoadFailed(e, errorDrawable);

                                    Bitmap imgBitmap = BitmapFactory.decodeResource(MyApplication.getApplication().getResources(), R.drawable.ic_launcher);

                                    showNotification(mContext, mContext.getString(R.string.app_name),
                                            message.getContent(),
                                            imgBitmap, goIntent, 1);
                                }
                            });
                        } else {
                            Bitmap imgBitmap = BitmapFactory.decodeResource(MyApplication.getApplication().getResources(), R.drawable.ic_launcher);

                            showNotification(mContext, mContext.getString(R.string.app_name),
                                    message.getContent(),
                                    imgBitmap, goIntent, 1);
                        }
                    }
                }

            } else if (message.getType().equals("msg.recv")) {
                intentType = IntentType.CHAT_ACTIVITY;
                goIntent.putExtra("type", intentType);
                ChatRoom tempRoom = new ChatRoom();
                tempRoom.setMem_no(message.getDst_no());
                tempRoom.setMem_nick(message.getDst_nick());
                tempRoom.setMem_mphoto(message.getDst_mphoto());
                tempRoom.setMem_isphoto("A");

                goIntent.putExtra("ChatRoom", tempRoom);
                // For chat messages, convertPushToChat also uses checkCreatedChatRoom to decide
                // whether the chat list needs a refresh for a sender who has no room yet.
                convertPushToChat(chatRoom, message);

                if (MyApplication.isActivityVisible()) {
                    // send_type "4" marks a video push; only then is video_idx added, and
                    // showPopupWindow routes that case to the video popup.
                    if (message.getSend_type().equals("4")) {
                        goIntent.putExtra("video_idx", message.getVideo_idx());
                    }
                    showPopupWindow(message, goIntent);

                } else {
                    if (SharedPreference.getBooleanSharedPreference(mContext, "SETTING_ALARM_MESSAGE")) {

                        if (message.getDst_mphoto() != null && message.getDst_mphoto().length() > 0) {
                            Glide.with(MyApplication.getApplication())
                                    .load(path + message.getDst_mphoto())
                                    .asBitmap().into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    Context application = MyApplication.getApplication();

                                    Bitmap bitmap = resource;
                                    if (resource == null)
                                        bitmap = BitmapFactory.decodeResource(application.getResources(), R.drawable.ic_launcher);

                                    // video_idx is added inside the callback, just before
                                    // notifying, on the same intent object captured when the load
                                    // started.
                                    if (message.getSend_type().equals("4")) {
                                        goIntent.putExtra("video_idx", message.getVideo_idx());
                                    }

                                    Bitmap circleBitmap = BitmapUtil.getRoundedBitmap(bitmap, getIconSize(application), getIconSize(application));
                                    showNotification(mContext, message.getDst_nick(),
                                            message.getContent(),
                                            circleBitmap, goIntent, 2);
                                }

                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                    super.onLoadFailed(e, errorDrawable);

                                    Bitmap imgBitmap = BitmapFactory.decodeResource(MyApplication.getApplication().getResources(), R.drawable.ic_launcher);

                                    if (message.getSend_type().equals("4")) {
                                        goIntent.putExtra("video_idx", message.getVideo_idx());
                                    }

                                    showNotification(mContext, message.getDst_nick(),
                                            message.getContent(),
                                            imgBitmap, goIntent, 2);
                                }
                            });

                        } else {
                            // Without a photo path, the intent still gets video_idx for send_type
                            // "4", matching both Glide callbacks.
                            Bitmap imgBitmap = BitmapFactory.decodeResource(MyApplication.getApplication().getResources(), R.drawable.ic_launcher);

                            if (message.getSend_type().equals("4")) {
                                goIntent.putExtra("video_idx", message.getVideo_idx());
                            }
                            showNotification(mContext, message.getDst_nick(),
                                    message.getContent(),
                                    imgBitmap, goIntent, 2);
                        }
                    }
                }

            } else if (message.getType().equals("choice.good")) {
                // Like pushes open the list of members who liked the user; dst_Mem_no carries the
                // member number of the one who liked.
                intentType = IntentType.LIME_ME;
                goIntent.putExtra("type", intentType);
                goIntent.putExtra("dst_Mem_no", message.getDst_no());

                // This branch has no convertPushToChat call, so likes never become chat entries.
                if (MyApplication.isActivityVisible()) {
                    showPopupWindow(message, goIntent);

                } else {
                    // "SETTING_ALARM_LIKE" gates like notifications in the background.
                    if (SharedPreference.getBooleanSharedPreference(mContext, "SETTING_ALARM_LIKE")) {

                        if (message.getDst_mphoto() != null && message.getDst_mphoto().length() > 0) {
                            Glide.with(MyApplication.getApplication())
                                    .load(path + message.getDst_mphoto())
                                    .asBitmap().into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    Context application = MyApplication.getApplication();

                                    Bitmap bitmap = resource;
                                    if (resource == null)
                                        bitmap = BitmapFactory.decodeResource(application.getResources(), R.drawable.ic_launcher);
                                    Bitmap circleBitmap = BitmapUtil.getRoundedBitmap(bitmap, getIconSize(application), getIconSize(application));

                                    showNotification(mContext, message.getDst_nick(),
                                            message.getContent(),
                                            circleBitmap, goIntent, 3);
                                }

                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                    super.onLoadFailed(e, errorDrawable);

                                    Bitmap imgBitmap = BitmapFactory.decodeResource(MyApplication.getApplication().getResources(), R.drawable.ic_launcher);
                                    showNotification(mContext, message.getDst_nick(),
                                            message.getContent(),
                                            imgBitmap, goIntent, 3);
                                }
                            });
                        } else {
                            Bitmap imgBitmap = BitmapFactory.decodeResource(MyApplication.getApplication().getResources(), R.drawable.ic_launcher);
                            showNotification(mContext, message.getDst_nick(),
                                    message.getContent(),
                                    imgBitmap, goIntent, 3);
                        }
                    }
                }
            } else if (message.getType().equals("alarm.recv")) {
                // land_page selects the target screen; for example "msg.list" gives CHAT_LIST. A
                // null or unlisted value puts no "type" extra on the intent.
                if (message.getLand_page() != null) {
                    if (message.getLand_page().equals("my.profile")) {
                        intentType = IntentType.MY_PROFILE;
                        goIntent.putExtra("type", intentType);
                    } else if (message.getLand_page().equals("msg.list")) {
                        intentType = IntentType.CHAT_LIST;
                        goIntent.putExtra("type", intentType);
                    } else if (message.getLand_page().equals("choice.me.list")) {
                        intentType = IntentType.LIME_ME;
                        goIntent.putExtra("type", intentType);
                    } else if (message.getLand_page().equals("get.introduce.list")) {
                        intentType = IntentType.INTRODUCE_LIST;
                        goIntent.putExtra("type", intentType);
                    }
                }

                // action_type "exit" signs the user out locally by clearing the user, today's user
                // list and the access flag. This runs before the visibility check, so it applies
                // in the foreground and background alike.
                if (message.getAction_type() != null && message.getAction_type().length() > 0) {
                    if (message.getAction_type().equals("exit")) {
                        AppData.getInstance().initUser();
                        AppData.getInstance().initToadyUserList();
                        AppData.getInstance().setAccessQB(false);
                    }
                }

                // In the foreground, an exit push restarts the app through
                // CommonUtil.resetApplication instead of showing a popup.
                if (MyApplication.isActivityVisible()) {
                    if (message.getAction_type() != null && message.getAction_type().length() > 0
                            && message.getAction_type().equals("exit")) {
                        CommonUtil.resetApplication();

                    } else {
                        showPopupWindow(message, goIntent);
                    }

                } else {
                    // Alarm notifications have no settings check; in the background they are
                    // always posted, titled with the app name.
                    if (message.getDst_mphoto() != null && message.getDst_mphoto().length() > 0) {
                        Glide.with(MyApplication.getApplication())
                                .load(path + message.getDst_mphoto())
                                .asBitmap().into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                Context application = MyApplication.getApplication();

                                Bitmap bitmap = resource;
                                if (resource == null)
                                    bitmap = BitmapFactory.decodeResource(application.getResources(), R.drawable.ic_launcher);
                                Bitmap circleBitmap = BitmapUtil.getRoundedBitmap(bitmap, getIconSize(application), getIconSize(application));

                                showNotification(mContext, mContext.getString(R.string.app_name),
                                        message.getContent(),
                                        circleBitmap, goIntent, 4);
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                super.onLoadFailed(e, errorDrawable);

                                Bitmap imgBitmap = BitmapFactory.decodeResource(MyApplication.getApplication().getResources(), R.drawable.ic_launcher);
                                showNotification(mContext, mContext.getString(R.string.app_name),
                                        message.getContent(),
                                        imgBitmap, goIntent, 4);
                            }
                        });

                    } else {
                        Bitmap imgBitmap = BitmapFactory.decodeResource(MyApplication.getApplication().getResources(), R.drawable.ic_launcher);
                        showNotification(mContext, mContext.getString(R.string.app_name),
                                message.getContent(),
                                imgBitmap, goIntent, 4);
                    }
                }
            }
        }
    }

    /**
     * Builds a Chat entry from a gift or chat push and hands it to the open chat screen
     * (updateChatData) and to the chat list; other types are ignored. All three set msg_type "2".
     * Gifts use send_type "2", while chat messages copy the push's send_type. The timestamp is
     * DateUtil's current date at the moment of receipt.
     */
    private void convertPushToChat(ChatRoom chatRoom, Message message) {
        if (message.getType().equals("gift.recv")) {
            Chat tempChat = new Chat();
            tempChat.setMphoto(message.getDst_mphoto());
            tempChat.setOwn_nick(message.getDst_nick());
            tempChat.setDst_nick(AppData.getInstance().getUser().getMem_nick());
            tempChat.setContent(message.getContent());
            tempChat.setReg_date(DateUtil.getCurrentDateyyyyMMddHHmmss());
            tempChat.setMsg_type("2");
            tempChat.setSend_type("2");
            // Only the plain gift carries gift_no; the "gift.jls.recv" entry below has none.
            tempChat.setGift_no(message.getGift_no());

            updateChatData(message, tempChat);
            if (ChatListFragment.getInstance() != null)
                ChatListFragment.getInstance().addChatRoomData(chatRoom, message, tempChat);

        } else if (message.getType().equals("gift.jls.recv")) {
            Chat tempChat = new Chat();
            tempChat.setMphoto(message.getDst_mphoto());
            tempChat.setOwn_nick(message.getDst_nick());
            tempChat.setDst_nick(AppData.getInstance().getUser().getMem_nick());
            tempChat.setContent(message.getContent());
            tempChat.setReg_date(DateUtil.getCurrentDateyyyyMMddHHmmss());
            tempChat.setMsg_type("2");
            tempChat.setSend_type("2");

            updateChatData(message, tempChat);
            if (ChatListFragment.getInstance() != null)
                ChatListFragment.getInstance().addChatRoomData(chatRoom, message, tempChat);

        } else if (message.getType().equals("msg.recv")) {
            Chat tempChat = new Chat();
            tempChat.setMphoto(message.getDst_mphoto());
            tempChat.setOwn_nick(message.getDst_nick());
            tempChat.setDst_nick(AppData.getInstance().getUser().getMem_nick());
            tempChat.setReg_date(DateUtil.getCurrentDateyyyyMMddHHmmss());
            tempChat.setMsg_type("2");

            if (message.getSend_type().equals("1")) { //메세지
                tempChat.setContent(message.getMsg_org());

            } else if (message.getSend_type().equals("3")) { //이미지
                // Image entries show a formatted notice built from the sender nickname instead of
                // the text. photo_w and photo_h must be decimal strings, because Integer.valueOf
                // throws NumberFormatException otherwise.
                tempChat.setContent(String.format(MyApplication.getApplication().getString(R.string.common_view_30), message.getDst_nick()));
                Photo photo_class = new Photo();
                photo_class.setPhoto_org(message.getPhoto());
                photo_class.setPhoto_w(Integer.valueOf(message.getPhoto_w()));
                photo_class.setPhoto_h(Integer.valueOf(message.getPhoto_h()));
                tempChat.setPhoto(photo_class);

            } else if (message.getSend_type().equals("5")) {
                // send_type "5" stores safety_no and shows a formatted notice containing the
                // sender nickname.
                tempChat.setContent(String.format(MyApplication.getApplication().getString(R.string.common_view_31), message.getDst_nick()));
                tempChat.setSafety_no(message.getSafety_no());

            } else if (message.getSend_type().equals("4")) { //영상
                // Video entries keep video_idx and call_no alongside a notice containing the
                // sender nickname.
                tempChat.setContent(String.format(MyApplication.getApplication().getString(R.string.common_view_32), message.getDst_nick()));
                tempChat.setVideo_idx(message.getVideo_idx());
                tempChat.setCall_no(message.getCall_no());

            } else if (message.getSend_type().equals("6")) { //음성
                // Voice entries set no content; play_time is stored twice, as the total length and
                // as the starting playing time.
                tempChat.setPlay_time(message.getPlay_time());
                tempChat.setPlayingTime(message.getPlay_time());
                tempChat.setVoice(message.getVoice());

            } else if (message.getSend_type().equals("7")) {
                // The two-character sequence backslash-n in msg_org becomes a real line break, so
                // "hi\nthere" as sent shows on two lines.
                tempChat.setContent(message.getMsg_org().replace("\\n", "\n"));
                // The photo is optional here; it is attached only when a non-empty photo path is
                // present.
                if (message.getPhoto() != null && message.getPhoto().length() > 0) {
                    Photo photo_class = new Photo();
                    photo_class.setPhoto_org(message.getPhoto());
                    photo_class.setPhoto_w(Integer.valueOf(message.getPhoto_w()));
                    photo_class.setPhoto_h(Integer.valueOf(message.getPhoto_h()));
                    tempChat.setPhoto(photo_class);
                }

                // link_type "0" means no link; any other value copies the type and both URLs.
                // link_type must be non-null for this check.
                if (!message.getLink_type().equals("0")) {
                    tempChat.setLink_type(message.getLink_type());
                    tempChat.setLink_url1(message.getLink_url1());
                    tempChat.setLink_url2(message.getLink_url2());
                }
            }

            // Set after the branch so it applies to every send_type, including unlisted ones,
            // which otherwise keep only the nick, photo and date.
            tempChat.setSend_type(message.getSend_type());
            updateChatData(message, tempChat);
            // Only chat messages check whether a room already exists; gifts never change
            // isChatListUpdate.
            checkCreatedChatRoom(message);

            if (ChatListFragment.getInstance() != null)
                ChatListFragment.getInstance().addChatRoomData(chatRoom, message, tempChat);
        }
    }

    /**
     * Picks the notification large-icon edge in pixels from the screen density bucket. The values
     * are 48 times the bucket's scale (1, 1.5, 2, 3, 4), so hdpi gives 48 * 1.5 = 72. Densities
     * outside the five buckets, such as ldpi or 420 dpi, keep the default of 100.
     */
    public static int getIconSize(Context mContext) {
        int contactPotoSize = 100;
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_MEDIUM:
                contactPotoSize = 48;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                contactPotoSize = 72;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                contactPotoSize = 96;
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                contactPotoSize = 144;
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                contactPotoSize = 192;
                break;
        }
        return contactPotoSize;
    }

    /**
     * Posts one system notification that, when tapped, sends the intent as a broadcast rather than
     * starting an activity. title and message fill the collapsed and expanded text, and bitmap
     * becomes the large icon.
     */
    final void showNotification(Context mContext,
                                String title,
                                String message,
                                Bitmap bitmap,
                                Intent intent,
                                int pushType) {
        // setIntentAction mutates and returns the same Intent instance.
        Intent goIntent = setIntentAction(intent);

        NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);
        // The request code is 0 with FLAG_UPDATE_CURRENT. Intents with the same action compare
        // equal because extras are ignored in that comparison, so notifications of one action
        // share one PendingIntent. A new push therefore replaces the extras, such as ChatRoom,
        // that an older notification still on screen would deliver.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // From Android 12 a PendingIntent must say whether it is mutable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, goIntent, flags);
        mBuilder.setContentIntent(pendingIntent);

        // setAutoCancel removes the notification once it is tapped; BigTextStyle shows the full
        // content when the notification is expanded.
        mBuilder.setSmallIcon(R.drawable.top_icon)
                .setLargeIcon(bitmap)
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The accent colour is applied on Lollipop and later only.
            mBuilder.setColor(mContext.getResources().getColor(R.color.color_38e1bb));
        }

        Notification notification = mBuilder.build();
        // The notification id is the push's type, not pushType, so a newer push with the same
        // type replaces the earlier notification; every chat, gift and message push (type 3)
        // shares one slot. pushType is accepted but never read here.
        mNotificationManager.notify(goIntent.getIntExtra("type", intentType), notification);

        // The ringtone plays after every posted notification, whatever the pushType argument.
        CommonUtil.ringtone();
    }

    /**
     * Sets the broadcast action that matches the intent's type, so the app's receiver can route a
     * tap or popup to the right screen; the same intent object is returned.
     */
    private Intent setIntentAction(Intent intent) {
        // Reads the intent's own "type" extra; an intent without one falls back to the field
        // intentType, the last type pushReceive set. Types 4 and 5 are never set by pushReceive;
        // an unmatched value leaves the intent without an action.
        switch (intent.getIntExtra("type", intentType)){
            case IntentType.CHAT_ACTIVITY:
                intent.setAction("slidechat.receive.chat");
                break;
            case IntentType.INTRO_ACTIVITY:
                intent.setAction("slidechat.receive.intro");
                break;
            case IntentType.USER_PROFILE:
                intent.setAction("slidechat.receive.profile");
                break;
            case IntentType.LIME_ME:
                intent.setAction("slidechat.receive.likeme");
                break;
            case IntentType.CHAT_LIST:
                intent.setAction("slidechat.receive.chatlist");
                break;
            case IntentType.MY_PROFILE:
                intent.setAction("slidechat.receive.myprofile");
                break;
            case IntentType.INTRODUCE_LIST:
                intent.setAction("slidechat.receive.introducelist");
                break;
        }
        return intent;
    }

    /**
     * Handles foreground alerts. Video pushes go to baseActivity's video popup. Other pushes are
     * suppressed when ChatActivity already shows a chat with the sender, and otherwise go to
     * baseActivity's popup. If AppData has no baseActivity registered, nothing is shown.
     */
    private void showPopupWindow(Message message, Intent goIntent) {
        Intent intent = setIntentAction(goIntent);
        if (message.getSend_type() != null && message.getSend_type().length() > 0 && message.getSend_type().equals("4")) {
            if (AppData.getInstance().baseActivity != null) {
                AppData.getInstance().baseActivity.showVideoPopup(message.getDst_nick(), intent);
            }

        } else if (ChatActivity.getInstance() != null && ChatActivity.getInstance().user != null && ChatActivity.getInstance().user.getMem_no() != null &&
                message.getDst_no().equals(ChatActivity.getInstance().user.getMem_no())) {
            // the chat with this member is already open, no popup

        } else {
            if (AppData.getInstance().baseActivity != null) {
                AppData.getInstance().baseActivity.showPopupWindow(message, intent);
            }
        }
    }

    /**
     * Appends tempChat to the open ChatActivity only when its message fragment exists and the open
     * chat's member number equals the push's dst_no; otherwise it does nothing. The entry's photo
     * and isphoto flag are replaced with the open chat user's values, so it renders like the other
     * messages from that member.
     */
    private void updateChatData(Message message, Chat tempChat) {
        if (ChatActivity.getInstance() != null && ChatActivity.getInstance().user != null && ChatActivity.getInstance().user.getMem_no() != null) {

            if (ChatMessageFragment.getInstance() != null) {
                if (message.getDst_no().equals(ChatActivity.getInstance().user.getMem_no())) {

                    tempChat.setMphoto(ChatActivity.getInstance().user.getMem_mphoto());
                    tempChat.setMem_isphoto(ChatActivity.getInstance().user.getMem_isphoto());
                    ChatActivity.getInstance().addChatMessage(tempChat);
                }
            }
        }
    }

    /**
     * Sets AppData.isChatListUpdate to true when no room in RoomDataObserver's list has the
     * sender's member number, and to false when one matches. For example, with rooms for members
     * "10" and "20", a push from "30" leaves it true and a push from "20" sets it false. A null or
     * empty list also gives true.
     */
    private void checkCreatedChatRoom(Message message) {
        if (RoomDataObserver.getInstance().roomList != null && RoomDataObserver.getInstance().roomList.size() > 0) {
            AppData.getInstance().isChatListUpdate = true;

            // The loop does not stop at a match, but later non-matches never reset the flag to
            // true, so the outcome is the same.
            for (int i = 0; i < RoomDataObserver.getInstance().roomList.size(); i++) {
                if (RoomDataObserver.getInstance().roomList.get(i).getMem_no().equals(message.getDst_no())) {
                    AppData.getInstance().isChatListUpdate = false;
                }
            }

        } else {
            AppData.getInstance().isChatListUpdate = true;
        }
    }
}
