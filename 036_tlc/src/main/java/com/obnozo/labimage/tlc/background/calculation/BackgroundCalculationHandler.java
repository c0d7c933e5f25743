/*
 * Recalculates the background of the lanes selected in the diagram, using a method and parameter
 * string taken from the command event. toExecute saves both in the BackgroundMethodRegistry and
 * BgParameterStore singletons, then runs an anonymous runnable in a progress dialog. The runnable
 * groups the selected lanes by their parent ROI and, for each lane, clears one chart series and
 * writes a GLP log entry. While doing so it collects the ROIs whose first peak holds
 * quantification or normalization values. A single ApplyBackgroundCommand then covers all selected
 * lanes, quantification is recomputed or ROI values are cleared for the collected ROIs, and the
 * chart view is refreshed.
 */
package com.obnozo.labimage.tlc.background.calculation;

import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.ILIMacroCommandHandler;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.chart.ChartView;
import com.obnozo.labimage.tlc.command.ApplyBackgroundCommand;
import com.obnozo.labimage.tlc.command.ClearRoiValuesCommand;
import com.obnozo.labimage.tlc.command.ComputeQuantificationCommand;
import com.obnozo.labimage.tlc.commands.AbstractSelectionCommandHandler;
import com.obnozo.labimage.tlc.commands3.GlpLogElementCommand;
import com.obnozo.labimage.tlc.combo.BackgroundMethodRegistry;
import com.obnozo.labimage.tlc.combo.BgParameterStore;
import com.obnozo.labimage.tlc.edit.parts.Lane1DEditPart;
import com.obnozo.labimage.tlc.edit.parts.RoiEditPart;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.nobf.data.specialization.AreaTypeTlcUtils;
import com.obnozo.labimage.tlc.nobf.edit.parts.NOAbstractNodeEditPartLaneTlc;

import datamodelTlc.AreaTlcPeak;
import datamodelTlc.AreaTlcRoi;
import datamodelTlc.AreaTlcRun;

import java.lang.reflect.InvocationTargetException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.emf.core.GMFEditingDomainFactory;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Command handler that can also be called from macros; the selection is resolved through the
 * inherited getSelectedLanes.
 */
public class BackgroundCalculationHandler extends AbstractSelectionCommandHandler implements ILIMacroCommandHandler {
	
	/**
	 * Set in toExecute before the dialog starts so the runnable can read the selection through
	 * BackgroundCalculationHandler.this.event; each call overwrites it.
	 */
	ExecutionEvent event;
	
	// ids of the event parameters, XOR-encoded
	private static final String[] strings = { decode("", 46, 31, 8, 105, 35), decode("", 46, 31, 8, 105, 35) };
	
	/**
	 * Writes the start and end GLP actions around the lane entries when every lane of an ROI is
	 * selected.
	 */
	private static LILog log = new LILog(BackgroundCalculationHandler.class);
	
	/** Reverses the XOR encoding of a string constant, cycling through the five given key values. */
	private static String decode(String encoded, int key0, int key1, int key2, int key3, int key4) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key cycles with period five, so index 7 uses key2 and index 10 uses key0 again.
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
	
