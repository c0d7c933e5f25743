/*
 * Registers workflow tools from extension configuration elements, grouped by project id and then
 * by context string. It builds SWT toggle buttons for one context in a toolbar composite whose
 * first child is the selection button. It tracks the active tool per project and switches the GEF
 * edit domain between tools and its default tool. Call getButtons before deselectAllButtons or
 * setSelectionToolActive, since those use the composite and selection button it creates. The
 * shared static toggleFlipped changes icon choice and turns tool buttons into one-shot actions.
 */
package com.obnozo.labimage.core.workflow.tool;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.workflow.debug.SpinnerParameter;
import com.obnozo.labimage.core.workflow.external.LIWorkflowUtils;
import com.obnozo.labimage.core.workflow.external.Messages;
import com.obnozo.labimage.core.workflow.external.tools.ILIWorkflowTool;

import java.util.ArrayList;
import java.util.HashMap;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.gef.EditDomain;
import org.eclipse.gef.Tool;
import org.eclipse.gef.tools.AbstractTool;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

public class ToolButtonRegistry{
	
	/**
	 * Project id to context to tools, in registration order; buttons are created in that order.
	 */
	private HashMap<Long, HashMap<String, ArrayList<ILIWorkflowTool>>> toolsByProject;
	private Composite toolbarComposite;
	/**
	 * Project id to the tool reported active; setActivatedTool may store null to clear it.
	 */
	private HashMap<Long, ILIWorkflowTool> activeTools;
	
	/**
	 * Reads lookupStrings although the static block comes later in the file; class initialization
	 * completes before any instance exists, so the array is ready.
	 */
	private IPreferenceStore preferenceStore = new ScopedPreferenceStore(InstanceScope.INSTANCE, lookupStrings[8]); 
	Button selectionButton;
	/**
	 * Background colour for a pressed button; unpressed buttons get ColorConstants.menuBackground.
	 */
	Color selectedColor;
	
	
	protected ToolButtonRegistry(){
		selectedColor = ColorConstants.buttonDarkest;
		toolsByProject = new HashMap<Long, HashMap<String,ArrayList<ILIWorkflowTool>>>();
		activeTools = new HashMap<Long, ILIWorkflowTool>();
	}
	
	/**
	 * Add the tools obtained by the extension point into the hashmap that will be populated when needed.
	 * @param e - the IConfigurationElement of the tool extension found in the manifest
	 */
	public void addButtonToRegistry(IConfigurationElement e){
		// Tools are keyed by the last editor's project, so an element that arrives with no editor
		// open is dropped.
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if(editor != null){
			Long projectId = editor.getProject().getId();
			if(e.getAttribute(lookupStrings[6])!= null && e != null){
				if(!toolsByProject.containsKey(projectId))
					toolsByProject.put(projectId, new HashMap<String, ArrayList<ILIWorkflowTool>>());
					// The context list is created before the tool is built, so a failed creation
					// still leaves an empty list for that context.
					if(!toolsByProject.get(projectId).containsKey(e.getAttribute(lookupStrings[6])))
						toolsByProject.get(projectId).put(e.getAttribute(lookupStrings[6]), new ArrayList<ILIWorkflowTool>());
					try {
						ILIWorkflowTool tool = (ILIWorkflowTool) e.createExecutableExtension(lookupStrings[2]);
						// The icon from lookupStrings[3] is used unless the project-type
						// preference is on and toggleFlipped is off; only then is lookupStrings[4]
						// used.
						if(isPreferenceEnabled(editor.getProject().getType())) {
							tool.setIcon(e.getAttribute(lookupStrings[4]));
							if(toggleFlipped) {
								tool.setIcon(e.getAttribute(lookupStrings[3]));
							}
						}
						else {
							tool.setIcon(e.getAttribute(lookupStrings[3]));
						}
						tool.setTooltip(e.getAttribute(lookupStrings[5]));
						tool.setNameSpaceId(e.getNamespaceIdentifier());
						// Default-tool flag comes from the preference key getKey() plus
						// lookupStrings[7].
						tool.setDefaultTool(getPreferenceStore().getBoolean(tool.getKey() + lookupStrings[7]));
						tool.setContext(e.getAttribute(lookupStrings[6]));
						((AbstractTool) tool).setEditDomain(editor.getEditDomain());
						
						/*if the tool being added is already in the registry, don't add it*/
						if(!containsEquivalentTool(toolsByProject.get(projectId).get(e.getAttribute(lookupStrings[6])), tool))
							toolsByProject.get(projectId).get(e.getAttribute(lookupStrings[6])).add(tool);
					} catch (CoreException e1) {
						// A tool that fails to instantiate is skipped; the rest of registration
						// goes on.
						e1.printStackTrace();
					}	
			}
		}
	}

