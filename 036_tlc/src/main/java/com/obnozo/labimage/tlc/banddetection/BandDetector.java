/*
 * Runs automatic band detection on a list of lane edit parts and turns each band found into a peak
 * area under its lane. detectBands first asks once whether existing child areas may be cleared.
 * For each lane it then builds a BandSearch from the lane's stored search settings, records those
 * settings in glpLines, and passes the found polygons to addBands. addBands creates one diagram
 * node per band through createBandNode, fills in the peak area's position, name and coordinates,
 * and logs the action with the settings of the current lane, so glpLines must be filled before
 * addBands runs.
 */
package com.obnozo.labimage.tlc.banddetection;

import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.math.external.datastructures.LIDoublePrecisionPoint;
import com.obnozo.labimage.core.math.external.datastructures.LIPolygon;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectFactory;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.commands3.CreateAreaCommand;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.nobf.data.specialization.AreaTypeTlcUtils;
import com.obnozo.labimage.tlc.nobf.edit.parts.NOAbstractNodeEditPartLaneTlc;
import com.obnozo.labimage.tlc.nobf.preferences.PreferenceConstants;
import com.obnozo.labimage.tlc.ui.dialogs.SuppressBandWarning;

import datamodelTlc.AreaTlcPeak;
import datamodelTlc.AreaTlcRoi;
import datamodelTlc.AreaTlcRun;

import ij.ImagePlus;

import java.lang.reflect.InvocationTargetException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramCommandStack;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewRequest;
import org.eclipse.gmf.runtime.diagram.ui.requests.CreateViewRequestFactory;
import org.eclipse.gmf.runtime.emf.type.core.ElementTypeRegistry;
import org.eclipse.gmf.runtime.gef.ui.figures.DefaultSizeNodeFigure;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.PlatformUI;

public class BandDetector {
	private static final LILog log = new LILog(BandDetector.class);

	// encoded string table, decoded once when the class is loaded
	private static final String[] STRINGS = {
		decode(""),
		decode(""),
		decode("")
	};

	
	/**
	 * Parameter lines passed to log.glpAction for the lane being processed; detectBands replaces
	 * the list for each lane and addBands reads it.
	 */
	ArrayList<String> glpLines;

	/**
	 * XORs each character with one of five keys chosen by its position modulo 5, so the key
	 * pattern repeats every five characters, and interns the result.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for(int i = 0; i < chars.length; i++) {
			int key;
			switch(i % 5) {
			case 0:
				key = 52;
				break;
			case 1:
				key = 4;
				break;
			case 2:
				key = 25;
				break;
			case 3:
				key = 97;
				break;
			default:
				key = 90;
				break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Returns false when the list is empty or the user declines clearing existing bands, and true
	 * otherwise, also when the runnable throws, since those exceptions are only printed.
	 */
	public boolean detectBands(final List<NOAbstractNodeEditPartLaneTlc> laneEditParts, final ImagePlus image) {
		ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell());
		
