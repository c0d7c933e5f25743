// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.services.editpart): makes edit parts for views.
package org.eclipse.gmf.runtime.diagram.ui.services.editpart;

import org.eclipse.gef.RootEditPart;
import org.eclipse.gmf.runtime.common.core.service.IOperation;
import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.gmf.runtime.notation.View;

/**
 * GMF's IEditPartProvider extends IProvider; this stub declares provides itself and has no
 * provider listeners.
 */
public interface IEditPartProvider {

	boolean provides(IOperation operation);

	IGraphicalEditPart createGraphicEditPart(View view);

	RootEditPart createRootEditPart(Diagram diagram);
}
