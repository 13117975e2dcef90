package com.alex.StartActivity.Logic;

/**
 * Elo ratings of rated online games: the rating to start from, the change a result brings and the
 * text shown for a rating.
 */
public class EloFormatter {
    /**
     * Rating of a player with no rating yet, and of an opponent until its handshake arrives.
     */
    public static float InitialRating = 1200.0F;

    /**
     * Rounds to two decimals. A rating of 0 or less means none is stored yet and gives
     * InitialRating.
     */
    public static float round(float rating) {
        if (rating <= 0.0F) return InitialRating;
        return Math.round(rating * 100.0F) / 100.0F;
    }

    /**
     * factor * (score - expected score), with score 1 for a win, 0.5 for a standoff and 0 for a
     * loss. Against an equal rating the expected score is 0.5, so a win with factor 32 gives +16.
     */
    public static float ratingChange(float rating, float factor, float opponentRating, float score) {
        double expected = 1.0 / (1.0 + Math.pow(10.0, (opponentRating - rating) / 400.0));
        return (float) (factor * (score - expected));
    }

    /**
     * Whole points: 1234.56 is shown as "1235".
     */
    public static String format(float rating) {
        return Integer.toString(Math.round(rating));
    }

    /**
     * A rating change in whole points with its sign: 15.6 is shown as "+16", -7.2 as "-7".
     */
    public static String formatChange(float change) {
        int points = Math.round(change);
        return (points > 0 ? "+" : "") + points;
    }
}
