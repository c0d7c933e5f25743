/*
 * Static helpers for an Eclipse workbench application: message dialogs and events, progress
 * reporting, preference-driven options, directory creation and bundle file copying, command
 * execution, version lookup and restart handling. UI work goes through getDisplay2().syncExec with
 * a small Runnable (MessageEventRunnable, MessageDialogRunnable, PreferenceDialogRunnable,
 * RestartRunnable), which writes its result into a shared array or into the event, so callers on
 * any thread block until the dialog closes. Preference keys and fixed values come from the STRINGS
 * table, which the static initializer fills before any method can run. Calling registerJobListener
 * makes a successful p2 profile change prompt for a restart.
 */
package com.obnozo.labimage.core.helper;

import com.obnozo.labimage.core.helper.codec.SafeDecoder;
import com.obnozo.labimage.core.helper.external.LIHelperPermission;
import com.obnozo.labimage.core.helper.external.LIMessageEvent;
import com.obnozo.labimage.core.helper.external.LIMessageNotifier;
import com.obnozo.labimage.core.helper.external.LIProgressEvent;
import com.obnozo.labimage.core.helper.external.LIProgressNotifier;
import com.obnozo.labimage.core.helper.external.Messages;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.logging.external.LILogMessages;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.NotEnabledException;
import org.eclipse.core.commands.NotHandledException;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IBundleGroup;
import org.eclipse.core.runtime.IBundleGroupProvider;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.equinox.p2.operations.ProfileModificationJob;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.osgi.framework.Bundle;
import org.osgi.framework.Version;

/**
 * This class contains helper-methods concerning the workbench platform.
 */
public class PlatformHelper
{
	/**
	 * Text constants restored by decode in the static initializer; being final, each is assigned
	 * exactly once there.
	 */
	protected static final String STRING_A, STRING_B, STRING_C, STRING_D, STRING_E, STRING_F, STRING_G, STRING_H, STRING_I, STRING_J, STRING_K, STRING_L,
			STRING_M, STRING_N, STRING_O, STRING_P, STRING_Q, STRING_R, STRING_S, STRING_T, STRING_U, STRING_V, STRING_W, STRING_X, STRING_Y, STRING_Z,
			STRING_UPPER_A, STRING_UPPER_B, STRING_UPPER_C, STRING_UPPER_D;

	/** The newline string. */
	protected static final String NEWLINE = "\n"; //$NON-NLS-1$
	/** The space string. */
	protected static final String SPACE = " "; //$NON-NLS-1$
	/**
	 * EMPTY_G to EMPTY_J serve as regular-expression patterns in replaceInvalidChars.
	 */
	protected static final String EMPTY_G = "";
	protected static final String EMPTY_H = "";
	protected static final String EMPTY_I = "";
	protected static final String EMPTY_J = "";
	protected static final String EMPTY_K = "";
	protected static final String EMPTY_L = "";
	protected static final String EMPTY_M = "";
	protected static final String EMPTY_N = "";
	/** The always result alternative for a choice dialog. */
	protected static final int ALWAYS_RESULT = 256;
	/** The never result alternative for a choice dialog. */
	protected static final int NEVER_RESULT = 257;
	/** The maximal path length. */
	protected static final int MAX_PATH_LENGTH = 254;
	protected static final int FLAG_MASK = 1023;
	/** The version format. */
	protected static final String VERSION_FORMAT;
	/** The dialog mode value under which dialogs are shown. */
	protected static final String PREF_SHOW_DIALOGS;
	/** The dialog mode value checked by isSilentMode(). */
	protected static final String PREF_SILENT;

