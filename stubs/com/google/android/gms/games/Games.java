// Stand-in for Google Play Games (Games.Leaderboards, Achievements, Snapshots): scores and achievements
// are kept in the client's memory; the leaderboard and achievement screens are intents for the caller to start.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.snapshot.Snapshots;

public final class Games {
    public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();
    public static final AchievementsApi Achievements = new AchievementsApi();
    public static final Snapshots Snapshots = new Snapshots();

    public static class LeaderboardsApi {
        public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";

        public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            Long best = client.scores.get(leaderboardId);
            // Keeps only a higher score, while a real leaderboard may rank lower scores as better.
            if (best == null || best < score) {
                client.scores.put(leaderboardId, score);
            }
        }

        public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
            return new Intent(ACTION_SHOW_LEADERBOARDS);
        }
    }

    public static class AchievementsApi {
        public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

        public void unlock(GoogleApiClient client, String id) {
            client.unlocked.add(id);
        }

        public void increment(GoogleApiClient client, String id, int numSteps) {
            Integer done = client.steps.get(id);
            // Steps add up without limit and never unlock the achievement, unlike Play Games.
            client.steps.put(id, (done == null ? 0 : done) + numSteps);
        }

        public Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent(ACTION_SHOW_ACHIEVEMENTS);
        }
    }
}
