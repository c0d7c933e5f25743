/*
 * The static block sets up, once per class, an extension registry and a bare workbench singleton
 * whose command service hands out the commands of command(). Each instance puts one image, stored
 * as a blob, into a project and installs a proxy for it as the last active editor. Tests pass
 * events from event() to a handler's execute, then read the result with image(), count TRACE
 * messages in GLP and step back with undo(). The fixture must be built before execute, because its
 * constructor installs the editor and clears GLP.
 */
package com.obnozo.labimage.core.preprocessing.commands.handlers;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;
import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsFactory;
import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.model.datamodelDevices.DatamodelDevicesFactory;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.core.model.datamodelProject.DatamodelProjectFactory;
import com.obnozo.labimage.core.model.datamodelProject.Project;

import ij.ImagePlus;
import ij.process.ImageProcessor;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.CommandManager;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.IParameter;
import org.eclipse.core.commands.IParameterValues;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.spi.RegistryStrategy;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.workspace.WorkspaceEditingDomainFactory;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.internal.Workbench;
import org.eclipse.ui.internal.services.ServiceLocator;

/**
 * Test scaffolding: what the running workbench gives the preprocessing handlers (an empty
 * extension registry, a workbench whose command service knows every command, the last active
 * LabImage editor with a project of one image), so that a handler runs as the platform calls it.
 */
class EditorFixture {

	/**
	 * Used only to supply the category that command() passes to define.
	 */
	static final CommandManager COMMANDS = new CommandManager();
	/**
	 * Maps each id to a single Command shared by all tests, so every blank id ends up at the same
	 * command.
	 */
	private static final Map<String, Command> BY_ID = new HashMap<String, Command>();
	/**
	 * Collects the messages of TRACE log events from the root appender. The list is static and
	 * shared, and each constructor empties it.
	 */
	static final java.util.List<String> GLP = new java.util.ArrayList<String>();

	/**
	 * Each fixture gets its own editing domain, whose command stack undo() steps back.
	 */
	final TransactionalEditingDomain domain = WorkspaceEditingDomainFactory.INSTANCE.createEditingDomain();
	final Project project = DatamodelProjectFactory.eINSTANCE.createProject();
	final Img img = DatamodelBasicsFactory.eINSTANCE.createImg();

