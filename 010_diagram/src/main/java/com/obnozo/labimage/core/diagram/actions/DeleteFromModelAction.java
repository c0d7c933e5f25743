/*
 * Provides a diagram action that deletes the selected elements from the model. A static table,
 * built once at class load, supplies the action id and two shared workbench image keys that init
 * applies along with the label and tooltip. getCommand asks each edit part in the operation set
 * for a command for the same request. It wraps all of them in one transactional composite and
 * offers it only when every part supplied a command.
 */
package com.obnozo.labimage.core.diagram.actions;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;

import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.UnexecutableCommand;
import org.eclipse.gmf.runtime.diagram.ui.actions.AbstractDeleteFromAction;
import org.eclipse.gmf.runtime.diagram.ui.commands.CommandProxy;
import org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy;
import org.eclipse.gmf.runtime.diagram.ui.l10n.DiagramUIMessages;
import org.eclipse.gmf.runtime.emf.commands.core.command.CompositeTransactionalCommand;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

/**
 * The delete from model action for the diagram.
 */
public class DeleteFromModelAction extends AbstractDeleteFromAction {

	/**
	 * Three entries: index 1 is the action id, index 2 the image key for the normal and hover
	 * states, and index 0 the key for the disabled state.
	 */
	private static final String[] STRINGS;

	// decodes the action id and the image names
	static {
		String[] decoded = new String[3];
		String[] target = decoded;
		int index = 0;
		String encoded = "";
		int next = -1;
		// Each pass transforms `encoded` and stores it at `index`, while `next` picks the slot
		// that follows, so the slots fill in the order 0, 1, 2 and the loop ends after slot 2.
		decoding: while (true) {
			int current = next;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] buffer = chars;
			int mode;
			// A one-character input starts with the transform step; otherwise the end check comes
			// first, so an empty input is stored unchanged.
			if (length == 1) {
				mode = 0;
			} else {
				mode = 1;
			}
			while (true) {
				if (mode == 0) {
					char[] work = buffer;
					int workPos = pos;
					while (true) {
						char ch = work[workPos];
						int key;
						// The key cycles with the position: for example, position 7 gives 7 % 5 =
						// 2, so key 3.
						switch (pos % 5) {
						case 0:
							key = 22;
							break;
						case 1:
							key = 63;
							break;
						case 2:
							key = 3;
							break;
						case 3:
							key = 40;
							break;
						default:
							key = 16;
							break;
						}
						work[workPos] = (char) (ch ^ key);
						pos++;
						if (limit != 0) {
							break;
						}
						work = buffer;
						workPos = limit;
					}
					mode = 1;
					continue;
				}
				// Once pos reaches limit, every character has been transformed exactly once, and
				// the text is interned and stored.
				if (limit <= pos) {
					String value = new String(buffer).intern();
					switch (current) {
					case 0:
						target[index] = value;
						target = decoded;
						index = 2;
						encoded = "";
						next = 1;
						continue decoding;
					case 1:
						target[index] = value;
						break decoding;
					default:
						target[index] = value;
						target = decoded;
						index = 1;
						encoded = "";
						next = 0;
						continue decoding;
					}
				}
				mode = 0;
			}
		}
		STRINGS = decoded;
	}
	
	public DeleteFromModelAction(IWorkbenchPart workbenchPart) {
		super(workbenchPart);
	}

	public DeleteFromModelAction(IWorkbenchPage workbenchPage) {
		super(workbenchPage);
	}

	@Override
	public void init() {
		boolean flowFlag = ZoomAction.reverseflow;
		// The parent's init runs first, so the id, text and images set below take effect.
		super.init();
        setId(STRINGS[1]);
        setText(DiagramUIMessages.DiagramEditor_Delete_from_Model);
        setToolTipText(DiagramUIMessages.DiagramEditor_Delete_from_ModelToolTip);
        ISharedImages sharedImages = PlatformUI.getWorkbench().getSharedImages();
        setHoverImageDescriptor(sharedImages.getImageDescriptor(STRINGS[2]));
        setImageDescriptor(sharedImages.getImageDescriptor(STRINGS[2]));
        setDisabledImageDescriptor(sharedImages.getImageDescriptor(STRINGS[0]));
        if (flowFlag) {
        	LIEditorUtil.isRTL = !LIEditorUtil.isRTL;
        }
	}

	protected String getCommandLabel() {
		return DiagramUIMessages.DiagramEditor_Delete_from_Model;
	}

	/**
	 * gets the command
	 */
	protected Command getCommand(Request req) {
		
		// With nothing selected to delete, the action cannot run.
		List l = getOperationSet();
		if (l.isEmpty())
			return UnexecutableCommand.INSTANCE;

		// The editing domain lets all child commands run as one transaction and undo as one step.
		CompositeTransactionalCommand ctc = new CompositeTransactionalCommand(getEditingDomain(), getCommandLabel());
		
		Iterator it = l.iterator();
		while (it.hasNext()) {
			EditPart child = (EditPart) it.next();
			Command cmd = child.getCommand(req);
			if (cmd != null)
				ctc.compose(new CommandProxy(cmd));
		}

		// Because parts that return null add nothing, the sizes differ when any part refuses; for
		// example, 3 parts with 2 commands make the whole deletion unexecutable.
		if (!ctc.isEmpty() && ctc.size() == l.size())
			return new ICommandProxy(ctc);
		return UnexecutableCommand.INSTANCE;
	}
		
}
