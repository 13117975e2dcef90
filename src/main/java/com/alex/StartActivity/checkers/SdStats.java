/*
 * Keeps a 10 by 3 int table and reads or writes it as a serialized object in checkers_stats.sys,
 * in a demo_games folder on external storage. Both methods ignore their Context argument. load
 * returns null when the file is missing or cannot be read, and save gives up silently on IO
 * errors.
 */
package com.alex.StartActivity.checkers;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SdStats implements Serializable
{
	public SdStats()
	{
		stats = new int[10][3];
	}
	
	public int[][] stats;
	
	public static SdStats load(Context c)
	{
		SdStats stats;
		FileInputStream fis = null;
		try
		{
			String root = Environment.getExternalStorageDirectory().toString();
			File dir = new File(root + "/demo_games");
			File file = new File(dir, "checkers_stats.sys");
			if (!file.exists()) 
			{
				return null;
			}	
			fis = new FileInputStream(file);
			// resolveClass lets the stream name only SdStats and one- or two-dimensional int
			// arrays; any other class raises InvalidClassException, an IOException, so load
			// returns null.
			ObjectInputStream iStream = new ObjectInputStream(fis)
			{
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
				{
					String name = desc.getName();
					if (!name.equals(SdStats.class.getName()) && !name.equals("[[I") && !name.equals("[I"))
					{
						throw new InvalidClassException(name, "Unexpected class in stats file");
					}
					return super.resolveClass(desc);
				}
			};
			Object obj = iStream.readObject();
			// A stream whose top object is a bare int array passes the class filter but fails this
			// test, giving null.
			stats = obj instanceof SdStats ? (SdStats) obj : null;
			iStream.close();
		}
		catch (IOException e)
		{
			stats = null;
		}
		catch (ClassNotFoundException e)
		{
			stats = null;
		}
		finally
		{
			// The file is closed also when reading fails.
			if (fis != null) try
			{
				fis.close();
			}
			catch (IOException e)
			{
			}
		}
		return stats;
	}
	
	public static void save(Context c, SdStats stats)
	{
		try
		{
			String root = Environment.getExternalStorageDirectory().toString();
			File dir = new File(root + "/demo_games");
			// The result of mkdirs is not checked; if the folder cannot be made, the
			// FileOutputStream below fails with an IOException instead.
			dir.mkdirs();
			File file = new File(dir, "checkers_stats.sys");
			if (file.exists()) 
			{
				file.delete();
			}
			FileOutputStream fos = new FileOutputStream(file);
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
		{

		}
	}
}