	//======================================================
	//				TOOLS REGISTRY METHODS
	//======================================================
	/**
	 * used for cleaning the tools from registry
	 */
	public void removeTools(long projectId){
		// Only the maps are cleared; buttons already in the toolbar stay until the next
		// getButtons.
		activeTools.remove(projectId);
		toolsByProject.remove(projectId);
	}
	
	/**
	 * Equivalence is by namespace id, context and tooltip, not identity; two tool classes sharing
	 * all three count as duplicates.
	 */
	private boolean containsEquivalentTool(ArrayList<ILIWorkflowTool> list, ILIWorkflowTool tool){
		for(ILIWorkflowTool t : list){
			if(t.getNameSpaceId().equals(tool.getNameSpaceId()) 
					&& t.getContext().equals(tool.getContext()) && t.getTooltip().equals(tool.getTooltip()) ){
				return true;
			}
		}
		return false;
	}
	
	
	//==========================================================
	//						BUTTONS
	//==========================================================
	/**
	 * method called when a tab opens and the toolbar of this class is changed.
	 * @param toolbar - the toolbar for the active tab
	 * @param context - the context of the tab
	 * @param parentContext - not used
	 */
	public void getButtons(Composite toolbar, String context, String parentContext){
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if(editor != null){
			Long projectId = editor.getProject().getId();
			// A new toolbar gets all children disposed and a fresh selection button as child 0.
			// The same toolbar keeps its selection button and only swaps tool buttons.
			if(toolbarComposite != toolbar){
				toolbarComposite = toolbar;
				disposeChildButtons(true);
				//create a selection button
				createSelectionButton(editor.getProject().getType());
			}		
					
			//check if there are tools related to this tab
			if(toolsByProject.containsKey(projectId)){
				createButtonsFor(context);
			}
			toolbar.layout();
			toolbar.getParent().layout();
		}
	}
	
	/**
	 * Passing false keeps child 0, the selection button made first by createSelectionButton.
	 */
	private void disposeChildButtons(boolean includingFirst){
		Control[] children = toolbarComposite.getChildren();
		for (int i = includingFirst ? 0 : 1; i < children.length; i++) {
			children[i].dispose();
		}
	}
	
	private boolean isPreferenceEnabled(String type) {
		// Preference key is prefKeyPrefix plus the project type; false when unset.
		boolean enabled = getPreferenceStore().getBoolean(prefKeyPrefix + type);
		return enabled;
	}
	
