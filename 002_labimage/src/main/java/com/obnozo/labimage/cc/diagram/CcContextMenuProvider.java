/*
 * Builds the diagram editor's context menu: after the inherited entries, it adds one shared
 * DeleteCcAction, labelled for area regions or for excluding regions, but only when the selected
 * parts all share that type. The action is created with the provider, relabelled and appended on
 * each menu build, and released in dispose. The static textflag is read once per build and changes
 * how the selection is checked.
 */
package com.obnozo.labimage.cc.diagram;

import com.obnozo.labimage.cc.actions.DeleteCcAction;
import com.obnozo.labimage.cc.editpolicy.AreaRoiCcEditPart;
import com.obnozo.labimage.cc.editpolicy.ExcludingRoiCcEditPart;
import com.obnozo.labimage.cc.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.LIDiagramEditorContextMenuProvider;

import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.IWorkbenchPart;

public class CcContextMenuProvider extends LIDiagramEditorContextMenuProvider {

	/** Action for for deleting an edit part from the diagram. */
	private DeleteCcAction delegateAction; 
	
	public static int textflag=0;
	/**
	 * One action instance lives as long as the provider and is reused by every menu build.
	 */
	public CcContextMenuProvider(IWorkbenchPart part, EditPartViewer viewer) {
		super(part, viewer);
		this.delegateAction = new DeleteCcAction(part,false);
	}
	
	/*
	 * Dispose action and menu provider. 
	 * */
	@Override
	public void dispose() {
		// The null check and reset let dispose run twice without disposing the action a second
		// time.
		if (delegateAction!=null) {
			delegateAction.dispose();
			delegateAction=null;
		}
		super.dispose();
	}

	/*
	 * Build context menu for actions defined in the context menu group. 
	 * Add actions for edit parts from class AreaRoiCcEditPart or class ExcludingRoiCcEditPart to the context-menu. 
	 * */
	@Override
	public void buildContextMenu(IMenuManager menu) {
		// The inherited entries are built first, and the delete entry is appended to menuGroup
		// after them.
		super.buildContextMenu(menu); 
		addEditPartActions(menu);
	}

	/*
	 * Add actions related to edit parts from class AreaRoiCcEditPart or class ExcludingRoiCcEditPart to the context-menu. 
	 * */
	private void addEditPartActions(IMenuManager menu) {
		int flag = textflag;
		List selectedEditParts = getViewer().getSelectedEditParts();
		if (selectedEditParts != null && selectedEditParts.size() > 0) {
			if (selectedEditParts.get(0) instanceof AreaRoiCcEditPart) {
				boolean hasOnlyAreaRoiCC = true;
				Iterator iterSelectedEditParts = selectedEditParts.iterator();
				// With textflag at zero, this loop checks each selected part and stops at the
				// first one that is not an area part.
				for (boolean skipCheck = flag != 0; skipCheck || iterSelectedEditParts.hasNext(); skipCheck = false) 
					if (!((EditPart) iterSelectedEditParts.next() instanceof AreaRoiCcEditPart)) {
						 hasOnlyAreaRoiCC = false;
						 if (flag == 0)
							 break;
						}
				// A mixed selection gets no delete entry, and the method returns before the
				// excluding-region check.
				if (!hasOnlyAreaRoiCC) {
					delegateAction.update();
					return;
				}
				delegateAction.setText(Messages.ContextMenuProviderEditorCC_0);
				menu.appendToGroup(menuGroup, delegateAction);
				// With textflag at zero, an all-area selection ends here, so the excluding-region
				// branch is skipped.
				if (flag == 0) {
					delegateAction.update();
					return;
				}
			} 
			if (selectedEditParts.get(0) instanceof ExcludingRoiCcEditPart){
				boolean hasOnlyExcludingRoiCC = true;
				Iterator iterSelectedEditParts = selectedEditParts.iterator();
				for (boolean skipCheck = flag != 0; skipCheck || iterSelectedEditParts.hasNext(); skipCheck = false) 
					if (!((EditPart) iterSelectedEditParts.next() instanceof ExcludingRoiCcEditPart)) {
						hasOnlyExcludingRoiCC = false;
						if (flag == 0)
							break;
						}
				if (hasOnlyExcludingRoiCC) {
					delegateAction.setText(Messages.ContextMenuProviderEditorCC_1);
					menu.appendToGroup(menuGroup, delegateAction);
				}		
			} 
		}
		// update is reached here and before each early return, so it runs once per menu build
		// whichever branch is taken.
		delegateAction.update();
}

	/**
	 * Computed once when the class loads; names the group that both delete labels are appended to.
	 */
	private static final String menuGroup = decode("");

	/** Decodes an obfuscated string constant. */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int index = 0;
		while (index < chars.length) {
			int key;
			// Each character is XORed with one of five keys chosen by its index modulo 5, so the
			// keys repeat every five characters; the output keeps the input's length and is
			// interned.
			switch (index % 5) {
			case 0:
				key = 70;
				break;
			case 1:
				key = 84;
				break;
			case 2:
				key = 47;
				break;
			case 3:
				key = 59;
				break;
			default:
				key = 50;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}
		return new String(chars).intern();
	}

}
