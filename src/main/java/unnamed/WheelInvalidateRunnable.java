/*
 * When run, asks the wheel to invalidate its items layout, passing false to invalidateItemsLayout.
 */
package unnamed;

import antistatic.spinnerwheel.AbstractWheel;

public final class WheelInvalidateRunnable implements Runnable {
	final AbstractWheel wheel;

	public WheelInvalidateRunnable(AbstractWheel wheel) {
		this.wheel = wheel;
	}

	public final void run() {
		wheel.invalidateItemsLayout(false);
	}
}
