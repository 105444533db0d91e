/*
 * Collects the parameters, images, files and metadata of one POST to the app's API, runs it on a
 * daemon thread and routes the JSON reply to caller-set Handlers. Callers fill it with addParam,
 * addBitmap, setFile, setMetaData and the setters, then call callBackHttp, which adds an encrypted
 * parameter and calls startRequest. startRequest optionally shows a LoadingDialog and starts
 * LoadingRequestTask or SilentRequestTask; both read this object's fields directly and write its
 * timing fields back. Attempts with no reply are retried through RetryHandler until 9000 ms of
 * elapsedTime are used, after which, when loading is shown, NetworkRetryHandler asks the user
 * whether to start over.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import tordalix.app.libs.HALApplication;
import tordalix.app.libs.activities.HandaActivity;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

import tordalix.app.libs.R;

public final class HttpRequestSender {
	Context context;

	/**
	 * Parallel lists: entry i of paramNames pairs with entry i of paramValues, sent in insertion
	 * order; duplicate names are kept and sent twice.
	 */
	ArrayList<String> paramNames;
	ArrayList<String> paramValues;

	/**
	 * Fed from the request thread: a null resultHandler drops successful replies, and a null
	 * errorHandler is replaced by an ErrorMessageHandler only when loading is shown.
	 */
	Handler resultHandler;
	Handler errorHandler;
	Handler retryDialogHandler;
	Handler retryHandler;
	private Handler dismissHandler;

	/**
	 * Index i becomes part upload_file[i+1]; null padding slots are skipped but keep their
	 * numbers, and bitmaps and files are numbered separately, so index 0 of each yields the same
	 * part name.
	 */
	ArrayList<Bitmap> bitmaps;
	ArrayList<File> files;

	private LoadingDialog loadingDialog;
	String methodName;
	/**
	 * Each non-null entry i is sent as a hash[i+1] part whose filename is the value itself.
	 */
	ArrayList<String> metaDataValues;

	/**
	 * startTime is reset by each startRequest; elapsedTime sums every attempt's duration plus 1000
	 * ms per RetryHandler pass, and is zeroed when a reply arrives or the user picks retry.
	 */
	long startTime;
	long endTime;
	long elapsedTime;
	/**
	 * Overrides for the settings' http_url host and http_api path; null keeps the settings value.
	 */
	String baseUrl;
	String apiPath;

	/**
	 * showLoading (default true) picks LoadingRequestTask and the dialog over SilentRequestTask;
	 * useSsl switches the scheme to https and the HttpsURLConnection path.
	 */
	boolean showLoading;
	boolean useSsl;

	public HttpRequestSender(Context context) {
		this.paramNames = new ArrayList<String>();
		this.paramValues = new ArrayList<String>();
		this.resultHandler = null;
		this.errorHandler = null;
		this.retryDialogHandler = null;
		this.retryHandler = null;	
		this.dismissHandler = null;	
		this.bitmaps = new ArrayList<Bitmap>();
		this.files = new ArrayList<File>();
		
		this.metaDataValues = new ArrayList<String>();
		this.baseUrl = null;
		this.apiPath = null;

		this.showLoading  = true;
		this.useSsl = false;

		// A null context returns here, leaving context, both retry handlers and the loading dialog
		// null.
		if(context == null) return;

		this.context = context;
		// Handlers built without a Looper argument bind to the constructing thread's Looper, so
		// the constructor must run on a thread that has one, and retries then run startRequest
		// there.
		this.retryHandler = new RetryHandler(this);
		this.retryDialogHandler = new NetworkRetryHandler(this);
		
		// Each new sender overwrites the activity's hDismissHandler, so it hides only the dialog
		// of the latest sender built for that activity.
		if(this.context instanceof HandaActivity){
			((HandaActivity)this.context).hDismissHandler = new DismissHandler(this);
		}

		loadingDialog = new LoadingDialog(this.context);
		// Not cancellable by the user; it closes only through hideLoading.
		loadingDialog.setCancelable(false);
	}

	public final void setResultHandler(Handler handler) {
		this.resultHandler = handler;
	}

	public final void setErrorHandler(Handler handler) {
		this.errorHandler = handler;
	}

	public final void addParam(String name, String value) {
		this.paramNames.add(name);
		this.paramValues.add(value);
	}

	public final void addBitmap(Bitmap bitmap) {
		this.bitmaps.add(bitmap);
	}

	/**
	 * Pads with nulls up to idx before replacing that slot. Example: on an empty list,
	 * setBitmap(b, 2) gives [null, null, b], sent only as upload_file[3].
	 */
	public final void setBitmap(Bitmap bitmap, int idx) {
		for (int i = 0; i <= idx; ++i) {
			if(i >= this.bitmaps.size()) {
				this.bitmaps.add(null);
			}
		}

		this.bitmaps.set(idx, bitmap);
	}

	/**
	 * Same null padding as setBitmap, for files.
	 */
	public final void setFile(File file, int idx) {
		for (int i = 0; i <= idx; ++i) {
			if(i >= this.files.size()) {
				this.files.add(null);
			}
		}

		this.files.set(idx, file);
	}

	/**
	 * Stores metaData only in metaDataValues at idx, with null padding; unlike addMetaData it adds
	 * no form field.
	 */
	public final void setMetaData(String metaData, int idx) 
	{
		for (int i = 0; i <= idx; ++i) {
			if(i >= this.metaDataValues.size()) {
				this.metaDataValues.add(null);
			}
		}

		this.metaDataValues.set(idx, metaData);
		android.util.Log.i("DATA","_metaDatas:"+this.metaDataValues.size()+"\tidx, metaData:"+metaData);
	}

	/**
	 * The value is sent twice: as an ordinary form field under name and as the next hash[n] part.
	 */
	public final void addMetaData(String name, String metaData) 
	{
		this.paramNames.add(name);
		this.paramValues.add(metaData);
		this.metaDataValues.add(metaData);
	}
	
	public final void setURL(String url) {
		this.baseUrl = url;
	}


	/**
	 * Builds a plain http base URL with a trailing slash from the settings, ignoring useSsl and
	 * setURL; the application context must be a HALApplication.
	 */
	public static String getURL(final Context context)
	{
		return "http://" + ((HALApplication)context.getApplicationContext()).getSettings().http_url() + "/";
	}

	public final void setAPI(String api) {
		this.apiPath = api;
	}

	public final void setLoading(boolean loading) {
		this.showLoading = loading;
	}

	public final void setSSL(boolean ssl) {
		this.useSsl = ssl;
	}
	
	/**
	 * Records the method name, adds one computed parameter, then starts the request; the tasks
	 * also send the method name as a form field.
	 */
	public final void callBackHttp(final String method)
	{
		this.methodName = method;
		//token generate
	
		try
		{
		RsaCipher rsaTool = RsaKeyLoader.getRSATool();
		
		// Takes from the settings' sign_data the character at index 1, indices 3 through length
		// minus 5, index length minus 3 and the last index (length minus 4 characters in all, e.g.
		// 8 of 12), RSA-encrypts their bytes with RsaKeyLoader's public key and adds the Base64
		// text as a parameter. Any exception is swallowed and the request starts without it.
		this.addParam("o"+"tp"+"_"+"ke"+"y", new String(org.bouncycastle.util.encoders.Base64.encode(rsaTool.encryptWithKey((((HALApplication)context.getApplicationContext()).getSettings().sign_data().substring(1,2)+((HALApplication)context.getApplicationContext()).getSettings().sign_data().substring(3,((HALApplication)context.getApplicationContext()).getSettings().sign_data().length()-4)+((HALApplication)context.getApplicationContext()).getSettings().sign_data().substring(((HALApplication)context.getApplicationContext()).getSettings().sign_data().length()-3,((HALApplication)context.getApplicationContext()).getSettings().sign_data().length()-2)+((HALApplication)context.getApplicationContext()).getSettings().sign_data().substring(((HALApplication)context.getApplicationContext()).getSettings().sign_data().length()-1)).getBytes(), RsaKeyLoader.getPublicKey(context)))));
		}
		catch(Exception e){}
		//token generate over
		
		this.startRequest();
	}

	/**
	 * RetryHandler and the retry dialog call this again with the same lists, so fields the tasks
	 * add persist across attempts.
	 */
	final void startRequest() {
		this.startTime = System.currentTimeMillis();

		Log.e("TAG", 
			"HttpProtocol start"+startTime);

		Thread reqThread;

		// The dialog is shown on the calling thread before the worker starts; the task hides it
		// once a reply arrives or the retry dialog is about to appear.
		if((this.showLoading)) {
			this.loadingDialog.show();
			reqThread = new Thread(new LoadingRequestTask(this));
		} else {
			reqThread = new Thread(new SilentRequestTask(this));
		}
		
		// Daemon threads do not keep the JVM from exiting.
		reqThread.setDaemon(true);
		reqThread.start();
	}

	/** A request that got no reply, or one that does not read, reaches the error handler as a failed reply. */
	final void sendFailure() {
		// Without an errorHandler a failure is not reported anywhere.
		if (this.errorHandler == null) return;
		Message message = new Message();
		try {
			message.obj = new JSONObject().put("result", false).put("errmsg", this.context.getString(R.string.error_occur));
		} catch (Exception e) {
		}
		this.errorHandler.sendMessage(message);
	}

	final void hideLoading() {
		// Guards the null dialog of a sender built without a context and skips a dialog that is
		// not showing.
		if((this.loadingDialog != null) && (this.loadingDialog.isShowing()))
			this.loadingDialog.cancel();
	}


}
