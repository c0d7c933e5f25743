/*
 * Base screen that lays a project table over the whole composite and puts a back and a next button
 * at the bottom, each calling a step method that a subclass supplies. The subclass also supplies
 * the preference store handed to the table. getSelection lets subclasses read the chosen project
 * from the table, and dispose releases the table before the base class.
 */
package com.obnozo.labimage.core.touch.composites;

import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.touch.internal.nattable.project.ProjectTable;
import com.obnozo.labimage.core.touch.external.ILITouchProcess;
import com.obnozo.labimage.core.touch.external.IMAGE;
import com.obnozo.labimage.core.touch.external.LIButtonTouch;
import com.obnozo.labimage.core.touch.external.LICompositeTouch;
import com.obnozo.labimage.core.touch.external.LIHelperTouchGui;
import com.obnozo.labimage.core.touch.external.Messages;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Abstract navigation view showing the project table together with back and next buttons
 */
public abstract class ProjectNavigationTouch extends LICompositeTouch {
    /**
     * Created in the constructor and read by getSelection, so it is non-null once construction
     * finishes.
     */
    private ProjectTable projectTree;
    private final String title;

    protected abstract void handlePrevious();
    protected abstract void handleNext();
    /**
     * Called from this constructor through initTree, before any subclass constructor body runs, so
     * an override must not rely on fields that a subclass constructor sets.
     */
    protected abstract IPreferenceStore getPreferenceStore();

    /**
     * Creates the composite and its project table
     *
     * @param parent parent composite
     * @param process touch process
     * @param title table title
     */
    public ProjectNavigationTouch(Composite parent, ILITouchProcess process, String title) {
        super(parent, process);
        // title must be set before initTree, which passes it to the table.
        this.title = title;
        initTree();
    }

    @Override
    public Composite createButtonsOnBottom(Composite buttonsComposite) {
        // Create the overall composite for the buttons
        Composite buttonComposite = new Composite(buttonsComposite, SWT.NONE);
        // Four columns, but only two buttons are added, so both sit in one row.
        GridLayout gridLayout = new GridLayout(4, false);
        gridLayout.marginWidth = 0;
        gridLayout.marginHeight = 0;
        gridLayout.horizontalSpacing = 0;
        buttonComposite.setLayout(gridLayout);
        buttonComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

        // Create back button
        final LIButtonTouch backButton = new LIButtonTouch(buttonComposite, LIHelperTouchGui.getImage(IMAGE.LEFT_CIRCLE));
        // FILL_HORIZONTAL also grabs spare width; setting the alignment to BEGINNING keeps the
        // back button at the left edge of its wide cell.
        final GridData leftButtonLayoutData = new GridData(GridData.FILL_HORIZONTAL);
        leftButtonLayoutData.horizontalAlignment = GridData.BEGINNING;
        backButton.setLayoutData(leftButtonLayoutData);
        // Add a listener for the back button
        backButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseUp(MouseEvent e) {
                handlePrevious();
            }
        });

        // Create next button
        final LIButtonTouch nextButton = new LIButtonTouch(buttonComposite, LIHelperTouchGui.getImage(IMAGE.RIGHT_CIRCLE));
        final GridData rightButtonLayoutData = new GridData(GridData.FILL_HORIZONTAL);
        // END keeps the next button at the right edge of its cell.
        rightButtonLayoutData.horizontalAlignment = GridData.END;
        nextButton.setLayoutData(rightButtonLayoutData);
        // Add a listener for the next button
        nextButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseUp(MouseEvent e) {
                handleNext();
            }
        });

        return buttonComposite;
    }

    /**
     * Create the project tree defining the way in which it is laid out
     */
    private void initTree() {
        projectTree = new ProjectTable(this, getProcess(), title, getPreferenceStore());
        projectTree.setLayoutData(new GridData(GridData.FILL_BOTH));
        GridLayout layout = new GridLayout();
        layout.marginWidth = 0;
        projectTree.setLayout(layout);
    }

    @Override
    public void dispose() {
        // Disposes the table only if it still exists, then the base class.
        if (projectTree != null && !projectTree.isDisposed()) {
            projectTree.dispose();
        }

        super.dispose();
    }

    @Override
    public String getHeaderText() {
        return Messages.AbstractCompositeTouchProjects_0;
    }

    protected Object[] getSelection() {
        // Returns a one-element array holding the first selected element when that element is a
        // Project. An empty or non-structured selection, or a first element of another type, gives
        // null, so callers must check for it. Selecting several rows still yields only the first.
        if (projectTree.currentSelection() instanceof IStructuredSelection
                && ((IStructuredSelection) projectTree.currentSelection()).getFirstElement() instanceof Project) {
            return new Object[] {((IStructuredSelection) projectTree.currentSelection()).getFirstElement()};
        }
        return null;
    }
}
