/*
 * Keeps a resizable dialog's size and position in the subclass plugin's preference store, under
 * keys built from getDialogKey plus one of four suffixes. The constructor loads the bounds, and a
 * missing (zero) value is replaced by a default computed from the active workbench window.
 * configureShell applies the bounds and registers a listener that tracks later moves and resizes,
 * and close writes the latest values back. Subclasses supply the plugin and can override the fixed
 * or percentage defaults.
 */
package com.obnozo.labimage.core.diagram.threshold;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public abstract class PersistedSizeDialog extends Dialog {
	
	/**
	 * Current bounds: loaded in the constructor, updated by the shell's control listener and saved
	 * on close.
	 */
	private int width;
	private int height;
	private int posX;
	private int posY;
    
    protected PersistedSizeDialog(Shell parentShell) {
    	super(parentShell);
		// make the dialog resizable
		setShellStyle(getShellStyle()|SWT.RESIZE);
		// This runs before any shell exists, so the values are only held in fields until
		// configureShell applies them.
		restoreBounds();
	}

    public boolean close() {
    	savePreferences();
		return super.close();
	}
	
    private void savePreferences() {
    	// Suffix indexes map to 0 = width, 1 = x, 2 = height and 3 = y, the same mapping
    	// restoreBounds and defaultBound use.
    	getActivator().getPreferenceStore().setValue(getDialogKey()+prefKeySuffixes[1], posX);
    	getActivator().getPreferenceStore().setValue(getDialogKey()+prefKeySuffixes[3], posY);
    	getActivator().getPreferenceStore().setValue(getDialogKey()+prefKeySuffixes[0], width);
    	getActivator().getPreferenceStore().setValue(getDialogKey()+prefKeySuffixes[2], height);
	}

	private void restoreBounds() {
		width = loadPreference(prefKeySuffixes[0]);
		height = loadPreference(prefKeySuffixes[2]);
		posX = loadPreference(prefKeySuffixes[1]);
		posY = loadPreference(prefKeySuffixes[3]);
	}
    
    private int loadPreference(String key) {
    	int value = getActivator().getPreferenceStore().getInt(getDialogKey()+key);
    	
    	// A stored 0 counts as unset, because a preference store returns 0 for a missing int key.
    	// As a side effect, a saved position of exactly 0 is also replaced by the default.
    	if(value==0) return defaultBound(key);
    	else return value;
    	
    }
    
    private int defaultBound(String key) {
    	
    	// Width defaults use the workbench window's width. With 1600 px and the default 80 %, the
    	// width is 1280 and x is (20*1600)/100/2 = 160. A fixed width of 1700 gives (1600-1700)/2
    	// < 0, which is clamped to 0. The offset ignores the window's own x.
    	Rectangle bounds = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getBounds();
    	
    	if(key.equals(prefKeySuffixes[0])) {
    		if(getDialogWidthDefault()>0)
    			return getDialogWidthDefault();
    		else 
    			return (getDialogWidthPercentageFromScreenDefault()*bounds.width)/100;
    	}
    	else if(key.equals(prefKeySuffixes[2])) {
    		if(getDialogHeightDefault()>0)
    			return getDialogHeightDefault();
    		else 
    			return (getDialogHeightPercentageFromScreenDefault()*bounds.height)/100;
    	}
    	else if(key.equals(prefKeySuffixes[1])) {
    		if(getDialogWidthDefault()>0) {
    			if(((bounds.width-getDialogWidthDefault())/2)<0) return 0;
    			else return (bounds.width-getDialogWidthDefault())/2;
    		}
    		else {
    			return ((100-getDialogWidthPercentageFromScreenDefault())*bounds.width)/100/2;
    		}
    	}
    	else if(key.equals(prefKeySuffixes[3])) {
    		if(getDialogHeightDefault()>0) {
    			if(((bounds.height-getDialogHeightDefault())/2)<0) return 0;
    			else return (bounds.height-getDialogHeightDefault())/2;
    		}
    		else {
    			return ((100-getDialogHeightPercentageFromScreenDefault())*bounds.height)/100/2;
    		}
    	}
    	
    	// Reached only for a key that matches none of the four suffixes.
    	return 1;
    }
    
	/**
	 * Used only when getDialogWidthDefault returns 0 or less; the same holds for the height pair
	 * below.
	 */
	protected int getDialogWidthPercentageFromScreenDefault() {
		return 80;
	}

	protected int getDialogHeightPercentageFromScreenDefault() {
		return 80;
	}

	protected int getDialogWidthDefault() {
		return 0;
	}

	protected int getDialogHeightDefault() {
		return 0;
	}

	protected void configureShell(Shell shell){
		
		// The size and location are set before super.configureShell. The listener keeps the fields
		// in step with the user's changes so that close can save them.
		shell.setSize(width, height);
		shell.setLocation(posX, posY);
		
		shell.addControlListener(new ControlListener() {
			public void controlResized(ControlEvent e) {
				width = ((Shell)e.widget).getBounds().width; 
		 		height = ((Shell)e.widget).getBounds().height;
			}
			public void controlMoved(ControlEvent e) {
				posX = ((Shell)e.widget).getBounds().x; 
				posY = ((Shell)e.widget).getBounds().y;
			}
		});
		
    	super.configureShell(shell);
	}

	/**
	 * Class.toString yields "class " plus the fully qualified name, so each subclass gets its own
	 * set of keys.
	 */
	protected String getDialogKey() {
		return this.getClass().toString();
	}
	
	/**
	 * Supplies the plugin whose preference store holds the bounds.
	 */
	protected abstract AbstractUIPlugin getActivator();

	// decodes the XOR-masked string constants
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 35;
					break;
				case 1:
					mask = 49;
					break;
				case 2:
					mask = 25;
					break;
				case 3:
					mask = 114;
					break;
				default:
					mask = 82;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
	
	public static boolean sharedLayoutFlag = false;
	/**
	 * Key suffixes for the bounds, indexed as width, x, height, y.
	 */
	private static final String[] prefKeySuffixes = {decode(""), decode(""), decode(""), decode("")};
}
