// Stand-in for the image picker library (net.yazeed44.imagepicker): startActivity() opens
// ui.PickerActivity, which lets the system's image picker choose and reports to the listener.
package net.yazeed44.imagepicker.util;

import android.content.Context;
import android.content.Intent;

import net.yazeed44.imagepicker.model.ImageEntry;
import net.yazeed44.imagepicker.ui.PickerActivity;

import java.util.ArrayList;

public class Picker {

	public interface PickListener {
		void onPickedSuccessfully(ArrayList<ImageEntry> images);
		void onCancel();
	}

	public enum PickMode {
		/**
		 * The library also offers a multiple-image mode; this stub has only this one.
		 */
		SINGLE_IMAGE
	}

	/** The pick in progress; PickerActivity reads it and clears it when done. */
	public static Picker current;

	public final Context context;
	public final PickListener pickListener;

	private Picker(Builder builder) {
		context = builder.context;
		pickListener = builder.pickListener;
	}

	public void startActivity() {
		current = this;
		context.startActivity(new Intent(context, PickerActivity.class));
	}

	public static class Builder {
		private final Context context;
		private final PickListener pickListener;

		/** The theme is not used: the system's picker is shown, this library has no screen to theme. */
		public Builder(Context context, PickListener pickListener, int themeResId) {
			this.context = context;
			this.pickListener = pickListener;
		}

		/** Only single-image picks exist here. */
		public Builder setPickMode(PickMode pickMode) {
			return this;
		}

		public Picker build() {
			return new Picker(this);
		}
	}
}
