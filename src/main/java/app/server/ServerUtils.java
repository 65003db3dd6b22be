/*
 * Shared helper for the embedded server covering file extensions, the device's IPv4 address,
 * readable file sizes and checks for listening TCP ports. One instance is built lazily through a
 * holder class and takes its context from the application object.
 */
package app.server;

import android.content.Context;

import com.lib.entry.App;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;

public class ServerUtils {

    public static ServerUtils getInstance() {
        return InstanceHolder.instance;
    }

    static final class InstanceHolder {
        static ServerUtils instance = new ServerUtils();
    }

    private Context context;
    /**
     * The k pattern gives hours 1 to 24, so midnight shows as 24.
     */
    public final String dateTimeFormat = "yyyy-MM-dd kk:mm:ss";
    public final String dateFormat = "yyyy-MM-dd";
    public final String timeFormat = "kk:mm:ss";

    private ServerUtils() {
        this.context = App.getInstance().getBaseContext();
    }

    /**
     * Returns the text after the last dot, or an empty string when there is none: "a.tar.gz" gives
     * "gz", "README" gives "", ".nomedia" gives "nomedia". The separator check keeps a dot that
     * precedes a path separator from counting.
     */
    public String getFileExtension(File file) {
        String fileName = file.getName();
        int lastDotIndex = fileName.lastIndexOf('.');
        String extension;

        if (lastDotIndex > Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'))) {
            extension = fileName.substring(lastDotIndex + 1);
        } else {
            extension = "";
        }

        return extension;
    }

    /**
     * Returns the first non-loopback IPv4 address in the order the interfaces and their addresses
     * are enumerated, or null when there is none or the lookup fails.
     */
    public String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public String formatFileSize(long size) {
        if (size <= 0) return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // The exponent is the number of whole 1024 steps. For 1536, log10(1536)/log10(1024) is
        // about 1.06, which truncates to 1 and prints "1.5 KB"; 1023 gives 0 and prints "1,023 B".
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * True means something accepted a connection on that port of 127.0.0.1. Exceptions other than
     * a failed connect, such as a port outside 0 to 65535, also end in true.
     */
    public boolean isLocalPortOpen(int port) {
        try {
            return isPortOpen("127.0.0.1", port);
        } catch (Exception e) {

        }

        return true;
    }

    /**
     * Resolving ip may throw UnknownHostException to the caller, while a failed connect only makes
     * the result false. The socket is closed right after it connects.
     */
    public boolean isPortOpen(String ip, int port) throws UnknownHostException {
        boolean result = false;
        InetAddress ia = InetAddress.getByName(ip);
        try {
            Socket socket = new Socket(ia, port);
            socket.close();
            result = true;
        } catch (IOException e) {
            result = false;
        }

        return result;
    }

}
