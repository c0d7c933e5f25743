package com.obnozo.labimage.core.helper.external;

import com.obnozo.labimage.core.helper.PlatformHelper;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPreferenceConstants;
import org.eclipse.ui.PlatformUI;

/**
 * This class provides static access to the helpers concerning the workbench platform.
 */
public class LIHelperPlatform extends PlatformHelper {

	/** The bundle that contributes the touch perspective. */
	private static final String TOUCH_BUNDLE = "com.obnozo.labimage.core.touch"; //$NON-NLS-1$

	/**
	 * Returns the display of the workbench, or the current or default display.
	 */
	public static Display getDisplay() {
		return getDisplay2();
	}

	/**
	 * Shows a message or question dialog of the given type on the UI thread and waits for it.
	 *
	 * @return true if a question was answered with yes
	 */
	public static boolean openMessageInDisplaySync(int type, String title, String message) {
		return askQuestionDialog(type, title, message);
	}

	/**
	 * Shows the message event in a dialog on the UI thread and hands it on to the message listeners.
	 */
	public static void showMessage(LIMessageEvent event) {
		PlatformHelper.showMessage(event);
	}

	/**
	 * Asks a yes/no question whose answer can be remembered in the given preference.
	 *
	 * @return the id of the pressed button
	 */
	public static int askForPreference(IPreferenceStore store, String preferenceName, String title, String message, boolean cancelable) {
		return askPreferenceQuestion(store, preferenceName, title, message, cancelable);
	}

	/**
	 * Asks a question with one button per map entry (text and description); the answer can be remembered in the given preference.
	 *
	 * @return the key of the pressed button
	 */
	public static int askForPreferenceButtonsCustom(IPreferenceStore store, String preferenceName, String title, String[] messages,
			Map<Integer, String[]> buttons, int imageType) {
		return askPreferenceChoice(store, preferenceName, title, messages, new TreeMap<Integer, String[]>(buttons), imageType);
	}

	/**
	 * Reports a progress to the monitor of the event and to the progress listeners.
	 */
	public static void showProgressInformation(LIProgressEvent event) {
		reportProgress(event);
	}

	/**
	 * Checks the path of an image for its length, and shows an error if it is too long.
	 */
	public static boolean checkImagePathLength(String path) {
		return validatePathLength(path);
	}

	/**
	 * Executes the command with the given id and parameters.
	 *
	 * @return the result of the command
	 */
	public static Object executeCommand(String commandId, Map<?, ?> parameters) {
		return PlatformHelper.executeCommand(commandId, parameters);
	}

	public static boolean isOperatingSystemMac() {
		return isOsMatch();
	}

	public static String getLauncherName() {
		return getSystemPropertyOrDefault();
	}

	public static String getProductVersion() {
		return PlatformHelper.getProductVersion();
	}

	public static String getResourceString(String bundleName, String key) {
		return getBundleString(bundleName, key);
	}

	/**
	 * Returns the file suffix of the image type chosen for exports.
	 */
	public static String getExportImageType() {
		return getLanguageOption();
	}

	/**
	 * Returns the file suffix of the text type chosen for table exports.
	 */
	public static String getExportTextType() {
		return getLineEndingOption();
	}

	/**
	 * Returns the named sub-folder of the applications folder, created if it does not exist.
	 */
	public static File getApplicationsTestsDirectory(String name) {
		return getOrCreateDirectory(name);
	}

	/**
	 * Copies the files that extensions contribute into the install and workspace folders, and
	 * watches software updates to prompt a restart when they are done.
	 */
	public static void checkAndCopyDataOnStart() {
		copyExtensionFiles();
		registerJobListener();
	}

	public static void restartPlatformWithMessageDialog() {
		promptRestart();
	}

	public static void performExit() {
		exitApplication();
	}

	/**
	 * Returns whether the GLP bundle is installed.
	 */
	public static boolean isGlp() {
		return isBundleInstalled();
	}

	public static String getStringFromRandomByteArray(byte[] bytes) {
		return decodeBytes(bytes);
	}

	/**
	 * Returns the format for decimal values shown to the user.
	 */
	public static DecimalFormat getDecimalFormat() {
		return new DecimalFormat("#,##0.00"); //$NON-NLS-1$
	}

	/**
	 * Returns the format for integer values shown to the user.
	 */
	public static DecimalFormat getIntegerFormat() {
		return new DecimalFormat("#,##0"); //$NON-NLS-1$
	}

	/**
	 * Returns whether the default perspective is the touch perspective.
	 */
	public static boolean isDefaultPerspectiveTouchActivated() {
		return PlatformUI.getPreferenceStore().getString(IWorkbenchPreferenceConstants.DEFAULT_PERSPECTIVE_ID).startsWith(TOUCH_BUNDLE);
	}

	/**
	 * Returns whether the default perspective is a desktop perspective.
	 */
	public static boolean isDefaultPerspectiveDesktopActivated() {
		return !isDefaultPerspectiveTouchActivated();
	}
}
