// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.l10n.DiagramUIMessages): the stand-in's own texts.
package org.eclipse.gmf.runtime.diagram.ui.l10n;

import org.eclipse.osgi.util.NLS;

public class DiagramUIMessages extends NLS {

	private static final String BUNDLE_NAME = "org.eclipse.gmf.runtime.diagram.ui.l10n.messages";

	/**
	 * Only these nine messages are declared; GMF's class declares many more.
	 */
	public static String DiagramEditor_Delete_from_Model;
	public static String DiagramEditor_Delete_from_ModelToolTip;
	public static String GeneralPreferencePage_colorAndFontGroupBox_label;
	public static String GeneralPreferencePage_defaultFont_label;
	public static String GeneralPreferencePage_fillColor_label;
	public static String GeneralPreferencePage_fontColor_label;
	public static String GeneralPreferencePage_lineColor_label;
	public static String GeneralPreferencePage_noteFillColor_label;
	public static String GeneralPreferencePage_noteLineColor_label;

	static {
		NLS.initializeMessages(BUNDLE_NAME, DiagramUIMessages.class);
	}
}
