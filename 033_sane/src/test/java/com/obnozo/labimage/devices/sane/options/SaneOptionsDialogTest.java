package com.obnozo.labimage.devices.sane.options;

import static org.junit.jupiter.api.Assertions.assertEquals;

import SK.gnome.sane.SaneConnection;

import com.obnozo.labimage.devices.sane.external.Messages;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.HashMap;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.internal.Workbench;
import org.junit.jupiter.api.Test;

/**
 * The SANE options dialog scans a preview of the whole bed and scales it to fit its canvas. (Dragging the scan area
 * converts it with the area options, which the dialog finds by their hidden (blank) names, so it does not get there.)
 */
class SaneOptionsDialogTest {

	/** A workbench allocated with the display only, whose active window's shell places the dialog. */
	private static void workbench(Shell window) throws Exception {
		Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		unsafeField.setAccessible(true);
		Object unsafe = unsafeField.get(null);
		Workbench workbench = (Workbench) unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, Workbench.class);
		set(workbench, "display", window.getDisplay());
		set(workbench, "initializationDone", true);
		set(workbench, "e4Context", Proxy.newProxyInstance(SaneOptionsDialogTest.class.getClassLoader(),
				new Class<?>[] { IEclipseContext.class }, (proxy, method, args) -> method.getName().equals("get") ? window : null));
		set(workbench, "windowWhileInit", Proxy.newProxyInstance(SaneOptionsDialogTest.class.getClassLoader(),
				new Class<?>[] { IWorkbenchWindow.class }, (proxy, method, args) -> method.getName().equals("getShell") ? window : null));
		Field instance = Workbench.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, workbench);
	}

	private static void set(Object target, String name, Object value) throws Exception {
		Field field = Workbench.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}

	private static Button button(Control control, String text) {
		if (control instanceof Button && text.equals(((Button) control).getText()))
			return (Button) control;
		if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren()) {
				Button found = button(child, text);
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	void previewOfTheBedIsScaledToFitTheCanvas() throws Exception {
		Shell window = new Shell(Display.getDefault());
		window.setBounds(0, 0, 1600, 1000);
		workbench(window);
		SaneOptionsDialog dialog = new SaneOptionsDialog(window, SaneConnection.connect(null, null).listSources()[0],
				new HashMap<>());
		dialog.setBlockOnOpen(false);
		dialog.open();

		button(dialog.getShell(), Messages.DialogSaneOptions_1).notifyListeners(SWT.Selection, new Event());
		// the bed (8.5 x 11.7 inches) at the source's 100 dpi
		Rectangle preview = dialog.image.getBounds();
		assertEquals(850, preview.width);
		assertEquals(1170, preview.height);
		Rectangle canvas = dialog.canvas.getBounds();
		assertEquals(Math.min(canvas.width / 850f, canvas.height / 1170f), dialog.scale, 1e-6);
		dialog.close();
		window.dispose();
	}
}
