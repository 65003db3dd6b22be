/*
 * Serializable cache item addressed by a key that can save itself to a file, open an output
 * stream, be deleted, report validity and carry a Transformer.
 */
package app.server;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;

public interface CacheEntry extends Serializable, Transformable {

    String getKey();

    void saveTo(File file) throws IOException, CacheException;

    void delete();

    boolean isValid();

    OutputStream openOutputStream();
}
