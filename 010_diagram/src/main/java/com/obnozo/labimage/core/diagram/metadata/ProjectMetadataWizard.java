package com.obnozo.labimage.core.diagram.metadata;

import com.obnozo.labimage.core.db.external.utility.LIAbstractPersistenceUtility;
import com.obnozo.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.metadata.external.LITarget;
import com.obnozo.labimage.core.helper.external.LIHelperUadm;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataTemplate;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.model.datamodelProject.ProjectStatus;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.Wizard;
import org.hibernate.Session;

/**
 * <p>Wizard for metadata input for (new) areas/projects.</p>
 * 
 * 
 */
public class ProjectMetadataWizard extends Wizard {
	

	/**
	 * Hibernate Session
	 */
	private final Session session;
	
	/**
	 * Description of the target of the metadata
	 */
	private final String label;
	
	/**
	 * List of targets to choose from
	 */
	private final List<LITarget> targets;
	
	/**
	 * Title image 
	 */
	private final ImageDescriptor image;
	
	/**
	 * Page for selecting the active projects
	 */
	private MetadataInputProjectsPage projectPage;
	
	/**
	 * Page for selecting the active targets
	 */
	private MetadataInputTargetsPage targetPage;
	
	/**
	 * Current active projects
	 */
	private List<Project> checkedProjects = new ArrayList<Project>();
	
	/**
	 * Current active targets
	 */
	private List<Area> checkedTargets = new ArrayList<Area>();

	/**
	 * Constructor
	 * 
	 * @param session DB session
	 * @param targets list of targets to choose from
	 * @param label description of target to generate
	 */
	public ProjectMetadataWizard(Session session, List<LITarget> targets, String label) {
		this.session = session;
		this.targets = targets;
		this.label = label;

		image = ImageDescriptor.createFromURL(MetadataFieldWizard.class.getResource(Messages.FirstStartWizard_0));

		setWindowTitle(Messages.DialogMetadataInput_3);
	}

	@Override
	public void addPages() {

		// Load the project page only if no diagram is opened
		if (LIEditorUtil.getLastEditor() instanceof ILIEditor) {

			// Get the current opened project
			List<?> elements = LIAbstractPersistenceUtility.getRows(getSession(), strings[3], strings[6],
					new String[] { strings[7] }, new Object[] { LIEditorUtil.getLastEditor().getProject().getId() });

			if (elements != null && !elements.isEmpty() && elements.get(0) instanceof Project) {

				// Add the current project to the active projects list
				checkedProjects.add((Project) elements.get(0));
			}
		} else {
			// Add the projects page
			projectPage = new MetadataInputProjectsPage(image);
			addPage(projectPage);
		}
		// Add the target page
		targetPage = new MetadataInputTargetsPage(image);
		addPage(targetPage);
	}

	@Override
	public boolean performFinish() {
		return projectPage != null ? projectPage.isPageComplete() : targetPage.isPageComplete();
	}

	@Override
	public void dispose() {

		// Unlock the checked projects whose pending approval entry is false
		if (projectPage != null) {
			for (Project project : checkedProjects) {
				if (projectPage.getPendingApprovals().containsKey(project.getId())
						&& !(Boolean) projectPage.getPendingApprovals().get(project.getId())) {
					setProjectLocked(project, false);
				}
			}
		}

		// Call super method
		super.dispose();
	}

	/**
	 * Getter for the DB session
	 * 
	 * @return DB session
	 */
	protected Session getSession() {
		return session;
	}

	/**
	 * Getter for description of the target
	 * 
	 * @return description of the target
	 */
	protected String getLabel() {
		return label;
	}

	/**
	 * Getter for list of possible targets
	 * 
	 * @return list of possible targets
	 */
	protected List<LITarget> getTargets() {
		return targets;
	}

	/**
	 * Getter for the selected target
	 * 
	 * @return selected target
	 */
	public LITarget getTarget() {
		return targetPage.getSelectedTarget();
	}

	/**
	 * Getter for active projects
	 * 
	 * @return active projects
	 */
	public List<Project> getCheckedProjects() {
		return checkedProjects;
	}

	/**
	 * Getter for active targets
	 * 
	 * @return active targets
	 */
	public List<Area> getCheckedTargets() {
		return checkedTargets;
	}

	/**
	 * Refresh the tree viewer of the target page with the given areas
	 * 
	 * @param oldApproved
	 *            areas to check
	 */
	public void refreshTreeViewer(List<Area> oldApproved) {
		targetPage.setCheckedAreas(oldApproved);
	}

	/**
	 * Gets the metadata template of the selected target.
	 * 
	 * @return metadata template of the selected target
	 */
	public MetadataTemplate getMetadataTemplate() {
		return targetPage.getSelectedTemplate();
	}

	/**
	 * Set the status of a project and lock/unlock it for reading/writing
	 * 
	 * @param project
	 *            used project
	 * @param lock
	 *            some action need writing permissions
	 * @return <code>true</code>
	 */
	public boolean setProjectLocked(Project project, boolean lock) {

		if (lock) {
			// set status in db to 'IN USE' and lock project for others
			LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(strings[5]).setSingleAttribute(
					strings[3], strings[2], strings[4], ProjectStatus.IN_USE,
					new String[] { strings[1] }, new Object[] { project.getId() }
			);

			LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(strings[5]).setSingleAttribute(
					strings[3], strings[0], strings[4], LIHelperUadm.getUser(),
					new String[] { strings[1] }, new Object[] { project.getId() }
			);
			return true;
		}

		// unlock project for reading
		LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(strings[5]).setSingleAttribute(
				strings[3], strings[2], strings[4], ProjectStatus.IN_PROGRESS,
				new String[] { strings[1] }, new Object[] { project.getId() }
		);

		// reset the current user
		LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(strings[5]).setSingleAttribute(
				strings[3], strings[0], strings[4], null, new String[] { strings[1] }, new Object[] { project.getId() });

		return true;
	}

	/**
	 * Checks if the metadata is read only
	 * 
	 * @return <code>true</code> if it is read only and otherwise <code>false</code>
	 */
	protected boolean isReadOnly() {
		return projectPage != null && projectPage.hasApprovedProjects();
	}

	private static final String[] strings;
	
	static {
		String[] arrstring = { 
				decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
		};
		strings = arrstring;
	}

	/**
	 * Decodes an encoded string literal by XOR with a repeating key.
	 */
	private static String decode(String encoded) {
		int[] key = { 104, 2, 57, 31, 102 };
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % key.length]);
		}
		return new String(chars).intern();
	}
}
