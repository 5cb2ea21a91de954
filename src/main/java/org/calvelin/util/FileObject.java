package org.calvelin.util;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * File operations.
 */
public class FileObject {

    /**
     * Copies the file source to dest, replacing dest if it exists and making its folders if they
     * are missing.
     */
    public static void copyStream(File source, File dest) throws Exception {
        // Made absolute so that a bare file name still has a parent folder (the working directory)
        // to create.
        File parent = dest.getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        Files.copy(source.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
