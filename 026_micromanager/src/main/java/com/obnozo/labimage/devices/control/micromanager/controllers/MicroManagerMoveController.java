package com.obnozo.labimage.devices.control.micromanager.controllers;

import com.obnozo.labimage.devices.control.external.LIAbstractControllerMoveXYZ;
import com.obnozo.labimage.devices.control.external.LIHelperHardware;
import com.obnozo.labimage.devices.control.external.Messages;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Abstract class containing common motoric stage functions.
 */
public abstract class MicroManagerMoveController extends LIAbstractControllerMoveXYZ {

	protected abstract void setDimensions();
	
	protected abstract boolean initializeDeviceMicroManager();
	
	protected abstract boolean initializeDeviceMicroManagerProperties();

	public boolean initController(final IProgressMonitor monitor) {
		boolean result = MicroManagerCore.initialize(); 
		
		if(result)
			result = initializeDeviceMicroManager();

		return result;
	}
	
	/**
	 * moves the stage to the position defined by x, y & z.
	 * 
	 * @param x_COM		the serial property of the stage
	 * @param y_COM		the command prefix
	 * @param delay		the separator between the values
	 * @param newXYZ	new positions on the x-, y- and z-axis
	 * 
	 * @return true if the position was set
	 */
	protected boolean setAbsolutePositionXYZ(final String x_COM, final String y_COM, final String delay, final int[] newXYZ) {
		try {
			if(MicroManagerCore.setSerialCommand(x_COM, y_COM + delay + newXYZ[0] + delay + newXYZ[1] + delay + newXYZ[2])) {
				waitingForDevice();
			} else {
				return false;
			}
			if(isCanceled()) {
				setCanceled(false);
				return false;
			}
		} catch(final Exception e) {
			e.printStackTrace();
			LIHelperHardware.openErrorMessage(Messages.MoveController_0, Messages.MoveController_1, e);
			return false;
		}
		return true;
	}
	
	/**
	 * moves the stage to the position defined by z.
	 * 
	 * @param z_COM			the serial property of the z-axis
	 * @param z_Prefix		prefix of z-axis
	 * @param delay			the separator between the values
	 * @param absolutePosition		new position on the z-axis
	 * 
	 * @return true if the position was set
	 */
	protected boolean setAbsolutePositionZ(final String z_COM, final String z_Prefix, final String delay, final int absolutePosition) {
		try {
			if(MicroManagerCore.setSerialCommand(z_COM, z_Prefix + delay + absolutePosition)) {
				waitingForDevice();
			} else {
				return false;
			}
			if(isCanceled()) {
				setCanceled(false);
				return false;
			}
		} catch(final Exception e) {
			e.printStackTrace();
			LIHelperHardware.openErrorMessage(Messages.MoveController_0, Messages.MoveController_1, e);
			return false;
		}
		return true;
	}

	/**
	 * moves the stage relatively in x & y.
	 * 
	 * @param x_COM		the serial property of the stage
	 * @param y_COM		the command prefix
	 * @param delay		the separator between the values
	 * @param absoluteDirection	direction 
	 * @param pixel	number of pixel
	 * 
	 * @return true if the position was set
	 */
	protected boolean setRelativeXYPosition(final String x_COM, final String y_COM, final String delay, final int absoluteDirection, final int pixel) {
		
		double[] direction = defineDirectionValuesXY(absoluteDirection, pixel);
		try {
			if(MicroManagerCore.setSerialCommand(x_COM, y_COM + delay + direction[0] + delay + direction[1])) {
				waitingForDevice();
			} else {
				return false;
			}
		} catch(final Exception e) {
			e.printStackTrace();
			LIHelperHardware.openErrorMessage(Messages.MoveController_0, Messages.MoveController_4, e);
			return false;
		}
		return true;
	}
	
