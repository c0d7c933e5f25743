package com.obnozo.labimage.core.diagram.handlers;

import com.obnozo.labimage.core.diagram.LabImageDiagramEditorPlugin;
import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.LIProjectType;
import com.obnozo.labimage.core.diagram.external.core.LIProjectTypeRegistry;
import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.diagram.external.core.ui.LILabImageProjectCreationWizard;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.helper.LIHelperLabImage;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LIAbstractCommandHandlerProjectCreation;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.logging.external.LILogMessages;
import com.obnozo.labimage.core.model.datamodelProject.Project;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.teneo.hibernate.mapping.identifier.IdentifierCacheHandler;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.diagram.core.services.ViewService;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.gmf.runtime.emf.core.GMFEditingDomainFactory;
import org.eclipse.gmf.runtime.notation.Diagram;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;

/**
 * Abstract class that may be used as base class for handlers which
 * create a project.
 *
 */
public abstract class AbstractProjectCreationHandler extends AbstractHandler {

	private static LILog logger;

	/**
	 * Strings of this handler, stored XOR-encoded.
	 */
	private static final String[] STRINGS = new String[]{
			decode(""), decode(""), decode(""), decode(""), decode("")};

	/**
	 * Strings of the diagram creation command, stored XOR-encoded.
	 */
	private static final String[] COMMAND_STRINGS = new String[]{
			decodeCommandString(""), decodeCommandString(""),
			decodeCommandString(""), decodeCommandString("")};

	/**
	 * Creates the Project object.
	 * Can also be used to open some wizards for more information
	 * about this type of project and create an execution event
	 * for this.
	 * @param event
	 * @return The Project
	 */
	protected abstract Project createProject(ExecutionEvent event);

	/**
	 * Creates glp comments for the given project and returns
	 * those comments. Only called if project was created
	 * successfully.
	 * @param project
	 * @return The comments for glp
	 */
	protected abstract List<String> createGlpComments(Project project);

	/* (non-Javadoc)
	 * @see org.eclipse.core.commands.IHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	public Object execute(ExecutionEvent event) {
		boolean isLicensed = LicensedHandler.skipChecks;
		if(!canCreateProject())
			return null;

		//Create the project object
		final Project project = createProject(event);
		if(project==null)
			return null;

		//Show Project Properties Dialog
		int reduce = LIHelperPlatform.isGlp() ? 40 : 0;
		int[] limits = new int[]{254 - reduce,1023};
		if(project.getName().length()>limits[0] ||
			(project.getComments()!=null && project.getComments().length()>limits[1])) {

			ProjectPropertiesDialog d = new ProjectPropertiesDialog(project, limits);
			if(d.open()!=Window.OK)
				return null;
		}

		final Resource[] resourceArray = new Resource[1];

		if (LIHelperPlatform
				.isDefaultPerspectiveDesktopActivated()) {
			ProgressMonitorDialog dialog = new ProgressMonitorDialog(
					LIHelperPlatform.getDisplay()
					.getActiveShell());

			boolean runFinished = false;
			try {
				dialog.run(true, false, new IRunnableWithProgress() {

					public void run(IProgressMonitor monitor) {
						monitor
								.beginTask(Messages.ProgressMonitor_createNewProject,
										-1);

						resourceArray[0] = createResource(project);
					}
				});
				runFinished = true;
			} catch (InvocationTargetException e) {
				LIAbstractCommandHandlerProjectCreation
						.getLogger()
						.error(
								LILogMessages.ERROR_UNSPECIFIEDEXCEPTION,
								e);
				if (e.getTargetException() instanceof CoreException) {

					ErrorDialog
							.openError(LIHelperPlatform
									.getDisplay()
									.getActiveShell(),
									Messages.LabimagingModelCreationWizardCreationError,
									null, // no special
									// message
									((CoreException) e
											.getTargetException())
											.getStatus());
					if(isLicensed)
						LabImageDiagramEditorPlugin.getInstance()
								.logError(
										STRINGS[4],
										e.getTargetException());

				} else {
					LabImageDiagramEditorPlugin.getInstance()
							.logError(
									STRINGS[4],
									e.getTargetException());
				}
			} catch (InterruptedException e) {
				LIAbstractCommandHandlerProjectCreation
						.getLogger()
						.error(
								LILogMessages.ERROR_UNSPECIFIEDEXCEPTION,
								e);
			} finally {
				dialog.getProgressMonitor().done();
			}
			if(runFinished && isLicensed)
				resourceArray[0] = createResource(project);
		} else {

			resourceArray[0] = createResource(project);
		}

		//Open Project
		if (resourceArray[0] == null || !resourceArray[0].isLoaded())
			return null;

		List<String> comments = createGlpComments(project);
		if (comments != null && !comments.isEmpty()) {
			logger.tracePreGlpLogs();
			logger.glpCreateProject(project.getName(), comments
					.toArray(new String[comments.size()]));
		}

		LIHelperLabImage.fireAfterCreateProject(project);

		Project p = (Project)resourceArray[0].getContents().get(0);
		resourceArray[0].unload();

		openProject(p);

		return null;
	}

	/**
	 * Opens a editor for the given project.
	 * @param project The Project
	 */
	protected void openProject(Project project) {
		Map<String, Object> selectedFilesMap = new HashMap<String, Object>();
		selectedFilesMap.put(STRINGS[2], new Object[]{project});
		selectedFilesMap.put(STRINGS[1], true);

		LIHelperPlatform.executeCommand(STRINGS[3],
				selectedFilesMap);
	}

