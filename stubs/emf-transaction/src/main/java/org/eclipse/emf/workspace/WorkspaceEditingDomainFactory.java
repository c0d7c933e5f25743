// Stand-in for EMF workspace (org.eclipse.emf.workspace.WorkspaceEditingDomainFactory): makes editing domains whose command
// stack executes on the platform's operation history.
package org.eclipse.emf.workspace;

import org.eclipse.core.commands.operations.OperationHistoryFactory;
import org.eclipse.emf.edit.provider.ComposedAdapterFactory;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.impl.TransactionalEditingDomainImpl;
import org.eclipse.emf.workspace.impl.WorkspaceCommandStackImpl;

public class WorkspaceEditingDomainFactory extends TransactionalEditingDomainImpl.FactoryImpl {

	public static final WorkspaceEditingDomainFactory INSTANCE = new WorkspaceEditingDomainFactory();

	@Override
	public TransactionalEditingDomain createEditingDomain() {
		return new TransactionalEditingDomainImpl(new ComposedAdapterFactory(ComposedAdapterFactory.Descriptor.Registry.INSTANCE),
				new WorkspaceCommandStackImpl(OperationHistoryFactory.getOperationHistory()));
	}
}
