package com.obnozo.labimage.devices.control.capture;

import com.obnozo.labimage.devices.control.external.LIAbstractControllerMoveXYZ;
import com.obnozo.labimage.devices.control.external.listener.LIMoveEvent;
import com.obnozo.labimage.devices.control.move.ProgressDialog;

import java.util.HashMap;

import org.eclipse.swt.widgets.Display;

/**
* Handles the move of the z-axis and the calibration of the controller in a separate thread.
* 
*/
public class MoveThread extends Thread {

    /** The mode. */
    private int mode;
	
	/** The controller. */
	private LIAbstractControllerMoveXYZ controller;
	
	/** The listener. */
	private ProgressDialog moveListener;
	
	/** The positions. */
	private HashMap<String, String> positions; 
	
	/** The result of an operation. */
	private boolean result;
	
	/**
	 * Constructor for the class, that inits the controller, the {@code mode}, the listener and the positions.
	 *
	 * @param controller 	the controller association
     * @param mode 		the mode
	 * @param moveListener	the move listener
	 * @param positions	the positions
	 */
    public MoveThread(LIAbstractControllerMoveXYZ controller, int mode, ProgressDialog moveListener, HashMap<String, String> positions) {
        this.controller = controller;
        this.mode = mode;
		this.moveListener = moveListener;
		this.positions = positions;
    }
	
	/**
	 * In this method the calibration or the z-stack movement is performed.
	 */
	@Override
	public void run() {
			
		// select method
		switch(mode) {
			
			case 0: {
				if (controller != null) {
					result = controller.calibrate();
				}
				break;
			}
			case 1: {
				if (controller != null) {
					result = controller.rangeMeasure();
				}
				break;
			}
			case 2: {
				if (controller != null && positions != null) {
					int[] coordinates = controller.getCoordinateValuesXYZ(positions.get(strings[1]), positions.get(strings[2]), positions.get(strings[0]));
					controller.setAbsolutePositionXYZ(coordinates);
				}
				break;
			}
			case 3: {
				if (controller != null && positions != null) {
					System.err.println(strings[4]);
				}
				break;
			}
			case 4: {
				if (controller != null) {
					controller.resetController();
				}
				break;
			}
			case 5: {
				if (controller != null && positions != null) {
					System.err.println(strings[3]);
				}
				break;
			}
		}
		
		Display.getDefault().syncExec(new Runnable() {
			@Override
			public void run() {
				moveListener.finishedRun();
				int[] coordinatesXYZ = controller.readPosition();
				controller.fireEventMoveFinished(new LIMoveEvent(controller, mode, result, coordinatesXYZ));
			}
		});
		
	}
	private static final String[] strings;
	static {
		String[] s = { decode(""), decode(""), decode(""), decode(""), decode("") };
		strings = s;
	}

	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
			case 0:
				key = 126;
				break;
			case 1:
				key = 110;
				break;
			case 2:
				key = 61;
				break;
			case 3:
				key = 17;
				break;
			default:
				key = 36;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		return new String(chars).intern();
	}
	
	
}
