/*
 * Renders the strip table's chart column as an off-screen image: a scaled strip bar, gray band
 * markers and band labels. createImage first scans every strip of the model to find the largest
 * zero-marker offset, the longest length past that marker and the shortest strip length. It stores
 * offset, scale and interval per column in the inherited decorator state. It then loads bands from
 * the model's test if none are stored for that column, and draws each band whose container is a
 * Strip. The finished image is passed to the model through addResource.
 */
package com.obnozo.labimage.bt.nattable.detailed.columns;

import ca.odell.glazedlists.SortedList;

import com.obnozo.labimage.bt.external.Messages;
import com.obnozo.labimage.bt.helper.external.LIHelperBtTests;
import com.obnozo.labimage.bt.nattable.BandCellDecorator;
import com.obnozo.labimage.bt.nattable.detailed.DetailedColumnUtils;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Band;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Strip;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.SubTest;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Test;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;

import datamodelbt.AreaBtStrip;

import java.util.Arrays;
import java.util.Iterator;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.emf.common.util.EList;
import org.eclipse.nebula.widgets.nattable.layer.cell.ILayerCell;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.widgets.Display;

/**
 * Specialized cell painter that draws the band chart of the strips.
 */
public class StripChartPainter extends BandCellDecorator {
	
	/**
	 * Supplies the strips, test and title, and receives each created image through addResource.
	 */
	private final DetailedStripTable model;
	
	/**
	 * Computed once when the class loads, and used as horizontal space reserved beside the plot.
	 */
	private static final int margin = DetailedColumnUtils.getOffsetWidth();

	public StripChartPainter(DetailedStripTable model) {
		super();
		this.model = model;
	}
	
