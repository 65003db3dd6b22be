/*
 * Computes a file's MD5 by streaming the file through MessageDigest in 8 KB chunks, then
 * formatting the digest.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    // 文件的 MD5, 小写十六进制
    public static String getFileMd5(File file) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        // The BigInteger is built positive (signum 1) and %032x pads with leading zeros, so a
        // digest that starts with a zero byte still gives 32 characters.
        return String.format("%032x", new BigInteger(1, digest.digest()));
    }
}
