/*
 * Checks two conversions and two helpers. Grey and colour images are converted to SWT and back to
 * AWT, and every pixel must survive. Locking widgets must disable everything except a permitted
 * toolbar, and recursive enabling must turn the whole tree back on.
 */
package com.obnozo.labimage.core.helper.external;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ij.ImagePlus;
import ij.process.ByteProcessor;
import ij.process.ColorProcessor;

import java.awt.image.BufferedImage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.jupiter.api.Test;

/** Needs a display (DISPLAY, e.g. Xvfb :99). */
class SwtHelpersTest {

	@Test
	void grayAndColourImagesKeepTheirPixelsThroughSwtAndBack() {
		// Creates the display before any SWT image is made.
		Display.getDefault();
		ByteProcessor gray = new ByteProcessor(4, 2);
		ColorProcessor colour = new ColorProcessor(4, 2);
		for (int i = 0; i < 8; i++) {
			gray.set(i, i * 30);
			// Red is i × 30, green is 255 − i and blue is i, so every channel stays within 0 to
			// 255.
			colour.set(i, (i * 30) << 16 | (255 - i) << 8 | i);
		}
		for (ImagePlus imp : new ImagePlus[] { new ImagePlus("gray", gray), new ImagePlus("colour", colour) }) {
			Image swt = LISwtAwtBridge.convertAWT_SWT(imp);
			BufferedImage awt = LISwtAwtBridge.convertSWT_AWT(swt.getImageData());
			swt.dispose();
			for (int y = 0; y < 2; y++) {
				for (int x = 0; x < 4; x++) {
					// A grey value shows up as equal red, green and blue; for example, 60 ×
					// 0x010101 is 0x3C3C3C.
					int expected = imp.getBitDepth() == 8 ? gray.get(x, y) * 0x010101 : colour.get(x, y);
					// The mask drops the alpha byte, which the conversion may set differently.
					assertEquals(expected & 0xFFFFFF, awt.getRGB(x, y) & 0xFFFFFF, imp.getTitle() + " " + x + "," + y);
				}
			}
		}
	}

	@Test
	void lockingWidgetsLeavesThePermittedToolbarAlone() {
		Shell shell = new Shell(Display.getDefault());
		shell.setLayout(new FillLayout());
		try {
			Composite panel = new Composite(shell, SWT.NONE);
			Button button = new Button(panel, SWT.PUSH);
			Text text = new Text(panel, SWT.BORDER);
			ToolBar permitted = new ToolBar(shell, SWT.NONE);
			ToolItem item = new ToolItem(permitted, SWT.PUSH);

			// With false, every control in the shell is disabled except the permitted toolbar,
			// whose item stays enabled.
			LIHelperGui.lockUnlockWidgets(shell, permitted, false);
			assertFalse(button.getEnabled());
			assertFalse(text.getEnabled());
			assertTrue(item.getEnabled());

			// Enabling recursively must turn on the panel as well as its children.
			LIHelperGui.enableControlRecursive(shell, true);
			assertTrue(button.getEnabled() && text.getEnabled() && panel.getEnabled());
		} finally {
			shell.dispose();
		}
	}
}
