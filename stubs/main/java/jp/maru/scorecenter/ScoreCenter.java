// Stand-in for the maker's ScoreCenter ranking service (its server and client are not here),
// written from NativeCodeLauncher's calls: it keeps the best score of each table and writes them to the log.
package jp.maru.scorecenter;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class ScoreCenter {
    private static final String TAG = "ScoreCenter";
    private static final ScoreCenter INSTANCE = new ScoreCenter();
    private final Map<String, Long> mBestScores = new TreeMap<String, Long>();

    private ScoreCenter() {
    }

    public static ScoreCenter getInstance() {
        return INSTANCE;
    }

    public void postScore(String tableId, String score) {
        long value = Long.parseLong(score);
        Long best = mBestScores.get(tableId);
        if (best == null || value > best) {
            mBestScores.put(tableId, value);
        }
    }

    public void show() {
        for (Map.Entry<String, Long> entry : mBestScores.entrySet()) {
            Log.i(TAG, entry.getKey() + ": " + entry.getValue());
        }
    }
}
