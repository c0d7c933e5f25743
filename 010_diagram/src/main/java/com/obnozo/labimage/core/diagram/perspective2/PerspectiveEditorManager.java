/*
 * Keeps the editors shown in the workbench in step with the active perspective and tracks the
 * perspective and editor last used. On activation it hides every open editor whose ID the
 * LIEditorPerspectiveBindingRegistry does not bind to the perspective and shows again the hidden
 * ones that are bound. It then reactivates the editor remembered for that perspective and marks
 * the matching tool item in the PerspectiveSwitcher toolbar. Deactivation and partOpened feed the
 * static activeEditors map and perspectiveStack, which popPerspectiveId and peekPerspectiveId
 * read, while the part listener is attached in perspectiveOpened and removed in perspectiveClosed.
 */
package com.obnozo.labimage.core.diagram.perspective2;

import com.obnozo.labimage.core.diagram.external.core.LIEditorPerspectiveBindingRegistry;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PerspectiveAdapter;
import org.eclipse.ui.PlatformUI;

public class PerspectiveEditorManager extends PerspectiveAdapter implements IPartListener {

	/**
	 * Editors this instance has hidden, kept so they can be shown again when a perspective that
	 * binds them, or one with no bindings, is activated.
	 */
	private ArrayList<IEditorReference> editorReferences = new ArrayList<IEditorReference>();

	/**
	 * Static, so every instance shares the per-perspective editor map and the perspective stack.
	 */
	private static HashMap<String, IEditorPart> activeEditors;
	private static Stack<String> perspectiveStack;

	private final PerspectiveSwitcher toolBarProvider;
	
