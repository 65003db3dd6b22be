/*
 * Describes loadable content: a stream to read it, its MIME type, its encoding, whether it is
 * compressed, and an attached Transformer.
 */
package app.server;

import java.io.IOException;
import java.io.InputStream;

public interface Resource extends Transformable {

    class ReadException extends IOException{

    }

    InputStream openStream() throws ReadException;

    String getMimeType();

    String getEncoding();

    boolean isCompressed();
}
