/*
 * Glide target that posts the notification for a chat message push once the sender's photo has
 * loaded or failed to load. Both paths add video_idx for send_type "4" (a video call) to the
 * receiver's goIntent, then post notification 2 titled with the sender's nick and showing the push
 * content.
 */
package com.mobile.slidetolovecn;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.mobile.slidetolovecn.model.Push;
import com.mobile.slidetolovecn.util.BitmapUtil;

class XiaomiPushMessageNotificationTarget extends SimpleTarget<Bitmap> {
    final Context context;
    final Push push;
    final XiaomiPushReceiver receiver;

    XiaomiPushMessageNotificationTarget(XiaomiPushReceiver receiver, Push push, Context context) {
        this.receiver = receiver;
        this.push = push;
        this.context = context;
    }

    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
        Context myApplication = MyApplication.getApplication();
        if (resource == null) resource = BitmapFactory.decodeResource(MyApplication.getApplication().getResources(), R.drawable.ic_launcher);
        if (push.getSend_type().equals("4")) receiver.goIntent.putExtra("video_idx", push.getVideo_idx());
        // The photo is passed through getRoundedBitmap, with getIconSize supplied for both size
        // arguments.
        resource = BitmapUtil.getRoundedBitmap(resource, XiaomiPushReceiver.getIconSize(myApplication),XiaomiPushReceiver.getIconSize(myApplication));
        // 2 is both the request code and the notification id, so a newer message notification
        // replaces the previous one, and FLAG_UPDATE_CURRENT refreshes its extras.
        receiver.showNotification(
                context,
                push.getDst_nick(),
                push.getContent(),
                resource,
                receiver.goIntent,
                2);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        super.onLoadFailed(e, errorDrawable);
        // The launcher icon is used without rounding. This path is also taken directly, with null
        // arguments, when the push has no photo.
        Bitmap bitmap = BitmapFactory.decodeResource(MyApplication.getApplication().getResources(), R.drawable.ic_launcher);
        if (push.getSend_type().equals("4")) receiver.goIntent.putExtra("video_idx", push.getVideo_idx());
        receiver.showNotification(
                context,
                push.getDst_nick(),
                push.getContent(),
                bitmap,
                receiver.goIntent,
                2);
    }
}
