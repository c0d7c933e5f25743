package com.obnozo.labimage.core.diagram.handlers;

import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.logging.external.LILogMessages;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.model.datamodelCalibration.CalibrationContainer;
import com.obnozo.labimage.core.model.datamodelCalibration.DatamodelCalibrationFactory;
import com.obnozo.labimage.core.model.datamodelDevices.DatamodelDevicesFactory;
import com.obnozo.labimage.core.model.datamodelDevices.Device;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceRegistry;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.model.datamodelProject.impl.ProjectImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.teneo.hibernate.resource.HibernateXMLResource;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;

/**
 * Exports the selected projects into a binary model file.
 *
 */
public class ExportProjectsHandler extends AbstractHandler {

	private static LILog LOG = new LILog(ExportProjectsHandler.class);

	private static final String [] TEXTS = new String[] {
		/*[0]*/ "".intern(),
		/*[1]*/ "".intern(),	
		/*[2]*/ "".intern()
	};
	
	public static final String EXPORT_TAG = "".intern();
	
	private File exportFile;
	
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	@Override
	public Object execute(ExecutionEvent arg0) throws ExecutionException {

		
		//check if GLP is enabled - projects cannot be exported then
		if (LIRightManager.getInstance().isGlpEnabled()) {
			MessageDialog.openError(LIHelperPlatform.getDisplay().getActiveShell(), 
					Messages.Information, 
					Messages.CommandHandlerExportProjects_0);
			return null;
		}
		
		//check if the user has needed rights - projects cannot be exported then
		if (!LIRightManager.getInstance().isAuthorized(LIRightManager.RIGHT_USER)) {
			MessageDialog.openError(LIHelperPlatform.getDisplay().getActiveShell(), 
					Messages.ProjectPropertySheetSection_InfoText,
					Messages.ProjectPropertySheetSection_ExportInfoHead);
			return null;
		}
		
		try {

			ILIEditor editor = LIEditorUtil.getLastEditor();
			if (editor != null &&  editor.isDirty()) {
				boolean dirty = MessageDialog.openQuestion(LIHelperPlatform.getDisplay().getActiveShell(), 
						Messages.SaveText, 
						Messages.ExportProjectsCommandHandler_DirtySaveDialog_Text);
				if (!dirty)
					return null;
				
				editor.doSave(null);
			}
			
			Object [] objects = (Object[])arg0.getParameters().get(TEXTS[0]);
			if (objects.length > 0) {
				// Open a dialog
				do { 
					FileDialog dialog = new FileDialog(LIHelperPlatform.getDisplay().getActiveShell(),SWT.SAVE);
					dialog.setFilterExtensions(new String[] {TEXTS[1]});
					String defaultName = Messages.ExportProjectsCommandHandler_StandardProjectName;
					dialog.setFileName(defaultName);
					String filename = dialog.open();
					if (filename == null || filename.isEmpty())
						return null;
					
					//check if ending is already in
					if (!filename.endsWith(TEXTS[2]))
						filename = filename + TEXTS[2];
					
					exportFile = new File(filename);
					if (!exportFile.exists()) {
						exportFile.createNewFile();
						break;
					}
					
					if (!MessageDialog.openConfirm(LIHelperPlatform.getDisplay().getActiveShell(), 
							Messages.ExportProjectsCommandHandler_fileExistMessageTitle, 
							Messages.ExportProjectsCommandHandler_fileExistsMessage))
						continue;
					
					break;
					
				} while (true);
			
			
				final long start = System.currentTimeMillis();
				final FileOutputStream fos = new FileOutputStream(exportFile);
				
				//execute in separate thread and show a progress dialog, so that the gui does not freeze
				ProgressMonitorDialog monitor = new ProgressMonitorDialog(LIHelperPlatform.getDisplay().getActiveShell());
				monitor.run(true, false, new IRunnableWithProgress() {
					//container which contains all calibrations of exported projects
					private CalibrationContainer calibrationContainer = null;
					//container which contains all devices of exported projects
					private DeviceRegistry deviceRegistry = null;
					
					private final String [] EXPORT_TEXTS = new String[] {
						/*[0]*/ "".intern(),
						/*[1]*/ "".intern(),
						/*[2]*/ "".intern()
					};
					
					/**
					 * Is called to run the project export
					 */
					@Override
					public void run(IProgressMonitor progressMonitor) {
						try {
							//init monitor
							progressMonitor.beginTask(Messages.ExportProjectsCommandHandler_exportProgressmessage, objects.length);

							//iterate over all selected projects
							for (int i = 0; i < objects.length; i++) {
								if (objects[i] instanceof Project) {
									Project project = (Project) objects[i];
									
									//send monitor infos to user
									progressMonitor.subTask(NLS.bind(Messages.ExportProjectsCommandHandler_0, 
											new Object[]{i, objects.length, project.getName()}));
									
									//init filenames
									String fileName = EXPORT_TEXTS[2] + project.getDiagramID() + "";
									String ressourceName = EXPORT_TEXTS[1] + project.getId() + "";
									String uriName = EXPORT_TEXTS[0] + fileName + ressourceName;
									//load into temp resource
									HibernateXMLResource tempResource = new HibernateXMLResource(URI.createURI(uriName));
									tempResource.load(Collections.emptyMap());
									//write resource to our binary resource
									Resource binaryResource = new BinaryModelResource();
									
									//iterate over all loaded objects
									for (EObject eObject : tempResource.getContents()) {
										if (eObject instanceof ProjectImpl) {
											Project p = (Project) eObject;
											
											//get all images
											for (ExtendedImage i1 : p.getImageStack()) {
												//replace the device by a copy shared among all exported projects
												if (i1.getDeviceInstance().getDevice() != null) {
													Device device = findOrAddDevice((Device)EcoreUtil.copy(i1.getDeviceInstance().getDevice()));
													i1.getDeviceInstance().setDevice(device);
												}
												//replace the current calibration by a copy shared among all exported projects
												if (i1.getDeviceInstance().getCurrentCalibration() != null) {
													Calibration c = findOrAddCalibration((Calibration)EcoreUtil.copy(i1.getDeviceInstance().getCurrentCalibration()));
													i1.getDeviceInstance().setCurrentCalibration(c);
												}
											}
										}
									}
									
									//add contents to resources
									binaryResource.getContents().addAll(tempResource.getContents());
									//add binary contents to file output stream
									binaryResource.save(fos, Collections.emptyMap());
									fos.flush();
									//unload temp resource
									tempResource.unload();
									
									progressMonitor.worked(1);
								}
							}	
							
							//write all calibrations and devices to the stream
							writeResource(fos);
							progressMonitor.done();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					/**
					 * Find the given Device in internal list or add given to list
					 * @param device device
					 * @return Device device in list or given to list
					 */
					private Device findOrAddDevice(Device device) {
						for (Device d : getDeviceRegistry().getDevices()) {
							if (d != null && d.getId().equals(device.getId()))
								return d;
						}
						//not in list, so add device to list
						getDeviceRegistry().getDevices().add(device);
						return device;
					}
					
					/**
					 * Gets device registry
					 * @return the device registry
					 */
					private DeviceRegistry getDeviceRegistry() {
						if (deviceRegistry == null)
							deviceRegistry = DatamodelDevicesFactory.eINSTANCE.createDeviceRegistry();
						return deviceRegistry;
					}
					
					/**
					 * Write device registry and calibration container to file stream
					 * @param fileOutputStream file output stream to write to
					 * @throws IOException
					 */
					private void writeResource(FileOutputStream fileOutputStream) throws IOException {
						Resource resource = new BinaryModelResource();
						resource.getContents().addAll(getCalibrationContainer().getCalibrations());
						resource.getContents().addAll(getDeviceRegistry().getDevices());
						resource.save(fileOutputStream , Collections.emptyMap());
						fileOutputStream.flush();
					}
					
					/**
					 * Find the given Calibration in internal list or add given to list
					 * @param calibration calibration
					 * @return Calibration calibration in list or given to list
					 */
					private Calibration findOrAddCalibration(Calibration calibration) {
						for (Calibration cal : getCalibrationContainer().getCalibrations()) {
							if (cal != null && cal.getId().equals(calibration.getId()))
								return cal;
						}
						//not in list, so add calibration to list
						getCalibrationContainer().getCalibrations().add(calibration);
						return calibration;
					}
					
					/**
					 * Gets calibration container
					 * @return the calibration container
					 */
					private CalibrationContainer getCalibrationContainer() {
						if (calibrationContainer == null) {
							calibrationContainer = DatamodelCalibrationFactory.eINSTANCE.createCalibrationContainer();
						}
						return calibrationContainer;
					}
				});
				
				//close stream
				fos.close();
				//log the export duration
				final long end = System.currentTimeMillis();
				LOG.debug(NLS.bind(LILogMessages.Debug_2, new StringBuilder(new String()).append((end-start)/1000.0).toString()));
			}
		} catch (Exception e) {
	
			LOG.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION,e);
			e.printStackTrace();
		}
		
		return null;
	}

}
