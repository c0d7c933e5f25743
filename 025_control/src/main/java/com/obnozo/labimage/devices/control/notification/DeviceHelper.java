package com.obnozo.labimage.devices.control.notification;

import com.obnozo.labimage.core.calibration.external.LIHelperCalibrationSize;
import com.obnozo.labimage.devices.control.capture.AbstractMoveXYZController;
import com.obnozo.labimage.devices.control.external.LIAbstractControllerImage;
import com.obnozo.labimage.devices.control.external.Messages;

import gnu.io.CommPortIdentifier;

import ij.process.ImageProcessor;

import java.awt.Point;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.NotEnabledException;
import org.eclipse.core.commands.NotHandledException;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.swt.widgets.Display;

public class DeviceHelper {

	final public static int DEFAULT_TYPE_NONE = 0;
	
	final public static int TYPE_ONE = 1;
	final public static int TYPE_TWO = 2;
	final public static int TYPE_THREE = 3;
	final public static int TYPE_FOUR = 4;
	final public static int TYPE_FIVE = 5;
	
	final public static int DEFAULT_GRID_LIMIT = 17;	

	public static boolean strictMode;

	/**
	 * Calculates the grid points of the area between a start and an end point, based on the calibration size scale of the given objective.
	 * 
	 * @param abstractControllerImage
	 * The {@link LIAbstractControllerImage}.
	 * 
	 * @param sourceXS
	 * The source area x start value.
	 * 
	 * @param sourceYS
	 * The source area y start value.
	 * 
	 * @param sourceXE
	 * The source area x end value.
	 * 
	 * @param sourceYE
	 * The source area y end value.
	 * 
	 * @param overlapX
	 * The x-overlap parameter in %.
	 * 
	 * @param overlapY
	 * The y-overlap parameter in %.
	 * 
	 * @param type
	 * The type label that selects how the step sizes are computed.
	 * 
	 * @param objectiveKey
	 * The key of the currently selected objective.
	 * 
	 * @param objectiveMag
	 * The objective magnification stored with each grid point.
	 * 
	 * @return
	 * The grid points, each holding:
	 * - x = x value
	 * - y = y value
	 * - the objective magnification
	 * - row, column = row - column values in the current grid
	 */
	public static ArrayList<int[]> calculateGridPoints(LIAbstractControllerImage abstractControllerImage, String sourceXS, 
			String sourceYS, String sourceXE, String sourceYE, String overlapX, String overlapY, 
			String type, String objectiveKey, int objectiveMag) {
		double magnification;
		Point positionStart;
		Point positionEnd;	
		double stepX = 0;
		double stepY = 0;
		int sizeX=0;
		int sizeY=0;
		ArrayList<int[]> list = new ArrayList<int[]>();

		if(objectiveKey == null || objectiveKey.isEmpty())
			return list;

		magnification = LIHelperCalibrationSize.getCalibrationSizeScaleValueFromDb(objectiveKey);
		ImageProcessor imageProcessor = abstractControllerImage.getImageProcessor();
		if(imageProcessor == null) {
			abstractControllerImage.captureImageData(true);
			imageProcessor = abstractControllerImage.getImageProcessor(); 
		}
		if(imageProcessor != null) {
			int width = imageProcessor.getWidth();
			int height = imageProcessor.getHeight();
			
			if(magnification == 0 || width == 0 || height == 0) 			
				showError(Messages.Error_0, Messages.Calculations_3);
			else {
				if(sourceXS==null || sourceXS.isEmpty() || 
						sourceYS==null || sourceYS.isEmpty() ||
						sourceXE==null || sourceXE.isEmpty() ||
						sourceYE==null || sourceYE.isEmpty())
					showError(Messages.Warning_0, Messages.Calculations_1);
				else {
					//initial values
					positionStart = new Point(Integer.parseInt(sourceXS), Integer.parseInt(sourceYS));
					positionEnd = new Point(Integer.parseInt(sourceXE), Integer.parseInt(sourceYE));

					//size in pixels
					int xSizePix = positionEnd.x-positionStart.x;
					int yPiziPix = positionEnd.y-positionStart.y;
					//scaled values
					double xSize = xSizePix*magnification;
					double ySize = yPiziPix*magnification;

					// rounding up
					sizeX = (int) Math.ceil(Math.abs(xSize/width));
					sizeY = (int) Math.ceil(Math.abs(ySize/height));

					if(type.equals(AbstractMoveXYZController.deviceTypeLabel)) {
						stepX = DeviceHelper.computeAdjustedStep(xSize, width, sizeX);
						stepY = DeviceHelper.computeAdjustedStep(ySize, height, sizeY);						
					} else if(type.equals(AbstractMoveXYZController.deviceTypeImageLabel)){
						if(overlapX==null || overlapX.isEmpty() ||
								overlapY==null || overlapY.isEmpty()) 
							showError(Messages.Error_0, Messages.Calculations_4);
						else {						

							//step field size
							stepX = width - ((double)width*(Integer.parseInt(overlapX)/100f));
							stepY = height - ((double)height*(Integer.parseInt(overlapY)/100f));
							
							sizeX = (int) Math.ceil(Math.abs(xSize / stepX));
							sizeY = (int) Math.ceil(Math.abs(ySize / stepY));

							if(xSizePix<0) stepX *= -1;
							if(yPiziPix<0) stepY *= -1;
						}            

					} else if(type.equals(AbstractMoveXYZController.deviceTypeToolTipLabel)){
						stepX = width;
						stepY = height;

						if(xSizePix<0) stepX *= -1;
						if(yPiziPix<0) stepY *= -1;
					} else {
						return list;
					}

					// used for getting the last x-grid value to have an equal offset also in the reverse part
					int xGridValue = -1;

					// Go through the grid..
					for (int row = 0; row <= sizeY; row++) {
						if(row%2 == 0) {
							for (int column = 0; column <= sizeX; column++) {								
								int x = (int)Math.round(positionStart.x + ((column * stepX)/magnification));
								int y = (int)Math.round(positionStart.y + ((row * stepY)/magnification));	
								list.add(new int[] {x, y, objectiveMag, row, column});
								xGridValue = x;
							}
						} else {
							for (int column = 0; column <= sizeX; column++) {
								int x = (int)Math.round(xGridValue - ((column * stepX)/magnification));
								int y = (int)Math.round(positionStart.y + ((row * stepY)/magnification));																	
								list.add(new int[] {x, y, objectiveMag, row, sizeX - column});															
							}	
						}						
					}
				}
			}
		} else {
			showError(Messages.Error_0, Messages.Calculations_0 + "\n" + "\n" + Messages.Calculations_7);  		
		}		
		return list;
	}
	
