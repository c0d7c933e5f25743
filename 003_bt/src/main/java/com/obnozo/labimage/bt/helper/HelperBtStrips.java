package com.obnozo.labimage.bt.helper;

import com.obnozo.labimage.bt.ActivatorBt;
import com.obnozo.labimage.bt.analysis.external.LIObjectOfInterest;
import com.obnozo.labimage.bt.commands.emf.CommandExecutor;
import com.obnozo.labimage.bt.commands.emf.EmfCommandFlags;
import com.obnozo.labimage.bt.commands.emf.patient.CreatePatientCommand;
import com.obnozo.labimage.bt.commands.emf.patient.CreateStripCutoffCommand;
import com.obnozo.labimage.bt.commands.emf.patient.CreateStripPatientCommand;
import com.obnozo.labimage.bt.commands.emf.patient.SetBirthdayCommand;
import com.obnozo.labimage.bt.commands.emf.patient.SetIdCommand;
import com.obnozo.labimage.bt.commands.emf.patient.SetNameCommand;
import com.obnozo.labimage.bt.commands.emf.patient.SetSurNameCommand;
import com.obnozo.labimage.bt.commands.emf.strip.AbstractBtStripParameter;
import com.obnozo.labimage.bt.commands.emf.strip.ApplyStripChangesCommand;
import com.obnozo.labimage.bt.commands.emf.strip.SetCommentCommand;
import com.obnozo.labimage.bt.commands.emf.strip.SetSampleCommand;
import com.obnozo.labimage.bt.commands.emf.strip.StripPatientCommand;
import com.obnozo.labimage.bt.commands.emf.strip.TransformStripCommand;
import com.obnozo.labimage.bt.dialogs.ResendProtocolDialog;
import com.obnozo.labimage.bt.editor.BtMultipageEditor;
import com.obnozo.labimage.bt.editor.external.LIEditorBt;
import com.obnozo.labimage.bt.external.Messages;
import com.obnozo.labimage.bt.nattable.PersistentNatTable;
import com.obnozo.labimage.bt.nattable.detailed.columns.DetailedStripTable;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Positioning;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.SubTest;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Test;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.device.LIHelperDevices;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.math.external.datastructures.LIDoublePrecisionPoint;
import com.obnozo.labimage.core.model.datamodelBasics.Setting;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueInt;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueString;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.model.external.helper.LIHelperBasics;

import datamodelbt.AreaBtStrip;
import datamodelbt.AreaBtStripAnalysis;
import datamodelbt.AreaBtStripControl;
import datamodelbt.AreaBtStripCutoff;
import datamodelbt.AreaBtStripPatient;
import datamodelbt.ControlType;
import datamodelbt.DatamodelbtFactory;
import datamodelbt.Patient;
import datamodelbt.ProjectBt;

import ij.process.ImageProcessor;

import java.awt.Polygon;
import java.awt.geom.Area;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.command.AbstractCommand;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.osgi.util.NLS;

public class HelperBtStrips {
	
	static LILog log;
	
	private static final String[] lookupStrings;
	
	/**
	 * Returns the index of the given {@link AreaBtStrip} in the image list of the project.
	 * This operation is not performed by the EMF transaction system, therefore it is not undo/redoable.
	 * @param strip
	 * 			The strip, whose original image is the image you want the index of
	 * @return	The index or -1 if the image can't be found, is <code>null</code> or the Strip is null.
	 */
	protected static int findImageIndex(AreaBtStrip strip) {
		int index = -1;
		try {
			if (strip != null && strip.getSourceImage() != null) {
				EObject parent = strip.eContainer();
				while(!(parent instanceof ProjectBt) && parent != null) {
					parent = parent.eContainer();
				}
				if(parent instanceof ProjectBt) {
					index = ((ProjectBt)parent).getImageStack().indexOf(strip.getSourceImage()); 
				}
			}
		}
		catch (Exception e) {
			return -1;
		}
		return index;
	}
	
	/**
	 * Will not find a index for the given {@link AreaBtStrip}.
	 * @param strip
	 * 			unused
	 * @return	-1
	 */
	protected static int unusedIndex(AreaBtStrip strip) {
		return -1;
	}
	
	/**
	 * Parses the strip number from the given strip id.
	 * This operation is not performed by the EMF transaction system, therefore it is not undo/redoable.
	 * @param stripNumber
	 * 			The {@link String}, which contains the id/number
	 * @return	The parsed number plus one or 0 if parsing fails.
	 */
	protected static int parseStripNumber(String stripNumber) {
		int result = 0;
		try {
			result = Integer.parseInt(stripNumber.split("")[1]) + 1;
		}
		catch (Exception e) {}
		return result;
	}
	
