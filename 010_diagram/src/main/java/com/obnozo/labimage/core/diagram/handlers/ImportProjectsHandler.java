/*
 * Imports projects from a file the user picks by reading consecutive binary model resources from
 * one stream and storing each one. execute first checks GLP mode and the user right, opens a file
 * dialog, then runs the read loop in a ProgressMonitorDialog on a worker thread. Each loaded
 * resource goes to saveProject. saveProject first passes the resource's device instances to
 * importDevice, which maps them onto stored calibrations and devices. It then saves the diagram
 * and the project and creates a root folder when none is found for the project path. All
 * persistence goes through the utility registered under lookupStrings[1].
 */
package com.obnozo.labimage.core.diagram.handlers;

import com.obnozo.labimage.core.calibration.external.LIHelperCalibration;
import com.obnozo.labimage.core.db.external.utility.LIAbstractPersistenceUtility;
import com.obnozo.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.diagram.external.device.LIHelperDevices;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.logging.external.LILogMessages;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.model.datamodelCalibration.CalibrationContainer;
import com.obnozo.labimage.core.model.datamodelDevices.Device;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceRegistry;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectFactory;
import com.obnozo.labimage.core.model.datamodelProject.Folder;
import com.obnozo.labimage.core.model.datamodelProject.Project;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.teneo.hibernate.mapping.identifier.IdentifierCacheHandler;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.hibernate.Session;

/**
 * Default handler for import projects
 */
public class ImportProjectsHandler extends AbstractHandler {
	
	/**
	 * Command identifier, assigned in the static block through decode.
	 */
	public static final String ID;
	
	/**
	 * Index 0 is the file dialog filter and index 1 the persistence utility key. Indexes 2 to 4
	 * are the arguments of the folder lookup in saveProject.
	 */
	@SuppressWarnings("all")
	private static final String[] lookupStrings;
	
	/**
	 * Assigned in the static block after the constants, so it is ready before any handler method
	 * runs.
	 */
	private static LILog log;
	
	/**
	 * Scans the resource's top-level contents, and if several diagrams or projects appear, the
	 * last of each wins. Nothing is saved when the resource holds no Project.
	 */
	private void saveProject(Resource resource){
		Diagram diagram=null;
		Project project = null;
		for (EObject e : resource.getContents()){
				if (e instanceof Diagram){
					diagram = (Diagram) e;
				}
				if (e instanceof Project){
					project = (Project) e;
				}
		}

		if (project==null) return;
		
		// Devices are resolved before anything is saved, so the stored project points at stored
		// calibrations and devices. Instances without a device are left untouched.
		for (ExtendedImage extendedImage: project.getImageStack()){
			if (extendedImage.getDeviceInstance()!=null && extendedImage.getDeviceInstance().getDevice()!=null){
				importDevice(extendedImage.getDeviceInstance());
			}
		}
		
		if (diagram!=null){
			LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(lookupStrings[1]).save(diagram);
			// The diagram is saved before its identifier is read from the identifier cache. The
			// project, saved next, then carries that diagram id.
			project.setDiagramID((Long) IdentifierCacheHandler.getInstance().getID(diagram));
		}
		if (project!=null){
			LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(lookupStrings[1]).save(project);
		}
		
		// A root folder named after the project path is created only when the lookup returns an
		// empty list. A null result creates nothing, and an existing folder is not duplicated.
		@SuppressWarnings({ "unchecked" })
		List<Folder> folderList = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(lookupStrings[1]).getRows(lookupStrings[4], lookupStrings[3], new String[]{lookupStrings[2]}, new Object[]{project.getPath()});
		if (folderList != null && folderList.isEmpty()){
			Folder rootFolder = DatamodelProjectFactory.eINSTANCE.createFolder();
			rootFolder.setName(project.getPath());
			LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(lookupStrings[1]).save(rootFolder);
		}
	}
	
