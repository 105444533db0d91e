/*
 * Parcelable state handed to the distance wheel on restore; it holds its dialog but writes nothing
 * to a parcel and reports no special contents.
 */
package com.mobile.slidetolovecn.dialog;

import android.os.Parcel;
import android.os.Parcelable;

class DistanceWheelState implements Parcelable {
    final DistancePickerDialog dialog;
    DistanceWheelState(DistancePickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
