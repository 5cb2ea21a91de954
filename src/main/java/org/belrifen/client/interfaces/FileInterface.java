package org.belrifen.client.interfaces;

/**
 * A module that opens a file in the script window and is called back when the user confirms it.
 */
public interface FileInterface {

    /**
     * Called by the script window with the file path and its (edited) contents.
     */
    public void fileOK(String filePath, String contents);
}
