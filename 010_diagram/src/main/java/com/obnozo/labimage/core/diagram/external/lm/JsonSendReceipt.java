/*
 * Adds a Result with a single boxed Boolean Status, which can be null.
 */
package com.obnozo.labimage.core.diagram.external.lm;

public class JsonSendReceipt extends JsonMessage {

	public JsonSendReceiptResult Result;
	
	public class JsonSendReceiptResult {
		public Boolean Status;
	}
	

}
