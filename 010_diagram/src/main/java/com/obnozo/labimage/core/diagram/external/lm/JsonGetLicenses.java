/*
 * A JsonMessage carrying a Result object; JsonGetLicensesResult holds length, md5 and
 * updateContext as public fields.
 */
package com.obnozo.labimage.core.diagram.external.lm;

public class JsonGetLicenses extends JsonMessage {

	public JsonGetLicensesResult Result;

	public static class JsonGetLicensesResult {
		public int length;
		public String md5;
		public String updateContext;

		public String getUpdateContext() {
			return updateContext;
		}
	}

}