		// One-element array so the anonymous runnable can set the flag; it becomes true if any
		// lane yields no bands, and the warning is then shown once after all lanes are done.
		final boolean errorMessage[] = {false};
		try {	

			if(laneEditParts.size() == 0) return false;

			// The question is asked only at the first lane that has children; after a yes, later
			// lanes are cleared without asking. Lanes before that first one had no children, so a
			// no leaves every lane unchanged.
			boolean deleteAllowed = false;
			for(int i = 0; i < laneEditParts.size(); i++) {
				Area areaLane = (Area)((Node)laneEditParts.get(i).getModel()).getElement();
				if(areaLane.getChildren().size() > 0) {
					if(!deleteAllowed) {
						String message;
						
						if(laneEditParts.size() == 1) {
							message = Messages.BandDetector_selectedLaneContainsBandsMessage;
						} else {
							message = Messages.BandDetector_selectedLanesContainBandsMessage;
						}
						boolean result = MessageDialog.openQuestion(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.DialogTitle_attention, 
								message + Messages.BandDetector_bandsWillBedeletedMessage);
						if(result) {
							deleteAllowed = true;
						}
						else {
							return false;
						}				
					}
					areaLane.getChildren().clear();
				}
			}

			// With fork and cancelable both false, the runnable runs in the UI thread with no
			// cancel option, and progress advances one unit per lane.
			progressDialog.run(false, false, new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {									
					monitor.beginTask(Messages.BandDetector_detectingBandsProgressMessage, laneEditParts.size());

					for(int i = 0; i < laneEditParts.size(); i++) {
						NOAbstractNodeEditPartLaneTlc laneEditPart = (NOAbstractNodeEditPartLaneTlc)laneEditParts.get(i);
						AreaTlcRun laneElement = AreaTypeTlcUtils.getLaneFromEditPart(laneEditPart);

						LIPolygon polygon = new LIPolygon();
						for(Iterator<Coordinate> iter = laneElement.getCoordinates().iterator(); iter.hasNext();) {
							Coordinate c = (Coordinate)iter.next();
							polygon.addPoint(c.getX(), c.getY());
						}

						if(laneElement.getCoordinates().size() == 0) {
							PointList pointList = ((DefaultSizeNodeFigure)laneEditPart.getFigure()).getPolygonPoints();							
							for(int pnt = 0 ; pnt < pointList.size(); pnt++) {
								polygon.addPoint(pointList.getPoint(pnt).x, pointList.getPoint(pnt).y);
							}
						}

						ArrayList<LIPolygon> bands = new ArrayList<LIPolygon>();
						// Reset per lane so that the log entry written in addBands lists only this
						// lane's settings.
						glpLines = new ArrayList<String>();


						BandSearch bs = new BandSearch(image, bands, laneEditPart);

						// minSlope
						bs.setMinSlope(laneElement.getBandSearchMinSlope());
						glpLines.add(Messages.BandDetector_GLP_minSlopeLabel + NumberFormat.getInstance().format(laneElement.getBandSearchMinSlope()));
						// minBandHeight
						bs.setMinBandHeight(laneElement.getBandSearchMinHeight());
						glpLines.add(Messages.BandDetector_GLP_minBandHeightLabel + NumberFormat.getInstance().format(laneElement.getBandSearchMinHeight()));
						// minIntensity
						bs.setMinIntensity(laneElement.getBandSearchIntensity());
						glpLines.add(Messages.BandDetector_GLP_minBandIntensityLabel + NumberFormat.getInstance().format(laneElement.getBandSearchIntensity()));
						// smooth
						bs.setSmooth((int)Math.round(laneElement.getBandSearchSmooth()));
						glpLines.add(Messages.BandDetector_GLP_smoothFactorLabel + NumberFormat.getInstance().format((int)Math.round(laneElement.getBandSearchSmooth())));

						bs.run();

						// A lane without bands only sets the warning flag; its children stay
						// cleared.
						if(bands.size() == 0) {				
							errorMessage[0] = true;
						}
						else {							
							addBands(laneEditPart, bands);

							// Clears the selection and then restores the old state, so a selection
							// change is issued even though the final value is unchanged.
							if(laneEditPart.getSelected() != EditPart.SELECTED_NONE) {
								int oldSelection = laneEditPart.getSelected();
								laneEditPart.setSelected(EditPart.SELECTED_NONE);
								laneEditPart.setSelected(oldSelection);
							}
						}					
						monitor.worked(1);					
					}
				}
			});
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}	

		if(errorMessage[0]) {
			SuppressBandWarning.open(Activator.getDefault().getPreferenceStore());
		}
		return true;
	}

	/**
	 * Each band polygon must hold four corner points followed by a peak point, in the order
	 * BandSearch builds them, and all points use lane-relative rows.
	 */
	private void addBands(NOAbstractNodeEditPartLaneTlc editPart ,ArrayList<LIPolygon> bands) {
		Area area = (Area)((Node)editPart.getModel()).getElement();
		AreaTlcRoi areaRoi = (AreaTlcRoi)area.eContainer();
		log.glpAction(13, Messages.ElementType_lane, areaRoi.getName()+STRINGS[0]+area.getName(), Messages.BandDetector_GLP_autoBandDetection, glpLines.toArray(new String[0]));
		for(int i = 0; i < bands.size(); i++) {
			Node pNode = createBandNode(editPart);
			// Stops at the first node that cannot be created, which also skips the closing log
			// entry.
			if(pNode == null) return;

			// Removing the last point takes the peak marker out and leaves the four corners, which
			// become the area's coordinates.
			LIDoublePrecisionPoint peakPoint = bands.get(i).removePointAtIndex(bands.get(i).getNumberOfPoints() - 1);

			// Rows in the polygons are relative to the lane, so adding the lane's top y converts
			// them to diagram coordinates.
			int yOffset = editPart.getBounds().y;

			AreaTlcPeak areaPeak = (AreaTlcPeak)pNode.getElement();
			org.eclipse.draw2d.geometry.Point polyPeakPoint = new org.eclipse.draw2d.geometry.Point((int)peakPoint.getX(), (int)peakPoint.getY() + yOffset); 
			areaPeak.setPeakX(polyPeakPoint.x);
			// The polygon stores the peak one row below the profile maximum, so subtracting 1
			// restores it: with maxIndex 40 and offset 100, the stored y 41 becomes 141 and peakY
			// becomes 140.
			areaPeak.setPeakY(polyPeakPoint.y-1);
			// The name comes from the preference pattern, with every match of STRINGS[1], read as
			// a regular expression, replaced by the band's one-based number, e.g. 3 for the third
			// polygon.
			areaPeak.setName(Activator.getDefault().getPreferenceStore().getString(PreferenceConstants.PREF_NAMEPATTERN_BAND).replaceAll(STRINGS[1], "" + (i+1)));			              

			area.getChildren().add(areaPeak);

			for(int j = 0; j < bands.get(i).getNumberOfPoints(); j++) {
				Coordinate coord = DatamodelProjectFactory.eINSTANCE.createCoordinate();
				coord.setX((int)Math.round(bands.get(i).getPoint(j).getX()));
				coord.setY((int)Math.round(bands.get(i).getPoint(j).getY()) + yOffset);
				areaPeak.getCoordinates().add(coord);
			}	

			setCoordinateTypes(areaPeak.getCoordinates());
			// The command is executed directly rather than through a command stack.
			new CreateAreaCommand(areaPeak, editPart, 14).execute();
		}
		log.glpAction(14, Messages.ElementType_lane, areaRoi.getName()+STRINGS[0]+area.getName(), Messages.BandDetector_GLP_autoBandDetection, null);
	}

	/**
	 * Requires at least four coordinates; they are typed in the order the corners were built:
	 * start on border 1, end on border 1, end on border 2, start on border 2.
	 */
	private void setCoordinateTypes(EList<Coordinate> coords) {
		coords.get(0).setT(9);
		coords.get(1).setT(12);
		coords.get(2).setT(20);
		coords.get(3).setT(17);
	}


	/**
	 * Builds a create-shape request for the element type named by STRINGS[2], runs the lane edit
	 * part's command for it right away, and returns the first return value that adapts to a Node
	 * view, or null if there is none.
	 */
	public static Node createBandNode(NOAbstractNodeEditPartLaneTlc pNode) {
		CreateViewRequest viewDescriptor = CreateViewRequestFactory.getCreateShapeRequest(ElementTypeRegistry.getInstance().getType(STRINGS[2]), 
				((NOAbstractNodeEditPartLaneTlc)pNode).getDiagramPreferencesHint());
		Command viewCreation = pNode.getCommand(viewDescriptor);
		viewCreation.execute();

		Collection<?> allAdapters = DiagramCommandStack.getReturnValues(viewCreation);

		for(Iterator<?> iter = allAdapters.iterator(); iter.hasNext();) {
			Object element  = iter.next();
			if (element instanceof IAdaptable) {
				element = (View) ((IAdaptable) element).getAdapter(View.class);
				if(element != null && element instanceof Node)
					return (Node)element;
			}
		}
		return null;
	}
}
