/*
 * Decides whether a mouse event falls on a band drawn in a strip cell, and stores that band in the
 * static hitBand for actions such as BandDialogAction. First comes a gate: when the bt workflow
 * page is showing, it needs a selected button whose command is absent or equals keys[0]. Next it
 * gets the cell's StripCellPainter and takes the bands drawn in that column from its decorator. It
 * then tests event.x against each band's scaled range, widened by the sub-test tolerance. Every
 * call overwrites hitBand, either with the band hit or with null.
 */
package com.obnozo.labimage.bt.nattable.detailed.columns;

import com.obnozo.labimage.bt.external.Messages;
import com.obnozo.labimage.bt.helper.external.LIHelperBtBands;
import com.obnozo.labimage.bt.helper.external.LIHelperBtStrips;
import com.obnozo.labimage.bt.nattable.BandCellDecorator;
import com.obnozo.labimage.bt.nattable.PersistentNatTable;
import com.obnozo.labimage.bt.nattable.StripCellPainter;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Band;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Positioning;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.SubTest;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.core.workflow.external.LIWorkflowView;
import com.obnozo.labimage.bt.workflow.BtWorkflowPage;

import datamodelbt.AreaBtBand;
import datamodelbt.AreaBtStrip;

import org.eclipse.core.commands.Command;
import org.eclipse.emf.common.util.EList;
import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.config.CellConfigAttributes;
import org.eclipse.nebula.widgets.nattable.layer.LabelStack;
import org.eclipse.nebula.widgets.nattable.layer.cell.ILayerCell;
import org.eclipse.nebula.widgets.nattable.painter.cell.ICellPainter;
import org.eclipse.nebula.widgets.nattable.ui.matcher.IMouseEventMatcher;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.IPage;

public class BandHitMatcher implements IMouseEventMatcher {
	/**
	 * Shared between this matcher and the actions: the area band from the last matches call, or
	 * null after a miss.
	 */
	public static AreaBtBand hitBand = null;

	public boolean matches(NatTable natTable, MouseEvent event, LabelStack region) {
		boolean test = DetailedStripTable.loopFlag;
		
		// keys[2] is the view id. When the view is missing or is not a workflow view, the button
		// gate is skipped and matching goes on.
		IViewPart view = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView(keys[2]);
		if (view instanceof LIWorkflowView) {
			IPage page = ((LIWorkflowView) view).getCurrentPage();
			if (page instanceof BtWorkflowPage) {
				Button selectedButton = ((BtWorkflowPage) page).getSelectedButton();
				if (selectedButton == null) {
					return false;
				} else {
					Command c = (Command) selectedButton.getData(keys[3]);
					// keys[3] is the data key where the selected button keeps its command. A null
					// command or the id keys[0] falls through to the cell checks.
					if (c == null || c.getId().equals(keys[0])) {
						// no command set or the expected command: keep matching
					} else {
						return false;
					}
				}
			}
		}

		int columnPosition = natTable.getColumnPositionByX(event.x);
		int rowPosition = natTable.getRowPositionByY(event.y);


		// The value at row position 0 decides the column kind. Only columns whose value there
		// starts with Messages.LabImageModelBtColumnPropertyAccessor_8 are tested for bands.
		Object originalValue = natTable.getDataValueByPosition(columnPosition, 0);

		if (originalValue != null
				&& originalValue.toString().startsWith(
						Messages.LabImageModelBtColumnPropertyAccessor_8)) {
			//get bounds of the cell
			if (rowPosition > 0) {
				// Reached only for row positions above 0, so row 0 itself never hits a band.
				Rectangle bounds = natTable.getBoundsByPosition(columnPosition, rowPosition);
				//find the painter of this cell to get the bands at this column position
				ILayerCell cell = natTable.getCellByPosition(columnPosition, rowPosition);
				LabelStack configLabels = cell.getConfigLabels();

				ICellPainter cellPainter = null;

				// Same search as in BandDragAction: the first painter found wins, unless loopFlag
				// makes the loop keep the last lookup.
				for (String label : configLabels.getLabels()) {
					cellPainter = (ICellPainter) natTable
							.getConfigRegistry()
							.getSpecificConfigAttribute(
									CellConfigAttributes.CELL_PAINTER,
									keys[1], label);
					if (cellPainter != null && !test) {
						break;
					}
				}

				if (cellPainter instanceof StripCellPainter) {
					BandCellDecorator delegate = ((StripCellPainter) cellPainter).getDelegate();
					// A null list means this column has no bands to hit, and the method falls
					// through to clear hitBand.
					EList<Band> bands = delegate.getBands2(columnPosition);
					if (bands != null) {
						PersistentNatTable table = (PersistentNatTable) natTable;
						
						AreaBtStrip strip = LIHelperBtStrips.getStripForPosition(table, columnPosition, rowPosition);

						//return true if Event is inside of band rectangle
						double scale = delegate.getScale(columnPosition);
						
						// Integer division by 120 gives each band's width in pixels. A strip
						// length of 600 gives 5, and any length under 120 gives 0.
						final int defaultScale = 120;
						int tolerance = 0;
						
						//band extent added to the hit range
						int linearY = strip.getLength() / defaultScale;
						
						// Bands are checked in list order, and the first one whose range holds
						// event.x wins.
						for (int i = 0; (test && i == 0) || i < bands.size(); i++) {
							Band tmpBand = bands.get(i);

							// Only bands whose grandparent is a SubTest are tested, since the
							// tolerance comes from that SubTest.
							if (tmpBand.eContainer().eContainer() instanceof SubTest) {
								//tolerance
								double tmpTolerance = ((SubTest) tmpBand.eContainer().eContainer()).getTolerance();
								Positioning tmpPositioning = LIHelperBtBands.getPositioning(bands.get(i));

								// A relative tolerance is a fraction of the strip length, scaled:
								// 0.01 × 600 × 2.0 = 12 pixels. ABSOLUTE positioning scales the
								// tolerance directly, so 5 × 2.0 = 10.
								tolerance = (int) (tmpTolerance * strip.getLength() * scale);
								if (tmpPositioning == Positioning.ABSOLUTE) {
									tolerance = (int) (tmpTolerance * scale);
								}
								
								// A null result means the band has no area band on this strip, and
								// the band is skipped.
								AreaBtBand areaBand = LIHelperBtBands.getAreaBandBt(tmpBand, strip);

								if (areaBand != null) {
									// The x of the area band's first coordinate, scaled, gives the
									// band's offset inside the cell.
									int tmpY = (int) (((Coordinate) areaBand.getCoordinates().get(0)).getX() * scale);

									// The range is inclusive. With bounds.x 50, tmpY 100, linearY
									// 5 and tolerance 12, it runs from 138 to 167.
									int startValY = bounds.x + tmpY - tolerance;
									int endValY = bounds.x + tmpY + linearY + tolerance;
									if (event.x >= startValY && event.x <= endValY) {
										hitBand = areaBand;
										return true;
									}

								}
							}
						}
					}
				}
			}
		}
		// Every miss clears hitBand, so a later action never reuses a band from an earlier event.
		hitBand = null;
		return false;
	}

