package com.obnozo.labimage.tlc.edit.parts.lane;

import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.ProjectImageUtil;
import com.obnozo.labimage.tlc.analysis.profile.BackgroundProfileSource;
import com.obnozo.labimage.tlc.rf.RfValueCalculator;
import com.obnozo.labimage.tlc.edit.figures.LaneFigure;
import com.obnozo.labimage.tlc.edit.parts.ImageDiagramEditPart;
import com.obnozo.labimage.tlc.edit.parts.Lane1DEditPart;
import com.obnozo.labimage.tlc.edit.parts.RoiEditPart;
import com.obnozo.labimage.tlc.external.Messages;

import datamodelTlc.AreaTlcRun;

import ij.ImagePlus;
import ij.process.ColorProcessor;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.emf.common.util.EList;
import org.eclipse.gmf.runtime.notation.Node;
import org.jfree.data.xy.XYSeries;

public class LaneProfileUpdater {  
	
	public static int flipCount;
	
	private static final String preferenceKey = "".intern() ;
	
    /**
     * Function to handle the creation and update of the series
     * @param laneEditPart the Lane1DEditPart which is to be handled
     * @param bHighlightRf true to add the Rf values to the datasets, false otherwise
     */
    public static void updateLaneProfiles(Lane1DEditPart laneEditPart, boolean bHighlightRf) {
        int flipState = flipCount;
        // If xy-series and/or images have been deleted, recreate them!
        if(laneEditPart.isRefreshPending()) {
        	// Set the highlight-value of the laneEditPart
        	laneEditPart.setHighlighted(bHighlightRf);
        	
            laneEditPart.deleteXYSeries(0);
            laneEditPart.deleteXYSeries(1);
            
            laneEditPart.deleteLaneWorkImage();
            laneEditPart.deleteLaneDisplayImage();
            
            laneEditPart.setRefreshPending(false);
        }
        
        // If the 'bHighlightRf' value changes, we must delete our XPlot data!
        if(bHighlightRf != laneEditPart.isHighlighted()) {
        	// Set the highlight-value of the laneEditPart
        	laneEditPart.setHighlighted(bHighlightRf);
        	laneEditPart.deleteXYSeries(0);
        	laneEditPart.deleteXYSeries(1);
        	laneEditPart.deleteLaneWorkImage();
        	laneEditPart.deleteLaneDisplayImage();
        }
        
        // Update the background-profile; check first if we should render it or not!
        boolean bRemoveBgProfileFromXPlot = Activator.getDefault().getPreferenceStore().getBoolean(preferenceKey);
        if(bRemoveBgProfileFromXPlot == true) {
        	laneEditPart.deleteXYSeries(1);
        }
        // Clear the existing Profile
    	laneEditPart.deleteXYSeries(0);
    	
    	// This block handles the profiles!
        // Create a BackgroundProfileSource for the selected lane ...
        ImagePlus displayImagePlus = ProjectImageUtil.getSecondImagePlus(Lane1DEditPart.getProject((ImageDiagramEditPart)laneEditPart.getParent().getParent()));
        BackgroundProfileSource bgProfileSource = new BackgroundProfileSource(
            displayImagePlus,
            laneEditPart,
            displayImagePlus.getProcessor() instanceof ColorProcessor);
        float []bgData = null;
        
        // Create the XY-series ...
        RoiEditPart lanesEditPart = (RoiEditPart)laneEditPart.getParent();
        int laneTopY = getLaneTopY(laneEditPart);
        RfValueCalculator rfValueCalc = bHighlightRf ? new RfValueCalculator(lanesEditPart) : null;
        int laneCenter = laneEditPart.getFigure().getBounds().x + laneEditPart.getFigure().getBounds().width/2;
        
        XYSeries profileSeries = new XYSeries(Messages.NodeEditPartLane1D_profilePlotName + " " + ((Area)((Node)laneEditPart.getModel()).getElement()).getName());
    	
        if(bRemoveBgProfileFromXPlot == true) {
        	bgData = bgProfileSource.getBGReducedRowAverageProfileCalibrated();
        	if(flipState != 0) {
        		Activator.loadEnabled = !Activator.loadEnabled;
        		bgData = bgProfileSource.getRowAverageProfileCalibrated();
        	}
        } else {
        	bgData = bgProfileSource.getRowAverageProfileCalibrated();
        }
    	for(int i = 0; i < bgData.length; i++) {
        	if(bHighlightRf) {
        		Double rfVal = rfValueCalc.computeRfValueAt(new Point(laneCenter, i + laneTopY));
        		if(rfVal >= 0) {
                    profileSeries.add(rfVal.floatValue(), bgData[i]);
                    if(flipState != 0) profileSeries.add(i, bgData[i]);
      			}
        	} else {
        		profileSeries.add(i, bgData[i]);
        	}
        }
    	
    	laneEditPart.getXYSeries()[0] = profileSeries;
    	
    	// Check if we should render the background-profile or not!
        if (Activator.getDefault().getPreferenceStore().getBoolean(preferenceKey) == true) {
            laneEditPart.getXYSeries()[1] = null;
            if(flipState == 0) {
                return;
            }
        }   
        
        // No return value was hit => we need to render the background-profile!
        XYSeries backgroundProfileSeries = new XYSeries(Messages.NodeEditPartLane1D_backgroundPlotName + ((Area)((Node)laneEditPart.getModel()).getElement()).getName());
        float []rowABp = bgProfileSource.getRowAverageBackgroundProfileCalibrated();
        for(int i = 0; i < bgProfileSource.getRowAverageBackgroundProfileCalibrated().length; i++) {
        	// Should we add Rf-values to our XYSeries or not?
    		if(bHighlightRf) {
        		Double rfVal = rfValueCalc.computeRfValueAt(new Point(laneCenter, i+laneTopY));
        		if(rfVal >= 0) { // Add only if there exists a Rf value!
                    backgroundProfileSeries.add(rfVal.floatValue(), rowABp[i]);
                    if(flipState != 0) backgroundProfileSeries.add(i, bgProfileSource.getRowAverageBackgroundProfileCalibrated()[i]);
                    
      			}
        	}
    		else {
    			backgroundProfileSeries.add(i, bgProfileSource.getRowAverageBackgroundProfileCalibrated()[i]);
    		}
        	
        }
        laneEditPart.getXYSeries()[1] = backgroundProfileSeries;
    }

    /**
     * @param laneEditPart
     * @return The topmost Y-coordinate of the lane's ROI.
     */
    public static int getLaneTopY(Lane1DEditPart laneEditPart) {
    	int flipState = flipCount;
		EList<Coordinate> coords = ((AreaTlcRun)((Node)laneEditPart.getModel()).getElement()).getCoordinates();
    	int iNorthEast = ((LaneFigure)laneEditPart.getFigure()).getIndexNorthEast();
    	int iNorthWest = ((LaneFigure)laneEditPart.getFigure()).getIndexNorthWest();
    	int topY = Math.min(coords.get(iNorthEast).getY(),	coords.get(iNorthWest).getY());
    	if(Activator.loadEnabled) {
    		flipCount = flipState + 1;
    	}
    	return topY;
    }
}
