/*
 * Parcelable that writes nothing and only keeps the dialog; the constructor hands it to the first
 * wheel's onRestoreInstanceState.
 */
package com.mobile.slidetolovecn.dialog;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Wheel state class
 */
class AreaPickerFirstWheelState implements Parcelable
{
    final AreaPickerDialog dialog;

    AreaPickerFirstWheelState(AreaPickerDialog dialog)
    {
        this.dialog = dialog;
    }

    public int describeContents() { return 0; }
    public void writeToParcel(Parcel dest, int flags) { }
};
