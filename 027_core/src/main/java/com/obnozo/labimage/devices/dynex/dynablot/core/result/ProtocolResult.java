/*
 * Mutable record of one protocol run: name, status, start and end times as strings, operator and
 * raw data bytes, all null until set.
 */
package com.obnozo.labimage.devices.dynex.dynablot.core.result;

public class			ProtocolResult
{
	/**
	 * Package-private, so classes in this package can read or write it without the accessors.
	 */
	byte[]	data;
	private	String protocolName;
	private	String protocolStatus;
	private String startTime;
	private String endTime;
	private	String operator;	
	/**
	 * Static, so one value is shared by all instances; nothing here changes it.
	 */
	public	static int	counter		= 0;

	/**
	 * @return the stored data 
	 */
	public byte[] getData()
	{
		return data;
	}

	public void		setData(byte[] data)
	{
		// Keeps the caller's array itself, so later changes to it show through getData.
		this.data		= data;
	}

	public String getProtocolStatus() {
		return protocolStatus;
	}

	public void setProtocolStatus(String protocolStatus) {
		this.protocolStatus = protocolStatus;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}
	
	public String getProtocolName() {
		return protocolName;
	}

	public void setProtocolName(String protocolName) {
		this.protocolName = protocolName;
	}
}

// eof
