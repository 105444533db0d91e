package com.mobile.slidetolovecn;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.mobile.slidetolovecn.data.AppData;
import com.mobile.slidetolovecn.model.ChatRoom;
import com.mobile.slidetolovecn.model.Message;
import com.mobile.slidetolovecn.model.Push;
import com.mobile.slidetolovecn.type.IntentType;
import com.mobile.slidetolovecn.util.CommonUtil;
import com.mobile.slidetolovecn.util.Constant;
import com.mobile.slidetolovecn.util.SharedPreference;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

/**
 * The app's MiPush receiver. A message's content is the push as JSON, with the keys of a socket
 * message (type, send_type, dst_no, dst_nick, dst_mphoto, content, video_idx, land_page,
 * action_type). While the app is hidden it posts the same notifications as ResponseReceiver does
 * for socket messages (the open app gets those through the socket); tapping one broadcasts the
 * matching slidechat.receive.* action to the Receiver* classes. A tapped MiPush notification opens
 * IntroActivity with the same extras.
 */
public class XiaomiPushReceiver extends PushMessageReceiver {
    /**
     * Set only by setGoIntent and read by setIntentAction when a notification is posted. The value
     * left by the latest push is the one a later Glide callback sees.
     */
    private int intentType;

    /**
     * What a notification opens; the XiaomiPush*NotificationTarget classes pass it back to
     * showNotification (the message one adds video_idx to it first for a video call).
     */
    Intent goIntent = new Intent();

