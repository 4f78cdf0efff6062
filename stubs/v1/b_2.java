/*
 * Keeps steps, unlocks and best scores in static maps and ignores the client, where Play Games
 * keeps them on its servers for each signed-in player.
 */
package v1;

import android.content.Intent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** Stand-in for the Play Games achievements (j) and leaderboards (m), kept in memory. */
public class b_2 {
    public static final Achievements j = new Achievements();
    public static final Leaderboards m = new Leaderboards();

    public static class Achievements {
        public final Map<String, Integer> steps = new HashMap<>();
        public final Set<String> unlocked = new HashSet<>();

        /** Adds steps to an incremental achievement. */
        public void b(h1.e_2 client, String id, int numSteps) {
            steps.merge(id, numSteps, Integer::sum);
        }

        /** Unlocks an achievement. */
        public void c(h1.e_2 client, String id) {
            unlocked.add(id);
        }

        /** The Intent of the achievements screen. */
        public Intent a(h1.e_2 client) {
            return new Intent("v1.SHOW_ACHIEVEMENTS");
        }
    }

    public static class Leaderboards {
        public final Map<String, Long> scores = new HashMap<>();

        /** Submits a score; the leaderboard keeps the best. */
        public void b(h1.e_2 client, String id, long score) {
            scores.merge(id, score, Math::max);
        }

        /** The Intent of the leaderboards screen. */
        public Intent a(h1.e_2 client) {
            return new Intent("v1.SHOW_LEADERBOARDS");
        }
    }
}
