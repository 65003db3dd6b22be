/*
 * Only nests the Params map type; LogEvent itself has no members.
 */
package unnamed;

import java.util.LinkedHashMap;

public class LogEvent {

    // 一条日志的参数, 按放入的顺序
    public static class Params extends LinkedHashMap<String, String> {
    }
}
