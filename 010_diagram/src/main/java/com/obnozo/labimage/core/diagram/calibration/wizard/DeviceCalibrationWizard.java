/*
 * Runs a one-page wizard that lets the user choose where device calibration data is kept and, on
 * finish, makes sure a device calibration database exists. addPages builds the single
 * DeviceCalibrationSelectionPage, and canFinish defers to that page. performFinish does the setup
 * inside a modal progress dialog on the UI thread. addPages must run before canFinish is asked,
 * since devicePage stays null until then.
 */
package com.obnozo.labimage.core.diagram.calibration.wizard;

import com.obnozo.labimage.core.db.external.LIDbStateType;
import com.obnozo.labimage.core.db.external.configurator.LIDbCalibrationDBConfiguratorManager;
import com.obnozo.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.device.LIHelperDevices;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class DeviceCalibrationWizard extends Wizard{
	
	private DeviceCalibrationSelectionPage devicePage;
	

	@Override
	public void addPages() {
		// The header image comes from the same resource FirstStartWizard uses. The temporary SWT
		// Image holds a native handle, which is disposed as soon as the descriptor has been built
		// from it.
		final Image image = new Image(Display.getCurrent(), FirstStartWizard.class.getResourceAsStream(Messages.FirstStartWizard_0));
		final ImageDescriptor pageImage = ImageDescriptor.createFromImage(image);
		image.dispose();
		devicePage = new DeviceCalibrationSelectionPage(DeviceCalibrationSelectionPage.dataFolderName, Messages.FirstStartWizard_10, Messages.FirstStartWizard_11, pageImage);
		this.addPage(devicePage);

		super.addPages();
	}
	
	@Override
	public boolean canFinish() {
		return devicePage.isPageComplete();
	}
	
	@Override
	public boolean performFinish() {

		try {
			// fork=false runs the runnable on the calling UI thread, and cancelable=false offers
			// no cancel button, so the monitor is never cancelled.
			new ProgressMonitorDialog(LIHelperPlatform.getDisplay().getActiveShell()).run(false, false, new IRunnableWithProgress() {
				@Override
				public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					monitor.beginTask(Messages.WizardDeviceCalibrationDatabase_0, 1);

					// The chosen path is saved only when the provider does not deploy calibration
					// databases on the network.
					if (!LIDbCalibrationDBConfiguratorManager.getcurrentLIDbCalibrationDBConfiguratorProvider().deployDeviceCalibrationDBsOnNetwork()) devicePage.savePath();

					// When no database is found at the configured location, a new one is created
					// and the store and device registry are set up against it. The datastore is
					// closed again afterwards.
					if (LIDbCalibrationDBConfiguratorManager.getcurrentLIDbCalibrationDBConfiguratorProvider().canConnectToDeviceCalibrationDB().equals(LIDbStateType.DATABASE_NOT_FOUND)){
						LIDbCalibrationDBConfiguratorManager.getcurrentLIDbCalibrationDBConfiguratorProvider().createNewDeviceCalibrationDb();
						// re-initialize the device calibration data store for the new database
						LIPersistenceUtilityRegistry.getInstance().reInitializeDeviceCalibrationDataStore();
						LIHelperDevices.initDeviceRegistryAndCalibrationcontainer();
						LIPersistenceUtilityRegistry.getInstance().getDeviceCalibrationDatastore().close();
					}

					monitor.done();
				}
			});
		} catch (final InvocationTargetException e) {
			// Errors thrown inside the runnable arrive wrapped in InvocationTargetException and
			// are only printed. performFinish still returns true, so the wizard closes either way.
			e.printStackTrace();
		} catch (final InterruptedException e) {
			e.printStackTrace();
		}


		return true;
	}

}
