/*
 * Shows a hover tip with a text, an icon image and a background image. It then reads the tip's
 * label back from the shell the tip keeps as HoverToolTip.activeShell.
 */
package com.obnozo.labimage.bt.nattable;

import static org.junit.jupiter.api.Assertions.assertSame;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

class HoverToolTipTest {

	/** The tip shows its image as the label's icon and its background image behind the label. */
	@Test
	void tipShowsItsImageAndBackgroundImage() {
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		Image image = new Image(display, 8, 8);
		Image backgroundImage = new Image(display, 16, 16);
		try {
			HoverToolTip tip = new HoverToolTip(shell);
			tip.setBackgroundColor(display.getSystemColor(SWT.COLOR_LIST_BACKGROUND));
			tip.setText("tip");
			tip.setImage(image);
			tip.setBackgroundImage(backgroundImage);
			tip.showAt(new Point(0, 0));
			// The first child of the tip's shell is the label that shows its contents.
			CLabel label = (CLabel) HoverToolTip.activeShell.getChildren()[0];
			assertSame(image, label.getImage());
			assertSame(backgroundImage, label.getBackgroundImage());
		} finally {
			// The images and the shell are disposed even when a check fails.
			shell.dispose();
			image.dispose();
			backgroundImage.dispose();
		}
	}
}
