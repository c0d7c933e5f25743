/*
 * Runs strip detection on a lab image in the current BT project and returns the strips that the
 * user accepts. toExecute gets an ExtendedImage from a chosen file, an event parameter or a
 * selected device instance. It reads the mirror and rotation settings from preferences,
 * preprocesses the image and keeps two independent copies in fields. detectStrips then turns those
 * copies, scans them in a progress dialog and lets the user confirm in StripDetectionDialog.
 * Accepted strips go through assignment, patient data import, type conversion and evaluation, each
 * run through CommandExecutor.
 */
package com.obnozo.labimage.bt.handlers;

import ca.odell.glazedlists.EventList;

import com.obnozo.labimage.bt.ActivatorBt;
import com.obnozo.labimage.bt.analysis.external.ILIImagePreprocessingBt;
import com.obnozo.labimage.bt.analysis.external.LIStripDetectionBt;
import com.obnozo.labimage.bt.commands.emf.CommandExecutor;
import com.obnozo.labimage.bt.commands.emf.EvaluateStripsCommand;
import com.obnozo.labimage.bt.commands.emf.strip.TransformStripCommand;
import com.obnozo.labimage.bt.dialogs.StripDetectionDialog;
import com.obnozo.labimage.bt.dialogs.StripTemplateDialog;
import com.obnozo.labimage.bt.editor.BtMultipageEditor;
import com.obnozo.labimage.bt.helper.external.LIHelperBt;
import com.obnozo.labimage.bt.helper.external.LIHelperBtGlp;
import com.obnozo.labimage.bt.helper.external.LIHelperBtPatients;
import com.obnozo.labimage.bt.nattable.header.BtSummaryRow;
import com.obnozo.labimage.bt.nattable.header.ItemTable;
import com.obnozo.labimage.bt.nattable.header.TestRowUtil;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.device.LIAbstractDevice;
import com.obnozo.labimage.core.diagram.external.device.LIHelperDevices;
import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.model.datamodelDevices.Device;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstanceFile;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.workflow.external.LIWorkflowView;

import datamodelbt.AreaBtStrip;
import datamodelbt.ProjectBt;

import ij.ImagePlus;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.PlatformUI;

/**
 * Handler that detects the strips on an image.
 */
public class StripDetectionHandler extends BtCommandHandler {
	
	protected static final String keyPrimary = decode(""); //$NON-NLS-1$
	/**
	 * Name of an optional Boolean event parameter that sets deleteNonStrips for the result dialog;
	 * when it is absent or not a Boolean, the value stays true.
	 */
	protected static final String flagKey = decode(""); //$NON-NLS-1$
	
	/**
	 * Records GLP actions that bracket strip assignment and strip type conversion.
	 */
	private static LILog logger = new LILog(StripDetectionHandler.class);
	
	/**
	 * State shared between calls: toExecute sets these three fields before it calls detectStrips,
	 * which reads and rotates them, so detectStrips depends on that order.
	 */
	private ExtendedImage extendedImage;
	private ImagePlus analyseImagePlus;
	private ImagePlus displayImagePlus;
	
	/**
	 * Source of the per-manufacturer and per-device-instance mirror and rotation settings and of
	 * the file dialog setting.
	 */
	private IPreferenceStore preferenceStore = ActivatorBt.getDefault().getPreferenceStore();
	
