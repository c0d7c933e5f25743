/*
 * Maps a JSON reply onto public fields. ReturnMessage comes from JsonMessage, and Result nests a
 * ticket, its license array, each license's licensing systems with their activation schemes, and
 * each license's activations. Every scalar is held as a String, including counts, dates and yes/no
 * flags, so callers must parse the values themselves. Field names must match the JSON keys
 * exactly, because Jackson binds public fields by name.
 */
package com.obnozo.labimage.core.diagram.external.lm;

public class JsonGetTicketInformation extends JsonMessage{
	
	/**
	 * Stays null when the reply has no Result key, since Jackson leaves absent properties at their
	 * default value.
	 */
	public JsonGetTicketInformationResult Result;
	
	/**
	 * Declared static so that Jackson can build it without an enclosing JsonGetTicketInformation
	 * object.
	 */
	public static class JsonGetTicketInformationResult {
		public String ticketIdentification;
		public String creationDate;
		public String clientIdentification;
		public String tempBlocked;
		public String customerIdentification;
		public String orderIdentification;
		public String orderId;
		/**
		 * A plain String that this code never ties to the length of the ticketLicense array.
		 */
		public String ticketLicenseCount;
		public JsonTicketLicense[] ticketLicense;
		
		public static class JsonTicketLicense {
			public String ticketLicenseId;
			public String name;
			public String itemIdentification;
			public String returnAllowed;
			public String returnType;
			public String splitAllowed;
			public String activationType;
			public String activationCountCurrent;
			public String nextActivation;
			public JsonLicensingSystem[] licensingSystem;
			public JsonActivation[] activation;
			public String splitLicenseQuantity;
			public String licensingSystemSwitchAllowed;
			public String canBeActivated;
			
			public static class JsonLicensingSystem {
				public String id;
				public String name;
				public String firmCode;
				public String activationCountMax;
				public String telephoneId;
				public String activationCountCurrent;
				public JsonActivationScheme[] activationScheme;
				public String canBeActivated;
				
				public static class JsonActivationScheme {
					public String name;
					public String cmActId;
					public String[] operatingSystem;
					public String activationMethod;
				}
			}
			
			/**
			 * Unlike its siblings it also has getters and setters; each pair covers the same
			 * property as a public field, so binding through either gives the same values.
			 */
			public static class JsonActivation {
				public String activationDate;
				public String activationId;
				public String kind;
				public String firmCode;
				public String cmBoxSerial;
				public String activationStatus;
				public String comment;
				
				public String getActivationId() {
					return activationId;
				}
				public void setActivationId(String id) {
					this.activationId = id;
				}
				public String getActivationStatus() {
					return activationStatus;
				}
				public void setActivationStatus(String activationStatus) {
					this.activationStatus = activationStatus;
				}
				public String getCmBoxSerial() {
					return cmBoxSerial;
				}
				public void setCmBoxSerial(String cmBoxSerial) {
					this.cmBoxSerial = cmBoxSerial;
				}
				public String getComment() {
					return comment;
				}
				public void setComment(String comment) {
					this.comment = comment;
				}
				public String getFirmCode() {
					return firmCode;
				}
				public void setFirmCode(String firmCode) {
					this.firmCode = firmCode;
				}
				public String getActivationDate() {
					return activationDate;
				}
				public void setActivationDate(String activationDate) {
					this.activationDate = activationDate;
				}
				public String getKind() {
					return kind;
				}
				public void setKind(String kind) {
					this.kind = kind;
				}
			}
			
		}
		
	}

}