	/**
	 * method to create the buttons for the tab
	 * @param context - the tab's context
	 */
	private void createButtonsFor(String context){
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if(editor != null){
			Long projectId = editor.getProject().getId();
			// The parent context is computed up front because the fallback check at the end needs
			// it even when this context has no tools.
			String parentContext = LIWorkflowUtils.getParentContext(context, editor.getID());
						
			EditDomain editDomain = editor.getEditDomain();
			// Null when the project has no tools for this context; control then goes straight to
			// the parent-context check.
			ArrayList<ILIWorkflowTool> list = toolsByProject.get(projectId).get(context);
			if(list != null ){
				disposeChildButtons(false);
				for(int i=0; i < list.size(); i++){
					Button button = new Button(toolbarComposite, SWT.TOGGLE);
					final ILIWorkflowTool tool = list.get(i);

					//if the icon isn't in the internal registry, add it
					if(JFaceResources.getImageRegistry().get(tool.getIcon()) == null)
						JFaceResources.getImageRegistry().put(tool.getIcon()
								, AbstractUIPlugin.imageDescriptorFromPlugin(tool.getNameSpaceId(), tool.getIcon()).createImage());

					// The icon is registered lazily under its path, loaded from the tool's own
					// plug-in namespace.
					button.setImage(JFaceResources.getImageRegistry().get(tool.getIcon()));
					// On macOS the button is sized explicitly to the image plus buttonMargin; a
					// 16x16 icon gives a 26x26 button.
					if(button.getImage() != null && LIHelperPlatform.isOperatingSystemMac()){
						button.setLayoutData(new RowData(button.getImage().getBounds().width + buttonMargin, button.getImage().getBounds().height + buttonMargin));
					}
					button.setToolTipText(tool.getTooltip());
					// Initial pressed state mirrors whether the tool is already active.
					button.setSelection(tool.isActive());
					
					button.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent e) {
							// Normal mode: pressing makes this the only pressed button and
							// activates the tool; releasing returns to the default tool. Flipped
							// mode: the tool is activated, SpinnerParameter.toggleState flips, and
							// the button is released at once with the default tool restored.
							if(!toggleFlipped) {
								if(button.getSelection()){
									deselectAllButtons();
									button.setSelection(true);
									button.setBackground(selectedColor);
									editDomain.setActiveTool((AbstractTool) tool);
								}else{
									button.setSelection(false);
									button.setBackground(ColorConstants.menuBackground);
									setSelectionToolActive();
									Tool defaultTool = editDomain.getDefaultTool();
									editDomain.setActiveTool(defaultTool);
								}
							} else {
								if(button.getSelection()){
									deselectAllButtons();
									button.setSelection(true);
									button.setBackground(selectedColor);
									editDomain.setActiveTool((AbstractTool) tool);
									SpinnerParameter.toggleState = !SpinnerParameter.toggleState;
								}
								button.setSelection(false);
								button.setBackground(ColorConstants.menuBackground);
								setSelectionToolActive();
								Tool defaultTool = editDomain.getDefaultTool();
								editDomain.setActiveTool(defaultTool);
							}
						}
					});
					button.setEnabled(tool.isEnabled());
					
					/* A tool of another context is deactivated; the default tool
					* of this context is then selected */
					ILIWorkflowTool activeTool = getActiveTool(projectId);
					boolean checkDefault = activeTool == null;
					if(activeTool != null){
						// A tool from another context is deactivated; this tool's button is then
						// pressed only if it is the enabled default tool.
						if(activeTool != tool 
								&& !tool.getContext().equals(activeTool.getContext()) ){
							
							((AbstractTool)activeTool).deactivate();
							if(tool.isDefaultTool() && tool.isEnabled()){
								button.setSelection(true);
								button.notifyListeners(SWT.Selection, new Event());
								// Only in flipped mode does the default-tool check below run again
								// after this.
								checkDefault = toggleFlipped;
							}
						}
					}
					// With no active tool, the enabled default tool is pressed (and in flipped
					// mode released again). Any other tool falls back to the selection button and
					// the edit domain's default tool.
					if(checkDefault) {
						if(tool.isDefaultTool() && tool.isEnabled()){
							button.setSelection(true);
							button.notifyListeners(SWT.Selection, new Event());
							if(toggleFlipped) {
								setSelectionToolActive();
								Tool defaultTool = editDomain.getDefaultTool();
								editDomain.setActiveTool(defaultTool);
							}
						}else{
							setSelectionToolActive();
							Tool defaultTool = editDomain.getDefaultTool();
							editDomain.setActiveTool(defaultTool);
						}
					}
				}
				// In normal mode, building the buttons ends the work; flipped mode goes on to the
				// parent-context check.
				if(!toggleFlipped)
					return;
			}
			// If the parent context neither contains lookupStrings[1] nor equals lookupStrings[0],
			// tool buttons are removed and the selection tool takes over.
			if(!parentContext.contains(lookupStrings[1]) && !parentContext.equals(lookupStrings[0])){
				disposeChildButtons(false);
				if(getActiveTool(projectId) != null)
					((AbstractTool)getActiveTool(projectId)).deactivate();
				setSelectionToolActive();
				Tool defaultTool = editDomain.getDefaultTool();
				editDomain.setActiveTool(defaultTool);
			}
		}
	}
	
	/**
	 * create the selection button for the toolbar
	 */
	private void createSelectionButton(String type){
		ILIEditor editor = LIEditorUtil.getLastEditor();
		if(editor != null){
			final EditDomain editDomain = editor.getEditDomain();
			
			selectionButton = new Button(toolbarComposite, SWT.TOGGLE);

			// Same icon rule as tools: the selected icon only when the project-type preference is
			// on and toggleFlipped is off.
			if(isPreferenceEnabled(type)) {
				selectionButton.setImage(selectionIconSelected);
				if(toggleFlipped) {
					selectionButton.setImage(selectionIcon);
				}
			}
			else {
				selectionButton.setImage(selectionIcon);
			}
			
			selectionButton.setToolTipText(Messages.WorkflowToolRegistry_selectionToolButtonTooltip);
			if(selectionButton.getImage() != null && LIHelperPlatform.isOperatingSystemMac()){
				selectionButton.setLayoutData(new RowData(selectionButton.getImage().getBounds().width + buttonMargin, selectionButton.getImage().getBounds().height + buttonMargin));
			}
			
			selectionButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					// The listener can fire after the toolbar was replaced, so a disposed button
					// is ignored.
					if(!selectionButton.isDisposed()) {
						if(!toggleFlipped) {
							if(selectionButton.getSelection()){
								deselectAllButtons();
								setSelectionToolActive();
								Tool defaultTool = editDomain.getDefaultTool();
								editDomain.setActiveTool(defaultTool);
							}else{
								setSelectionToolActive();
								selectionButton.setBackground(ColorConstants.menuBackground);
								Tool defaultTool = editDomain.getDefaultTool();
								editDomain.setActiveTool(defaultTool);
							}
						} else {
							// In flipped mode both paths end with the default tool active and the
							// button background reset, so the button never stays highlighted.
							if(selectionButton.getSelection()){
								deselectAllButtons();
								setSelectionToolActive();
								Tool defaultTool = editDomain.getDefaultTool();
								editDomain.setActiveTool(defaultTool);
							}
							setSelectionToolActive();
							selectionButton.setBackground(ColorConstants.menuBackground);
							Tool defaultTool = editDomain.getDefaultTool();
							editDomain.setActiveTool(defaultTool);
						}
					}
				}
			});		
		}	
	}
	
	/**
	 * Also clears the selection button, which is a Button child too.
	 */
	public void deselectAllButtons(){
		Control[] children = toolbarComposite.getChildren();
		for(int i=0; i < children.length; i++){
			if(children[i] instanceof Button){
				((Button)children[i]).setSelection(false);
				((Button)children[i]).setBackground(ColorConstants.menuBackground);
			}
		}
	}
	
	/**
	 * Only changes the selection button's look; callers set the edit domain's tool themselves.
	 */
	public void setSelectionToolActive(){
		selectionButton.setSelection(true);
		selectionButton.setBackground(selectedColor);
	}
	

	
	public ILIWorkflowTool getActiveTool(long projectId){
		return activeTools.get(projectId);
	}
	
	public void setActivatedTool(long projectId, ILIWorkflowTool activeTool){
		activeTools.put(projectId, activeTool);
	}
	
	public IPreferenceStore getPreferenceStore() {
		return preferenceStore;
	}
	
	protected static final String prefKeyPrefix;
	
	/**
	 * Nine strings used as attribute names, icon keys, preference-key parts and the plug-in id;
	 * each is produced by decodeChars and then decodeString.
	 */
	private static final String[] lookupStrings;
	static {
		String[] strings = new String[9];
		char[] chars;
		chars = decodeChars("");
		prefKeyPrefix = decodeString(chars);
		chars = decodeChars("");
		strings[0] = decodeString(chars);
		chars = decodeChars("");
		strings[1] = decodeString(chars);
		chars = decodeChars("");
		strings[2] = decodeString(chars);
		chars = decodeChars("");
		strings[3] = decodeString(chars);
		chars = decodeChars("");
		strings[4] = decodeString(chars);
		chars = decodeChars("");
		strings[5] = decodeString(chars);
		chars = decodeChars("");
		strings[6] = decodeString(chars);
		chars = decodeChars("");
		strings[7] = decodeString(chars);
		chars = decodeChars("");
		strings[8] = decodeString(chars);
		lookupStrings = strings;
		
		
		chars = decodeChars("");
		final String selectionpath = decodeString(chars);

		chars = decodeChars("");
		final String selectionpathSelected = decodeString(chars);
		
		// a blank plug-in id or path finds no image: go on as if none were there (Eclipse's missing image)
		ImageDescriptor icon = AbstractUIPlugin.imageDescriptorFromPlugin(lookupStrings[8], selectionpath);
		// A missing icon falls back to Eclipse's missing-image descriptor, so both images are
		// never null.
		selectionIcon = (icon != null ? icon : ImageDescriptor.getMissingImageDescriptor()).createImage();
		icon = AbstractUIPlugin.imageDescriptorFromPlugin(lookupStrings[8], selectionpathSelected);
		selectionIconSelected = (icon != null ? icon : ImageDescriptor.getMissingImageDescriptor()).createImage();
	}
	/**
	 * Extra pixels added to the image width and height on macOS.
	 */
	private int buttonMargin = 10;
	public static final Image selectionIcon;
	public static final Image selectionIconSelected;
	
	/**
	 * Static and shared with SelectionWorkflowTool.handleFinished, which flips it while
	 * SpinnerParameter.toggleState is set.
	 */
	public static boolean toggleFlipped = false;
	
	private static char[] decodeChars(String encodedString) {
		char[] chars = encodedString.toCharArray();
		if (chars.length < 2)
		    for (int i = 0; i<chars.length; i++)
		    chars[i] ^= 20;
		return chars;
	}
	
	/**
	 * Changes the array in place: each char is XORed with one of five keys cycled by index mod 5,
	 * and the result is interned.
	 */
	private static String decodeString(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 110;
					break;
				case 1:
					key = 120;
					break;
				case 2:
					key = 84;
					break;
				case 3:
					key = 99;
					break;
				default:
					key = 20;
					break;
			}
			chars[i] ^= key;
		}
		return new String(chars).intern();
	}
}
