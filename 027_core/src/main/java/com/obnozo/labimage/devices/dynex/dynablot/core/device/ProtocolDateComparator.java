/*
 * Orders processed protocols by processing date so that the later date sorts first.
 */
package com.obnozo.labimage.devices.dynex.dynablot.core.device;

import com.obnozo.labimage.devices.dynex.dynablot.core.external.elements.xml.protocol.processed.ProcessedProtocol;

import java.util.Comparator;

class ProtocolDateComparator implements Comparator<ProcessedProtocol>{

	/**
	 * sort processed protocols from newest to oldest
	 */
	@Override
	public int compare(ProcessedProtocol protocol, ProcessedProtocol otherProtocol)
	{
		// The operands are swapped, which reverses the order the dates' own compare gives.
		return otherProtocol.getProcessingDate().compare(protocol.getProcessingDate());		
	}	
}