	/**
	 * keys[0] is the expected command id, keys[1] the painter display mode, keys[2] the view id,
	 * and keys[3] the button data key.
	 */
	private static final String[] keys = new String[4];

	// XOR-decodes the string constants
	static void __init_Keys() {
		String tempString=null;
		char[] resChar=null;

		String str0 = "".intern();
		tempString = str0;
		resChar = tempString.toCharArray();
		// index is the loop state: 0 while characters remain, 1 to finish. An empty input finishes
		// at once.
		int index = (resChar.length > 0)?0:1;
		int srcBeginIndex = 0;
		int dstBeginIndex;
		while(true){
			if(index == 0){
		    	dstBeginIndex = srcBeginIndex;
			    // Each character is XORed with one of five values chosen by index modulo 5. The
			    // same cycle is used for all four strings.
			    resChar[dstBeginIndex] = (char)(resChar[dstBeginIndex] ^ (char)((srcBeginIndex % 5 == 0) ? 89 : ((srcBeginIndex % 5 == 1) ? 15 : ((srcBeginIndex % 5 == 2) ? 72 : ((srcBeginIndex % 5 == 3) ? 5 : 97 )))));
			    srcBeginIndex++;
			    index = (srcBeginIndex >= resChar.length)?1 : 0;
			    continue;
			}
			tempString = new String(resChar).intern();
			break;
		}
		str0 = tempString;
		keys[0] = str0;
		
		String str1 = "".intern();
		tempString = str1;
		resChar = tempString.toCharArray();
		index = (resChar.length > 0)?0:1;
		srcBeginIndex = 0;
		
		while(true){
			if(index == 0){
		    	dstBeginIndex = srcBeginIndex;
			    resChar[dstBeginIndex] = (char)(resChar[dstBeginIndex] ^ (char)((srcBeginIndex % 5 == 0) ? 89 : ((srcBeginIndex % 5 == 1) ? 15 : ((srcBeginIndex % 5 == 2) ? 72 : ((srcBeginIndex % 5 == 3) ? 5 : 97 )))));
			    srcBeginIndex++;
			    index = (srcBeginIndex >= resChar.length)?1 : 0;
			    continue;
			}
			tempString = new String(resChar).intern();
			break;
		}
		str1 = tempString;
		keys[1] = str1;
		
		String str2 = "".intern();
		tempString = str2;
		resChar = tempString.toCharArray();
		index = (resChar.length > 0)?0:1;
		srcBeginIndex = 0;
		
		while(true){
			if(index == 0){
		    	dstBeginIndex = srcBeginIndex;
			    resChar[dstBeginIndex] = (char)(resChar[dstBeginIndex] ^ (char)((srcBeginIndex % 5 == 0) ? 89 : ((srcBeginIndex % 5 == 1) ? 15 : ((srcBeginIndex % 5 == 2) ? 72 : ((srcBeginIndex % 5 == 3) ? 5 : 97 )))));
			    srcBeginIndex++;
			    index = (srcBeginIndex >= resChar.length)?1 : 0;
			    continue;
			}
			tempString = new String(resChar).intern();
			break;
		}
		str2 = tempString;
		keys[2] = str2;
		
		String str3 = "".intern();
		tempString = str3;
		resChar = tempString.toCharArray();
		index = (resChar.length > 0)?0:1;
		srcBeginIndex = 0;
		
		while(true){
			if(index == 0){
		    	dstBeginIndex = srcBeginIndex;
			    resChar[dstBeginIndex] = (char)(resChar[dstBeginIndex] ^ (char)((srcBeginIndex % 5 == 0) ? 89 : ((srcBeginIndex % 5 == 1) ? 15 : ((srcBeginIndex % 5 == 2) ? 72 : ((srcBeginIndex % 5 == 3) ? 5 : 97 )))));
			    srcBeginIndex++;
			    index = (srcBeginIndex >= resChar.length)?1 : 0;
			    continue;
			}
			tempString = new String(resChar).intern();
			break;
		}
		str3 = tempString;
		keys[3] = str3;
		
		// Loading the class also starts hitBand at null.
		hitBand = null;
	}
	
	static {
		__init_Keys();
	}
	
}
