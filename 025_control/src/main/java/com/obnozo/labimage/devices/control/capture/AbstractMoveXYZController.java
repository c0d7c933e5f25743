package com.obnozo.labimage.devices.control.capture;

import com.obnozo.labimage.devices.control.external.Messages;
import com.obnozo.labimage.devices.control.external.interfaces.ILIHardwareController;
import com.obnozo.labimage.devices.control.external.listener.LIMoveEvent;
import com.obnozo.labimage.devices.control.external.listener.LIMoveFinishedListener;
import com.obnozo.labimage.devices.control.external.listener.LIPositionXYZChangedEvent;
import com.obnozo.labimage.devices.control.external.listener.PositionXYZChangedListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * This is an abstract class for all controllers with x axis, y axis and z axis.
 * While waiting for the device the actual position is read and sent to the registered
 * PositionXYZChangedListeners.
 * If the device is actually moving it could be read with the method {@link #isDeviceMoving()}.
 * 
 */

public abstract class AbstractMoveXYZController implements ILIHardwareController {

	/*
	 * The string constants of this class are stored XOR encoded.
	 */
	static {
		
		PROPERTY_KEY_S = decode("");
		PROPERTY_KEY_P = decode("");
		PROPERTY_KEY_R = decode("");
		PROPERTY_KEY_N = decode("");
		PROPERTY_KEY_O = decode("");
		PROPERTY_KEY_W = decode("");
		PROPERTY_KEY_U = decode("");
		PROPERTY_KEY_T = decode("");
		PROPERTY_KEY_Q = decode("");
		PROPERTY_KEY_V = decode("");
		
		String[] info = new String[3];
		info[0] = decode("");
		info[1] = decode("");
		info[2] = decode("");
		deviceTypeInfo = info;
		
		deviceTypeLabel = Messages.MoveControlComposite_65;
		deviceTypeImageLabel = Messages.MoveControlComposite_67;
		deviceTypeToolTipLabel = Messages.MoveControlComposite_69;
	}
	
	/**
	 * Decodes a string constant of this class.
	 * 
	 * @param encoded
	 *            the encoded string
	 * 
	 * @return the decoded string
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int[] key = {71, 32, 67, 60, 44};
		for (int i = 0; i < chars.length; i++)
			chars[i] ^= key[i % 5];
		return new String(chars).intern();
	}
	
	
	/** The Constant deviceTypeInfo. */
	/*
	 * Definition of a specialized controller with the following information: 
	 * - the identifier of the device type, the path of the image and the id of the plugin containing the image
	 */
	private static final String[] deviceTypeInfo;
	
	/** The Constant deviceTypeLabel. */
	public static final String deviceTypeLabel;
	
	/** The Constant deviceTypeImageLabel. */
	public static final String deviceTypeImageLabel;
	
	/** The Constant deviceTypeToolTipLabel. */
	public static final String deviceTypeToolTipLabel;

	/** The Constant STATE_0. */
	public static final int STATE_0 = 0;
	
	/** The Constant STATE_1. */
	public static final int STATE_1 = 1;
	
	/** The Constant STATE_2. */
	public static final int STATE_2 = 2;
	
	/** The Constant STATE_3. */
	public static final int STATE_3 = 3;
	
	/** The Constant STATE_4. */
	public static final int STATE_4 = 4;
	
	/** The Constant STATE_5. */
	public static final int STATE_5 = 5;
	
	/** The Constant STATE_6. */
	public static final int STATE_6 = 6;
	
	/** The Constant STATE_7. */
	public static final int STATE_7 = 7;
	
	/** The Constant STATE_8. */
	public static final int STATE_8 = 8;
	
	/** The Constant STATE_9. */
	public static final int STATE_9 = 9;	
	
	/** The Constant PROPERTY_KEY_S. */
	protected static final String PROPERTY_KEY_S;
	
	/** The Constant PROPERTY_KEY_P. */
	protected static final String PROPERTY_KEY_P;
	
	/** The Constant PROPERTY_KEY_R. */
	protected static final String PROPERTY_KEY_R;
	
	/** The Constant PROPERTY_KEY_N. */
	protected static final String PROPERTY_KEY_N;
	
	/** The Constant PROPERTY_KEY_O. */
	protected static final String PROPERTY_KEY_O;
	
	/** The Constant PROPERTY_KEY_W. */
	protected static final String PROPERTY_KEY_W;
	
	/** The Constant PROPERTY_KEY_U. */
	protected static final String PROPERTY_KEY_U;
	
	/** The Constant PROPERTY_KEY_T. */
	protected static final String PROPERTY_KEY_T;
	
	/** The Constant PROPERTY_KEY_Q. */
	protected static final String PROPERTY_KEY_Q;
	
	/** The Constant PROPERTY_KEY_V. */
	protected static final String PROPERTY_KEY_V;
	
	/** The event flag. */
	public static int eventFlag = 0;
	
	/*
	 * Flags: 
	 * - canceled indicates that an occurring process should be cancelled 
	 * - calibratedXY and calibratedZ indicate that the calibration was successful
	 * - rangeMeasured indicates that the range had been successfully measured
	 */
	private boolean canceled = false;
	private boolean calibratedXY = false;
	private boolean calibratedZ = false;
	private boolean rangeMeasured = false;

	/*
	 * Speed and step value pairs for the xy axes and the z axis.
	 */
	private double realSpeedValueXY = 10;
	private int stepValueXY = 50;
	private double realSpeedValueZ = 1;
	private int stepValueZ = 10;
	
	private int maximumStepValue = 10000;

	/*
	 * The flag speedSelected indicates that a velocity on the device has been set.
	 */
	private boolean speedSelected = false;
	
	/** The last position. */
	private int[] lastPosition = new int[] { -1, -1, -1 };

	/*
	 * List of listeners for this class.
	 * - moveFinishedListener if the device has finished the movement toward specified direction.
	 * - positionListeners for other objects. When the actual position will be read, positionListeners
	 * will be informed about this event with any information inside LIPositionXYZChangedEvent.
	 */
	private List<LIMoveFinishedListener> moveFinishedListeners = new ArrayList<LIMoveFinishedListener>();
	
	/** The position listeners. */
	private List<PositionXYZChangedListener> positionListeners = new ArrayList<PositionXYZChangedListener>();

	/**
	 * Instantiates a new controller.
	 */
	public AbstractMoveXYZController() {
		int eventFlag = AbstractMoveXYZController.eventFlag;
		
		if (0 != AbstractImageController.instanceCount)
			AbstractMoveXYZController.eventFlag = eventFlag + 1;
	}

	/*
	 * Methods for receiving and assigning specified values to the DeviceTypes.
	 */
	
	/**
	 * Gets the device type id.
	 * 
	 * @return the deviceTypeId
	 */
	@Override
	public String getDeviceTypeId() {
		return deviceTypeInfo[0];
	}
	
	abstract public int[] readPosition();
		
	/**
	 * Stops the device.
	 */
	abstract public void stopDevice2();

	/**
	 * Gets the device type image.
	 * 
	 * @return the deviceTypeImage
	 */
	@Override
	public Image getDeviceTypeImage() {
		return AbstractUIPlugin.imageDescriptorFromPlugin(deviceTypeInfo[2],
				deviceTypeInfo[1]).createImage();
	}
	
	/**
	 * Gets the device type tool tip.
	 * 
	 * @return the deviceTypeTextToControl
	 */
	@Override
	public String getDeviceTypeToolTip() {
		return Messages.AbstractControllerMoveXYZ_0;
	}

	/**
	 * Fire event move finished.
	 * 
	 * @param lMoveEvent
	 *            the lMoveEvent
	 */
	protected synchronized void fireEventMoveFinished(LIMoveEvent lMoveEvent) {
		
		int eventFlag = this.eventFlag;
		
		Iterator localIterator = new ArrayList(moveFinishedListeners).iterator();
		
		for (boolean flowValue = eventFlag == 0; ; flowValue = true) {
			
			if (flowValue && !localIterator.hasNext())
				return;
			
			((LIMoveFinishedListener)localIterator.next()).moveHasFinished(lMoveEvent);
		}
	}

	/**
	 * Adds the move finished listener.
	 * 
	 * @param moveFinishedListener
	 *            the moveFinishedListener
	 */
	protected void addMoveFinishedListener(
			LIMoveFinishedListener moveFinishedListener) {
		
		moveFinishedListeners.add(moveFinishedListener);
	}

	/**
	 * Removes the move finished listener.
	 * 
	 * @param moveFinishedListener
	 *            the moveFinishedListener
	 */
	protected void removeMoveFinishedListener(
			LIMoveFinishedListener moveFinishedListener) {
		
		moveFinishedListeners.remove(moveFinishedListener);
	}
	
	/**
	 * Sets an array {StepDistanceX,StepDistanceY} for the given direction.
	 * 
	 * @param direction
	 *            the direction.
	 * 
	 * @return array with 2 values which represent the distance of xSteps and ySteps
	 */
	protected double[] defineDirectionValuesXY(int direction, double distance) {
		
		int eventFlag = this.eventFlag;
		double[] directionValuesXY = new double[2];
		// first initial the full value array with 0

		directionValuesXY[0] = 0;
		directionValuesXY[1] = 0;
		
		// distance values
		switch (direction) {
		
		case 4:
			directionValuesXY[0] = -distance; // x-
			directionValuesXY[1] = -distance; // y-
			
			if (eventFlag == 0)
				break;
			
		case 0:
			directionValuesXY[1] = -distance; // y-
			
			if (eventFlag == 0) 
				 break;
			
		case 5:
			directionValuesXY[0] = distance; // x+
			directionValuesXY[1] = -distance; // y-
			
			if (eventFlag == 0)
				break;
																
		case 1:
			directionValuesXY[1] = distance; // y+
			
			if (eventFlag == 0)
				break;
			
		case 2:
			directionValuesXY[0] = -distance; // x-
			
			if (eventFlag == 0)
				break;
			
		case 3:
			directionValuesXY[0] = distance; // x+
			
			if (eventFlag == 0)
				break;
			
		case 6:
			directionValuesXY[0] = -distance; // x-
			directionValuesXY[1] = distance; // y+
			
			if (eventFlag == 0)
				break;
			
		case 7:
			directionValuesXY[0] = distance; // x+
			directionValuesXY[1] = distance; // y+
			break;
			
		default:
			break;
		}
		
		return directionValuesXY;
	}
	
	/**
	 * Gets the coordinate values x y z.
	 * 
	 * @param xValue
	 *            the x value
	 * @param yValue
	 *            the y value
	 * @param zValue
	 *            the z value
	 * 
	 * @return the coordinates values x y z
	 */
	protected int[] getCoordinateValuesXYZ(String xValue, String yValue,
			String zValue) {
		
		int eventFlag = this.eventFlag;
		int[] coordinateValuesXYZ = new int[3];
		int sumValue = 0;

		if ((xValue != null) && (!xValue.isEmpty()))
			sumValue += 1;

		if ((yValue != null) && (!yValue.isEmpty()))
			sumValue += 2;

		if ((zValue != null) && (!zValue.isEmpty()))
			sumValue += 4;
		
		/*
		 * Calculating the new value for each axis. The real position will be
		 * used for each axis which is not changed.
		 */
		int[] realPosition = readPosition();
		
		switch (sumValue) {
		
		case 1:
			// just x changed
			
			coordinateValuesXYZ[0] = Integer.parseInt(xValue);
			coordinateValuesXYZ[1] = realPosition[1]; // real y position
			coordinateValuesXYZ[2] = realPosition[2]; // real z position
			
			if (eventFlag == 0)
				break;		
								
		case 2:
			// just y changed
			coordinateValuesXYZ[0] = realPosition[0]; // real x position
			coordinateValuesXYZ[1] = (Integer.parseInt(yValue));
			coordinateValuesXYZ[2] = realPosition[2]; // real z position
			
			if (eventFlag == 0)
				break;
									
		case 3:
			// x and y changed
			
			coordinateValuesXYZ[0] = Integer.parseInt(xValue);
			coordinateValuesXYZ[1] = Integer.parseInt(yValue);
			coordinateValuesXYZ[2] = realPosition[2]; // real z position
			
			if (eventFlag == 0)
				break;
								
		case 4:
			// just z changed
			
			coordinateValuesXYZ[0] = realPosition[0]; // real x position
			coordinateValuesXYZ[1] = realPosition[1]; // real y position
			coordinateValuesXYZ[2] = Integer.parseInt(zValue);
			
			if (eventFlag == 0)
				break;
									
		case 5:
			// x and z changed
			coordinateValuesXYZ[0] = (Integer.parseInt(xValue));
			coordinateValuesXYZ[1] = realPosition[1]; // real y position
			coordinateValuesXYZ[2] = (Integer.parseInt(zValue));
			
			if (eventFlag == 0)
				break;
				
		case 6:
			// y and z changed
			
			coordinateValuesXYZ[0] = realPosition[0]; // real x position
			coordinateValuesXYZ[1] = Integer.parseInt(yValue);
			coordinateValuesXYZ[2] = Integer.parseInt(zValue);
			
			if (eventFlag == 0)
				break;
									
		case 7:
			// x, y and z changed
			
			coordinateValuesXYZ[0] = Integer.parseInt(xValue);
			coordinateValuesXYZ[1] = Integer.parseInt(yValue);
			coordinateValuesXYZ[2] = Integer.parseInt(zValue);
			
			if (eventFlag == 0)
				break;
									
		default:
			/*
			 * Default value if the textboxes are containing no values. This value
			 * will be replaced with the actual position of the controller.
			 */
			coordinateValuesXYZ[0] = realPosition[0];
			coordinateValuesXYZ[1] = realPosition[1];
			coordinateValuesXYZ[2] = realPosition[2];
			break;
		}

		return coordinateValuesXYZ;
	}
	
	/**
	 * Adds the position changed listener.
	 * 
	 * @param positionChangedListener
	 *            the positionChangedListener
	 */
	protected void addPositionListener(
			PositionXYZChangedListener positionChangedListener) {
		
		positionListeners.add(positionChangedListener);
	}
	
	/**
	 * Removes the position changed listener.
	 * 
	 * @param positionChangedListener
	 *            the positionChangedListener
	 */
	protected void removePositionListener(
			PositionXYZChangedListener positionChangedListener) {
		
		positionListeners.remove(positionChangedListener);
	}
		
	/**
	 * This method returns true if the device is moving. The read position is
	 * sent to all position listeners.
	 * 
	 * @return true if the device is moving
	 */
	protected boolean isDeviceMoving() {
		
		boolean isMoving = false;

		if (isCanceled()) {
			stopDevice2();
		} else {
			try {
				Thread.sleep(100);
					
				int[] position = readPosition();
							
				if (position != null) {
					firePositionChanged(new LIPositionXYZChangedEvent(this,
							String.valueOf(position[0]), String
									.valueOf(position[1]), String
									.valueOf(position[2])));
					// if actual position is the same as the last position the
					// device is not moving and the lastPosition variable will
					// be set to -1,-1 for further reloading

					if ((lastPosition[0] == position[0])
							&& (lastPosition[1] == position[1])
							&& (lastPosition[2] == position[2])) {
						isMoving = false;
						lastPosition = new int[] { -1, -1, -1 };
					} else {
						isMoving = true;
						lastPosition[0] = position[0];
						lastPosition[1] = position[1];
						lastPosition[2] = position[2];
					}
				} else {
					isMoving = false;
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
		
		return isMoving;
	}
	
	/**
	 * This method will keep the thread waiting while the device is moving.
	 */
	protected void waitingForDevice() {
		
		int eventFlag = this.eventFlag;
		
		boolean moving = isDeviceMoving();
		
		for (boolean checkMoving = eventFlag == 0; ; checkMoving = true) {		
		
			if (checkMoving && !moving)
				return;
			
			moving = isDeviceMoving();
		}	
	}
	
	/**
	 * Fire position changed.
	 * 
	 * @param lPositionChangedEvent
	 *            the lMoveEvent
	 */
	private synchronized void firePositionChanged(
			LIPositionXYZChangedEvent lPositionChangedEvent) {
		
		int eventFlag = this.eventFlag;

		Iterator localIterator = new ArrayList(positionListeners).iterator();
		
		for (boolean checkNext = eventFlag == 0; ; checkNext = true) {
			
			if (checkNext && !localIterator.hasNext())
				return;
			
			((PositionXYZChangedListener)localIterator.next()).positionHasChanged(lPositionChangedEvent);
		}	
	}

	/**
	 * Sets the canceled.
	 * 
	 * @param canceled
	 *            the canceled to set
	 */
	protected void setCanceled(boolean canceled) {
		
		this.canceled = canceled;
	}

	/**
	 * Checks if is canceled.
	 * 
	 * @return the canceled
	 */
	protected boolean isCanceled() {
		
		return canceled;
	}

	/**
	 * Checks if is calibrated xY.
	 * 
	 * @return the calibrated
	 */
	protected boolean isCalibratedXY() {
		
		return calibratedXY;
	}

	/**
	 * Sets the calibrated xY.
	 * 
	 * @param calibrated
	 *            the calibrated to set
	 */
	protected void setCalibratedXY(boolean calibrated) {
		
		this.calibratedXY = calibrated;
	}

	/**
	 * Checks if is calibrated z.
	 * 
	 * @return the calibratedZ
	 */
	protected boolean isCalibratedZ() {
		
		return calibratedZ;
	}

	/**
	 * Sets the calibrated z.
	 * 
	 * @param calibratedZ
	 *            the calibratedZ to set
	 */
	protected void setCalibratedZ(boolean calibratedZ) {
		
		this.calibratedZ = calibratedZ;
	}

	/**
	 * Checks if is range measured.
	 * 
	 * @return the measured
	 */
	protected boolean isRangeMeasured() {
		
		return rangeMeasured;
	}

	/**
	 * Sets the range measured.
	 * 
	 * @param measured
	 *            the measured to set
	 */
	protected void setRangeMeasured(boolean measured) {
		
		this.rangeMeasured = measured;
	}

	/**
	 * Sets the step value xY.
	 * 
	 * @param stepValueXY
	 *            the stepValueXY to set
	 */
	protected void setStepValueXY(int stepValueXY) {
		
		this.stepValueXY = stepValueXY;
	}

	/**
	 * Gets the step value xY.
	 * 
	 * @return the stepValueXY
	 */
	protected int getStepValueXY() {
		
		return stepValueXY;
	}

	/**
	 * Sets the speed selected.
	 * 
	 * @param speedSelected
	 *            the speedSelected to set
	 */
	protected void setSpeedSelected(boolean speedSelected) {
		
		this.speedSelected = speedSelected;
	}

	/**
	 * Checks if is speed selected.
	 * 
	 * @return the speedSelected
	 */
	protected boolean isSpeedSelected() {
		
		return speedSelected;
	}

	/**
	 * Gets the real speed value xY.
	 * 
	 * @return the realSpeedValueXY
	 */
	protected double getRealSpeedValueXY() {
		
		return realSpeedValueXY;
	}

	/**
	 * Sets the real speed value xY.
	 * 
	 * @param realSpeedValueXY
	 *            the realSpeedValueXY to set
	 */
	protected void setRealSpeedValueXY(double realSpeedValueXY) {
		
		this.realSpeedValueXY = realSpeedValueXY;
	}

	/**
	 * Gets the real speed value z.
	 * 
	 * @return the realSpeedValueZ
	 */
	protected double getRealSpeedValueZ() {
		
		return realSpeedValueZ;
	}

	/**
	 * Sets the real speed value z.
	 * 
	 * @param realSpeedValueZ
	 *            the realSpeedValueZ to set
	 */
	protected void setRealSpeedValueZ(double realSpeedValueZ) {
		
		this.realSpeedValueZ = realSpeedValueZ;
	}

	/**
	 * Gets the step value z.
	 * 
	 * @return the stepValueZ
	 */
	protected int getStepValueZ() {
		
		return stepValueZ;
	}
	
	/**
	 * Sets the step value z.
	 * 
	 * @param stepValueZ
	 *            the stepValueZ to set
	 */
	protected void setStepValueZ(int stepValueZ) {
		
		this.stepValueZ = stepValueZ;
	}
			

	/**
	 * Gets the maximum step value.
	 * 
	 * @return the maximumStepValue
	 */
	protected int getMaximumStepValue() {
		
		return maximumStepValue;
	}

	/**
	 * Sets the maximum step value.
	 * 
	 * @param maximumStepValue
	 *            the maximumStepValue to set
	 */
	protected void setMaximumStepValue(int maximumStepValue) {
		
		this.maximumStepValue = maximumStepValue;
	}
}