	/**
	 * Counts deactivations, but only while LIEditorUtil.debugMode is set.
	 */
	public static int depth=0;

	
	public PerspectiveEditorManager(final PerspectiveSwitcher toolBarProvider) {
		super();

		this.toolBarProvider = toolBarProvider;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.PerspectiveAdapter#perspectiveActivated(org.eclipse.ui.IWorkbenchPage, org.eclipse.ui.IPerspectiveDescriptor)
	 */
	public void perspectiveActivated(IWorkbenchPage page, IPerspectiveDescriptor perspective)
	{
		super.perspectiveActivated(page, perspective);
		String perspectiveID = perspective.getId();
		ArrayList<IEditorReference> toShow = new ArrayList<IEditorReference>();
		
		try
		{
			// Returning here also skips the toolbar update at the end; an exception thrown in this
			// block is printed instead, and the toolbar is still updated.
			if (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage() == null)
				return;

			//the default perspective doesn't need the editor area
			if(perspective.getId().equals(PlatformUI.getWorkbench().getPerspectiveRegistry().getDefaultPerspective())) {
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().setEditorAreaVisible(false);
			}

			ArrayList<String> entityIds = LIEditorPerspectiveBindingRegistry.getInstance().getPerspective2EditorsMap().get(perspectiveID);
			// A perspective with no registry entry is handled like one with an empty list, so all
			// hidden editors come back.
			if(entityIds==null)
				entityIds = new ArrayList<String>();
			IEditorReference refs[] = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getEditorReferences();
			// If there are no entries for perspective, show all hidden editors again
			if (entityIds.isEmpty()) {
				for (IEditorReference hidden : editorReferences)
				{
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showEditor(hidden);
					// Collected and removed after the loop, since removing from editorReferences
					// while iterating over it would throw ConcurrentModificationException.
					toShow.add(hidden);
				}
				editorReferences.removeAll(toShow);
				// For the perspective named by the preference under key strings[0], the editor
				// area stays hidden even after the editors are shown.
				if(perspective.getId().equals(PlatformUI.getPreferenceStore().getString(strings[0]))) {
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().setEditorAreaVisible(false);
				}
			} else {
				// Hide unused editors
				for (final IEditorReference ref : refs) 
				{
					if (!entityIds.contains(ref.getId())) {
						PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().hideEditor(ref);
						// Recorded so that a later activation can show it again.
						editorReferences.add(ref);
					}
				}
				
				for (IEditorReference exreferences : editorReferences)
				{
					if (entityIds.contains(exreferences.getId())) 
					{
						PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showEditor(exreferences);
						toShow.add(exreferences);
					}					
				}	
				
				// Editors shown again are no longer hidden
				editorReferences.removeAll(toShow);

				//display remembered editor of perspective
				// Editor gets activated only if an editor for this perspective was available once
				if(activeEditors.get(perspective.getId())!=null && !perspectiveStack.equals(PlatformUI.getPreferenceStore().getString(strings[0]))){
					// Activates the editor stored for this perspective by perspectiveDeactivated,
					// rememberEditor or partOpened.
					page.activate(((IWorkbenchPart)activeEditors.get(perspective.getId())));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Uses the page's current perspective rather than the descriptor passed in.
		updateToolItemSelection(page.getPerspective());
	}
	
	/**
	 * Map of opened editors for every perspective <perspective ID, editor part>
	 * @param p the editor part
	 * @param perspectiveID the perspective ID
	 */
	public static void rememberEditor(IEditorPart p, String perspectiveID)
	{
		activeEditors.remove(perspectiveID);
		activeEditors.put(perspectiveID, p);
	}


	/* (non-Javadoc)
	 * @see org.eclipse.ui.PerspectiveAdapter#perspectiveDeactivated(org.eclipse.ui.IWorkbenchPage, org.eclipse.ui.IPerspectiveDescriptor)
	 */
	public void perspectiveDeactivated(IWorkbenchPage page, IPerspectiveDescriptor perspective)
	{
		super.perspectiveDeactivated(page, perspective);
		// remember editor and perspective
		IEditorPart p = page.getActiveEditor();
		String perspectiveID = perspective.getId();
		activeEditors.remove(perspectiveID);
		// The active editor may be null; the stored null later makes activation of this
		// perspective skip reactivating an editor.
		activeEditors.put(perspectiveID, p);
		
		// Removing before pushing keeps each perspective ID on the stack at most once, with the
		// most recently deactivated perspective on top.
		perspectiveStack.remove(perspectiveID);
		// Only perspectives that had an active editor, or the one named by the strings[0]
		// preference, are pushed.
		if(p!=null || perspectiveID.equals(PlatformUI.getPreferenceStore().getString(strings[0])))
		perspectiveStack.push(perspectiveID);

		if(LIEditorUtil.debugMode)
			depth++;
	}
	
	public ArrayList<IEditorReference> getEditorReferences2()
	{
		// Returns the field itself, so a caller's changes affect which editors are shown again
		// later.
		return editorReferences;
	}
	
	public static String popPerspectiveId(){
		// Falls back to the strings[0] preference when the stack is empty; unlike
		// peekPerspectiveId, pop removes the entry.
		String perspectiveId = PlatformUI.getPreferenceStore().getString(strings[0]);
		if (!perspectiveStack.empty()){
				perspectiveId = perspectiveStack.pop();	
				// An entry equal to strings[1] is replaced by that same preference value.
				if (perspectiveId.equals(strings[1])){
				perspectiveId = PlatformUI.getPreferenceStore().getString(strings[0]);
				}
			}
		return perspectiveId;
	}

	
	 public String peekPerspectiveId(){//	just looks at what the last perspective in the list is 
		 String perspectiveId = PlatformUI.getPreferenceStore().getString(strings[0]);
		 if (!perspectiveStack.empty()){
			perspectiveId = perspectiveStack.peek();
			if (perspectiveId.equals(strings[1])){
				perspectiveId = PlatformUI.getPreferenceStore().getString(strings[0]);
			}
		 } 
		 return perspectiveId;	 			
	 }
	
	@Override
	public void perspectiveOpened(IWorkbenchPage page, IPerspectiveDescriptor perspective){
		super.perspectiveOpened(page, perspective);
		// Registers for part events on this page so that partOpened can record editors opened
		// under this perspective.
		page.addPartListener(this);
	}
	
	/**
     * Removes the listener from the workbench page.
     */
    public void perspectiveClosed(IWorkbenchPage page, IPerspectiveDescriptor perspective)
    {
        super.perspectiveClosed(page, perspective);
        page.removePartListener(this);
    }
    
	private void updateToolItemSelection(IPerspectiveDescriptor activedesc){
		//Check possible null pointer
		final ToolBar toolBar = toolBarProvider.getToolBar();
		if(toolBar==null || toolBar.isDisposed()){
			return;
		}
		
		//select only the tool item of the active perspective
		final ToolItem[] items = toolBar.getItems();
		
		for(final ToolItem item : items){

			// Each tool item carries its perspective descriptor as data under key strings[2], and
			// the descriptors are compared by identity below.
			final Object desc = item.getData(strings[2]);
			final boolean result = activedesc == desc;
			// Parsed as (result != selection) == true, so the selection is written only when it
			// differs. For example, an unselected item of the active perspective has result true
			// and selection false, and so gets selected.
			if(result != item.getSelection() == true){
				item.setSelection(result);
			}
		}
	}
	 
	@Override
	public void partActivated(IWorkbenchPart part) {
		
	}

	@Override
	public void partBroughtToTop(IWorkbenchPart part) {
		
	}

	@Override
	public void partClosed(IWorkbenchPart part) {
		
	}

	@Override
	public void partDeactivated(IWorkbenchPart part) {
		
	}

	@Override
	public void partOpened(IWorkbenchPart part) {
		//Remember and connect every editor that is opened
        if(part instanceof IEditorPart)
        {
    		// Records the editor against the perspective shown on the active page when the editor
    		// opens, replacing any earlier one.
    		rememberEditor((IEditorPart) part, PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getPerspective().getId());
        }
	}

	private static final String[] strings;

	static {
		// The shared state is created at class initialization, before any listener method can run.
		strings = new String[] { decode(""), decode(""), decode("") };
		activeEditors = new HashMap<String, IEditorPart>();
		perspectiveStack = new Stack<String>();
	}

	// Strings are stored XOR-encoded with a five-value key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// Index mod 5 chooses which of the five keys applies to each character.
			switch (i % 5) {
			case 0:
				key = 5;
				break;
			case 1:
				key = 16;
				break;
			case 2:
				key = 5;
				break;
			case 3:
				key = 46;
				break;
			default:
				key = 104;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