	/**
	 * Returns the accepted strips, or null if the last editor is not a BtMultipageEditor, no image
	 * is obtained, the dialog is cancelled or no strips result.
	 */
	public Object toExecute(ExecutionEvent event) {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		extendedImage = null;
		Object obj = null;
		List<AreaBtStrip> strips = null;
		
		if (editor instanceof BtMultipageEditor) {
			String manufacturerId = ((ProjectBt)editor.getProject()).getManufacturerId();
			String currentDeviceId = ((ProjectBt)editor.getProject()).getDeviceId();
			int correctionAngle = 0;
			boolean mirror = false;
			loadImage: {
				// When the project's device id equals strings[2], the image comes from a file the
				// user picks; the file dialog gets a preference value keyed by manufacturer.
				if (currentDeviceId.equals(strings[2])) {
					String path = LIHelperDevices.openFileDialog(preferenceStore.getString(strings[0] + manufacturerId + strings[3]
							+ strings[8]));
					if (path == null || path.isEmpty())
						break loadImage;
					LIAbstractDevice deviceClass = LIHelperDevices.getDeviceClassFromDeviceId(strings[2]);
					DeviceInstanceFile deviceInstanceFile = LIHelperDevices.createDeviceInstanceFile();
					
					deviceInstanceFile.setPath(path);
					Object obj2 = deviceClass.captureDataFromDeviceInstance(deviceInstanceFile);
					
					if (obj2 instanceof ExtendedImage) {
						extendedImage = (ExtendedImage)obj2;
						// These settings use the manufacturer-level key (strings[3]) instead of a
						// device instance id.
						mirror = preferenceStore.getBoolean(strings[0] + manufacturerId + strings[3] + strings[4]);
						correctionAngle = preferenceStore.getInt(strings[0] + manufacturerId + strings[3] + strings[6]);
					}
					else
						return null;
					if (!bypassChecks)
						break loadImage;
				} 
				// An ExtendedImage passed in parameter strings[5] skips device selection;
				// parameter strings[7] then becomes obj, which is handed on to
				// StripAssignmentCommand.
				if (event != null && !event.getParameters().isEmpty() && event.getParameters().containsKey(strings[5])) {
					obj = event.getParameters().get(strings[5]);
					
					if (obj instanceof ExtendedImage) {
						extendedImage = (ExtendedImage)obj;
						obj = event.getParameters().get(strings[7]);
					}
					else
						return null;	
				} else {
					DeviceInstance selectedDeviceInstance = LIHelperDevices.selectAndCloneDeviceInstance(currentDeviceId, strings[1], true);
					
					if (selectedDeviceInstance == null) {
						return null;
					}
					
					LIAbstractDevice deviceClass = LIHelperDevices.getDeviceClassFromDeviceId(selectedDeviceInstance.getDevice().getId());
					
					// If no device class is found, extendedImage stays null, no detection runs and
					// the method returns null.
					if (deviceClass != null) {
						Object obj2 = deviceClass.captureDataFromDeviceInstance(selectedDeviceInstance);
						
						if (obj2 instanceof ExtendedImage) {
							extendedImage = (ExtendedImage)obj2;
						}
						else
							return null;
					}
				}
				
				if (extendedImage != null) {
					// Settings stored for this device instance replace any values read above.
					mirror = preferenceStore.getBoolean(strings[0] + manufacturerId + "" + extendedImage.getDeviceInstance().getId() + strings[4]);
					correctionAngle = preferenceStore.getInt(strings[0] + manufacturerId + "" + extendedImage.getDeviceInstance().getId() + strings[6]);
				}
			}
			
			if (extendedImage != null) {
				// Only the first image of the ExtendedImage is analysed.
				ImagePlus imagePlus = LIImageBlobConverter.convertToImagePlus(((Img) extendedImage.getImages().get(0)).getBytes());
				ImagePlus preprocessedImage = preprocessImage(extendedImage.getDeviceInstance(), imagePlus);
				// Separate duplicates of the processor let the analysis copy and the display copy
				// be rotated and changed independently.
				analyseImagePlus = new ImagePlus(new String(), preprocessedImage.getProcessor().duplicate());
				displayImagePlus = new ImagePlus(new String(), preprocessedImage.getProcessor().duplicate());
				
				boolean deleteNonStrips = true;
				if (event != null && event.getParameters() != null)
				{
					Object flag = event.getParameters().get(flagKey);
					if (flag instanceof Boolean)
						deleteNonStrips = ((Boolean)flag);
				}
				
				strips = detectStrips(correctionAngle, mirror, obj, deleteNonStrips);				
			}
			((BtMultipageEditor) editor).getAdapter(LIWorkflowView.class);
			
		}
		
		return strips;
	}

	/**
	 * Returns the image unchanged unless the project is a ProjectBt and an ILIImagePreprocessingBt
	 * extension is found for it.
	 */
	private ImagePlus preprocessImage(DeviceInstance deviceInstance, ImagePlus imagePlus) {
		// get the current multipage editor
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if(editor.getProject() instanceof ProjectBt){
			String manufacturerId = ((ProjectBt)editor.getProject()).getManufacturerId();
			// When getDevice() is not a Device, the device id is taken from the instance's EMF
			// container.
			String deviceId = deviceInstance.getDevice() instanceof Device ?
					deviceInstance.getDevice().getId() : ((Device)deviceInstance.eContainer()).getId();
			
			// get the external image preprocessing
			Object imagePreprocessing = LIHelperBt.getManufacturerAndDeviceSpecificExecutableExtension(manufacturerId, deviceId, strings[9]);
			// A manufacturer-and-device extension takes precedence; only when there is none is the
			// manufacturer-wide one used.
			if (imagePreprocessing == null)
				imagePreprocessing = LIHelperBt.getManufacturerSpecificExecutableExtension(manufacturerId, strings[9]);
			
			if (imagePreprocessing instanceof ILIImagePreprocessingBt) {
				return ((ILIImagePreprocessingBt) imagePreprocessing).processImage(imagePlus);
			}
		}
		return imagePlus;
	}

