/*
 * A GMF creation tool that, instead of building a diagram element, measures the mean intensity of
 * an image inside the dragged rectangle. It then passes that mean and the rectangle to
 * BgParameterStore. getCommand returns null so no diagram command is produced. The project and
 * diagram edit part both come from the last editor known to LIEditorUtil.
 */
package com.obnozo.labimage.tlc.combo;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.ProjectImageUtil;
import com.obnozo.labimage.tlc.editor.OutlineDiagramEditor;

import ij.ImagePlus;
import ij.process.ImageStatistics;

import java.util.ArrayList;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gmf.runtime.diagram.ui.editparts.DiagramEditPart;
import org.eclipse.gmf.runtime.diagram.ui.tools.CreationTool;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.graphics.Cursor;

class RoiCreationTool extends CreationTool {

	@Override
	protected Cursor getDisabledCursor() {
		return super.getDefaultCursor();
	}

	@Override
	protected boolean updateTargetUnderMouse() {
		// Always targets the first child of the root edit part, so a drag anywhere on the viewer
		// counts as over the diagram.
		setTargetEditPart((EditPart) getCurrentViewer().getRootEditPart()
				.getChildren().get(0));
		return super.updateTargetUnderMouse();
	}

	@Override
	protected void performCreation(int button) {

		// Without an editor, and so without a project, nothing is measured or stored.
		Project project = getActiveProject();

		if (project == null)
			return;

		// Holds five values in order: mean, start x, start y, drag width and drag height.
		ArrayList<Double> param = new ArrayList<Double>(5);

		ImagePlus imp = ProjectImageUtil.getSecondImagePlus(project);

		Rectangle figureBounds = new Rectangle(getStartLocation().x, getStartLocation().y, getDragMoveDelta().width, getDragMoveDelta().height);
		DiagramEditPart diagramEditPart = getActiveDiagramEditPart();
		// Converts the rectangle from viewer coordinates into the diagram figure's relative
		// coordinates before it is applied to the image.
		diagramEditPart.getFigure().translateToRelative(figureBounds);

		imp.setRoi(figureBounds.x, figureBounds.y, figureBounds.width, figureBounds.height);
		ImageStatistics stats = imp.getStatistics();
		param.add(stats.mean);
		// kill the current roi else it will remain
		// and be measured together with the next rois
		imp.killRoi();

		// Unlike the measured ROI, these stored coordinates are the untranslated viewer values
		// from the drag.
		param.add((double) getStartLocation().x);
		param.add((double) getStartLocation().y);
		param.add((double) getDragMoveDelta().width);
		param.add((double) getDragMoveDelta().height);

		BgParameterStore.getInstance().setBackgroundParameters(param);

	}

	private Project getActiveProject() {

		ILIEditor editorPart = LIEditorUtil.getLastEditor();

		if (editorPart != null)
			return editorPart.getProject();

		return null;
	}

	/**
	 * Returns null unless the last editor is an OutlineDiagramEditor.
	 */
	private DiagramEditPart getActiveDiagramEditPart() {

		ILIEditor editorPart = LIEditorUtil.getLastEditor();

		if (editorPart instanceof OutlineDiagramEditor) {
			return ((OutlineDiagramEditor) editorPart).getDiagramEditPart();
		}
		return null;
	}

	@Override
	protected Command getCommand() {
		// A null command means the drag creates nothing in the diagram; performCreation does all
		// the work.
		return null;
	}

	protected IPreferenceStore getPluginPreferenceStore() {
		return Activator.getDefault().getPreferenceStore();
	}

}
