/*
 * A selection tool whose mouse release inverts the shared static toggled flag while
 * PreprocessingCommandHandler.verbose is set. The release leaves the flag alone when the clicked
 * diagram belongs to a different project than the last editor's. PixelPickerTool reads toggled
 * when it is constructed, and both LengthCreationTool and PixelPickerTool can flip verbose. The
 * three tools therefore affect each other through these static flags.
 */
package com.obnozo.labimage.core.preprocessing.commands.picking;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.preprocessing.commands.handlers.PreprocessingCommandHandler;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.RootEditPart;
import org.eclipse.gef.tools.SelectionTool;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramEditPart;
import org.eclipse.gmf.runtime.notation.Diagram;

public class FlagToggleSelectionTool extends SelectionTool {

	/**
	 * Because this is static, the value is shared by all instances and persists from one tool
	 * activation to the next.
	 */
	public static boolean toggled = false;
	
	private static final String commandName;

	// string decoding routine
	static {
		char[] chars = "".toCharArray();
		int length = chars.length;
		int index = 0;
		int limit = length;
		char[] buffer = chars;
		int phase;
		if (length == 1) {
			phase = 0;
		} else {
			phase = 1;
		}
		// Each pass through phase 0 XORs one character with a key chosen by its index mod 5. Phase
		// 1 stops once every character has been processed and interns the result as commandName.
		while (true) {
			if (phase == 0) {
				char[] target = buffer;
				int position = index;
				while (true) {
					char c = target[position];
					int key;
					switch (index % 5) {
						case 0:
							key = 57;
							break;
						case 1:
							key = 87;
							break;
						case 2:
							key = 35;
							break;
						case 3:
							key = 58;
							break;
						default:
							key = 98;
							break;
					}
					target[position] = (char) (c ^ key);
					index++;
					if (limit != 0) {
						break;
					}
					target = buffer;
					position = limit;
				}
				phase = 1;
				continue;
			}
			if (limit <= index) {
				String decoded = new String(buffer).intern();
				commandName = decoded;
				break;
			}
			phase = 0;
		}
	}
	
	@Override
	protected boolean handleButtonUp(int button) {
		// The flag is read before any early return, and the inversion below is based on this
		// snapshot.
		boolean calibrated = this.toggled;
		EditPartViewer currentViewer = getCurrentViewer();
		if(currentViewer instanceof GraphicalViewer && LIEditorUtil.getLastEditor()!=null) {
			

			Point p = getLocation();
			RootEditPart rootEditPart = ((GraphicalViewer)currentViewer).getRootEditPart();
			DiagramEditPart gmfDiagramEditPart = (DiagramEditPart)rootEditPart.getChildren().get(0);
			Diagram diagram = (Diagram)gmfDiagramEditPart.getModel();
			Project project = (Project)diagram.getElement();
			
			// A click on a diagram from another project returns at once and leaves toggled
			// unchanged.
			if(project != LIEditorUtil.getLastEditor().getProject()) return true;
			gmfDiagramEditPart.getFigure().translateToRelative(p);
		}
		// This toggle also runs when the viewer is not graphical or no editor is open, because
		// those cases skip the project check entirely.
		if(PreprocessingCommandHandler.verbose)
			this.toggled =! calibrated;
		// The release is always reported as handled, and because super is not called,
		// SelectionTool's own button-up processing does not run.
		return true;
	}
	
	@Override
	protected String getCommandName() {
		return commandName;
	}

}
