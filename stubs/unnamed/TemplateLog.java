// Stand-in for the template engine (log), handing rendering to Jinjava.
package unnamed;

import java.util.logging.Logger;

public class TemplateLog {

    public static final Logger logger = Logger.getLogger("template");
}
