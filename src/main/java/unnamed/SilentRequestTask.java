/*
 * Runs one HttpRequestSender attempt on a background thread without a loading dialog, building and
 * sending the request as LoadingRequestTask does. The URL, the method and by_order fields, the
 * HttpClient form branch and the multipart HttpURLConnection branch all read the sender's lists
 * and settings, and timing fields are written back to the sender. A reply is dispatched to the
 * result or error handler; with no reply, under 9000 ms of elapsedTime schedules RetryHandler, and
 * past that the retry dialog is used only if loading is on, otherwise sendFailure reports the
 * failure.
 */
package unnamed;

import android.os.Looper;
import android.os.Message;
import android.util.Log;

import tordalix.app.libs.HALApplication;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import android.graphics.Bitmap;

final class SilentRequestTask
  implements Runnable
{
  final HttpRequestSender outer;

  SilentRequestTask(HttpRequestSender sender)
  {
    this.outer = sender;
  }

  @Override
  public final void run()
  {
    try
    {
    String result = null;
    // Scheme comes from useSsl; host and api come from the settings unless setURL or setAPI
    // supplied overrides, and the three are joined with no separator.
    String scheme = this.outer.useSsl ? "https://" : "http://";
    String host = ((HALApplication)this.outer.context.getApplicationContext()).getSettings().http_url();
    String api = ((HALApplication)this.outer.context.getApplicationContext()).getSettings().http_api();
    
    if (this.outer.baseUrl != null)
      host = this.outer.baseUrl;
    if (this.outer.apiPath != null)
      api = this.outer.apiPath;
    
    String requestUrl = scheme + host + api;
    // postLog serves only the debug log below, mirroring the sent fields as a query string.
    String postLog = requestUrl + "?method=" + this.outer.methodName + "&";

    // Retries reuse the sender's lists, so checking for an existing method field keeps method and
    // by_order from being appended on every attempt.
    if (!this.outer.paramNames.contains("method")) {
      this.outer.addParam("method", this.outer.methodName);

      // by_order carries a tag for each of the two recognised store_type values and is empty for
      // any other.
      this.outer.addParam("by_order", ((HALApplication)this.outer.context.getApplicationContext()).getSettings().store_type().equals("google") ? "mobile_android" : ((HALApplication)this.outer.context.getApplicationContext()).getSettings().store_type().equals("tstore") ? "mobile_tstore" : "");
    }

      // Only a setting spelled true, ignoring case, selects HttpClient; other text or null selects
      // the multipart path.
      boolean use_http_client = Boolean.valueOf(((HALApplication)this.outer.context.getApplicationContext()).getSettings().use_http_client());
      if (use_http_client == true)
      {
        try
        {
          HttpClient client = new DefaultHttpClient();
          HttpPost post = new HttpPost(new URI(requestUrl));
          
          List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
          for (int i = 0; i < this.outer.paramNames.size(); i++) {
            NameValuePair nameValuePair = new BasicNameValuePair(this.outer.paramNames.get(i), this.outer.paramValues.get(i));
            nameValuePairs.add(nameValuePair);
            postLog = postLog + this.outer.paramNames.get(i) + "=" + this.outer.paramValues.get(i) + "&";
          }
          
          // The form body carries only paramNames and paramValues in UTF-8; setMetaData-only
          // values, bitmaps and files are left out on this path.
          post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));
          
          HttpResponse response = client.execute(post);
          
          // The body is read as text regardless of status; a non-JSON error body then fails
          // parsing and leads to sendFailure.
          result = EntityUtils.toString(response.getEntity());
        }
        catch (Exception e)
        {
          Log.e("trace", String.valueOf(e));
          e.printStackTrace();
        }
        finally {
          // Executed whether or not the request threw, so failed attempts also count toward the
          // 9000 ms budget.
          this.outer.endTime = System.currentTimeMillis();
          this.outer.elapsedTime += (this.outer.endTime - this.outer.startTime);
        }

      }
      else
      {
        String lineEnd = "\r\n";
        String twoHyphens = "--";
        HttpURLConnection httpConn = null;

        try
        {
          URL url = new URL(requestUrl);
          if (this.outer.useSsl)
          {
            SSLContext sc;           

            try
            {
              sc = SSLContext.getInstance("TLS");
              
              // Null managers select the platform defaults; installing the factory as the default
              // affects every later HttpsURLConnection in the process, and a failure here is only
              // printed.
              sc.init(null, null, new SecureRandom());
              
              HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
            }
            catch (Exception e)
            {
              e.printStackTrace();
            }
            
            // Hostname checking for HTTPS goes through ServerHostnameVerifier.
            httpConn = (HttpsURLConnection)url.openConnection();
            
            ((HttpsURLConnection)httpConn).setHostnameVerifier(new ServerHostnameVerifier(this.outer));
          }
          else
          {
            httpConn = (HttpURLConnection)url.openConnection();
          }

          
          httpConn.setRequestMethod("POST");
          httpConn.setUseCaches(false);
          httpConn.setDoOutput(true);
          httpConn.setDoInput(true);
          
          if ((this.outer.bitmaps.size() > 0) || (this.outer.files.size() > 0)) {
        	  //기존 연결과 동일하게 연결
              

  
          }
          else {
        	  //기존 연결과 동일하게 연결.
              
          }
          
          // With 10000 ms timeouts, one timed-out attempt pushes elapsedTime to at least 10000,
          // past the 9000 ms limit, so it skips RetryHandler.
          httpConn.setConnectTimeout(10000);
          httpConn.setReadTimeout(10000);
          // Fixed boundary *****: each part opens with --*****, and a final --*****-- line closes
          // the body, with or without bitmaps or files.
          httpConn.setRequestProperty( "Content-Type", "multipart/form-data;boundary=" + "*****");
          
          DataOutputStream dos = new DataOutputStream( httpConn.getOutputStream() );

          for (int i = 0; i < this.outer.paramNames.size(); i++) {
        	  //out put 인수 값을 담음
              
            dos.writeBytes(twoHyphens + "*****" + lineEnd);
            // Values are URL-encoded in UTF-8 inside the part, e.g. a&b becomes a%26b, so the
            // receiver must URL-decode them; a null value throws and the attempt ends with no
            // result.
            dos.writeBytes("Content-Disposition: form-data; name=\"" + this.outer.paramNames.get(i) + "\"" + lineEnd + lineEnd + URLEncoder.encode(this.outer.paramValues.get(i), "UTF-8"));
            dos.writeBytes(lineEnd);
            postLog = postLog + this.outer.paramNames.get(i) + "=" + this.outer.paramValues.get(i) + "&";
          }
          

          // Each non-null metadata value i becomes an empty part named hash[i+1] with the value as
          // its filename; null padding slots are skipped without renumbering.
          if (this.outer.metaDataValues.size() > 0)
          {
        	  //out put 인수 값을 담음
              Log.d("DATA",
              		"=======================================start==================================");
              
              for(int i = 0; i < this.outer.metaDataValues.size(); i++) {
                  String metaData = this.outer.metaDataValues.get(i);
                  Log.v("DATA","http_metaData:"+metaData);
                  
                  if (null!= metaData ) {
                    dos.writeBytes(twoHyphens + "*****" + lineEnd);
                    dos.writeBytes("Content-Disposition: form-data; name=\"" + "hash" + "[" + (i+1) + "]\";" + "filename=\""
                      + this.outer.metaDataValues.get(i) + "\"" + lineEnd);
                    dos.writeBytes(lineEnd);
                    Log.d("DATA","data:"+ this.outer.metaDataValues.get(i));
                  }
                }
              Log.d("DATA",
              		"=======================================end==================================");
          }
          
          
          if (this.outer.bitmaps.size() > 0) {
            for(int i = 0; i < this.outer.bitmaps.size(); i++){	
              Bitmap bitmap = this.outer.bitmaps.get(i);
              
              if(bitmap != null){
                dos.writeBytes(twoHyphens + "*****" + lineEnd);
                dos.writeBytes("Content-Disposition: form-data; name=\"" +
                  "upload_file["+ (i+1) +"]\"" + ";filename=\"" +
                  "file.jpg\"" + lineEnd);
                dos.writeBytes(lineEnd);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();    //이미지 바이트 스트림
                // Each bitmap is JPEG-encoded at quality 100 into memory, named file.jpg, and
                // copied in chunks of at most 1024 bytes.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100,baos);
                byte[] bytes = baos.toByteArray();
                ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
                int bytesAvailable = bis.available();
                Log.d("trace", "image byte is " + bytesAvailable);
                int maxBufferSize = 1024;
                // Chunk size is what remains, capped at 1024: a 1500-byte image goes out as 1024
                // then 476 bytes, and the following zero-length read returns 0 and stops the loop.
                int bufferSize = Math.min(bytesAvailable, maxBufferSize);
                byte[] buffer = new byte[bufferSize];
                int bytesRead = bis.read(buffer, 0, bufferSize);
                
                while(bytesRead > 0) {
                  dos.write(buffer, 0, bufferSize);
                  bufferSize = Math.min(bis.available(), maxBufferSize);
                  bytesRead = bis.read(buffer, 0, bufferSize);
                }
                dos.writeBytes(lineEnd);
                baos.close();
                bis.close();
              }
              
            }
            Log.d("trace", "Bitmap is writting");
          }

          if (this.outer.files.size() > 0) {
        	  for(int i = 0; i < this.outer.files.size(); i++){
              File file = this.outer.files.get(i);
              
              if(file != null){
                dos.writeBytes(twoHyphens + "*****" + lineEnd);

                dos.writeBytes("Content-Disposition: form-data; name=\"" +
                  "upload_file["+ (i+1) +"]\"" + ";filename=\"" +
                  file.getName() + "\"" + lineEnd);
                dos.writeBytes(lineEnd);

                // File parts use the file's own name and the same chunked copy, sized from
                // available().
                FileInputStream fis = new FileInputStream(file);
                int bytesAvailable = fis.available();
                Log.d("trace", "file byte is " + bytesAvailable);
                int maxBufferSize = 1024;
                int bufferSize = Math.min(bytesAvailable, maxBufferSize);
                byte[] buffer = new byte[bufferSize];
                int bytesRead = fis.read(buffer, 0, bufferSize);
                while(bytesRead > 0) {
                  dos.write(buffer, 0, bufferSize);
                  bufferSize = Math.min(fis.available(), maxBufferSize);
                  bytesRead = fis.read(buffer, 0, bufferSize);
                }

                dos.writeBytes(lineEnd);
                fis.close();
              }
            }
            Log.d("trace", "file is writting");
          }

          // Closing boundary; the stream is then closed so the body is complete before the
          // response code is requested.
          dos.writeBytes(twoHyphens + "*****" + twoHyphens + lineEnd);
          dos.flush();
          dos.close();
          Log.d("TAG", 
          		"HttpProtocol timeOut"+httpConn.getConnectTimeout());
          // Anything but 200 leaves result null and leads to the retry path; for 200 only the
          // first line of the body is taken as the reply.
          if (httpConn.getResponseCode() == 200)
          {
            DataInputStream dataInputStream = new DataInputStream(httpConn.getInputStream());
            BufferedReader reader = new BufferedReader(new InputStreamReader(dataInputStream));
            result = reader.readLine();

            reader.close();
            dataInputStream.close();
          }
        }
        catch (Exception e)
        {
          Log.e("trace", String.valueOf(e));
          e.printStackTrace();
        }
        finally {
          // Runs even after an exception, adding this attempt's duration and releasing the
          // connection.
          this.outer.endTime = System.currentTimeMillis();          
          this.outer.elapsedTime += (this.outer.endTime - this.outer.startTime);          
          if (httpConn != null)
            httpConn.disconnect();
        }

      }

    try
    {
      // The request body and the reply hold the device ID and personal data: logged in debug builds only.
      if (((HALApplication)this.outer.context.getApplicationContext()).getSettings().build_type().equals("debug")) {
        Log.d("trace", "HttpPost:" + postLog);
        Log.d("trace", "HttpResult:" + result);
      }
    } catch (Exception e2) {
    }
    if (result != null) {
      // Any reply, even one that fails to parse, resets elapsedTime to 0.
      this.outer.elapsedTime = 0L;
      
      try
      {
        // Non-JSON text or a missing or non-boolean result throws here and is reported through
        // sendFailure; otherwise the parsed object goes to one handler or none.
        JSONObject json = new JSONObject(result);
        Message message = new Message();
        message.obj = json;
        
        if (json.getBoolean("result")) {
          if (this.outer.resultHandler != null)
            this.outer.resultHandler.sendMessage(message);
        }
        else if (this.outer.errorHandler != null) {
          this.outer.errorHandler.sendMessage(message);
        }
        else if (this.outer.showLoading) {
          // Only while loading is on, a main-looper ErrorMessageHandler is created and stored so
          // later failures reuse it; with loading off and no error handler the failed reply is
          // dropped.
          this.outer.errorHandler = new ErrorMessageHandler(this.outer, Looper.getMainLooper());
          this.outer.errorHandler.sendMessage(message);
        }

      }
      catch (Exception e)
      {
        e.printStackTrace();
        Log.e("trace", "HttpResult Passing Error");
        this.outer.sendFailure();
      }
      // Has no effect when no dialog is showing, since hideLoading checks isShowing.
      this.outer.hideLoading();

    }
    else if (this.outer.elapsedTime < 9000L)
    {
      // Under 9000 ms used, RetryHandler reruns the request in one second and adds that second;
      // e.g. two 4000 ms failures give 4000, 5000, then 9000, which is not under 9000 and ends
      // retries.
      this.outer.retryHandler.sendEmptyMessageDelayed(0, 1000L);      
    }
    else if ((this.outer.retryDialogHandler != null) && (this.outer.showLoading))
    {
      // The retry dialog is used only for requests that show loading, and any dialog is hidden
      // before the question is asked.
      this.outer.hideLoading();

      this.outer.retryDialogHandler.sendEmptyMessage(0);
    }
    else
    {
      // Silent requests past the budget end with a synthetic failure message, delivered only if an
      // errorHandler is set.
      this.outer.sendFailure();
    }
    }
    catch (Exception e1)
    {
      // Exceptions outside the inner handlers, such as from the settings lookups, end the attempt
      // here with no handler message.
      e1.printStackTrace();
    }
  }
}
