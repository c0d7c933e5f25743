package com.obnozo.labimage.core.uadm.log.external;

import com.obnozo.labimage.core.uadm.log.UadmLogReader;

/**
 * Class provides the external functionality for the uadm logging.
 */
public class LIUADMLogReader extends UadmLogReader
{

    
	/**
	 * Standard constructor.
	 */ 
	private LIUADMLogReader()
	{
		super();
	}
	
	/**
	 * Delivers the log text.
	 * 
	 * @return the log text
	 */
	public static String getUADMLogText()
	{
		return UadmLogReader.getLogText();
	
	}
}
