// Stand-in for the host reader app's file helper.
package com.torbedor.iReader.tools;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Host file helper.
 */
public final class FILE {

    public static boolean isExist(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Copies src to dst (parent folders made as needed); false when the copy fails.
     */
    public static boolean copy(String src, String dst) {
        try {
            File to = new File(dst);
            if (to.getParentFile() != null) {
                to.getParentFile().mkdirs();
            }
            Files.copy(new File(src).toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException | RuntimeException e) {
            LOG.e(e);
            return false;
        }
    }
}
