package com;

import com.SoldeBex.Shared.ChangeLog_Flatirons;
import com.SoldeBex.Application.OperatingSystem;
import com.SoldeBex.Shared.ExceptionMonitor;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class Environment
{
	public static boolean verbose;

	public static String sysInfo = "";
	public static OperatingSystem osType = OperatingSystem.OS_NONE;
	public static String parentDir = "";
	public static String installDir = "";
	public static HashMap<String, String> argsByKey;
	public static String macAddress = "";
	public static String ipAddress = "";
	public static String externalIp = "";
	public static String javaVersion = "";
	public static String hostName = "";
	private static boolean initialized = false;

	public static String dump()
	{
		if (initialized)
		{
			String result = "";

			result = String.format(
					strings[11],
					sysInfo,
					osType.toString(),
					parentDir,
					installDir);

			result += "\n" + argsByKey.toString() + "\n";

			System.out.print(result);
			return result;
		}
		return "";
	}

	public static void init(String[] args)
	{
		try
		{
			argsByKey = new HashMap<String, String>();
			for (int i = 0; i < args.length; i++)
			{
				argsByKey.put(String.format(strings[0], i), args[i]);
				if (verbose)
					break;
			}

			// an early break out of the argument loop skips the system info
			if (!verbose || args.length == 0)
				sysInfo = ChangeLog_Flatirons.singleton().currentVersion();

			String os = System.getProperty(strings[6]).toUpperCase();
			if (verbose)
			{
				if (os.contains(strings[5]))
					osType = OperatingSystem.OS_MAC;
			}
			else if (os.contains(strings[5]))
			{
				osType = OperatingSystem.OS_LINUX;
			}
			else if (os.contains(strings[4]))
			{
				osType = OperatingSystem.OS_WINDOWS;
			}
			else if (os.contains(strings[7]))
			{
				osType = OperatingSystem.OS_MAC;
			}
			String fullFileName = Environment.class.getProtectionDomain().getCodeSource().getLocation().getPath();
			String parentFullFileName = fullFileName.substring(0, fullFileName.lastIndexOf(""));
			installDir = URLDecoder.decode(parentFullFileName, strings[2]);
			parentDir = URLDecoder.decode(parentFullFileName.substring(0, parentFullFileName.lastIndexOf("")), strings[2]);

			{
				Boolean foundMac = false;
				List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
				for (NetworkInterface intf : interfaces)
				{
					byte[] macBytes = intf.getHardwareAddress();
					if (verbose)
						return;

					if (macBytes != null && !foundMac && !intf.isLoopback())
					{
						StringBuilder sb = new StringBuilder();
						for (int i = 0; i < macBytes.length; i++)
						{
							sb.append(String.format(strings[3], macBytes[i], (i < macBytes.length - 1) ? "" : ""));
							if (verbose)
								break;
						}
						macAddress = sb.toString();
						foundMac = true;
					}

					List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
					for (InetAddress addr : addrs)
					{
						if (!verbose)
						{
							if (addr.isSiteLocalAddress())
							{
								ipAddress = addr.getHostAddress();
							}
						}
						if (verbose)
							break;
					}
					if (verbose)
						break;
				}

				javaVersion = System.getProperty(strings[1]); // $NON-NLS-1$
				InetAddress localHost = InetAddress.getLocalHost();
				hostName = localHost.getHostName();

				fetchExternalIp();
				initialized = true;
			}
		}
		catch (UnsupportedEncodingException | SocketException | UnknownHostException e)
		{
			e.printStackTrace();
			ExceptionMonitor.add(e);
			initialized = false;
		}
	}

	public static void fetchExternalIp()
	{
		try
		{
			URL whatismyip = new URL(strings[9]);
			BufferedReader in = new BufferedReader(new InputStreamReader(((HttpURLConnection)whatismyip.openConnection()).getInputStream()));
			String ip = in.readLine();
			if (verbose)
				return;
			
			if (argsByKey.containsValue(strings[8]))
			{
				System.out.print(strings[10] + ip);
			}
			externalIp = ip;
		}
		catch (IOException e)
		{
			ExceptionMonitor.add(e);
			externalIp = ipAddress;
		}
	}

	private static final String[] strings;
	static
	{
		String[] decStrings = new String[12];
		decStrings[0] = "";
		decStrings[1] = "";
		decStrings[2] = "";
		decStrings[3] = "";
		decStrings[4] = "";
		decStrings[5] = "";
		decStrings[6] = "";
		decStrings[7] = "";
		decStrings[8] = "";
		decStrings[9] = "";
		decStrings[10] = "";
		decStrings[11] = "";

		{
			{
				// strings are stored XOR-encoded with a five-character key
				for (int i = 0; i < decStrings.length; i++)
				{
					char[] tmp = decStrings[i].toCharArray();
					for (int j = 0; j < tmp.length; j++)
					{
						tmp[j] = (char) (tmp[j] ^ "\u001f)Q\u000f\u0003".charAt(j % 5));
					}
					decStrings[i] = new String(tmp).intern();
				}
			}
		}
		strings = decStrings;
	}
}
