/*
 * Keeps a 10-by-3 table of int counters and stores it as one Java-serialized object in
 * checkers_stats.sys under the alexe_games folder on external storage. The two static methods
 * share only that file path. loadStatistics returns null when the file is missing or cannot be
 * read, so callers must then create a fresh instance. saveStatistics replaces the whole file and
 * ignores any write error.
 */
package com.alex.StartActivity.Logic;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;

public class Statistics
implements Serializable
{
	/**
	 * Fixed at 0; changing it makes existing saved files fail to deserialize, which loadStatistics
	 * reports as null.
	 */
	static final long serialVersionUID = 0;
	
	/**
	 * Ten rows of three counters, all zero in a new instance; the whole array is what gets saved.
	 */
	public int [][] Stats = new int[10][3];
	
	public static Statistics loadStatistics(Context context)
	{
		Statistics statistics = null;
		try
		{
			String root = Environment.getExternalStorageDirectory().toString();
			File myDir = new File(root + "/alexe_games");
			File myFile=new File(myDir, "checkers_stats.sys"); 
			if(!myFile.exists())
			{
				return null;
			}
			
			FileInputStream fis = new FileInputStream(myFile);
			try
			{
				// The file is on shared storage: only Statistics and its int arrays may appear in
				// the stream, any other class throws InvalidClassException.
				ObjectInputStream is = new ObjectInputStream(fis)
				{
					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
					{
						String name = desc.getName();
						if (!name.equals(Statistics.class.getName()) && !name.equals("[[I") && !name.equals("[I"))
						{
							throw new InvalidClassException(name, "Unexpected class in stats file");
						}
						return super.resolveClass(desc);
					}
				};
			    statistics = (Statistics) is.readObject();
			    is.close();
			}
			finally
			{
				fis.close();
			}
		}
		catch (IOException | ClassNotFoundException ex)
		{
			// Any read or class error, including a class rejected by resolveClass, yields null
			// rather than a partial object.
			statistics = null;
		}
		
		return statistics;
	}
	
	public static void saveStatistics(Context context, Statistics statistics)
	{
		try
		{
			String root = Environment.getExternalStorageDirectory().toString();
			File myDir = new File(root + "/alexe_games");
			myDir.mkdirs();
			
			File myFile=new File(myDir, "checkers_stats.sys"); 
			// Deleting first means that if the write then fails, the next load finds no file or an
			// unreadable one and returns null.
			if(myFile.exists())
			{
				myFile.delete();
			}
			
			FileOutputStream fos = new FileOutputStream(myFile);
			try
			{
				ObjectOutputStream os = new ObjectOutputStream(fos);
				os.writeObject(statistics);
				os.close();
			}
			finally
			{
				fos.close();
			}
		}
		catch (IOException ex)
		{
		}
	}
}
