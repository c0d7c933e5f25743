/*
 * Serves as the base type for JSON replies. Every subclass shares ReturnMessage, which carries the
 * return code, the error texts and the version, and each subclass adds its own Result.
 */
package com.obnozo.labimage.core.diagram.external.lm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Unknown keys in the reply are skipped instead of causing a failure; Jackson also applies this
 * annotation to subclasses.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class JsonMessage {
	
	public static int counter;
	public JsonReturnMessage ReturnMessage;
	
	public static class JsonReturnMessage {
		public String ReturnCode;
		public String ErrorText;
		public String Version;
		public String InternalErrorCode;
		public String InternalErrorText;
		
		/**
		 * This explicit no-argument constructor lets Jackson create the object before it fills in
		 * the fields.
		 */
		public JsonReturnMessage() {
		}

		public String getReturnCode() {
			return this.ReturnCode;
		}

		/**
		 * The parameter has the same name as the field, so this. is required to assign the field.
		 */
		public void setReturnCode(String ReturnCode) {
			this.ReturnCode = ReturnCode;
		}

		public String getErrorText() {
			return this.ErrorText;
		}

		public void setErrorText(String errorText) {
			this.ErrorText = errorText;
		}

		public String getVersion() {
			return this.Version;
		}

		public void setVersion(String version) {
			this.Version = version;
		}

		public String getInternalErrorCode() {
			return this.InternalErrorCode;
		}

		public void setInternalErrorCode(String InternalErrorCode) {
			this.InternalErrorCode = InternalErrorCode;
		}

		public String getInternalErrorText() {
			return this.InternalErrorText;
		}

		public void setInternalErrorText(String InternalErrorText) {
			this.InternalErrorText = InternalErrorText;
		}
		
	}
}