	/** The LILog. */
	private static final LILog LOGGER = new LILog(PlatformHelper.class);
	/** The ProfileModificationJob change listener. */
	private static JobChangeAdapter JOB_LISTENER = new JobChangeAdapter() {
		@Override
		public void done(IJobChangeEvent event)
		{
			// Only ProfileModificationJob completions matter. A restart policy of 1 returns
			// without a prompt, and a cancelled or failed result also skips it, so promptRestart
			// runs only for OK, INFO or WARNING outcomes.
			Job job = event.getJob();
			if (job instanceof ProfileModificationJob) {
				if (((ProfileModificationJob) job).getRestartPolicy() == 1) {
					return;
				}
				int severity = event.getResult().getSeverity();
				if (severity != IStatus.CANCEL && severity != IStatus.ERROR) {
					promptRestart();
				}
			}
		}
	};
	public static boolean debugEnabled = false;
	public static boolean USE_FOR_DEBUG = false;
	/**
	 * Positional table of preference keys, patterns and fixed values; for example STRINGS[0] is
	 * the dialog mode key read by both isSilentMode and isDialogEnabled. Reordering entries
	 * changes every indexed lookup in this class.
	 */
	private static final String[] STRINGS;

	static {
		// Runs once at class load, so every constant is ready before any static method is called;
		// the order of these assignments does not matter because decode reads no other field.
		STRING_H = decode("");
		STRING_A = decode("");
		STRING_D = decode("");
		STRING_O = decode("");
		STRING_UPPER_A = decode("");
		STRING_S = decode("");
		STRING_L = decode("");
		STRING_E = decode("");
		STRING_Z = decode("");
		STRING_K = decode("");
		STRING_UPPER_C = decode("");
		STRING_G = decode("");
		STRING_UPPER_B = decode("");
		PREF_SILENT = decode("");
		STRING_N = decode("");
		VERSION_FORMAT = decode("");
		STRING_F = decode("");
		STRING_T = decode("");
		STRING_J = decode("");
		STRING_UPPER_D = decode("");
		STRING_Y = decode("");
		STRING_Q = decode("");
		STRING_C = decode("");
		STRING_U = decode("");
		STRING_B = decode("");
		STRING_W = decode("");
		PREF_SHOW_DIALOGS = decode("");
		STRING_R = decode("");
		STRING_P = decode("");
		STRING_I = decode("");
		STRING_X = decode("");
		STRING_M = decode("");
		STRING_V = decode("");
		// The table holds 35 entries, and indices 0 to 34 are all read somewhere in this class.
		STRINGS = new String[] { decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
				decode("") };
	}

	// Restores a string constant that is stored in masked form.
	private static String decode(String masked)
	{
		// Each character is XORed with a key chosen by its position modulo 5; the length is
		// preserved, and applying the same operation twice returns the input.
		char[] chars = masked.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 5) {
				case 0:
					mask = 4;
					break;
				case 1:
					mask = 25;
					break;
				case 2:
					mask = 23;
					break;
				case 3:
					mask = 24;
					break;
				default:
					mask = 76;
					break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		// Interning makes equal constants share one instance.
		return new String(chars).intern();
	}

	/**
	 * Replaces all invalid chars with the given replacement string, and returns the result.
	 * 
	 * @param str the String to check
	 * @param replacement the String with which the invalid characters should be replaced
	 * 
	 * @return the checked String
	 */
	protected static String replaceInvalidChars(String str, String replacement)
	{
		// Null passes through unchanged. Otherwise each pattern is applied as a regular expression
		// in turn, so later patterns also see replacement text produced by earlier ones.
		if (str != null) {
			str = str.replaceAll(STRINGS[28], replacement);
			str = str.replaceAll(PlatformHelper.EMPTY_G, replacement);
			str = str.replaceAll(PlatformHelper.EMPTY_H, replacement);
			str = str.replaceAll(STRINGS[30], replacement);
			str = str.replaceAll(STRINGS[27], replacement);
			str = str.replaceAll(STRINGS[26], replacement);
			str = str.replaceAll(PlatformHelper.EMPTY_I, replacement);
			str = str.replaceAll(PlatformHelper.EMPTY_J, replacement);
			str = str.replaceAll(STRINGS[29], replacement);
		}
		return str;
	}

	protected static void promptRestart()
	{
		// Skips the prompt when no workbench exists or it is already closing; syncExec blocks the
		// job-listener thread until the user has acknowledged the message and the restart has been
		// requested.
		if (PlatformUI.getWorkbench() != null && !PlatformUI.getWorkbench().isClosing()) {
			PlatformUI.getWorkbench().getDisplay().syncExec(new RestartRunnable());
		}
	}

