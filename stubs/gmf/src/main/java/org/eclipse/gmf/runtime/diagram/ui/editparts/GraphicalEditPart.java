// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.editparts): the edit part of a view: its children and connections are the view's
// children and edges, it follows changes of the view and its element, and its figure takes the view's colours.
package org.eclipse.gmf.runtime.diagram.ui.editparts;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.UnexecutableCommand;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.core.listener.NotificationListener;
import org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint;
import org.eclipse.gmf.runtime.diagram.core.util.ViewUtil;
import org.eclipse.gmf.runtime.diagram.ui.l10n.DiagramColorRegistry;
import org.eclipse.gmf.runtime.diagram.ui.parts.IDiagramEditDomain;
import org.eclipse.gmf.runtime.diagram.ui.tools.DragEditPartsTrackerEx;
import org.eclipse.gmf.runtime.notation.FillStyle;
import org.eclipse.gmf.runtime.notation.LineStyle;
import org.eclipse.gmf.runtime.notation.NotationPackage;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.swt.graphics.Color;

public abstract class GraphicalEditPart extends AbstractGraphicalEditPart implements IGraphicalEditPart, NotificationListener {

	private final ViewListener viewListener = new ViewListener(this, this);
	private boolean editModeEnabled = true;

	public GraphicalEditPart(EObject model) {
		setModel(model);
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

	/** Children and connections follow the view's lists; any other change refreshes the figure. */
	protected void handleNotificationEvent(Notification notification) {
		Object feature = notification.getFeature();
		NotationPackage p = NotationPackage.eINSTANCE;
		if (notification.getNotifier() == getModel() && feature == p.getView().getEStructuralFeature("children"))
			refreshChildren();
		else if (notification.getNotifier() == getModel() && feature == p.getView().getEStructuralFeature("sourceEdges"))
			refreshSourceConnections();
		else if (notification.getNotifier() == getModel() && feature == p.getView().getEStructuralFeature("targetEdges"))
			refreshTargetConnections();
		else
			refreshVisuals();
	}

	@Override
	protected void createEditPolicies() {
		createDefaultEditPolicies();
	}

	/**
	 * Nothing is installed here, so a part has only the policies its subclass adds. GMF's
	 * GraphicalEditPart installs default roles, and createEditPolicies then adds those of the
	 * EditPolicyService.
	 */
	protected void createDefaultEditPolicies() {
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected List getModelChildren() {
		// Hidden child views get edit parts too, since all children are copied. GMF's
		// GraphicalEditPart lists only the view's visible children.
		return getModel() == null ? new ArrayList<Object>() : new ArrayList<Object>(getNotationView().getChildren());
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected List getModelSourceConnections() {
		// Every edge is taken, while GMF's GraphicalEditPart keeps only the edges that connect
		// visible views, for source and target alike.
		return getModel() == null ? new ArrayList<Object>() : new ArrayList<Object>(getNotationView().getSourceEdges());
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected List getModelTargetConnections() {
		return getModel() == null ? new ArrayList<Object>() : new ArrayList<Object>(getNotationView().getTargetEdges());
	}

	@Override
	protected void refreshVisuals() {
		super.refreshVisuals();
		refreshForegroundColor();
		refreshBackgroundColor();
	}

	protected void refreshForegroundColor() {
		LineStyle style = (LineStyle) getNotationView().getStyle(NotationPackage.eINSTANCE.getLineStyle());
		if (style != null)
			setForegroundColor(DiagramColorRegistry.getInstance().getColor(Integer.valueOf(style.getLineColor())));
	}

	protected void refreshBackgroundColor() {
		FillStyle style = (FillStyle) getNotationView().getStyle(NotationPackage.eINSTANCE.getFillStyle());
		if (style != null)
			setBackgroundColor(DiagramColorRegistry.getInstance().getColor(Integer.valueOf(style.getFillColor())));
	}

	protected void setForegroundColor(Color color) {
		getFigure().setForegroundColor(color);
	}

	protected void setBackgroundColor(Color color) {
		getFigure().setBackgroundColor(color);
	}

	/** In a part whose edit mode is off every request is refused. */
	@Override
	public Command getCommand(Request request) {
		if (!isEditModeEnabled())
			return UnexecutableCommand.INSTANCE;
		return super.getCommand(request);
	}

	@Override
	public DragTracker getDragTracker(Request request) {
		return new DragEditPartsTrackerEx(this);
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

	@SuppressWarnings("rawtypes")
	@Override
	public Object getAdapter(Class key) {
		if (key.isInstance(this))
			return this;
		if (key == View.class || key.isInstance(getModel()))
			return getModel();
		if (key == EObject.class)
			return resolveSemanticElement();
		return super.getAdapter(key);
	}
}
