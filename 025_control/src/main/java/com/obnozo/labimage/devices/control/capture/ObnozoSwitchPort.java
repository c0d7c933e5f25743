/*
 * Wraps one named RXTX serial port. open() checks the configured name, looks the port up, opens it
 * under the owner name and, for a serial port, sets it to 9600 baud, 8 data bits, 1 stop bit and
 * no parity. Each failure shows an error message and makes open() return false. A configured port
 * is kept for getPort() until close() releases it.
 */
package com.obnozo.labimage.devices.control.capture;

import com.obnozo.labimage.devices.control.external.Messages;
import com.obnozo.labimage.devices.control.notification.DeviceHelper;

import gnu.io.CommPortIdentifier;
import gnu.io.NoSuchPortException;
import gnu.io.PortInUseException;
import gnu.io.RXTXPort;
import gnu.io.SerialPort;
import gnu.io.UnsupportedCommOperationException;

import org.eclipse.osgi.util.NLS;

/**
 * wrapper for RXTX serialPort
 *
 */
public class ObnozoSwitchPort {
	private String portName;
	private SerialPort port;
	private String ownerName;
	
	public ObnozoSwitchPort(String portName) {
		
		this.ownerName = Messages.ControllerObnozoSwitchFinalZ_5;  
		this.portName = portName;
	}
	
	public boolean open() {
		boolean result = false;
		// A null or empty name is reported as a configuration error before any port lookup is
		// tried.
		if (this.portName == null || this.portName.isEmpty()) {
			DeviceHelper.showMessageWithDetails(Messages.ErrorConfiguration, NLS.bind(Messages.ControllerObnozoSwitch_1, ownerName), null);
			return false;
		}
		result = openPort();
		return result;
	}
	
	private boolean openPort() {
		// declaration
		CommPortIdentifier portIdentifier = null;
		SerialPort serialPort = null;

		// open port
		boolean result = false;
		try {
			portIdentifier = CommPortIdentifier.getPortIdentifier(portName);
		} catch (NoSuchPortException e) {
			e.printStackTrace();
			DeviceHelper.showMessageWithDetails(Messages.ErrorConfiguration, NLS.bind(Messages.ControllerObnozoSwitchFinalZ_0, new String[]{ownerName, portName}), e);
			return false;
		}

		// A port already held by another owner is rejected at once rather than waited for.
		if (portIdentifier.isCurrentlyOwned()) {
			DeviceHelper.showMessageWithDetails(Messages.ErrorConfiguration, NLS.bind(Messages.ControllerObnozoSwitchFinalZ_1, new String[]{ownerName, portName}), null);
			return false;
		} else {
			RXTXPort commPort = null;
			try {
				// Waits up to 2000 ms for the port to become free before throwing
				// PortInUseException.
				commPort = portIdentifier.open(ownerName, 2000);
			} catch (PortInUseException e) {
				e.printStackTrace();
				DeviceHelper.showMessageWithDetails(Messages.ErrorConfiguration, NLS.bind(Messages.ControllerObnozoSwitchFinalZ_2, new String[]{ownerName, portName}), e);
				return false;
			}

			if (commPort instanceof SerialPort) {
				serialPort = (SerialPort) commPort;
				result = configurePort(serialPort);
				if (!result) {
					return false;
				}
				
				
			} else {
				return true;
			}

		}
		return true;
	}

	private boolean configurePort(SerialPort serialPort) {
		// The port is stored before its parameters are set, so a port whose configuration fails is
		// still closed by close().
		this.port = serialPort;

		try {
			this.port.setSerialPortParams(9600, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
			
			
		} catch (UnsupportedCommOperationException e) {
			e.printStackTrace();
			DeviceHelper.showMessageWithDetails(Messages.ErrorConfiguration, NLS.bind(Messages.ControllerObnozoSwitchFinalZ_4, new String[]{ownerName, portName}), e);
			return false;
		}
		return true;
	}

	/**
	 * Closes the port and sets the instances to null.
	 */
	public void close() {
		if (this.port != null) {
			this.port.close();
		}
		// Clearing the name makes a later open() fail the name check, so a closed wrapper cannot
		// be reopened.
		this.portName = null;
		this.port = null;
		
	}
	
	/**
	 * @return the port
	 */
	public SerialPort getPort() {
		return port;
	}

}
