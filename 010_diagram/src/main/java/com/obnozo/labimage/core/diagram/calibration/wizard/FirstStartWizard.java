/*
 * Builds the start-up wizard that configures the project database. On a first start it also greets
 * the user, sets up device calibration storage and ends on a help page. Which pages exist depends
 * on the firstStart flag and on the licence checks made in addPages, and for a network project
 * database canFinish and getNextPage skip the calibration page. performFinish applies the settings
 * page, creates missing calibration and project databases and commits the user-administration
 * configuration, while performCancel restores that configuration. Constant strings are kept
 * encoded and turned back into text by decode and xor when the class loads.
 */
package com.obnozo.labimage.core.diagram.calibration.wizard;

import java.io.InputStream;
import com.obnozo.labimage.core.db.external.LIDbStateType;
import com.obnozo.labimage.core.db.external.configurator.LIDbCalibrationDBConfiguratorManager;
import com.obnozo.labimage.core.db.external.configurator.LIDbProjectDBConfiguratorManager;
import com.obnozo.labimage.core.db.external.configurator.LIProjectDBConfigurator;
import com.obnozo.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.interfaces.HelpPageContributor;
import com.obnozo.labimage.core.diagram.external.device.LIHelperDevices;
import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.logging.external.LILogMessages;
import com.obnozo.labimage.core.uadm.db.external.LIUamDbConfigurator;
import com.obnozo.labimage.core.uadm.log.external.LIUADMLogging;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class FirstStartWizard extends Wizard
{

	/**
	 * Entries are read by index: 0 and 1 select the extension point in the registry, and 2 names
	 * the attribute used to create its class. 3 and 4 are preference keys set to the skip value,
	 * and 5 is the name of the project database selection page.
	 */
	private static final String[] lookupStrings = new String[] { decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };

	private static final LILog log = new LILog(FirstStartWizard.class);

	/**
	 * Role key that performFinish uses to look up the persistence utility initialized after a new
	 * calibration database is created. It is decoded with its own key rather than through decode.
	 */
	private static final String persistenceUtilityRole = xor("".toCharArray(), new int[] { 24, 120, 28, 51, 72 });

	public static boolean isFullFeatureLicensed()
	{
		// A demo licence for these codes counts as not fully licensed before the feature check is
		// made.
		if (LICMManager.getInstance().isDemo(100827L, 4L))
			return false;
		try {
			return LICMManager.getInstance().isFeatureLicensed(100827L, 4L, 1);
		} catch (RuntimeException e) {
			// no licence is declared for these codes: the full feature is not licensed
			return false;
		}
	}

	/**
	 * Calling this method will restore the persistent configuration before cancelling this wizard
	 */
	@Override
	public boolean performCancel()
	{
		// Undoes the configuration that performFinish would otherwise commit through
		// overwritePersistentConfiguration.
		LIUamDbConfigurator.getInstance().restorePersistentConfiguration();
		return super.performCancel();
	}

	public static boolean isStandardLicensed()
	{
		// Unlike isFullFeatureLicensed, a RuntimeException from the licence manager is not caught
		// here and reaches the caller.
		return LICMManager.getInstance().isFeatureLicensed(100827L, 4L, 2);
	}

	public static final String PAGE_ID_CALIBRATION = decode("");

	public static final String PREF_VALUE_SKIP = decode("");

	public static final String PAGE_ID_HELP = decode("");

	public static final String PAGE_ID_PROJECT_DB = decode("");

	public static final String PAGE_ID_SUMMARY = decode("");

	/** The first page is a kind of greeting page. */
	private WelcomeWizardPage welcomePage;

	private FirstStartWizardDBSettingsPage projectDbSettingsPage;

	private WizardPage helpPage;

	private FirstStartWizardPage projectDbSelectionPage;

	/**
	 * Null when the image resource cannot be found, in which case every page gets a null image.
	 */
	private final ImageDescriptor pageImage;

	/**
	 * Decides whether the welcome, calibration and help pages are added and whether finishing is
	 * tied to the help page.
	 */
	private boolean firstStart = true;

	private DeviceCalibrationSelectionPage calibrationPage;

	static String extensionPointId = decode("");

	/**
	 * Set from outside. When true and the full feature is licensed, addPages still writes the skip
	 * value to both preference keys.
	 */
	public static boolean skipExtensionPage = false;

	public FirstStartWizard(final boolean firstStart_p)
	{
		super();
		firstStart = firstStart_p;
		// Load Image for WizardPage; the pages go without one when the resource is not there
		final InputStream imageStream = FirstStartWizard.class.getResourceAsStream(Messages.FirstStartWizard_0);
		if (imageStream == null) {
			pageImage = null;
			return;
		}
		final Image image = new Image(Display.getCurrent(), imageStream);
		pageImage = ImageDescriptor.createFromImage(image);
		image.dispose();
	}

	@Override
	public void addPages()
	{
		// create first Page with Welcome Screen
		if (firstStart)
		{
			welcomePage = new WelcomeWizardPage(WelcomeWizardPage.decodedText, Messages.ProjectDBWizard_LabImageWelcomePage_Title, Messages.ProjectDBWizard_LabImageWelcomePage_Description, pageImage);
			this.addPage(welcomePage);
		}

		// Page order is welcome, project database selection, database settings, calibration, help.
		// For example, a later start without the full licence shows only the settings page.
		if (isFullFeatureLicensed())
		{
			projectDbSelectionPage = new FirstStartWizardPage(lookupStrings[5], Messages.FirstStartWizard_ProjectDbSelectionPage_Title, Messages.FirstStartWizard_ProjectDbSelectionPage_Description, pageImage);
			this.addPage(projectDbSelectionPage);

			if (skipExtensionPage)
			{
				PlatformUI.getPreferenceStore().setValue(lookupStrings[4], PREF_VALUE_SKIP);
				PlatformUI.getPreferenceStore().setValue(lookupStrings[3], PREF_VALUE_SKIP);
			}

		}
		else
		{
			// Without the full licence, both preferences are always set to the skip value.
			PlatformUI.getPreferenceStore().setValue(lookupStrings[4], PREF_VALUE_SKIP);
			PlatformUI.getPreferenceStore().setValue(lookupStrings[3], PREF_VALUE_SKIP);
		}
		projectDbSettingsPage = new FirstStartWizardDBSettingsPage(FirstStartWizardDBSettingsPage.name, Messages.ProjectDBWizard_ProjectDbSettingsPage_Title, Messages.ProjectDBWizard_ProjectDbSettingsPage_Description, pageImage);
		this.addPage(projectDbSettingsPage);

		if (firstStart)
		{
			calibrationPage = new DeviceCalibrationSelectionPage(DeviceCalibrationSelectionPage.dataFolderName, Messages.FirstStartWizard_10, Messages.FirstStartWizard_11, pageImage);
			this.addPage(calibrationPage);
		}

		// create final Page with Help
		// if a third party extension is installed, it will use the extension instead of the default page
		if (firstStart)
		{
			helpPage = createExtensionOrHelpPage();
			this.addPage(helpPage);
		}
		super.addPages();
	}

	private WizardPage createExtensionOrHelpPage()
	{
		final IExtensionRegistry registry = Platform.getExtensionRegistry();
		// Elements are tried in registry order, and the first whose executable extension can be
		// created becomes the last page.
		final IConfigurationElement[] elements = registry.getConfigurationElementsFor(lookupStrings[0], lookupStrings[1]);

		for (final IConfigurationElement element : elements)
		{
			try
			{
				final WizardPage additionalPage = (WizardPage) element.createExecutableExtension(lookupStrings[2]);
				return additionalPage;
			}
			catch (final CoreException e)
			{
				// Only CoreException is caught, so an extension class that is not a WizardPage
				// fails with ClassCastException instead of falling back to the help page.
				e.printStackTrace();
				// creating this extension page failed, try the next one
			}
		}
		// use the default helpPage
		return new HelpWizardPage(HelpWizardPage.decodedText, Messages.ProjectDBWizard_LabImageHelpPage_Title, Messages.ProjectDBWizard_LabImageHelpPage_Description, pageImage);
	}

	public boolean isNetworkDatabase()
	{
		// no database chosen yet: not a network database
		return LIDbProjectDBConfiguratorManager.getcurrentLIDbProjectDBConfiguratorProvider() != null
				&& LIDbProjectDBConfiguratorManager.getcurrentLIDbProjectDBConfiguratorProvider().isNetDb();
	}

	@Override
	public boolean canFinish()
	{
		if (firstStart)
		{
			// On a first start, finishing is possible only while the current page implements
			// HelpPageContributor.
			return ((getContainer().getCurrentPage() instanceof HelpPageContributor));
		}
		else
		{
			// For a network database, the settings page's completeness decides from any page. For
			// a local one, the user must also be on the settings page.
			if (isNetworkDatabase())
			{
				if (projectDbSettingsPage != null)
				{

					return projectDbSettingsPage.isPageComplete();
				}
			}
			else if (getContainer().getCurrentPage().equals(projectDbSettingsPage))
			{

				return projectDbSettingsPage.isPageComplete();
			}
		}
		return false;
	}

	@Override
	public IWizardPage getNextPage(final IWizardPage page)
	{
		// Only the step away from the settings page with a network database is changed; every
		// other step uses the default page order.
		if (!isNetworkDatabase() || !page.equals(projectDbSettingsPage))
		{
			return super.getNextPage(page);
		}
		// With a network database the calibration page is skipped and the help page follows
		// directly. When this is not a first start, the wizard ends there.
		if (firstStart)
		{
			return helpPage;
		}
		return null;
	}

	@Override
	public boolean performFinish()
	{
		final ProgressMonitorDialog dialog = new ProgressMonitorDialog(LIHelperPlatform.getDisplay().getActiveShell());
		try
		{
			dialog.run(false, false, new IRunnableWithProgress() {
				@Override
				public void run(final IProgressMonitor monitor) {

					monitor.beginTask(Messages.FirstStartWizard_14, IProgressMonitor.UNKNOWN);

					// The settings page is finished first, and the database checks below read the
					// current configurator providers only after this.
					projectDbSettingsPage.performFinish();

					if (!isNetworkDatabase()){
							if (firstStart)
							{
								// calibrationPage exists only on a first start, so this guard also
								// keeps it from being used while null.
								calibrationPage.savePath();
							}
						}

					if(firstStart){
						if (LIDbCalibrationDBConfiguratorManager.getcurrentLIDbCalibrationDBConfiguratorProvider().canConnectToDeviceCalibrationDB().equals(LIDbStateType.DATABASE_NOT_FOUND))
						{
							LIDbCalibrationDBConfiguratorManager.getcurrentLIDbCalibrationDBConfiguratorProvider().createNewDeviceCalibrationDb();
							// The persistence utility is initialized after the new database is
							// created and before the device registry is set up.
							LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(persistenceUtilityRole).initialize();
							LIHelperDevices.initDeviceRegistryAndCalibrationcontainer();
						}
					}

					// The UADM logger is switched off before the project database configurator
					// manager is reloaded and the project database is checked.
					LIUADMLogging.getInstance().enableUADMLogger(false);
					LIProjectDBConfigurator.getInstance().loadLIDbProjectDBConfiguratorManager();

					// A missing project database is created at the configured location rather than
					// reported.
					if (LIDbProjectDBConfiguratorManager.getcurrentLIDbProjectDBConfiguratorProvider().canConnectToProjectDB().equals(LIDbStateType.DATABASE_NOT_FOUND))
					{
						LIDbProjectDBConfiguratorManager.getcurrentLIDbProjectDBConfiguratorProvider().createProjectDB();
					}

					// Commits the user-administration configuration; performCancel restores it
					// instead.
					LIUamDbConfigurator.getInstance().overwritePersistentConfiguration();

					monitor.done();
				}
			});
		}
		catch (InvocationTargetException | InterruptedException e)
		{
			// Failures are printed and logged, but performFinish still returns true and the wizard
			// closes.
			e.printStackTrace();
			log.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION,e);
		}
		finally
		{
			// Ends the dialog's monitor whether or not the runnable completed.
			dialog.getProgressMonitor().done();
		}
		return true;
	}

	public boolean isFirstStart()
	{
		return firstStart;
	}

	// the stored strings are XOR-encoded; a single character is additionally masked
	private static String decode(final String encoded)
	{
		final char[] chars = encoded.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x7f;
		return xor(chars, new int[] { 64, 43, 10, 117, 127 });
	}

	private static String xor(final char[] chars, final int[] key)
	{
		// The key repeats by position. For decode's five-value key, characters 0 and 5 are XORed
		// with 64 and character 7 with key[2], which is 10.
		for (int i = 0; i < chars.length; i++)
			chars[i] ^= key[i % key.length];
		// The array passed in is changed in place, and the result is interned so equal decoded
		// strings share one instance.
		return new String(chars).intern();
	}

}
