// Stand-in for EMF transaction (org.eclipse.emf.transaction.TransactionalCommandStack): a command stack that executes each
// command in a transaction of its editing domain.
package org.eclipse.emf.transaction;

import java.util.Map;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CommandStack;
import org.eclipse.emf.transaction.impl.InternalTransactionalEditingDomain;

public interface TransactionalCommandStack extends CommandStack {

	void execute(Command command, Map<?, ?> options) throws InterruptedException, RollbackException;

	void setEditingDomain(InternalTransactionalEditingDomain domain);

	void dispose();
}
