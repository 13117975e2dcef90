package com.alex.StartActivity.Logic;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class Statistics
implements Serializable
{
	static final long serialVersionUID = 0;
	
	public int [][] Stats = new int[10][3];
	
	public static Statistics loadStatistics(Context context)
	{
		Statistics s = null;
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
			ObjectInputStream is = new ObjectInputStream(fis);
		    s = (Statistics) is.readObject();
		    is.close();
		}
		catch (IOException | ClassNotFoundException ex)
		{
			s = null;
		}
		
		return s;
	}
	
	public static void saveStatistics(Context context, Statistics s)
	{
		try
		{
			String root = Environment.getExternalStorageDirectory().toString();
			File myDir = new File(root + "/alexe_games");
			myDir.mkdirs();
			
			File myFile=new File(myDir, "checkers_stats.sys"); 
			if(myFile.exists())
			{
				myFile.delete();
			}
			
			FileOutputStream fos = new FileOutputStream(myFile);
			ObjectOutputStream os = new ObjectOutputStream(fos);
			os.writeObject(s);
			os.close();
		}
		catch (IOException ex)
		{
		}
	}
}
