/*
 * A GEF selection tool that also acts as a workflow tool. It tracks its icon, tooltip, plug-in
 * namespace, context and default flag, and reports itself to LIWorkflowToolRegistry for the last
 * editor's project on activation. It also shows its icon and message in the status line. After
 * each finished operation it decides from a preference and the shared
 * ToolButtonRegistry.toggleFlipped flag whether to stay active or give way to the selection tool.
 */
package com.obnozo.labimage.core.workflow.tool;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.LIToolStatuslineContributionItem;
import com.obnozo.labimage.core.workflow.debug.SpinnerParameter;
import com.obnozo.labimage.core.workflow.external.tools.ILIWorkflowTool;
import com.obnozo.labimage.core.workflow.external.tools.LIWorkflowToolRegistry;

import org.eclipse.gef.tools.SelectionTool;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.ui.PlatformUI;

public abstract class SelectionWorkflowTool extends SelectionTool implements ILIWorkflowTool{

	/**
	 * Key into the JFace image registry; activate() looks the status-line image up by it.
	 */
	private String icon;
	private String tooltip;
	private String namespaceId;
	private String context;
	private boolean defaultToolFlag;
	
	@Override
	public void activate() {
		super.activate();
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if(editor != null){
			// Records this tool as the active one for the last editor's project; with no open
			// editor, nothing is recorded.
			LIWorkflowToolRegistry.getInstance().setActivatedTool(
					editor.getProject().getId(),this);
		}
		
		LIToolStatuslineContributionItem.getInstance().setMessage(
				JFaceResources.getImageRegistry().get(getIcon()),getStatusBarMessage());
	}
	
	
	@Override
	public void deactivate() {
		super.deactivate();
		// Clearing only happens while the workbench window has an active page, so closing the page
		// leaves the registry entry and status line as they were.
		if(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage() != null){
			ILIEditor editor = LIEditorUtil.getLastEditor();
			if(editor != null){
				LIWorkflowToolRegistry.getInstance().setActivatedTool(
						editor.getProject().getId(),null);
			}
			LIToolStatuslineContributionItem.getInstance().setMessage(null, null);
		}
	}

	
	@Override
	protected void handleFinished() {
		// The flag is read once up front, so a flip at the end of this method affects only the
		// next finish.
		boolean flipped = ToolButtonRegistry.toggleFlipped;
		// The preference key is getKey() plus preferenceSuffix; false when the key is unset.
		boolean keepToolActive = LIWorkflowToolRegistry.getInstance().getPreferenceStore().
				getBoolean(getKey() + preferenceSuffix);
		// Normal case: finish, deselect every toolbar button and highlight the selection button
		// again.
		if(!keepToolActive)
		{
			super.handleFinished();
			LIWorkflowToolRegistry.getInstance().deselectAllButtons();
			LIWorkflowToolRegistry.getInstance().setSelectionToolActive();
		}
		// If the tool should stay, or the shared flag is set, an active tool is reactivated; in
		// flipped mode it is also finished. An inactive tool is just finished. With the preference
		// off and the flag set, super.handleFinished() can run twice.
		if(keepToolActive || flipped){
			if(isActive()){
				reactivate();
				if(flipped)
					super.handleFinished();
			}else
				super.handleFinished();
		}
		// The shared flag flips only while SpinnerParameter.toggleState is true; for example, with
		// flipped=false it becomes true for the next finish.
		if(SpinnerParameter.toggleState)
			ToolButtonRegistry.toggleFlipped = !flipped;
	}
	
	
	//========================================================
	//		GETTERS & SETTERS
	//========================================================
	
	@Override
	public abstract String getKey();

	public String getIcon() {
		return icon;
	}

	public String getTooltip() {
		return tooltip;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	public String getNameSpaceId() {
		return namespaceId;
	}

	public void setNameSpaceId(String namspaceId) {
		this.namespaceId = namspaceId;
	}
	
	/**
	 * Widens GEF's protected isActive() to public so ILIWorkflowTool callers can query it.
	 */
	public boolean isActive(){
		return super.isActive();
	}
	
	public boolean isDefaultTool() {
		return defaultToolFlag;
	}

	public void setDefaultTool(boolean defaultTool) {
		this.defaultToolFlag = defaultTool;
		
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
		
	}
	
	/**
	 * Built once at class load: each char is XORed with one of five keys chosen by index mod 5,
	 * then interned.
	 */
	private final static String preferenceSuffix;
	static {
		char[] b = "".toCharArray();
		for (int i = 0; i < b.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 82;
					break;
				case 1:
					key = 2;
					break;
				case 2:
					key = 34;
					break;
				case 3:
					key = 61;
					break;
				default:
					key = 98;
					break;
			}
			b[i] ^= key;
		}
		preferenceSuffix = new String(b).intern();
	}
	
	@Override
	public boolean isEnabled() {
		// Always enabled, so its toolbar button is never greyed out.
		return true;
	}
	

	
}
