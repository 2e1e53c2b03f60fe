/*
 * Gathers process-wide facts about the running program into static fields: arguments, application
 * name, operating system, code location, network identity, user directory, host name and one line
 * read from a remote address. initialize must run first, because it builds argMap, which
 * fetchLatest and describe read. It sets ready only when every step finishes, and describe prints
 * nothing until then. fetchLatest runs last inside initialize, so its fallback can use the
 * site-local IP found just before. A nonzero guard makes initialize and fetchLatest take shortened
 * paths; initialize then returns at the first network interface, before ready is set.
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

public class SystemInfo {

    //~: Class Variables

    // Current application name
    public static String appName;

    // Current operation system
    public static OperatingSystem os;

    // Current root path
    public static String rootPath;

    // Decoded location of the running code
    public static String basePath;

    // Command line arguments
    public static HashMap<String, String> argMap;

    // Host Mac address
    public static String macAddress;

    // Local IP address
    public static String siteLocalIp;

    // First line read from the remote lookup; the local IP address when that fails
    public static String latestVersion;

    /**
     * Read in initialize from the system property named by strings[3].
     */
    public static String userDir;

    /**
     * Resolved in initialize; if the local host cannot be resolved, initialize stops with ready
     * false.
     */
    public static String hostName;

    /**
     * Set true only at the end of initialize and cleared on its caught exceptions; while it is
     * false, describe returns an empty result.
     */
    private static boolean ready = false;

    // Control-flow flag; the normal path runs while it is 0
    public static int guard;

    /**
     * Twelve entries from the first static block, used as format patterns, property names, search
     * substrings, a charset name, an argument value, a print prefix and the remote address.
     */
    private static final String[] strings;

    //:

    //~: Class Constructors

    static {
        // Each pass XORs every char with a key picked by its position modulo 5 (char 3 uses 51),
        // interns the result and stores it in the next slot; slots 0 to 11 are filled in order
        // before the case 11 break ends the loop.
        String[] strsTemp = new String[12];
        String[] strsCipher1 = strsTemp;
        String strsTemp1 = "";
        int strsCipher1Idx = 0;
        int strsCipher1Next = 0;
        while (true) {
            char[] strsTemp2 = strsTemp1.toCharArray();
            int strsSize = strsTemp2.length;
            for (int idx = 0; strsSize > idx; ++idx) {
                int xor;
                switch (idx % 5) {
                    case 0:
                        xor = 94;
                        break;
                    case 1:
                        xor = 4;
                        break;
                    case 2:
                        xor = 68;
                        break;
                    case 3:
                        xor = 51;
                        break;
                    default:
                        xor = 22;
                }
                strsTemp2[idx] = (char) (strsTemp2[idx] ^ xor);
            }
            strsTemp1 = new String(strsTemp2).intern();
            switch (strsCipher1Next) {
                case 0:
                    strsCipher1[strsCipher1Idx] = strsTemp1;
                    strsCipher1Idx = 1;
                    strsCipher1Next = 1;
                    strsCipher1 = strsTemp;
                    strsTemp1 = "";
                    continue;
                case 1:
                    strsCipher1[strsCipher1Idx] = strsTemp1;
                    strsCipher1Idx = 2;
                    strsCipher1Next = 2;
                    strsCipher1 = strsTemp;
                    strsTemp1 = "";
                    continue;
                case 2:
                    strsCipher1[strsCipher1Idx] = strsTemp1;
                    strsCipher1Idx = 3;
                    strsCipher1Next = 3;
                    strsCipher1 = strsTemp;
                    strsTemp1 = "";
                    continue;
                case 3:
                    strsCipher1[strsCipher1Idx] = strsTemp1;
                    strsCipher1Idx = 4;
                    strsCipher1Next = 4;
                    strsCipher1 = strsTemp;
                    strsTemp1 = "";
                    continue;
                case 4:
                    strsCipher1[strsCipher1Idx] = strsTemp1;
                    strsCipher1Idx = 5;
                    strsCipher1Next = 5;
                    strsCipher1 = strsTemp;
                    strsTemp1 = "";
                    continue;
                case 5:
                    strsCipher1[strsCipher1Idx] = strsTemp1;
                    strsCipher1Idx = 6;
                    strsCipher1Next = 6;
                    strsCipher1 = strsTemp;
                    strsTemp1 = "";
                    continue;
                case 6:
                    strsCipher1[strsCipher1Idx] = strsTemp1;
                    strsCipher1Idx = 7;
                    strsCipher1Next = 7;
                    strsCipher1 = strsTemp;
                    strsTemp1 = "";
                    continue;
                case 7:
                    strsCipher1[strsCipher1Idx] = strsTemp1;
                    strsCipher1Idx = 8;
                    strsCipher1Next = 8;
                    strsCipher1 = strsTemp;
                    strsTemp1 = "";
                    continue;
                case 8:
                    strsCipher1[strsCipher1Idx] = strsTemp1;
                    strsCipher1Idx = 9;
                    strsCipher1Next = 9;
                    strsCipher1 = strsTemp;
                    strsTemp1 = "";
                    continue;
                case 9:
                    strsCipher1[strsCipher1Idx] = strsTemp1;
                    strsCipher1Idx = 10;
                    strsCipher1Next = 10;
                    strsCipher1 = strsTemp;
                    strsTemp1 = "";
                    continue;
                case 10:
                    strsCipher1[strsCipher1Idx] = strsTemp1;
                    strsCipher1Idx = 11;
                    strsCipher1Next = 11;
                    strsCipher1 = strsTemp;
                    strsTemp1 = "";
                    continue;
                case 11:
                    strsCipher1[strsCipher1Idx] = strsTemp1;
                    break;
            }
            break;
        }
        strings = strsTemp;
    }

    static {
        // Runs after the table block, in source order; guard is not assigned here, so it starts at
        // 0, which selects the normal path.
        appName = "";
        // OS_NONE remains if initialize matches none of its OS substrings.
        os = OperatingSystem.OS_NONE;
        rootPath = "";
        basePath = "";
        macAddress = "";
        siteLocalIp = "";
        latestVersion = "";
        userDir = "";
        hostName = "";

        ready = false;
    }

    //:

    //~: Public Class Methods

    public static String describe() {
        // Before initialize succeeds, or after it fails, nothing is printed.
        if (ready) {
            String descr = "";
            // strings[11] receives the app name, OS, root path and base path in that order; argMap
            // follows on its own line and is always set once ready is true.
            descr = String.format(
                    strings[11],
                    appName,
                    os.toString(),
                    rootPath,
                    basePath);
            descr += "\n" + argMap.toString() + "\n";
            System.out.print(descr);
            return descr;
        }

        return "";
    }

    public static void initialize(String[] args) {
        // Read once, so the whole call follows one path.
        boolean dbgBlock = guard != 0;
        try {
            // A new map on each call, so arguments from an earlier initialize are discarded.
            argMap = new HashMap<>();
            for (int i = 0; i < args.length; i++) {
                // Keys are strings[1] formatted with the argument position, so every position gets
                // its own key and duplicate values are kept; with the flag set only args[0] is
                // stored.
                argMap.put(String.format(strings[1], i), args[i]);
                if (dbgBlock) {
                    break;
                }
            }

            // With the flag set, the name is only read when no arguments were given
            if (!dbgBlock || args.length == 0) {
                appName = ChangeLog_Flatirons.singleton().currentVersion();
            }

            // Uppercasing lets the substring checks ignore the case of the property value; a null
            // property value throws here and is not caught below.
            String ostr = System.getProperty(strings[7]).toUpperCase();
            boolean osMatch = ostr.contains(strings[6]);
            // The first match among strings[6], strings[4] and strings[0] wins, and os keeps its
            // previous value if none match; with the flag set only the strings[6] test counts, and
            // a match sets OS_MAC.
            if (!dbgBlock) {
                if (osMatch) {
                    SystemInfo.os = OperatingSystem.OS_LINUX;
                } else {
                    osMatch = ostr.contains(strings[4]);
                    if (osMatch) {
                        SystemInfo.os = OperatingSystem.OS_WINDOWS;
                    } else {
                        osMatch = ostr.contains(strings[0]);
                        if (osMatch) {
                            SystemInfo.os = OperatingSystem.OS_MAC;
                        }
                    }
                }
            } else if (osMatch) {
                SystemInfo.os = OperatingSystem.OS_MAC;
            }

            // The code-source location as a URL path, still percent-encoded until the decoding
            // below.
            String jarPath = SystemInfo.class.getProtectionDomain().getCodeSource().getLocation().getPath();
            jarPath = jarPath.substring(0, jarPath.lastIndexOf(""));

            // Both paths are decoded with the charset named by strings[2]; an unknown name raises
            // UnsupportedEncodingException, which ends initialize with ready false.
            basePath = URLDecoder.decode(jarPath, strings[2]);
            rootPath = URLDecoder.decode(jarPath.substring(0, jarPath.lastIndexOf("")), strings[2]);

            Boolean foundMac = false;
            // Walks every interface: the first non-loopback one with a hardware address supplies
            // macAddress, while each site-local address found overwrites siteLocalIp, so the last
            // one seen wins.
            for (NetworkInterface iface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = iface.getHardwareAddress();
                // With the flag set the method leaves at the first interface, before ready is set,
                // so the remaining fields keep their previous values.
                if (dbgBlock) {
                    return;
                }

                if (mac != null) {
                    if (!foundMac && !iface.isLoopback()) {
                        StringBuilder macAddr = new StringBuilder();
                        for (int i = 0; i < mac.length; i++) {
                            // Builds the address by formatting each byte with the strings[5]
                            // pattern and appending the results in order.
                            macAddr.append(String.format(strings[5], mac[i], (i < mac.length - 1) ? "" : ""));
                        }

                        macAddress = macAddr.toString();
                        // Stops later interfaces from replacing the address.
                        foundMac = true;
                    }
                }

                for (InetAddress addr : Collections.list(iface.getInetAddresses())) {
                    if (addr.isSiteLocalAddress()) {
                        siteLocalIp = addr.getHostAddress();
                    }
                }
            }

            userDir = System.getProperty(strings[3]);
            // getLocalHost can throw UnknownHostException, which is caught below.
            hostName = InetAddress.getLocalHost().getHostName();

            // Handles its own IOException, so a failed lookup does not stop ready from being set.
            fetchLatest();

            ready = true;
        } catch (UnsupportedEncodingException | SocketException | UnknownHostException ex) {
            ex.printStackTrace();
            ExceptionMonitor.add(ex);
            ready = false;
        }
    }

    /**
     * Opens an HTTP connection to strings[9] and reads a single line; it needs argMap set, since
     * it searches it for a strings[8] argument, so it belongs after initialize has built the map.
     */
    public static void fetchLatest() {
        boolean dbgBlock = guard != 0;
        try {
            URL url = new URL(strings[9]);
            HttpURLConnection connect = (HttpURLConnection) url.openConnection();
            InputStream input = connect.getInputStream();
            InputStreamReader isr = new InputStreamReader(input);
            BufferedReader reader = new BufferedReader(isr);
            // readLine gives null when the response body is empty, and that null then becomes
            // latestVersion.
            String ln = reader.readLine();

            // With the flag set the line is read and discarded, leaving latestVersion unchanged.
            if (!dbgBlock) {
                // Echoes the line, prefixed with strings[10], only when strings[8] was passed as
                // one of the arguments.
                if (argMap.containsValue(strings[8])) {
                    System.out.print(strings[10] + ln);
                }
                latestVersion = ln;
            }
        } catch (IOException ex) {
            ExceptionMonitor.add(ex);
            latestVersion = siteLocalIp;
        }
    }

    //:
}
