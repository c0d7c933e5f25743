/*
 * Applies one criterion to a target class inside a transactional editing-domain command. The
 * constructor captures the criterion config (a type code plus min and max bounds) and the target
 * class. On execution the command checks that the editor has a project, builds a Criterion from
 * the config, and lets CcHelper replace the matching criterion on the target or add it.
 */
package com.obnozo.labimage.cc.commands;

import datamodelCc.Criterion;
import datamodelCc.ProjectCc;
import datamodelCc.TargetClass;

import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;

import com.obnozo.labimage.cc.diagram.AnalysisDiagramEditor;

class ApplyCriterionCommand extends AbstractTransactionalCommand {

	private final CommandHelper helper;
	private final AnalysisDiagramEditor editor;
	private final int criteria;
	private final double min;
	private final double max;
	private final TargetClass targetClass;

	private static final String NO_PROJECT_MESSAGE = decode("");

	// strings are stored XOR-encoded with a five-value key
	private static String decode(final String encoded) {
		// Each char is XORed with key[i % 5], so the key repeats every five chars and running the
		// routine twice returns the input. Interning lets equal constants share one instance.
		final int[] key = {101, 65, 44, 116, 93};
		final char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
			chars[i] = (char) (chars[i] ^ key[i % 5]);
		return new String(chars).intern();
	}
	
	ApplyCriterionCommand(final CommandHelper helper, final TransactionalEditingDomain domain, final String label, final List affected,
			final AnalysisDiagramEditor editor, final int criteria, final double min, final double max, final TargetClass targetClass) {
		super(domain, label, affected);
		this.helper = helper;
		this.editor = editor;
		this.criteria = criteria;
		this.min = min;
		this.max = max;
		this.targetClass = targetClass;
	}
	
	@Override
	protected CommandResult doExecuteWithResult(final IProgressMonitor monitor,
			final IAdaptable info) throws ExecutionException {
		ProjectCc projectCc = (ProjectCc) editor.getProject();
		// With no project loaded the command stops before touching the model and reports an error
		// result carrying NO_PROJECT_MESSAGE.
		if (projectCc == null)
			return CommandResult.newErrorCommandResult(NO_PROJECT_MESSAGE);
		final Criterion newCriterion = CcHelper.createCriterionFromConfig(criteria, min, max);
		CcHelper.replaceOrAddCriterion(targetClass, newCriterion);
		return CommandResult.newOKCommandResult();
	}
}
