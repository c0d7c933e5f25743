/*
 * Stands in for a running Eclipse platform under plain JUnit and drives SWT dialogs from inside
 * tests. A static block installs an empty extension registry. platform builds a Workbench without
 * its constructor and plants it as the static instance. answer polls the display for the next new
 * visible shell, so a test can use button, press and find on it while a dialog's event loop runs.
 */
package com.obnozo.labimage.core.calibration;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.internal.Workbench;

/** An extension registry, a workbench with a window shell for the dialogs' parents, and dialogs answered as their user would. */
public class CalibrationFixture {

	static {
		// an extension registry without the program's bundles, as plain JUnit has no platform
		if (RegistryFactory.getRegistry() == null) {
			// The same object is passed as both the master and the user token of the new registry.
			Object token = new Object();
			try {
				RegistryFactory.setDefaultRegistryProvider(() -> RegistryFactory.createRegistry(null, token, token));
			} catch (CoreException e) {
				// Rethrown unchecked, so a failure stops the class from initializing instead of
				// leaving it without a registry.
				throw new IllegalStateException(e);
			}
		}
	}

	/** A workbench allocated with the display only, whose active window gives a shell, as plain JUnit starts none. */
	public static void platform() throws Exception {
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		// Allocated without running its constructor, so every field stays at its zero value until
		// set below.
		Workbench workbench = allocate(Workbench.class);
		set(workbench, "display", display);
		set(workbench, "initializationDone", true);
		set(workbench, "e4Context", Proxy.newProxyInstance(CalibrationFixture.class.getClassLoader(),
				new Class<?>[] { IEclipseContext.class }, (proxy, method, args) -> method.getName().equals("get") ? shell : null));
		set(workbench, "windowWhileInit", Proxy.newProxyInstance(CalibrationFixture.class.getClassLoader(),
				new Class<?>[] { IWorkbenchWindow.class }, (proxy, method, args) -> method.getName().equals("getShell") ? shell : null));
		// Stored in the static instance field, so code that asks Workbench for its instance gets
		// this object.
		Field instance = Workbench.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, workbench);
	}

	private static void set(Object target, String name, Object value) throws Exception {
		// Looks only at fields declared by Workbench itself; a name from a superclass throws
		// NoSuchFieldException.
		Field field = Workbench.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}

	/** Answers the next new shell that opens on the display. */
	public static AtomicBoolean answer(Consumer<Shell> answer) {
		AtomicBoolean answered = new AtomicBoolean();
		Display display = Display.getDefault();
		// The shells open now are recorded, so only a shell opened later is answered.
		List<Shell> before = Arrays.asList(display.getShells());
		// Timer runnables run only while the display dispatches events, as during a blocking open.
		// This one rechecks every 100 ms until it has answered once.
		display.timerExec(100, new Runnable() {
			@Override
			public void run() {
				for (Shell shell : display.getShells()) {
					if (!answered.get() && shell.isVisible() && !before.contains(shell)) {
						// Set before the answer runs, so a nested event loop inside the answer
						// cannot answer a second shell.
						answered.set(true);
						answer.accept(shell);
					}
				}
				if (!answered.get()) {
					display.timerExec(100, this);
				}
			}
		});
		return answered;
	}

	/** The dialog button with the given id (JFace keeps it as the button's data). */
	public static Button button(Shell shell, int id) {
		for (Button button : find(shell, Button.class)) {
			// Comparing with Integer.valueOf(id).equals also handles buttons whose data is null or
			// not an Integer.
			if (Integer.valueOf(id).equals(button.getData())) {
				return button;
			}
		}
		return null;
	}

	public static void press(Shell shell, int id) {
		// Sends the selection event straight to the listeners, so a disabled button still reacts.
		// If no button has the id, this throws a NullPointerException.
		button(shell, id).notifyListeners(SWT.Selection, new Event());
	}

	@SuppressWarnings("unchecked")
	public static <T extends Control> List<T> find(Control control, Class<T> type) {
		List<T> result = new ArrayList<T>();
		// Walks depth first, with the control itself ahead of its children, so results come in
		// widget order.
		if (type.isInstance(control)) {
			result.add((T) control);
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				result.addAll(find(child, type));
			}
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	static <T> T allocate(Class<T> type) {
		try {
			// Reached by reflection on sun.misc.Unsafe; allocateInstance creates an object without
			// calling any constructor.
			Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
			unsafeField.setAccessible(true);
			Object unsafe = unsafeField.get(null);
			return (T) unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, type);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
