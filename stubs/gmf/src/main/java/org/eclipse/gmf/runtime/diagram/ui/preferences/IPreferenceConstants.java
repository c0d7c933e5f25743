// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.preferences.IPreferenceConstants): the preference names
// that new views take their colours and font from.
package org.eclipse.gmf.runtime.diagram.ui.preferences;

public interface IPreferenceConstants {

	String PREF_LINE_COLOR = "Appearance.lineColor";
	String PREF_FILL_COLOR = "Appearance.fillColor";
	String PREF_FONT_COLOR = "Appearance.fontColor";
	String PREF_DEFAULT_FONT = "Appearance.defaultFont";
	String PREF_NOTE_FILL_COLOR = "Appearance.noteFillColor";
	String PREF_NOTE_LINE_COLOR = "Appearance.noteLineColor";
}
