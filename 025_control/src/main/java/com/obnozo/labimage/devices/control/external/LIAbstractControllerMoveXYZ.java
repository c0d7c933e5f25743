package com.obnozo.labimage.devices.control.external;

import com.obnozo.labimage.devices.control.capture.AbstractMoveXYZController;
import com.obnozo.labimage.devices.control.external.interfaces.ILIHardwareController;
import com.obnozo.labimage.devices.control.external.listener.LIMoveEvent;
import com.obnozo.labimage.devices.control.external.listener.LIMoveFinishedListener;
import com.obnozo.labimage.devices.control.external.listener.PositionXYZChangedListener;
import com.obnozo.labimage.devices.control.external.ui.LICompositeCalibrationXY;
import com.obnozo.labimage.devices.control.move.MoveControlComposite2;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Abstract class defines all the methods used for each axis of move control.
 */
public abstract class LIAbstractControllerMoveXYZ extends AbstractMoveXYZController implements ILIHardwareController
{
	/** north direction */
	public final static int NORTH = 0;

	/** south direction */
	public final static int SOUTH = 1;

	/** west direction */
	public final static int WEST = 2;

	/** east direction */
	public final static int EAST = 3;

	/** north west */
	public final static int NORTHWEST = 4;

	/** north east */
	public final static int NORTHEAST = 5;

	/** south west */
	public final static int SOUTHWEST = 6;

	/** south east */
	public final static int SOUTHEAST = 7;

	/** UP direction */
	public final static int UP = 8;

	/** DOWN direction */
	public final static int DOWN = 9;

	/** speed setting identifier */
	public static final String STAGE_SPEED = decode("");

	/** speed value setting identifier */
	public static final String STAGE_SPEED_VALUE = decode("");

	/** step setting identifier */
	public static final String STAGE_STEP = decode("");

	/** step value setting identifier */
	public static final String STAGE_STEP_VALUE = decode("");

	/** minimum range position in x direction */
	public static final String STAGE_RANGE_MIN_X = decode("");

	/** minimum range position in y direction */
	public static final String STAGE_RANGE_MIN_Y = decode("");

	/** minimum range position in z direction */
	public static final String STAGE_RANGE_MIN_Z = decode("");

	/** maximum range position in x direction */
	public static final String STAGE_RANGE_MAX_X = decode("");

	/** maximum range position in y direction */
	public static final String STAGE_RANGE_MAX_Y = decode("");

	/** maximum range position in z direction */
	public static final String STAGE_RANGE_MAX_Z = decode("");

	/** Decodes an obfuscated string by a repeating XOR key. */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 109;
					break;
				case 1:
					key = 122;
					break;
				case 2:
					key = 113;
					break;
				case 3:
					key = 76;
					break;
				default:
					key = 77;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Returns if the XY axes can be moved.
	 * 
	 * @return If the XY axes can be moved.
	 */
	public abstract boolean isStageXY();

	/**
	 * Returns if the Z axis can be moved.
	 * 
	 * @return If the Z axis can be moved.
	 */
	public abstract boolean isStageZ();

	/**
	 * Sets the relative position for moving the XY stage.
	 */
	public abstract boolean setRelativePositionXY(int cxy);

	/**
	 * Sets the relative position for moving the Z axis.
	 */
	public abstract boolean setRelativePositionZ(int cz);

	/**
	 * Sets the absolute position for moving the stage.
	 * 
	 * @param absPos The absolute position.
	 * @return If the absolute position was set.
	 */
	public abstract boolean setAbsolutePositionXYZ(int[] absPos);

	/**
	 * Sets the absolute position for moving the Z axis.
	 */
	public abstract boolean setAbsolutePositionZ(int cz);

	/**
	 * Moves the stage in the defined direction.
	 * 
	 * @param direction The current direction to move to.
	 */
	public abstract void moveAxis(int direction);

	/**
	 * Moves the Z axis into the defined direction.
	 */
	public abstract void moveZDrive(int direction);

	/**
	 * Measures the range of the stage.
	 * 
	 * @return If the range is measured.
	 */
	public abstract boolean rangeMeasure();

	/**
	 * Calibrates the stage.
	 * 
	 * @return If the stage is calibrated.
	 */
	public abstract boolean calibrate();

	/**
	 * Resets the controller.
	 */
	public abstract void resetController();

	/**
	 * Initializes the velocity from the controller.
	 */
	public abstract void initVelocityFromControllerXYZ();

	/**
	 * Sets the defined XY velocity value to the controller.
	 */
	public abstract void setVelocityToControllerXY();

	/**
	 * Sets the defined Z velocity value to the controller.
	 */
	public abstract void setVelocityToControllerZ();

	/**
	 * Returns the speed value for the XY stage.
	 * 
	 * @return The actual speed value for the stage.
	 */
	public abstract double getSpeedValueXY();

	/**
	 * Returns the speed value for the Z axis.
	 * 
	 * @return The actual speed value for the Z axis.
	 */
	public abstract double getSpeedValueZ();

