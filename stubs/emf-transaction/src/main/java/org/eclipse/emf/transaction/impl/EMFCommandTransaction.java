// Stand-in for EMF transaction (org.eclipse.emf.transaction.impl.EMFCommandTransaction): the transaction in which a
// command stack executes a command.
package org.eclipse.emf.transaction.impl;

import java.util.Map;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

public class EMFCommandTransaction extends TransactionImpl {

	private final Command command;

	public EMFCommandTransaction(Command command, TransactionalEditingDomain domain, Map<?, ?> options) {
		super(domain, false, options);
		this.command = command;
	}

	/** The command executed in this transaction (null for an operation). */
	public Command getCommand() {
		return command;
	}
}
