/*
 * Saved view state that carries a map of string keys to Bundles alongside the parent's saved
 * state. writeToParcel writes the map as a count, a key array and a Bundle array. The Parcel
 * constructor reads them back in the same order through CREATOR, which also passes a class loader
 * on.
 */
package app.savedstate;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;

import androidx.customview.view.AbsSavedState;

public class ExtendableSavedState extends AbsSavedState {
    public final SimpleArrayMap<String, Bundle> states;

    private ExtendableSavedState(Parcel in, ClassLoader loader) {
        super(in, loader);

        // The count comes first because readStringArray and readTypedArray fill arrays that must
        // already have the written length.
        int size = in.readInt();
        String[] keys = new String[size];
        in.readStringArray(keys);

        Bundle[] bundles = new Bundle[size];
        in.readTypedArray(bundles, Bundle.CREATOR);

        // Pairs are rebuilt by index, so keys[i] goes with bundles[i]; a count of 0 gives an empty
        // map.
        states = new SimpleArrayMap<>(size);

        for (int i = 0; i < size; i++) {
            states.put(keys[i], bundles[i]);
        }
    }

    public ExtendableSavedState(Parcelable superState) {
        super(superState);

        states = new SimpleArrayMap<>();
    }

    @Override
    public String toString() {
        return "ExtendableSavedState{"
                + Integer.toHexString(System.identityHashCode(this))
                + " states=" + states + "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        int size = states.size();
        dest.writeInt(size);

        // Copied into parallel arrays by index so the reader can pair them back; any change here
        // must keep the read order in the Parcel constructor.
        String[] keys = new String[size];
        Bundle[] bundles = new Bundle[size];

        for (int i = 0; i < size; i++) {
            keys[i] = states.keyAt(i);
            bundles[i] = states.valueAt(i);
        }

        dest.writeStringArray(keys);
        dest.writeTypedArray(bundles, 0);
    }

    public static final Parcelable.Creator<ExtendableSavedState> CREATOR =
            new Parcelable.ClassLoaderCreator<ExtendableSavedState>() {
                @Override
                public ExtendableSavedState createFromParcel(Parcel in) {
                    return new ExtendableSavedState(in, null);
                }

                @Override
                public ExtendableSavedState createFromParcel(Parcel in, ClassLoader loader) {
                    return new ExtendableSavedState(in, loader);
                }

                @Override
                public ExtendableSavedState[] newArray(int size) {
                    return new ExtendableSavedState[size];
                }
            };
}
