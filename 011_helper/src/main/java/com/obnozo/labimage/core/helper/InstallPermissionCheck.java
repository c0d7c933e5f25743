/*
 * Tests whether a directory can be written by creating a probe file, named by a decoded constant,
 * and deleting it again. When the OS string contains STRINGS[2], a successful create also counts
 * as a failure if a file of the same name exists under a path built from a system property,
 * further constants and the directory's path. The install-location check also feeds
 * showPermissionDialogIfDenied, which shows an information dialog when it fails. STRINGS is filled
 * once in the static initializer before any method runs.
 */
package com.obnozo.labimage.core.helper;

import com.obnozo.labimage.core.helper.external.Messages;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;

/**
 * InstallPermissionCheck Class
 * 
 */

public class InstallPermissionCheck {

    /**
     * Indices 0 to 5 are each used by the checks below.
     */
    private static final String[] STRINGS;

    static {
        final String[] encoded = { "", "", "", "", "", "" };
        final String[] strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            // Each entry keeps its index, so STRINGS[i] is the decoded form of encoded[i].
            strings[i] = decode(encoded[i]);
        }
        STRINGS = strings;
    }

    /**
     * Decodes an obfuscated string constant.
     */
    private static String decode(String encoded) {
        final char[] chars = encoded.toCharArray();
        // Each character is XORed with a key chosen by its position, and running the same routine
        // twice gives back the input.
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key cycles every five characters; for example, index 6 gives 6 % 5 = 1 and so
            // key 29.
            switch (i % 5) {
                case 0:
                    key = 54;
                    break;
                case 1:
                    key = 29;
                    break;
                case 2:
                    key = 15;
                    break;
                case 3:
                    key = 76;
                    break;
                default:
                    key = 50;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // intern returns the pooled instance for equal strings.
        return new String(chars).intern();
    }

    /**
     * checkInstallWritable Method
     * 
     * @return boolean
     */
    protected static boolean checkInstallWritable() {
        final String filename = STRINGS[4];
        final File f = new File(Platform.getInstallLocation().getURL()
                .getFile() + File.separator + filename);
        boolean writeable = true;
        try {
            // createNewFile returns false when the file already exists, so a leftover probe file
            // reports the directory as not writable.
            writeable = f.createNewFile();
        } catch (final IOException e) {
            writeable = false;
        } finally {
            // The finally block runs for both outcomes, and the second check runs only after a
            // successful create.
            if (writeable) {
                if (Platform.getOS().contains(STRINGS[2])) {
                    final String path = f.getParentFile().getAbsolutePath();
                    // This keeps the path from its first separator on; for example, "X:\a\b" with
                    // separator "\" becomes "\a\b".
                    final String directory = path.substring(path
                            .indexOf(File.separator));
                    // If the property is unset, getProperty returns null and "null" is joined into
                    // the path.
                    final String fullpath = System.getProperties().getProperty(STRINGS[1])
                            + File.separator
                            + STRINGS[0] + File.separator + STRINGS[5]
                            + File.separator + STRINGS[3] + directory
                            + File.separator + filename;
                    final boolean exists = new File(fullpath).exists();
                    // A probe file that exists at the built path turns the result to false even
                    // though createNewFile succeeded.
                    writeable = !exists;
                }
            }
            // This also runs when the create failed, so a probe file that was there before is
            // deleted, and the next call can succeed.
            f.delete();
        }
        return writeable;
    }

    /**
     * checkWritableAt Method
     * 
     * @param path
     *            String
     * @return boolean
     */
    protected static boolean checkWritableAt(String path) {
        // Uses the same steps as checkInstallWritable, but on the directory given by the caller.
        final String filename = STRINGS[4];
        final File f = new File(path + File.separator + filename);
        boolean writeable = true;
        try {
            writeable = f.createNewFile();
        } catch (final IOException e) {
            writeable = false;
        } finally {
            if (writeable) {
                if (Platform.getOS().contains(STRINGS[2])) {
                    final String _path = f.getParentFile().getAbsolutePath();
                    final String directory = _path.substring(_path
                            .indexOf(File.separator));
                    final String fullpath = System.getProperties().getProperty(STRINGS[1])
                            + File.separator
                            + STRINGS[0] + File.separator + STRINGS[5]
                            + File.separator + STRINGS[3] + directory
                            + File.separator + filename;
                    final boolean exists = new File(fullpath).exists();
                    writeable = !exists;
                }
            }
            f.delete();
        }
        return writeable;
    }

    /**
     * showPermissionDialogIfDenied Method
     * 
     * @return boolean
     */
    protected static boolean showPermissionDialogIfDenied() {
        boolean permissionGranted = InstallPermissionCheck.checkInstallWritable();
        if (!permissionGranted) {
            // The dialog is parented to the workbench's active shell and shows the
            // HelperPermission texts with a single OK button.
            final ImageMessageDialog infoDialog = new ImageMessageDialog(
                    PlatformUI.getWorkbench().getDisplay().getActiveShell(),
                    Messages.HelperPermission_0,
                    null, Messages.HelperPermission_1,
                    MessageDialog.INFORMATION, new String[] { IDialogConstants.OK_LABEL },
                    0);
            infoDialog.open();
        }
        // The check result is returned whatever the user does in the dialog.
        return permissionGranted;
    }
}