	static {
		try {
			// A provider is installed only when no registry exists, so a registry already in place
			// is kept.
			if (RegistryFactory.getRegistry() == null) {
				Object token = new Object();
				RegistryFactory.setDefaultRegistryProvider(
						() -> RegistryFactory.createRegistry(new RegistryStrategy(null, null), token, null));
			}
			Field unsafeField = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
			unsafeField.setAccessible(true);
			// allocateInstance creates the Workbench without running a constructor, so only the
			// fields set below are filled.
			Workbench workbench = (Workbench) ((sun.misc.Unsafe) unsafeField.get(null)).allocateInstance(Workbench.class);
			IEclipseContext context = EclipseContextFactory.create();
			// In this command service proxy, getCommand returns command(id) and every other method
			// returns null.
			context.set(ICommandService.class.getName(), Proxy.newProxyInstance(EditorFixture.class.getClassLoader(),
					new Class<?>[] { ICommandService.class }, (p, m, a) -> m.getName().equals("getCommand") ? command((String) a[0]) : null));
			ServiceLocator locator = new ServiceLocator();
			locator.setContext(context);
			set(workbench, "serviceLocator", locator);
			set(workbench, "display", Display.getDefault());
			// an active window whose selection service the workflow parameter controls listen to
			context.set(org.eclipse.e4.ui.workbench.IPresentationEngine.class.getName(), Proxy.newProxyInstance(EditorFixture.class.getClassLoader(),
					new Class<?>[] { org.eclipse.e4.ui.workbench.IPresentationEngine.class }, (p, m, a) -> null));
			set(workbench, "e4Context", context);
			set(workbench, "initializationDone", true);
			set(workbench, "windowWhileInit", Proxy.newProxyInstance(EditorFixture.class.getClassLoader(),
					new Class<?>[] { org.eclipse.ui.IWorkbenchWindow.class }, (p, m, a) -> m.getName().equals("getSelectionService")
							? Proxy.newProxyInstance(EditorFixture.class.getClassLoader(),
									new Class<?>[] { org.eclipse.ui.ISelectionService.class }, (q, n, b) -> null)
							: null));
			set(null, "instance", workbench);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		// Setting the root logger to ALL lets TRACE events reach the appender below.
		Logger.getRootLogger().setLevel(Level.ALL);
		Logger.getRootLogger().addAppender(new AppenderSkeleton() {
			protected void append(LoggingEvent event) {
				// TRACE messages go into GLP. Any other event only prints its throwable, if it
				// carries one.
				if (event.getLevel() == Level.TRACE)
					GLP.add(String.valueOf(event.getMessage()));
				else if (event.getThrowableInformation() != null)
					event.getThrowableInformation().getThrowable().printStackTrace();
			}
			public void close() {
			}
			public boolean requiresLayout() {
				return false;
			}
		});
	}

	/**
	 * Sets a declared Workbench field by reflection; a null target works for static fields.
	 */
	private static void set(Object target, String name, Object value) throws Exception {
		Field f = Workbench.class.getDeclaredField(name);
		f.setAccessible(true);
		f.set(target, value);
	}

	/**
	 * The command under that id, defined with the given parameter values. The handlers' ids are blank, which the
	 * workbench's command manager refuses; here they all meet in one command, so the job past that lookup shows.
	 */
	static Command command(String id, IParameterValues... values) {
		Command cmd = BY_ID.get(id);
		if (cmd == null) {
			try {
				java.lang.reflect.Constructor<Command> c = Command.class.getDeclaredConstructor(String.class);
				c.setAccessible(true);
				// The Command constructor that takes an id is not public, so it is called
				// reflectively.
				BY_ID.put(id, cmd = c.newInstance(id));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		IParameter[] params = new IParameter[values.length];
		for (int i = 0; i < values.length; i++) {
			IParameterValues v = values[i];
			// Every parameter has a blank id and name and is optional; only its values differ.
			params[i] = new IParameter() {
				public String getId() {
					return "";
				}
				public String getName() {
					return "";
				}
				public IParameterValues getValues() {
					return v;
				}
				public boolean isOptional() {
					return true;
				}
			};
		}
		// A call with values redefines the command, so its parameters replace earlier ones.
		// Without values, a command is defined only once, with no parameters.
		if (values.length > 0 || !cmd.isDefined())
			cmd.define("cmd", null, COMMANDS.getCategory("category"), values.length > 0 ? params : null);
		return cmd;
	}

	/** A project holding the image, shown in the last active editor. */
	EditorFixture(ImageProcessor ip) {
		// The image is kept as a blob, in the form the handlers read and write, and image()
		// decodes it back.
		img.setBytes(LIImageBlobConverter.convertToBlob(new ImagePlus("image", ip)));
		ExtendedImage stack = DatamodelDevicesFactory.eINSTANCE.createExtendedImage();
		stack.getImages().add(img);
		project.getImageStack().add(stack);
		Resource resource = new ResourceImpl(URI.createURI("mem:/project"));
		resource.getContents().add(project);
		domain.getResourceSet().getResources().add(resource);
		// The proxy editor answers only getProject and getEditingDomain; every other method
		// returns null.
		LIEditorUtil.setLastEditor((ILIEditor) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ILIEditor.class },
				(p, m, a) -> m.getName().equals("getProject") ? project
						: m.getName().equals("getEditingDomain") ? domain : null));
		// GLP is cleared after setup, so it counts only what the test's handler run logs.
		GLP.clear();
	}

	/** The event the platform hands a handler: the project under the (blank) key the handlers read, plus parameters. */
	ExecutionEvent event(Command command, String... keyValues) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("", project);
		// Reads the arguments as key, value pairs; the i + 1 bound drops an odd trailing key.
		for (int i = 0; i + 1 < keyValues.length; i += 2)
			params.put(keyValues[i], keyValues[i + 1]);
		return new ExecutionEvent(command, params, null, null);
	}

	/** An event with only the given parameters, for the per-image step of a handler that reads blank parameter ids. */
	static ExecutionEvent parameters(Command command, String... keyValues) {
		Map<String, Object> params = new HashMap<String, Object>();
		// Builds the same pairs as event, but without the project entry.
		for (int i = 0; i + 1 < keyValues.length; i += 2)
			params.put(keyValues[i], keyValues[i + 1]);
		return new ExecutionEvent(command, params, null, null);
	}

	ImageProcessor image() {
		// Decodes the current blob on each call, so it shows what the last command stored.
		return LIImageBlobConverter.convertToImagePlus(img.getBytes()).getProcessor();
	}

	void undo() {
		// Undoes the latest command on the domain's stack, where the handler's change is expected
		// to be.
		domain.getCommandStack().undo();
	}
}
