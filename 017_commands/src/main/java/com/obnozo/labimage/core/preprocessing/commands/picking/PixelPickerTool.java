/*
 * Samples image pixels by clicking on the diagram. Each mouse release over a diagram of the last
 * editor's project is converted to diagram-relative coordinates. The ImageJ processor value at
 * that point is read and passed to the calibration dialog. Constructing the tool also flips
 * PreprocessingCommandHandler.verbose when FlagToggleSelectionTool.toggled is set.
 */
package com.obnozo.labimage.core.preprocessing.commands.picking;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.preprocessing.commands.filterdialog.ODCalibrationDialog;
import com.obnozo.labimage.core.preprocessing.commands.handlers.PreprocessingCommandHandler;

import ij.ImagePlus;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.RootEditPart;
import org.eclipse.gef.tools.SelectionTool;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramEditPart;
import org.eclipse.gmf.runtime.notation.Diagram;

public class PixelPickerTool extends SelectionTool {
	
	/**
	 * Receives each sampled value through addPoint, in the order of the clicks.
	 */
	private final ODCalibrationDialog pixelListener;
	private final ImagePlus image;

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
		// Decodes the literal one character per phase-0 pass, XORing it with one of five keys
		// picked by index mod 5. It then interns the result into commandName.
		while (true) {
			if (phase == 0) {
				char[] target = buffer;
				int position = index;
				while (true) {
					char c = target[position];
					int key;
					switch (index % 5) {
						case 0:
							key = 125;
							break;
						case 1:
							key = 77;
							break;
						case 2:
							key = 4;
							break;
						case 3:
							key = 101;
							break;
						default:
							key = 20;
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
	
	public PixelPickerTool(ODCalibrationDialog pixelListener, final ImagePlus image) {
		super();
		boolean calibrated = FlagToggleSelectionTool.toggled;
		this.pixelListener = pixelListener;
		this.image = image;
		// Each construction while toggled is true inverts verbose, so creating an even number of
		// pickers leaves verbose as it was.
		if(calibrated)PreprocessingCommandHandler.verbose =! PreprocessingCommandHandler.verbose;
	}
	
	@Override
	protected boolean handleButtonUp(int button) {
		
		EditPartViewer currentViewer = getCurrentViewer();
		// Releases outside a graphical viewer are ignored but still reported as handled.
		if(!(currentViewer instanceof GraphicalViewer)) return true;

		Point p = getLocation();
		RootEditPart rootEditPart = ((GraphicalViewer)currentViewer).getRootEditPart();
		DiagramEditPart gmfDiagramEditPart = (DiagramEditPart)rootEditPart.getChildren().get(0);
		Diagram diagram = (Diagram)gmfDiagramEditPart.getModel();
		Project project = (Project)diagram.getElement();
		// A click on a diagram from another project adds no value to the dialog.
		if(project != LIEditorUtil.getLastEditor().getProject()) return true;

		gmfDiagramEditPart.getFigure().translateToRelative(p);
		// The translated point is used directly as the image x and y, and the raw processor value
		// is passed on without conversion.
		int value = image.getProcessor().getPixel(p.x, p.y);
		
		pixelListener.addPoint(value);
		
		// This returns handled without calling super, so the click does not also change the
		// selection.
		return true;
	}
	
	@Override
	protected String getCommandName() {
		return commandName;
	}

}
