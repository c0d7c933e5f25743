/*
 * Paints a ruler image for one column of the strip table. usesImage matches the cell text against
 * the owner's column names and records the match in selectedLabel, which createImage relies on, so
 * usesImage must run first for the same cell. createImage scans every row for the strip of that
 * sub-test and derives a per-column offset, scale and interval in the base class. It then draws a
 * bar, band markers and labels, and hands the image to owner.addResource.
 */
package com.obnozo.labimage.bt.nattable.detailed.edit;

import com.obnozo.labimage.bt.external.Messages;
import com.obnozo.labimage.bt.nattable.BandCellDecorator;
import com.obnozo.labimage.bt.nattable.detailed.DetailedColumnUtils;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Band;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Strip;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.SubTest;

import datamodelbt.AreaBtStrip;

import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.emf.common.util.EList;
import org.eclipse.nebula.widgets.nattable.layer.cell.ILayerCell;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.widgets.Display;

public class StripCellRenderer extends BandCellDecorator {

	private final DetailedTestTable owner;
	private String selectedLabel;

	public StripCellRenderer(DetailedTestTable owner) {
		this.selectedLabel = new String();
		this.owner = owner;
	}
	
	@Override
	protected boolean usesImage(String value) {
		for (int i = 0; i < owner.getColumnNames().size(); i++) {
			// The expected text is the message prefix, a space, the test label, a dash and the
			// column name. For test label T1 and column A, the value must equal the prefix
			// followed by " T1-A". On no match, selectedLabel keeps its previous value.
			if (value.equals(Messages.LabImageModelBtColumnPropertyAccessor_8 + " " + owner.getTest().getLabel() + "-" + owner.getColumnNames().get(i))) {
				selectedLabel = owner.getColumnNames().get(i);
				return true;
			}
		}
		return false;
	}

	private AreaBtStrip findStripForSubTest(StripList<AreaBtStrip> strips) {
		for (AreaBtStrip strip : strips) {
			// Returns the first strip whose sub-test name equals selectedLabel, or null if there
			// is none.
			if (strip.getSubTest() != null && strip.getSubTest().equals(selectedLabel)) {
				return strip;
			}
		}
		return null;
	}
	
	private SubTest findSubTest(EList<SubTest> subTests) {
		for (SubTest subTest : subTests) {
			if (subTest.getLabel() != null && subTest.getLabel().equals(selectedLabel)) {
				return subTest;
			}
		}
		return null;
	}
	
