// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.emf.type.core.edithelper.AbstractEditHelper): answers a request with
// the command of the matching get...Command method.
package org.eclipse.gmf.runtime.emf.type.core.edithelper;

import org.eclipse.gmf.runtime.common.core.command.ICommand;
import org.eclipse.gmf.runtime.emf.type.core.commands.CreateElementCommand;
import org.eclipse.gmf.runtime.emf.type.core.commands.DestroyElementCommand;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateElementRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateRelationshipRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.DestroyElementRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.DestroyReferenceRequest;
import org.eclipse.gmf.runtime.emf.type.core.requests.IEditCommandRequest;

public abstract class AbstractEditHelper implements IEditHelper {

	public AbstractEditHelper() {
	}

	public ICommand getEditCommand(IEditCommandRequest request) {
		// Goes straight to the instead command, unlike GMF, which also approves the request and
		// adds the element type's before and after advice.
		return getInsteadCommand(request);
	}

	protected ICommand getInsteadCommand(IEditCommandRequest req) {
		if (req instanceof CreateRelationshipRequest)
			return getCreateRelationshipCommand((CreateRelationshipRequest) req);
		if (req instanceof CreateElementRequest)
			return getCreateCommand((CreateElementRequest) req);
		if (req instanceof DestroyElementRequest)
			return getDestroyElementCommand((DestroyElementRequest) req);
		if (req instanceof DestroyReferenceRequest)
			return getDestroyReferenceCommand((DestroyReferenceRequest) req);
		// Set, move and duplicate requests get null here, while GMF builds default commands for
		// them.
		return null;
	}

	protected ICommand getCreateCommand(CreateElementRequest req) {
		return new CreateElementCommand(req);
	}

	protected ICommand getCreateRelationshipCommand(CreateRelationshipRequest req) {
		return null;
	}

	protected ICommand getDestroyElementCommand(DestroyElementRequest req) {
		return new DestroyElementCommand(req);
	}

	protected ICommand getDestroyReferenceCommand(DestroyReferenceRequest req) {
		return null;
	}
}
