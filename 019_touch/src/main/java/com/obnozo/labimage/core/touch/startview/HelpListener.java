/*
 * Toggles a help screen in the main stacked area when the help toggle button is released. When the
 * toggle is selected, it remembers the current top touch composite and shows either that
 * composite's own help composite or a generic HelpComposite, without disposing the remembered one.
 * When the toggle is deselected, it restores the remembered composite, which disposes the help
 * screen. StartView.branchFlag is read once per event; it forces the generic help screen and a
 * restore in the same event, and it is inverted when MessageTouchComposite.flipped is set.
 */
package com.obnozo.labimage.core.touch.startview;

import com.obnozo.labimage.core.touch.composites.MessageTouchComposite;
import com.obnozo.labimage.core.touch.external.ILICompositeTouchWithHelp;
import com.obnozo.labimage.core.touch.external.LIButtonTouch;
import com.obnozo.labimage.core.touch.external.LICompositeTouch;

import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class HelpListener extends MouseAdapter {

	/**
	 * The help composite last shown by this listener; a restore happens only while it is still the
	 * top control of the main stack.
	 */
	private LICompositeTouch helpTouch;
	/**
	 * The composite that was on top when help opened; it stays alive because help is shown without
	 * disposing it.
	 */
	private LICompositeTouch previousTouch;
	
	final StartView startView;

	HelpListener(StartView startView) {
		this.startView = startView;
	}

	@Override
	public void mouseUp(MouseEvent e) {
		boolean flag = StartView.branchFlag;
		((LIButtonTouch)e.widget).refresh();
		boolean selected = ((LIButtonTouch) e.widget).getSelection();
		if (selected){
			previousTouch = (LICompositeTouch) ((StackLayout) StartView.getMainComposite().getLayout()).topControl;
			// Composites that provide their own help supply it; any other top control gets the
			// generic HelpComposite.
			if (((StackLayout) StartView.getMainComposite().getLayout()).topControl instanceof ILICompositeTouchWithHelp) {
				helpTouch = ((ILICompositeTouchWithHelp) ((StackLayout) StartView.getMainComposite().getLayout()).topControl).createHelpComposite(StartView.getMainComposite());
				if (flag) {
					helpTouch = startView.new HelpComposite(StartView.getMainComposite());
				}
			} else {
				helpTouch = startView.new HelpComposite(StartView.getMainComposite());
			}
			// dispose is false, so previousTouch survives and can be put back later.
			StartView.showTouch(helpTouch, false);
		}
		if (!selected || flag) {
			// Restores only if the help screen is still on top; if another screen has replaced it,
			// nothing happens. The instanceof test also rejects a null previousTouch, as when the
			// toggle is deselected before any help was opened.
			if (((StackLayout) StartView.getMainComposite().getLayout()).topControl == helpTouch && previousTouch instanceof LICompositeTouch) {
				StartView.showTouchReplacing(previousTouch);
			}
		}
		if (MessageTouchComposite.flipped) {
			StartView.branchFlag = !flag;
		}
	}
}