	@Override
	protected Image createImage(Rectangle container, ILayerCell cell) {
		// -1 means no length has been taken yet; the first matching strip that has an image
		// supplies it.
		int imageLen = -1;
		// Float.MIN_VALUE is the smallest positive float, so both maxima start just above zero.
		float mostNegOffset = Float.MIN_VALUE;
		float mostPosOffset = Float.MIN_VALUE;
		int id = cell.getColumnPosition();
		Image image = new Image(Display.getCurrent(), container.width, container.height);
		GC gc = new GC(image);
		
		List<StripList<AreaBtStrip>> strips = owner.getRowList();
		// The column's offset is reset so that it ends as the largest marker z among the matching
		// strips.
		setOffset(0, id);
		
		for (StripList<AreaBtStrip> rowStrips : strips) {
			AreaBtStrip strip = findStripForSubTest(rowStrips);

			if (strip == null) {
				continue;
			}
			
			if (imageLen == -1 && strip.getImage() != null) {
				imageLen = strip.getLength();
			}
			
			if (strip.getRfZeroMarker() != null && strip.getRfZeroMarker().getCoordinates().get(0).getZ() > getOffset(id)) {
				setOffset(strip.getRfZeroMarker().getCoordinates().get(0).getZ(), id);
			}
			
			// Only strips with both an image and an rf-zero marker widen the extents. A strip of
			// length 100 with marker z 30 gives 70 below and 30 above, a span of 100.
			if (strip.getImage() != null && strip.getRfZeroMarker() != null) {
				if (mostNegOffset < strip.getLength() - strip.getRfZeroMarker().getCoordinates().get(0).getZ()) {
					mostNegOffset = strip.getLength() - strip.getRfZeroMarker().getCoordinates().get(0).getZ();
				}
				
				if (mostPosOffset < strip.getRfZeroMarker().getCoordinates().get(0).getZ()) {
					mostPosOffset = strip.getRfZeroMarker().getCoordinates().get(0).getZ();
				}
			}
		}
		
		// Pixels per unit across the usable width. If the usable width is 200 and the span is 100,
		// the scale is 2.
		setScale((container.width - 3 - DetailedColumnUtils.getOffsetWidth()) / (mostNegOffset + mostPosOffset), id);
		// With offset 30 and scale 2, the interval is 200 - 60 = 140.
		setInterval((container.width - DetailedColumnUtils.getOffsetWidth() - 3) - (int)Math.round((getOffset(id) * getScale(id))), id);
		
		int cellY = cell.getBounds().height;
		
		// Outline of a 10-pixel bar whose top is 17 pixels above the cell bottom.
		gc.drawRectangle(0, cellY - 17, container.width - DetailedColumnUtils.getOffsetWidth() - 3, 10);
		
		if (owner.getTest() != null) {
			
			// Bands are loaded only once per column. They come from the first strip of the
			// sub-test named by selectedLabel, then that strip's cut-off bands, then the
			// sub-test's own cut-off bands.
			if (getBands2(id) == null) {
				SubTest subTest = findSubTest(owner.getTest().getSubtests());
				
				EList<Strip> testStrips = subTest.getStrips();
				
				if (testStrips != null && testStrips.size() > 0) {				
					addBands(testStrips.get(0).getBands(), id);
					addCutOffBands(testStrips.get(0).getStripcutoffbands(), id);
					addCutOffBands(subTest.getCutoffbands(), id);
				}
			}	
			
			// Integer division, so a length of 600 gives 5, and the -1 sentinel gives 0.
			int scaleX = imageLen / 120;
			gc.setBackground(ColorConstants.gray);
			// The gray block ends at offset*scale. With offset 30, scaleX 5 and scale 2, it starts
			// at x 50 and is 10 pixels wide.
			gc.fillRectangle((int)((getOffset(id) - scaleX) * getScale(id)), cellY - 17, (int)(scaleX * getScale(id)), 10);

			if (getBands2(id) != null) {
				// Decided once for all labels in this column.
				boolean rotateText = hasOverlappingLabels(getBands2(id), id, gc);		
				Transform transform = new Transform(Display.getCurrent());

				for (Band band : getBands2(id)) {
					// Bands whose container is not a Strip get no marker or label.
					if (band.eContainer() instanceof Strip) {
						double bandX = getPosition(band, id);

						gc.setBackground(ColorConstants.gray);
						// Marker ending 3 pixels left of the band's x position.
						gc.fillRectangle((int)bandX - (int)(scaleX * getScale(id)) - 3, cellY - 17, (int)(scaleX * getScale(id)), 10);
						gc.setBackground(ColorConstants.white);

						int angle = -45;
						if (rotateText) {
							// The shared transform is rotated, used for one label, then rotated
							// back so it can be reused for the next band.
							transform.rotate(angle);
							gc.setTransform(transform);	
							int rotX = (int) (Math.sin(Math.toRadians(-angle)) * bandX);
							int rotY = (int) (Math.sin(Math.toRadians(-angle)) * (cellY - 28));
							
							int transX = (int) (Math.cos(Math.toRadians(-angle)) * bandX);
							int transY = (int) (Math.acos(Math.toRadians(-angle)) * (cellY - 35));

							gc.drawString(band.getLabel(), rotX - rotY, transX + transY);
							transform.rotate(-angle);
							gc.setTransform(transform);	
						}
						else {
							gc.drawString(band.getLabel(), (int)bandX - scaleX, cellY - 35);
						}
					}
				}

				// The transform is cleared from the GC before it is disposed below.
				gc.setTransform(null);

				transform.dispose();
			}
		}
		
		if (gc != null && !gc.isDisposed()) {
			gc.dispose();
		}
		
		// The image is not disposed here; the same instance goes to the owner and to the caller.
		owner.addResource(image);
		
		return image;
	}
}
