// Stand-in for the tangram plug-in host's initializer: no plug-ins are loaded here.
package tangram.android.tools.rt;

import java.util.ArrayList;
import java.util.List;

public class PluginInitializer {
    public static PluginInitializer instance() {
        return new PluginInitializer();
    }

    // 已加载的插件
    public List<PluginSimpleInfo> getUsingPluginInfo() {
        return new ArrayList<PluginSimpleInfo>();
    }
}
