// Stand-in (stubs/java): replaces UpdateInfo (ezy.boost.update), what the app's parser makes of
// the update file. Written from the app's calls only.
package ezy.boost.update;

public class UpdateInfo {
    /** A newer version is available. */
    public boolean hasUpdate;
    /** Without effect here: this stand-in downloads nothing, it only prompts. */
    public boolean isSilent;
    /** The prompt cannot be dismissed without choosing to update. */
    public boolean isForce;
    /** The prompt offers to ignore this version; automatic checks then skip it. */
    public boolean isIgnorable;
    public int versionCode;
    public String versionName;
    public String updateContent;
    /** Where the new version is; the prompt's update button opens it. */
    public String url;
    /**
     * Unused here, since nothing is downloaded; the library checks the file it downloads against
     * this value before installing it.
     */
    public String md5;
    /** In bytes. */
    public long size;
}
