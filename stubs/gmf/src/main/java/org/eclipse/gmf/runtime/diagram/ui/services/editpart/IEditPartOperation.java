// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.diagram.ui.services.editpart): an operation of the edit part service about a view.
package org.eclipse.gmf.runtime.diagram.ui.services.editpart;

import org.eclipse.gmf.runtime.common.core.service.IOperation;
import org.eclipse.gmf.runtime.notation.View;

public interface IEditPartOperation extends IOperation {

	View getView();
}