	/**
	 * Retrieves the {@link AreaBtStrip} at the given position from the
	 * NatTables data storage and ensure that the strip belongs to
	 * the correct subtest
	 * @param table
	 * 			The table to retreive the strip from
	 * @param column
	 * 			The column position of the table
	 * @param row
	 * 			The row position of the table
	 * @return	The strip or <code>null</code> if it can't be found or is no strip.
	 */
	protected static AreaBtStrip getStripAt(NatTable table, int column, int row) {
		Object object = table.getDataValueByPosition(column, row);
		if(object instanceof AreaBtStrip) {
			return (AreaBtStrip) object;
		}
		else if(object instanceof List<?>) {
			List<?> stripList = (List<?>) object;
			
			// Get the name of the current subtest
			String name =table.getDataValueByPosition(column, 0).toString(); 
		    name =name.substring(name.lastIndexOf("") + 1);
			
			for(Object list : stripList) {
				AreaBtStrip strip = (AreaBtStrip) list;
				
				if(strip.getSubTest() != null && strip.getSubTest().equals(name)) {
					return strip;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Replaces a {@link AreaBtStrip} with another one. 
	 * This method will also update all the List listener from editor.
	 * @param toReplace
	 * 					The {@link AreaBtStrip} which should be replaced
	 * @param replacement
	 * 					The {@link AreaBtStrip} which should replace another.
	 */
	private static void replaceStrip(AreaBtStrip toReplace, AreaBtStrip replacement){
		ILIEditor editor = LIEditorUtil.getLastEditor();
		
		if(editor instanceof BtMultipageEditor) {
			if(editor.getProject() instanceof ProjectBt) {
				ProjectBt project = (ProjectBt) editor.getProject();
				
				EList<AreaBtStrip>strips = project.getStrips();
				int index = strips.indexOf(toReplace);
				
				if(index > -1) {
					strips.remove(index);
					strips.add(index,replacement);
				}
			}
			
			((BtMultipageEditor)editor).updateEventLists();
		}
	}

	/**
	 * Transforms a strip to a control strip.
	 * @param strip
	 * 				The strip, which will be transformed to a control strip
	 * @param controlType
	 * 				The {@link ControlType} of the control strip
	 * @return
	 * 			The transformed strip or <code>null</code> if transformation fails
	 */	
	protected static AreaBtStripControl toControlStrip(final AreaBtStrip strip, final ControlType controlType){
		if(strip instanceof AreaBtStripControl){
			if (((AreaBtStripControl)strip).getControlType() != controlType){
				((AreaBtStripControl)strip).setControlType(controlType);
			}
			
			return (AreaBtStripControl)strip;
		}
		else{
			//Use the current editor and execute the command
			ILIEditor editor = LIEditorUtil.getLastEditor();
			if(editor instanceof BtMultipageEditor){
				final ProjectBt project = (ProjectBt)editor.getProject();
				
				if(project != null){
					TransactionalEditingDomain domain = editor.getEditingDomain();
					
					//Local transform command
					AbstractCommand transformCommand = new AbstractCommand() {
						private AreaBtStripControl control;
						
						@Override
						public Collection<?> getResult() {
							List<AreaBtStripControl> resultList = new ArrayList<AreaBtStripControl>();
							resultList.add(control);
							
							return resultList;
						}
						
						public boolean canUndo() {
							return false;
						}
						
						public boolean canExecute() {
							return true;
						}
						
						public void redo() {
							//don't need to implement
						}
						
						public void execute() {
							control = DatamodelbtFactory.eINSTANCE.createAreaBtStripControl();
							log.glpAction(GlpObjectHelper.createStripComparisonObject(strip, control));
							//Merge (other) patients beginning from the current patient strip, if the current strip is a patient strip.
							if(strip instanceof AreaBtStripPatient) {
								mergePatientsFrom(project.getStripsPatient().indexOf(strip));
							}
							//All this data should remain the same
							CommandExecutor.execute2(
							new ApplyStripChangesCommand(control, 
								new AbstractBtStripParameter(6, strip.getId()),
								new AbstractBtStripParameter(7, strip.getName()),
								new AbstractBtStripParameter(0, strip.getCharge(), true),
								new AbstractBtStripParameter(1, strip.getComment(), true),
								new AbstractBtStripParameter(3, strip.getSubTest(), true),
								new AbstractBtStripParameter(4, strip.getTest(), true),
								new AbstractBtStripParameter(5, strip.getImage(), true),
								new AbstractBtStripParameter(8, strip.getCoordinates(), true),
								new AbstractBtStripParameter(10, EcoreUtil.copy(strip.getRfZeroMarker()), true),
								new AbstractBtStripParameter(9, EcoreUtil.copy(strip.getRfOneMarker()), true),
								new AbstractBtStripParameter(15, strip.getCavity(), true),
								new AbstractBtStripParameter(16, strip.getSourceImage(), true))
							);
													
							//Set the new control type
							control.setControlType(controlType);
							//if strip is an analysis strip, take over its cutoff.
							if(strip instanceof AreaBtStripAnalysis) {
								control.setCutoff(((AreaBtStripAnalysis)strip).getCutoff());
							}
							
							//Replace the old strip with the new control strip
							replaceStrip(strip, control);
							
						}
					};
					
					domain.getCommandStack().execute(transformCommand);
					
					if(transformCommand.getResult().size() > 0 && transformCommand.getResult().toArray()[0] instanceof AreaBtStripControl){
						return (AreaBtStripControl)transformCommand.getResult().toArray()[0];
					}					
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Swaps the current linked {@link Patient} of an {@link AreaBtStripPatient} with its next {@link AreaBtStripPatient}.
	 * This operation will execute several commands.
	 */
	protected static void swapWithNextPatient() {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		
		if(editor instanceof BtMultipageEditor && ((BtMultipageEditor)editor).getActiveTable() instanceof PersistentNatTable) {
			List<AreaBtStrip> strips = ((BtMultipageEditor)editor).getActiveTable().getStrips();
			int[] selectedRows = ((BtMultipageEditor)editor).getActiveTable().getSelectedRows();
			
			if(selectedRows != null && selectedRows.length > 0) {
				if(strips.get(selectedRows[0]) instanceof AreaBtStripPatient) {
					
					AreaBtStripPatient currentStrip = (AreaBtStripPatient)strips.get(selectedRows[0]);
					AreaBtStripPatient nextStrip = null;
					
					for(int i = selectedRows[0]+1;i < strips.size(); i++) {
						if(strips.get(i) instanceof AreaBtStripPatient) {
							nextStrip = (AreaBtStripPatient)strips.get(i);
							break;
						}
					}
					
					if(nextStrip != null) {
						Patient currentPatient = (Patient)EcoreUtil.copy(currentStrip.getPatient());
						Patient nextPatient = (Patient)EcoreUtil.copy(nextStrip.getPatient());
						
						CommandExecutor.execute2(new StripPatientCommand(currentStrip, nextPatient));
						CommandExecutor.execute2(new StripPatientCommand(nextStrip, currentPatient));
						
						String currentSample = currentStrip.getSample();
						String nextSample = nextStrip.getSample();
						String currentComment = currentStrip.getComment();
						String nextComment = nextStrip.getComment();
						
						CommandExecutor.execute2(new SetSampleCommand(nextSample, currentStrip));
						CommandExecutor.execute2(new SetSampleCommand(currentSample, nextStrip));
						
						CommandExecutor.execute2(new SetCommentCommand(currentComment, nextStrip));
						CommandExecutor.execute2(new SetCommentCommand(nextComment, currentStrip));
					}
				}
			}
		}
	}
	
	/**
	 * Swaps the current linked {@link Patient} of an {@link AreaBtStripPatient} with its previous {@link AreaBtStripPatient}.
	 * This operation will execute several commands.
	 */
	protected static void swapWithPreviousPatient() {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		
		if(editor instanceof BtMultipageEditor && ((BtMultipageEditor)editor).getActiveTable() instanceof PersistentNatTable) {
			List<AreaBtStrip> strips = ((BtMultipageEditor)editor).getActiveTable().getStrips();
			int[] selectedRows = ((BtMultipageEditor)editor).getActiveTable().getSelectedRows();
			
			if(selectedRows != null && selectedRows.length > 0) {
				if(strips.get(selectedRows[0]) instanceof AreaBtStripPatient) {
					
					AreaBtStripPatient currentStrip = (AreaBtStripPatient)strips.get(selectedRows[0]);
					AreaBtStripPatient nextStrip = null;
					
					for(int i = selectedRows[0]-1;i > -1; i--) {
						if(strips.get(i) instanceof AreaBtStripPatient) {
							nextStrip = (AreaBtStripPatient)strips.get(i);
							break;
						}
					}
					
					if(nextStrip != null) {
						Patient currentPatient = (Patient)EcoreUtil.copy(currentStrip.getPatient());
						Patient nextPatient = (Patient)EcoreUtil.copy(nextStrip.getPatient());
						
						CommandExecutor.execute2(new StripPatientCommand(currentStrip, nextPatient));
						CommandExecutor.execute2(new StripPatientCommand(nextStrip, currentPatient));
						
						String currentSample = currentStrip.getSample();
						String nextSample = nextStrip.getSample();
						String currentComment = currentStrip.getComment();
						String nextComment = nextStrip.getComment();
						
						CommandExecutor.execute2(new SetSampleCommand(nextSample, currentStrip));
						CommandExecutor.execute2(new SetSampleCommand(currentSample, nextStrip));
						
						CommandExecutor.execute2(new SetCommentCommand(currentComment, nextStrip));
						CommandExecutor.execute2(new SetCommentCommand(nextComment, currentStrip));
					}
				}
			}
		}
	}
	
	/**
	 * Merges patients beginning with the given index to the end of the list.
	 * 
	 * @param startPos Index where the merging should start.
	 */
	private static void mergePatientsFrom(int startPos) {
		ILIEditor editor = LIEditorUtil.getLastEditor();
		
		if(editor instanceof BtMultipageEditor) {
			if(editor.getProject() instanceof ProjectBt && startPos > -1) {
				List<AreaBtStripPatient> strips = ((ProjectBt)editor.getProject()).getStripsPatient();
				
				AreaBtStripPatient zeroStrip = null;
				Patient currentPatient = null;
				AreaBtStripPatient currentStrip = null;
				
				for(int i = startPos; i < strips.size(); i++) {
					Patient nextPatient = strips.get(i).getPatient();
					AreaBtStripPatient nextStrip = strips.get(i);
					
					if(zeroStrip != null && !hasRequiredPatientData(currentPatient)) {
						// Required data is missing, so the strip gets its own copy of its patient.
						Patient copiedPatient = (Patient) EcoreUtil.copy(nextPatient);
						CommandExecutor.execute2(new StripPatientCommand(strips.get(i), copiedPatient));
						currentPatient = null;
					} else {
						currentStrip = copyPatientStrip(nextStrip);
						
						if(zeroStrip != null) {
							// now we have all data to merge.
							Patient newPatient = (Patient) EcoreUtil.copy(currentPatient);
							CommandExecutor.execute2(new StripPatientCommand(strips.get(i), newPatient));
							
							// also copy the content from the last strip.
							strips.get(i).setLimsData(zeroStrip.getLimsData());
							strips.get(i).setLimsHeader(zeroStrip.getLimsHeader());
							strips.get(i).getVariables().addAll(zeroStrip.getVariables());
							
							zeroStrip.setLimsData(null);
							zeroStrip.setLimsHeader(null);
							zeroStrip.getVariables().clear();
							
							String zeroSample = zeroStrip.getSample();
							String zeroComment = zeroStrip.getComment();
							
							CommandExecutor.execute2(new SetSampleCommand(zeroSample, nextStrip));
							CommandExecutor.execute2(new SetCommentCommand(zeroComment, nextStrip));
						}
						
						currentPatient = nextPatient;
						zeroStrip = currentStrip;
					}
				}
			}
		}
	}
	
	/**
	 * Checks if a patient has all required data filled out.
	 * 
	 * @param patient The patient.
	 * @return
	 * 		Whether the patient has all required data filled out.
	 */
	private static boolean hasRequiredPatientData(Patient patient) {
		if(patient != null) {
			boolean birthday = ActivatorBt.getDefault().getPreferenceStore().getBoolean(lookupStrings[1]);
			boolean name = ActivatorBt.getDefault().getPreferenceStore().getBoolean(lookupStrings[2]);
			boolean surname = ActivatorBt.getDefault().getPreferenceStore().getBoolean(lookupStrings[3]);
			boolean id = ActivatorBt.getDefault().getPreferenceStore().getBoolean(lookupStrings[0]);
			
			if(birthday && (patient.getBirthday().equals(new String()))) return false;
			if(name && (patient.getName().equals(new String()))) return false;
			if(surname && (patient.getSurName().equals(new String()))) return false;
			if(id && (patient.getId().equals(new String()))) return false;	
		} else {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Copies the patient strip together with its references.
	 * 
	 * @param strip The patient strip that should be copied.
	 * @return The copy.
	 */
	private static AreaBtStripPatient copyPatientStrip(AreaBtStripPatient strip) {
		EcoreUtil.Copier copier = new EcoreUtil.Copier();
		AreaBtStripPatient copy = (AreaBtStripPatient) copier.copy(strip);
		copier.copyReferences();
		
		return copy;
	}
	
	/**
	 * Shifts patient data beginning with specified index.
	 * 
	 * @param startPos Where to begin.
	 */
	private static void shiftPatientData(int startPos) {
		
		ILIEditor editor = LIEditorUtil.getLastEditor();
		
		if(editor instanceof BtMultipageEditor) {
			
			((BtMultipageEditor)editor).updateEventLists();
			
			List<AreaBtStripPatient> strips = ((ProjectBt)editor.getProject()).getStripsPatient();
			
			
			for(int i = startPos; ; i++) {
				if(i >= (strips.size() - 1)) {
					// We are at the end of the list, and our index "i" points at the last element.
					// Clear sample, comment and patient data of the last element.
					
					CommandExecutor.execute2(new SetSampleCommand(new String(), strips.get(strips.size() - 1)));
					CommandExecutor.execute2(new SetCommentCommand(new String(), strips.get(strips.size() - 1)));
					CommandExecutor.execute2(new SetNameCommand(new String(), strips.get(strips.size() - 1).getPatient()));
					CommandExecutor.execute2(new SetSurNameCommand(new String(), strips.get(strips.size() - 1).getPatient()));
					CommandExecutor.execute2(new SetIdCommand(new String(), strips.get(strips.size() - 1).getPatient()));
					CommandExecutor.execute2(new SetBirthdayCommand(new String(), strips.get(strips.size() - 1).getPatient()));
					return;
				} else {
					Patient patient = (Patient)EcoreUtil.copy(strips.get(i + 1).getPatient());
					
					if(hasRequiredPatientData(patient)) {
						CommandExecutor.execute2(new StripPatientCommand(strips.get(i), patient));
						
						String currentSample = strips.get(i).getSample();
						String nextSample = strips.get(i + 1).getSample();
						String currentComment = strips.get(i).getComment();
						String nextComment = strips.get(i + 1).getComment();
						
						CommandExecutor.execute2(new SetSampleCommand(nextSample, strips.get(i)));
						CommandExecutor.execute2(new SetSampleCommand(currentSample, strips.get(i + 1)));
						
						CommandExecutor.execute2(new SetCommentCommand(currentComment, strips.get(i + 1)));
						CommandExecutor.execute2(new SetCommentCommand(nextComment, strips.get(i)));
					} else {
						CommandExecutor.execute2(new SetSampleCommand(new String(), strips.get(i)));
						CommandExecutor.execute2(new SetCommentCommand(new String(), strips.get(i)));
						CommandExecutor.execute2(new SetNameCommand(new String(), strips.get(i).getPatient()));
						CommandExecutor.execute2(new SetSurNameCommand(new String(), strips.get(i).getPatient()));
						CommandExecutor.execute2(new SetIdCommand(new String(), strips.get(i).getPatient()));
						CommandExecutor.execute2(new SetBirthdayCommand(new String(), strips.get(i).getPatient()));
					}
				}
			}
		} 
	}
	
	/**
	 * Transforms a strip to a patient strip.
	 * @param strip
	 * 				The strip, which will be transformed to a patient strip
	 * @return
	 * 			The transformed strip or <code>null</code> if transformation fails
	 */
	protected static AreaBtStripPatient toPatientStrip(final AreaBtStrip strip){
		if(strip instanceof AreaBtStripPatient){
			return (AreaBtStripPatient)strip;
		}
		else{
			//Use the current editor and execute the command
			ILIEditor editor = LIEditorUtil.getLastEditor();
			if(editor instanceof BtMultipageEditor){
				final ProjectBt project = (ProjectBt)editor.getProject();
				
				if(project != null){
					TransactionalEditingDomain domain = editor.getEditingDomain();
					
					//Local transform command
					AbstractCommand transformCommand = new AbstractCommand() {
						private AreaBtStripPatient patient;
						
						@Override
						public Collection<?> getResult() {
							List<AreaBtStripPatient> resultList = new ArrayList<AreaBtStripPatient>();
							resultList.add(patient);
							
							return resultList;
						}
						
						public boolean canUndo() {
							return false;
						}
						
						public boolean canExecute() {
							return true;
						}
						
						public void redo() {
							//don't need to implement
						}
						
						public void execute() {
							boolean enabled = TestHelper.enabled;
							patient = DatamodelbtFactory.eINSTANCE.createAreaBtStripPatient();
							log.glpAction(GlpObjectHelper.createStripComparisonObject(strip, patient));
							//All this data should remain the same
							CommandExecutor.execute2(
							new ApplyStripChangesCommand(patient, 
								new AbstractBtStripParameter(6, strip.getId()),
								new AbstractBtStripParameter(7, strip.getName()),
								new AbstractBtStripParameter(0, strip.getCharge(), true),
								new AbstractBtStripParameter(1, strip.getComment(), true),
								new AbstractBtStripParameter(3, strip.getSubTest(), true),
								new AbstractBtStripParameter(4, strip.getTest(), true),
								new AbstractBtStripParameter(5, strip.getImage(), true),
								new AbstractBtStripParameter(8, strip.getCoordinates(), true),
								new AbstractBtStripParameter(10, EcoreUtil.copy(strip.getRfZeroMarker()), true),
								new AbstractBtStripParameter(9, EcoreUtil.copy(strip.getRfOneMarker()), true),
								new AbstractBtStripParameter(14, strip.getImageAnalysis(), true),
								new AbstractBtStripParameter(15, strip.getCavity(), true),
								new AbstractBtStripParameter(16, strip.getSourceImage(), true))
							);
								
							//Create an empty patient for the new strip
							CommandExecutor.execute2(
								new CreatePatientCommand(patient)
							);
							
							//Replace the old strip with the new patient strip
							replaceStrip(strip, patient);
							
							// Shift the patient data beginning with the index of the new patient.
							shiftPatientData(project.getStripsPatient().indexOf(patient));
							
							if(EmfCommandFlags.toggleTestHelper) {
								TestHelper.enabled = !enabled;
							} 
						}
					};
					
					domain.getCommandStack().execute(transformCommand);
					
					if(transformCommand.getResult().size() > 0 && transformCommand.getResult().toArray()[0] instanceof AreaBtStripPatient){
						return (AreaBtStripPatient)transformCommand.getResult().toArray()[0];
					}					
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Creates a new {@link AreaBtStripCutoff} and transforms it into the strip list.
	 * @return	The new strip.
	 */
	protected static AreaBtStripCutoff createCutoffStrip() {
		ProjectBt project = (ProjectBt) LIEditorUtil.getLastEditor().getProject();
		EList<AreaBtStrip> list = project.getStrips();
		int nextStripId = nextStripId(list);
		
		AreaBtStripCutoff strip = (AreaBtStripCutoff) CommandExecutor.execute2(new CreateStripCutoffCommand(nextStripId, true));
		CommandExecutor.execute2(new TransformStripCommand(DetailedStripTable.COLUMN_SUBTEST, list, strip));
		
		return strip;
	}
	
	/**
	 * Creates a new {@link AreaBtStripPatient} together with an empty patient.
	 * @return	The new strip.
	 */
	protected static AreaBtStripPatient createPatientStrip() {
		ProjectBt project = (ProjectBt) LIEditorUtil.getLastEditor().getProject();
		EList<AreaBtStrip> list = project.getStrips();
		int nextStripId = nextStripId(list); 
		
		AreaBtStripPatient strip = (AreaBtStripPatient) CommandExecutor.execute2(new CreateStripPatientCommand(nextStripId, true));
		CommandExecutor.execute2(new CreatePatientCommand(strip));
		
		return strip;
	}
	
	/**
	 * Returns the next id for creating a new {@link AreaBtStrip}.
	 * @param list	The strip list.
	 * @return	The id for the next strip, or 0 if the list is empty.
	 */
	private static int nextStripId(EList<AreaBtStrip> list) {
		if(!list.isEmpty()) {
			return parseStripNumber(list.get(list.size()-1).getId());
		}
		return 0;
	}

	/**
	 * Builds a key from the hash code of the strip and the given sub key.
	 * @param strip The strip.
	 * @param subKey The sub key.
	 * @return The key or <code>null</code> if the strip is <code>null</code>.
	 */
	protected static String buildStripKey(AreaBtStrip strip, int subKey) {
		String key = null;
		if(strip != null) {
			key = new String();
			key += strip.hashCode();
			key += "";
			key += subKey;
		}
		return key;
	}
	
	/**
	 *  Samples the topmost mask point of every fifth column of each roi. 
	 *  
	 * @param rois The rois which region will be scanned for mask pixels
	 * @param heightFilter Optional height filter; Use -1 if no filter should be applied.
	 * @param img The image which contains the rois.
	 * @return List of points.
	 */
	protected static List<LIDoublePrecisionPoint> sampleRoiPoints(List<LIObjectOfInterest> rois, int heightFilter, ImageProcessor img) {
		List<LIDoublePrecisionPoint> result = new ArrayList<LIDoublePrecisionPoint>();
		
		for(int i = 0; i < rois.size(); i++) {
			
			final Polygon roiPolygon = rois.get(i).getRoi().getPolygon();	
			
			ImageProcessor roiImg = img.duplicate();
			
			roiImg.setRoi(roiPolygon);
			ImageProcessor mask = roiImg.getMask();
			
			for(int j = 0; j < mask.getWidth(); j += 5) {
				int roiHeight = 0;
				int startJ = -1;
				
				for(int k = 0; k < mask.getHeight(); k++) {
					if(mask.getPixel(j, k) != 0) {	
						roiHeight++;
					}
					
					if(roiHeight == 1) {
						startJ = k;
					}
				}				
				
				if(heightFilter != -1 && (Math.abs(roiHeight - heightFilter) >= heightFilter * 0.15)) { continue; }				
				
				result.add(
					new LIDoublePrecisionPoint(roiPolygon.getBounds().x + j, roiPolygon.getBounds().y + startJ)
				);
			}
		}
		
		return result;
	}
	
	/**
	 * Determines the most frequent column height of the rois, ignoring the heights 1 and 2.
	 * 
	 * @param rois List of rois to check.
	 * @param maxHeight Height of the ROIs to expect.
	 * @return The most frequent height.
	 */
	protected static int findPeakRow(List<LIObjectOfInterest> rois, int maxHeight) {
		int peakRow = 0;
		int temp = 0;
		
		int[] densityList = computeHeightHistogram(rois, maxHeight);
		
		for(int i = 2; i < densityList.length; i++) {
			if(densityList[i] >= temp) {
				temp = densityList[i];
				peakRow = i;
			}
		}
		
		return peakRow + 1;
	}
	
	/**
	 * Builds a histogram of the column heights of the rois.
	 * 
	 * @param rois List of rois to check.
	 * @param maxHeight Maximum expected height of the rois.
	 * @return The histogram in form of an array. The value at an index is the number of columns with the height index + 1.
	 */
	protected static int[] computeHeightHistogram(List<LIObjectOfInterest> rois, int maxHeight) {
		int[] results = new int[maxHeight];
		
		for(int i = 0; i < rois.size(); i++) {			
			
			Polygon roiPolygon = rois.get(i).getRoi().getPolygon();
			
			final int leftX = roiPolygon.getBounds().x;
			final int rightX = leftX + roiPolygon.getBounds().getBounds().width;
		
			for(int j = leftX; j < rightX; j++) {				
				Area area = new Area(rois.get(i).getRoi().getPolygon());
				
				Polygon checkPixels = new Polygon(new int[]{j + 1, j + 1, j, j}, new int[]{maxHeight, 0, 0, maxHeight}, 4);
				area.intersect(new Area(checkPixels));
				
				final int roiHeight = area.getBounds().height;
				results[roiHeight - 1] += 1;
			}
		}
		
		return results;
	}

	/**
	 * Transforms a strip to a cutoff strip.
	 * @param strip
	 * 				The strip, which will be transformed to a cutoff strip
	 * @return
	 * 			The transformed strip or <code>null</code> if transformation fails
	 */	
	protected static AreaBtStripCutoff toCutoffStrip(final AreaBtStrip strip){
		if(strip instanceof AreaBtStripCutoff){
			return (AreaBtStripCutoff)strip;
		}
		else{
			//Use the current editor and execute the command
			ILIEditor editor = LIEditorUtil.getLastEditor();
			if(editor instanceof BtMultipageEditor){
				final ProjectBt project = (ProjectBt)editor.getProject();
				
				if(project != null){
					TransactionalEditingDomain domain = editor.getEditingDomain();
					
					//Local transform command
					AbstractCommand transformCommand = new AbstractCommand() {
						private AreaBtStripCutoff cutoff;
						
						@Override
						public Collection<?> getResult() {
							List<AreaBtStripCutoff> resultList = new ArrayList<AreaBtStripCutoff>();
							resultList.add(cutoff);
							
							return resultList;
						}
						
						public boolean canUndo() {
							return false;
						}
						
						public boolean canExecute() {
							return true;
						}
						
						public void redo() {
							//don't need to implement
						}
						
						public void execute() {
							cutoff = DatamodelbtFactory.eINSTANCE.createAreaBtStripCutoff();
							log.glpAction(GlpObjectHelper.createStripComparisonObject(strip, cutoff));
							
							//Merge (other) patients beginning from the current patient strip, if the current strip is a patient strip.
							if(strip instanceof AreaBtStripPatient && hasRequiredPatientData(((AreaBtStripPatient)strip).getPatient())) {
								mergePatientsFrom(project.getStripsPatient().indexOf(strip));
							}
							
							//All this data should remain the same
							CommandExecutor.execute2(
							new ApplyStripChangesCommand(cutoff, 
								new AbstractBtStripParameter(6, strip.getId()),
								new AbstractBtStripParameter(7, strip.getName()),
								new AbstractBtStripParameter(0, strip.getCharge(), true),
								new AbstractBtStripParameter(1, strip.getComment(), true),
								new AbstractBtStripParameter(3, strip.getSubTest(), true),
								new AbstractBtStripParameter(4, strip.getTest(), true),
								new AbstractBtStripParameter(5, strip.getImage(), true),
								new AbstractBtStripParameter(8, strip.getCoordinates(), true),
								new AbstractBtStripParameter(10, EcoreUtil.copy(strip.getRfZeroMarker()), true),
								new AbstractBtStripParameter(9, EcoreUtil.copy(strip.getRfOneMarker()), true),
								new AbstractBtStripParameter(14, strip.getImageAnalysis()),
								new AbstractBtStripParameter(15, strip.getCavity(), true),
								new AbstractBtStripParameter(16, strip.getSourceImage(), true))
							);
														
							//Replace the old strip with the new cutoff strip
							replaceStrip(strip, cutoff);
							
						}
					};
					
					domain.getCommandStack().execute(transformCommand);
					
					if(transformCommand.getResult().size() > 0 && transformCommand.getResult().toArray()[0] instanceof AreaBtStripCutoff){
						return (AreaBtStripCutoff)transformCommand.getResult().toArray()[0];
					}					
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Returns the positioning of the given strip.
	 * 
	 * @param strip The strip.
	 * @return The positioning (absolute/relative) to use for mapping.
	 */
	protected static Positioning getPositioning(AreaBtStrip strip) {
		Positioning positioning = Positioning.RELATIVE;
		
		Test test = strip.getTest();
		String subTestString = strip.getSubTest();
		
		if(test != null) {
			for(SubTest subTest : test.getSubtests()) {
				if(subTest != null && subTest.getLabel().equals(subTestString)){
					positioning = subTest.getPositioning();
					break;
				}
			}			
		}	
		
		return positioning;
	}
	
	/**
	 * Collects the images of the provided strips and checks whether we should replace them.
	 * 
	 * @param project The currently active project.
	 * @param allStrips All strips of the editor.
	 * @param title The title of the dialog, maybe describing the action.
	 * @param messageSuffix A word to add to the message of the warning dialog.
	 * @return <code>null</code>, if the dialog was cancelled, the list of all strips if none has an image,
	 * 			the strips without image or a user selected image otherwise.
	 */
	protected static Object chooseImageForStrips(ProjectBt project, List<?> allStrips, String title, String messageSuffix) {
		List<AreaBtStrip> strips = new ArrayList<AreaBtStrip>();
		List<ExtendedImage> images = new ArrayList<ExtendedImage>();	
		
		for(Object o : allStrips) {
			if(o instanceof AreaBtStrip) {
				AreaBtStrip strip = (AreaBtStrip) o;
				
				if(strip.getSourceImage() == null) {
					strips.add(strip);
					continue;
				} 
				
				if(!images.contains(strip.getSourceImage())) {
					images.add(strip.getSourceImage());
				}
			}
		}
		
		if(!images.isEmpty()) {
			if(strips.isEmpty()) {
				return askUserForImage(images.toArray(new ExtendedImage[images.size()]), title, messageSuffix);
			} else {
				
				LIHelperDevices.
					getDeviceClassFromDeviceId(
						LIHelperDevices.
							getDeviceFromDeviceInstance(
								images.get(0).getDeviceInstance()
							).getId()
						);
				
				StringBuilder message = new StringBuilder();
				message.append(NLS.bind(Messages.HelperBtStrips_5, messageSuffix) + lookupStrings[9]);
				message.append(Messages.HelperBtStrips_6);
				
				MessageDialog dialog = new MessageDialog(LIHelperPlatform.getDisplay().getActiveShell(), Messages.HelperBtStrips_7, null, message.toString(), MessageDialog.QUESTION, new String[] { Messages.HelperBtStrips_3, Messages.HelperBtStrips_4 }, 0);
				
				int returnCode = dialog.open();
				
				if(returnCode < 0) {
					return null;
				}
				
				switch (returnCode) {
				case 0:
					return strips;
				case 1:
					return askUserForImage(images.toArray(new ExtendedImage[images.size()]), title, messageSuffix);
				default:
					return null;
				}
			}
		}
		
		return allStrips;
	}
	
	/**
	 * Displays the dialog asking the user to choose between all available images.
	 * 
	 * @param images The images that are linked to the strips.
	 * @param title The title of the dialog, maybe describing the action.
	 * @param messageSuffix A word to add to the message of the warning dialog.
	 * @return <code>null</code>, if the dialog was cancelled, the selected image otherwise.
	 */
	private static ExtendedImage askUserForImage(ExtendedImage[] images, String title, String messageSuffix) {
		ResendProtocolDialog dialog = new ResendProtocolDialog(images, title, messageSuffix);
		
		if(dialog.open() == 0) {
			return dialog.getSelectedImage();
		} else {
			return null;
		}
	}
	
	/**
	 * Replaces the specified image with a clone and updates all references on strips.
	 * 
	 * @param editor The active editor, that has the image that has to be replaced in all it's references.
	 * @param image The image that has to be replaced.
	 */
	protected static void replaceImageWithClone(LIEditorBt editor, final ExtendedImage image) {
		final ProjectBt project = (ProjectBt) editor.getProject();
		final DeviceInstance cloneInstance = LIHelperDevices.getDeviceInstanceClone(image.getDeviceInstance().getId());
		final ExtendedImage replacement = LIHelperDevices.createExtendedImageEmpty(cloneInstance, image.getName());
		
		if(cloneInstance == null) {
			return;
		}
		
		for(Setting setting : image.getDeviceInstance().getSettings()) {
			if((setting.getKey().equals(intSettingKeyA) || setting.getKey().equals(intSettingKeyB) || setting.getKey().equals(intSettingKeyC)) && setting.getValue() instanceof SettingValueInt) {
				cloneInstance.getSettings().add(
						LIHelperBasics.createSettingAndSettingValue(
								setting.getKey(), Integer.valueOf(((SettingValueInt) setting.getValue()).getValueInt())
						)
				);
				continue;
			}
			
			if(setting.getKey().equals(stringSettingKey) && setting.getValue() instanceof SettingValueString) {
				cloneInstance.getSettings().add(
						LIHelperBasics.createSettingAndSettingValue(
								setting.getKey(), ((SettingValueString) setting.getValue()).getValueString()
						)
				);
			}
		}
		
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put(lookupStrings[7], cloneInstance);
		parameters.put(lookupStrings[6], editor.getProject());
		parameters.put(lookupStrings[8], image);
		Object newProject = LIHelperPlatform.executeCommand(lookupStrings[5], parameters);
		
		if(newProject == project) {
			RecordingCommand replaceImage = new RecordingCommand(editor.getEditingDomain(), lookupStrings[4]) {
				
				@Override
				protected void doExecute() {					
					// Replace the image in the image stack.
					project.getImageStack().set(
							project.getImageStack().indexOf(image),
							replacement
					);
					
					// Replace all references on strips and clear all analysis data from the affected strips.
					for(AreaBtStrip strip : project.getStrips()) {
						if(strip.getSourceImage() == image) {
							
							clearStripAnalysisData(strip);
							
							strip.setSourceImage(replacement);
						}
					}
				}
				
				@Override
				public boolean canUndo() { return false; }
				
				@Override
				public boolean canRedo() {
					return false;
				}
			};
			
			editor.getEditingDomain().getCommandStack().execute(replaceImage);
			((ILIEditor) editor).doSave(null);
		}
	}
	
	// Keys of the settings that are copied to the cloned device instance.
	protected static final String intSettingKeyA;
	protected static final String intSettingKeyB;
	protected static final String intSettingKeyC;
	protected static final String stringSettingKey;
	
	/**
	 * Clears all analysis data of the strip.
	 * 
	 * @param strip The strip that has changed.
	 */
	protected static void clearStripAnalysisData(AreaBtStrip strip) {
		strip.setImage(null);
		strip.setImageAnalysis(null);
		strip.setRfOneMarker(null);
		strip.setRfZeroMarker(null);
		
		strip.getBands().clear();
		strip.getResults().clear();
		strip.getVariables().clear();
	}
	
	/**
	 * Decodes a string constant that is stored XOR-encoded.
	 * 
	 * @param encoded The encoded string.
	 * @return The decoded, interned string.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for(int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 64;
				break;
			case 1:
				key = 88;
				break;
			case 2:
				key = 34;
				break;
			case 3:
				key = 9;
				break;
			default:
				key = 126;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
	
	static {
		intSettingKeyA = decode("");
		intSettingKeyB = decode("");
		intSettingKeyC = decode("");
		stringSettingKey = decode("");
		
		String[] strings = new String[10];
		strings[0] = decode("");
		strings[1] = decode("");
		strings[2] = decode("");
		strings[3] = decode("");
		strings[4] = decode("");
		strings[5] = decode("");
		strings[6] = decode("");
		strings[7] = decode("");
		strings[8] = decode("");
		strings[9] = decode("");
		lookupStrings = strings;
		
		log = new LILog(HelperBtStrips.class);
	}
}