	/**
	 * Opens strip detection dialog and detects the strips
	 */
	private List<AreaBtStrip> detectStrips(int correctionAngle, boolean mirror, final Object param, final boolean deleteNonStrips) {
		try {
			// Maps the stored setting to degrees: 1 gives -90, 2 gives 90, 3 gives 180 and any
			// other value gives 0.
			switch (correctionAngle) {
				case 1:
					correctionAngle = -90;
					if (!bypassChecks)
						break;
				case 2:
					correctionAngle = 90;
					if (!bypassChecks)
						break;
				case 3:
					correctionAngle = 180;
					if (!bypassChecks)
						break;
				default:
					correctionAngle = 0;
					break;
				}
		}
		catch(NumberFormatException ni) {}
		
		// get the strip detection algorithm
		final LIStripDetectionBt stripDetection = LIStripDetectionBt.getStripDetection(extendedImage.getDeviceInstance());
		stripDetection.setExtendedImage(extendedImage);
		stripDetection.setMirrorHorizontal(mirror);

		if (correctionAngle == 90) {
			analyseImagePlus.setProcessor(analyseImagePlus.getProcessor().rotateRight());
			displayImagePlus.setProcessor(displayImagePlus.getProcessor().rotateRight());
		}
		if (correctionAngle == -90) {
			analyseImagePlus.setProcessor(analyseImagePlus.getProcessor().rotateLeft());
			displayImagePlus.setProcessor(displayImagePlus.getProcessor().rotateLeft());
		}
		if (correctionAngle == 180) {
			analyseImagePlus.setProcessor(analyseImagePlus.getProcessor().rotateRight().rotateRight());
			displayImagePlus.setProcessor(displayImagePlus.getProcessor().rotateRight().rotateRight());
		}
		
		// Every path ends with one extra left turn, so 90 cancels out to no net rotation and 0
		// ends up turned left once.
		analyseImagePlus.setProcessor(analyseImagePlus.getProcessor().rotateLeft());
		displayImagePlus.setProcessor(displayImagePlus.getProcessor().rotateLeft());
		
		stripDetection.setAnalyseImagePlus(analyseImagePlus);
		stripDetection.setDisplayImagePlus(displayImagePlus);
		
		// The scan runs forked and cannot be cancelled; ScanImageCommand goes onto the last
		// editor's command stack.
		ProgressMonitorDialog dialog = new ProgressMonitorDialog(org.eclipse.ui.PlatformUI.getWorkbench().getDisplay().getActiveShell());
		try {
			dialog.run(true, false, new IRunnableWithProgress() {
				
				@Override
				public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					LIEditorUtil.getLastEditor().getEditingDomain().getCommandStack().execute(new ScanImageCommand(
							stripDetection, monitor));
				}
			});
		} catch (InvocationTargetException e) {
			// Scan failures are only printed, and the result dialog still opens afterwards.
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		// open scan dialog to show results
		StripDetectionDialog dlg = new StripDetectionDialog(org.eclipse.ui.PlatformUI.getWorkbench().getDisplay().getActiveShell(), 
				stripDetection, mirror, extendedImage.getDeviceInstance(), deleteNonStrips);
		List<AreaBtStrip> detectedStrips = null;
		if (dlg.open() == Window.OK) {
			// The image is added to the project only after the user confirms the dialog.
			CommandExecutor.execute2(new AddImageCommand(extendedImage));
			
			logger.glpAction(LIHelperBtGlp.getGlpObjectStripDetectionStart(false));
			
			Object strips = CommandExecutor.execute2(new com.obnozo.labimage.bt.commands.emf.StripAssignmentCommand(
					dlg, stripDetection, param));
			
			// The assignment result can be a List, a single AreaBtStrip or something else; the
			// latter two become a list of one strip or an empty list.
			if (strips instanceof List<?>) {
				detectedStrips = (List<AreaBtStrip>) strips;
			}
			else {
				detectedStrips = new ArrayList<AreaBtStrip>();
				if (strips instanceof AreaBtStrip) {
					detectedStrips.add((AreaBtStrip) strips);
				}
			}

			// log
			logger.glpAction(LIHelperBtGlp.getGlpObjectStripDetectionStop());
			
			// With no strips, patient import, type conversion and evaluation are all skipped.
			if (detectedStrips.size() == 0)
				return null;
			
			ItemTable patientTable = dlg.getStripTable();
			if (patientTable != null)
			{
				EventList<BtSummaryRow> rows = patientTable.getRows();
				for (BtSummaryRow row : rows) {
					if (row != null && row.getComment() != null) {
						// A row's comment is taken as a file path, and patient data is read only
						// if that file exists.
						File file = new File(row.getComment());
						if (file.exists())
							LIHelperBtPatients.readPatientDataFromFile(detectedStrips, row.getComment(), false, row);
					}
				}
						
				// Applies the strip types
				logger.glpAction(LIHelperBtGlp.getGlpObjectStripTypeConversionStart());
				applyStripTypes(rows, detectedStrips);
				logger.glpAction(LIHelperBtGlp.getGlpObjectStripTypeConversionStop());
			}
			
			// Evaluation covers every strip in the project, not only the ones detected now.
			updateStrips(((ProjectBt)LIEditorUtil.getLastEditor().getProject()).getStrips());
		}
		return detectedStrips;
	}
	
