/*
 * Adds a drop-down tool item to the workbench window that switches between an all mode and a
 * single mode, showing the matching image and tooltip. The mode is kept in the plug-in preference
 * store under IPREFERENCE_ALL_MODE_ENABLED: createControl reads it once for the first look, and
 * toggleSelection flips it on each click. The static modeSwitched flag changes both the first look
 * and how clicks behave. Both images are created in the constructors and freed in dispose.
 */
package com.obnozo.labimage.tlc.toolbar;

import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.external.Messages;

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

public class SwitchSelectionButtonContribution extends WorkbenchWindowControlContribution
{	
	/**
	 * Each key is rebuilt through unmask when the class loads; the five numbers in each call are
	 * its cycle keys.
	 */
	private static final String PLUGIN_ID = unmask("", 86, 36, 1, 18, 54);
	private static final String ALL_MODE_IMAGE_PATH = unmask("", 86, 36, 1, 18, 54);
	private static final String SINGLE_MODE_IMAGE_PATH = unmask("", 86, 36, 1, 18, 54);
	private static final String IPREFERENCE_ALL_MODE_ENABLED = unmask("", 86, 36, 1, 18, 54);
	private static final String ALL_MODE_MENU_PREFERENCE = unmask("", 71, 57, 2, 61, 68);
	private static final String SINGLE_MODE_MENU_PREFERENCE = unmask("", 67, 92, 12, 30, 53);

	private ToolItem toolItem;
	private Image allModeImage;
	private Image singleModeImage;
	/**
	 * Static, so every instance shares it. It is read in createControl, in the tool item listener
	 * and in toggleSelection.
	 */
	public static boolean modeSwitched = false;
	
