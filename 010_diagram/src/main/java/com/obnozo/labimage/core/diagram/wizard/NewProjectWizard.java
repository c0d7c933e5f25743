package com.obnozo.labimage.core.diagram.wizard;

import com.obnozo.labimage.core.diagram.LabImageDiagramEditorPlugin;
import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.LIProjectType;
import com.obnozo.labimage.core.diagram.external.helper.LIHelperLabImage;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LIAbstractCommandHandlerProjectCreation;
import com.obnozo.labimage.core.diagram.export.ProjectFileFilter;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.logging.external.LILogMessages;
import com.obnozo.labimage.core.logging.external.glp.LIGlpObject;
import com.obnozo.labimage.core.model.datamodelProject.Project;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;

/**
 * Wizard for creating a new project. It gets the name, folder, macro and
 * comments of the project and prepares the execution event of the macro
 * command after the wizard is finished.
 */
@SuppressWarnings("deprecation")
public class NewProjectWizard extends Wizard implements INewWizard {
	
	protected static final boolean FLAG = false;

	/** logger for log output. */
	private static LILog logger;
	
	/** current workbench */
	private IWorkbench workbench;
	
	/** current structured selection */
	protected IStructuredSelection selection;
	
	/** the main page of the wizard - containing the graphic elements to edit the model name, the folder the project shall be stored in, the macro who will create it along with some comments */
	protected LabImageProjectWizardPage projectPage;
	
	/** the image currently used by the wizard */
	private Image image;

    private ImageDescriptor imageDescriptor;

	private ExecutionEvent executionEvent;
	
	/** the project type the wizard is created for */
	private LIProjectType projectType;

