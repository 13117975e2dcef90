/*
 * Base type of the multiplayer messages: each subclass sets Type to its own code in its
 * constructor. serialize and deserialize turn a message into Java-serialized bytes and back.
 * deserialize checks every class in the stream with Message2.isAcceptedClass and refuses proxies.
 * Any failure, including a rejected class or bytes that hold no MPMessage, gives null. serialize
 * likewise returns null on an I/O error, so both sending and receiving code must check for null.
 */
package com.alex.StartActivity.Multyplayer.MPMessages;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import com.alex.StartActivity.messages.Message2;

public abstract class MPMessage implements Serializable
{
	/**
	 * The receiver uses this number to tell message kinds apart; the subclasses here use 0 to 10,
	 * 12, and 14 to 16.
	 */
	public int Type;
	
	public static MPMessage deserialize(byte [] data)
	{
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		ObjectInput in = null;
		try 
		{
		  // Only the classes Message2 accepts are loaded: this app's own, and those directly in
		  // java.lang or java.util. Proxy classes are refused.
		  in = new ObjectInputStream(bis)
		  {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
			{
				if (!Message2.isAcceptedClass(desc.getName()))
				{
					throw new InvalidClassException(desc.getName(), "Unexpected class in message");
				}
				return super.resolveClass(desc);
			}

			@Override
			protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException
			{
				throw new InvalidClassException("Proxy classes are not expected in messages");
			}
		  };
		  // Bytes holding an object that is not an MPMessage throw ClassCastException here, which
		  // the catch below turns into null.
		  return (MPMessage)in.readObject(); 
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
		  return bos.toByteArray();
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
