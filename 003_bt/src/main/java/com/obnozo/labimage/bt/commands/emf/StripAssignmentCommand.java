/*
 * Cuts the strips found on a device image into per-strip display and analysis images and attaches
 * them to strip objects of the project in the last active editor, all inside EMF recording
 * commands. doExecute detects objects on the dialog's image, groups them into strips and passes
 * them to runAssignmentDialog. That method builds the strip images under a progress dialog, may
 * apply the device's current calibration, and calls createStrip once per strip image. createStrip
 * picks a target strip from a stored assignment map (findExistingStrip), from free or reused rows
 * of the active table, or by creating a new one; it then writes the images, runs marker band
 * detection and sets the cavity label. Strips rebuilt by the device-specific handler are collected
 * in assignedStrips and inserted into the project in strip index order after all images are
 * handled.
 */
package com.obnozo.labimage.bt.commands.emf;

import ca.odell.glazedlists.EventList;

import com.obnozo.labimage.bt.analysis.external.LIMarkerBandsDetectionBt;
import com.obnozo.labimage.bt.analysis.external.LIObjectOfInterest;
import com.obnozo.labimage.bt.analysis.external.LIStripDetectionBt;
import com.obnozo.labimage.bt.analysis.external.LIStripImageCreationBt;
import com.obnozo.labimage.bt.commands.emf.patient.CreatePatientCommand;
import com.obnozo.labimage.bt.commands.emf.patient.CreateStripPatientCommand;
import com.obnozo.labimage.bt.commands.emf.strip.AbstractBtStripParameter;
import com.obnozo.labimage.bt.commands.emf.strip.ApplyStripChangesCommand;
import com.obnozo.labimage.bt.commands.emf.strip.CreateCoordinateCommand;
import com.obnozo.labimage.bt.commands.emf.strip.SetCavityCommand;
import com.obnozo.labimage.bt.dialogs.StripDetectionDialog;
import com.obnozo.labimage.bt.editor.BtMultipageEditor;
import com.obnozo.labimage.bt.external.ILIStripImageAssignmentErrorHandling;
import com.obnozo.labimage.bt.external.Messages;
import com.obnozo.labimage.bt.helper.external.LIHelperBt;
import com.obnozo.labimage.bt.helper.external.LIHelperBtGlp;
import com.obnozo.labimage.bt.helper.external.LIHelperBtMonitor;
import com.obnozo.labimage.bt.helper.external.LIHelperBtStrips;
import com.obnozo.labimage.bt.nattable.PersistentNatTable;
import com.obnozo.labimage.bt.nattable.detailed.edit.DetailedTestTable;
import com.obnozo.labimage.bt.nattable.header.BtSummaryRow;
import com.obnozo.labimage.bt.nattable.header.SubTestComboProvider;
import com.obnozo.labimage.bt.nattable.header.TestRowUtil;
import com.obnozo.labimage.core.calibration.external.LIHelperCalibration;
import com.obnozo.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.device.LIHelperDevices;
import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.model.external.helper.LIHelperBasics;

import datamodelbt.AreaBtStrip;
import datamodelbt.AreaBtStripPatient;
import datamodelbt.ProjectBt;

import ij.ImagePlus;
import ij.process.ColorProcessor;
import ij.process.FloatProcessor;
import ij.process.ImageProcessor;

import java.awt.Point;
import java.awt.Rectangle;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.PlatformUI;
import org.hibernate.Session;

/**
 * getResult yields one entry per measurable strip image, in analysis image order; an entry is null
 * when createStrip chose no strip for that image.
 */
public class StripAssignmentCommand extends CommandWithResult {

	/**
	 * Key under which findExistingStrip looks up the manufacturer and device specific assignment
	 * error handler extension.
	 */
	private static final String extensionId = decode("", 94, 117, 88, 87, 33);

	/**
	 * Key in a per-part assignment entry that holds the id of the strip the part was assigned to.
	 */
	private static final String stripIdKey = decode("", 94, 117, 88, 87, 33);

	static LILog logger = new LILog(StripAssignmentCommand.class);

	/**
	 * Id of the persistence utility whose session is opened only to load calibration values.
	 */
	private static final String persistenceUtilityId = decode("", 23, 30, 76, 5, 11);

	/**
	 * Setting key under which the id of the calibration applied to the strip images is stored on
	 * the source image.
	 */
	private static final String calibrationSettingKey = decode("", 23, 30, 76, 5, 11);

