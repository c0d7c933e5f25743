/*
 * Runs the application's start sequence before the workbench opens. A first-start flag in the
 * preferences leads to a setup wizard and a restart. Otherwise it checks licenses and decides
 * between the built-in database and a configured one. It then checks the database connection, the
 * device calibration store and the database versions, and only then runs the workbench. Each
 * failed step shows a warning and returns EXIT_OK, or returns EXIT_RESTART after a wizard. The
 * preference keys, paths and bundle id all come from the decoded string table.
 */
package com.obnozo.labimage.core.diagram.perspective;

import com.obnozo.labimage.core.db.external.LIDbStateType;
import com.obnozo.labimage.core.db.external.configurator.LICalibrationPersistenceConfiguration;
import com.obnozo.labimage.core.db.external.configurator.LIDbProjectDBConfiguratorManager;
import com.obnozo.labimage.core.db.external.utility.LIHelperDatabase;
import com.obnozo.labimage.core.diagram.LabImageDiagramEditorPlugin;
import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.diagram.calibration.wizard.DeviceCalibrationWizard;
import com.obnozo.labimage.core.diagram.calibration.wizard.FirstStartWizard;
import com.obnozo.labimage.core.diagram.preferences.FeatureFlags;
import com.obnozo.labimage.core.diagram.threshold.ConstrainedWizardDialog;
import com.obnozo.labimage.core.helper.external.LIHelperPermission;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.uadm.db.external.LIUamDbConfigurator;
import com.obnozo.labimage.core.uadm.log.external.LIUADMLogging;

