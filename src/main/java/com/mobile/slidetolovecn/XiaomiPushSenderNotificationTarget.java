/*
 * Posts a push notification titled with the push's getDst_nick value, once Glide delivers the
 * image. A delivered bitmap, or the launcher icon if it is null, is rounded to a square of the
 * receiver's icon size. A failed load shows the launcher icon unrounded. Both paths pass the
 * receiver's current goIntent and the value 3 to showNotification.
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

class XiaomiPushSenderNotificationTarget extends SimpleTarget<Bitmap> {
    final Push push;
    final Context context;
    final XiaomiPushReceiver receiver;

    XiaomiPushSenderNotificationTarget(XiaomiPushReceiver receiver, Context context, Push push) {
        this.receiver = receiver;
        this.context = context;
        this.push = push;
    }

    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
        Context myApplication = MyApplication.getApplication();
        // Substitutes the launcher icon when Glide hands over null, so rounding still has a bitmap
        // to work on.
        if (resource == null) resource = BitmapFactory.decodeResource(MyApplication.getApplication().getResources(), R.drawable.ic_launcher);
        resource = BitmapUtil.getRoundedBitmap(resource, XiaomiPushReceiver.getIconSize(myApplication),XiaomiPushReceiver.getIconSize(myApplication));
        // The title here is the push's getDst_nick value, not the app name used by the other
        // notification targets.
        receiver.showNotification(
                context,
                push.getDst_nick(),
                push.getContent(),
                resource,
                receiver.goIntent,
                3);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        super.onLoadFailed(e, errorDrawable);
        Bitmap bitmap = BitmapFactory.decodeResource(MyApplication.getApplication().getResources(), R.drawable.ic_launcher);
        receiver.showNotification(
                context,
                push.getDst_nick(),
                push.getContent(),
                bitmap,
                receiver.goIntent,
                3);
    }
}
