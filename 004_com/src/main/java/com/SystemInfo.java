/*
 * Gathers a snapshot of the host into public static fields: launch arguments, machine id, OS
 * family, code location, a MAC address, a site-local IP, user and host name, and a public IP read
 * over HTTP. init must run first, and it sets the ready flag only when every step completes; until
 * then buildReport returns an empty report. Format strings, property keys and the URL all come
 * from the strings table, which the static block fills once at class load through decodeString.
 */
package com;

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

public class SystemInfo {

    /**
     * Holds its initializer value until init gets past the Environment call.
     */
    public static String machineId = "";

    /**
     * Stays OS_NONE when the OS name contains none of the three checked markers.
     */
    public static OperatingSystem os = OperatingSystem.OS_NONE;

    public static String installDir = "";
    public static String jarPath = "";
    /**
     * Null until init runs; buildReport and fetchPublicIp both read it, so init must come first.
     */
    public static HashMap<String, String> arguments;

    public static String macAddress = "";
    public static String ipAddress = "";
    public static String publicIp = "";
    public static String userName = "";
    public static String hostName = "";

    /**
     * Set true only as the last step of an init that threw nothing; buildReport checks it.
     */
    private static boolean ready = false;
    public static int mode = 0;
    /**
     * Twelve entries, each filled once in the static block below and read by fixed index
     * everywhere else.
     */
    private static String[] strings = new String[12];
    static {
        strings[0] = decodeString("");
        strings[1] = decodeString("");
        strings[2] = decodeString("");
        strings[3] = decodeString("");
        strings[4] = decodeString("");
        strings[5] = decodeString("");
        strings[6] = decodeString("");
        strings[7] = decodeString("");
        strings[8] = decodeString("");
        strings[9] = decodeString("");
        strings[10] = decodeString("");
        strings[11] = decodeString("");
    };

    // Stored strings are XOR-masked with a rolling five-value key
    private static String decodeString(String encoded) {
        // The key cycles with index % 5; for example, the character at index 7 uses case 2 (7 % 5
        // = 2), key 49. XOR with the same key cycle reverses the masking.
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 85;
                    break;
                case 1:
                    key = 46;
                    break;
                case 2:
                    key = 49;
                    break;
                case 3:
                    key = 7;
                    break;
                default:
                    key = 70;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // Interning returns the canonical pooled instance of the result.
        return new String(chars).intern();
    }

    /**
     * Any encoding, socket or unknown-host exception is printed, reported and leaves ready false,
     * but fields set before the failure keep their new values. Other runtime exceptions are not
     * caught here.
     */
    public static void init(String[] argv)  {
        try {
            SystemInfo.arguments = new HashMap<>();

            // Each argument is keyed by its position formatted through strings[4], so repeated
            // argument values stay separate entries.
            for (int i = 0; i < argv.length; i++)
                SystemInfo.arguments.put(String.format(SystemInfo.strings[4], i), argv[i]);

            SystemInfo.machineId = Environment.getInstance().getMachineId();
            // The upper-cased name is tested against strings[10], then strings[6], then
            // strings[9]; the first match wins.
            String osName = System.getProperty(SystemInfo.strings[11]).toUpperCase();
            boolean contains = osName.contains(SystemInfo.strings[10]);
            if (contains) {
                SystemInfo.os = OperatingSystem.OS_LINUX;
            } else {
                contains = osName.contains(SystemInfo.strings[6]);
                if (contains) {
                    SystemInfo.os = OperatingSystem.OS_WINDOWS;
                } else if (osName.contains(SystemInfo.strings[9])) {
                    SystemInfo.os = OperatingSystem.OS_MAC;
                }
            }

            // The code source location comes back as a URL path that may be percent-encoded, hence
            // the URLDecoder calls below.
            String path = SystemInfo.class.getProtectionDomain().getCodeSource().getLocation().getPath();

            String dir = path.substring(0, path.lastIndexOf(""));
            SystemInfo.jarPath = URLDecoder.decode(dir, SystemInfo.strings[7]);


            // The install directory is cut from the still-encoded dir a second time and only then
            // decoded.
            SystemInfo.installDir = URLDecoder.decode(dir.substring(0, dir.lastIndexOf("")), SystemInfo.strings[7]);

            // Only the first non-loopback interface with a hardware address supplies macAddress;
            // later ones are skipped.
            Boolean hasMacAddress = false;
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] hardwareAddress = networkInterface.getHardwareAddress();
                if (hardwareAddress != null) {
                    if (!hasMacAddress && !networkInterface.isLoopback()) {
                        StringBuilder stringBuilder = new StringBuilder();
                        for (int index = 0; index < hardwareAddress.length; index++) {
                            // Each byte is formatted through strings[5], with the separator
                            // argument chosen by whether it is the last byte.
                            stringBuilder.append(String.format(SystemInfo.strings[5], hardwareAddress[index], (index < hardwareAddress.length - 1) ? "" : ""));
                        }
                        SystemInfo.macAddress = stringBuilder.toString();
                        hasMacAddress = true;
                    }
                }

                // Every site-local address overwrites ipAddress, so the last one found across all
                // interfaces is kept.
                for (InetAddress inetAddress : Collections.list(networkInterface.getInetAddresses())) {
                    if (inetAddress.isSiteLocalAddress()) {
                        SystemInfo.ipAddress = inetAddress.getHostAddress();
                    }
                }
            }

            SystemInfo.userName = System.getProperty(SystemInfo.strings[8]);
            SystemInfo.hostName = InetAddress.getLocalHost().getHostName();
            // Runs after ipAddress is set, because its failure path falls back to that value.
            SystemInfo.fetchPublicIp();

            SystemInfo.ready = true;
        } catch (UnsupportedEncodingException | SocketException | UnknownHostException e) {
            e.printStackTrace();
            ErrorReporter.report(e);
            SystemInfo.ready = false;
        }
    }

    /**
     * Formats machine id, OS, install dir and jar path through strings[0], appends the argument
     * map, and prints the result to stdout as well as returning it.
     */
    public static String buildReport() {
        String report = "";
        if (SystemInfo.ready) {

            report = String.format(SystemInfo.strings[0],
                SystemInfo.machineId,
                SystemInfo.os.toString(),
                SystemInfo.installDir,
                SystemInfo.jarPath
            );
            report += "\n" + SystemInfo.arguments.toString() + "\n";

            System.out.print(report);
        }

        return report;
    }

    /**
     * Takes the first line of the response from the URL in strings[1] as the public IP. On any
     * IOException it reports the error and copies the site-local ipAddress instead.
     */
    public static void fetchPublicIp() {
        try {
            HttpURLConnection httpUrlConnection =  (HttpURLConnection) new URL(SystemInfo.strings[1]).openConnection();
            InputStreamReader inputStreamReader = new InputStreamReader(httpUrlConnection.getInputStream());
            String publicIp = new BufferedReader(inputStreamReader).readLine();

            // The value is echoed only when some launch argument equals strings[3].
            if (SystemInfo.arguments.containsValue(SystemInfo.strings[3]))
                System.out.print(SystemInfo.strings[2] + publicIp);

            SystemInfo.publicIp = publicIp;
        } catch (IOException ioex) {
            ErrorReporter.report(ioex);
            SystemInfo.publicIp = SystemInfo.ipAddress;
        }
					
    }
}
