// Stand-in for the tangram plug-in host's description of a loaded plug-in.
package tangram.android.tools.rt;

public class PluginSimpleInfo {
    public String name;
    public int versionCode;
}
