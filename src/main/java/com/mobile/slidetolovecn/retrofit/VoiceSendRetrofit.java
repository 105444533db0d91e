package com.mobile.slidetolovecn.retrofit;

import android.content.Context;

import com.mobile.slidetolovecn.BuildConfig;
import com.mobile.slidetolovecn.util.Constant;

import tordalix.app.libs.HALApplication;

import java.io.File;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import unnamed.DeviceUtils;
import unnamed.LoadingDialog;
import unnamed.ld;
import unnamed.lf;
import unnamed.lw;
import unnamed.lx;
import unnamed.mb;
import unnamed.mp;
import unnamed.ms;
import unnamed.mu;
import unnamed.na;

public class VoiceSendRetrofit {
    private lx mRetrofit;
    private Context mContext;
    OnListener mListener;
    LoadingDialog loadingDialog;

    public VoiceSendRetrofit(Context context){
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(BuildConfig.DEBUG ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .build();
        this.mContext = context;
        this.mRetrofit = new lx.a()
                .baseUrl("https://" + ((HALApplication)mContext.getApplicationContext()).getSettings().http_url() + "/")
                .addConverterFactory(mb.create())
                .client(client)
                .build();

        loadingDialog = new LoadingDialog(mContext);
        loadingDialog.setCancelable(false);
    }

    public void upload(String method, String ownNo, String dstNo, File file, String playTime, String room_type) {
        RequestBody requestMethod = RequestBody.create(MediaType.parse("text/plain"), method);
        RequestBody requestOwnNo =RequestBody.create(MediaType.parse("text/plain"), ownNo);
        RequestBody requestDstNo = RequestBody.create(MediaType.parse("text/plain"), dstNo);
        RequestBody requestMsgKind = RequestBody.create(MediaType.parse("text/plain"), "2");
        RequestBody requestRoomType = RequestBody.create(MediaType.parse("text/plain"), room_type);
        RequestBody requestPlayTime = RequestBody.create(MediaType.parse("text/plain"), playTime);
        RequestBody requestDeviceId = RequestBody.create(MediaType.parse("text/plain"), DeviceUtils.getDevicesUUID(mContext));
        RequestBody requestStore = RequestBody.create(MediaType.parse("text/plain"), Constant.getStore());
        RequestBody requestKind = RequestBody.create(MediaType.parse("text/plain"), Constant.SERVER_KIND);
        RequestBody requestDeviceLanguage = RequestBody.create(MediaType.parse("text/plain"), Locale.getDefault().getLanguage());
        RequestBody requestAppType = RequestBody.create(MediaType.parse("text/plain"), "1");

        RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("upload_file[0]", file.getName(), fileBody);

        UploadInterface uploadInterface = mRetrofit.create(UploadInterface.class);
        ld<Contributor> upload = uploadInterface.upload(requestMethod, requestOwnNo, requestDstNo, requestMsgKind, requestRoomType, requestPlayTime, filePart, requestDeviceId, requestStore, requestKind, requestDeviceLanguage, requestAppType, ((HALApplication)mContext.getApplicationContext()).getSettings().http_api());
        upload.enqueue(new lf<Contributor>() {
            @Override
            public void onResponse(ld<Contributor> call, lw<Contributor> response) {
                if(loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
                mListener.onResponse(response.body());
            }

            @Override
            public void onFailure(ld<Contributor> call, Throwable e) {
                if(loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
                mListener.onFailure(e);
            }
        });

        if(loadingDialog != null)
            loadingDialog.show();
    }

    interface UploadInterface {
        @mp
        @ms
        ld<Contributor> upload(@mu("method") RequestBody method,
                               @mu("own_no") RequestBody own_no,
                               @mu("dst_no") RequestBody dst_no,
                               @mu("msg_kind") RequestBody msg_kind,
                               @mu("room_type") RequestBody room_type,
                               @mu("play_time") RequestBody play_time,
                               @mu MultipartBody.Part file,
                               @mu("device_id") RequestBody device_id,
                               @mu("store") RequestBody store,
                               @mu("upload_kind") RequestBody upload_kind,
                               @mu("deviceLanguage") RequestBody deviceLanguage,
                               @mu("appType") RequestBody appType,
                               @na String api
        );
    }

    public static class Contributor{
        public String result;
        public String send_type;
        public String send_type_no;
        public String voice_org;
        public Integer play_time;
        public String need_gift;
        public String errmsg;
        public String need_item;
    }

    public interface OnListener{
        void onResponse(Contributor object);
        void onFailure(Throwable e);
    }

    public void setOnListener(OnListener listener){
        this.mListener = listener;
    }
}