	/**
	 * Does nothing unless the last editor is a BtMultipageEditor; rows without an owner are
	 * skipped.
	 */
	private void applyStripTypes(EventList<BtSummaryRow> rows, List<AreaBtStrip> detectedStrips) {
		if (LIEditorUtil.getLastEditor() instanceof BtMultipageEditor) {
			for (BtSummaryRow patient : rows) {
				if (patient.getOwner() != null) {
					List<AreaBtStrip> strips = TestRowUtil.getStripsForRow(patient, detectedStrips);
					for (int i = 0; i < strips.size(); i++) {
						// The template maps each strip type name to the positions it applies to
						// for this row's owner.
						Map<String, String> template = StripTemplateDialog.loadValuesByName(patient.getOwner());
						String stripType = findStripLabel(i, strips.size(), template);

						// The type may be null when no mapping matches this position.
						CommandExecutor.execute2(new TransformStripCommand(
								stripType, strips, strips.get(i)));
					}
				}
			}
		}
	}
	
	/**
	 * Returns the name whose mapping contains the strip's position, counted
	 * from the first or from the last strip of the test.
	 * 
	 * @param number
	 *            the zero-based index of the strip
	 * @param stripsInTest
	 *            the number of strips in the test
	 * @param stripNames
	 *            the mappings by name
	 * @return the matching name or <code>null</code>
	 */
	private String findStripLabel(int number, int stripsInTest, Map<String, String> stripNames) {
		if (stripNames != null) {
			for (String name : stripNames.keySet()) {
				String mapping = stripNames.get(name);
				if (mapping != null) {
					// Spaces are removed and the text is split into single characters, so "1, 3"
					// becomes "1", ",", "3". For index 0 of 3 strips, the candidates are "1" (from
					// the start) and "3" (from the end), so the name matches.
					String[] numbers = mapping.replaceAll(" ", "").split(""); // $NON-NLS-1$ //$NON-NLS-2$
					for (String number2 : numbers) {
						if (number2.equals("" + (number + 1)) //$NON-NLS-1$
								|| number2.equals("" + (stripsInTest - number))) { //$NON-NLS-1$
							return name;
						}
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Evaluates the tests of all strips.
	 * 
	 * @param strips
	 *            the strips to update
	 */
	private void updateStrips(List<AreaBtStrip> strips) {
		CommandExecutor.execute2(new EvaluateStripsCommand(strips));
		// The cast requires the last editor to be a BtMultipageEditor.
		BtMultipageEditor editor = (BtMultipageEditor)LIEditorUtil.getLastEditor();
		//refresh workflow
		editor.refresh();
	}
	
	/**
	 * Keys looked up by index: 0, 3, 4, 6 and 8 build preference keys, 2 is a device id, 1 goes to
	 * device selection, 5 and 7 are event parameter names, and 9 is the preprocessing extension
	 * id.
	 */
	private static final String[] strings =
new String[] {
	decode(""), //$NON-NLS-1$
	decode(""), //$NON-NLS-1$
	decode(""), //$NON-NLS-1$
	decode(""), //$NON-NLS-1$
	decode(""), //$NON-NLS-1$
	decode(""), //$NON-NLS-1$
	decode(""), //$NON-NLS-1$
	decode(""), //$NON-NLS-1$
	decode(""), //$NON-NLS-1$
	decode("") //$NON-NLS-1$
};

	/**
	 * Decodes an XOR-encoded string constant.
	 */
	private static String decode(String encoded) {
		// XORs each character with a key that repeats every five positions (74, 74, 98, 109, 88);
		// index 7 uses 98 because 7 % 5 is 2. The result is interned.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 74;
					break;
				case 1:
					key = 74;
					break;
				case 2:
					key = 98;
					break;
				case 3:
					key = 109;
					break;
				default:
					key = 88;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
