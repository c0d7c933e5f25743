/*
 * Holds the localized texts used by the logging code and its dialogs as public static String
 * fields, which Eclipse NLS fills from a message bundle when the class is first loaded. The bundle
 * name comes from decode, the static block hands it to NLS.initializeMessages, and callers then
 * read the fields directly.
 */
package com.obnozo.labimage.core.logging.external;

import org.eclipse.osgi.util.NLS;

/**
 * Localized messages of the logging, loaded through {@link NLS}.
 * 
 */
public class LILogMessages extends NLS {
	/**
	 * This is not a compile-time constant, so it is set during class initialization in textual
	 * order; the declaration must stay above the static block, or initializeMessages would receive
	 * null.
	 */
	private static final String BUNDLE_NAME = decode("");

	/**
	 * NLS assigns each public static String field from the bundle key with the same name, so
	 * renaming a field also means renaming its key in the bundle.
	 */
	public static String AppenderOutOfMemory_0;
	public static String AppenderOutOfMemory_1;
	public static String AppenderOutOfMemory_2;
	public static String EventDialogHandler_cancel;
	public static String EventDialogHandler_ignore;
	public static String EventMailContent_lastEventsLabel;
	public static String EventSMTPAppender_ConfirmLogfileSave_Msg;
	public static String EventSMTPAppender_ConfirmLogfileSave_Title;
	public static String EventSMTPAppender_ConfirmLogfileSend_Title;
	public static String EventSMTPAppender_mailLabel;
	public static String EventSMTPAppender_SendFailedDialog_ButtenSaveLog;
	public static String EventSMTPAppender_SendFailedDialog_Message;
	public static String EventSMTPAppender_SendFailedDialog_Title;
	public static String EventSMTPAppender_sendMailErrormessage_1;
	public static String EventSMTPAppender_ToManyErrorsMessage;
	public static String EventSMTPAppender_ToManyErrorsTitle;
	public static String EventSMTPAppender_zipLogSendExceptionMessage;
	public static String LabimagingEditor_DiskSpaceToLowText;
	public static String LabimagingEditor_DiskSpaceToLowTitle;
	public static String LIAbstractLabImagingTablePropertySection_0;
	public static String LIAbstractLabImagingTablePropertySection_1;
	public static String Log_GLP_Create;
	public static String Log_GLP_Delete;
	public static String Log_GLP_Project;
	public static String LogContentDialog_ButtonClose;
	public static String LogContentDialog_Title;
	public static String SendEventDialog_commentText;
	public static String ZipLog_fileNotFoundErrorMessage;
	public static String ZipLog_ioErrorMessage_1;
	public static String ZipLog_ioErrorMessage_2;
	public static String ZipLog_ioErrorMessage_3;
	public static String ZipLog_ioErrorMessage_4;
	public static String ZipLog_logNamePrefix;
	
	/**
	 * These fields are filled the same way as those above; the blank lines between them change
	 * nothing.
	 */
	public static String Debug_2;
	
	public static String Debug_3;
	
	public static String Debug_4;
	
	public static String Warn_0;
	
	public static String Warn_2;
	
	public static String Warn_3;
	
	public static String Warn_4;


	public static String ERROR_IMAGEIMPORT_INITIALIZE; 

	public static String ERROR_UNSPECIFIEDEXCEPTION; 

	public static String ERROR_IOEXCEPTION; 

	public static String ERROR_DATABASE_DRIVERNOTFOUND; 

	public static String ERROR_DATABASE_SQL; 

	public static String ErrorManagementDialog_0;

	public static String ErrorManagementDialog_1;

	public static String ErrorManagementDialog_ButtonDetails;

	public static String ErrorManagementDialog_ButtonRestart;

	public static String ErrorManagementDialog_ButtonSaveLog;

	public static String ErrorManagementDialog_CheckBox_TellUs;

	public static String ErrorManagementDialog_EventDataNullMessage;

	public static String ErrorManagementDialog_Message_CheckBoxNotify;

	public static String ErrorManagementDialog_Message_CommentNote;

	public static String ErrorManagementDialog_Message_EmailNote;

	public static String ErrorManagementDialog_Message_ErrorReportSendNote;

	public static String ErrorManagementDialog_Message_ErrorText;

	public static String ErrorManagementDialog_Message_HelpUs;

	public static String ErrorManagementDialog_Message_Title;

	public static String ErrorManagementDialog_Title;

	
	static {
		// Runs once, when the class is first loaded, so every field is assigned before any caller
		// can read it.
		NLS.initializeMessages(BUNDLE_NAME, LILogMessages.class);
	}

	/**
	 * The private constructor blocks instances; all state lives in static fields.
	 */
	private LILogMessages() {
	}

	/**
	 * Reverses the XOR obfuscation of a string constant.
	 *
	 * @param encoded the obfuscated string
	 * @return the plain, interned string
	 */
	private static String decode(String encoded) {
		// The loop changes a copy of the input's characters.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key repeats every five characters, so it depends only on i % 5; for example, i =
			// 7 gives 7 % 5 = 2, which selects 69.
			switch (i % 5) {
			case 0:
				key = 6;
				break;
			case 1:
				key = 98;
				break;
			case 2:
				key = 69;
				break;
			case 3:
				key = 46;
				break;
			default:
				key = 37;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning returns the pooled instance, so equal results share one String object.
		return new String(chars).intern();
	}
}