	private static void showError(String titleError, String message_error) {
		Display.getDefault().syncExec(new ErrorDialogRunnable(titleError, message_error));
	}
	
	// Compute step size for optimum overlap
	private static double computeAdjustedStep(double desiredSize, int imageSize, int sizeFactor) {
		
		double adjustedStepSize = 0;
		if (sizeFactor > 0) {
			double sizeDiff = (imageSize * sizeFactor) - desiredSize;
			double stepSurplus = sizeDiff / sizeFactor;
			adjustedStepSize = imageSize - stepSurplus;
		}
		return adjustedStepSize;
	}
	
	/**
	 * Returns a list of the installed serial ports (e.g. COM0).
	 * 
	 * @return
	 * The list of installed serial ports.
	 */
	public static String[] getSerialPortNames() {
		
		ArrayList<String> serialPortNameList = new ArrayList<String>();
		
		Enumeration<?> portEnum = CommPortIdentifier.getPortIdentifiers();
		while (portEnum.hasMoreElements()) {
			CommPortIdentifier portWalker = (CommPortIdentifier) portEnum.nextElement();
			if(portWalker.getPortType() == CommPortIdentifier.PORT_SERIAL) {
				serialPortNameList.add(portWalker.getName());
			}
		}
		
		return (String[]) serialPortNameList.toArray(new String[serialPortNameList.size()]);
	}
	

	/**
	 * Shows an error dialog with title, message and details.
	 * 
	 * @param title
	 * The error-title.
	 * 
	 * @param details
	 * The message shown in the dialog.
	 * 
	 * @param message
	 * A {@link Throwable} whose stack trace is shown, or a String appended to the message.
	 */
	public static void showMessageWithDetails(String title, String details,	Object message) {
		Display.getDefault().syncExec(new ExceptionDialogRunnable(message, title, details));
	}
	
	/**
	 * executes the given command
	 * @param command
	 * @param event
	 * @return result
	 */
	public static Object executeCommand2(Command command, ExecutionEvent event) {
		Object result = null;
		
		try {
			result = command.executeWithChecks(event);
		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (NotDefinedException e) {
			e.printStackTrace();
		} catch (NotEnabledException e) {
			e.printStackTrace();
		} catch (NotHandledException e) {
			e.printStackTrace();
		}
		
		return result;
	}

	/**
     * Loads a native library from the given URL.
     *
     * @param nativeLibUrl
     *            The URL of the native library file.
     *            
     * @return A boolean {@code true} if the library was loaded, {@code false} otherwise.
     */
    protected static boolean loadNativeLibrary(URL nativeLibUrl) {
    	
    	try {
    		File nativeLibPath = new File(nativeLibUrl.getFile());
    		if (nativeLibPath.exists()
    				&& nativeLibPath.isFile()
    				&& nativeLibPath.canRead()) {
    			
    			System.load(nativeLibPath.getAbsolutePath());
    			return true;
    		} 
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	
    	return false;
    }

}
