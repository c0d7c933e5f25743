/*
 * Holds the editor's translatable texts as public static fields that NLS fills once, when the
 * class is first loaded. Each field name is looked up as a key in the bundle named by BUNDLE_NAME,
 * and callers read the fields directly.
 */
package com.obnozo.labimage.standardeditor.editor.external;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * This name is what NLS.initializeMessages resolves in the static block, so changing it
	 * changes where every field's text comes from.
	 */
	private static final String BUNDLE_NAME = ""; //$NON-NLS-1$

	/**
	 * Fields must stay public, static, non-final Strings whose names match the bundle keys
	 * exactly. NLS assigns them by reflection, and a renamed field or key leaves that field with a
	 * placeholder text instead of failing.
	 */
	public static String EigenschaftenSection_0;

	public static String EigenschaftenSection_1;

	public static String EigenschaftenSection_8;

	public static String EigenschaftenSection_dateLabel;

	public static String EigenschaftenSection_editorLabel;

	public static String EigenschaftenSection_fileLabel;

	public static String EigenschaftenSection_nameLabel;

	public static String EigenschaftenSection_openImageButtonLabel;

	public static String EigenschaftenSection_providerLabel;

	public static String EigenschaftenSection_removeImageButtonLabel;

	public static String EigenschaftenSection_requiredFieldsLabel;

	public static String EigenschaftenSection_typeLabel;

	public static String EigenschaftenSection_unitLabel;

	public static String EigenschaftenSection_zoomGroupLabel;

	public static String EigenschaftenSection_zoomInTooltip;

	public static String EigenschaftenSection_zoomOutTooltip;

	public static String EigenschaftenSection_zoomToFitTooltip;

	public static String EigenschaftenSection_zoomToOriginalTooltip;

	public static String InputValidatorStandardName_0;

	public static String InputValidatorStandardName_1;

	public static String StandardUtil_0;

	public static String StandardUtil_1;

	public static String StandardUtil_2;

	public static String StandardUtil_4;

	public static String StandardUtil_5;

	public static String StandardUtil_6;

	public static String StandardUtil_7;

	public static String StandardUtil_9;

	public static String StandardeditorEditor_0;

	public static String StandardeditorEditor_1;

	public static String StandardeditorEditor_2;

	public static String StandardeditorEditor_3;

	public static String StandardeditorEditor_newActionLabel;

	public static String StandardeditorEditor_oldLISTDWarningMessage;

	public static String StandardeditorEditor_oldLISTDWarningTitle;

	public static String StandardeditorEditor_partName;

	public static String WerteSection_0;

	public static String WerteSection_1;

	public static String WerteSection_2;

	public static String WerteSection_3;

	public static String WerteSection_deleteElementLabel;

	public static String WerteSection_newElementLabel;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The private constructor stops instances; the class only holds the static texts.
	 */
	private Messages() {
	}
}
