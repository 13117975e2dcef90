/*
 * Counts game results in a 10 by 3 table, plus a total and ten flags, and saves them to the
 * private file stats.sys or converts them to bytes through Serializer. getDraws, getWins and
 * meetsQuota read only row 1, and getDraws and getWins both return cell [1][0]. load and toBytes
 * return null on failure, while fromBytes falls back to a new empty Stats.
 */
package com.alex.StartActivity.checkers;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class Stats implements Serializable
{
	public Stats()
	{
		counts = new int[10][3];
		total = 0;
	}

	public int getDraws()
	{
		return counts[1][0];
	}

	public int[][] counts;

	public int total;

	public boolean[] flags = new boolean[10];
	
	public static Stats load(Context c)
	{
		Stats stats;
		try
		{
			FileInputStream fis = c.openFileInput("stats.sys");
			try
			{
				ObjectInputStream iStream = new ObjectInputStream(fis);
				stats = (Stats) iStream.readObject();
				iStream.close();
			}
			finally
			{
				fis.close();
			}
		}
		catch (IOException e)
		{
			stats = null;
		}
		catch (ClassNotFoundException e)
		{
			stats = null;
		}
		return stats;
	}

	/**
	 * Any exception, including a null array or an object of another type, yields a new zeroed
	 * Stats instead of null.
	 */
	public static Stats fromBytes(byte[] in)
	{
		Stats stats;
		try
		{
			stats = (Stats) Serializer.deserialize(in);
		}
		catch (Exception e)
		{
			stats = new Stats();
		}
		return stats;
	}

	public static void save(Context c, Stats stats)
	{
		try
		{
			FileOutputStream fos = c.openFileOutput("stats.sys", Context.MODE_PRIVATE);
			try
			{
				ObjectOutputStream oStream = new ObjectOutputStream(fos);
				oStream.writeObject(stats);
				oStream.close();
			}
			finally
			{
				fos.close();
			}
		}
		catch (IOException e)
		{}
	}

	public static byte[] toBytes(Stats stats)
	{
		byte[] out = null;
		try
		{
			out = Serializer.serialize(stats);
		}
		catch (Exception e) {}
		return out;
	}

	/**
	 * Clears counts and total; flags keep their values.
	 */
	public void reset()
	{
		for (int i = 0; i < counts.length; i++)
		{
			for (int j = 0; j < counts[i].length; j++)
			{
				counts[i][j] = 0;
			}
		}
		total = 0;
	}

	/**
	 * Adds all three columns of row 1 for the game count, then requires half of column 0 to be at
	 * least column 2. With row 1 = {6, 1, 3}, that is 10 games and 6/2 = 3 >= 3, so the result is
	 * true for any quota up to 10. Float division keeps the half: a count of 5 gives 2.5.
	 */
	public boolean meetsQuota(int quota)
	{
		int totalGames = 0;
		int i;
		for (i = 0; i < counts[1].length; i++)
		{
			totalGames += counts[1][i];
		}
		float quarterWins = (float) counts[1][0];
		float fullWins = (float) counts[1][2];
		return totalGames >= quota && quarterWins / 2 >= fullWins;
	}

	/**
	 * Sums the table afresh instead of returning the total field, so the two can differ.
	 */
	public int getTotal()
	{
		int sum = 0;
		for (int i = 0; i < counts.length; i++)
		{
			for (int j = 0; j < counts[i].length; j++)
			{
				sum += counts[i][j];
			}
		}
		return sum;
	}

	/**
	 * Copies element by element into this object's own arrays, so no array is shared; that.counts
	 * and that.flags must be at least as large as these.
	 */
	public void copyFrom(Stats that)
	{
		int i;
		for (i = 0; i < counts.length; i++)
		{
			for (int j = 0; j < counts[i].length; j++)
			{
				counts[i][j] = that.counts[i][j];
			}
		}
		total = that.total;
		for (i = 0; i < flags.length; i++)
		{
			flags[i] = that.flags[i];
		}
	}

	/**
	 * Wins of row 1, the column meetsQuota compares with the losses.
	 */
	public int getWins()
	{
		return counts[1][0];
	}
}
