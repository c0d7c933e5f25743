// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.emf.type.core.edithelper.IEditHelper).
package org.eclipse.gmf.runtime.emf.type.core.edithelper;

import org.eclipse.gmf.runtime.common.core.command.ICommand;
import org.eclipse.gmf.runtime.emf.type.core.requests.IEditCommandRequest;

public interface IEditHelper {

	/**
	 * Only getEditCommand is declared in this stub, while GMF's interface also declares canEdit
	 * and getContainedValues.
	 */
	ICommand getEditCommand(IEditCommandRequest request);
}
