package com.obnozo.labimage.core.diagram.perspective;

import com.obnozo.labimage.core.diagram.external.Messages;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.menus.WorkbenchWindowControlContribution;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * This class implements a tool bar switch for a boolean preference.
 */
public class SelectionSwitchControl extends WorkbenchWindowControlContribution {
	
	/** Encoded text constants. */
	private static final String[] STRINGS = {
		decode(""),
		decode(""),
		decode("")
	};

	/** the selected image */
	private Image selectedImage;

	/** the not selected image */
	private Image unselectedImage;

	/** The tool item. */
	private ToolItem toolItem;
	
	/** The preference store. */
	private IPreferenceStore preferenceStore = null;
	
	/** The preference name. */
	private String preferenceKey;
	
	/**
	 * Instantiates a new selection switch control.
	 * 
	 * @param preferenceStore
	 *            the preference store that is bound to the selection switch
	 * @param preferenceKey
	 *            the preference name
	 */
	public SelectionSwitchControl(IPreferenceStore preferenceStore, String preferenceKey) {	
		
		selectedImage = AbstractUIPlugin.imageDescriptorFromPlugin(STRINGS[0],STRINGS[2]).createImage();
		unselectedImage = AbstractUIPlugin.imageDescriptorFromPlugin(STRINGS[0],STRINGS[1]).createImage();
		this.preferenceStore = preferenceStore;
		this.preferenceKey = preferenceKey;
	}

	/**
	 * Instantiates a new selection switch control.
	 * 
	 * @param id
	 *            the id
	 */
	public SelectionSwitchControl(String id) {
		super(id);

		selectedImage = AbstractUIPlugin.imageDescriptorFromPlugin(STRINGS[0],STRINGS[2]).createImage();
		unselectedImage = AbstractUIPlugin.imageDescriptorFromPlugin(STRINGS[0],STRINGS[1]).createImage();
	}

	/**
	 * Creates a tool bar with an additional tool button for the
	 * selection switch.
	 */
	@Override
	protected Control createControl(Composite parent) {		
		// initializing
		ToolBar toolBar = new ToolBar(parent, SWT.FLAT);
		toolItem = new ToolItem(toolBar, SWT.DROP_DOWN);
		
		// preference set: selected image and tooltip
		if (preferenceStore.getBoolean(preferenceKey)) {
			if (selectedImage != null) 	toolItem.setImage(selectedImage); 	
			toolItem.setToolTipText(Messages.WorkbenchWindowControlContributionSelectionSwitch_0);	
		} 	
		// preference not set: not selected image and tooltip
		else {
			if (unselectedImage != null)	toolItem.setImage(unselectedImage);
			toolItem.setToolTipText(Messages.WorkbenchWindowControlContributionSelectionSwitch_1);
		}	
		
		//start: baseListener
		// creating tool button context menu
		final Menu menu = new Menu(PlatformUI.getWorkbench().getDisplay().getActiveShell(), SWT.POP_UP);
		
		MenuItem editMenuItem = new MenuItem(menu, SWT.PUSH);         
		editMenuItem.setText(Messages.WorkbenchWindowControlContributionSelectionSwitch_1);
		if (selectedImage != null) editMenuItem.setImage(selectedImage);
		editMenuItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				if (selectedImage != null) toolItem.setImage(selectedImage);
				toolItem.setToolTipText(Messages.WorkbenchWindowControlContributionSelectionSwitch_0);
				preferenceStore.setValue(preferenceKey, true);
			}
		});	

		MenuItem layoutMenuItem = new MenuItem(menu, SWT.PUSH);         
		layoutMenuItem.setText(Messages.WorkbenchWindowControlContributionSelectionSwitch_0);
		if (unselectedImage != null) layoutMenuItem.setImage(unselectedImage);
		layoutMenuItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				if (unselectedImage != null) toolItem.setImage(unselectedImage);
				toolItem.setToolTipText(Messages.WorkbenchWindowControlContributionSelectionSwitch_1);
				preferenceStore.setValue(preferenceKey, false);
			}
		});	

		final ToolBar toolBar2 = toolBar;
	
		// open tool button context menu
		toolItem.addListener(SWT.Selection,new Listener()
		{
			public void handleEvent(Event event) {
				if (event.detail == SWT.ARROW)
				{
					
					Rectangle rect = toolItem.getBounds();
			        Point pt = toolBar2.toDisplay(rect.x, rect.y + rect.height);
			        menu.setLocation(pt);
			        menu.setVisible(true);
			        return;
				}

				// toggle selection
				toggleSelection();
			}
		});
		// end: baseListener
		
		toolBar.pack();
		
		return toolBar;
	}

	/**
	 * Toggles the selection.
	 */
	private void toggleSelection()
	{
		// not selected before -> select
		if (!preferenceStore.getBoolean(preferenceKey)) {	
			if (selectedImage != null) toolItem.setImage(selectedImage);
			toolItem.setToolTipText(Messages.WorkbenchWindowControlContributionSelectionSwitch_0);
			preferenceStore.setValue(preferenceKey, true);
		} 
		// selected before -> deselect
		else {
			if (unselectedImage != null)toolItem.setImage( unselectedImage);
			toolItem.setToolTipText(Messages.WorkbenchWindowControlContributionSelectionSwitch_1);
			preferenceStore.setValue(preferenceKey, false);
		}
	}	

	/* (non-Javadoc)
	 * @see org.eclipse.ui.menus.WorkbenchWindowControlContribution#dispose()
	 */
	@Override
	public void dispose() {
		
		if (selectedImage != null)
			selectedImage.dispose();
		
		if (unselectedImage != null)
			unselectedImage.dispose();
				
		super.dispose();
	}

	/**
	 * Decodes an encoded text constant.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
			case 0:
				key = 115;
				break;
			case 1:
				key = 54;
				break;
			case 2:
				key = 48;
				break;
			case 3:
				key = 63;
				break;
			default:
				key = 65;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		return new String(chars).intern();
	}

}
