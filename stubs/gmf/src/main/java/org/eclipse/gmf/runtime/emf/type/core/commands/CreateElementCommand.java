// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.emf.type.core.commands): creates the new element (by default an instance of the type's EClass added to the containment feature of the container)
// and hands it back as the result and on the request.
package org.eclipse.gmf.runtime.emf.type.core.commands;

import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.type.core.requests.CreateElementRequest;

public class CreateElementCommand extends EditElementCommand {

	private EObject newElement;

	public CreateElementCommand(CreateElementRequest request) {
		super(request.getLabel(), null, request);
	}

	public CreateElementRequest getCreateRequest() {
		return (CreateElementRequest) getRequest();
	}

	@Override
	protected EObject getElementToEdit() {
		return getCreateRequest().getContainer();
	}

	protected EClass getEClassToEdit() {
		EObject container = getElementToEdit();
		return container == null ? null : container.eClass();
	}

	@SuppressWarnings("unchecked")
	protected EObject doDefaultElementCreation() {
		EClass eClass = getCreateRequest().getElementType() == null ? null : getCreateRequest().getElementType().getEClass();
		EReference feature = getCreateRequest().getContainmentFeature();
		EObject container = getElementToEdit();
		if (eClass == null || feature == null || container == null)
			return null;
		EObject element = EcoreUtil.create(eClass);
		if (feature.isMany())
			((List<EObject>) container.eGet(feature)).add(element);
		else
			container.eSet(feature, element);
		return element;
	}

	@Override
	protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		// Only the default creation runs here; GMF also configures the new element through a
		// ConfigureRequest for its element type, which this stub never does.
		newElement = doDefaultElementCreation();
		getCreateRequest().setNewElement(newElement);
		return CommandResult.newOKCommandResult(newElement);
	}

	public EObject getNewElement() {
		return newElement;
	}
}