import java.io.File;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class LabImageApplication implements IApplication {

	private static final String[] strings = { decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode("") };

	// Strings are stored XOR-obfuscated and decoded once at class load.
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 98;
				break;
			case 1:
				key = 62;
				break;
			case 2:
				key = 48;
				break;
			case 3:
				key = 73;
				break;
			default:
				key = 1;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public LabImageApplication() {
		
	}

	public Object start(IApplicationContext context) throws Exception {
		Display display = PlatformUI.createDisplay();

		// The first-start flag defaults to true, so a fresh preference store takes the wizard
		// branch below.
		PlatformUI.getPreferenceStore().setDefault(strings[2], true);

		final boolean b = PlatformUI.getPreferenceStore().getBoolean(strings[2]);

		FeatureFlags.initDefaults((IPreferenceStore) LabImageDiagramEditorPlugin.DIAGRAM_PREFERENCES_HINT.getPreferenceStore());

		LIUamDbConfigurator.getInstance().restorePersistentConfiguration();

		final String appName = LIHelperPlatform.getLauncherName();
		if (b) {
			// The marker file sits under the install location, two decoded path segments deep.
			File marker = new File(Platform.getInstallLocation().getURL().getPath() + File.separator + strings[0] + File.separator + strings[1]);
			// Setup stops here unless the marker exists or can be created later, which needs write
			// permission.
			if (!isFileUsable(marker)) {
				MessageDialog.openWarning(new Shell(Display.getCurrent(), SWT.RESIZE), Messages.LabimagingModelApplication_0, 

						Messages.LabimagingModelApplication_1);
				return IApplication.EXIT_OK;
			}
			FirstStartWizard wizard = new FirstStartWizard(true);
			wizard.setWindowTitle(appName);

			ConstrainedWizardDialog dialog = new ConstrainedWizardDialog(Display.getCurrent().getActiveShell(),wizard);
			dialog.setTitle(appName);
			if (dialog.open() == Window.OK) {


				// The first-start flag is cleared before the restart, so the next launch skips
				// this branch.
				PlatformUI.getPreferenceStore().setValue(strings[2],
						false);

				if (!marker.exists() && LIHelperPermission.hasWritePermisson()) {
					marker.createNewFile();
				}

				try {
					// Waits one second before asking for the restart; an interrupt only prints the
					// stack trace and does not stop the restart.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return IApplication.EXIT_RESTART;
			} else {
				return IApplication.EXIT_OK;
			}
		
		}
		
		LIUamDbConfigurator.getInstance().restorePersistentConfiguration();
		clearStartupMarker();
		LICMManager.getInstance();

		
		LICMManager.getInstance().checkFreewareLicense();

		boolean withBundle = hasBundle();
		
		boolean networkModeEnabled = LIDbProjectDBConfiguratorManager.getcurrentLIDbProjectDBConfiguratorProvider().isNetDb();
		
		// User-administration logging is on exactly when the extra bundle is installed or the
		// database is networked.
		if (withBundle || networkModeEnabled){
			LIUADMLogging.getInstance().enableUADMLogger(true);
		} else {
			LIUADMLogging.getInstance().enableUADMLogger(false);
		}
		
		
		
		// In network mode the launch stops if the feature query with last argument 1 fails or
		// reports a demo license; the bundle check below does the same with last argument 0.
		if (networkModeEnabled && (!LICMManager.getInstance().isFeatureLicensed(100827L, 4L, 1)
				||	LICMManager.getInstance().isDemo(100827L, 4L)))
		{
			MessageDialog.openWarning(null,Messages.LabimagingModelApplication_NoNetworkLicenseTitle,Messages.LabimagingModelApplication_NoNetworkLicenseMessage);
			return IApplication.EXIT_OK;
		} 
		
		if (withBundle && (!LICMManager.getInstance().isFeatureLicensed(100827L, 4L, 0)
				||	LICMManager.getInstance().isDemo(100827L, 4L)))
			{
				MessageDialog.openWarning(null,Messages.NoGlpLicenseShort,Messages.NoGlpLicense);
			return IApplication.EXIT_OK;
		} 
		

		// A file named by a stored preference; if it exists, the built-in database is not chosen.
		File f = new File(PlatformUI.getPreferenceStore()
				.getString(strings[3]));


		LIDbStateType type = LIDbProjectDBConfiguratorManager.getcurrentLIDbProjectDBConfiguratorProvider().checkConnectionToUADMDB();

		// The built-in database is used only when there is no bundle, no network mode and no such
		// file.
		boolean usebuildInDB = !(withBundle || networkModeEnabled) & !f.exists();

	
		// Only a configured database that answered with DATABASE_CONNECTION_OK moves on to the
		// calibration store check.
		if (!usebuildInDB && type == LIDbStateType.DATABASE_CONNECTION_OK) {
			LIDbProjectDBConfiguratorManager.getcurrentLIDbProjectDBConfiguratorProvider().updateDeployedDatabaseConnectionData();

			type = LICalibrationPersistenceConfiguration.getInstance().checkDeviceCalibrationConnection();
			// Both error states of the calibration store show its path and end the launch; every
			// other state continues.
			switch (type) {
			case SOME_DATABASE_ERROR:

				MessageDialog
				.openWarning(
						new Shell(Display.getCurrent(),SWT.RESIZE),
						Messages.LabImageModelApplication_0, 
						NLS.bind(Messages.LabImageModelApplication_4,LICalibrationPersistenceConfiguration.getInstance().getDeviceCalibrationPath()));
				return IApplication.EXIT_OK;

			case DATABASE_ALREADY_OPEN:
				MessageDialog
				.openWarning(
						new Shell(Display.getCurrent(),SWT.RESIZE),
						Messages.LabImageModelApplication_0, 
						NLS.bind(Messages.LabImageModelApplication_1,LICalibrationPersistenceConfiguration.getInstance().getDeviceCalibrationPath()));
				return IApplication.EXIT_OK;

			default:
				// check databases (version)
				if(!checkDatabaseVersions(withBundle || networkModeEnabled)){
					// A failed version check asks for a restart rather than opening the workbench.
					return IApplication.EXIT_RESTART;
				}

				LIHelperPlatform.checkAndCopyDataOnStart();
				// everything was ok
				try {
					// The workbench return code is mapped to the matching application exit code;
					// the finally block disposes the display whichever way the workbench ends.
					int returnCode = PlatformUI.createAndRunWorkbench(display, new DiagramWorkbenchAdvisor());
					if (returnCode == PlatformUI.RETURN_RESTART) {
						return IApplication.EXIT_RESTART;
					}
					return IApplication.EXIT_OK;
				} finally {
					if (display != null && !display.isDisposed()) {
						display.dispose();
					}
				}
			}

		} else {
			// no usable database connection
			if (type.equals(LIDbStateType.DATABASE_ALREADY_OPEN)) {
				MessageDialog
				.openWarning(
						new Shell(Display.getCurrent(),SWT.RESIZE),
						com.obnozo.labimage.core.db.external.Messages.database_errorMessages_LIPDB_AllreadyOpen_Message_TITEL,
						com.obnozo.labimage.core.db.external.Messages.database_errorMessages_LIPDB_AllreadyOpen_Message_Message);
				return IApplication.EXIT_OK;
			} else {

				FirstStartWizard wizard = new FirstStartWizard(false);
				wizard.setWindowTitle(appName);

				ConstrainedWizardDialog dialog = new ConstrainedWizardDialog(Display.getCurrent().getActiveShell(),wizard);
				dialog.setTitle(appName);

				if (dialog.open() == Window.OK) {
					return IApplication.EXIT_RESTART;
				} else {
					return IApplication.EXIT_OK;
				}
			}
		}
	}

	/**
	 * True when the marker exists or write permission would allow creating it later.
	 */
	private boolean isFileUsable(File f){
		if (f.exists()){
			// an existing marker file can be used
			return true;
		} else {
			// check, if there are enough write permissions
			return LIHelperPermission.hasWritePermisson();
		}
	}
	
	
	public void stop() {
	}

	/**
	 * Deletes the startup marker file if the corresponding preference flag is set and resets the flag.
	 */
	private void clearStartupMarker() {
		// Acts only when the plugin's preference flag is set, and always resets that flag
		// afterwards.
		if (LabImageDiagramEditorPlugin.getInstance().getPreferenceStore()
				.getBoolean(strings[7])) {
			// The path is built under the instance location from four decoded segments in the
			// order 6, 5, 9, 8.
			IPath location = Platform.getLocation().addTrailingSeparator()
					.append(strings[6]).addTrailingSeparator()
					.append(strings[5]).addTrailingSeparator()
					.append(strings[9]).addTrailingSeparator()
					.append(strings[8]);
			if (location.toFile().exists())
				location.toFile().delete();
			LabImageDiagramEditorPlugin.getInstance().getPreferenceStore()
			.setValue(strings[7], false);
		}
	}
	
	private boolean hasBundle() {
		// Platform.getBundle returns null when no bundle with that id is installed.
		if (Platform.getBundle(strings[4]) == null){
			 return false;
		 } else {
			 return true;
		 }
		
	}

	/**
	 * Checks the project, user and calibration databases in that order and stops at the first
	 * outdated one. The user database is checked only when the argument is true. Example: project
	 * current, user outdated, argument true: the wizard is shown, the flag becomes false, the
	 * calibration check is skipped, and false is returned. If OK is pressed in any wizard,
	 * user-administration logging is turned off.
	 */
	private static boolean checkDatabaseVersions(boolean isGlpLicense) {
		
		boolean isDatabaseUpToDate = LIHelperDatabase.checkDatabaseVersionProject();
		
		// An outdated project database aborts the start after offering the wizard.
		if (!isDatabaseUpToDate){
			if (new ConstrainedWizardDialog(LIHelperPlatform.getDisplay().getActiveShell(), new FirstStartWizard(false)).open() == Window.OK) {
				LIUADMLogging.getInstance().enableUADMLogger(false);
			}

			return false;	
		}
		
		if (isDatabaseUpToDate && isGlpLicense){
			isDatabaseUpToDate = LIHelperDatabase.checkDatabaseVersionUser();
			// An outdated user database offers the wizard as well before the restart.
			if (!isDatabaseUpToDate && new ConstrainedWizardDialog(LIHelperPlatform.getDisplay().getActiveShell(), new FirstStartWizard(false)).open() == Window.OK) {
				LIUADMLogging.getInstance().enableUADMLogger(false);
			}
		}

		if (isDatabaseUpToDate && !LIHelperDatabase.checkDatabaseVersionDeviceCalibration()){
			if (new ConstrainedWizardDialog(LIHelperPlatform.getDisplay().getActiveShell(), new DeviceCalibrationWizard()).open() == Window.OK) {
				LIUADMLogging.getInstance().enableUADMLogger(false);
			}
			
			return false;
		}
		
		return isDatabaseUpToDate;
	}
}
