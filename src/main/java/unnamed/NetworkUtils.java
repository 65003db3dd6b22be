/*
 * Runs a command and captures its standard output, then parses that output to find the serial of
 * an attached device in the adb devices listing.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class NetworkUtils {
    private static final String TAG = "NetworkUtils";

    // 执行命令, 返回它的输出; 失败时 null
    public static String runCommand(String command) {
        try {
            Process process = Runtime.getRuntime().exec(command);
            InputStream in = process.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            // waitFor comes after the output stream has ended; any exception on the way, including
            // an interruption, is logged and gives null.
            process.waitFor();
            return out.toString();
        } catch (Exception e) {
            Logger.log(TAG, command + " failed: " + e);
            return null;
        }
    }

    // "adb devices" 列出的第一个设备, 没有时 null
    public static String getAdbSerial() {
        String output = runCommand("adb devices");
        if (output == null) {
            return null;
        }
        for (String line : output.split("\n")) {
            String[] fields = line.trim().split("\\s+");
            // A line such as "emulator-5554 device" splits into two fields and matches. The header
            // line has more fields, and states such as offline or unauthorized fail the equals
            // check.
            if (fields.length == 2 && fields[1].equals("device")) {
                return fields[0];
            }
        }
        return null;
    }
}
