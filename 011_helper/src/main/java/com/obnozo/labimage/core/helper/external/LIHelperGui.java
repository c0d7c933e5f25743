package com.obnozo.labimage.core.helper.external;

import com.obnozo.labimage.core.helper.ControlHelper;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * This class provides static access to GUI related helpers.
 */
public class LIHelperGui extends ControlHelper {

	public static void lockUnlockWidgets(Object widgetsToLockUnlock, Object permittedToolbar, boolean enable) {
		setEnabledExcept(widgetsToLockUnlock, permittedToolbar, enable);
	}

	/**
	 * Recursively enables or disables a GUI control and its children.
	 */
	public static void enableControlRecursive(Control control, boolean enable) {
		setEnabledTree(control, enable);
	}

	/**
	 * This method returns an <CODE>Image</CODE> object for the icon with the given name.
	 *
	 * @return <CODE>Image</CODE> object of the specified icon
	 */
	public static Image getIconImage(String iconName) {
		return loadIconById(iconName);
	}

	/**
	 * This method creates a <CODE>Composite</CODE> object with one center <CODE>Label</CODE> object.
	 *
	 * @return <CODE>Composite</CODE> object
	 */
	public static Composite createCompositeWithCenterLabel(Composite parent, String labelText) {
		return createUnavailablePanel(parent, labelText);
	}

}
