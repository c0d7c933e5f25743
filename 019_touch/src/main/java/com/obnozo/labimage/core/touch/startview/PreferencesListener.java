/*
 * Handles the preferences button. On the start screen it opens the workbench preference dialog at
 * a fixed page. On a composite that offers its own preferences, it toggles the bottom content
 * stack between that composite's preference panel and whatever was shown there before.
 * savedControl carries this state between presses, with null meaning no panel is open.
 * StartView.branchFlag, read once per event, lets the start-screen path fall through to the toggle
 * and makes a newly opened panel close again in the same press.
 */
package com.obnozo.labimage.core.touch.startview;

import com.obnozo.labimage.core.touch.composites.StartCompositeTouch;
import com.obnozo.labimage.core.touch.external.ILICompositeTouchWithPreferences;

import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;

class PreferencesListener extends MouseAdapter {
	/**
	 * The content top control hidden while a preference panel is shown; null when no panel is
	 * open.
	 */
	private Control savedControl;
	private Composite preferenceComposite;
	
	final StartView startView;
	
	private static final String preferencePageId = decodePageId("");
	
	// XOR-decodes an obfuscated string
	private static String decodePageId(String encoded) {
		// Keys repeat every five characters, picked by index modulo 5; the interned result becomes
		// preferencePageId.
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int keyChar;
			switch (index % 5) {
			case 0:
				keyChar = 58;
				break;
			case 1:
				keyChar = 123;
				break;
			case 2:
				keyChar = 105;
				break;
			case 3:
				keyChar = 88;
				break;
			default:
				keyChar = 62;
			}
			chars[index] = (char) (chars[index] ^ keyChar);
		}
		return new String(chars).intern();
	}
	
	PreferencesListener(StartView startView) {
		this.startView = startView;
	}

	@Override
	public void mouseUp(MouseEvent e){
		boolean flag = StartView.branchFlag;
		// This is an exact class comparison, so a subclass of StartCompositeTouch does not take
		// this branch.
		if (((StackLayout) StartView.getMainComposite().getLayout()).topControl.getClass() == StartCompositeTouch.class) {
			PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(startView.getViewSite().getShell(), preferencePageId, null, null);
			// open blocks until the dialog closes, so the checks below run afterwards.
			dialog.open();
			
			// If the workbench is gone or closing once the dialog returns, nothing more is done to
			// the widgets.
			if (PlatformUI.getWorkbench() == null || PlatformUI.getWorkbench().isClosing()) {
				return;
			}
			StartView.helpButton.applySelection(false);
			StartView.buttonComposite.layout();
			if (!flag) {
				return;
			}
		}
		if (((StackLayout) StartView.getMainComposite().getLayout()).topControl instanceof ILICompositeTouchWithPreferences){
			// The first press saves the current content top control and shows a new preference
			// panel in its place; a later press disposes that panel, puts the saved control back
			// and resets savedControl to null so the next press opens a panel again.
			if (savedControl == null){
				savedControl = ((StackLayout) StartView.getContentComposite().getLayout()).topControl;
				preferenceComposite = ((ILICompositeTouchWithPreferences) ((StackLayout) StartView.getMainComposite().getLayout()).topControl).createPreferenceComposite(StartView.getContentComposite());
				((StackLayout) StartView.getContentComposite().getLayout()).topControl = preferenceComposite;
				if (flag) {
					((StackLayout) StartView.getContentComposite().getLayout()).topControl.dispose();
					((StackLayout) StartView.getContentComposite().getLayout()).topControl = savedControl;
					savedControl = null;
				}
			}
			else{
				((StackLayout) StartView.getContentComposite().getLayout()).topControl.dispose();
				((StackLayout) StartView.getContentComposite().getLayout()).topControl = savedControl;
				savedControl = null;
			}
		}
		// Setting StackLayout.topControl alone does not update the display, so the content area is
		// laid out again.
		StartView.relayoutRecursive(StartView.getContentComposite());
	}
}
