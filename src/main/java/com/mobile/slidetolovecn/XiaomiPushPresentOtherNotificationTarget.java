/*
 * Shows a push notification once Glide finishes loading its image. The constructor keeps the
 * receiver, context and push for later use. A loaded bitmap is rounded to the receiver's icon size
 * before showNotification. A failed load shows the plain launcher icon. Either way the title is
 * the app name and the last argument is 1.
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

class XiaomiPushPresentOtherNotificationTarget extends SimpleTarget<Bitmap> {
    final Push push;
    final Context context;
    final XiaomiPushReceiver receiver;

    XiaomiPushPresentOtherNotificationTarget(XiaomiPushReceiver receiver, Context context, Push push) {
        this.receiver = receiver;
        this.context = context;
        this.push = push;
    }

    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
        // The application context supplies the fallback resources and the icon size. The stored
        // context supplies the title string and goes to showNotification.
        Context myApplication = MyApplication.getApplication();

        // Covers a ready callback that delivers no bitmap, so getRoundedBitmap is never given
        // null.
        if (resource == null)
            resource = BitmapFactory.decodeResource(myApplication.getResources(), R.drawable.ic_launcher);

        resource = BitmapUtil.getRoundedBitmap(resource, XiaomiPushReceiver.getIconSize(myApplication), XiaomiPushReceiver.getIconSize(myApplication));

        receiver.showNotification(
                context,
                context.getString(R.string.app_name),
                push.getContent(),
                resource,
                receiver.goIntent,
                1);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        super.onLoadFailed(e, errorDrawable);

        // This bitmap is not rounded, unlike the one in onResourceReady.
        Bitmap bitmap = BitmapFactory.decodeResource(MyApplication.getApplication().getResources(), R.drawable.ic_launcher);

        receiver.showNotification(
                context,
                context.getString(R.string.app_name),
                push.getContent(),
                bitmap,
                receiver.goIntent,
                1);
    }
}