	/**
	 * Supplies the image processor, the strip table, the modification flag and the reversed cavity
	 * order.
	 */
	final StripDetectionDialog settingsDialog;

	/**
	 * Supplies the extended source image, its device instance and the detected cavities.
	 */
	final LIStripDetectionBt stripDetection;

	/**
	 * Set inside the progress runnable from the source image's device instance; createStrip and
	 * the final insertion command both use it, so it must be set before either runs.
	 */
	LIMarkerBandsDetectionBt markerBandsDetection;
	/**
	 * Null until doExecute runs, then rebuilt on every run.
	 */
	List<AreaBtStrip> resultStrips;
	/**
	 * Filled by findExistingStrip with strips restored by the device handler; they are only
	 * processed and inserted after the loop over all strip images.
	 */
	List<AreaBtStrip> assignedStrips;

	/**
	 * Either null (no stored assignment, so the table is searched), a TreeMap keyed by 1-based
	 * part number, or any other object, which makes findExistingStrip skip every strip image.
	 */
	private Object assignmentMap;

	/**
	 * Binds the command to the editing domain of the last editor, so an editor must be active when
	 * the command is built.
	 */
	public StripAssignmentCommand(final StripDetectionDialog settingsDialog, final LIStripDetectionBt stripDetection, final Object assignmentMap) {
		super(LIEditorUtil.getLastEditor().getEditingDomain());
		this.settingsDialog = settingsDialog;
		this.stripDetection = stripDetection;
		this.assignmentMap = assignmentMap;
	}