	public Object toExecute(ExecutionEvent event)
	{
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		Shell shell = window.getShell();
		this.event = event;
		
		// Index 1 holds the method parameter id and index 0 the parameter-value id.
		final String bgMethod = event.getParameter(strings[1]);
		final String bgMethodPara = event.getParameter(strings[0]);
		
		// Both values are stored before the dialog opens, and the runnable reads the same
		// singletons afterwards.
		BackgroundMethodRegistry.getInstance().store(bgMethod);
		BgParameterStore.getInstance().store(bgMethodPara);
		
		
		ProgressMonitorDialog progressMonitorDialog = new ProgressMonitorDialog(shell);
		try
		{
			// With fork false the runnable runs in the UI thread, and with cancelable false the
			// user cannot abort it; exceptions it throws reach the catch blocks below wrapped in
			// InvocationTargetException.
			progressMonitorDialog.run(false, false, new IRunnableWithProgress(){
				// separator between logged background parameters
				private final String decoded = decode("", 7, 76, 78, 41, 17);
				/** Returns a map of the RoiEditParts and their corresponding lanes */
				private HashMap<RoiEditPart, ArrayList<NOAbstractNodeEditPartLaneTlc>> groupLanesByParent(HashSet<NOAbstractNodeEditPartLaneTlc> lanes){
					// Lanes with the same parent end up in one list, but their order follows the
					// HashSet iteration order and is therefore undefined.
					HashMap<RoiEditPart, ArrayList<NOAbstractNodeEditPartLaneTlc>> map = new HashMap<RoiEditPart, ArrayList<NOAbstractNodeEditPartLaneTlc>>(); 
					for(Iterator<NOAbstractNodeEditPartLaneTlc> i = lanes.iterator(); i.hasNext(); ){
						NOAbstractNodeEditPartLaneTlc lane = i.next();
						if(map.containsKey((RoiEditPart) (lane.getParent()))){
							map.get(lane.getParent()).add(lane);
						}
						else {
							ArrayList<NOAbstractNodeEditPartLaneTlc> lanes_ = new ArrayList<NOAbstractNodeEditPartLaneTlc>();
							lanes_.add(lane);
							map.put((RoiEditPart) (lane.getParent()), lanes_);
						}
					}
					return map;
				}
				/** returns true if all children (lanes) of the given RoiEditPart element are selected */
				private boolean allLanesSelected(ArrayList<NOAbstractNodeEditPartLaneTlc> selectedLanes, RoiEditPart roi){
					// Returns true if the ROI has no filtered lane children; membership is checked
					// with the list's contains, so it depends on equals.
					List<?> roiChildren = roi.getFilteredAndSortedChildrenForLanes();
					for(Iterator<?> j = roiChildren.iterator(); j.hasNext();){
						Lane1DEditPart lane = (Lane1DEditPart) j.next();
						if(!selectedLanes.contains(lane)){
							return false;
						}
					}
					return true;
				}
				// Lane values are not recomputed here; each lane is only prepared and logged, and
				// the background itself is applied later by ApplyBackgroundCommand.
				private void recalculateLanes(Iterator<NOAbstractNodeEditPartLaneTlc> laneIt, TransactionalEditingDomain domain, HashSet<RoiEditPart> exploreBands, HashSet<RoiEditPart> exploreFrontsAndFunction){
					while (laneIt.hasNext()){
						NOAbstractNodeEditPartLaneTlc lane = (NOAbstractNodeEditPartLaneTlc) laneIt.next();
						
						// Removes the lane's series at index 1 before the background changes.
						lane.deleteXYSeries(1);
						
						// Quantification or Normalization values
						if(((AreaTlcRun)((Node)lane.getModel()).getElement()).getChildren().size() > 0){
							// Only the first peak is checked; a quantification value of zero or
							// more marks the parent ROI, and the set keeps one entry per ROI
							// however many lanes match.
							if(((AreaTlcPeak)((AreaTlcRun)((Node)lane.getModel()).getElement()).getChildren().get(0)).getQuantValue() >= 0){
								exploreBands.add((RoiEditPart) (lane.getParent()));
							}
							if(((AreaTlcRun)((Node)lane.getModel()).getElement()).getChildren().size() > 0){
								// The same first-peak test on the normalization value marks the
								// ROI for ClearRoiValuesCommand later.
								if(((AreaTlcPeak)((AreaTlcRun)((Node)lane.getModel()).getElement()).getChildren().get(0)).getNormValue() >= 0){
									exploreFrontsAndFunction.add((RoiEditPart) (lane.getParent()));
								}
							}
						}
						
						// Log string for changed Background
						String[] result = (String[])null;
						// Without stored background parameters the log entry carries only the
						// method label.
						if(((AreaTlcRun)((Node)lane.getModel()).getElement()).getBackgroundParameter().size() > 0){
							// Formats with exactly two decimals in the default locale, so 1.5
							// becomes "1.50" in an English locale.
							NumberFormat df = DecimalFormat.getInstance();
							df.setMaximumFractionDigits(2);
							df.setMinimumFractionDigits(2);
							String bgParameterStringLog = new String();
							for(Iterator<Double> i = ((AreaTlcRun)((Node)lane.getModel()).getElement()).getBackgroundParameter().iterator(); i.hasNext();){
								Double bgParameter = (Double) i.next();
								bgParameterStringLog += ( df.format(bgParameter) + this.decoded );
							}
							// drop the trailing separator
							if (bgParameterStringLog.endsWith(this.decoded))
								bgParameterStringLog = bgParameterStringLog.substring(0,bgParameterStringLog.length()-2);
							// The label is chosen by the method index stored on the run, not by
							// the method passed with the event.
							result = new String[]{Messages.CalculateBackgroundCommandHandler_GLP_BgMethodLabel + BackgroundMethodRegistry.getInstance().getButtonLabels()[((AreaTlcRun)((Node)lane.getModel()).getElement()).getBackgroundMethod()] , Messages.CalculateBackgroundCommandHandler_1 + bgParameterStringLog};
						}else{
							result = new String[]{Messages.CalculateBackgroundCommandHandler_GLP_BgMethodLabel + BackgroundMethodRegistry.getInstance().getButtonLabels()[((AreaTlcRun)((Node)lane.getModel()).getElement()).getBackgroundMethod()] };
						}
						// Records the lane's GLP element entry with the method label and, when
						// present, the parameter line.
						new GlpLogElementCommand(lane , 11 , 25, result).execute();

					}
				}
				// Three work units: grouping, lane preparation, and command execution.
				public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
				{	
					monitor.beginTask( Messages.CalculateBackgroundCommandHandler_ProgressName, 3);
					
					HashSet<RoiEditPart> exploreBands = new HashSet<RoiEditPart>();
					HashSet<RoiEditPart> exploreFrontsAndFunction = new HashSet<RoiEditPart>();
					
					TransactionalEditingDomain domain	= null;
					
					HashSet<NOAbstractNodeEditPartLaneTlc> selectedLanes = getSelectedLanes(BackgroundCalculationHandler.this.event);
					HashMap<RoiEditPart, ArrayList<NOAbstractNodeEditPartLaneTlc>> laneGroups = groupLanesByParent(selectedLanes);
					Set<RoiEditPart> keys = laneGroups.keySet();
					monitor.worked(1);
					
					RoiEditPart roi = null;
					for (Iterator<RoiEditPart> i = keys.iterator(); i.hasNext(); ){
						roi = i.next();
						// The editing domain comes from the first ROI's resource set and is reused
						// for all the others; it stays null when nothing is selected, and then no
						// command runs.
						if(domain == null){
							domain = GMFEditingDomainFactory.INSTANCE.getEditingDomain(((Node)roi.getModel()).getElement().eResource().getResourceSet());
						}
						ArrayList<NOAbstractNodeEditPartLaneTlc> lanes = laneGroups.get(roi);
						// When every lane of the ROI is selected, the lane entries are bracketed
						// by ROI-level log actions and the lanes are sorted first.
						if(allLanesSelected(lanes, roi)){  // the calculation is for all lanes
							int selRadioForLog = BackgroundMethodRegistry.getInstance().getCurrentSelectionToStore(bgMethod);
							String[] result = new String[]{Messages.CalculateBackgroundCommandHandler_GLP_BgMethodLabel + BackgroundMethodRegistry.getInstance().getButtonLabels()[selRadioForLog] , Messages.CalculateBackgroundCommandHandler_1 + BgParameterStore.getInstance().getCurrentValueToStore(bgMethodPara)};
							// Method index 1 with no parameters opens a confirmation and returns
							// early. Lanes of ROIs handled earlier keep their cleared series and
							// log entries, but no background command runs and the monitor is not
							// finished.
							if (selRadioForLog == 1 && (BgParameterStore.getInstance().getBackgroundParameters() == null || BgParameterStore.getInstance().getBackgroundParameters().isEmpty()) ){
								MessageDialog.openConfirm(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.CalculateBackgroundCommandHandler_0, Messages.CalculateBackgroundCommandHandler_2);
								return;
							}
							// sort lanes of one roi by x position
							Collections.sort(lanes, new Comparator<NOAbstractNodeEditPartLaneTlc>() {
				                public int compare(NOAbstractNodeEditPartLaneTlc objA, NOAbstractNodeEditPartLaneTlc objB) {
				                    AreaTlcRun laneA = AreaTypeTlcUtils.getLaneFromEditPart(objA);
				                    AreaTlcRun laneB = AreaTypeTlcUtils.getLaneFromEditPart(objB);
				                    return Integer.valueOf(((Coordinate) laneA.getCoordinates().get(0)).getX()).compareTo(Integer.valueOf(((Coordinate) laneB.getCoordinates().get(0)).getX()));
				                    }
				            });
							// sort lanes by roi name
							Collections.sort(lanes, new Comparator<NOAbstractNodeEditPartLaneTlc>() {
				                // All lanes in this list share one parent, so both names come from
				                // the same ROI and compare returns 0; Collections.sort is stable,
				                // so the x order stays.
				                public int compare(NOAbstractNodeEditPartLaneTlc objA, NOAbstractNodeEditPartLaneTlc objB) {
				                    AreaTlcRoi roiA = AreaTypeTlcUtils.getRoiFromEditPart(objA.getParent());
				                    AreaTlcRoi roiB = AreaTypeTlcUtils.getRoiFromEditPart(objB.getParent());
				                    return (roiA.getName().toLowerCase().compareTo(roiB.getName().toLowerCase()) > 0) ? 1 : 0;
				                }
				            });
							// Action 13 is written before the lane entries and action 14 after
							// them; only the first one carries the method and parameter strings.
							log.glpAction( 13, Messages.ElementTypeGlp_roi, ((Area)((Node)roi.getModel()).getElement()).getName(), Messages.GlpLog1DElementCalculationCommand_changeBG, result);
							recalculateLanes(lanes.iterator(), domain, exploreBands, exploreFrontsAndFunction);
					        log.glpAction( 14, Messages.ElementTypeGlp_roi, ((Area)((Node)roi.getModel()).getElement()).getName(), Messages.GlpLog1DElementCalculationCommand_changeBG, null );
					    }
						else {
							// For a partial selection there is no ROI-level logging, no sorting
							// and no empty-parameter check.
							recalculateLanes(lanes.iterator(), domain, exploreBands, exploreFrontsAndFunction);
						}
					}
					monitor.worked(1);
					
					if(domain != null){
						// A single command covers the selected lanes of every ROI, not just the
						// last one in the loop.
						ApplyBackgroundCommand cmdBg = new ApplyBackgroundCommand(domain, selectedLanes);
						try {
							cmdBg.execute(null, null);
							
							RoiEditPart roiEP = null;
							// Quantification is recomputed only after the new background has been
							// applied.
							for (Iterator<RoiEditPart> i = exploreBands.iterator(); i.hasNext(); ){
								roiEP = i.next();
								ComputeQuantificationCommand cmdQnt = new ComputeQuantificationCommand(domain, roiEP);
								cmdQnt.execute(null, null);
							}
							
							for (Iterator<RoiEditPart> i = exploreFrontsAndFunction.iterator(); i.hasNext(); ){
								roiEP = i.next();
								ClearRoiValuesCommand cmdQnt = new ClearRoiValuesCommand(domain, roiEP);
								cmdQnt.execute(null, null);
							}
						} catch (ExecutionException e) {
							e.printStackTrace();
						}
					}
					monitor.worked(1);
					// Redraws the open chart view so the deleted series and new background become
					// visible.
					ChartView.refreshOpenView(true);
					monitor.done();
				}
			});
		} catch (InvocationTargetException e)
		{
			e.printStackTrace();
		} catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		// Failures inside the dialog are only printed, and the handler returns null in every case.
		return null;
	}

	public IPreferenceStore getPreferenceStore()
	{
		// Preferences come from the plugin activator's store.
		return Activator.getDefault().getPreferenceStore();
	}

	public int getMacroFeatureID() {
		// Returns -1 as the macro feature id.
		return -1;
	}
	
}
