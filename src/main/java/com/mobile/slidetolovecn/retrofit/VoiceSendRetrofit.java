/*
 * Uploads a recorded voice file as a multipart POST and passes the parsed reply to a single
 * registered listener. The constructor builds one Retrofit instance and a non-cancelable loading
 * dialog. The Retrofit instance points at the host named in the application's settings and logs
 * request and response bodies only in debug builds. Each upload turns its arguments and some fixed
 * device fields into text parts, queues the request and shows the dialog. Either callback
 * dismisses the dialog and then hands the result or the error to the listener, so setOnListener
 * must be called before any upload completes.
 */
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

import unnamed.DeviceUtils;
import unnamed.LoadingDialog;

public class VoiceSendRetrofit {
    /**
     * Built once per instance, so its base URL is fixed when the object is constructed; a later
     * change to the configured host needs a new instance.
     */
    private Retrofit mRetrofit;
    private Context mContext;
    OnListener mListener;
    LoadingDialog loadingDialog;

    public VoiceSendRetrofit(Context context){
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // BODY logs whole request and response bodies, including the uploaded file bytes, so it is
        // switched on only for debug builds.
        interceptor.setLevel(BuildConfig.DEBUG ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .build();
        this.mContext = context;
        this.mRetrofit = new Retrofit.Builder()
                .baseUrl("https://" + ((HALApplication)mContext.getApplicationContext()).getSettings().http_url() + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        loadingDialog = new LoadingDialog(mContext);
        // Non-cancelable, so the user cannot close it while a request is in flight; only the
        // response or failure callback dismisses it.
        loadingDialog.setCancelable(false);
    }

    /**
     * Every string argument is sent unchanged as a text/plain part, and the file goes out as the
     * upload_file[0] part under its own file name.
     */
    public void upload(String method, String ownNo, String dstNo, File file, String playTime, String room_type) {
        RequestBody requestMethod = RequestBody.create(MediaType.parse("text/plain"), method);
        RequestBody requestOwnNo =RequestBody.create(MediaType.parse("text/plain"), ownNo);
        RequestBody requestDstNo = RequestBody.create(MediaType.parse("text/plain"), dstNo);
        // msg_kind here and appType below are fixed values that do not depend on the arguments.
        RequestBody requestMsgKind = RequestBody.create(MediaType.parse("text/plain"), "2");
        RequestBody requestRoomType = RequestBody.create(MediaType.parse("text/plain"), room_type);
        RequestBody requestPlayTime = RequestBody.create(MediaType.parse("text/plain"), playTime);
        // Every upload also carries the device id, the store, the server kind and the default
        // locale's language code, for example "en".
        RequestBody requestDeviceId = RequestBody.create(MediaType.parse("text/plain"), DeviceUtils.getDevicesUUID(mContext));
        RequestBody requestStore = RequestBody.create(MediaType.parse("text/plain"), Constant.getStore());
        RequestBody requestKind = RequestBody.create(MediaType.parse("text/plain"), Constant.SERVER_KIND);
        RequestBody requestDeviceLanguage = RequestBody.create(MediaType.parse("text/plain"), Locale.getDefault().getLanguage());
        RequestBody requestAppType = RequestBody.create(MediaType.parse("text/plain"), "1");

        RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("upload_file[0]", file.getName(), fileBody);

        UploadInterface uploadInterface = mRetrofit.create(UploadInterface.class);
        // The relative path from http_api() is resolved against the base URL, so the request goes
        // to the configured host plus that path.
        Call<Contributor> upload = uploadInterface.upload(requestMethod, requestOwnNo, requestDstNo, requestMsgKind, requestRoomType, requestPlayTime, filePart, requestDeviceId, requestStore, requestKind, requestDeviceLanguage, requestAppType, ((HALApplication)mContext.getApplicationContext()).getSettings().http_api());
        // The request runs on OkHttp's background threads, and Retrofit on Android delivers these
        // callbacks on the main thread, which lets them touch the dialog.
        upload.enqueue(new Callback<Contributor>() {
            @Override
            public void onResponse(Call<Contributor> call, Response<Contributor> response) {
                if(loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
                // body() is null when the HTTP status is not successful, so in that case the
                // listener gets null rather than an onFailure call.
                mListener.onResponse(response.body());
            }

            @Override
            public void onFailure(Call<Contributor> call, Throwable e) {
                if(loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
                // Both network errors and Gson conversion errors arrive here.
                mListener.onFailure(e);
            }
        });

        // The dialog is shown after the call is queued; because the callbacks are posted to the
        // main thread that is running this method, neither can dismiss the dialog before it
        // appears.
        if(loadingDialog != null)
            loadingDialog.show();
    }

    interface UploadInterface {
        @Multipart
        @POST
        Call<Contributor> upload(@Part("method") RequestBody method,
                                 @Part("own_no") RequestBody own_no,
                                 @Part("dst_no") RequestBody dst_no,
                                 @Part("msg_kind") RequestBody msg_kind,
                                 @Part("room_type") RequestBody room_type,
                                 @Part("play_time") RequestBody play_time,
                                 @Part MultipartBody.Part file,
                                 @Part("device_id") RequestBody device_id,
                                 @Part("store") RequestBody store,
                                 @Part("upload_kind") RequestBody upload_kind,
                                 @Part("deviceLanguage") RequestBody deviceLanguage,
                                 @Part("appType") RequestBody appType,
                                 @Url String api
        );
    }

    /**
     * Gson fills these public fields by matching JSON keys to field names, and a key missing from
     * the reply leaves its field null; play_time is an Integer, so it can stay null as well.
     */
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

    /**
     * Exactly one of these two methods is invoked for each upload.
     */
    public interface OnListener{
        void onResponse(Contributor object);
        void onFailure(Throwable e);
    }

    /**
     * Only one listener is kept, so a later call replaces it for every upload still pending.
     */
    public void setOnListener(OnListener listener){
        this.mListener = listener;
    }
}
