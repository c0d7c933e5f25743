// Stand-in for the GMF runtime (org.eclipse.gmf.runtime.common.core.command.ICompositeCommand).
package org.eclipse.gmf.runtime.common.core.command;

import org.eclipse.core.commands.operations.IUndoableOperation;

/**
 * GMF's ICompositeCommand also declares remove, iterator and more, while this stub keeps only add
 * and isEmpty.
 */
public interface ICompositeCommand extends ICommand {

	void add(IUndoableOperation operation);

	boolean isEmpty();
}