	/**
	 * Validates the given path for the maximal path length.
	 * 
	 * @param path the path
	 * 
	 * @return true if the validation succeed, else false
	 */
	protected static boolean validatePathLength(String path)
	{
		// A null or empty path shows an error dialog and returns false, unless
		// ImagePlusSerializer.toggled is set, in which case control continues to the length check.
		boolean toggled = ImagePlusSerializer.toggled;
		if (path == null || path.isEmpty()) {
			showMessage(new LIMessageEvent(MessageDialog.ERROR, Messages.Error, Messages.HelperPlatform_6 + STRINGS[17] + Messages.HelperPlatform_8));
			if (!toggled) {
				return false;
			}
		}
		// Paths longer than 254 characters are rejected, and a path of exactly 254 characters
		// passes; the error text names only the final file name, not the whole path.
		if (path.length() > MAX_PATH_LENGTH) {
			showMessage(new LIMessageEvent(MessageDialog.ERROR, Messages.Error, Messages.HelperPlatform_6 + STRINGS[17]
					+ NLS.bind(Messages.HelperPlatform_11, new File(path).getName())));
			return false;
		}
		return true;
	}

	protected static boolean askQuestionDialog(int type, String title, String message)
	{
		// The one-element array lets the runnable pass its answer out of syncExec; it stays false
		// for any type other than QUESTION.
		boolean[] result = new boolean[1];
		getDisplay2().syncExec(new MessageDialogRunnable(type, title, message, result));
		return result[0];
	}

	protected static Display getDisplay2()
	{
		// Prefers the display of the calling UI thread, then the running workbench's display, and
		// finally Display.getDefault(), which creates a display when none exists.
		Display display = Display.getCurrent();
		if (display == null && PlatformUI.isWorkbenchRunning()) {
			display = PlatformUI.getWorkbench().getDisplay();
		}
		return display != null ? display : Display.getDefault();
	}

	protected static void registerJobListener()
	{
		// Removing before adding leaves exactly one registration, however often this method is
		// called.
		Job.getJobManager().removeJobChangeListener(JOB_LISTENER);
		Job.getJobManager().addJobChangeListener(JOB_LISTENER);
	}

	protected static void exitApplication()
	{
		// Ends the JVM immediately with status 0 and bypasses the workbench's own close handling.
		System.exit(0);
	}

	protected static String decodeBytes(byte[] charArray)
	{
		// The charset name comes from STRINGS[32], and Charset.forName throws if that name is
		// unsupported; charArray must be non-null because its length is read.
		return new String(SafeDecoder.decodeBytes(Charset.forName(STRINGS[32]), charArray, 0, charArray.length));
	}

	protected static String getLanguageOption()
	{
		// Maps the integer stored under STRINGS[3] to one of four values; 0 and any out-of-range
		// number give STRINGS[2], which includes a missing key, since IPreferenceStore.getInt then
		// returns 0.
		switch (PlatformUI.getPreferenceStore().getInt(STRINGS[3])) {
			case 0:
				return STRINGS[2];
			case 1:
				return STRINGS[1];
			case 2:
				return STRINGS[5];
			case 3:
				return STRINGS[4];
		}
		return STRINGS[2];
	}

	protected static String getLineEndingOption()
	{
		// Same scheme for the STRINGS[13] preference: 0, a missing key and any unknown number give
		// STRINGS[15].
		switch (PlatformUI.getPreferenceStore().getInt(STRINGS[13])) {
			case 0:
				return STRINGS[15];
			case 1:
				return STRINGS[14];
			case 2:
				return STRINGS[16];
		}
		return STRINGS[15];
	}

	protected static File getOrCreateDirectory(String name)
	{
		// The root directory comes from the STRINGS[18] preference, and the returned File ends
		// with a separator. The directory can still be absent if mkdirs fails.
		String rootPath = PlatformUI.getPreferenceStore().getString(STRINGS[18]);
		String path = rootPath + File.separator + name + File.separator;
		File directory = new File(path);
		if (!directory.exists()) {
			directory.mkdirs();
		}
		return directory;
	}

