/*
 * Holds user preferences in an untyped key-value map with typed getters and setters. It persists
 * the whole object by Java serialization to checkers_usersettings.sys in the alexe_games folder on
 * external storage. loadUserSettings returns null when the file is missing or unreadable, so
 * callers build a new instance then. saveUserSettings overwrites the file and silently drops write
 * errors. The getters never throw: a missing key, or a stored value of another type, gives back
 * the default.
 */
package com.alex.StartActivity.Logic;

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
import java.util.HashMap;

public class UserSettings
	implements Serializable
{
	static final long serialVersionUID = (long)0;

	public UserSettings()
	{
		mPairs = new HashMap();
	}
	
	/**
	 * A loaded object keeps the value read from the file, since deserialization restores fields
	 * from the stream and does not rerun this initializer.
	 */
	public int Version = 1;
	public HashMap mPairs;
	
	public static UserSettings loadUserSettings()
	{
		UserSettings settings = null;
		
		try
		{
			String root = Environment.getExternalStorageDirectory().toString();
			File myDir = new File(root + "/alexe_games");
			File myFile=new File(myDir, "checkers_usersettings.sys");
			if(!myFile.exists())
			{
				return settings;
			}
			
			FileInputStream fis = new FileInputStream(myFile);
			try
			{
				// The file is on shared storage: only UserSettings and the types of its pairs may
				// appear in the stream, any other class throws InvalidClassException.
				ObjectInputStream is = new ObjectInputStream(fis)
				{
					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
					{
						String name = desc.getName();
						// Number must be allowed because reading an Integer also resolves its
						// superclass Number. String values need no entry, as strings are read
						// without resolveClass. Storing any other value type in mPairs would make
						// the whole file fail to load.
						if (!name.equals(UserSettings.class.getName()) && !name.equals(HashMap.class.getName())
								&& !name.equals(Integer.class.getName()) && !name.equals(Number.class.getName())
								&& !name.equals(Boolean.class.getName()))
						{
							throw new InvalidClassException(name, "Unexpected class in settings file");
						}
						return super.resolveClass(desc);
					}
				};
				settings = (UserSettings) is.readObject();
				is.close();
			}
			finally
			{
				fis.close();
			}
		} 
		catch (IOException | ClassNotFoundException e) 
		{
			settings = null;
		}

		return settings;
	}
	
	public static void saveUserSettings(UserSettings userSettings)
	{
		try
		{
			String root = Environment.getExternalStorageDirectory().toString();
			File myDir = new File(root + "/alexe_games");
			myDir.mkdirs();
			File myFile=new File(myDir, "checkers_usersettings.sys"); 
			if(myFile.exists())
			{
				myFile.delete();
			}
			
			FileOutputStream fos = new FileOutputStream(myFile);
			try
			{
				ObjectOutputStream os = new ObjectOutputStream(fos);
				os.writeObject(userSettings);
				os.close();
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

	/**
	 * A value of another type under the key makes the cast throw, which is caught, so the default
	 * comes back; for example, after putString("x", "5"), getInt("x", 0) returns 0.
	 */
	public int getInt(String key, int defaultValue)
	{
		int result = defaultValue;
		
		try
		{
			if(mPairs.containsKey(key))
			{
				result = ((Integer)mPairs.get(key)).intValue();
			}
		}
		catch (Exception e)
		{	
		}
			
		return result;
	}

	/**
	 * Only the key's presence is checked, so a key stored with a null value returns null, not the
	 * default.
	 */
	public String getString(String key, String defaultValue)
	{
		String result = defaultValue;
		
		try
		{
			if(mPairs.containsKey(key))
			{
				result = (String)mPairs.get(key);
			}
		}
		catch (Exception e)
		{	
		}
			
		return result;
	}
	
	public boolean getBoolean(String key, boolean defaultValue)
	{
		boolean result = defaultValue;
		
		try
		{
			if(mPairs.containsKey(key))
			{
				result = (Boolean)mPairs.get(key);
			}
		}
		catch (Exception e)
		{	
		}
			
		return result;
	}

	/**
	 * The int is boxed to Integer, the type getInt casts to and the load filter accepts.
	 */
	public void putInt(String key, int value)
	{
		mPairs.put(key, value);
	}


	public void putString(String key, String value)
	{
		mPairs.put(key, value);
	}

	/**
	 * The value is boxed to Boolean, matching getBoolean and the load filter.
	 */
	public void putBoolean(String key, boolean value)
	{
		mPairs.put(key, value);
	}
}
