/*
 * Checks at startup whether the installed app may continue, by comparing its version code with the
 * one the server reports. The constructor reads the version code and the manifest's requested
 * permissions. It stops with a dialog when either lookup fails or READ_PHONE_STATE is missing;
 * otherwise it sends the version request, after an extra dialog for development servers. The
 * handler parses the reply, stores the image upload path, and then continues, offers or forces a
 * download, or stops. The outcome goes to the listener, so setOnCheckedListener has to be called
 * before any reply or failure dialog reaches it.
 */
package com.mobile.slidetolovecn;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.mobile.slidetolovecn.dialog.CommonAlertDialog;
import com.mobile.slidetolovecn.response.ChkAppVerResponse;
import com.mobile.slidetolovecn.util.Constant;
import com.mobile.slidetolovecn.util.DownloadFileAsync;
import com.mobile.slidetolovecn.util.SharedPreference;

import tordalix.app.libs.HALApplication;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Locale;

import unnamed.DeviceUtils;
import unnamed.HttpRequestSender;
import unnamed.MessageDialog;

public class AppVersion {

	/**
	 * success and fail call this without a null check, so it must be set before either can run.
	 */
	private OnCheckedListener _checkedListener;

	public interface OnCheckedListener {
		public void onPass();

		public void onStop();
	}
	
	Activity _context;
	int _curVersion;
	String _updateUrl;
	private String _packageName;
	String _newPackageName;
	
	/**
	 * Values of the server's info.type: 1 forces the download and 0 offers it. When a newer
	 * version comes with any other type, no dialog appears and the listener is never called.
	 */
	private final int NEED_UPDATE = 1;
	private final int NOTIFY_UPDATE = 0;
	

