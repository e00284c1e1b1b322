/*
 * Reports device, platform and application facts to callers as strings or counts, using Build
 * constants, the default Locale, the package manager, the telephony service, /proc/cpuinfo and
 * InputDevice. The constructor reads MainActivity.instance and caches its package manager,
 * telephony service and package info, so it must run only after that instance is set; otherwise
 * the first call on it throws. Hardware counts come from declared system features, with API-level
 * fallbacks, or from scanning input devices when the InputDevice class loads. IntentView launches
 * a view activity for a URI and reports whether one was found.
 */
package com.ea.blast;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.InputDevice;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Locale;

public class SystemAndroidDelegate
{

	SystemAndroidDelegate()
	{
		final MainActivity ma = MainActivity.instance;
		
		m_mainActivity = ma;
		
		m_packageManager = ma.getPackageManager();
	
		m_telephonyManager = (TelephonyManager)ma.getSystemService(Context.TELEPHONY_SERVICE);

		try
		{
			// If this lookup throws, m_package_info stays null, and GetApplicationVersion and
			// GetApplicationVersionCode then dereference null.
			m_package_info = m_packageManager.getPackageInfo(ma.getPackageName(), 0);
		}
		catch (Exception e) {}
	
		try
		{
			// Class.forName throws rather than returning null when the class is missing, so the
			// flag becomes true only when InputDevice loads; otherwise the exception leaves it
			// false.
			final Class input_device = Class.forName(kInputDeviceStr);
			m_kClass_InputDevice = (input_device != null);
		}
		catch (Exception e) {}
	}
	
	// Platform version
	public String GetPlatformVersion()
	{
		return Build.VERSION.RELEASE;	
	}

	// Android API level
	public String GetApiLevel()
	{
		return Build.VERSION.SDK;	
	}

	// Android application version name 
	public String GetApplicationVersion()
	{
		return m_package_info.versionName;
	}

	// Android application version code
	public int GetApplicationVersionCode()
	{
		return m_package_info.versionCode;
	}

	// Device subscriber ID
	public String GetDeviceSubscriberID()
	{
		String device_subscriber_id = m_telephonyManager.getSubscriberId();
		// Normalising null to an empty string means this getter never returns null.
		if (device_subscriber_id == null)
		{
			device_subscriber_id = "";
		}
		return device_subscriber_id;
	}
	
	// Device name
	public String GetDeviceName()
	{
		return Build.DEVICE;	
	}
	
	// Device unique ID
	public String GetDeviceUniqueId()
	{
		// -1 is returned only when the permission check throws; a null from getDeviceId passes
		// through unchanged.
		String id = "-1";
		try
		{
			id = m_telephonyManager.getDeviceId();
		}
		catch (SecurityException e) {}
		
		return id;
	}

	// Device model name
	public String GetDeviceModel()
	{
		return Build.MODEL;	
	}

	// Firmware version
	public String GetFirmware()
	{	
		return Build.ID;	
	}

	// Manufacturer name
	public String GetManufacturer()
	{
		return Build.MANUFACTURER;
	}

	// Phone number
	public String GetPhoneNumber()
	{
		// The empty string survives only when a SecurityException is thrown; any value
		// getLine1Number returns, null included, replaces it.
		String phone_number = "";
		try
		{
			phone_number = m_telephonyManager.getLine1Number();
		}
		catch (SecurityException e) {}
		
		return phone_number;
	}

	// Locale
	public String GetLocale()
	{
		return Locale.getDefault().toString();
	}

	// Language
	public String GetLanguage()
	{
		return Locale.getDefault().getLanguage();
	}

	// Processor architecture
	public String GetProcessorArchitecture()
	{
		String architecture = "";
		// FROYO and later give both ABIs joined by one space, for example "armeabi-v7a armeabi";
		// DONUT through ECLAIR give only the primary ABI; older releases give an empty string.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
		{
			architecture = Build.CPU_ABI + " " + Build.CPU_ABI2;
		}
		else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT)
		{
			architecture = Build.CPU_ABI;
		}
	
