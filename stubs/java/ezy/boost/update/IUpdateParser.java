// Stand-in (stubs/java): replaces IUpdateParser (ezy.boost.update), the app's reader of the update
// file. Written from the app's calls only.
package ezy.boost.update;

public interface IUpdateParser {
    /** Reads the fetched update file; runs off the main thread. */
    UpdateInfo parse(String source) throws Exception;
}
