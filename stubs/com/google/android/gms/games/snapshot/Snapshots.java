// Stand-in for Google Play Games' saved games (Games.Snapshots): snapshots live in the client's memory.
// open(name, true) creates a missing one; opening a missing one otherwise answers
// STATUS_SNAPSHOT_NOT_FOUND; commitAndClose stores the bytes written. The picker is an intent: what
// the user picks comes back to the caller as an activity result holding EXTRA_SNAPSHOT_METADATA.
package com.google.android.gms.games.snapshot;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

public class Snapshots {
    public static final String EXTRA_SNAPSHOT_METADATA = "com.google.android.gms.games.SNAPSHOT_METADATA";
    public static final String EXTRA_SNAPSHOT_NEW = "com.google.android.gms.games.SNAPSHOT_NEW";
    public static final String ACTION_SELECT_SNAPSHOT = "com.google.android.gms.games.SELECT_SNAPSHOT";

    public static class OpenSnapshotResult {
        private final Status mStatus;
        private final Snapshot mSnapshot;

        OpenSnapshotResult(int statusCode, Snapshot snapshot) {
            mStatus = new Status(statusCode);
            mSnapshot = snapshot;
        }

        public Status getStatus() {
            return mStatus;
        }

        public Snapshot getSnapshot() {
            return mSnapshot;
        }
    }

    public PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String name, boolean createIfNotFound) {
        byte[] data = client.snapshots.get(name);
        if (data == null && !createIfNotFound) {
            return new PendingResult<OpenSnapshotResult>(new OpenSnapshotResult(GamesStatusCodes.STATUS_SNAPSHOT_NOT_FOUND, null));
        }
        Snapshot snapshot = new Snapshot(new SnapshotMetadata(name), data == null ? new byte[0] : data.clone());
        // Never answers STATUS_SNAPSHOT_CONFLICT, which Play Games gives when saved versions
        // diverge.
        return new PendingResult<OpenSnapshotResult>(new OpenSnapshotResult(GamesStatusCodes.STATUS_OK, snapshot));
    }

    public PendingResult<OpenSnapshotResult> open(GoogleApiClient client, SnapshotMetadata metadata) {
        return open(client, metadata.getUniqueName(), false);
    }

    // One device's memory holds one version of each snapshot, so the one given is kept as it is.
    public PendingResult<OpenSnapshotResult> resolveConflict(GoogleApiClient client, String conflictId, Snapshot snapshot) {
        return new PendingResult<OpenSnapshotResult>(new OpenSnapshotResult(GamesStatusCodes.STATUS_OK, snapshot));
    }

    public void commitAndClose(GoogleApiClient client, Snapshot snapshot, SnapshotMetadataChange change) {
        // Returns nothing and stores at once, while Play Games gives a pending commit result.
        client.snapshots.put(snapshot.getMetadata().getUniqueName(), snapshot.getSnapshotContents().data);
    }

    public Intent getSelectSnapshotIntent(GoogleApiClient client, String title, boolean allowAddButton, boolean allowDelete, int maxSnapshots) {
        // Only the title is kept; the add, delete and count options are ignored.
        return new Intent(ACTION_SELECT_SNAPSHOT).putExtra("title", title);
    }
}