	protected static void copyExtensionFiles()
	{
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		// Copies every contribution to the extension point named by STRINGS[25] and STRINGS[24]
		// that sets the bundle, file name and target property attributes; the source directory and
		// subdirectory attributes may be null.
		IConfigurationElement[] configs = registry.getConfigurationElementsFor(STRINGS[25], STRINGS[24]);
		for (IConfigurationElement element : configs) {
			if (element.getAttribute(STRINGS[21]) != null && element.getAttribute(STRINGS[20]) != null && element.getAttribute(STRINGS[23]) != null) {
				copyBundleFile(element.getAttribute(STRINGS[21]), element.getAttribute(STRINGS[19]), element.getAttribute(STRINGS[20]),
						element.getAttribute(STRINGS[23]), element.getAttribute(STRINGS[22]));
			}
		}
	}

	private static void copyBundleFile(String bundleName, String sourceDir, String fileName, String defProperty, String subDirectory)
	{
		boolean toggled = ImagePlusSerializer.toggled;
		File target = null;
		// The property attribute selects the base directory: one value resolves it as a system
		// property, one uses the workspace location and one uses it as a literal path. Any other
		// value leaves target null, and nothing is copied.
		if (defProperty.equals(STRINGS[7])) {
			target = new File(System.getProperty(defProperty));
		} else if (defProperty.equals(STRINGS[8])) {
			target = Platform.getLocation().toFile();
		} else if (defProperty.equals(STRINGS[6])) {
			target = new File(defProperty);
		}
		// The base directory must already exist and be writable; nothing is created at this level.
		if (target == null || !target.exists() || !target.isDirectory() || !LIHelperPermission.hasWritePermissonInDirectory(target.getAbsolutePath())) {
			return;
		}
		// The subdirectory is only appended here; it is created further down if it is missing.
		if (subDirectory != null && !subDirectory.isEmpty()) {
			target = new File(target.getAbsolutePath() + File.separator + subDirectory + File.separator);
		}
		File targetFile = new File(target.getAbsolutePath() + File.separator + fileName);
		try {
			String name = sourceDir == null ? fileName : sourceDir + File.separator + fileName;
			Bundle bundle = Platform.getBundle(bundleName);
			IPath path = new Path(name);
			// FileLocator.toFileURL can extract the bundle entry to a local cache, so a plain File
			// can be read from it.
			URL url = FileLocator.find(bundle, path, null);
			File file = new File(FileLocator.toFileURL(url).getFile());
			// An existing target file is never overwritten. If the directory exists, the file is
			// copied and, unless ImagePlusSerializer.toggled is set, the method returns; otherwise
			// mkdir creates one directory level and a new empty file is filled.
			if (file.exists() && !targetFile.exists()) {
				if (target.exists()) {
					copyFile(file, targetFile);
					if (!toggled) {
						return;
					}
				}
				if (target.mkdir()) {
					if (targetFile.createNewFile()) {
						copyFile(file, targetFile);
					}
				}
			}
		} catch (IOException e) {
			// I/O failures are logged and not passed to the caller.
			LOGGER.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
		}
	}

	protected static void copyFile(File srFile, File dtFile)
	{
		try {
			// Copies in 1024-byte chunks until read reports the end of the stream. On an
			// IOException the error is logged, and the target may be left partly written.
			InputStream in = new FileInputStream(srFile);
			OutputStream out = new FileOutputStream(dtFile);
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			out.flush();
			out.close();
			in.close();
		} catch (IOException e) {
			LOGGER.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
		}
	}

	protected static String getSystemPropertyOrDefault()
	{
		// Falls back to STRINGS[33] when the system property named by STRINGS[34] is unset or
		// empty.
		String sysProp = System.getProperties().getProperty(STRINGS[34]);
		if (sysProp == null || sysProp.isEmpty()) {
			sysProp = STRINGS[33];
		}
		return sysProp;
	}

	protected static String getProductVersion()
	{
		Version version = Platform.getProduct().getDefiningBundle().getVersion();
		String s = VERSION_FORMAT;
		// VERSION_FORMAT receives major, minor and micro as three Integer arguments; for version
		// 2.5.1.abc they are 2, 5 and 1, and the qualifier is never passed.
		Object[] os = new Object[] { version.getMajor(), version.getMinor(), version.getMicro(), };
		return String.format(s, os);
	}

