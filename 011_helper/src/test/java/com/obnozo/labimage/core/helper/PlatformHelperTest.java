/*
 * Tests the platform helpers against a Workbench made with Unsafe.allocateInstance, so none of its
 * constructor runs, with its private fields then set by reflection. The fields are a service
 * locator whose context holds a command service backed by a real CommandManager, the default
 * display, and an advisor whose preShutdown records the workbench return code and refuses. The
 * instance goes into Workbench's static instance field before all tests and is cleared after them.
 * The tests cover the restart after software updates, running a command by id, and reading a
 * feature version from bundle groups.
 */
package com.obnozo.labimage.core.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.CommandManager;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.internal.runtime.InternalPlatform;
import org.eclipse.core.runtime.IBundleGroup;
import org.eclipse.core.runtime.IBundleGroupProvider;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.equinox.p2.operations.ProfileModificationJob;
import org.eclipse.equinox.p2.operations.ProvisioningJob;
import org.eclipse.osgi.launch.EquinoxFactory;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.internal.Workbench;
import org.eclipse.ui.internal.services.ServiceLocator;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;

/**
 * The platform services, on a workbench allocated without its constructor (its display, the command
 * service over a command manager, and an advisor that records each shut-down asked and answers no).
 */
class PlatformHelperTest {

	/**
	 * Shared by the command service proxy and the command test, so a command defined in the test
	 * is found by its id.
	 */
	static final CommandManager COMMANDS = new CommandManager();
	/**
	 * One return code for each shutdown the workbench asks for.
	 */
	static final List<Integer> SHUTDOWNS = new ArrayList<Integer>();

