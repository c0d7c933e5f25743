/*
 * Runs threshold-based object detection over the selected regions of interest of the image editor
 * last used, inside a non-cancelable progress dialog on a worker thread. The command's parameters
 * supply a threshold value, an area range and a detection type. After the user confirms the
 * selection on the UI thread, each region gets one analysis command and one threshold command.
 * These are gathered into a single compound command and run through the diagram command stack, so
 * they undo together.
 */
package com.obnozo.labimage.si.commands;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.ILIMacroCommandHandler;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.si.Activator;
import com.obnozo.labimage.si.diagram.edit.AreaRoiEditPart;
import com.obnozo.labimage.si.editor.ImageDiagramEditor;
import com.obnozo.labimage.si.external.Messages;
import com.obnozo.labimage.si.helper.HelperCommands;
import com.obnozo.labimage.si.helper.HelperSi;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Display;

public class SiDetectObjectsThresholdHandler extends LicensedCommandHandler implements ILIMacroCommandHandler{

	  public static final String THRESHOLD_KEY = "";
	  
	  private boolean thresholdApplied;
	  
	  /**
	   * Preferences come from this plugin's activator store, not from the event.
	   */
	  public IPreferenceStore getPreferenceStore(){
			return Activator.getDefault().getPreferenceStore();
		}
	  
	  @Override
	  public int getMacroFeatureID() {
	    return -1;
	  }
	
	  @Override
	  protected int getFeatureID() {
	    // Fixed id handed to the licensed base class, while the macro id above is -1.
	    return 11;
	  }
	
		public Object toExecute(final ExecutionEvent event) {
		  	// The dialog is parented to the display's active shell, looked up on the calling
		  	// thread.
		  	ProgressMonitorDialog dialog = new ProgressMonitorDialog(LIHelperPlatform.getDisplay().getActiveShell());
		  	
		  	try
			{
		  		// fork is true, so the runnable runs off the UI thread, and cancelable is false,
		  		// so the user cannot stop it; exceptions thrown inside reach this method wrapped
		  		// in InvocationTargetException.
		  		dialog.run(true, false, new IRunnableWithProgress(){
					 // Keys looked up in the event's parameter map: index 0 is the maximum area, 2
					 // the minimum area, 3 the threshold value x and 4 the detection type, while 1
					 // is passed on to the analysis command.
					 private final static String[] parameterNames =  {"", 
						"", 
						"",
						"",
						""
					};
				
					public void run(IProgressMonitor monitor) {
						boolean firstUnchecked = LicensedCommandHandler.STOP_ON_FAILURE;
						
						// The task is opened with 100 work units under the same label the compound
						// command uses.
						monitor.beginTask(Messages.CommandHandlerSiDetectObjectsThresholdGlobal_0, 100);
						
						ILIEditor editor = LIEditorUtil.getLastEditor();
						
						// With no image editor, the runnable returns without building or executing
						// anything.
						if ( !(editor instanceof ImageDiagramEditor) ) 
							return;	
						
						final ImageDiagramEditor editorSi = (ImageDiagramEditor) editor;
						
						Object xParam = event.getParameters().get(parameterNames[3]);
						Object minAreaParam = event.getParameters().get(parameterNames[2]);
						Object maxAreaParam = event.getParameters().get(parameterNames[0]);
						Object detectParam = event.getParameters().get(parameterNames[4]);
						
						// These defaults apply when a parameter is missing or not a String. For
						// example, a map holding only the minimum area as "50" gives x=-1,
						// minArea=50, maxArea=-1 and detectType=0; a non-numeric String makes
						// Integer.parseInt throw NumberFormatException.
						int x = -1, minArea = -1, maxArea = -1, detectType = 0;
						
						if(xParam instanceof String)
							x = Integer.parseInt((String) xParam);
						if(minAreaParam instanceof String)
							minArea = Integer.parseInt((String) minAreaParam);
						if(maxAreaParam instanceof String)
							maxArea = Integer.parseInt((String) maxAreaParam);
						if(detectParam instanceof String)
							detectType = Integer.parseInt(detectParam.toString());
						
						ArrayList selectedRoisAsListFromSelction = editorSi.getSelectedElementsOrChildren();
						
						// Final copy so the anonymous Runnable below can capture the list.
						final ArrayList selectedRoisAsListFromSelctionFinal = selectedRoisAsListFromSelction;
						
						// syncExec blocks this worker thread until the confirmation has run on the
						// UI thread, so thresholdApplied is set before it is read below.
						Display.getDefault().syncExec(new Runnable(){
							public void run() {
								thresholdApplied = HelperSi.confirmSelection(editorSi, selectedRoisAsListFromSelctionFinal);
							}
						});
						
						// If the user declines, no results are removed and no command is executed.
						if(!thresholdApplied)	return;
						
						CompoundCommand cc = new CompoundCommand(Messages.CommandHandlerSiDetectObjectsThresholdGlobal_0);
						
						Iterator roiEditPartIt = selectedRoisAsListFromSelction.iterator();
						AreaRoiEditPart roiEditPart;
						// with the flag set, the first element is taken without a hasNext check
						while (firstUnchecked || roiEditPartIt.hasNext()) 
						{
							firstUnchecked = false;
							// Each selected element is cast to AreaRoiEditPart; an element of
							// another type raises ClassCastException.
							roiEditPart = (AreaRoiEditPart) roiEditPartIt.next();
							
							// The analysis command is added first, so on execution it runs before
							// this region's threshold command.
							cc.add(new ICommandProxy(HelperCommands.getInstance().createAnalysisCommand(
									roiEditPart, parameterNames[1], event, monitor) ) );
							
							// Results are removed at once while the compound is still being built;
							// this removal is not one of its commands and so is not part of its
							// undo.
							editorSi.removeResults(roiEditPart);
							
							cc.add(new ICommandProxy(HelperCommands.getInstance().createThresholdCommand(
									roiEditPart, detectType, minArea, maxArea, x, monitor) ) );
						}
						
						// All regions' commands are executed as one unit on the editor's diagram
						// command stack, from the worker thread.
						editorSi.getDiagramEditDomain().getDiagramCommandStack().execute(cc);
						
						monitor.done();
					}
				});

		  		
			}
			catch (InvocationTargetException e) {
				// Failures are only printed to standard error.
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
				
			// The event itself is returned whether or not anything was executed.
			return event;
		}
}
