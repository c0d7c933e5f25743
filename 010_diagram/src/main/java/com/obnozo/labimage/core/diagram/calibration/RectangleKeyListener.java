package com.obnozo.labimage.core.diagram.calibration;

import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;
import com.obnozo.labimage.core.model.datamodelCalibration.CalibrationDevice;

import ij.ImagePlus;
import ij.process.ImageProcessor;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class RectangleKeyListener extends KeyAdapter {
	final CalibrationHistoryDialog dialog;

	RectangleKeyListener(CalibrationHistoryDialog dialog) {
		this.dialog=dialog;
	}

	/**
	 * click ctrl+r to show calibration spots
	 */
	@Override
	public void keyPressed(KeyEvent e) {
		if (((e.stateMask & SWT.CTRL) == SWT.CTRL)&&e.keyCode == 'r') {
			if (
					// check if a calibration device is selected
					((dialog.historyTable  != null
					&& dialog.historyTable.getSelection() instanceof StructuredSelection
					&& ((StructuredSelection)dialog.historyTable.getSelection()).getFirstElement() instanceof CalibrationDevice))) {

				// get the selected record
				CalibrationDevice cal = (CalibrationDevice)((StructuredSelection)dialog.historyTable.getSelection()).getFirstElement();
				// if image of the selected record is set
				if(cal.getImages().size()>0) {
					
					// collect the calibration points from the value coordinates as rectangles
					List<Rectangle> rectangle=new ArrayList<Rectangle>();
					for(int i=0,x,y,width,height;i<cal.getValueCoordinates().size()-3;rectangle.add(new Rectangle(x, y, width, height)),i+=4) {
						x=(int) cal.getValueCoordinates().get(i).doubleValue();
						y=(int) cal.getValueCoordinates().get(i+1).doubleValue();
						width=(int) cal.getValueCoordinates().get(i+2).doubleValue();
						height=(int) cal.getValueCoordinates().get(i+3).doubleValue();
					}
					// get calibration image and convert it to an image processor.
					ImagePlus calImage = LIImageBlobConverter.convertToImagePlus(cal.getImages().get(0).getBytes());
						ImageProcessor calProc = calImage.getProcessor().convertToColorProcessor();
					// draw rectangles in calibration image
					for(int i=0;i<rectangle.size();i++) {
						calProc.setRoi(rectangle.get(i));
						calProc.setColor(Color.red);
						calProc.drawRect(rectangle.get(i).x, rectangle.get(i).y, rectangle.get(i).width,
								rectangle.get(i).height);
					}
					// open new window with the calibration image and the drawn rectangles
					calImage.setProcessor(calProc);
					calImage.show();
				}
			}
		}
	super.keyPressed(e);
	}
}
