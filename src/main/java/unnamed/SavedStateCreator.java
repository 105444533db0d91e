/*
 * Parcelable.Creator for AbstractWheel.SavedState: createFromParcel rebuilds a state through its
 * parcel constructor, and newArray returns an array of the requested size with every slot null.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import antistatic.spinnerwheel.AbstractWheel;

public final class SavedStateCreator
  implements Parcelable.Creator<AbstractWheel.SavedState>
{
  @Override
  public final AbstractWheel.SavedState createFromParcel(Parcel parcel)
  {
    return new AbstractWheel.SavedState(parcel, (byte) 0);
  }

  @Override
  public final AbstractWheel.SavedState[] newArray(int size)
  {
    return new AbstractWheel.SavedState[size];
  }
}