    /**
     * Pass-through and notification-arrived messages take the same path; only a click opens a
     * screen directly.
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        receivePush(context, message);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        receivePush(context, message);
    }

    /**
     * Opens IntroActivity instead of broadcasting. With CLEAR_TOP and SINGLE_TOP, an IntroActivity
     * already in the task is brought up and handed the intent, rather than a second one being
     * stacked.
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        Intent i = new Intent(context, IntroActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Content that is not a Message as JSON still opens IntroActivity, only without extras.
        Message push = parseMessage(message);
        if (push != null) {
            setGoIntent(context, push);
            // Here send_type "4" is taken as a video call, the same case in which the message
            // target adds video_idx.
            if (push.getSend_type() != null && push.getSend_type().equals("4")) {
                goIntent.putExtra("video_idx", push.getVideo_idx());
            }
            // Only the extras are copied, so the package set on goIntent does not reach the
            // activity intent.
            i.putExtras(goIntent);
        }
        context.startActivity(i);
    }

    /**
     * Returns null when the content is missing or does not parse, so every caller must check the
     * result.
     */
    private Message parseMessage(MiPushMessage message) {
        try {
            return new Gson().fromJson(message.getContent(), Message.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void receivePush(Context context, MiPushMessage miPushMessage) {
        // Nothing is handled while no member is logged in, not even an exit alarm.
        if (AppData.getInstance().getUser() == null || !AppData.getInstance().getUser().isLogin()) {
            return;
        }

        // The same JSON is read twice. Message drives routing (type, land_page, action_type) and
        // Push supplies the notification text.
        Message message = parseMessage(miPushMessage);
        Push push;
        try {
            push = new Gson().fromJson(miPushMessage.getContent(), Push.class);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (message == null || push == null) {
            return;
        }
        // A missing type counts as "", which falls through to the alarm target.
        String type = message.getType() != null ? message.getType() : "";
        // This must run before any target is built, because the targets read receiver.goIntent
        // once the image is ready.
        setGoIntent(context, message);

        // An alarm with action_type "exit" clears the local session: the user, today's list and
        // the video call flag.
        boolean isExit = type.equals("alarm.recv") && message.getAction_type() != null && message.getAction_type().equals("exit");
        if (isExit) {
            AppData.getInstance().initUser();
            AppData.getInstance().initToadyUserList();
            AppData.getInstance().setAccessQB(false);
        }

        // While the app is on screen no notification is posted. Only the exit alarm acts, by
        // restarting the app.
        if (MyApplication.isActivityVisible()) {
            if (isExit) {
                CommonUtil.resetApplication();
            }
            return;
        }

        // Each target posts its own notification id (1..4): the present-other and alarm ones are
        // titled with the app name, the message and sender ones with the sender's nick; the
        // message one adds video_idx for a video call.
        SimpleTarget<Bitmap> target;
        // Each type is gated by its own setting. Note that gift.recv follows the message setting,
        // not the present one.
        if (type.equals("gift.recv")) {
            if (!SharedPreference.getBooleanSharedPreference(context, "SETTING_ALARM_MESSAGE")) return;
            target = new XiaomiPushSenderNotificationTarget(this, context, push);
        } else if (type.equals("gift.jls.recv")) {
            if (!SharedPreference.getBooleanSharedPreference(context, "SETTING_ALARM_PRESENT")) return;
            target = new XiaomiPushPresentOtherNotificationTarget(this, context, push);
        } else if (type.equals("msg.recv")) {
            if (!SharedPreference.getBooleanSharedPreference(context, "SETTING_ALARM_MESSAGE")) return;
            // The message target reads send_type, which a message push must carry.
            if (push.getSend_type() != null) {
                target = new XiaomiPushMessageNotificationTarget(this, push, context);
            } else {
                target = new XiaomiPushSenderNotificationTarget(this, context, push);
            }
        } else if (type.equals("choice.good")) {
            if (!SharedPreference.getBooleanSharedPreference(context, "SETTING_ALARM_LIKE")) return;
            target = new XiaomiPushSenderNotificationTarget(this, context, push);
        } else {
            // alarm.recv and anything else: always shown.
            target = new XiaomiPushAlarmNotificationTarget(this, context, push);
        }

        String path;
        // An image host saved in preferences overrides Constant.HTTP_IMG. dst_mphoto is appended
        // to the host as a relative path.
        if (SharedPreference.getSharedPreference(MyApplication.getApplication(), "HTTP_IMG") != null) {
            path = SharedPreference.getSharedPreference(MyApplication.getApplication(), "HTTP_IMG");
        } else {
            path = Constant.HTTP_IMG;
        }
        if (message.getDst_mphoto() != null && message.getDst_mphoto().length() > 0) {
            // Glide calls the target back later, so the notification is posted from
            // onResourceReady or onLoadFailed, not here.
            Glide.with(MyApplication.getApplication())
                    .load(path + message.getDst_mphoto())
                    .asBitmap()
                    .into(target);
        } else {
            // No photo: the launcher icon, as after a failed load.
            target.onLoadFailed(null, null);
        }
    }

    /**
     * Sets intentType and goIntent's extras the way ResponseReceiver.pushReceive does; a push that
     * names no screen goes to ReceiverIntro (type 4).
     */
    private void setGoIntent(Context context, Message message) {
        String type = message.getType() != null ? message.getType() : "";
        // A fresh Intent for each push, so extras from an earlier push never carry over.
        goIntent = new Intent();
        // Broadcasts to manifest receivers must name the package from Android 8 on.
        goIntent.setPackage(context.getPackageName());
        // This default stands for any type or land_page not matched below.
        intentType = IntentType.INTRO_ACTIVITY;

        // All three types open the chat with the sender. The room is built from the push's dst_*
        // fields, with mem_isphoto fixed to "A".
        if (type.equals("gift.recv") || type.equals("gift.jls.recv") || type.equals("msg.recv")) {
            intentType = IntentType.CHAT_ACTIVITY;
            ChatRoom tempRoom = new ChatRoom();
            tempRoom.setMem_no(message.getDst_no());
            tempRoom.setMem_nick(message.getDst_nick());
            tempRoom.setMem_mphoto(message.getDst_mphoto());
            tempRoom.setMem_isphoto("A");
            goIntent.putExtra("ChatRoom", tempRoom);
        } else if (type.equals("choice.good")) {
            intentType = IntentType.LIME_ME;
            goIntent.putExtra("dst_Mem_no", message.getDst_no());
        } else if (type.equals("alarm.recv") && message.getLand_page() != null) {
            if (message.getLand_page().equals("my.profile")) {
                intentType = IntentType.MY_PROFILE;
            } else if (message.getLand_page().equals("msg.list")) {
                intentType = IntentType.CHAT_LIST;
            } else if (message.getLand_page().equals("choice.me.list")) {
                intentType = IntentType.LIME_ME;
            } else if (message.getLand_page().equals("get.introduce.list")) {
                intentType = IntentType.INTRODUCE_LIST;
            }
        }
        // "type" carries the screen code for the Receiver* classes and for IntroActivity.
        goIntent.putExtra("type", intentType);
    }

    /**
     * Uses the same size as the socket notifications, so both kinds of icon match.
     */
    public static int getIconSize(Context mContext) {
        return ResponseReceiver.getIconSize(mContext);
    }

    /**
     * pushType serves as both the notification id and the PendingIntent request code. With
     * FLAG_UPDATE_CURRENT, a later push of the same kind replaces both the earlier notification
     * and its tap intent.
     */
    final void showNotification(Context mContext,
                                String title,
                                String message,
                                Bitmap bitmap,
                                Intent intent,
                                int pushType) {
        // This local shadows the field. It is the same object that was passed in, now given an
        // action.
        Intent goIntent = setIntentAction(intent);

        NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // From Android 12 a PendingIntent must say whether it is mutable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, pushType, goIntent, flags);
        mBuilder.setContentIntent(pendingIntent);

        mBuilder.setSmallIcon(R.drawable.top_icon)
                .setLargeIcon(bitmap)
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setColor(mContext.getResources().getColor(R.color.color_38e1bb));
        }

        Notification notification = mBuilder.build();
        mNotificationManager.notify(pushType, notification);

        // Rings once for every notification posted.
        CommonUtil.ringtone();
    }

    /**
     * Sets the action on the given intent in place. An intentType not listed leaves the action
     * unchanged.
     */
    private Intent setIntentAction(Intent intent) {
        switch (intentType) {
            case IntentType.CHAT_ACTIVITY:
                intent.setAction("slidechat.receive.chat");
                break;
            case IntentType.INTRO_ACTIVITY:
                intent.setAction("slidechat.receive.intro");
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
}
