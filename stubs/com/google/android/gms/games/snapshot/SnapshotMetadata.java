// Stand-in for a Google Play Games snapshot's metadata: its unique name, Parcelable so that it can
// travel in an intent.
package com.google.android.gms.games.snapshot;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Metadata here is the unique name alone: toString returns it, freeze copies only it, and the
 * parcel carries only that string.
 */
public class SnapshotMetadata implements Parcelable {
    private final String mUniqueName;

    public SnapshotMetadata(String uniqueName) {
        mUniqueName = uniqueName;
    }

    public String getUniqueName() {
        return mUniqueName;
    }

    public SnapshotMetadata freeze() {
        return new SnapshotMetadata(mUniqueName);
    }

    @Override
    public String toString() {
        return mUniqueName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUniqueName);
    }

    public static final Creator<SnapshotMetadata> CREATOR = new Creator<SnapshotMetadata>() {
        @Override
        public SnapshotMetadata createFromParcel(Parcel in) {
            return new SnapshotMetadata(in.readString());
        }

        @Override
        public SnapshotMetadata[] newArray(int size) {
            return new SnapshotMetadata[size];
        }
    };
}
