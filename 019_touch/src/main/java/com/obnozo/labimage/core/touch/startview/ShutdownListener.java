/*
 * Handles the power button. When user identification is required, a press on the login screen asks
 * to shut down and a press anywhere else asks to log out; otherwise the press asks to shut down
 * directly. StartView.branchFlag, read once, makes each step fall through to the next instead of
 * returning.
 */
package com.obnozo.labimage.core.touch.startview;

import com.obnozo.labimage.core.diagram.external.helper.LIHelperLabImage;
import com.obnozo.labimage.core.touch.composites.LoginTouch;

import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class ShutdownListener extends MouseAdapter {
	final StartView startView;
	
	ShutdownListener(StartView startView) {
		this.startView = startView;
	}

	@Override
	public void mouseUp(MouseEvent e) {
		boolean flag = StartView.branchFlag;
		if (LIHelperLabImage.isUserIdentificationRequired()) {
			if (((StackLayout) StartView.getMainComposite().getLayout()).topControl instanceof LoginTouch) {
				startView.shutdown2();
				if (!flag) {
					return;
				}
			}
			startView.logout();
			if (!flag) {
				return;
			}
		}
		startView.shutdown2();
	}
}