	/** strings used by the wizard, stored in encoded form */
	private static final String[] STRINGS;

	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
		STRINGS = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			STRINGS[i] = decode(encoded[i]);
		}
		logger = new LILog(NewProjectWizard.class);
	}

	/**
	 * Decodes a string by XOR-ing each character with a repeating key.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 70;
				break;
			case 1:
				key = 90;
				break;
			case 2:
				key = 3;
				break;
			case 3:
				key = 8;
				break;
			default:
				key = 96;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Constructor.
	 * Saves the project type and sets the icon and title of the wizard.
	 *
	 */
	public NewProjectWizard(LIProjectType projectType) {
		super();
		this.projectType = projectType;
	    
	    // Set icon
	    image =  new Image(Display.getCurrent(), projectType.getAppIcon(STRINGS[8]).getImageData());
	    imageDescriptor = ImageDescriptor.createFromImage(image);
	    
	    // Set title
	    setWindowTitle(Messages.LabimagingModelCreationWizard_windowTitle);
	    setNeedsProgressMonitor(true);
	}
	
	/**
	 * Get the currently used workbench.
	 *
	 * @return current workbench
	 */
	public IWorkbench getWorkbench() {
		return workbench;
	}
	
	/**
	 * Get the current selection.
	 *
	 * @return current selection
	 */
	public IStructuredSelection getSelection() {
		return selection;
	}
	

	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.Wizard#dispose()
	 */
	@Override
	public void dispose() {
		if (image != null) {
			image.dispose();
		}
		super.dispose();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchWizard#init(org.eclipse.ui.IWorkbench, org.eclipse.jface.viewers.IStructuredSelection)
	 */
	/**
	 * Sets the workbench, the current selection and the wizards default image descriptor.
	 */
    @Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.workbench = workbench;
		this.selection = selection;
		
        setDefaultPageImageDescriptor(LabImageDiagramEditorPlugin.getBundledImageDescriptor(STRINGS[7]));
	}

    /**
     * Add wizard pages: the page which handles the name, folder, macro and
     * comments of the project, followed by the visible wizard contributions
     * of the project type.
     */
	@Override
	public void addPages() {
		projectPage = new LabImageProjectWizardPage(STRINGS[9], NLS.bind(Messages.LabimagingModelCreationWizard_generalProjectWizardPageTitle, getProjectType().getProjectString()), imageDescriptor);
		projectPage.setDescription(Messages.LabimagingModelCreationWizard_generalProjectWizardPageDescription);
		this.addPage(projectPage);
		
		/*
		 * Add the visible wizard contributions of the project type.
		 */
		if (this.projectType != null) {
			for (int i = 0; i < projectType.getWizardContributions().length; i++) {				
				if (projectType.getWizardContributions()[i].isVisible()) {
					this.addPage(projectType.getWizardContributions()[i]);
				}
			}
		}
	}
	
	/*
	 * Check whether the project can be finished.
	 * It is allowed, when all contributed pages and the project page are complete.
	 */
	@Override
	public boolean canFinish() {
		for (int i = 0; i < projectType.getWizardContributions().length; i++) {				
			if (!projectType.getWizardContributions()[i].isPageComplete()) return false;
		}
		return projectPage.isPageComplete();			
	}
	
	
	/*
	 * Prepares the project and the execution event.
	 */
	@Override
	public boolean performFinish() {
	    prepareProject();
	    return true;
	}

	/**
	 * Applies the inputs of the project page to the project and prepares
	 * the execution event of the selected macro.
	 */
	private void prepareProject() {
		// prepare the project name, folder and comments		
		try {
			Project project = projectPage.getProject();
			String name = projectPage.getProjectName();
			String folderPath = projectPage.getSelectedFolder();
			
		    // Log the renaming of the project
			if (!project.getName().equals(name)) {
				LIGlpObject tempPreGlpObject = new LIGlpObject(12, Messages.ProjectExplorerView_projectHeader, project.getName() + STRINGS[4] + Messages.ProjectExplorerView_projectHeader + STRINGS[3] + name, Messages.RenameProjectHandler_0, new String[] {}, LILog.getProjectId(), LILog.getSchemaId());
				LIAbstractCommandHandlerProjectCreation.getLogger().addPreGlpLog(tempPreGlpObject);
			}
		    
			// Set the folder
			if (folderPath != null && !folderPath.isEmpty()) {
				//Save the setting of the current folder on project type base
				LabImageDiagramEditorPlugin.getInstance().getPreferenceStore().setValue(STRINGS[6] + LIHelperLabImage.getCurrentProjectType(),folderPath);
				project.setPath(project.getType().concat(folderPath));
			} else {
				//Save the default setting of the current folder on project type base
				LabImageDiagramEditorPlugin.getInstance().getPreferenceStore().setValue(STRINGS[6] + LIHelperLabImage.getCurrentProjectType(), new String());
				project.setPath(project.getType());
			}
			
			// set the name
			project.setName(name);
		
			// set the comment
			project.setComments(projectPage.getComments());
			
			
			Map<String,Object> parameters = new HashMap<String, Object>();
			parameters.put(STRINGS[2], project);
			
			/*
			 * If the first entry of the macro combo is selected, create the
			 * execution event without a command.
			 */
			if (projectPage.getMacroCombo().getSelectionIndex() == 0) {
				executionEvent = new ExecutionEvent(null, parameters, null, null);
				return;
			}

			/*
			 * Assemble the full path of the macro file from the macro directory
			 * and the selected macro name.
			 */
			String path = PlatformUI.getPreferenceStore().getString(STRINGS[1]);
			String macroName = path + File.separator + projectPage.getMacroCombo().getItem(projectPage.getMacroCombo().getSelectionIndex());
			
			/*
			 * Append the file extension of the project type to the macro name.
			 */
			macroName += ProjectFileFilter.getFileExtension(getProjectType());
			
				
			/*
			 * Create the execution event for the macro command with the macro
			 * file as parameter.
			 */
			parameters.put(STRINGS[5], macroName);
			
			ICommandService commandSrv = (ICommandService)PlatformUI.getWorkbench().getService(ICommandService.class);
			Command executedCommand = commandSrv.getCommand(STRINGS[0]);			
					
			executionEvent = new ExecutionEvent(executedCommand, parameters, null, null);
		} catch (Exception e) {
     		logger.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION,e);
		}
	}
	
	/**
	 * Get the selected project type
	 * @return the project type
	 */
	public LIProjectType getProjectType() {
		return projectType;
	}
	
    /**
     * Get the model project name
     * @return the model project name
     */
    public String getProjectName() {
        if (projectPage != null) {
            return projectPage.getProjectName();
        }
        return null;
    }
    
    /**
     * Get the model project comment
     * @return the model project comment
     */
    public String getProjectComment() {
        if (projectPage != null) {
            return projectPage.getComments();
        }
        return null;
    }
    
    /**
     * Get the execution event prepared by this wizard.
     * @return the execution event prepared by this wizard.
     */
    public ExecutionEvent getExecutionEvent() {
    	return executionEvent;
    }
}
