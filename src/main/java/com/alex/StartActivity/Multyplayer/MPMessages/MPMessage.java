package com.alex.StartActivity.Multyplayer.MPMessages;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public abstract class MPMessage implements Serializable
{
	public int Type;
	
	public static MPMessage deserialize(byte [] data)
	{
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		ObjectInput in = null;
		try 
		{
		  in = new ObjectInputStream(bis);
		  MPMessage o = (MPMessage)in.readObject(); 
		  return o;
		} 
		catch (Exception e) 
		{
			return null;
		} 
		finally 
		{
		  try 
		  {
		    bis.close();
		    if (in != null)
		    {
		      in.close();
		    }
		  } 
		  catch (IOException ex) 
		  {
		    // ignore close exception
		  }
		}
	}
	
	public static byte [] serialize(MPMessage message)
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutput out = null;
		try 
		{
		  out = new ObjectOutputStream(bos);   
		  out.writeObject(message);
		  byte[] yourBytes = bos.toByteArray();
		  return yourBytes;
		} 
		catch (IOException e) 
		{
			return null;
		} 
		finally 
		{
		  try 
		  {
		    out.close();
		  } 
		  catch (IOException ex) 
		  {
		    // ignore close exception
		  }
		  try 
		  {
		    bos.close();
		  } 
		  catch (IOException ex) 
		  {
		    // ignore close exception
		  }
		}
	}
}