	public SwitchSelectionButtonContribution()
	{
		super();
		allModeImage = AbstractUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, ALL_MODE_IMAGE_PATH).createImage();
		singleModeImage = AbstractUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, SINGLE_MODE_IMAGE_PATH).createImage();
	}
	
	public SwitchSelectionButtonContribution(String id)
	{
		super(id);
		allModeImage = AbstractUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, ALL_MODE_IMAGE_PATH).createImage();
		singleModeImage = AbstractUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, SINGLE_MODE_IMAGE_PATH).createImage();
		// Each instance built with an id flips modeSwitched while Activator.loadEnabled is set, so
		// two such constructions cancel each other out.
		if(Activator.loadEnabled)
			modeSwitched = !modeSwitched;
	}
	
	private	IPreferenceStore	preferenceStore;
	 
	{
		// Runs after super() and before either constructor body, so the store is ready before any
		// method uses it.
		preferenceStore = Activator.getDefault().getPreferenceStore();
	}
	
	/**
	 * Reverses the character masking applied to stored strings, cycling over five key values.
	 */
	private static String unmask(String masked, int k0, int k1, int k2, int k3, int k4)
	{
		char[] chars = masked.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int k;
			// The key cycles with the index: for i = 7, 7 % 5 = 2 picks k2. XOR is its own
			// inverse, so the same key turns each character back.
			switch (i % 5) {
				case 0:
					k = k0;
					break;
				case 1:
					k = k1;
					break;
				case 2:
					k = k2;
					break;
				case 3:
					k = k3;
					break;
				default:
					k = k4;
					break;
			}
			chars[i] = (char) (chars[i] ^ k);
			i++;
		}
		return new String(chars).intern();
	}
	
	protected Control createControl(Composite parent) 
	{
		final ToolBar toolBar = new ToolBar(parent, SWT.FLAT);

		toolItem = new ToolItem(toolBar, SWT.DROP_DOWN);
		// The first look follows the stored mode, with the all-mode image when the stored value is
		// true, unless modeSwitched overrides it below.
		if(preferenceStore.getBoolean(IPREFERENCE_ALL_MODE_ENABLED))
		{
			if (allModeImage != null)
				toolItem.setImage(allModeImage);
			toolItem.setToolTipText(Messages.SwitchSelectionButtonContribution_ToolTip_AllMode);
			if(modeSwitched)
			{
				// Apart from showing single mode, this flips the shared Activator.loadEnabled each
				// time a control is created while modeSwitched is set.
				Activator.loadEnabled = !Activator.loadEnabled;
				if (singleModeImage != null)
					toolItem.setImage(singleModeImage);
				toolItem.setToolTipText(Messages.SwitchSelectionButtonContribution_ToolTip_SingleMode);
			}
		}
		else
		{
			if (singleModeImage != null)
				toolItem.setImage(singleModeImage);
			toolItem.setToolTipText(Messages.SwitchSelectionButtonContribution_ToolTip_SingleMode);
		}
		//dropdown menu
			final Menu menu = new Menu(PlatformUI.getWorkbench().getDisplay().getActiveShell(), SWT.POP_UP);
			
			// Each push item sets the tool item's image and tooltip and stores a value under its
			// own key, leaving IPREFERENCE_ALL_MODE_ENABLED unchanged.
			MenuItem menuItem = new MenuItem(menu, SWT.PUSH);
			menuItem.setText(Messages.SwitchSelectionButtonContribution_ToolTip_SingleMode);
			if (allModeImage != null)
				menuItem.setImage(allModeImage);
			menuItem.addListener(SWT.Selection, new Listener() {
				
				public void handleEvent(Event event) 
				{
					if (allModeImage != null)
						toolItem.setImage(allModeImage);
					toolItem.setToolTipText(Messages.SwitchSelectionButtonContribution_ToolTip_AllMode);
					preferenceStore.setValue(ALL_MODE_MENU_PREFERENCE, true);
				}
			});
			
			menuItem = new MenuItem(menu, SWT.PUSH);
			menuItem.setText(Messages.SwitchSelectionButtonContribution_ToolTip_AllMode);
			if (singleModeImage != null)
				menuItem.setImage(singleModeImage);
			menuItem.addListener(SWT.Selection, new Listener() {
				
				public void handleEvent(Event event) 
				{
					if (singleModeImage != null)
						toolItem.setImage(singleModeImage);
					toolItem.setToolTipText(Messages.SwitchSelectionButtonContribution_ToolTip_SingleMode);
					preferenceStore.setValue(SINGLE_MODE_MENU_PREFERENCE, false);
				}
			});
		
		toolItem.addListener(SWT.Selection, new Listener() {
			
			public void handleEvent(Event event) 
			{
				// An arrow click opens the menu just below the item, mapping its bounds to display
				// coordinates, and toggles as well only when modeSwitched is set. A click on the
				// button body always toggles.
				if (event.detail == SWT.ARROW) {
					Rectangle rect = toolItem.getBounds ();
					Point pt = new Point (rect.x, rect.y + rect.height);
					pt = toolBar.toDisplay (pt);
					menu.setLocation (pt.x, pt.y);
					menu.setVisible (true);
					if(!modeSwitched)
						return;
				}
				toggleSelection();
			}
		});

		toolBar.pack();
		return toolBar;
	}
	
	/**
	 * Switches between all mode and single mode and stores the new state.
	 */
	private void toggleSelection()
	{
		// When the stored value is false, this switches to all mode and stores true. With
		// modeSwitched set, control falls through and the steps below at once store false and show
		// single mode again.
		if(!preferenceStore.getBoolean(IPREFERENCE_ALL_MODE_ENABLED))
		{
			if (allModeImage != null)
				toolItem.setImage(allModeImage);
			toolItem.setToolTipText(Messages.SwitchSelectionButtonContribution_ToolTip_AllMode);
			preferenceStore.setValue(IPREFERENCE_ALL_MODE_ENABLED, true);
			if(!modeSwitched)
				return;
		}
		if (singleModeImage != null)
			toolItem.setImage(singleModeImage);
		toolItem.setToolTipText(Messages.SwitchSelectionButtonContribution_ToolTip_SingleMode);
		preferenceStore.setValue(IPREFERENCE_ALL_MODE_ENABLED, false);
	}

	@Override
	public void dispose() {
		// Frees the two images made in the constructor; the tool item and menu items only point to
		// them.
		if (allModeImage != null)
			allModeImage.dispose();
		if (singleModeImage != null)
			singleModeImage.dispose();
		super.dispose();
	}
}
