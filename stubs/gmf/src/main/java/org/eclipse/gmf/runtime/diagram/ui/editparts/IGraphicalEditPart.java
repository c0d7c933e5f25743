// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.editparts): an edit part of a notation view.
package org.eclipse.gmf.runtime.diagram.ui.editparts;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.diagram.core.preferences.PreferencesHint;
import org.eclipse.gmf.runtime.diagram.ui.parts.IDiagramEditDomain;
import org.eclipse.gmf.runtime.notation.View;

/**
 * Declares only some of the methods of GMF's IGraphicalEditPart.
 */
public interface IGraphicalEditPart extends org.eclipse.gef.GraphicalEditPart {

	View getNotationView();

	EObject resolveSemanticElement();

	TransactionalEditingDomain getEditingDomain();

	IDiagramEditDomain getDiagramEditDomain();

	PreferencesHint getDiagramPreferencesHint();

	boolean isEditModeEnabled();

	void enableEditMode();

	void disableEditMode();
}
