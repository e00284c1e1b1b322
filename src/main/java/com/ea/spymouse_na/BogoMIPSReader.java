package com.ea.spymouse_na;

import android.os.Handler;

import java.io.InputStream;

/**
 * Reads the BogoMIPS value off the calling thread and hands it to native code.
 */
public class BogoMIPSReader 
{ 
	public static void readBogoMIPS()
	{
		//Create a handler for event looping
		final Handler handler = new Handler();
		
		//Spawn our new worker thread
		Thread thread = new Thread(new Runnable() 
		{
			public void run() 
			{
				
				try 
				{
				String[] command = {"/system/bin/cat", "/proc/cpuinfo"};
				ProcessBuilder processBuilder = new ProcessBuilder(command);
				Process process = processBuilder.start();
				InputStream inputStream = process.getInputStream();
				byte[] byteArray = new byte[1024];
				// Only one read of at most 1024 bytes is made. If "BogoMIPS" is not in that chunk,
				// or nothing was read, an exception is thrown and caught below, and native code
				// gets no value.
				int bytesRead = inputStream.read(byteArray);
				String output = new String(byteArray, 0, bytesRead);
				process.destroy();
				
				output = output.substring(output.indexOf("BogoMIPS"));
				output = output.substring(output.indexOf(": ") + 2);
				// For example, "BogoMIPS\t: 38.40\n" yields 38.40f.
				float bogoMIPS = Float.parseFloat(output.substring(0, output.indexOf("\n")));
				
				//Pass the result back on the handler's thread
				handler.post(new Runnable() 
				{
					public void run() 
					{
						//Send the BogoMIPS value back to native side
						passBogoMIPS(bogoMIPS);
					}
				});
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
		
		thread.start();
	}
	
	//Native pass-back result function
	private static native void passBogoMIPS(float num);
}