	protected static String getBundleGroupVersion(String bundle_group_id)
	{
		// Returns the version of the first group, across all providers, whose identifier matches,
		// or a new empty String when none matches.
		for (IBundleGroupProvider provider : Platform.getBundleGroupProviders()) {
			for (IBundleGroup group : provider.getBundleGroups()) {
				if (group.getIdentifier().equals(bundle_group_id)) {
					return group.getVersion();
				}
			}
		}
		return new String();
	}

	protected static Object executeCommand(String command, Map<?, ?> params)
	{
		Object res = null;
		try {
			// Returns null when the command id is unknown or when execution throws one of the four
			// caught exceptions, whose stack traces go to standard error; otherwise it returns the
			// handler's result.
			ICommandService service = (ICommandService) PlatformUI.getWorkbench().getService(ICommandService.class);
			IHandlerService handlerService = (IHandlerService) PlatformUI.getWorkbench().getService(IHandlerService.class);
			Command cmd = service.getCommand(command);
			if (cmd == null) {
				return null;
			}
			ExecutionEvent event;
			// Without parameters the handler service builds the event, so it carries the current
			// application context; with parameters the event has no trigger and no application
			// context.
			if (params == null || params.isEmpty()) {
				event = handlerService.createExecutionEvent(cmd, null);
			} else {
				event = new ExecutionEvent(cmd, params, null, null);
			}
			res = cmd.executeWithChecks(event);
		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (NotDefinedException e) {
			e.printStackTrace();
		} catch (NotEnabledException e) {
			e.printStackTrace();
		} catch (NotHandledException e) {
			e.printStackTrace();
		}
		return res;
	}

	protected static boolean isOsMatch()
	{
		// String.valueOf turns a missing property into the text "null" instead of throwing. Only
		// the property is lower-cased, so STRINGS[12] matches only if it is written in lower case.
		return String.valueOf(System.getProperties().getProperty(STRINGS[11])).toLowerCase().contains(STRINGS[12]);
	}

	// Try to get the String for the given property-key from the bundle (resource bundle).
	protected static String getBundleString(String bundleName, String key)
	{
		Bundle bundle = Platform.getBundle(bundleName);
		if (bundle == null) {
			// A missing bundle returns the bundle name itself, and a null or empty value returns
			// the key; a key absent from the resource bundle makes ResourceBundle.getString throw
			// MissingResourceException.
			return bundleName;
		}
		String str = Platform.getResourceBundle(bundle).getString(key);
		if (str == null || str.isEmpty()) {
			return key;
		}
		return str;
	}

	// Checks whether the dialog mode preference equals PREF_SILENT.
	protected static boolean isSilentMode()
	{
		// Reads the same STRINGS[0] key as isDialogEnabled; showMessageEvent consults only
		// isDialogEnabled.
		return PlatformUI.getPreferenceStore().getString(STRINGS[0]).equals(PREF_SILENT);
	}

	// Checks whether dialogs should be presented.
	protected static boolean isDialogEnabled()
	{
		return PlatformUI.getPreferenceStore().getString(STRINGS[0]).equals(PREF_SHOW_DIALOGS);
	}

	protected static boolean isBundleInstalled()
	{
		// True when a bundle with the id in STRINGS[31] is present in the running framework.
		Bundle bundle = Platform.getBundle(STRINGS[31]);
		if (bundle != null) {
			return true;
		}
		return false;
	}

	// Reports a progress, provides the progress-event to other listeners, too.
	protected static void reportProgress(LIProgressEvent event)
	{
		// With a sub-task, the text is set and a positive percent is added as worked units; a
		// percent of zero or less returns at once. Otherwise beginTask uses percent as the total
		// work. Unless ImagePlusSerializer.toggled is set, events with a monitor stop here, so
		// LIProgressNotifier receives only events without a monitor.
		boolean toggled = ImagePlusSerializer.toggled;
		if (event.getMonitor() != null) {
			if (event.isSubTask()) {
				event.getMonitor().subTask(event.getText());
				if (event.getPercent() <= 0) {
					return;
				}
				event.getMonitor().worked(event.getPercent());
				if (!toggled) {
					return;
				}
			}
			event.getMonitor().beginTask(event.getText(), event.getPercent());
			if (!toggled) {
				return;
			}
		}
		LIProgressNotifier.fireProgressChanged(event);
	}

	protected static int askPreferenceQuestion(IPreferenceStore store, String preferenceName, String title, String message, boolean always)
	{
		String value = store.getString(preferenceName);
		// A stored STRINGS[9] answers YES_ID and STRINGS[10] answers NO_ID without any dialog;
		// these are the values showMessageEvent saves after a toggled Yes or No.
		if (value.equals(STRINGS[9])) {
			return IDialogConstants.YES_ID;
		} else if (value.equals(STRINGS[10])) {
			return IDialogConstants.NO_ID;
		}
		// show normal question dialog asking what to do
		LIMessageEvent event = new LIMessageEvent(MessageDialog.QUESTION, title, message, Messages.HelperPlatform_2, store, preferenceName, always);
		showMessage(event);
		// showMessageEvent fills the return code during the synchronous showMessage call; if
		// dialogs are disabled or suppressed, the code keeps whatever value the new LIMessageEvent
		// holds.
		return event.getReturnCode();
	}

	protected static int askPreferenceChoice(IPreferenceStore store, String preferenceName, String title, String[] messages, TreeMap<Integer, String[]> buttons,
			int imageType)
	{
		String value = store.getString(preferenceName);
		// Uses the same stored values, mapped to ALWAYS_RESULT and NEVER_RESULT, so a remembered
		// choice skips the button dialog.
		if (value.equals(STRINGS[9])) {
			return ALWAYS_RESULT;
		} else if (value.equals(STRINGS[10])) {
			return NEVER_RESULT;
		}
		// show normal question dialog asking what to do
		return showPreferenceChoiceDialog(store, preferenceName, title, messages, buttons, imageType);
	}

	private static int showPreferenceChoiceDialog(IPreferenceStore store, String preferenceName, String title, String[] messages, TreeMap<Integer, String[]> buttons,
			int imageType)
	{
		// The runnable writes the dialog's result into index 0 before syncExec returns.
		int[] open = new int[1];
		getDisplay2().syncExec(new PreferenceDialogRunnable(title, messages, buttons, imageType, open, store, preferenceName));
		return open[0];
	}

	// shows a Messagedialog with the MessageEvent.
	protected static void showMessage(LIMessageEvent event)
	{
		// Blocks until the event has been shown and handled on the UI thread.
		getDisplay2().syncExec(new MessageEventRunnable(event));
	}

	// shows a Messagedialog with the MessageEvent.
	static void showMessageEvent(LIMessageEvent event)
	{
		boolean toggled = ImagePlusSerializer.toggled;
		// When dialogs are disabled, nothing is shown and the event goes only to
		// LIMessageNotifier.
		if (isDialogEnabled()) {
			// Check if Messagedialog should always be invisible
			if (event.getPreferenceId() != null && event.getPreferenceStore() != null) {
				// With both a preference id and a store, a true boolean under that id suppresses
				// the dialog and the notification entirely.
				if (event.getPreferenceStore().getBoolean(event.getPreferenceId())) {
					return;
				}
				// Create Messagedialog
				MessageDialogWithToggle dialog = null;
				boolean showEntries = false;
				// Error, information and warning open the matching toggle dialog; every other
				// type, CONFIRM included, becomes a Yes/No or a Yes/No/Cancel question.
				switch (event.getType()) {
					case MessageDialog.ERROR:
						dialog = MessageDialogWithToggle.openError(getDisplay2().getActiveShell(), event.getTitle(), event.getMessage(), event.getToggleMessage(), false,
								event.getPreferenceStore(), event.getPreferenceId());
						break;
					case MessageDialog.INFORMATION:
						showEntries = true;
						dialog = MessageDialogWithToggle.openInformation(getDisplay2().getActiveShell(), event.getTitle(), event.getMessage(), event.getToggleMessage(),
								false, event.getPreferenceStore(), event.getPreferenceId());
						break;
					case MessageDialog.WARNING:
						showEntries = true;
						dialog = MessageDialogWithToggle.openWarning(getDisplay2().getActiveShell(), event.getTitle(), event.getMessage(), event.getToggleMessage(),
								false, event.getPreferenceStore(), event.getPreferenceId());
						break;
					default:
						if (event.isCancelable()) { // the dialog will also get a Cancel button in this case
							dialog = MessageDialogWithToggle.openYesNoCancelQuestion(getDisplay2().getActiveShell(), event.getTitle(), event.getMessage(),
									event.getToggleMessage(), false, event.getPreferenceStore(), event.getPreferenceId());
						} else { // the dialog will only get a Yes-No?-dialog
							dialog = MessageDialogWithToggle.openYesNoQuestion(getDisplay2().getActiveShell(), event.getTitle(), event.getMessage(),
									event.getToggleMessage(), false, event.getPreferenceStore(), event.getPreferenceId());
						}
						break;
				}
				if (dialog == null) {
					return;
				}
				// Remember returncode
				event.setReturnCode(dialog.getReturnCode());
				// An unchecked toggle ends here, so nothing is remembered and listeners are not
				// notified.
				if (!dialog.getToggleState()) {
					return;
				}
				// Remember toggle state
				if (showEntries) {
					// Information and warning store the toggle as a boolean, which the suppression
					// check above reads on the next call.
					event.getPreferenceStore().setValue(event.getPreferenceId(), dialog.getToggleState());
					if (!toggled) {
						return;
					}
				}
				// Errors and questions remember Yes as STRINGS[9] and No as STRINGS[10]; other
				// codes such as Cancel store nothing. With ImagePlusSerializer.toggled set, Yes
				// stores STRINGS[10] after STRINGS[9].
				switch (event.getReturnCode()) {
					case IDialogConstants.YES_ID:
						event.getPreferenceStore().setValue(event.getPreferenceId(), STRINGS[9]);
						if (toggled) {
							event.getPreferenceStore().setValue(event.getPreferenceId(), STRINGS[10]);
							break;
						}
						return;
					case IDialogConstants.NO_ID:
						event.getPreferenceStore().setValue(event.getPreferenceId(), STRINGS[10]);
						break;
					default:
						break;
				}
				if (!toggled) {
					return;
				}
			}
			// Events without a preference pair get a plain MessageDialog whose buttons follow the
			// type, with the first button as the default; any other type shows nothing and skips
			// notification.
			MessageDialog dialog2 = null;
			switch (event.getType()) {
				case MessageDialog.ERROR:
				case MessageDialog.INFORMATION:
				case MessageDialog.WARNING:
					dialog2 = new MessageDialog(getDisplay2().getActiveShell(), event.getTitle(), null, event.getMessage(), event.getType(),
							new String[] { IDialogConstants.OK_LABEL }, 0);
					break;
				case MessageDialog.QUESTION:
					dialog2 = new MessageDialog(getDisplay2().getActiveShell(), event.getTitle(), null, event.getMessage(), event.getType(), new String[] {
							IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL }, 0);
					break;
				case MessageDialog.CONFIRM:
					dialog2 = new MessageDialog(getDisplay2().getActiveShell(), event.getTitle(), null, event.getMessage(), event.getType(), new String[] {
							IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL }, 0);
					break;
				case MessageDialog.QUESTION_WITH_CANCEL:
					dialog2 = new MessageDialog(getDisplay2().getActiveShell(), event.getTitle(), null, event.getMessage(), event.getType(), new String[] {
							IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL, IDialogConstants.CANCEL_LABEL }, 0);
					break;
			}
			if (dialog2 == null) {
				return;
			}
			// open() blocks until the dialog closes and returns the index of the pressed button,
			// for example 1 for No in a Yes/No question, not an IDialogConstants id.
			event.setReturnCode(dialog2.open());
			if (!toggled) {
				return;
			}
		}
		// Reached only when dialogs are disabled, unless ImagePlusSerializer.toggled is set.
		LIMessageNotifier.fireMessageChanged(event);
	}
}
