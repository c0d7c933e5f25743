/*
 * Runs whatever command an edit part returns for a GroupRequest inside an EMF recording command,
 * so that its changes are recorded in the editing domain's transaction. The request type is a
 * static string built once in the static initializer below. doExecute asks the edit part for its
 * command and executes it only when one is returned.
 */
package com.obnozo.labimage.core.diagram.area;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;

import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.GroupRequest;

public class EditPartRequestCommand extends RecordingCommand {

	private EditPart editPart;

	private static final String requestType;
	
	public EditPartRequestCommand(
		TransactionalEditingDomain domain, String label, EditPart editPart) {
		super(domain, label);
		this.editPart = editPart;
	}

	protected void doExecute() {
		boolean s = UpdateAreaGeometryCommand.syncDisabled;
		
		GroupRequest request = new GroupRequest(requestType);
		// The edit part chooses which command, if any, answers this request; a null result means
		// it does not handle the type, and nothing runs.
		Command command = editPart.getCommand(request);

		if (command != null)
			command.execute();
		
		if (LIEditorUtil.toggleFlag)
			UpdateAreaGeometryCommand.syncDisabled = !s;
	}

	public EditPart getEditPart() {
		return editPart;
	}
	
	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 97;
					break;
				case 1:
					key = 5;
					break;
				case 2:
					key = 74;
					break;
				case 3:
					key = 112;
					break;
				default:
					key = 80;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		requestType = new String(chars).intern();
	}
}
