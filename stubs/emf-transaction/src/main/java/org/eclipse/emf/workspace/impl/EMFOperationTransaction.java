// Stand-in for EMF workspace (org.eclipse.emf.workspace.impl.EMFOperationTransaction): the transaction in which an
// operation executes (for a command of a workspace command stack, it knows the command).
package org.eclipse.emf.workspace.impl;

import java.util.Map;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.impl.EMFCommandTransaction;

public class EMFOperationTransaction extends EMFCommandTransaction {

	public EMFOperationTransaction(Command command, TransactionalEditingDomain domain, Map<?, ?> options) {
		super(command, domain, options);
	}
}
