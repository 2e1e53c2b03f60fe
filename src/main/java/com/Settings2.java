/*
 * Gathers runtime facts once into static fields: command-line arguments, the current version from
 * ChangeLog_Flatirons, the operating system, the jar location, a MAC address, local and public IP
 * addresses, a system property and the host name. initialize must run first, because it builds
 * arguments, which fetchPublicAddress reads, and localAddress, which fetchPublicAddress falls back
 * to. describe reports only after initialize has completed. Property names, formats and the lookup
 * URL are held XOR-masked in strings and unmasked in a static block.
 */
package com;

import com.SoldeBex.Shared.ChangeLog_Flatirons;
import com.SoldeBex.Application.OperatingSystem;
import com.SoldeBex.Shared.ExceptionMonitor;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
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

public class Settings2 {
	
	public static String runtimeId;
	public static OperatingSystem osType;
	public static String jarDir;
	public static String jarPath;
    public static HashMap<String, String> arguments;
	public static String macAddress;
	public static String localAddress;
    public static String publicAddress;
    public static String propertyValue;
	public static String hostName;
    
    /**
     * Set true only at the end of initialize and reset to false when initialize catches an
     * exception; while it is false, describe returns an empty string.
     */
    private static boolean initialized;

    public static int guard;

    //defaults
	static {
        // Empty defaults let other code read these fields before initialize runs; arguments has no
        // default and stays null until initialize builds it.
        runtimeId = "";
		osType = OperatingSystem.OS_NONE;
		jarDir = "";
		jarPath = "";
		macAddress = "";
		localAddress = "";
        publicAddress = "";
        propertyValue = "";
		hostName = "";
		
		initialized = false;
	}
	private static final String[] strings;
    static {
        String[] strs = new String[12];
        String st = "";
        int i = -1;
        // Each pass XORs the current string with a five-character key cycled by position and
        // interns it, and the switch on i picks its slot in strs and the next i; case 10 publishes
        // the array and leaves the loop.
        loop:
        while (true) {
            char[] c = st.toCharArray();
            int tmp;
            for (tmp = 0; c.length > tmp; tmp++)
                c[tmp] = (char) ((int) (c[tmp]) ^ (int) ("(!Y1\u0013".charAt(tmp % 5)));
            st = String.valueOf(c).intern();
            switch (i) {
                case 0:
                    strs[1] = st;
                    st = "";
                    i = 2;
                    continue;
                case 1:
                    strs[2] = st;
                    st = "";
                    i = 3;
                    continue;
                case 2:
                    strs[3] = st;
                    st = "";
                    i = 4;
                    continue;
                case 3:
                    strs[4] = st;
                    st = "";
                    i = 5;
                    continue;
                case 4:
                    strs[5] = st;
                    st = "";
                    i = 6;
                    continue;
                case 5:
                    strs[6] = st;
                    st = "";
                    i = 7;
                    continue;
                case 6:
                    strs[7] = st;
                    st = "";
                    i = 8;
                    continue;
                case 7:
                    strs[8] = st;
                    st = "";
                    i = 9;
                    continue;
                case 8:
                    strs[9] = st;
                    st = "";
                    i = 10;
                    continue;
                case 9:
                    strs[10] = st;
                    st = "";
                    i = 11;
                    continue;
                case 10:
                    strs[11] = st;
                    strings = strs;
                    break loop;
                default:
                    strs[0] = st;
                    st = "";
                    i = 1;
            }
        }
    }

    //---------------------------------------------------------------------------------------------------
    //describe runtime settings
    //---------------------------------------------------------------------------------------------------

    public static String describe() {
		String description = "";
		if (initialized)
		{
			description = String.format(strings[11],
					runtimeId,
					osType.toString(),
					jarDir,
					jarPath);

            description += "\n" + arguments.toString() + "\n";
			System.out.print(description);
		}
		
		return description;
	}

