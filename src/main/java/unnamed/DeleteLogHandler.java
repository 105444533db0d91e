/*
 * Deletes the activity's log file when the message's JSON object has a true "result" field;
 * exceptions are only printed.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import tordalix.app.libs.billing.HandaIabActivity;

import org.json.JSONObject;

public final class DeleteLogHandler extends Handler {

    /**
     * Constructor.
     */
    public DeleteLogHandler() {
    }

    @Override
    public final void handleMessage(Message msg) {

        // The cast sits outside the try, so an obj of another type throws from here.
        JSONObject object = (JSONObject) msg.obj;
        try {
            if (object.getBoolean("result")) {
                HandaIabActivity.deleteLog(HandaIabActivity.LOG_FILE_NAME);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