		return architecture;
	}

	// Processor FP support
	public String GetHardwareFloatingPointSupport()
	{
		String hardwareFloatingPointSupport = "false";
		try
		{
			InputStream inputstream = new BufferedInputStream(new FileInputStream("/proc/cpuinfo"));
			byte[] buffer = new byte[512];
			while (inputstream.read(buffer) != -1)
			{
				String cpuInfo = new String(buffer);
				// Each 512-byte chunk is tested on its own; [\s\S]* spans line breaks, but the
				// plain . does not, so Features and vfp must sit on the same line within one
				// chunk. Once set, "true" is never reset by later chunks.
				if (cpuInfo.matches("[\\s\\S]*Features.*vfp(v3)?[\\s\\S]*"))
				{
					hardwareFloatingPointSupport = "true";
				}
			}
			inputstream.close();		
		}
		catch (Exception ex) {}
		return hardwareFloatingPointSupport;
	}

	// Processor chipset
	public String GetChipset()
	{
		return "";
	}

	// Accelerometer count
	public int GetAccelerometerCount()
	{
		int accelerometer = 0;
		boolean hasHardwareAccelerometer = m_packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER);
		if (hasHardwareAccelerometer)
		{
			accelerometer = 1;
		}
		else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO)
		{
			accelerometer = 1;
		}
		return accelerometer;
	}

	// Compass count
	public int GetCompassCount()
	{
		int compass = 0;
		boolean hasCompass = m_packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS);
		if (hasCompass)
		{
			compass = 1;
		}

		return compass;
	}

	// Gyroscope count
	public int GetGyroscopeCount()
	{
		int gyroscope = 0;
		boolean hasGyroscope = m_packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE);
		if (hasGyroscope)
		{
			gyroscope = 1;
		}

		return gyroscope;
	}

	// Vibrator count
	public int GetVibratorCount()
	{
		Vibrator vibrator = (Vibrator)m_mainActivity.getSystemService(Context.VIBRATOR_SERVICE);
		// Defaults to 1; hasVibrator is invoked by reflection only on HONEYCOMB or later, and any
		// reflection failure keeps the default.
		int hardwareVibrator = 1;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			try
			{
				final Method has_vibrator_method = vibrator.getClass().getMethod("hasVibrator", new Class[0]);
				hardwareVibrator = (Boolean)has_vibrator_method.invoke(vibrator, new Object[0]) ? 1 : 0;
			}
			catch (Exception ex) {}
		}

		return hardwareVibrator;
	}

	public int GetTouchPadCount()
	{
		int touchPadCount = 0;
		if (m_kClass_InputDevice)
		{
			int[] deviceIds = InputDevice.getDeviceIds();
			for (int inputDeviceId : deviceIds)
			{
				InputDevice currentInputDevice = InputDevice.getDevice(inputDeviceId);
				int currentInputSource = currentInputDevice.getSources();
				// A device counts when every SOURCE_TOUCHPAD bit is set in its source mask; a
				// device reporting several sources can add to more than one of the input counts.
				if ((currentInputSource & InputDevice.SOURCE_TOUCHPAD) == InputDevice.SOURCE_TOUCHPAD)
				{
					++touchPadCount;
				}
			}
		}

		return touchPadCount;
	}

	public int GetTouchScreenCount()
	{
		int touchScreenCount = 0;
		if (m_kClass_InputDevice)
		{
			int[] deviceIds = InputDevice.getDeviceIds();
			for (int inputDeviceId : deviceIds)
			{
				InputDevice currentInputDevice = InputDevice.getDevice(inputDeviceId);
				int currentInputSource = currentInputDevice.getSources();
				if ((currentInputSource & InputDevice.SOURCE_TOUCHSCREEN) == InputDevice.SOURCE_TOUCHSCREEN)
				{
					++touchScreenCount;
				}
			}
		}
		else 
		{
			// Without InputDevice, the touchscreen feature flag gives 1, and pre-FROYO releases
			// give 1 whatever the flag says.
			touchScreenCount = m_packageManager.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN) ? 1 : 
				Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO ? 1 : 0;
		}

		return touchScreenCount;
	}

	public int GetTrackBallCount()
	{
		int trackBallCount = 0;
		// There is no feature-flag fallback here, so without InputDevice the count is 0.
		if (m_kClass_InputDevice)
		{
			int[] deviceIds = InputDevice.getDeviceIds();
			for (int inputDeviceId : deviceIds)
			{
				InputDevice currentInputDevice = InputDevice.getDevice(inputDeviceId);
				int currentInputSource = currentInputDevice.getSources();
				if ((currentInputSource & InputDevice.SOURCE_TRACKBALL) == InputDevice.SOURCE_TRACKBALL)
				{
					++trackBallCount;
				}
			}
		}
		return trackBallCount;
	}

	public int GetCameraCount()
	{
		int camera = 0;
		// Back and front camera features each add one, so the result ranges from 0 to 2.
		boolean hasBackCamera = m_packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA);
		if (hasBackCamera)
		{
			++camera;
		}
	
		boolean hasFrontCamera = m_packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
		if (hasFrontCamera)
		{
			++camera;
		}
	
		return camera;
	}

	public int GetMicrophoneCount()
	{
		int microphone = 0;
		boolean hasMicrophone = m_packageManager.hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
		if (hasMicrophone)
		{
			microphone = 1;
		}
		return microphone;
	}

	public boolean IntentView(String uri)
	{
		boolean b = false;
		try
		{
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
			// True once startActivity returns; only ActivityNotFoundException is caught, so other
			// exceptions from parsing or launching reach the caller.
			m_mainActivity.startActivity(i);
			b = true;
		}
		catch (ActivityNotFoundException e) {}
		
		return b;
	}

	private static final String kInputDeviceStr = "android.view.InputDevice";

	/**
	 * Set by the constructor; chooses between InputDevice scanning and the feature-flag fallbacks
	 * in the input counts.
	 */
	private boolean m_kClass_InputDevice = false;

	private final TelephonyManager m_telephonyManager;		
	private final PackageManager m_packageManager;		
	private final MainActivity m_mainActivity;	
	/**
	 * Null when the package lookup in the constructor failed.
	 */
	private PackageInfo m_package_info;		
}
