/*
 * Copies an image and the ROI, lane and band hierarchy from a source editor, chosen through a
 * combo parameter, into the editor returned by LIEditorUtil.getLastEditor(). toExecute reads the
 * boolean command parameters into fields and may run another command first. It then calls the
 * transfer steps in a fixed order: image, ROIs, lanes, bands. Later steps pair source and target
 * objects only by position, so the lanes of source ROI i go into target ROI i, and the bands of
 * source lane j go into target lane j of that ROI. Model changes are wrapped in RecordingCommands
 * on the target's editing domain, and background and lane updates run afterwards under progress
 * dialogs.
 */
package com.obnozo.labimage.tlc.band.handler;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectFactory;
import com.obnozo.labimage.tlc.ProjectImageUtil;
import com.obnozo.labimage.tlc.banddetection.BandDetector;
import com.obnozo.labimage.tlc.banddetection.LaneDetector2;
import com.obnozo.labimage.tlc.analysis.image.ImageMerger;
import com.obnozo.labimage.tlc.combo.ComboParameterValues;
import com.obnozo.labimage.tlc.command.ApplyBackgroundCommand;
import com.obnozo.labimage.tlc.command.LaneUpdateCommand;
import com.obnozo.labimage.tlc.commands.AbstractSelectionCommandHandler;
import com.obnozo.labimage.tlc.edit.parts.ImageDiagramEditPart;
import com.obnozo.labimage.tlc.edit.parts.Lane1DEditPart;
import com.obnozo.labimage.tlc.edit.parts.RoiEditPart;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.nobf.data.specialization.AreaTypeTlcUtils;
import com.obnozo.labimage.tlc.nobf.edit.parts.NOAbstractNodeEditPartBandTlc;
import com.obnozo.labimage.tlc.nobf.edit.parts.NOAbstractNodeEditPartLaneTlc;
import com.obnozo.labimage.tlc.nobf.edit.parts.NOAbstractNodeEditPartRoiTlc;
import com.obnozo.labimage.tlc.editor.OutlineDiagramEditor;

import datamodelTlc.AreaTlcPeak;
import datamodelTlc.AreaTlcRoi;
import datamodelTlc.AreaTlcRun;
import datamodelTlc.ProjectTlc;

import ij.ImagePlus;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.NotEnabledException;
import org.eclipse.core.commands.NotHandledException;
import org.eclipse.core.commands.ParameterValuesException;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.gef.commands.Command;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramCommandStack;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewRequest;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewRequestFactory;
import org.eclipse.gmf.runtime.emf.type.core.ElementTypeRegistry;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;

/**
 * Handler that copies the image, ROIs, lanes and bands of a chosen editor into the last active editor.
 *
 */
public class RoiTransferHandler extends AbstractSelectionCommandHandler {

	/**
	 * Set from the command parameters on each toExecute call and kept between calls; transferBands
	 * is also read inside transferLanes to decide which follow-up update runs.
	 */
	private boolean runHandler, transferImage, transferRois, transferLanes;
	/**
	 * Read by transferLanes to decide whether background settings and band search settings are
	 * copied to the new lanes and whether bands are detected.
	 */
	boolean copyBackgroundSettings, detectBands;
	private boolean transferBands;

	/**
	 * Returns null in every case, and does nothing when no source editor matches. findEditor is
	 * called again for each step, so the source editor is looked up afresh from the event each
	 * time.
	 */
	public Object toExecute(ExecutionEvent event) {

		if(findEditor(event) == null){
			return null;
		}

		// The parameter names come from Txt; a missing value, or any text other than true, reads
		// as false.
		runHandler = this.readBooleanParameter(Txt[2], event);
		transferImage = this.readBooleanParameter(Txt[4], event);
		transferRois = this.readBooleanParameter(Txt[6], event);
		transferLanes = this.readBooleanParameter(Txt[8], event);
		copyBackgroundSettings = this.readBooleanParameter(Txt[5], event);
		detectBands = this.readBooleanParameter(Txt[3], event);
		transferBands = this.readBooleanParameter(Txt[7], event);

		// The order matters because the lane step finds target ROIs by index and the band step
		// finds target lanes by index, so ROIs and lanes must already exist in the target.
		if(runHandler){
			runActivatedCommand();
		}
		if(transferImage){
			transferImage(findEditor(event));
		}
		if(transferRois){
			transferRois(findEditor(event));
		}
		if(transferLanes){

			transferLanes(findEditor(event));
		}
		if(transferBands){
			transferBands(findEditor(event));
		}

		return null;
	}
	
