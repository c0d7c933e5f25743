package com.obnozo.labimage.cc.parametervalues;

import com.obnozo.labimage.cc.external.ILIReportCcConstants;
import com.obnozo.labimage.core.workflow.external.parametervalues.LIAbstractComboValuesSimple;

import java.io.File;
import java.io.FilenameFilter;

import org.eclipse.core.runtime.Platform;

/**
 * Offers the files of a folder below the install location as combo values
 */
public class CcComboValues extends LIAbstractComboValuesSimple implements
        ILIReportCcConstants {

    /** Folder names below the install location */
    static private final String[] keys = decode(new char[] {58, 117, 127, 31, 119}, "", "");

    /**
     * Reverses the XOR masking of the encoded strings
     */
    static private String[] decode(char[] mask, String... encoded) {
        String[] ret = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            char[] chars = encoded[i].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ mask[j % 5]);
            }
            ret[i] = new String(chars).intern();
        }
        return ret;
    }

    /**
     * Returns the matching files of the folder or an empty string array (if
     * the folder doesn't exist)
     */
    @Override
    public String[] getComboValues() {
        // build directory
        final File installDir = new File(Platform.getInstallLocation().getURL()
                .getFile());
        final String filesPath = installDir.getAbsolutePath() + File.separator
                + keys[0] + File.separator
                + keys[1];
        final File reportTemplatesDir = new File(filesPath);
        if (reportTemplatesDir.exists()) {
            // list the files with the expected suffix
            return reportTemplatesDir.list(new FilenameFilter() {
                static private final String suffix = decode(
                        new char[] {75, 121, 53, 118, 42}, "")[0];

                @Override
                public boolean accept(File dir, String name) {
                    return name.endsWith(suffix);
                }
            });
        }
        return new String[0];
    }

}
