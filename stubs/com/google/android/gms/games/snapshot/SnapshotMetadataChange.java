// Stand-in for the change applied to a Google Play Games snapshot's metadata on commit. The
// stand-in's metadata is the unique name alone, so the description is not kept.
package com.google.android.gms.games.snapshot;

public class SnapshotMetadataChange {
    public static class Builder {
        public Builder setDescription(String description) {
            return this;
        }

        public SnapshotMetadataChange build() {
            return new SnapshotMetadataChange();
        }
    }
}
