/*
 * Keeps game counts, an Elo rating and achievement flags in one serializable object. The object is
 * stored in the app-private file stats.sys or turned into bytes through Serializer. Results sit in
 * a 10x3 int table, with the rating stored as a fixed-point integer. Both load paths round the
 * rating through EloFormatter after reading, and the game counters and checkAchievement read the
 * rated row.
 */
package com.alex.StartActivity.Logic;

import android.content.Context;

import com.alex.StartActivity.checkers.Serializer;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class OnlineStatistics implements Serializable {
    /**
     * A fixed id lets stored streams load after compatible field changes; fields absent from a
     * stream take Java defaults, not the initializers below.
     */
    static final long serialVersionUID = 0L;
    /**
     * Row 1: wins, draws, losses.
     * Row 2, column 0: rating times 10000.
     */

    public int[][] Stats = new int[10][3];
    public int Scores = 0;
    public boolean[] UnlockedAchievments = new boolean[10];

    static public OnlineStatistics load(Context context) {
        OnlineStatistics statistics = null;
        try {
            FileInputStream fs = context.openFileInput("stats.sys");
            try {
                ObjectInputStream os = new ObjectInputStream(fs);
                statistics = (OnlineStatistics)os.readObject();
                os.close();
            } finally {
                fs.close();
            }
            refreshRating(statistics);
        } catch (IOException | ClassNotFoundException e) {
            // A read failure gives null here, unlike fromBytes.
            return null;
        }
        return  statistics;
    }

    static public OnlineStatistics fromBytes(byte[] buffer) {
        OnlineStatistics statistics = null;
        try {
            statistics = (OnlineStatistics) Serializer.deserialize(buffer);
            refreshRating(statistics);
        } catch (Exception e) {
            // Any failure, a null result included, gives fresh zeroed statistics, so fromBytes
            // never returns null.
            statistics = new OnlineStatistics();
        }
        return  statistics;
    }

    static public void save(Context context, OnlineStatistics statistics) {
        try {
            FileOutputStream fs = context.openFileOutput("stats.sys", Context.MODE_PRIVATE);
            try {
                ObjectOutputStream os = new ObjectOutputStream(fs);
                os.writeObject(statistics);
                os.close();
            } finally {
                fs.close();
            }
        } catch (IOException e) {
        }
    }


    static public byte[] toBytes(OnlineStatistics statistics) {
        byte[] buffer = null;
        try {
            buffer = Serializer.serialize(statistics);
        } catch (Exception e) {
        }
        // This is null when serialization threw.
        return  buffer;
    }

    public void reset() {
        for (int i = 0; i < Stats.length; i++) {
            for (int j = 0; j < Stats[i].length; j++) {
                Stats[i][j] = 0;
            }
        }
        Scores = 0;
        // Zeroes the rating as well, then rounds it.
        refreshRating(this);
    }

    static private void refreshRating(OnlineStatistics statistics) {
        statistics.setRating(EloFormatter.round(statistics.getRating()));
    }

    public int getTotalCount() {
        int count = 0;
        for (int i = 0; i < Stats.length; i++) {
            for (int j = 0; j < Stats[i].length; j++) {
                // Sums every cell of the table, including the rating cell in row 2.
                count += Stats[i][j];
            }
        }
        return count;
    }

    public void setRating(float rating) {
        // Cuts the rating off at four decimals toward zero: 1500.5 is stored as 15005000. The
        // float-to-int cast stops at Integer.MAX_VALUE, which is reached at a rating of about
        // 214748.
        Stats[2][0] = (int) (rating * 10000.0F);
    }

    public float getRating() {
        return Stats[2][0] / 10000.0F;
    }

    public int getGameCount() {
        return Stats[1][0] +
                Stats[1][1] +
                Stats[1][2];
    }

    /**
     * Elo K-factor: ratings move faster while fewer than 30 rated games are played.
     */
    public float getRatingFactor() {
        return getGameCount() < 30 ? 32.0F : 16.0F;
    }

    /**
     * Friendly and rated games played (rows 0 and 1): of two copies, the one with more games is
     * the newer.
     */
    public int getSaveCounter() {
        int count = 0;
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < Stats[i].length; j++) {
                count += Stats[i][j];
            }
        }
        return count;
    }

    public int getTotalGames() {
        int total = 0;
        for (int i = 0; i < Stats[1].length; i++) {
            total += Stats[1][i];
        }
        return total;
    }

    public int getWins() {
        return Stats[1][0];
    }

    public boolean checkAchievement(int allGames) {
        int total = 0;
        for (int i = 0; i < Stats[1].length; i++) {
            total += Stats[1][i];
        }
        float wins = Stats[1][0];
        float losses = Stats[1][2];
        // Needs at least allGames rated games and wins at least twice the losses. The float
        // division lets an odd win count: 7 wins and 3 losses pass (3.5 >= 3), while 5 wins and 3
        // losses fail.
        if (total>=allGames && wins / 2 >= losses) {
            return true;
        } else {
            return false;
        }
    }

    public void addRating(float change) {
        // The change goes through the fixed-point store, so it is also cut to four decimals.
        setRating(getRating() + change);
    }

    public void copyFrom(OnlineStatistics source) {
        // Copies into the existing arrays, so anyone holding this object sees the new values. The
        // source arrays must be at least as long as these.
        for (int i = 0; i < Stats.length; i++) {
            for (int j = 0; j < Stats[i].length; j++) {
                Stats[i][j] = source.Stats[i][j];
            }
        }
        Scores = source.Scores;
        for (int i = 0; i < UnlockedAchievments.length; i++) {
            UnlockedAchievments[i] = source.UnlockedAchievments[i];
        }
    }
}
