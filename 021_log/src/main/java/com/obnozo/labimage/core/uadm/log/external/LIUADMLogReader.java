package com.obnozo.labimage.core.uadm.log.external;

import com.obnozo.labimage.core.uadm.log.d;

/**
 * Class provides the external functionality for the uadm logging.
 */
public class LIUADMLogReader extends d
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
		return d.a();
	
	}
}