	/**
	 * Replaces the target project's areas with copies of the source ROIs, with the same names and
	 * coordinates, in one recorded command.
	 */
	private void transferRois(OutlineDiagramEditor roiEditor) {
		final OutlineDiagramEditor lastEditor = (OutlineDiagramEditor) LIEditorUtil.getLastEditor();


		final RecordingCommand command = new RecordingCommand(lastEditor.getEditingDomain(), Messages.CommandHandler1dTransferObjects_0) {

			@Override
			protected void doExecute() {
				// The source ROI parts are read when the command runs, not when it is built.
				final ArrayList roiParts = ((ImageDiagramEditPart) roiEditor.getDiagramEditPart()).getFilteredChildrenForRois();
				ProjectTlc project = (ProjectTlc) lastEditor.getProject();
				// If the target already has areas, the user must confirm. Declining returns from
				// doExecute with nothing changed; accepting clears all target areas before the
				// copy.
				if(project.getAreas().size()!=0){
					if(!MessageDialog.openQuestion(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
							Messages.DialogTitle_attention, NLS.bind(Messages.CommandHandler1dTransferObjects_1, project.getName()))){
						return;
					}
					project.getAreas().clear();
				}

				//create area element and link it to the edit file

				for(int i = 0; i<roiParts.size();i++){
					RoiEditPart roiEditPart = (RoiEditPart) roiParts.get(i);
					// createNode executes its create-view command inside this recording, so the
					// new node is made within the same transaction as the copied fields.
					Node newRoiNode = createNode(lastEditor, roiEditPart);
					Area newRoi = (Area) newRoiNode.getElement();

					//Set name from source editor to links roi
					newRoi.setName(((AreaTlcRoi)((Node)((NOAbstractNodeEditPartRoiTlc)roiParts.get(i)).getModel()).getElement()).getName());
					Diagram diagram = (Diagram) ((ImageDiagramEditPart)lastEditor.getDiagramEditPart()).getModel();
					ProjectTlc pro = (ProjectTlc) diagram.getElement();
					pro.getAreas().add(newRoi);
					//Add coordinates to the roi
					newRoi.getCoordinates().clear();
					Iterator it=((AreaTlcRoi)((Node)((NOAbstractNodeEditPartRoiTlc)roiParts.get(i)).getModel()).getElement()).getCoordinates().iterator();
					while(it.hasNext()){
						Coordinate old = (Coordinate) it.next();
						Coordinate c = DatamodelProjectFactory.eINSTANCE.createCoordinate(); 
						c.setX(old.getX());
						c.setY(old.getY());
						c.setZ(old.getZ());
						c.setT(old.getT());
						newRoi.getCoordinates().add(c);
					}

				}

			}

		};
		lastEditor.getEditingDomain().getCommandStack().execute(command);
	}
	