	//---------------------------------------------------------------------------------------------------
	//gather runtime settings
	//---------------------------------------------------------------------------------------------------

	
	public static void initialize(String[] args)
	{
        // Only the three caught types reset initialized; any other exception leaves initialize
        // early, keeping the fields set so far.
        try {
            //rip through command line args and convert to hashmap
            arguments = new HashMap<>();
            for (int a=0; a<args.length; a++) {
                // Each argument is keyed by a string formatted from its index, so repeated values
                // stay separate entries.
                arguments.put(String.format(strings[3], a), args[a]);
            }

            //create runtime id
            runtimeId = ChangeLog_Flatirons.singleton().currentVersion();
			
			// The first of the three substring matches wins; if none matches, osType keeps its
			// prior value, which is OS_NONE on a first run.
			String osName = System.getProperty(strings[10]).toUpperCase();
			if (osName.contains(strings[7])) {
				osType = OperatingSystem.OS_LINUX;
			}
			else if (osName.contains(strings[9])) {
				osType = OperatingSystem.OS_WINDOWS;
			}
			else if (osName.contains(strings[5])) {
				osType = OperatingSystem.OS_MAC;
			}
			
			//find the path of the jar containing this class
			String loc = Settings2.class.getProtectionDomain().getCodeSource().getLocation().getPath();
			loc = loc.substring(0, loc.lastIndexOf(""));
			// The code-source path keeps URL escapes such as %20, so it is decoded with the
			// charset named by strings[4].
			jarPath = URLDecoder.decode(loc, strings[4]);
			
			jarDir = URLDecoder.decode(loc.substring(0, loc.lastIndexOf("")), strings[4]);
			
			//get info from network interface
			//get mac address from first non-loopback network interface
			Boolean foundMacAddress = false;
			
			// The MAC comes from the first non-loopback interface with a hardware address, while
			// each site-local address overwrites localAddress, so the last one found is kept.
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {

		        byte[] mac = networkInterface.getHardwareAddress();
		        if (mac != null && !foundMacAddress && !networkInterface.isLoopback()) {
		        	StringBuilder sb = new StringBuilder();
		        	for (int i = 0; i < mac.length; i++) {
		            	sb.append(String.format(strings[6], mac[i], (i < mac.length - 1) ? "" : ""));
		        	}
		           	macAddress = sb.toString();
		           	foundMacAddress = true;
		        }
		        //get inner address from last site local address
				for (InetAddress inetAddress : Collections.list(networkInterface.getInetAddresses())) {
					if (inetAddress.isSiteLocalAddress()) {
						localAddress = inetAddress.getHostAddress();
					}
                }
		    }
			
			propertyValue = System.getProperty(strings[8]);
            hostName = InetAddress.getLocalHost().getHostName();

            //get outer address using remote call
            fetchPublicAddress();
			// fetchPublicAddress catches its own IOException, so a failed lookup still reaches
			// this point with publicAddress equal to localAddress.
			initialized = true;
		}
		catch (UnsupportedEncodingException | SocketException | UnknownHostException e) {
            e.printStackTrace();
            ExceptionMonitor.add(e);
            initialized = false;
		}
		
	}

    //---------------------------------------------------------------------------------------------------
    //gather outer address using remote call, falls back to inner address
    //---------------------------------------------------------------------------------------------------

    public static void fetchPublicAddress() {
        try {
            // Only the first line of the response is used; an empty body makes readLine return
            // null, which is stored.
            URL url = new URL(strings[1]);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            InputStream in = connection.getInputStream();
            InputStreamReader reader = new InputStreamReader(in);
            BufferedReader buffer = new BufferedReader(reader);
            String ip = buffer.readLine();
            // The address is printed only when some argument equals strings[2]; arguments must
            // already be built, since only IOException is caught here.
            if (Settings2.arguments.containsValue(strings[2])) {
                System.out.print(strings[0] + ip);
            }

            publicAddress = ip;
        }
        catch (IOException e) {
            ExceptionMonitor.add(e);
            // The local address is used on any I/O failure and is empty if initialize found no
            // site-local address.
            publicAddress = localAddress;
		}
	}
}
