package com.obnozo.labimage.devices.dynex.dynablot.core;

import com.obnozo.labimage.core.diagram.LabImageDiagramEditorPlugin;
import com.obnozo.labimage.core.model.datamodelDevices.DatamodelDevicesFactory;
import com.obnozo.labimage.core.model.datamodelDevices.Device;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Predicate;

import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/** A DynaBlot instance in its device, the platform pieces plain JUnit lacks, and dialogs answered as their user would. */
public class DynablotFixture {

	private static final PreferenceStore PREFERENCES = new PreferenceStore();

	/** The diagram plug-in's activator with a preference store of its own, as plain JUnit starts no bundle. */
	static class DiagramPlugin extends LabImageDiagramEditorPlugin {
		@Override
		public IPreferenceStore getPreferenceStore() {
			return PREFERENCES;
		}
	}

	/** An extension registry without the program's bundles, and the diagram plug-in's activator. */
	public static void platform() throws Exception {
		if (RegistryFactory.getRegistry() == null) {
			Object token = new Object();
			RegistryFactory.setDefaultRegistryProvider(() -> RegistryFactory.createRegistry(null, token, token));
		}
		Field instance = LabImageDiagramEditorPlugin.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, allocate(DiagramPlugin.class));
		// the dialogs' stored bounds (their keys are hidden, so one value stands for all four)
		PREFERENCES.setValue("", 400);
	}

	public static DeviceInstance instance() {
		Device device = DatamodelDevicesFactory.eINSTANCE.createDevice();
		device.setId("com.obnozo.labimage.devices.dynex.dynablot");
		DeviceInstance instance = DatamodelDevicesFactory.eINSTANCE.createDeviceInstance();
		device.getDeviceInstances().add(instance);
		return instance;
	}

	/**
	 * Hands each shell that shows to the answer once, until the answer says it is done; a shell is answered when it
	 * has shown for a while, so that its dialog has begun to wait for its answer.
	 */
	public static void answer(Predicate<Shell> answer) {
		Display display = Display.getDefault();
		Set<Shell> shown = new HashSet<Shell>();
		Set<Shell> answered = new HashSet<Shell>();
		display.timerExec(100, new Runnable() {
			boolean done;

			@Override
			public void run() {
				display.timerExec(100, this);
				for (Shell shell : display.getShells()) {
					if (!done && !shell.isDisposed() && shell.isVisible() && !shown.add(shell) && answered.add(shell)) {
						done = answer.test(shell);
					}
				}
				if (done) {
					display.timerExec(-1, this);
				}
			}
		});
	}

	@SuppressWarnings("unchecked")
	public static <T> T allocate(Class<T> type) throws Exception {
		Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		unsafeField.setAccessible(true);
		Object unsafe = unsafeField.get(null);
		return (T) unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, type);
	}
}