	@BeforeAll
	static void workbench() throws Exception {
		// The Unsafe singleton is read from its private field by reflection.
		Field unsafeField = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
		unsafeField.setAccessible(true);
		Workbench workbench = (Workbench) ((sun.misc.Unsafe) unsafeField.get(null)).allocateInstance(Workbench.class);
		IEclipseContext context = EclipseContextFactory.create();
		// Only getCommand is answered, from COMMANDS; every other method of the service returns
		// null.
		context.set(ICommandService.class.getName(), proxy(ICommandService.class, (m, a) -> m.equals("getCommand") ? COMMANDS.getCommand((String) a[0]) : null));
		// Every method of this handler service returns null.
		context.set(IHandlerService.class.getName(), proxy(IHandlerService.class, (m, a) -> null));
		ServiceLocator locator = new ServiceLocator();
		locator.setContext(context);
		set(workbench, "serviceLocator", locator);
		set(workbench, "display", Display.getDefault());
		set(workbench, "advisor", new WorkbenchAdvisor() {
			public String getInitialWindowPerspectiveId() {
				return null;
			}

			// Records the private returnCode as it stands when shutdown is asked for, then returns
			// false so the workbench never shuts down during the test.
			public boolean preShutdown() {
				try {
					Field code = Workbench.class.getDeclaredField("returnCode");
					code.setAccessible(true);
					SHUTDOWNS.add(code.getInt(workbench));
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
				return false;
			}
		});
		set(null, "instance", workbench);
	}

	@AfterAll
	static void noWorkbench() throws Exception {
		set(null, "instance", null);
	}

	/**
	 * equals and hashCode are answered by identity, so the proxy behaves as a map key. Every other
	 * call goes to answer with the method name and its arguments, which are null for methods
	 * without parameters.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, BiFunction<String, Object[], Object> answer) {
		return (T) Proxy.newProxyInstance(PlatformHelperTest.class.getClassLoader(), new Class<?>[] { type },
				(p, m, a) -> m.getName().equals("equals") ? p == a[0] : m.getName().equals("hashCode") ? System.identityHashCode(p) : answer.apply(m.getName(), a));
	}

	/**
	 * The field is always looked up on Workbench; a null target sets a static field such as
	 * instance.
	 */
	private static void set(Object target, String name, Object value) throws Exception {
		Field field = Workbench.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}

	/**
	 * Runs a software update of this installation as p2 does, ending with the given result, while
	 * the display dispatches; returns once the update's own listeners are told it is done (after
	 * those watching all jobs).
	 */
	private static void update(IStatus result, int restartPolicy) {
		// The profile id _SELF_ names the running installation in p2, and runModal returns the
		// given result without provisioning anything.
		ProfileModificationJob job = new ProfileModificationJob("update", null, "_SELF_", null, null) {
			@Override
			public IStatus runModal(IProgressMonitor monitor) {
				return result;
			}
		};
		job.setRestartPolicy(restartPolicy);
		// The array lets the anonymous listener set a flag that the loop below reads.
		boolean[] done = new boolean[1];
		job.addJobChangeListener(new JobChangeAdapter() {
			public void done(IJobChangeEvent event) {
				done[0] = true;
			}
		});
		job.schedule();
		Display display = Display.getDefault();
		// Dispatches events for up to 20 seconds and sleeps when none are pending, so work that
		// listeners post to the display can run.
		long end = System.currentTimeMillis() + 20000;
		while (!done[0] && System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}

	/**
	 * Watched from the start, a software update that ends well is followed by a message and a
	 * restart; a failed one, or one that needs no restart, is not.
	 */
	@Test
	void finishedUpdateIsFollowedByAMessageAndARestart() throws Exception {
		// When there is no registry, a default provider is installed that makes one with a fresh
		// token as both master and user key.
		if (RegistryFactory.getRegistry() == null) {
			Object token = new Object();
			RegistryFactory.setDefaultRegistryProvider(() -> RegistryFactory.createRegistry(null, token, token));
		}
		// Registers the job listener that watches updates; it has to be in place before the first
		// update is scheduled.
		LIHelperPlatform.checkAndCopyDataOnStart();
		Display display = Display.getDefault();
		List<Shell> messages = new ArrayList<Shell>();
		// Every 100 ms this records and closes each visible shell, so a message dialog opened by
		// the update listener cannot block the loop; each run schedules the next.
		Runnable reader = new Runnable() {
			public void run() {
				for (Shell shell : display.getShells()) {
					if (shell.isVisible()) {
						messages.add(shell);
						shell.close();
					}
				}
				display.timerExec(100, this);
			}
		};
		display.timerExec(100, reader);
		try {
			// A failed update and a successful one with RESTART_NONE must both show nothing.
			update(Status.error("no repository"), ProvisioningJob.RESTART_OR_APPLY);
			update(Status.OK_STATUS, ProvisioningJob.RESTART_NONE);
			assertTrue(messages.isEmpty());
			// Only this successful update with a restart policy leads to one message and one
			// shutdown asked with RETURN_RESTART.
			update(Status.OK_STATUS, ProvisioningJob.RESTART_OR_APPLY);
		} finally {
			// A delay of -1 cancels the pending timer run.
			display.timerExec(-1, reader);
		}
		assertEquals(1, messages.size());
		assertEquals(List.of(PlatformUI.RETURN_RESTART), SHUTDOWNS);
	}

	/** A command is run by its id with the parameters given, and its result handed back. */
	@Test
	void commandRunsByItsIdWithTheParametersGiven() {
		// getCommand returns an undefined command the first time, and define gives it a name and a
		// category before it can run.
		Command command = COMMANDS.getCommand("lab.count");
		command.define("Count", null, COMMANDS.getCategory("lab"));
		command.setHandler(new AbstractHandler() {
			public Object execute(ExecutionEvent event) {
				// The parameter arrives as a string, so "12" lanes gives 24.
				return Integer.parseInt(event.getParameter("lanes")) * 2;
			}
		});
		assertEquals(24, LIHelperPlatform.executeCommand("lab.count", Map.of("lanes", "12")));
	}

	/** The version of an installed feature is read from the bundle groups the platform knows. */
	@Test
	void featureVersionIsReadFromItsBundleGroup() throws Exception {
		// A temporary Equinox framework provides the bundle context that InternalPlatform needs
		// before Platform accepts a bundle group provider.
		Framework framework = new EquinoxFactory()
				.newFramework(Map.of(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("osgi").toString()));
		framework.start();
		try {
			InternalPlatform.getDefault().start(framework.getBundleContext());
			IBundleGroup[] groups = { group("lab.core", "2.4.1"), group("lab.tlc", "1.0.0") };
			Platform.registerBundleGroupProvider(proxy(IBundleGroupProvider.class, (m, a) -> m.equals("getBundleGroups") ? groups : null));
			// An id with no bundle group gives an empty string, not null.
			assertEquals("1.0.0", PlatformHelper.getBundleGroupVersion("lab.tlc"));
			assertEquals("", PlatformHelper.getBundleGroupVersion("lab.missing"));
		} finally {
			framework.stop();
		}
	}

	/**
	 * Answers only the identifier and the version, which is all the version lookup reads.
	 */
	private static IBundleGroup group(String id, String version) {
		return proxy(IBundleGroup.class, (m, a) -> m.equals("getIdentifier") ? id : m.equals("getVersion") ? version : null);
	}
}