	// strings are stored XOR-masked and unmasked when the class is loaded
	private static String decode(final String masked, final int key0, final int key1, final int key2, final int key3, final int key4) {
		// Each char is XORed with one of five keys chosen by its position modulo 5; for example
		// the char at index 7 uses key2, and applying the same keys again restores the input.
		final char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			final int key;
			switch (i % 5) {
				case 0:
					key = key0;
					break;
				case 1:
					key = key1;
					break;
				case 2:
					key = key2;
					break;
				case 3:
					key = key3;
					break;
				default:
					key = key4;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning makes equal results share one String instance.
		return new String(chars).intern();
	}

	@Override
	public Collection<?> getResult() {
		return resultStrips;
	}

	@Override
	protected void doExecute() {
		// Detection runs on the dialog's current image processor, wrapped in an unnamed ImagePlus.
		final ImagePlus image = new ImagePlus(new String(), settingsDialog.getImageProcessor());
		stripDetection.createObjectsOfInterest(image, 0, 0, 127);
		final List<List<LIObjectOfInterest>> stripObjects = stripDetection.assignObjectsToStrips(false);
		// Without a strip table the event list is null, so no GLP summary entries are logged.
		final EventList<BtSummaryRow> eventList = settingsDialog.getStripTable() != null ? settingsDialog.getStripTable().getRows() : null;
		runAssignmentDialog(stripObjects, eventList, settingsDialog.isModified());
	}

	private void runAssignmentDialog(final List<List<LIObjectOfInterest>> stripObjects, final EventList<BtSummaryRow> eventList, final boolean modifiedSinglePart) {
		// Parented on the active shell of the workbench display.
		final ProgressMonitorDialog progressMonitorDialog = new ProgressMonitorDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell());
		try {
			// With fork false the runnable runs in the UI thread, and cancelable false offers no
			// cancel; exceptions come back wrapped and are only printed below.
			progressMonitorDialog.run(false, false, new IRunnableWithProgress() {

				/*
				 * (non-Javadoc)
				 * @see org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core.runtime.IProgressMonitor)
				 */
				@SuppressWarnings("unchecked")
				@Override
				public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					final SubProgressMonitor subMonitor = LIHelperBtMonitor.createSubProgressMonitor(monitor);
					// Marker band detection is chosen per device instance of the source image.
					markerBandsDetection = LIMarkerBandsDetectionBt.getMarkerBandsDetection(stripDetection.getExtendedImage().getDeviceInstance());

					// The strip image creator fills lists of analysis images, display images and
					// bounds that are read below by the same index i.
					final LIStripImageCreationBt stripProcessor = LIStripImageCreationBt.getStripImageCreation(stripDetection.getExtendedImage().getDeviceInstance());
					stripProcessor.initialize(stripObjects, stripDetection);
					stripProcessor.run(subMonitor);
					resultStrips = new ArrayList<AreaBtStrip>();
					assignedStrips = new ArrayList<AreaBtStrip>();
					if (eventList != null) {

						for (final BtSummaryRow treeNode : eventList) {

							// One GLP entry per summary row, each recording how many strip images
							// were created.
							logger.glpAction(LIHelperBtGlp.getGlpObjectStripsSummaryAssignment(treeNode, stripProcessor.getAnalysisImages().size()));
						}
					}

					// The session is only needed to load calibration values and is closed in the
					// finally block.
					final Session persistentSession = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(persistenceUtilityId).createSession();

					try {
						final Calibration calibration = stripDetection.getExtendedImage().getDeviceInstance().getCurrentCalibration();
						if (calibration != null) {
							try {
								// Reading the values throws if they were not loaded; that
								// exception is the signal to reattach the calibration through the
								// open session.
								calibration.getValues().isEmpty(); // calibration loaded ?

							}
							catch (final Exception ex) {
								persistentSession.update(calibration); // load values
							}
						}

						// Needs both a current calibration and a device class that allows it;
						// otherwise the analysis image is measured uncalibrated and no calibration
						// id is stored.
						final boolean applyCalibrationToImage = calibration != null
								&& LIHelperDevices.getDeviceClassFromDeviceId(stripDetection.getExtendedImage().getDeviceInstance().getDevice().getId()).shouldCalibrationSetToImage();

						for (int i = 0; i < stripProcessor.getAnalysisImages().size(); i++) {
							final ImageProcessor analysisProcessor = (ImageProcessor) stripProcessor.getAnalysisImages().get(i);
							final ImagePlus measureImage;
							if (applyCalibrationToImage) {
								measureImage = toCalibratedImage(calibration, analysisProcessor);
							}
							else {
								measureImage = new ImagePlus(new String(), analysisProcessor);
							}

							// Only toCalibratedImage can give null, for a null analysis processor;
							// such an image yields no strip and no entry in resultStrips.
							if (measureImage != null) {
								final ImagePlus displayImage = new ImagePlus(new String(), (ImageProcessor) stripProcessor.getDisplayImages().get(i));
								// createStrip gets both images as blobs plus the bounds of strip
								// i, used for a new strip's coordinate and for the cavity label.
								resultStrips.add(createStrip(i, LIImageBlobConverter.convertToBlob(displayImage), LIImageBlobConverter.convertToBlob(measureImage), stripDetection.getExtendedImage(),
										(Rectangle) stripProcessor.getBounds().get(i), eventList));
							}
						}

						if (applyCalibrationToImage) {
							LIHelperBasics.storeSettingValueString(stripDetection.getExtendedImage().getSettings(), calibrationSettingKey, calibration.getId());
						}

						// Restored strips are handled in one separate recording command on the
						// last editor's stack, after every createStrip command has run.
						if (!assignedStrips.isEmpty()) {
							final ILIEditor lastEditor = LIEditorUtil.getLastEditor();
							lastEditor.getEditingDomain().getCommandStack().execute(new RecordingCommand(lastEditor.getEditingDomain()) {

								@Override
								protected void doExecute() {
									for (final AreaBtStrip strip : assignedStrips) {
										markerBandsDetection.setStrip(strip);
										try {
											markerBandsDetection.run(null);
										}
										catch (InvocationTargetException | InterruptedException e) {
											e.printStackTrace();
										}
										// With project strips whose ids map to indices 1, 2 and 4,
										// a strip with index 3 gets insertIndex 2 and lands
										// between 2 and 4, while index 5 goes to the end.
										int insertIndex = 0;
										final int stripIndex = LIHelperBtStrips.getStripIndexFromStripId(strip.getId());
										if (lastEditor.getProject() instanceof ProjectBt) {
											// insert before the first strip with a higher strip index, else at the end
											insertIndex = ((ProjectBt) lastEditor.getProject()).getStrips().size();
											for (int i = 0; i < ((ProjectBt) lastEditor.getProject()).getStrips().size(); i++) {
												if (LIHelperBtStrips.getStripIndexFromStripId(((AreaBtStrip) ((ProjectBt) lastEditor.getProject()).getStrips().get(i)).getId()) > stripIndex) {
													insertIndex = i;
													break;
												}
											}
											((ProjectBt) lastEditor.getProject()).getStrips().add(insertIndex, strip);
										}
									}
								}
							});
						}

					}
					finally {
						if (persistentSession != null) {
							persistentSession.close();
						}
					}

				}

				// Colour processors are converted to 8-bit and float processors to 16-bit, both
				// with scaling, before the calibration is set on a new ImagePlus; other processor
				// types are used as they are.
				private ImagePlus toCalibratedImage(final Calibration calibration, ImageProcessor imageProcessor) {
					if (imageProcessor != null) {
						if (imageProcessor instanceof ColorProcessor) {
							imageProcessor = imageProcessor.convertToByte(true);
						}

						if (imageProcessor instanceof FloatProcessor) {
							imageProcessor = imageProcessor.convertToShort(true);
						}

						final ImagePlus targetImagePlus = new ImagePlus(new String(), imageProcessor);
						LIHelperCalibration.setCalibrationToImagePlus(calibration, targetImagePlus);
						return targetImagePlus;
					}
					return null;
				}
			});
		}
		catch (final InvocationTargetException ex) {
			// Failures in the runnable are only printed, and the command still completes with
			// whatever resultStrips holds.
			ex.printStackTrace();
		}
		catch (final InterruptedException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Runs one non-undoable recording command that chooses, fills and labels the strip for strip
	 * image index. It returns that strip, or null when the command returned before choosing one:
	 * the editor is not a BtMultipageEditor, the active table is a detailed test table, or
	 * findExistingStrip returned -2.
	 */
	final AreaBtStrip createStrip(final int index, final byte[] imageDisplay, final byte[] imageAnalyse, final ExtendedImage sourceImage, final Rectangle bounds, final EventList<BtSummaryRow> eventList) {
		final ILIEditor lastEditor = LIEditorUtil.getLastEditor();
		final TransactionalEditingDomain editingDomain = lastEditor.getEditingDomain();

		RecordingCommand command;
		editingDomain.getCommandStack().execute(command = new RecordingCommand(editingDomain) {

			// Carries the chosen strip from doExecute to getResult; stays null when none is
			// chosen.
			private AreaBtStrip strip;

			@Override
			protected void doExecute() {
				if (LIEditorUtil.getLastEditor() instanceof BtMultipageEditor) {
					final PersistentNatTable activeTable = ((BtMultipageEditor) LIEditorUtil.getLastEditor()).getActiveTable();
					if (activeTable instanceof DetailedTestTable) {
						// Detailed test tables get no strip assignment from here.
						return;
					}

					final List<AreaBtStrip> strips = activeTable.getStrips();
					try {
						// Gives a project strip index, -1 to search the table, or -2 to leave this
						// strip image to the stored-assignment handling.
						final int stripIndex = findExistingStrip((ProjectBt) lastEditor.getProject(), index, imageDisplay, imageAnalyse, sourceImage);
						if (stripIndex > -1) {
							strip = (AreaBtStrip) ((ProjectBt) lastEditor.getProject()).getStrips().get(stripIndex);
						}

						if (stripIndex == -2) {
							return; // skip reassignment
						}

						// look for first unassigned strip in current table
						if (strip == null) {
							int stripIndex2 = stripIndex;
							if (stripIndex2 == -1) {
								// try to find an empty strip
								stripIndex2 = findFirstUnassignedIndex(strips, sourceImage);
							}

							// no unassigned strips found, try to overwrite old assignment
							if (stripIndex2 == -1) {
								// Reuses a strip that already has an image from the same source,
								// shifted by the strip image index; for example, a first match at
								// 2 with index 3 gives 5, and past the end the catch below creates
								// a new strip.
								stripIndex2 = findAssignedIndex(strips, index, sourceImage);
								// The fallback of size plus index is always past the end of the
								// list, so strips.get throws and the catch below creates a new
								// strip.
								if (stripIndex2 == -1) {
									// calculate index
									stripIndex2 = strips.size() + index;
								}
							}
							strip = strips.get(stripIndex2);
						}
					}
					catch (final IndexOutOfBoundsException ex) {
						// A new strip is created for this index, gets the bounds as its coordinate
						// and, when it is a patient strip, a patient record.
						strip = (AreaBtStrip) CommandExecutor.execute(new CreateStripPatientCommand(index, true));
						CommandExecutor.execute(new CreateCoordinateCommand(strip, bounds));
						if (strip instanceof AreaBtStripPatient) {
							CommandExecutor.execute(new CreatePatientCommand((AreaBtStripPatient) strip));
						}
					}

					// Rows are looked up by the strip image index; a matching row also supplies
					// category, sub category and test, so a reassigned strip is updated too.
					final BtSummaryRow findRowAt = TestRowUtil.findRowAt(index, eventList);
					if (findRowAt != null) {
						// attach category and test also if strip is reassigned
						CommandExecutor.execute(
								new ApplyStripChangesCommand(strip,
										new AbstractBtStripParameter(0, findRowAt.getCategory()),
										new AbstractBtStripParameter(1, findRowAt.getSubCategory()),
										new AbstractBtStripParameter(4, findRowAt.getTest()),
										new AbstractBtStripParameter(5, imageDisplay),
										new AbstractBtStripParameter(16, sourceImage),
										new AbstractBtStripParameter(14, imageAnalyse)
								)
						);
						// The row title is written only when no sub test is set or it equals the
						// placeholder message label, so a chosen sub test is kept.
						if (strip.getSubTest() == null || strip.getSubTest().equals(Messages.ComboBoxDataProviderBtSummaryIgs_0)) {
							CommandExecutor.execute(new ApplyStripChangesCommand(strip,
									new AbstractBtStripParameter(3, findRowAt.getTitle())));

						}
					}
					else {
						// Without a row only the two images and the source image are written.
						CommandExecutor.execute(
								new ApplyStripChangesCommand(strip,
										new AbstractBtStripParameter(5, imageDisplay),
										new AbstractBtStripParameter(16, sourceImage),
										new AbstractBtStripParameter(14, imageAnalyse)
								));
					}
					// Marker bands are detected on the freshly written images of the chosen strip.
					markerBandsDetection.setStrip(strip);
					try {
						markerBandsDetection.run(null);
					}
					catch (InvocationTargetException | InterruptedException e) {
						e.printStackTrace();
					}
					addCavityLabel(strip, bounds);
					// auto assign uninitialized strips
					if (strip.getSubTest() != null && strip.getSubTest().equals(SubTestComboProvider.emptyLabel)) {
						// This local lookup uses the strip's own source image device, or null when
						// the strip has none, and shadows the field of the same name.
						LIStripDetectionBt stripDetection = LIStripDetectionBt.getStripDetection(strip.getSourceImage() != null ? strip.getSourceImage().getDeviceInstance() : null);
						stripDetection.assignSubTestAutomatically(strip);
					}
				}
			}

			// Returns the first non-null strip without an image whose source image is unset or the
			// identical instance (compared with ==, not equals), or -1 if none.
			private int findFirstUnassignedIndex(final List<AreaBtStrip> indices, final ExtendedImage sourceImage) {
				for (int i = 0; i < indices.size(); i++) {
					if (indices.get(i) != null && indices.get(i).getImage() == null && (indices.get(i).getSourceImage() == null || indices.get(i).getSourceImage() == sourceImage)) {
						return i;
					}
				}
				return -1;
			}

			// Returns the position of the first non-null strip holding an image from the identical
			// source image plus topOffset, or -1 if none.
			private int findAssignedIndex(final List<AreaBtStrip> indices, final int topOffset, final ExtendedImage sourceImage) {
				for (int i = 0; i < indices.size(); i++) {
					if (indices.get(i) != null && indices.get(i).getImage() != null && indices.get(i).getSourceImage() == sourceImage) {
						return i + topOffset;
					}
				}
				return -1;
			}

			// Picks the cavity whose y is closest to the centre y of the bounds, with the first
			// one winning ties, and labels the strip 1-based, counted from the other end when
			// reversed. For example, with 5 cavities nearest index 0 gives label 1 normally and 5
			// reversed, and index 4 gives 5 and 1. No cavities leaves the label unset.
			private void addCavityLabel(final AreaBtStrip testStrip, final Rectangle rectangle) {
				int stripNumber = -1;
				final List<Point> cavities = stripDetection.getCavities();
				final double targetY = rectangle.getCenterY();
				double distanceY = Double.MAX_VALUE;
				if (cavities != null) {
					for (int i = 0; i < cavities.size(); i++) {
						final double newDistanceY = Math.abs(cavities.get(i).getY() - targetY);
						if (newDistanceY < distanceY) {
							distanceY = newDistanceY;
							stripNumber = i;
						}
					}
				}

				if (stripNumber > -1) {
					if (settingsDialog.isReversed())  {
						// invert index
						stripNumber = cavities.size() - stripNumber;
						
						// set test strip cavity
						CommandExecutor.execute(new SetCavityCommand(Integer.toString(stripNumber), testStrip));
						return;
					}

					// set test strip cavity
					CommandExecutor.execute(new SetCavityCommand(Integer.toString(stripNumber + 1), testStrip));
				}
			}

			@Override
			public Collection<?> getAffectedObjects() {
				// Both lists carry the single chosen strip, which may be null; createStrip reads
				// element 0 of getResult.
				final List<Object> affected = new ArrayList<Object>();
				affected.add(strip);
				return affected;
			}

			@Override
			public Collection<?> getResult() {
				final List<Object> result = new ArrayList<Object>();
				result.add(strip);
				return result;
			}

			@Override
			public boolean canUndo() {
				// Not undoable, so the command stack offers no undo for a strip assignment.
				return false;
			}

			@Override
			public boolean canRedo() {
				return false;
			}
		});
		return (AreaBtStrip) ((List<?>) command.getResult()).get(0);
	}

	/**
	 * Reads the stored assignment for part. It returns -1 when there is no map, so createStrip
	 * searches the table, or a project index when the stored strip id was found and reset. It
	 * returns -2 when the map is not a TreeMap, has no entry for the part, or the strip was handed
	 * to the device handler.
	 */
	final int findExistingStrip(final ProjectBt rootProject, final int part, final byte[] imageDisplay, final byte[] imageAnalyse, final ExtendedImage sourceImage) {
		if (assignmentMap == null) {
			return -1;
		}
		if (!(assignmentMap instanceof TreeMap)) {
			return -2; // break assignment after error
		}
		final TreeMap<?, ?> map = (TreeMap<?, ?>) assignmentMap;
		// Map keys are 1-based, so part 0 is looked up under key 1.
		final Integer key = part + 1;

		// skip if key wasn't stored
		if (!map.containsKey(key)) {
			return -2;
		}

		// Entries that are not a HashMap or lack a strip id fall through to -2.
		if (map.get(key) instanceof HashMap<?, ?>) {
			@SuppressWarnings("unchecked")
			final HashMap<String, ?> assignmentMapPart = (HashMap<String, ?>) map.get(key);
			if (assignmentMapPart.containsKey(stripIdKey)) {
				final String stripId = (String) assignmentMapPart.get(stripIdKey);

				for (final AreaBtStrip strip : rootProject.getStrips()) {
					if (strip.getId().equals(stripId)) {
						// check if special handling needed

						final Object stripImageAssignmentErrorHandling = LIHelperBt.getManufacturerAndDeviceSpecificExecutableExtension(rootProject.getManufacturerId(), rootProject.getDeviceId(), extensionId);
						if (stripImageAssignmentErrorHandling instanceof ILIStripImageAssignmentErrorHandling) {
							((ILIStripImageAssignmentErrorHandling) stripImageAssignmentErrorHandling).checkStripParameters(assignmentMapPart, strip);
						}

						// update strip
						LIHelperBtStrips.resetStripEvaluationData(strip);

						return rootProject.getStrips().indexOf(strip);
					}
				}

				// strip not found in project, let the device specific handler restore it
				final Object stripImageAssignmentErrorHandling = LIHelperBt.getManufacturerAndDeviceSpecificExecutableExtension(rootProject.getManufacturerId(), rootProject.getDeviceId(), extensionId);
				if (stripImageAssignmentErrorHandling instanceof ILIStripImageAssignmentErrorHandling) {
					final AreaBtStrip strip = ((ILIStripImageAssignmentErrorHandling) stripImageAssignmentErrorHandling).reStoreStrip(assignmentMapPart, part, stripId);
					if (strip != null) {
						CommandExecutor.execute(
								new ApplyStripChangesCommand(strip,
										new AbstractBtStripParameter(5, imageDisplay),
										new AbstractBtStripParameter(16, sourceImage),
										new AbstractBtStripParameter(14, imageAnalyse)
								));

						assignedStrips.add(strip);
					}
				}
			}
		}

		// Every map-driven case except a found strip ends here, which makes createStrip return
		// without choosing a strip.
		return -2; // skip assignment
	}
}
