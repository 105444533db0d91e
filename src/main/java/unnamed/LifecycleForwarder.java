/*
 * Passes every activity lifecycle callback from Application straight to a LifecycleListener, with
 * the same activity and bundle arguments. An ActivityTracker is stored next to the listener at
 * construction. Calls arrive only after an instance is registered with
 * Application.registerActivityLifecycleCallbacks.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

final class LifecycleForwarder implements Application.ActivityLifecycleCallbacks
{
	final ActivityLifecycleHelper.ActivityTracker tracker;
	final ActivityLifecycleHelper.LifecycleListener listener;
	
	/**
	 * Package-private, so instances are built inside this package. The listener must be non-null,
	 * because every callback dereferences it.
	 */
	LifecycleForwarder(ActivityLifecycleHelper.ActivityTracker tracker, ActivityLifecycleHelper.LifecycleListener listener)
	{
		this.tracker = tracker;
		this.listener = listener;
	}
	
	@Override public final void onActivityCreated(Activity activity, Bundle savedInstanceState)
	{
		listener.onActivityCreated(activity, savedInstanceState);
	}
	
	@Override public final void onActivityStarted(Activity activity)
	{
		listener.onActivityStarted(activity);
	}
	
	@Override public final void onActivityResumed(Activity activity)
	{
		listener.onActivityResumed(activity);
	}
	
	@Override public final void onActivityPaused(Activity activity)
	{
		listener.onActivityPaused(activity);
	}
	
	@Override public final void onActivityStopped(Activity activity)
	{
		listener.onActivityStopped(activity);
	}
	
	/**
	 * outState is the bundle the system saves, so whatever the listener writes into it is restored
	 * when the activity is recreated.
	 */
	@Override public final void onActivitySaveInstanceState(Activity activity, Bundle outState)
	{
		listener.onActivitySaveInstanceState(activity, outState);
	}
	
	@Override public final void onActivityDestroyed(Activity activity)
	{
		listener.onActivityDestroyed(activity);
	}
}