	/**
	 * Creates, under each target ROI, copies of the lanes of the source ROI at the same index. It
	 * may then detect bands, or run lane updates, depending on the flags.
	 */
	private void transferLanes(OutlineDiagramEditor laneEditor) {
		final OutlineDiagramEditor lastEditor = (OutlineDiagramEditor) LIEditorUtil.getLastEditor();


		final RecordingCommand command = new RecordingCommand(lastEditor.getEditingDomain(), Messages.CommandHandler1dTransferObjects_2) {

			@Override
			protected void doExecute() {
				final ArrayList laneRoiParts = ((ImageDiagramEditPart) laneEditor.getDiagramEditPart()).getFilteredChildrenForRois();

				for(int i=0; i<laneRoiParts.size(); i++){

					// Target ROI i is paired with source ROI i purely by position in the two
					// filtered ROI lists.
					RoiEditPart roiPart = (RoiEditPart) ((ImageDiagramEditPart) lastEditor.getDiagramEditPart()).getFilteredChildrenForRois().get(i);
					AreaTlcRoi roi = AreaTypeTlcUtils.getRoiFromEditPart(roiPart);
					// If this target ROI already has children, the user is asked. Declining
					// returns from doExecute, so ROIs handled before i keep their new lanes and
					// later ROIs are left untouched. Accepting clears the children first.
					if(roi.getChildren().size() > 0)
					{
						if(!MessageDialog.openQuestion(PlatformUI.getWorkbench().getDisplay().getActiveShell(), 
								Messages.DialogTitle_attention, NLS.bind(Messages.LaneDetector_containsChildrenDialogMessage, roi.getName())))
							return;
						roi.getChildren().clear();
					}

					// One new lane is created for each source lane of ROI i, in the sorted order
					// of the source lanes, and each is appended to target ROI i.
					for(int j = 0; j<((NOAbstractNodeEditPartRoiTlc)laneRoiParts.get(i)).getFilteredAndSortedChildrenForLanes().size();j++){
						if(((ImageDiagramEditPart) lastEditor.getDiagramEditPart()).getFilteredChildrenForRois().size() > i)
						{
							Node laneNode = LaneDetector2.createLaneNode(roiPart);
							AreaTlcRun newLane = (AreaTlcRun) laneNode.getElement();
							//Set name from source editor to links roi

							newLane.setName(((AreaTlcRun)((Node)((NOAbstractNodeEditPartLaneTlc)((NOAbstractNodeEditPartRoiTlc)laneRoiParts.get(i)).getFilteredAndSortedChildrenForLanes().get(j)).getModel()).getElement()).getName());
							newLane.getCoordinates().clear();
							Iterator it=((AreaTlcRun)((Node)((NOAbstractNodeEditPartLaneTlc)((NOAbstractNodeEditPartRoiTlc)laneRoiParts.get(i)).getFilteredAndSortedChildrenForLanes().get(j)).getModel()).getElement()).getCoordinates().iterator();
							while(it.hasNext()){
								Coordinate old = (Coordinate) it.next();
								Coordinate c = DatamodelProjectFactory.eINSTANCE.createCoordinate(); 
								c.setX(old.getX());
								c.setY(old.getY());
								c.setZ(old.getZ());
								c.setT(old.getT());
								newLane.getCoordinates().add(c);
							}
							// The background method and parameters are copied only when
							// copyBackgroundSettings is set.
							if(copyBackgroundSettings == true){
								newLane.setBackgroundMethod(((AreaTlcRun)((Node)((NOAbstractNodeEditPartLaneTlc)((NOAbstractNodeEditPartRoiTlc)laneRoiParts.get(i)).getFilteredAndSortedChildrenForLanes().get(j)).getModel()).getElement()).getBackgroundMethod());
								newLane.getBackgroundParameter().addAll(((AreaTlcRun)((Node)((NOAbstractNodeEditPartLaneTlc)((NOAbstractNodeEditPartRoiTlc)laneRoiParts.get(i)).getFilteredAndSortedChildrenForLanes().get(j)).getModel()).getElement()).getBackgroundParameter());
							}
							// The band search intensity, minimum height, minimum slope, smoothing
							// and the quant marker flag are copied only when detectBands is set.
							if(detectBands == true){
								newLane.setBandSearchIntensity(((AreaTlcRun)((Node)((NOAbstractNodeEditPartLaneTlc)((NOAbstractNodeEditPartRoiTlc)laneRoiParts.get(i)).getFilteredAndSortedChildrenForLanes().get(j)).getModel()).getElement()).getBandSearchIntensity());
								newLane.setBandSearchMinHeight(((AreaTlcRun)((Node)((NOAbstractNodeEditPartLaneTlc)((NOAbstractNodeEditPartRoiTlc)laneRoiParts.get(i)).getFilteredAndSortedChildrenForLanes().get(j)).getModel()).getElement()).getBandSearchMinHeight());
								newLane.setBandSearchMinSlope(((AreaTlcRun)((Node)((NOAbstractNodeEditPartLaneTlc)((NOAbstractNodeEditPartRoiTlc)laneRoiParts.get(i)).getFilteredAndSortedChildrenForLanes().get(j)).getModel()).getElement()).getBandSearchMinSlope());
								newLane.setBandSearchSmooth(((AreaTlcRun)((Node)((NOAbstractNodeEditPartLaneTlc)((NOAbstractNodeEditPartRoiTlc)laneRoiParts.get(i)).getFilteredAndSortedChildrenForLanes().get(j)).getModel()).getElement()).getBandSearchSmooth());
								newLane.setQuantMarker(((AreaTlcRun)((Node)((NOAbstractNodeEditPartLaneTlc)((NOAbstractNodeEditPartRoiTlc)laneRoiParts.get(i)).getFilteredAndSortedChildrenForLanes().get(j)).getModel()).getElement()).isQuantMarker());
							}
							AreaTlcRoi roiTlc = (AreaTlcRoi) ((Node) ((NOAbstractNodeEditPartRoiTlc)((ImageDiagramEditPart)lastEditor.getDiagramEditPart()).getFilteredChildrenForRois().get(i)).getModel()).getElement();
							roiTlc.getChildren().add(newLane);
						}

					}
				}

			}

		};
		lastEditor.getEditingDomain().getCommandStack().execute(command);


		// With detectBands, bands are detected on the target lanes using the target project's
		// second image. ApplyBackgroundCommand then runs for each target ROI, and the method
		// returns before the lane update below.
		if(detectBands){
			final RecordingCommand command2 = new RecordingCommand(lastEditor.getEditingDomain(), Messages.AutomaticBandCreationHandler_0) {

				@Override
				protected void doExecute() {
					BandDetector bandDetector = new BandDetector();

					ImagePlus image = ProjectImageUtil.getSecondImagePlus(lastEditor.getProject());
					ArrayList roiParts = ((ImageDiagramEditPart)laneEditor.getDiagramEditPart()).getFilteredChildrenForRois();
					// The loop runs once per source ROI, but the lanes passed to the detector
					// belong to the target ROI at the same index.
					for(int i = 0 ; i<roiParts.size(); i++)
					{
						bandDetector.detectBands(((NOAbstractNodeEditPartRoiTlc)((ImageDiagramEditPart)lastEditor.getDiagramEditPart()).getFilteredChildrenForRois().get(i)).getFilteredAndSortedChildrenForLanes(), image);
					}
				}


			};
			lastEditor.getEditingDomain().getCommandStack().execute(command2);

			ArrayList roiParts = ((ImageDiagramEditPart)laneEditor.getDiagramEditPart()).getFilteredChildrenForRois();
			for(int i = 0 ; i<roiParts.size(); i++)
			{
				// Each ROI gets its own progress dialog, opened before the command and closed
				// after it. An ExecutionException is printed and the loop moves on.
				ProgressMonitorDialog bandDetectorDialog = new ProgressMonitorDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell());
				ApplyBackgroundCommand command3 = new ApplyBackgroundCommand(lastEditor.getEditingDomain(), ((NOAbstractNodeEditPartRoiTlc)((ImageDiagramEditPart)lastEditor.getDiagramEditPart()).getFilteredChildrenForRois().get(i)).getFilteredAndSortedChildrenForLanes());
				bandDetectorDialog.open();
				try {
					command3.execute(bandDetectorDialog.getProgressMonitor(), null);
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
				bandDetectorDialog.close();
			}
			return;
		}

		// Without a band transfer, every target lane gets a LaneUpdateCommand under its own
		// dialog. With a band transfer this is skipped, and transferBands applies the background
		// after copying the bands.
		if(transferBands == false)
		{
			ArrayList roiParts = ((ImageDiagramEditPart)lastEditor.getDiagramEditPart()).getFilteredChildrenForRois();
			for(int i = 0 ; i<roiParts.size(); i++)
			{
				for(int j = 0 ; j<((NOAbstractNodeEditPartRoiTlc)roiParts.get(i)).getFilteredAndSortedChildrenForLanes().size(); j++)
				{
					ProgressMonitorDialog laneUpdateCommandDialog = new ProgressMonitorDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell());
					LaneUpdateCommand command2 = new LaneUpdateCommand(lastEditor.getEditingDomain(), (NOAbstractNodeEditPartLaneTlc)((NOAbstractNodeEditPartRoiTlc)roiParts.get(i)).getFilteredAndSortedChildrenForLanes().get(j));
					laneUpdateCommandDialog.open();
					try {
						command2.execute(laneUpdateCommandDialog.getProgressMonitor(), null);
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
					laneUpdateCommandDialog.close();
				}
			}
		}

	}
	