	@Override
	protected boolean usesImage(String property) {
		// Returns true only for the chart property column, the one column this painter renders as
		// an image.
		if(property.equals(Messages.LabImageModelBtColumnPropertyAccessor_8)){
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	protected Image createImage(Rectangle rectangle, ILayerCell cell) {
		// The cell's column position serves as the key for the per-column offset, scale, interval
		// and band state.
		int columnIndex = cell.getColumnPosition();
		
		Image image = new Image(Display.getCurrent(),rectangle.width,rectangle.height);
		GC gc = new GC(image);
		
		// Determine maxOffset, minLength and maxLength for scaling
		SortedList strips = model.getStrips2();
		// Reset to the lowest int so the loop can raise it to the largest zero-marker position.
		setOffset(Integer.MIN_VALUE, columnIndex);
        int min = Integer.MAX_VALUE;
        float maxLength = Float.MIN_VALUE;
        float maxOffset = Float.MIN_VALUE;
    	Iterator it3 = strips.iterator();
    	while (it3.hasNext()) {

			AreaBtStrip strip = (AreaBtStrip) it3.next();
			
			// Only strips with an image count toward the shortest length; if none has one, min
			// stays Integer.MAX_VALUE.
			if(strip.getImage() != null) {
				int stripLength = strip.getLength();
				if(stripLength < min) {
					min = stripLength;
				}
			} else {
				// Skip strips with no image
			}

			if(strip.getRfZeroMarker() != null){
				int zeroOffset = ((Coordinate) strip.getRfZeroMarker().getCoordinates().get(0)).getZ();
				// The stored offset takes every strip that has a marker, even one without an
				// image, while maxOffset and maxLength use only strips with images.
				if(zeroOffset > getOffset(columnIndex)) {
					setOffset(zeroOffset, columnIndex);
				}
				if(strip.getImage() != null) {
					if(maxLength < strip.getLength()-zeroOffset) {
						maxLength = strip.getLength()-zeroOffset;
					}
					if(maxOffset < zeroOffset){
						maxOffset = zeroOffset;
					}
				} else {
					// Skip strips with no image
				}
			}
			
		}
		// Account for the margin around the plot
		setScale((float)(rectangle.width-3-margin)/(maxOffset+maxLength), columnIndex);
		// Example: width 213, margin 10, maxOffset 50 and maxLength 150 give a scale of 200/200 =
		// 1.0 above; with offset 50 the interval is 213-10-3-50 = 150.
		setInterval(rectangle.width-margin-3-(int)Math.round(getOffset(columnIndex)*getScale(columnIndex)), columnIndex);
		
		// Drawing is anchored to the cell's own height: the bar outline starts 17 pixels above the
		// bottom and is 10 pixels high.
		int top = cell.getBounds().height;
		
		gc.drawRectangle(0, top-17, rectangle.width-margin-3, 10);
		
		if(model.getTest() != null) {
			Test bestTest = model.getTest();
		
			String title = model.getTitle();
			// The marker width is 1/120 of the shortest imaged strip, e.g. min 1200 gives 10 units
			// before scaling; integer division yields 0 below 120.
			int mlen = min/120;
			gc.setBackground(ColorConstants.gray);
			// Marks the zero position with a gray block that ends at the scaled offset.
			gc.fillRectangle((int)((getOffset(columnIndex)-mlen)*getScale(columnIndex)),top-17,(int)(mlen*getScale(columnIndex)),10);
            
            // Bands are loaded from the test only when none are stored for this column yet; later
            // paints reuse them.
            if(getBands2(columnIndex) == null) {
    			EList<SubTest> subtests = bestTest.getSubtests();
    			String testResultTitle = title;
                
            	// Returns the image early, which skips the GC disposal and the addResource call at
            	// the end.
            	if(testResultTitle == null) {
            		return image;
            	}
            	
            	// Finds the title among the subtest names; an unknown title falls back to the
            	// first subtest.
            	int testIndex = Arrays.asList(LIHelperBtTests.getSubTests(bestTest)).indexOf(testResultTitle);
            	
            	if(testIndex == -1) {
            		testIndex = 0;
            	}
            	
        		SubTest bestSubTest = subtests.get(testIndex);
        		
        		EList<Strip> strips2 = bestSubTest.getStrips();
        		
        		if(strips2 != null && strips2.size() > 0) {
        			// Add the bands of the first strip and the cut-off bands
	    			addBands(((Strip)strips2.get(0)).getBands(),columnIndex);
	    			addCutOffBands(((Strip)strips2.get(0)).getStripcutoffbands(),columnIndex);
	    			addCutOffBands(bestSubTest.getCutoffbands(),columnIndex);
        		}
            }

			
			EList bands = getBands2(columnIndex);
			if(bands != null) {
				// Handle overlapping labels - if there are any, draw the labels using a rotation
				boolean label_rotation_required = hasOverlappingLabels(bands,columnIndex,gc);
				final Transform labelRotation = new Transform(LIHelperPlatform.getDisplay());
				Iterator i = bands.iterator();
				while (i.hasNext()) {
					Band file = (Band) i.next();
					if(((Band)file).eContainer() instanceof Strip) {
						double xPos = getPosition((Band)file, columnIndex);
						gc.setBackground(ColorConstants.gray);
						// Each band is drawn as a gray block of the scaled marker width, ending at
						// the band's position.
						gc.fillRectangle((int)Math.round(xPos-getScale(columnIndex)*mlen),top-17,(int)Math.round(getScale(columnIndex)*mlen),10);
						gc.setBackground(ColorConstants.white);
						int angleInDegrees = -45;
						if(label_rotation_required){
							// Rotates by -45°, draws, then rotates by +45°, so the shared
							// transform is back to its start for the next band.
							labelRotation.rotate(angleInDegrees);
							gc.setTransform(labelRotation);
							// drawString takes coordinates in the rotated frame, so the target
							// position is projected from xPos and the label row using the angle.
							int xOffset = (int)(Math.sin(Math.toRadians(-angleInDegrees))*xPos);
							int yOffset = (int)(Math.sin(Math.toRadians(-angleInDegrees))*(top-28));
							int xOffset2 = (int)(Math.cos(Math.toRadians(-angleInDegrees))*xPos);
							int yOffset2 = (int)(Math.acos(Math.toRadians(-angleInDegrees))*(top-35));
							gc.drawString(((Band)file).getLabel(), xOffset-yOffset, xOffset2+yOffset2);
							labelRotation.rotate(-angleInDegrees);
							gc.setTransform(labelRotation);
						} else {
							// An unrotated label starts mlen units left of the band position, 35
							// pixels above the cell bottom.
							gc.drawString(((Band)file).getLabel(), (int)xPos-mlen, top-35);
						}
					} else {
						// Don't draw bands whose parents are not strips
					}

				}
				// The transform is cleared from the GC before it is disposed.
				gc.setTransform(null);
				labelRotation.dispose();
			}
		}
		
		if (gc != null && !gc.isDisposed())
			gc.dispose();
		
		// The image is registered with the model, and the same instance is returned to the caller.
		model.addResource(image);

		return image;
	}
	
}
