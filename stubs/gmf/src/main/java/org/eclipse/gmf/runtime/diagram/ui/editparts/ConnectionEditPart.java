// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.editparts): the edit part of an edge: a line between the figures of its ends, drawn
// with the edge's line colour, width, type and arrows.
package org.eclipse.gmf.runtime.diagram.ui.editparts;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.PolygonDecoration;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.draw2d.PolylineDecoration;
import org.eclipse.draw2d.RotatableDecoration;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.editparts.AbstractConnectionEditPart;
import org.eclipse.gmf.runtime.diagram.core.listener.NotificationListener;
import org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint;
import org.eclipse.gmf.runtime.diagram.core.util.ViewUtil;
import org.eclipse.gmf.runtime.diagram.ui.l10n.DiagramColorRegistry;
import org.eclipse.gmf.runtime.diagram.ui.parts.IDiagramEditDomain;
import org.eclipse.gmf.runtime.notation.ArrowStyle;
import org.eclipse.gmf.runtime.notation.ArrowType;
import org.eclipse.gmf.runtime.notation.LineStyle;
import org.eclipse.gmf.runtime.notation.LineType;
import org.eclipse.gmf.runtime.notation.LineTypeStyle;
import org.eclipse.gmf.runtime.notation.NotationPackage;
import org.eclipse.gmf.runtime.notation.View;

public abstract class ConnectionEditPart extends AbstractConnectionEditPart implements IGraphicalEditPart, NotificationListener {

	private final ViewListener viewListener = new ViewListener(this, this);
	private boolean editModeEnabled = true;

	public ConnectionEditPart(View view) {
		setModel(view);
	}

	public View getNotationView() {
		return (View) getModel();
	}

	public EObject resolveSemanticElement() {
		return ViewUtil.resolveSemanticElement(getNotationView());
	}

	@Override
	public void activate() {
		super.activate();
		viewListener.listen();
	}

	@Override
	public void deactivate() {
		viewListener.stop();
		super.deactivate();
	}

	public void notifyChanged(Notification notification) {
		handleNotificationEvent(notification);
	}

	protected void handleNotificationEvent(Notification notification) {
		// Any notification, whatever its feature, just reruns refreshVisuals. GMF's
		// ConnectionEditPart picks its refresh by the changed feature, such as line colour or
		// bendpoints.
		refreshVisuals();
	}

	/**
	 * No edit policies are installed, so the edge gives no command for any request. GMF's
	 * ConnectionEditPart installs default roles here.
	 */
	@Override
	protected void createEditPolicies() {
	}

	protected PolylineConnection getPolyline() {
		return (PolylineConnection) getFigure();
	}

	@Override
	protected void refreshVisuals() {
		super.refreshVisuals();
		LineStyle style = (LineStyle) getNotationView().getStyle(NotationPackage.eINSTANCE.getLineStyle());
		if (style != null)
			getFigure().setForegroundColor(DiagramColorRegistry.getInstance().getColor(Integer.valueOf(style.getLineColor())));
	}

	protected void refreshLineWidth() {
		LineStyle style = (LineStyle) getNotationView().getStyle(NotationPackage.eINSTANCE.getLineStyle());
		if (style != null)
			getPolyline().setLineWidth(Math.max(1, style.getLineWidth()));
	}

	protected void refreshLineType() {
		LineTypeStyle style = (LineTypeStyle) getNotationView().getStyle(NotationPackage.eINSTANCE.getLineTypeStyle());
		LineType type = style == null ? null : style.getLineType();
		int swtStyle = Graphics.LINE_SOLID;
		if (type == LineType.DASH_LITERAL)
			swtStyle = Graphics.LINE_DASH;
		else if (type == LineType.DOT_LITERAL)
			swtStyle = Graphics.LINE_DOT;
		else if (type == LineType.DASH_DOT_LITERAL)
			swtStyle = Graphics.LINE_DASHDOT;
		else if (type == LineType.DASH_DOT_DOT_LITERAL)
			swtStyle = Graphics.LINE_DASHDOTDOT;
		getPolyline().setLineStyle(swtStyle);
	}

	protected void refreshArrowSource() {
		// The source end never gets a decoration, whatever the edge's ArrowStyle holds. GMF's
		// ConnectionEditPart decorates it from the style's source arrow, as it does the target.
		getPolyline().setSourceDecoration(null);
	}

	protected void refreshArrowTarget() {
		ArrowStyle style = (ArrowStyle) getNotationView().getStyle(NotationPackage.eINSTANCE.getArrowStyle());
		getPolyline().setTargetDecoration(decoration(style == null ? null : style.getArrowTarget()));
	}

	private static RotatableDecoration decoration(ArrowType type) {
		if (type == ArrowType.OPEN_ARROW_LITERAL)
			return new PolylineDecoration();
		if (type == ArrowType.SOLID_ARROW_LITERAL)
			return new PolygonDecoration();
		return null;
	}

	public TransactionalEditingDomain getEditingDomain() {
		return ViewListener.getEditingDomain(this);
	}

	public IDiagramEditDomain getDiagramEditDomain() {
		return (IDiagramEditDomain) getViewer().getEditDomain();
	}

	public PreferencesHint getDiagramPreferencesHint() {
		return ViewListener.getPreferencesHint(this);
	}

	public boolean isEditModeEnabled() {
		return editModeEnabled;
	}

	public void enableEditMode() {
		editModeEnabled = true;
	}

	public void disableEditMode() {
		editModeEnabled = false;
	}
}