	/**
	 * Copies every source band into the target lane at the same ROI and lane index, then applies
	 * the background to each target ROI's lanes.
	 */
	private void transferBands(OutlineDiagramEditor bandEditor) {
		final OutlineDiagramEditor lastEditor = (OutlineDiagramEditor) LIEditorUtil.getLastEditor();


		RecordingCommand command = new RecordingCommand(lastEditor.getEditingDomain(), Messages.CommandHandler1dTransferObjects_3) {

			@Override
			protected void doExecute() {
				final ArrayList laneRoiParts = ((ImageDiagramEditPart) bandEditor.getDiagramEditPart()).getFilteredChildrenForRois();


				//create area element and link it to the edit file

				for(int i = 0; i<laneRoiParts.size();i++){
					for(int j = 0; j<((NOAbstractNodeEditPartRoiTlc)laneRoiParts.get(i)).getFilteredAndSortedChildrenForLanes().size();j++){
						// For band k of lane j in source ROI i, a new band node is created under
						// target lane j of target ROI i. That lane must already exist, for example
						// from the earlier lane step.
						for(int k = 0; k<((NOAbstractNodeEditPartLaneTlc)((NOAbstractNodeEditPartRoiTlc)laneRoiParts.get(i)).getFilteredAndSortedChildrenForLanes().get(j)).getFilteredAndSortedChildrenForBands().size();k++){

							Node bandPart = BandDetector.createBandNode((Lane1DEditPart) ((NOAbstractNodeEditPartRoiTlc) ((ImageDiagramEditPart) lastEditor.getDiagramEditPart()).getFilteredChildrenForRois().get(i)).getFilteredAndSortedChildrenForLanes().get(j));
							AreaTlcPeak newPeak = (AreaTlcPeak) bandPart.getElement();
							//Set name from source editor to links roi
							newPeak.setName(((AreaTlcPeak)((Node)((NOAbstractNodeEditPartBandTlc)((NOAbstractNodeEditPartLaneTlc)((NOAbstractNodeEditPartRoiTlc)laneRoiParts.get(i)).getFilteredAndSortedChildrenForLanes().get(j)).getFilteredAndSortedChildrenForBands().get(k)).getModel()).getElement()).getName());
							newPeak.setPeakX(((AreaTlcPeak)((Node)((NOAbstractNodeEditPartBandTlc)((NOAbstractNodeEditPartLaneTlc)((NOAbstractNodeEditPartRoiTlc)laneRoiParts.get(i)).getFilteredAndSortedChildrenForLanes().get(j)).getFilteredAndSortedChildrenForBands().get(k)).getModel()).getElement()).getPeakX());
							newPeak.setPeakY(((AreaTlcPeak)((Node)((NOAbstractNodeEditPartBandTlc)((NOAbstractNodeEditPartLaneTlc)((NOAbstractNodeEditPartRoiTlc)laneRoiParts.get(i)).getFilteredAndSortedChildrenForLanes().get(j)).getFilteredAndSortedChildrenForBands().get(k)).getModel()).getElement()).getPeakY());
							newPeak.getCoordinates().clear();
							Iterator it=((AreaTlcPeak)((Node)((NOAbstractNodeEditPartBandTlc)((NOAbstractNodeEditPartLaneTlc)((NOAbstractNodeEditPartRoiTlc)laneRoiParts.get(i)).getFilteredAndSortedChildrenForLanes().get(j)).getFilteredAndSortedChildrenForBands().get(k)).getModel()).getElement()).getCoordinates().iterator();
							while(it.hasNext()){
								Coordinate old = (Coordinate) it.next();
								Coordinate c = DatamodelProjectFactory.eINSTANCE.createCoordinate(); 
								c.setX(old.getX());
								c.setY(old.getY());
								c.setZ(old.getZ());
								c.setT(old.getT());
								newPeak.getCoordinates().add(c);
							}
							Lane1DEditPart lanePart = (Lane1DEditPart) ((NOAbstractNodeEditPartRoiTlc) ((ImageDiagramEditPart) lastEditor.getDiagramEditPart()).getFilteredChildrenForRois().get(i)).getFilteredAndSortedChildrenForLanes().get(j);
							AreaTlcRun newLane = (AreaTlcRun) ((Node)lanePart.getModel()).getElement();
							// The peak is added to the target lane's children only after all its
							// fields have been set.
							newLane.getChildren().add(newPeak);
						}

					}
				}

			}

		};
		lastEditor.getEditingDomain().getCommandStack().execute(command);

		// Runs outside the recorded command: one ApplyBackgroundCommand per target ROI, covering
		// all its lanes, each under a progress dialog whose errors are printed.
		ArrayList roiParts = ((ImageDiagramEditPart) lastEditor.getDiagramEditPart()).getFilteredChildrenForRois();
		for(int i = 0 ; i<roiParts.size(); i++)
		{
			ProgressMonitorDialog bandDetectorDialog = new ProgressMonitorDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell());
			ApplyBackgroundCommand command3 = new ApplyBackgroundCommand(lastEditor.getEditingDomain(), ((NOAbstractNodeEditPartRoiTlc)((ImageDiagramEditPart)lastEditor.getDiagramEditPart()).getFilteredChildrenForRois().get(i)).getFilteredAndSortedChildrenForLanes());
			bandDetectorDialog.open();
			try {
				command3.execute(bandDetectorDialog.getProgressMonitor(), null);
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
			bandDetectorDialog.close();
		}	
	}

