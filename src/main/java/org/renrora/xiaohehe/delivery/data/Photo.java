package org.renrora.xiaohehe.delivery.data;

/**
 * A photo of a form: a file picked on the device (localPath) and/or its key once uploaded
 * (remotePath). Both null marks the "add photo" tile.
 */
public class Photo {
    public String localPath;
    public String remotePath;

    /**
     * Pass null for a path not known yet; new Photo(null, null) is the add tile.
     */
    public Photo(String localPath, String remotePath) {
        this.localPath = localPath;
        this.remotePath = remotePath;
    }
}
