// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.core.util.ViewType): the view types of notes and texts.
package org.eclipse.gmf.runtime.diagram.core.util;

public class ViewType {

	public static final String NOTE = "Note";
	public static final String TEXT = "Text";
	public static final String NOTEATTACHMENT = "NoteAttachment";
	public static final String DIAGRAM_NAME = "DiagramName";
}
