// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.emf.commands.core.commands.DuplicateEObjectsCommand): copies the
// given objects next to the originals (same container and feature) and records original -> copy in the map.
package org.eclipse.gmf.runtime.emf.commands.core.commands;

import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;

@SuppressWarnings({ "rawtypes", "unchecked" })
public abstract class DuplicateEObjectsCommand extends AbstractTransactionalCommand {

	private final List objectsToBeDuplicated;
	private final Map allDuplicatedObjectsMap;

	public DuplicateEObjectsCommand(TransactionalEditingDomain editingDomain, String label, List objectsToBeDuplicated,
			Map allDuplicatedObjectsMap) {
		super(editingDomain, label, null);
		this.objectsToBeDuplicated = objectsToBeDuplicated;
		this.allDuplicatedObjectsMap = allDuplicatedObjectsMap;
	}

	@Override
	protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info) throws ExecutionException {
		EcoreUtil.Copier copier = new EcoreUtil.Copier();
		for (Object o : objectsToBeDuplicated) {
			EObject original = (EObject) o;
			EObject copy = copier.copy(original);
			EObject container = original.eContainer();
			EStructuralFeature feature = original.eContainingFeature();
			if (container != null && feature != null) {
				if (feature.isMany())
					((List) container.eGet(feature)).add(copy);
				else
					container.eSet(feature, copy);
			}
		}
		copier.copyReferences();
		if (allDuplicatedObjectsMap != null)
			allDuplicatedObjectsMap.putAll(copier);
		return CommandResult.newOKCommandResult(allDuplicatedObjectsMap);
	}
}