	/**
	 * Creates a shape view of the element type named by Txt[10] in the target diagram and returns
	 * its Node. The caller then sets the name and coordinates on the node's element.
	 */
	private Node createNode(OutlineDiagramEditor lastEditor, RoiEditPart roiEditPart) {
		// The location 0,0 and size 10x10 are placeholders for the view request; the ROI's real
		// geometry comes from the coordinates that transferRois copies afterwards.
		final CreateViewRequest requestLane = CreateViewRequestFactory.getCreateShapeRequest(ElementTypeRegistry.getInstance().getType(Txt[10]), lastEditor.getDiagramEditPart().getDiagramPreferencesHint());
		requestLane.setLocation(new Point(0,0));
		requestLane.setSize(new Dimension(10, 10));
		final Command command = lastEditor.getDiagramEditPart().getCommand(requestLane);
		command.execute();
		// The first return value that adapts to a Node view is returned; if none does, the result
		// is null.
		final Iterator it = DiagramCommandStack.getReturnValues(command).iterator();
		while(it.hasNext()) {
			final Object object = it.next();
			if(object instanceof IAdaptable) {
				final View newElementView = (View)((IAdaptable)object).getAdapter(View.class);
				if(newElementView != null && newElementView instanceof Node) {
					return (Node)newElementView;
				}
			}
		}
		return  null;
	}

