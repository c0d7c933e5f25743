/*
 * Places one band at a given Rf value in each lane of one ROI, or of every ROI, in the last active
 * image diagram editor, and then reapplies the background to the lanes it visited. toExecute reads
 * the Rf value and the ROI number from the command parameters. For each lane it asks
 * computeLanePoint for the band position, creates the band view through the lane's GEF command and
 * collects the command's return values. executeWithParameters builds and runs the same command
 * from code. The parameter ids and request keys come from static arrays that two XOR decoders fill
 * at class initialisation.
 */
package com.obnozo.labimage.tlc.band.handler;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.ILIMacroCommandHandler;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.rf.RfValueCalculator;
import com.obnozo.labimage.tlc.command.ApplyBackgroundCommand;
import com.obnozo.labimage.tlc.commands.AbstractSelectionCommandHandler;
import com.obnozo.labimage.tlc.commands3.CreateAreaCommand;
import com.obnozo.labimage.tlc.edit.figures.LaneFigure;
import com.obnozo.labimage.tlc.edit.parts.ImageDiagramEditPart;
import com.obnozo.labimage.tlc.edit.parts.Lane1DEditPart;
import com.obnozo.labimage.tlc.edit.parts.PeakBandEditPart;
import com.obnozo.labimage.tlc.edit.parts.RoiEditPart;
import com.obnozo.labimage.tlc.editor.OutlineDiagramEditor;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.nobf.data.specialization.AreaTypeTlcUtils;
import com.obnozo.labimage.tlc.nobf.edit.parts.NOAbstractNodeEditPartLaneTlc;
import com.obnozo.labimage.tlc.tools.BandCreationTool;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IParameter;
import org.eclipse.core.commands.NotEnabledException;
import org.eclipse.core.commands.NotHandledException;
import org.eclipse.core.commands.Parameterization;
import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramCommandStack;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewRequest;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewRequestFactory;
import org.eclipse.gmf.runtime.emf.core.GMFEditingDomainFactory;
import org.eclipse.gmf.runtime.emf.type.core.ElementTypeRegistry;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;

