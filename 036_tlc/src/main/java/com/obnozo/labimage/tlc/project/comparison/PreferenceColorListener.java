package com.obnozo.labimage.tlc.project.comparison;

import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.external.Messages;

import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

class PreferenceColorListener extends MouseAdapter {
	
	private static final String PREFERENCE_KEY = decode("");

	private final ProjectComparisonTab tab;

	/**
	 * Creates a mouse listener used to change a color stored in the preferences.
	 * @param aProjectComparisonOverlay the tab whose images are refreshed
	 */
	PreferenceColorListener(final ProjectComparisonTab aProjectComparisonOverlay) {
		super();
		tab = aProjectComparisonOverlay;
	}

	/**
	 * Decodes a string that is stored XOR-encoded in the class file.
	 */
	private static String decode(String encoded) {
		int[] key = {33, 35, 93, 44, 97};
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % 5]);
		}
		return new String(chars).intern();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.MouseAdapter#mouseUp(org.eclipse.swt.events.MouseEvent)
	 */
	@Override
	public void mouseUp(MouseEvent e) {
		ColorDialog dialog = new ColorDialog(new Shell(PlatformUI.getWorkbench().getDisplay()));
		dialog.setText(Messages.ProjectComparisonTabOverlay_2);
		RGB open = dialog.open();
		if (open != null) {
			//store color in preferences
			PreferenceConverter.setValue(Activator.getDefault().getPreferenceStore(), PREFERENCE_KEY, open);
			Color awtColor = new Color(PlatformUI.getWorkbench().getDisplay(), open);
			((Label)e.widget).setBackground(awtColor);
			awtColor.dispose();
			//actualize images in canvases
			tab.refreshImages();
		}
	}
}