	/**
	 * moves the stage relatively in z.
	 * 
	 * @param z_COM			the serial property of the z-axis
	 * @param z_Prefix		prefix of z axis
	 * @param delay			the separator between the values
	 * @param absoluteDirection	direction 
	 * @param step	number of step
	 * 
	 * @return true if the position was set
	 */
	protected boolean setRelativePositionZ(final String z_COM, final String z_Prefix, final String delay, final int absoluteDirection, final int step) {
		String direction = new String();
		
		switch (absoluteDirection) {
			case 8:
				direction = z_Prefix + delay + step;
				if (MicroManagerCore.ready)
					direction = z_Prefix + delay + -step;
				break;
				
			case 9:
				direction = z_Prefix + delay + -step;
				break;
				
			default:
				break;
		}
		
		try {
			if(MicroManagerCore.setSerialCommand(z_COM, direction)) {
				waitingForDevice();
			} else {
				return false;
			}
			if(isCanceled()) {
				setCanceled(false);
				return false;
			}
		} catch(final Exception e) {
			e.printStackTrace();
			LIHelperHardware.openErrorMessage(Messages.MoveController_0, Messages.MoveController_4, e);
			return false;
		}
		
		return true;
	}

	/**
	 * Sets the x- or y-velocity to the controller
	 * @param velocityProperty
	 * @param command
	 */
	protected void setVelocityToControllerXY(final String velocityProperty, final String command) {
		if(!MicroManagerCore.setSerialCommand(velocityProperty, command))
			LIHelperHardware.openErrorMessage(Messages.MoveController_8,
				Messages.MoveController_5, null);
	}

	/**
	 * Gets the x- or y-velocity from the controller
	 * @param velocityProperty
	 * @param command
	 * @return the velocity
	 */
	protected String getVelocityFromControllerXYZ(final String velocityProperty, final String command) {
		String velocity = new String(); 

		if(MicroManagerCore.setSerialCommand(velocityProperty, command))
				velocity = MicroManagerCore.sendSerialCommand(velocityProperty, command);
		
		if(velocity == null || velocity.isEmpty())
			LIHelperHardware.openErrorMessage(Messages.MoveController_8,
					Messages.MoveController_9, null);
			
		return velocity;
	}

	/**
	 * Method to move the Stage in a direction
	 * @param xyProperty
	 * @param prefix
	 * @param delay
	 * @param direction
	 * @param result
	 */
	protected void move(final String xyProperty, final String prefix, final String delay, final int direction, final double result) {
		String move = new String();
		boolean ready = MicroManagerCore.ready;
		
		switch(direction) {
		case 4:
			move = prefix + delay + -result + delay + -result;
			if(!ready)
				break;
			
		case 0:
			move = prefix + delay + 0 + delay + -result;
			if(!ready)
				break;
			
		case 5:
			move = prefix + delay + result + delay + -result;
			if(!ready)
				break;
			
		case 1:
			move = prefix + delay + 0 + delay + result;
			if(!ready)
				break;
			
		case 2:
			move = prefix + delay + -result + delay + 0;
			if(!ready)
				break;
			
		case 3:
			move = prefix + delay + result + delay + 0;
			if(!ready)
				break;
			
		case 6:
			move = prefix + delay + -result + delay + result;
			if(!ready)
				break;
			
		case 7:
			move = prefix + delay + result + delay + result;
			if(!ready)
				break;
			
		case 8:
			move = prefix + delay + result;
			if(!ready)
				break;
			
		case 9:
			move = prefix + delay + -result;
			break;
		
		default:
			break;
		}
		
		if(!MicroManagerCore.setSerialCommand(xyProperty, move))
			LIHelperHardware.openErrorMessage(Messages.MoveController_0,
				Messages.MoveController_2, null);
	}

