package com.obnozo.labimage.tlc.project.comparison;

import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.project.comparison.external.LIDialogProjectComparison;

import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

class ProjectColorListener extends MouseAdapter {
	
	private static final String PROPERTY_NAME = decode("");

	private final Project project;
	
	/**
	 * Creates a mouse listener used to change a single project color.
	 * @param aProjectComparisonOverlay the tab
	 * @param aProject the project, whose color is changed on mouse click
	 */
	ProjectColorListener(final ProjectComparisonTab aProjectComparisonOverlay, Project aProject) {
		project = aProject;
	}

	/**
	 * Decodes a string that is stored XOR-encoded in the class file.
	 */
	private static String decode(String encoded) {
		int[] key = {78, 97, 81, 77, 109};
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % 5]);
		}
		return new String(chars).intern();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.MouseAdapter#mouseUp(org.eclipse.swt.events.MouseEvent)
	 */
	@Override
	public void mouseUp(MouseEvent e) {
		ColorDialog dialog = new ColorDialog(new Shell(PlatformUI.getWorkbench().getDisplay()));
		dialog.setText(Messages.ProjectComparisonTabOverlay_2);
		RGB open = dialog.open();
		if (open != null) {
			//set project color
			ProjectColors.getInstance().setColor(project, open);
			//inform tab
			LIDialogProjectComparison.getInstance().firePropertyChange(new PropertyChangeEvent(project, PROPERTY_NAME, null, open));
		}
	}
}
