package com.obnozo.labimage.core.diagram.threshold;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public abstract class PersistentBoundsDialog  extends TitleAreaDialog {
	
	public static final String widthKey;
	
	public static final String heightKey;
	
	public static final String xKey;
	
	public static final String yKey;
	
	private int width;
	
	private int height;
	
	private int locationX;
	
	private int locationY;
	
	public static boolean sizeStored;

	static {
		yKey = decode("");
		xKey = decode("");
		heightKey = decode("");
		widthKey = decode("");
	}

	protected PersistentBoundsDialog(Shell parentShell) {
		super(parentShell);
		
		setShellStyle(getShellStyle() | SWT.RESIZE);
		
		loadBounds();
	}
	
	public boolean close() {
		
		saveBounds();
		
		return super.close();
	}
	
	
	private void saveBounds() {
		
		getActivator().getPreferenceStore().setValue( getKeyPrefix() + xKey, locationX );
		getActivator().getPreferenceStore().setValue( getKeyPrefix() + yKey, locationY );
		getActivator().getPreferenceStore().setValue( getKeyPrefix() + widthKey, width );
		getActivator().getPreferenceStore().setValue( getKeyPrefix() + heightKey, height );
		
	}

	private void loadBounds() {
		
		width = readBoundValue(widthKey);
		
		height = readBoundValue(heightKey);
		
		locationX = readBoundValue(xKey);
		
		locationY = readBoundValue(yKey);
	}

	/**
	 * Helper to get the value or the default
	 * 
	 * @param prefKey
	 */
	private int readBoundValue(String prefKey) {
		
		final int value = getActivator().getPreferenceStore().getInt( getKeyPrefix() + prefKey );
		
		if(value == 0) {
			return defaultBoundValue(prefKey);
		}
		
		return value;
	}
	
	/**
	 * If no values were stored yet
	 * 
	 * @param prefKey
	 */
	private int defaultBoundValue(String prefKey) {
		
		Rectangle rectBounds = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getBounds();
		
		if(prefKey.equals(widthKey)) {
			
			if(getDialogWidthDefault() > 0) {
				return getDialogWidthDefault();
			} else {
				return (int) (((getDialogWidthPercentageFromScreenDefault() * rectBounds.width) / 100));
			}
		} else if(prefKey.equals(heightKey)) {
			
			if(getDialogHeightDefault() > 0) {
				return getDialogHeightDefault();
			} else {
				return (int) (((getDialogHeightPercentageFromScreenDefault() * rectBounds.height) / 100));
			}
		} else if(prefKey.equals(xKey)) {
			
			if(getDialogWidthDefault() > 0) {
				//if result negative, set to 0
				return (rectBounds.width - getDialogWidthDefault()) / 2 < 0 ? 0 : (rectBounds.width - getDialogWidthDefault()) / 2;
			} else {
				return (int) ((((100  -getDialogWidthPercentageFromScreenDefault()) * rectBounds.width) / 100) / 2);
			}
		} else if(prefKey.equals(yKey)) {
			
			if(getDialogHeightDefault() > 0) {
				//if result negative, set to 0
				return (rectBounds.height - getDialogHeightDefault()) / 2 < 0 ? 0 : (rectBounds.height - getDialogHeightDefault()) / 2;
			} else {
				return (int) ((((100  -getDialogHeightPercentageFromScreenDefault()) * rectBounds.height) / 100) / 2);
			}
		}
		
		return 1;
	}

	/**
	 * Just implement this or the getDialogWidthDefault, to put the dialog in
	 * the middle of the screen
	 */
	protected int getDialogWidthPercentageFromScreenDefault() {
		return 80;
	}
	
	/**
	 * Just implement this or the getDialogHeightDefault, to put the dialog in
	 * the middle of the screen
	 */
	protected int getDialogHeightPercentageFromScreenDefault() {
		return 80;
	}
	
	/**
	 * Just implement this or the getDialogWidthPercentageFromScreenDefault, to
	 * put the dialog in the middle of the screen
	 */
	protected int getDialogWidthDefault() {
		return 0;
	}
	
	/**
	 * Just implement this or the getDialogHeightPercentageFromScreenDefault, to
	 * put the dialog in the middle of the screen
	 */
	protected int getDialogHeightDefault() {
		return 0;
	}
	
	/**
	 * Configure the shell.
	 */
	protected void configureShell(Shell newShell) {
		
		newShell.setSize(width, height);
		
		newShell.setLocation(locationX, locationY);
				
		newShell.addControlListener(new ControlListener() {
			
			@Override
			public void controlResized(ControlEvent e) {
				
				width = ((Shell) e.widget).getBounds().width;
				
				height = ((Shell) e.widget).getBounds().height;
				
			}
			
			@Override
			public void controlMoved(ControlEvent e) {
				
				locationX = ((Shell) e.widget).getBounds().x;
				
				locationY = ((Shell) e.widget).getBounds().y;
				
			}
		});
		
		super.configureShell(newShell);
	
	}
	
	/**
	 * Returns the activator, instance specifics for e.g. the preferences 
	 */
	protected abstract AbstractUIPlugin getActivator();
	
	/**
	 * The prefix for the preferences name, can be overwritten by subclasses
	 * 
	 * Per default prefixed with the classname
	 */
	protected String getKeyPrefix() {
		return this.getClass().toString();
	}

	/**
	 * XOR-decodes an encoded string with a repeating five-value key.
	 */
	private static String decode(final String string) {
		final char[] chars = string.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 41;
					break;
				case 1:
					key = 32;
					break;
				case 2:
					key = 95;
					break;
				case 3:
					key = 116;
					break;
				default:
					key = 119;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
