/*
 * Turns a Glide bitmap load into a notification for a push. When the image arrives it is rounded
 * to the receiver's icon size and passed to XiaomiPushReceiver.showNotification. When the load
 * fails, the launcher icon is shown instead. The receiver's goIntent is read only when a callback
 * fires, so the notification uses whatever intent the receiver holds at that moment.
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

class XiaomiPushAlarmNotificationTarget extends SimpleTarget<Bitmap> {
    final Push push;
    final Context context;
    final XiaomiPushReceiver receiver;

    XiaomiPushAlarmNotificationTarget(XiaomiPushReceiver receiver, Context context, Push push) {
        this.receiver = receiver;
        this.context = context;
        this.push = push;
    }

    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
        Context myApplication = MyApplication.getApplication();
        // A null bitmap falls back to the launcher icon, so the rounding step and the notification
        // always get an image.
        if (resource == null) resource = BitmapFactory.decodeResource(MyApplication.getApplication().getResources(), R.drawable.ic_launcher);
        // Width and height both come from getIconSize, so the icon is square.
        resource = BitmapUtil.getRoundedBitmap(resource, XiaomiPushReceiver.getIconSize(myApplication),XiaomiPushReceiver.getIconSize(myApplication));
        receiver.showNotification(
                context,
                context.getString(R.string.app_name),
                push.getContent(),
                resource,
                receiver.goIntent,
                4);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        super.onLoadFailed(e, errorDrawable);
        // The failure path passes the launcher icon as decoded, without the rounding done on
        // success.
        Bitmap bitmap = BitmapFactory.decodeResource(MyApplication.getApplication().getResources(), R.drawable.ic_launcher);
        receiver.showNotification(
                context,
                context.getString(R.string.app_name),
                push.getContent(),
                bitmap,
                receiver.goIntent,
                4);
    }
}
