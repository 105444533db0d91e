package tordalix.app.libs.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;

/**
 * Library base activity: keeps the open activities so they can all be closed at once, and the
 * handler through which a running request hides its loading dialog.
 */
public class HandaActivity extends Activity {

	private static ArrayList<Activity> activities = new ArrayList<Activity>();

	public Handler hDismissHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An activity is in the list from onCreate until onDestroy.
		activities.add(this);
	}

	@Override
	protected void onDestroy() {
		activities.remove(this);
		if (hDismissHandler != null) {
			// This hides a loading dialog that would otherwise outlive the activity.
			hDismissHandler.sendEmptyMessage(0);
		}
		super.onDestroy();
	}

	public static void clearAllActivity() {
		// The loop runs over a copy, so a removal during it does not break the iteration.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}
}
