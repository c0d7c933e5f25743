// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.editparts): a note: a framed shape with its description as text,
// in the font and font colour of its style.
package org.eclipse.gmf.runtime.diagram.ui.editparts;

import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gmf.runtime.diagram.ui.editpolicies.ResizableShapeEditPolicy;
import org.eclipse.gmf.runtime.gef.ui.figures.DefaultSizeNodeFigure;
import org.eclipse.gmf.runtime.gef.ui.figures.NodeFigure;
import org.eclipse.gmf.runtime.diagram.ui.l10n.DiagramColorRegistry;
import org.eclipse.gmf.runtime.notation.DescriptionStyle;
import org.eclipse.gmf.runtime.notation.FontStyle;
import org.eclipse.gmf.runtime.notation.NotationPackage;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;

public class NoteEditPart extends ShapeNodeEditPart {

	private Label text;

	public NoteEditPart(View view) {
		super(view);
	}

	@Override
	protected NodeFigure createNodeFigure() {
		// The note is a plain rectangle with a one-pixel border and a label. GMF's NoteEditPart
		// draws a NoteFigure with a folded corner and shows the description through a child text
		// compartment.
		NodeFigure figure = new DefaultSizeNodeFigure(100, 60);
		figure.setLayoutManager(new StackLayout());
		figure.setBorder(new LineBorder(1));
		figure.setOpaque(true);
		text = new Label();
		figure.add(text);
		return figure;
	}

	@Override
	protected void createDefaultEditPolicies() {
		installEditPolicy(EditPolicy.PRIMARY_DRAG_ROLE, new ResizableShapeEditPolicy());
	}

	@Override
	protected void refreshVisuals() {
		super.refreshVisuals();
		DescriptionStyle style = (DescriptionStyle) getNotationView().getStyle(NotationPackage.eINSTANCE.getDescriptionStyle());
		text.setText(style == null || style.getDescription() == null ? "" : style.getDescription());
		FontStyle font = (FontStyle) getNotationView().getStyle(NotationPackage.eINSTANCE.getFontStyle());
		if (font != null) {
			text.setForegroundColor(DiagramColorRegistry.getInstance().getColor(Integer.valueOf(font.getFontColor())));
			if (font.getFontName() != null) {
				FontData data = new FontData(font.getFontName(), font.getFontHeight(), SWT.NORMAL);
				if (!JFaceResources.getFontRegistry().hasValueFor(data.toString()))
					JFaceResources.getFontRegistry().put(data.toString(), new FontData[] { data });
				text.setFont(JFaceResources.getFontRegistry().get(data.toString()));
			}
		}
	}
}
