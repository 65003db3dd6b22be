/*
 * Reads the key code from a key event and does nothing more.
 */
package unnamed;

import android.view.KeyEvent;

public class KeyCodeHelper {

    public static int getKeyCode(KeyEvent event) {
        return event.getKeyCode();
    }
}