	/**
	 * Calibrates the xy drive.
	 * @param xyProperty
	 * @param driveCommend
	 * @return true if calibrated
	 */
	protected boolean calibrateXY(final String xyProperty, final String driveCommend) {
		super.setCalibratedXY(false);
		try {
			if(MicroManagerCore.setSerialCommand(xyProperty, driveCommend)) {
				waitingForDevice();
			}
		} catch(final Exception e) {
			e.printStackTrace();
			
			return false;
		}
		if(!isCanceled()) {
			setDimensions();
			super.setCalibratedXY(true);
			if (MicroManagerCore.ready)
				super.setCalibratedXY(false);
			
		} else {
			super.setCalibratedXY(false);
		}
		setCanceled(false);
		
		return isCalibratedXY();
	}

	/**
	 * Calibrates the z drive.
	 * @param zProperty
	 * @param calibrate
	 * @return true if calibrated
	 */
	protected boolean calibrateZ(final String zProperty, final String calibrate) {
		super.setCalibratedZ(false);
		try {
			if(MicroManagerCore.setSerialCommand(zProperty, calibrate)) {
				waitingForDevice();
			}
		} catch(final Exception e) {
			e.printStackTrace();	
			return false;
		}
		if(!isCanceled()) {
			setDimensions();
			super.setCalibratedZ(true);
			if (MicroManagerCore.ready) {
				super.setCalibratedZ(false);			
			}
			
		} else {
			super.setCalibratedZ(false);
		}
		setCanceled(false);
		
		return isCalibratedZ();
	}

	/**
	 * Determines the xy range.
	 * @param xyProperty
	 * @param calibrate
	 * @return true if the range was measured
	 */
	protected boolean rangeMeasureXY(final String xyProperty, final String calibrate) {
		super.setRangeMeasured(false);
		try {
			if(MicroManagerCore.setSerialCommand(xyProperty, calibrate)) {
				waitingForDevice();
			}
		} catch(final Exception e) {
			e.printStackTrace();
			return false;
		}
		if(!isCanceled()) {
			setDimensions();
			setRangeMeasured(true);
			if (MicroManagerCore.ready) {
				setRangeMeasured(false);
			}
			
		} else {
			setRangeMeasured(false);
		}
		setCanceled(false);
		
		return super.isRangeMeasured();
	}

	/**
	 * Sets the z - velocity to the controller
	 * @param velocityProperty
	 * @param command
	 */
	protected void setVelocityToControllerZ(final String velocityProperty, final String command) {
		if(!MicroManagerCore.setSerialCommand(velocityProperty, command))
			LIHelperHardware.openErrorMessage(Messages.MoveController_8,
				Messages.MoveController_5, null);
	}
	

	/**
	 * Gets the z - velocity from the controller
	 * @param velocityProperty
	 * @param command
	 * @return the velocity
	 */
	protected String getVelocityFromControllerZ(final String velocityProperty, final String command) {
		String velocity = new String(); 

		if(MicroManagerCore.setSerialCommand(velocityProperty, command))
				velocity = MicroManagerCore.sendSerialCommand(velocityProperty, command);
		
		if(velocity == null || velocity.isEmpty())
				LIHelperHardware.openErrorMessage(Messages.MoveController_8, 
					Messages.MoveController_9, null);
		
		return velocity;
	}

	/**
	 * Enables the joystick control
	 * @param joystickProperty
	 * @param command
	 */
	protected void enableJoystickControl(final String joystickProperty, final String command) {
		if(!MicroManagerCore.setSerialCommand(joystickProperty, command))
			LIHelperHardware.openErrorMessage(Messages.Error_0,
				Messages.AbstractControllerMoveXY_1, null);
	}

	/**
	 * Disables the joystick control
	 * @param joystickProperty
	 * @param command
	 */
	protected void disableJoystickControl(final String joystickProperty, final String command) {
		if(!MicroManagerCore.setSerialCommand(joystickProperty, command))
			LIHelperHardware.openErrorMessage(Messages.Error_0,
				Messages.AbstractControllerMoveXY_0, null);
	}

}
