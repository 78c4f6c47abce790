// Stand-in (stubs/java): replaces LocalMedia (com.yalantis.ucrop.entity), a picked image and its
// cropped copy, as the picture picker stand-in (com.luck.picture.lib.model) hands them over.
// Written from the app's calls only.
package com.yalantis.ucrop.entity;

public class LocalMedia {

    private final String path;
    private String cutPath;

    public LocalMedia(String path) {
        this.path = path;
    }

    /** Where the picked image is (a file path, or a content URI when the file path is unknown). */
    public String getPath() {
        return path;
    }

    /** The file of the cropped copy. */
    public String getCutPath() {
        return cutPath;
    }

    public void setCutPath(String cutPath) {
        this.cutPath = cutPath;
    }
}