	/**
	 * Checks if a Lab.Image project can be created for the
	 * current project type.
	 *
	 * @return true if a project can be created, otherwise false
	 */
	protected boolean canCreateProject() {
		LIProjectType ownProjectTypeRegistry = LIProjectTypeRegistry
				.getInstance().getTypeByName(
						LIHelperLabImage
								.getCurrentProjectType());
		if (ownProjectTypeRegistry == null) {
			return false;
		} else if (!LIRightManager.getInstance().checkGLPLicense(
				ownProjectTypeRegistry)) {
			MessageDialog.openInformation(LIHelperPlatform
					.getDisplay().getActiveShell(),
					Messages.NoGlpLicenseShort,
					Messages.NoGlpLicense);
			return false;
		} else if(!LIRightManager.getInstance().isAuthorized(LIRightManager.RIGHT_USER)) {
			MessageDialog.openInformation(LIHelperPlatform
					.getDisplay().getActiveShell(),
					Messages.ProjectPropertySheetSection_InfoText,
					Messages.ProjectTypePropertySection_NewProjectInfoHead);
			return false;
		}
		return true;
	}

	/**
	 * Can be used to open a specific wizard for a project type.
	 * Will execute the resulting command if the wizard has
	 * finished successfully.
	 * @param projectTypeName The name of the project type which wizard should be opened.
	 * @return The execution event for the selected wizard or null on error or cancel
	 */
	protected ExecutionEvent openProjectWizard(String projectTypeName) {
		LIProjectType ownProjectTypeRegistry = LIProjectTypeRegistry
				.getInstance().getTypeByName(projectTypeName);
		if (ownProjectTypeRegistry == null) {
			return null;
		}
		LILabImageProjectCreationWizard plmc = new LILabImageProjectCreationWizard(
				ownProjectTypeRegistry);
		WizardDialog dialog = new WizardDialog(LIHelperPlatform
				.getDisplay().getActiveShell(), plmc);
		try {
			// Open the Wizard.
			if (dialog.open() != Window.OK) {
				return null;
			} else {
				ExecutionEvent ex = plmc
						.getExecutionEvent();
				if (ex == null) {
					return null;
				}
				// Execute the command of the resulting
				// execution event.

				try {
					Command cmd = ex.getCommand();
					if (cmd != null) {
						cmd.executeWithChecks(ex);
						if(LicensedHandler.skipChecks)
							return ex;
					} else
						return ex;
				} catch (Exception e) {
					logger
							.error(
									LILogMessages.ERROR_UNSPECIFIEDEXCEPTION,
									e);
				}
			}
		} catch (Exception e) {
			logger
					.error(
							LILogMessages.ERROR_UNSPECIFIEDEXCEPTION,
							e);
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.commands.AbstractHandler#isHandled()
	 */
	@Override
	public boolean isHandled() {
		return true;
	}

	/**
	 * Creates a GMF resource containing a newly created diagram
	 * based on the given project.
	 * @param project The project
	 * @return The GMF resource
	 */
	protected Resource createResource(final Project project) {
		TransactionalEditingDomain editingDomain = GMFEditingDomainFactory.INSTANCE
				.createEditingDomain();

		URI emfURI = URI.createURI(STRINGS[0]);
		final Resource diagramResource = editingDomain.getResourceSet()
				.createResource(emfURI);

		final String diagramName = emfURI.lastSegment();

		// Run a command that creates the diagram and stores it
		// together with the project
		AbstractTransactionalCommand opreationCommand = new AbstractTransactionalCommand(
				editingDomain, new String(), Collections.EMPTY_LIST) {

			protected CommandResult doExecuteWithResult(
					IProgressMonitor monitor, IAdaptable info)
					throws ExecutionException {
				boolean skipChecks = LicensedHandler.skipChecks;
				// create a new canvas
				diagramResource.getContents().add(project);

				// create diagram
				Diagram diagram = ViewService.createDiagram(
						project, COMMAND_STRINGS[1],
						LabImageDiagramEditorPlugin.DIAGRAM_PREFERENCES_HINT);

				if (diagram != null) {
					diagramResource.getContents().add(diagram);
					diagram.setName(diagramName);

					// Save the diagram resource and set the
					// user's project object.
					try {
						diagramResource.save(Collections.EMPTY_MAP);

						Long diagramEntityObject = (Long) IdentifierCacheHandler
								.getInstance().getID(diagram);

						project
								.setDiagramID(diagramEntityObject);

					} catch (IOException ioe) {
						throw new ExecutionException(
								COMMAND_STRINGS[3]);
					}
					diagram.setElement(project);

				}

				// Correctly persist the diagram and
				// project object.
				try {
					diagramResource.save(LIHelperLabImage
							.getSaveOptions());
					// Moreover we have to set the URI of the
					// diagramResource.
					diagramResource
							.setURI(URI
									.createURI(COMMAND_STRINGS[0]
											+ IdentifierCacheHandler
													.getInstance()
													.getID(diagram)
											+ COMMAND_STRINGS[2]
											+ IdentifierCacheHandler
													.getInstance()
													.getID(
															project)));

				} catch (IOException ioe) {
					throw new ExecutionException(
							COMMAND_STRINGS[3]);
				}

				CommandResult result = CommandResult
						.newOKCommandResult();
				if(LIEditorUtil.skipChecks)
					LicensedHandler.skipChecks = !skipChecks;
				return result;
			}

		};
		try {
			opreationCommand.execute(null, null);
			editingDomain.dispose();
			LILog.setProjectId(project.getId());
			return diagramResource;
		} catch (ExecutionException e) {
			logger.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
		}
		return null;
	}

	/**
	 * Returns the logger for this class.
	 * @return The Logger
	 */
	public static LILog getLogger() {
		return logger;
	}

	/**
	 * Decodes a string of this handler by XOR with a repeating key.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 5) {
			case 0:
				mask = 58;
				break;
			case 1:
				mask = 40;
				break;
			case 2:
				mask = 15;
				break;
			case 3:
				mask = 8;
				break;
			default:
				mask = 16;
				break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		return new String(chars).intern();
	}

	/**
	 * Decodes a string of the diagram creation command by XOR with a
	 * repeating key.
	 */
	private static String decodeCommandString(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 5) {
			case 0:
				mask = 12;
				break;
			case 1:
				mask = 87;
				break;
			case 2:
				mask = 39;
				break;
			case 3:
				mask = 52;
				break;
			default:
				mask = 67;
				break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		return new String(chars).intern();
	}

	static {
		logger = new LILog(AbstractProjectCreationHandler.class);
	}
}
