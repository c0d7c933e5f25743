/*
 * Adds a Result holding length, md5 and updateContext to the common reply fields.
 */
package com.obnozo.labimage.core.diagram.external.lm;

public class JsonReturnLicenses extends JsonMessage {

	public JsonReturnLicensesResult Result;
	
	public class JsonReturnLicensesResult {
		public int length;
		public String md5;
		public String updateContext;
	}
	

}
