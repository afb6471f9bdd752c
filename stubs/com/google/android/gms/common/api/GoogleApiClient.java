// Stand-in for Google Play services' client (Google Play Games cannot be had here): it holds, in
// memory, what the signed-in player has on the Play Games side: scores, achievements and snapshots.
package com.google.android.gms.common.api;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GoogleApiClient {
    public final Map<String, Long> scores = new HashMap<String, Long>();
    public final Set<String> unlocked = new HashSet<String>();
    public final Map<String, Integer> steps = new HashMap<String, Integer>();
    public final Map<String, byte[]> snapshots = new HashMap<String, byte[]>();
}