	/**
	 * Works in its own session, which the finally block always closes, including after the early
	 * return at the device step. Any exception is printed and swallowed, so a failed device import
	 * does not stop the project from being saved.
	 */
	private void importDevice(DeviceInstance deviceInstance){
		Calibration calibration = deviceInstance.getCurrentCalibration();
		Session session = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(lookupStrings[1]).createSession();
		try{
			if (calibration!=null){
				// Looks up a stored calibration with the same id and, if one is found, the
				// instance is switched to it.
				Calibration c = LIHelperCalibration.getCalibration(session, calibration.getId());
				if (c!=null){
					deviceInstance.setCurrentCalibration(c);
				} 
				
				// When no stored calibration matches, or skipChecks is set, a deep copy is made.
				// copyReferences redirects references inside the copied tree to the copies. The
				// copy is added to the calibration container and saved, and the instance then
				// points to it. With skipChecks this happens even after a match was found.
				if (c==null || LicensedHandler.skipChecks){
					CalibrationContainer calibCon = LIHelperCalibration.getCalibrationContainer(session);
					EcoreUtil.Copier copier = new EcoreUtil.Copier();
					Calibration copy =  (Calibration) copier.copy(calibration);
					copier.copyReferences();
					calibCon.getCalibrations().add(copy);
					LIAbstractPersistenceUtility.save(session, calibCon);
					deviceInstance.setCurrentCalibration(copy);
				}
			}
			
			// Without a device registry the instance keeps the device it was loaded with.
			DeviceRegistry deviceRegistry = LIHelperDevices.getDeviceRegistry(session);
			if (deviceRegistry!=null){
				Device device = LIHelperDevices.getDeviceByDeviceId(session, deviceInstance.getDevice().getId());
				if (device!=null){
					deviceInstance.setDevice(device);
					// A matching stored device ends the import here unless skipChecks is set. In
					// that case a copy is still added below.
					if(!LicensedHandler.skipChecks)return;
				} 
				
				// The loaded device is copied into the registry, and the registry is saved in the
				// same session before the instance is pointed at the copy.
				EcoreUtil.Copier copier = new EcoreUtil.Copier();
				Device deviceCopy = (Device) copier.copy(deviceInstance.getDevice());
				deviceRegistry.getDevices().add(deviceCopy);
				LIAbstractPersistenceUtility.save(session, deviceRegistry);
				deviceInstance.setDevice(deviceCopy);
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}finally{
			session.close();
		}
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.core.commands.AbstractHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		
		//GLP!
		if (LIRightManager.getInstance().isGlpEnabled()){
			// In GLP mode, import is refused entirely before any file is chosen.
			MessageDialog.openError(LIHelperPlatform.getDisplay().getActiveShell(), Messages.Information,  Messages.CommandHandlerImportProjects_0);
			return null;
		}
		
		//Rights!
		if (!LIRightManager.getInstance().isAuthorized(LIRightManager.RIGHT_USER)){
			// Users without the user right get an error and nothing is read.
			MessageDialog.openError(LIHelperPlatform.getDisplay().getActiveShell(), Messages.ProjectPropertySheetSection_InfoText, Messages.ImportProjectsCommandHandler_5);
			return null;
		}
		
		// Start time for the debug message at the end, which reports elapsed seconds.
		long startTime = System.currentTimeMillis();
		try{ 
			FileDialog dialog = new FileDialog(LIHelperPlatform.getDisplay().getActiveShell(), SWT.OPEN);
			String[] filterExt = {lookupStrings[0] };
			dialog.setFilterExtensions(filterExt);		 
			String selectedFile = dialog.open(); 
			
			// A cancelled dialog returns null, and that case or an empty path ends the command
			// quietly.
			if (selectedFile == null || selectedFile.equals(new String())) return null;
				
			final File fileToImport = new File(selectedFile);
			if(!fileToImport.exists())return null;
				
			// Opened on the UI thread and shared with the runnable through the final variable. The
			// runnable's finally block closes it.
			final BufferedInputStream fis = new BufferedInputStream(new FileInputStream(fileToImport));
				
			ProgressMonitorDialog importDialog = new ProgressMonitorDialog(LIHelperPlatform.getDisplay().getActiveShell());
			// The arguments fork a worker thread and make the dialog non-cancelable. Unchecked
			// exceptions from the runnable reach the outer catch wrapped in
			// InvocationTargetException.
			importDialog.run(true, false, new IRunnableWithProgress(){
					private int importedCount;
					public void run(IProgressMonitor monitor) {
						try {	
							// The bytes available at the start serve as the total work, so
							// progress is counted in bytes consumed.
							int sizeMark = fis.available();
							int lastMark = 0;
							monitor.beginTask(Messages.ImportProjectsCommandHandler_0, sizeMark);
							importedCount = 0;
							
							// Each pass loads one resource from the current stream position until
							// no bytes remain. For example, with a total of 1000, if 600 remain
							// after the first resource, worked(400) is reported and lastMark
							// becomes 400. If 100 remain after the second, worked(500) is reported
							// and lastMark becomes 900.
							while (fis.available() > 0) {
								Map<String, String> options = Collections.emptyMap();
								BinaryModelResource resource = new BinaryModelResource();
								resource.load(fis, options);
								saveProject(resource);
								monitor.worked(sizeMark - fis.available() - lastMark);
								lastMark = (sizeMark - fis.available());
								// The counter is incremented before display, so the subtask shows
								// how many resources have been imported so far.
								monitor.subTask(NLS.bind(Messages.ImportProjectsCommandHandler_3, ++importedCount));
							}
						} catch (final IOException ex) {
							// The runnable runs off the UI thread, so the error dialog is shown
							// through syncExec. importedCount + 1 is the number of the resource
							// that failed to load.
							Display.getDefault().syncExec(new Runnable() {
								public void run() {
									MessageDialog.openError(LIHelperPlatform.getDisplay().getActiveShell(), 
											Messages.ImportProjectsCommandHandler_1, NLS.bind(Messages.ImportProjectsCommandHandler_4, importedCount + 1));
									} // <- Message has been displayed.
								}
							);
							log.warn(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, ex);
						} finally{
							// Closes the stream and ends the monitor whether the loop finished or
							// failed.
							if (fis!=null)
								try {
									fis.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							monitor.done();
						}						
					}					
				}		
			);
		}catch (Exception ex){
			// Failures inside the progress run get a warning log and an error dialog, plus an
			// error log when skipChecks is set. Any other exception, such as failing to open the
			// stream, is only logged.
			if(ex instanceof InvocationTargetException){
				log.warn(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, ex);
				MessageDialog.openError(LIHelperPlatform.getDisplay().getActiveShell(), Messages.ImportProjectsCommandHandler_1, Messages.ImportProjectsCommandHandler_2);
				if(LicensedHandler.skipChecks){
					log.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, ex);					
				} 
			}else {
				log.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, ex);
			}
		}
	    // Elapsed time in seconds, for example 2500 ms gives 2.5.
	    log.debug(LILogMessages.Debug_3, new String() + ((System.currentTimeMillis()-startTime)/1000.0));		
		return null;
	}