public class AddSpecificBandsCommandHandler extends AbstractSelectionCommandHandler implements ILIMacroCommandHandler {
	@Override
	public Object toExecute(ExecutionEvent event) {
		// Defaults are Rf 0.5 and ROI -2, which the loop treats as every ROI; if the Rf parameter
		// does not parse as a number, the ROI parse is skipped too and both keep their defaults.
		float rf=0.5f;
		int roi=-2;
		try{
			rf=Float.parseFloat(event.getParameter(strings[0]));
			roi=Integer.parseInt(event.getParameter(strings[2]));
			// The parameter is one-based, so "3" becomes index 2, while "0" becomes -1 and, like
			// the default, selects every ROI.
			roi--;
		}
		catch(NumberFormatException e){
			// keep the defaults
		}

		final ArrayList resultList=new ArrayList();
		final ILIEditor editor=LIEditorUtil.getLastEditor();
		
		// Anything other than an outline diagram editor showing an image diagram yields an error
		// result.
		if(editor instanceof OutlineDiagramEditor && (((OutlineDiagramEditor)editor).getDiagramEditPart()instanceof ImageDiagramEditPart))
		{
			ArrayList rois=((ImageDiagramEditPart)((OutlineDiagramEditor)editor).getDiagramEditPart()).getFilteredChildrenForRois();
			// Only an index past the end is rejected, because negative indices mean all ROIs; with
			// 2 ROIs and parameter "3", roi is 2 and the message shows 2+1 = 3, the number as
			// given.
			if(roi>=rois.size())
				return CommandResult.newErrorCommandResult(Messages.CommandResultError_InvalidRoi+(roi+1));
			// Collects each visited lane once, across all processed ROIs, for the background pass
			// after the loop.
			final HashSet<NOAbstractNodeEditPartLaneTlc> laneParts=new HashSet<NOAbstractNodeEditPartLaneTlc>();
			for(int i=0;i<rois.size();i++)
			{
				if(roi<0||i==roi)
				{
					final RoiEditPart rep=(RoiEditPart)rois.get(i);
					final ArrayList lanes=rep.getFilteredChildrenForLanes();
					// Copied to a final local so the anonymous runnable can read it.
					final float rfValue=rf;
					ProgressMonitorDialog dialog=new ProgressMonitorDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell());
		            try {
		                // fork=false runs the runnable in the UI thread, where the edit parts and
		                // command stack are used; cancelable=false gives the user no cancel
		                // button.
		                dialog.run(false, false, new IRunnableWithProgress() {
		        			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		        				monitor.beginTask(Messages.AddSpecificBandsCommandHandler_ProgressMessage, lanes.size());
		        				for(int j=0;j<lanes.size();j++)
		        				{
		        					Lane1DEditPart lane=(Lane1DEditPart)lanes.get(j);
		        					// Added even when no band is placed, so every lane of a
		        					// processed ROI still gets the background pass.
		        					laneParts.add(lane);
		        					// compute the band position for the rf value
		        					Point point= computeLanePoint(lane, rfValue);
		        					
		        					// Null means the Rf position falls inside an existing area of
		        					// the lane, so that lane gets no band and no progress unit is
		        					// counted.
		        					if(point!=null)
		        					{
			        					// Requests a shape of the element type registered under
			        					// requestKeys[1]; the extended data under requestKeys[0]
			        					// carries the insert index that
			        					// BandCreationTool.findInsertIndex computes for this lane
			        					// and point.
			        					CreateViewRequest createShapeRequest = CreateViewRequestFactory.getCreateShapeRequest(ElementTypeRegistry.getInstance().getType(requestKeys[1]), rep.getDiagramPreferencesHint());
	    								createShapeRequest.setLocation(point);
	    								createShapeRequest.getExtendedData().put(requestKeys[0], BandCreationTool.findInsertIndex(lane,point));
	    								org.eclipse.gef.commands.Command command = lane.getCommand(createShapeRequest);
	    								// The return values of the executed command are mapped to
	    								// edit parts in the ROI's viewer and also appended to the
	    								// result that toExecute returns.
	    								lane.getDiagramEditDomain().getDiagramCommandStack().execute(command);
	    								Collection values = DiagramCommandStack.getReturnValues(command);
	    								ArrayList newlyCreatedEditParts=AreaTypeTlcUtils.getNewlyCreatedEditParts(rep.getViewer(), values);
	    								resultList.addAll(values);
	    								// Only the first new edit part is checked; when it is a
	    								// peak band, its peak is set from the same point and
	    								// CreateAreaCommand is run for its area in this lane.
	    								if(newlyCreatedEditParts.get(0)instanceof PeakBandEditPart)
	    								{
	    									PeakBandEditPart pbep=(PeakBandEditPart)newlyCreatedEditParts.get(0);
	    									pbep.setPeakFromPoint(point,true,false);
	    									(new CreateAreaCommand((Area)((Node)pbep.getModel()).getElement(), lane, 14)).execute();
	    
	    								}
	    								monitor.worked(1);
		        					}
		        				}
		        				monitor.done();
		        			}
		        			
		                });
		            } catch (InvocationTargetException e) {
		                e.printStackTrace();
		            } catch (InterruptedException e) {
		                e.printStackTrace();
		            }
		            // With a single ROI chosen, stop once it is processed.
		            if(roi>=0)
		            	break;
				}
			}
			if(laneParts.size()>0)
			{
				// The editing domain is looked up from the resource set that holds the first
				// lane's semantic element.
				TransactionalEditingDomain ted=GMFEditingDomainFactory.INSTANCE.getEditingDomain(((Node)laneParts.iterator().next().getModel()).getElement().eResource().getResourceSet());
				ProgressMonitorDialog dialog=new ProgressMonitorDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell());
				ApplyBackgroundCommand abc = new ApplyBackgroundCommand(ted,laneParts);
	            // The dialog is opened by hand so its monitor can be passed to
	            // ApplyBackgroundCommand, which runs directly rather than on a command stack; the
	            // dialog is closed even after an ExecutionException, which is only printed.
	            dialog.open();
	            try {
					abc.execute(dialog.getProgressMonitor(),null);
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
	        	dialog.close();
			}
	        // Empty when no band was created.
	        return resultList;
			
			
		}
		else
		{
			return CommandResult.newErrorCommandResult(Messages.CommandResultError_InvalidEditor);
		}
	}
	
	/**
	 * Returns the point for the rf value in the lane, or null if it lies inside an area the lane already contains.
	 */
	private Point computeLanePoint(Lane1DEditPart lanePart,float rf){
		
		// RfValueCalculator works on the lane's parent ROI and maps the Rf value to a y coordinate
		// in this lane.
		RfValueCalculator calc=new RfValueCalculator((RoiEditPart) lanePart.getParent());
		int y=calc.computeYforRfInLane(lanePart, rf);
		LaneFigure lf=(LaneFigure) lanePart.getFigure();
		// x is the mean of the figure's two spline fitters at y; fitter values 40 and 60 give x =
		// 50.
		double x=(lf.getSplineFitter(true).computeValue(y)+lf.getSplineFitter(false).computeValue(y))/2.0;
		boolean excluded=false;
		for(Area a:AreaTypeTlcUtils.getLaneFromEditPart(lanePart).getChildren())
		{
			// An area excludes y when y lies, inclusively, between the Y values of its corners 0
			// and 1 or of its corners 3 and 2; with corners 0 and 1 at Y 100 and 120, y = 110 is
			// excluded, and the first matching area ends the search.
			if( (y>=a.getCoordinates().get(0).getY() && y<=a.getCoordinates().get(1).getY()) || (y>=a.getCoordinates().get(3).getY() && y<=a.getCoordinates().get(2).getY()))
			{
				excluded=true;
				break;
			}
		}
		// PrecisionPoint keeps the fractional x from the average.
		if(!excluded)
			return new PrecisionPoint(x, y);
		else
			return null;
	}
	
	@Override
	public IPreferenceStore getPreferenceStore() {
		return Activator.getDefault().getPreferenceStore();
	}

	/**
	 * Index 0 is the Rf parameter id, index 2 the ROI or band number parameter id, and index 1 the
	 * command id, as toExecute and executeWithParameters use them.
	 */
	private static final String[] strings = {decode(""), decode(""), decode("")};

	/**
	 * Index 0 is the extended-data key for the insert index and index 1 the element type id for
	 * the band shape request.
	 */
	private static final String[] requestKeys = {decodeRequestKey(""), decodeRequestKey("")};

	/** Decodes a string stored XOR-encoded in the class file. */
	private static String decode(String encoded) {
		// Each char is XORed with one of five keys picked by its position mod 5, so the pattern
		// repeats every five chars; the result is interned, so equal strings share one instance.
		char[] chars=encoded.toCharArray();
		for(int i=0;i<chars.length;i++)
		{
			int key;
			switch(i%5){
				case 0: key=4; break;
				case 1: key=43; break;
				case 2: key=17; break;
				case 3: key=11; break;
				default: key=126; break;
			}
			chars[i]=(char)(chars[i]^key);
		}
		return new String(chars).intern();
	}

	/** Decodes a key of the band creation request stored XOR-encoded in the class file. */
	private static String decodeRequestKey(String encoded) {
		// Same scheme as decode, with its own five keys.
		char[] chars=encoded.toCharArray();
		for(int i=0;i<chars.length;i++)
		{
			int key;
			switch(i%5){
				case 0: key=119; break;
				case 1: key=14; break;
				case 2: key=125; break;
				case 3: key=114; break;
				default: key=23; break;
			}
			chars[i]=(char)(chars[i]^key);
		}
		return new String(chars).intern();
	}

	public int getMacroFeatureID() {
		return 11;
	}

	/**
	 * bandNumber is one-based because toExecute subtracts one, so 0 or any negative number
	 * processes every ROI; the call needs an active workbench window, and it returns toExecute's
	 * result, or null after any of the four caught exceptions is printed.
	 */
	public static Object executeWithParameters(int bandNumber, float rf){
		ICommandService cmdService = (ICommandService)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(ICommandService.class);
		IHandlerService handlerService=(IHandlerService)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(IHandlerService.class);
		Command command = cmdService.getCommand(strings[1]);
	    try {
	    	// create parameters
	    	IParameter param1 = command.getParameter(strings[0]);
	    	IParameter param2 = command.getParameter(strings[2]);
	    	// rf+"" gives the float's decimal string, which Float.parseFloat in toExecute reads
	    	// back.
	    	Parameterization p1 = new Parameterization(param1, rf+"");
	    	Parameterization p2 = new Parameterization(param2, bandNumber+"");
	    	// create a parameterized command
	    	ParameterizedCommand pc = new ParameterizedCommand(command, new Parameterization[]{p1,p2});
	    	// execute the command
			return handlerService.executeCommand(pc, null);
		} catch (NotDefinedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (NotEnabledException e) {
			e.printStackTrace();
		} catch (NotHandledException e) {
			e.printStackTrace();
		}
	    return null;
	}
}
