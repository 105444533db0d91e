package tordalix.app.libs;

import android.app.Application;

import unnamed.StoreConfig;

/**
 * Library application base. The app's Application class carries its settings as a
 * {@link StoreConfig} annotation, which getSettings() hands to the library.
 */
public class HALApplication extends Application {

	/**
	 * Colour resource id for the status bar of the library's dialogs; -1 leaves it unset.
	 */
	private static int nStatusColor = -1;

	public StoreConfig getSettings() {
		// getClass() is the running subclass, so the annotation is read from the app's own class.
		// Returns null when it is absent.
		return getClass().getAnnotation(StoreConfig.class);
	}

	public static int getnStatusColor() {
		return nStatusColor;
	}

	public static void setnStatusColor(int color) {
		nStatusColor = color;
	}
}
