/*
 * Reads device details that the page asks for: a MAC address, a local IP address and a device
 * name. The network lookups catch every exception and return an empty string, so callers get no
 * failure, only an empty reply.
 */
package app.mware.com.tabletappandroid;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

// Сведения об устройстве, которые верстка запрашивает через JavaScriptHandler
public class Utils
{
    /**
     * Bytes are joined as two upper-case hex digits separated by colons, so a negative byte such
     * as -1 prints as FF. A missing interface, or one without a hardware address, gives an empty
     * string.
     */
    public static String getMACAddress(String interfaceName)
    {
        try {
            NetworkInterface intf = NetworkInterface.getByName(interfaceName);
            byte[] mac = intf == null ? null : intf.getHardwareAddress();
            if (mac == null) return "";
            StringBuilder buf = new StringBuilder();
            for (byte b : mac) {
                if (buf.length() > 0) buf.append(':');
                buf.append(String.format("%02X", b));
            }
            return buf.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns the first non-loopback address in enumeration order. With true only Inet4Address
     * counts, and with false every other family counts. A result such as fe80::1%wlan0 is cut at
     * '%' to fe80::1.
     */
    public static String getIPAddress(boolean useIPv4)
    {
        try {
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(intf.getInetAddresses())) {
                    if (!addr.isLoopbackAddress() && (addr instanceof Inet4Address) == useIPv4) {
                        String host = addr.getHostAddress();
                        int zone = host.indexOf('%');
                        return zone < 0 ? host : host.substring(0, zone);
                    }
                }
            }
        } catch (Exception e) {
        }
        // Reached when nothing matches or when enumeration throws.
        return "";
    }

    /**
     * Manufacturer Acme with model Tab 10 gives "Acme Tab 10", while model "Acme Tab 10" is
     * returned as it is; the prefix check is case-sensitive.
     */
    public static String getDeviceName()
    {
        String manufacturer = android.os.Build.MANUFACTURER;
        String model = android.os.Build.MODEL;
        return model.startsWith(manufacturer) ? model : manufacturer + " " + model;
    }
}