	/**
	 * Boolean.parseBoolean ignores case and yields false for null or for any text other than true.
	 */
	private boolean readBooleanParameter(String parameterName, ExecutionEvent event) {
		return Boolean.parseBoolean(event.getParameter(parameterName));
	}

	/**
	 * Resolves the source editor: it reads an index from the event, maps it to a project name
	 * through the combo values, and finds the open editor for that project.
	 */
	private OutlineDiagramEditor findEditor(ExecutionEvent event) {
		String parameter = event.getParameter(Txt[0]);
		// A non-numeric value throws NumberFormatException here, outside the try. A value of -1 or
		// less means nothing was chosen, and the method returns null.
		int integer = Integer.parseInt(parameter);
		if(integer > -1){
			String str = new String();
			try {
				// The index selects a name from the combo values of the command's first parameter.
				// If an exception is caught, str keeps its initial value and the editor search
				// still runs.
				str = ((ComboParameterValues)event.getCommand().getParameters()[0].getValues()).getComboValues()[Integer.parseInt(parameter)];
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (ParameterValuesException e) {
				e.printStackTrace();
			} catch (NotDefinedException e) {
				e.printStackTrace();
			}
			// Only editors on the active page that are already instantiated are checked, since
			// getEditor(false) does not restore them. The first OutlineDiagramEditor whose project
			// name equals str is returned.
			for(IEditorReference ref : PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getEditorReferences()){
				if(ref.getEditor(false) instanceof OutlineDiagramEditor)
					if(((OutlineDiagramEditor) ref.getEditor(false)).getProject().getName().equals(str)){
						return (OutlineDiagramEditor) ref.getEditor(false);
					}
			}
		}
		return null;
	}

	/**
	 * Runs the command with id Txt[1] through the handler service with no trigger event. Any
	 * failure is printed and ignored, so the transfers in toExecute still run.
	 */
	private void runActivatedCommand() {
		IHandlerService handlerService = (IHandlerService) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getService(IHandlerService.class);

		try {
			handlerService.executeCommand(Txt[1], null);
		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (NotDefinedException e) {
			e.printStackTrace();
		} catch (NotEnabledException e) {
			e.printStackTrace();
		} catch (NotHandledException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Merges the source editor's second image into the target's and stores the result as the
	 * target's second and third image, in one recorded command.
	 */
	private void transferImage(OutlineDiagramEditor lastPotentiallyActiveTLCEditor) {
		final ILIEditor lastEditor = LIEditorUtil.getLastEditor();


		// bitmap1 is the target's image and bitmap2 the source's. The merge is computed before the
		// command runs; only storing the result is recorded.
		ImagePlus bitmap1=ProjectImageUtil.getSecondImagePlus(lastEditor.getProject());
		ImagePlus bitmap2=ProjectImageUtil.getSecondImagePlus(lastPotentiallyActiveTLCEditor.getProject());


		final ImagePlus result= new ImageMerger().mergeImages(6, bitmap1,bitmap2, false);


		RecordingCommand command = new RecordingCommand(lastEditor.getEditingDomain(),Txt[9]) {
			protected void doExecute()
			{
				// The same blob is written as both the second and the third image of the target
				// project.
				byte[] jpg = LIImageBlobConverter.convertToBlob(result);
				ProjectImageUtil.setSecondImageBytes(lastEditor.getProject(), jpg);
				ProjectImageUtil.setThirdImageBytes(lastEditor.getProject(), jpg);
			}
		};

		lastEditor.getEditingDomain().getCommandStack().execute(command);
	}


	/**
	 * Holds the 11 decoded strings. toExecute, findEditor, runActivatedCommand, transferImage and
	 * createNode read them by index.
	 */
	static private final String [] Txt;
	// Parameter and command ids, stored XOR-encoded
	static {
		String[] s = new String[11];
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "" };

		for (int j = 0; j < encoded.length; j++) {
			char[] b = encoded[j].toCharArray();
			for (int i = 0; i < b.length; i++) {
				// Each character is XORed with a key chosen by its position modulo 5 from a cycle
				// of five values. For example, at i = 7, 7 % 5 = 2 selects 76. XORing again with
				// the same key restores the character.
				b[i] = (char) (b[i] ^ (((i % 5) == 0) ? 92 :
					(((i % 5) == 1) ? 87 :
						(((i % 5) == 2) ? 76 :
							(((i % 5) == 3) ? 56 : 26)))));
			}
			// intern() returns the pooled instance of each string, so equal strings share one
			// object.
			s[j] = new String(b).intern();
		}
		Txt = s;
	}
	public static int noFlag = 0;
	@Override
	protected int getFeatureID() {
		return 30;
	}
}