	/**
	 * Sets the speed value for the XY stage.
	 * 
	 * @param speedValue The speed value.
	 */
	public abstract void setSpeedValueXY(double speedValue);

	/**
	 * Sets the speed value for the Z axis.
	 * 
	 * @param speedValue The speed value.
	 */
	public abstract void setSpeedValueZ(double speedValue);

	/**
	 * Returns the maximum speed value.
	 * 
	 * @return The maximum available speed value.
	 */
	public abstract int getMaximunSpeedValueXY();

	/**
	 * Returns the maximum z drive speed value.
	 * 
	 * @return The maximum available z drive speed value.
	 */
	public abstract int getMaximunSpeedValueZ();

	/**
	 * Returns the scale value of the XY speed.
	 */
	public abstract double getSpeedScaleValueXY();

	/**
	 * Returns the scale value of the Z speed.
	 */
	public abstract double getSpeedScaleValueZ();

	public abstract void stopDevice();

	public abstract void enableJoystickControl();

	public abstract void disableJoystickControl();

	/**
	 * Closes the controller.
	 */
	@Override
	public abstract void closeController();

	/**
	 * Finishes the z-measure.
	 */
	public abstract void finishCalibrationZ();

	/**
	 * Returns the range position minimum value
	 */
	public abstract String[] getRangePositionMin();

	/**
	 * Returns the range position maximum value
	 */
	public abstract String[] getRangePositionMax();

	@Override
	public void addMoveFinishedListener(LIMoveFinishedListener listener) {
		super.addMoveFinishedListener(listener);
	}

	@Override
	public void removeMoveFinishedListener(LIMoveFinishedListener listener) {
		super.removeMoveFinishedListener(listener);
	}

	@Override
	public synchronized void fireEventMoveFinished(LIMoveEvent evt) {
		super.fireEventMoveFinished(evt);
	}

	@Override
	public void addPositionListener(PositionXYZChangedListener listener) {
		super.addPositionListener(listener);
	}

	@Override
	public void removePositionListener(PositionXYZChangedListener listener) {
		super.removePositionListener(listener);
	}

	public LICompositeCalibrationXY getCompositeCalibration(Composite parent) {
		return new LICompositeCalibrationXY(this, SWT.NULL, parent);
	}

	@Override
	public void waitingForDevice() {
		super.waitingForDevice();
	}

	@Override
	public boolean isCalibratedXY() {
		return super.isCalibratedXY();
	}

	@Override
	public boolean isCalibratedZ() {
		return super.isCalibratedZ();
	}

	@Override
	public boolean isRangeMeasured() {
		return super.isRangeMeasured();
	}

	@Override
	protected double getRealSpeedValueXY() {
		return super.getRealSpeedValueXY();
	}

	@Override
	protected void setRealSpeedValueXY(double speedValue) {
		super.setRealSpeedValueXY(speedValue);
	}

	@Override
	protected double getRealSpeedValueZ() {
		return super.getRealSpeedValueZ();
	}

	@Override
	protected void setRealSpeedValueZ(double speedValue) {
		super.setRealSpeedValueZ(speedValue);
	}

	@Override
	public int[] getCoordinateValuesXYZ(String targetCoordinateX, String targetCoordinateY, String targetCoordinateZ) {
		return super.getCoordinateValuesXYZ(targetCoordinateX, targetCoordinateY, targetCoordinateZ);
	}

	@Override
	public void setCanceled(boolean freezed) {
		super.setCanceled(freezed);
	}

	@Override
	public boolean isCanceled() {
		return super.isCanceled();
	}

	@Override
	public void setStepValueXY(int stepValue) {
		super.setStepValueXY(stepValue);
	}

	@Override
	public int getStepValueXY() {
		return super.getStepValueXY();
	}

	@Override
	public int getStepValueZ() {
		return super.getStepValueZ();
	}

	@Override
	public void setStepValueZ(int stepValue) {
		super.setStepValueZ(stepValue);
	}

	@Override
	public void setSpeedSelected(boolean changed) {
		super.setSpeedSelected(changed);
	}

	@Override
	public boolean isSpeedSelected() {
		return super.isSpeedSelected();
	}

	@Override
	protected double[] defineDirectionValuesXY(int direction, double stepValue) {
		return super.defineDirectionValuesXY(direction, stepValue);
	}

	@Override
	protected boolean isDeviceMoving() {
		return super.isDeviceMoving();
	}

	@Override
	protected void setCalibratedXY(boolean calibrated) {
		super.setCalibratedXY(calibrated);
	}

	@Override
	protected void setCalibratedZ(boolean calibrated) {
		super.setCalibratedZ(calibrated);
	}

	@Override
	protected void setRangeMeasured(boolean measured) {
		super.setRangeMeasured(measured);
	}

	@Override
	public Composite getDeviceTypeComposite(Composite parent) {
		return new MoveControlComposite2(parent, this);
	}

	@Override
	public int getMaximumStepValue() {
		return super.getMaximumStepValue();
	}
}
