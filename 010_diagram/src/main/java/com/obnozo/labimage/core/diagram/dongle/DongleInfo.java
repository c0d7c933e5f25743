package com.obnozo.labimage.core.diagram.dongle;

import com.wibu.cm.CodeMeter;

/**
 * Information about a CodeMeter dongle.
 * 
 */
public class DongleInfo extends com.wibu.cm.CodeMeter.CMBOXINFO {
	
	private long boxType = 0;
	
	/**
	 * Constructor.
	 */
	public DongleInfo() {
		super();
	}
		
	/**
	 * Constructor for conversion from CMBOXINFO.
	 * 
	 * @param cmboxinfo
	 * 			Structure with dongle information.
	 */
	public DongleInfo(CodeMeter.CMBOXINFO cmboxinfo) {
		boxKeyId = cmboxinfo.boxKeyId;
		boxMask = cmboxinfo.boxMask;
		boxPublicKey = cmboxinfo.boxPublicKey;
		majorVersion = cmboxinfo.majorVersion;
		minorVersion = cmboxinfo.minorVersion;
		extendedSerial = cmboxinfo.extendedSerial;
		serialNumber = cmboxinfo.serialNumber;
		serialPublicKey = cmboxinfo.serialPublicKey;
		userKeyId = cmboxinfo.userKeyId;
	}

	/**
	 * Returns the box type. This is an own member.
	 * 
	 * @return Box type.
	 */
	public long getBoxType() {
		return boxType;
	}

	/**
	 * Sets the box type. This is an own member.
	 * 
	 * @param boxType
	 * 			Box type to set.
	 */
	public void setBoxType(long boxType) {
		this.boxType = boxType;
	}
}