	public AppVersion(Activity act) {
		_context = act;
		PackageManager packageManager = act.getPackageManager();

		try {
			_packageName = act.getApplicationInfo().packageName;

			// Compared later with the server's "ver"; a higher server value means an update is
			// available.
			_curVersion = packageManager.getPackageInfo(_packageName, 0).versionCode;
		} catch (NameNotFoundException e) {
			MessageDialog errorDialog = new MessageDialog(_context, "fail to confirm apk version", false);
			errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					fail();
				}

			});
			errorDialog.show();
			// Returning here skips the permission check and the request, so the only outcome is
			// onStop once the dialog closes.
			return;
		}
		
		PackageManager pm = act.getPackageManager();
		
		String[] requestedPermission = null;
		
		try {
			PackageInfo info = pm.getPackageInfo(_packageName, PackageManager.GET_PERMISSIONS);			
			requestedPermission = info.requestedPermissions;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// Here a dialog is shown but neither listener method is called.
		if (requestedPermission == null) {
			new MessageDialog(act, "get permission is fail", false).show();
			return;
		}
		
		String[] permissions = { Manifest.permission.READ_PHONE_STATE };
	    
	    ArrayList<String> NeedPermissionList = new ArrayList<String>();
	    
	    // Keeps each required permission that the manifest does not declare. A manifest without
	    // READ_PHONE_STATE gives "need permission : <android.permission.READ_PHONE_STATE>" and no
	    // version request.
	    for(int i = 0; i < permissions.length; i++) {
	        String permission = permissions[i];
	        boolean hasPer = false;
	        for(String reqPer : requestedPermission) {
	        	if(permission.equals(reqPer)) {
	        		hasPer = true;
	        		break;
	        	}
	        }
	        if(!hasPer) {
	        	NeedPermissionList.add(permission);
	        }
	    }
	    
	    if (NeedPermissionList.size() > 0) {
	    	String msg = "";
	    	for (String a : NeedPermissionList) {
				msg += "<" + a + ">";
			}
			new MessageDialog(act, "need permission : " + msg, false).show();
	    } else {
	    	String http = ((HALApplication) act.getApplicationContext()).getSettings().http_url();
			// host part before the first dot marks a development server
			String dev = http.substring(0, http.indexOf("."));
			
			// The request is only delayed until the warning is dismissed. A URL with no dot makes
			// the substring above throw, because indexOf returns -1.
			if(dev.indexOf("dev") != -1) {
				MessageDialog errorDialog = new MessageDialog(act, "Development server.", false);
				errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						checkAppVer();
					}

				});
				errorDialog.show();
			} else {
				checkAppVer();
			}
	    }
	}
	
	/**
	 * One handler receives both result and error messages, so it has to cope with either.
	 */
	final void checkAppVer() {
		HttpRequestSender sender = new HttpRequestSender(_context);
		sender.addParam("device", "android");
		sender.addParam("app_name", _packageName);
		sender.addParam("device_id", DeviceUtils.getDevicesUUID(_context));
		sender.addParam("device_name", DeviceUtils.getDevicesName(_context));
		sender.addParam("device_os_ver", DeviceUtils.getDevicesOsVersion(_context));
		sender.addParam("deviceLanguage", Locale.getDefault().getLanguage());
		sender.addParam("store", Constant.getStore());
		sender.setResultHandler(httpGetVersionHandler);
		sender.setErrorHandler(httpGetVersionHandler);
		sender.callBackHttp("chk.app.ver.ch");
	}
	
	public void setOnCheckedListener(OnCheckedListener listener) {
		_checkedListener = listener;
	}
	
	final void success() {
		_checkedListener.onPass();
	}
	
	final void fail() {
		_checkedListener.onStop();
	}

	/**
	 * Shows the message and reports onStop only after the user dismisses it.
	 */
	final void fail(String message) {
		MessageDialog errorDialog = new MessageDialog(_context, message, false);
		errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				fail();
			}

		});
		errorDialog.show();
	}
	
	/**
	 * An alternative package name sent by the server as app_name2 replaces the current one before
	 * the download starts.
	 */
	final void goUpdate(String url) {
		if (_newPackageName != null) {
			_packageName = _newPackageName;
		}
		new DownloadFileAsync(_context).execute(new String[] {
				url, "1", "1" });
	}
	
	
	private Handler httpGetVersionHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject result = (JSONObject) msg.obj;
			try {
				if(result.getBoolean("result")) {
					ChkAppVerResponse response = (new Gson()).fromJson(msg.obj.toString(), ChkAppVerResponse.class);
					// These static settings and the stored "HTTP_IMG" value are updated before the
					// version comparison, so they change even when the check later stops.
					Constant.HTTP_IMG = response.getInfo().getUpload_path();
					Constant.SERVER_KIND = response.getInfo().getUpload_kind();

					SharedPreference.putSharedPreference(MyApplication.getApplication(), "HTTP_IMG", response.getInfo().getUpload_path());
					
					JSONObject info = result.getJSONObject("info");
					final int ver = info.getInt("ver");
					int type = info.getInt("type");
					
					// Only a present, non-empty app_name2 is kept; otherwise _newPackageName keeps
					// its earlier value.
					if (info.has("app_name2") && info
							.getString("app_name2") != null && !info.getString("app_name2").equals(
							"")) {
						_newPackageName = info
								.getString("app_name2");
					}
					
					_updateUrl = info.getString("chk_url");
					
					// With installed code 2 and server ver 3 of type 1, a dialog without a cancel
					// button appears and dismissing it downloads from chk_url; the listener is not
					// called. With server ver 2, success runs at once.
					if(_curVersion < ver) {
						if(type == NEED_UPDATE) {
							CommonAlertDialog dialog = new CommonAlertDialog(_context,
									_context.getString(R.string.app_name),
									_context.getString(R.string.app_ver_force), _context.getString(R.string.dialog_button_1),
									_context.getString(R.string.dialog_button_1));
							dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

								@Override
								public void onDismiss(
										DialogInterface dialog) {
									goUpdate(_updateUrl);
								}

							});
							dialog.setShowCancelBtn(false);
							dialog.show();
						} else if(type == NOTIFY_UPDATE) {
							final CommonAlertDialog dialog = new CommonAlertDialog(_context,
									_context.getString(R.string.app_name),
									_context.getString(R.string.app_ver_force), _context.getString(R.string.dialog_button_2),
									_context.getString(R.string.dialog_button_1));
							dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

								@Override
								public void onDismiss(
										DialogInterface dialogInterface) {
									// The dialog's confirm state decides between downloading and
									// continuing with the current version.
									if(dialog.isOk()) {
										goUpdate(_updateUrl);
									} else {
										success();
									}
								}

							});
							dialog.show();
						}
					} else {
						success();
					}
				} else {
					// When the server sends result false, its errmsg is shown before onStop.
					fail(result.getString("errmsg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				fail("fail to confirm apk version");
			}
		}
	};
	
}
