/*
 * Runs commands on the command stack of the most recently used editor and unwraps each command's
 * result for the caller.
 */
package com.obnozo.labimage.bt.commands.emf;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.common.command.AbstractCommand;

public class CommandExecutor {

	public static Object execute(AbstractCommand command) {
		return execute2(command);
	}

	public static Object executeCommand(AbstractCommand command) {
		return execute2(command);
	}

	public static Object execute2(AbstractCommand command) {
		try {
			ILIEditor editor = LIEditorUtil.getLastEditor();
			// With no editor open the command is not run, but its result is still read below.
			if(editor != null) {
				editor.getEditingDomain().getCommandStack().execute(command);
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		
		// A single result is returned as it is, and zero or several come back in a new list, so an
		// EvaluateStripCommand yields its parser object directly.
		if(command.getResult().size() == 1) {
			return command.getResult().iterator().next();
		}
		
		List<Object> list = new ArrayList<Object>();
		list.addAll(command.getResult());
		return list;
	}
}
