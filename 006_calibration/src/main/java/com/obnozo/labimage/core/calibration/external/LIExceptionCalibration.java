package com.obnozo.labimage.core.calibration.external;

public class LIExceptionCalibration extends Exception {
	private static final long serialVersionUID = -523550285440319417L;
	/**
	 * Constructor with the default Message
	 */
	public LIExceptionCalibration() {
		super(Messages.LIExceptionCalibration_0);
	}
	/**
	 * Constructor
	 *
	 * @param message	Massage to show in the thrown Exception
	 */
	public LIExceptionCalibration(String message) {
		super(message);
	}
}