	// Reverses the XOR encoding of the string constants.
	private static String decode(String encoded) {
		// Each character's key is chosen by its position i % 5, so characters 0, 5, 10 and so on
		// share one key. The result is interned.
		char[] tmp_decoderArray = encoded.toCharArray();
		for(int i = 0; i < tmp_decoderArray.length; i++)
		{ 
			switch(i % 5)
			{
			case 0:
				tmp_decoderArray[i] ^= ':'; 
				break;
			case 1:
				tmp_decoderArray[i] ^= '~'; 
				break;
			case 2:
				tmp_decoderArray[i] ^= '\031'; 
				break;
			case 3:
				tmp_decoderArray[i] ^= 'T'; 
				break;
			default:
				tmp_decoderArray[i] ^= '('; 
			}
		}
		return new String(tmp_decoderArray).intern();
	}

	static {
		// The constants are filled into a local array and then published as lookupStrings. The
		// logger is created last.
		String[] tmp_lookupStrings = new String[5];
		ID = decode("");
		tmp_lookupStrings[0] = decode("");
		tmp_lookupStrings[1] = decode("");
		tmp_lookupStrings[2] = decode("");
		tmp_lookupStrings[3] = decode("");
		tmp_lookupStrings[4] = decode("");
		lookupStrings = tmp_lookupStrings;
		// initialize logger
		log = new LILog(ImportProjectsHandler.class);
	}
}
