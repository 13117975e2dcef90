/*
 * Converts objects to and from Java serialization, either over streams or as byte arrays. The
 * byte-array forms wrap the data in in-memory streams and delegate to the stream forms. A null
 * stream or array raises IllegalArgumentException, and serialization failures are rethrown as a
 * RuntimeException wrapping the cause.
 */
package com.alex.StartActivity.checkers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

public class Serializer
{
	/**
	 * Closing the ObjectInputStream in finally also closes the caller's stream; errors while
	 * closing are ignored.
	 */
	public static Object deserialize(InputStream inputStream)
	{
		if (inputStream == null)
		{
			throw new IllegalArgumentException("The InputStream must not be null");
		}
		ObjectInputStream in = null;

		try
		{
			in = new ObjectInputStream(inputStream);
			return in.readObject();
		}
		catch (ClassNotFoundException ex)
		{
			throw new RuntimeException(ex);
		}
		catch (IOException ex)
		{
			throw new RuntimeException(ex);}finally
		{
			if (in != null) try
			{
				in.close();
			}
			catch (IOException ex)
			{
			}
		}
			
	}

	public static Object deserialize(byte[] objectData)
	{
		if (objectData == null)
		{
			throw new IllegalArgumentException("The byte[] must not be null");
		}
		ByteArrayInputStream bais = new ByteArrayInputStream(objectData);
		return deserialize(bais);
	}

	/**
	 * The caller's stream is closed after writing, so it cannot be reused; an IOException from
	 * closing is ignored.
	 */
	public static void serialize(Serializable obj, OutputStream outputStream)
	{
		if (outputStream == null)
		{
			throw new IllegalArgumentException("The OutputStream must not be null");
		}
		ObjectOutputStream out = null;
		try
		{
			out = new ObjectOutputStream(outputStream);
			out.writeObject(obj);
		}
		catch (IOException ex)
		{
			throw new RuntimeException(ex);
		}
		finally
		{
			if (out != null) try
			{
				out.close();
			}
			catch (IOException ex)
			{
			}
		}
	}

	public static byte[] serialize(Serializable obj)
	{
		// 512 is only the starting capacity; the buffer grows as needed.
		ByteArrayOutputStream baos = new ByteArrayOutputStream(512);
		serialize(obj, baos);
		return baos.toByteArray();
	}
}
