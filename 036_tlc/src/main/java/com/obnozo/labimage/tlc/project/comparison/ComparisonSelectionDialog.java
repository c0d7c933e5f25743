package com.obnozo.labimage.tlc.project.comparison;

import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.project.comparison.external.LIDialogProjectComparison;

import datamodelTlc.AreaTlcPeak;
import datamodelTlc.AreaTlcRoi;
import datamodelTlc.AreaTlcRun;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * This class implements a dialog which allows the selection of project specific objects like lanes and/or bands.
 *
 */
public class ComparisonSelectionDialog extends TitleAreaDialog {

	/**
	 * The combo box which selects the project to be processed.
	 */
	private Combo projectCombo;
	
	/**
	 * The combo box which selects the lane to be processed.
	 */
	private Combo laneCombo;
	
	/**
	 * The combo box which selects the band to be processed.
	 */
	private Combo bandCombo;
	
	/**
	 * The selected project index.
	 */
	private int projectIndex;

	/**
	 * The selected lane index.
	 */
	private int laneIndex;

	/**
	 * The selected band index.
	 */
	private int bandIndex;
	
	/**
	 * The dialog title.
	 */
	private final String title;
	
	/**
	 * The dialog message.
	 */
	private final String message;
	
	/**
	 * Flag which defines whether to activate lane selection or not.
	 */
	private final boolean showLanes;

	/**
	 * Flag which defines whether to activate band selection or not.
	 */
	private final boolean showBands;

	/**
	 * Constructor.
	 * 
	 * @param shell
	 * 		The parent shell.
	 * @param title
	 * 		The dialog title.
	 * @param message
	 * 		The dialog message.
	 * @param showLanes
	 * 		Flag which defines whether to activate lane selection or not.
	 * @param showBands
	 * 		Flag which defines whether to activate band selection or not.
	 */
	public ComparisonSelectionDialog(Shell shell, String title, String message, boolean showLanes, boolean showBands) {
		super(shell);
		this.title = title;
		this.message = message;
		this.showLanes = showLanes;
		this.showBands = showBands;
	} // end constructor()

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void create() {
		super.create();
		setTitle(title);	
		setMessage(message, IMessageProvider.INFORMATION);
	} // end create()
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		List<Project> projects = LIDialogProjectComparison.getInstance().getRegistry().getProjects();

		Composite comp = (Composite) super.createDialogArea(parent);
		Composite compForm = new Composite(comp, SWT.NONE);
		compForm.setLayoutData(new GridData(GridData.FILL_BOTH));
		compForm.setLayout(new GridLayout(2, false));

		new Label(compForm, SWT.NONE).setText(Messages.Helper1dProjectComparisonNormalization_0);
		projectCombo = new Combo(compForm, SWT.NONE);
		String[] projectNames = new String[projects.size()];
		for (int i = 0; i < projects.size(); i++)
		{
			projectNames[i] = projects.get(i).getName();
		} // end for (i)
		projectCombo.setItems(projectNames);
		projectCombo.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				projectIndex = projectCombo.getSelectionIndex();
				if (laneCombo != null)
				{
					laneCombo.setEnabled(true);
					laneCombo.setItems(getLaneNames(projectCombo.getSelectionIndex()));
				}
				if (bandCombo != null)
				{
					bandCombo.setEnabled(true);
					if (laneCombo != null)
					{
						bandCombo.setItems(getBandNames(
								projectCombo.getSelectionIndex(), 
								laneCombo.getSelectionIndex()
						));
					}
				}
			} // end widgetSelected()
		});
		
		if (projectIndex > -1)
		{
			projectCombo.select(projectIndex);
		} // end if()

		if (showLanes)
		{
			new Label(compForm, SWT.NONE).setText(Messages.Helper1dProjectComparisonNormalization_1);
			laneCombo = new Combo(compForm, SWT.NONE);
			if (projectCombo != null && projectCombo.getSelectionIndex() > -1)
			{
				laneCombo.setItems(getLaneNames(projectCombo.getSelectionIndex()));
			} else
			{
				laneCombo.setEnabled(false);
			} // end if()
			laneCombo.addSelectionListener(new SelectionAdapter()
			{
				@Override
				public void widgetSelected(SelectionEvent e)
				{
					laneIndex = laneCombo.getSelectionIndex();
					if (bandCombo != null)
					{
						bandCombo.setEnabled(true);
						if (laneCombo != null)
						{
							bandCombo.setItems(getBandNames(
									projectCombo.getSelectionIndex(), 
									laneCombo.getSelectionIndex()
							));
						}
					}
				} // end widgetSelected()
			});
			if (laneIndex > -1)
			{
				laneCombo.select(laneIndex);
			} // end if()

			if (showBands)
			{
				new Label(compForm, SWT.NONE).setText(Messages.Dialog1dProjectComparisonColumnSettings_0);
				bandCombo = new Combo(compForm, SWT.NONE);
				if (laneCombo != null && laneCombo.getSelectionIndex() > -1)
				{
					bandCombo.setItems(getBandNames(
							projectCombo.getSelectionIndex(), 
							laneCombo.getSelectionIndex()
					));
				} else
				{
					bandCombo.setEnabled(false);
				} // end if()

				bandCombo.addSelectionListener(new SelectionAdapter()
				{
					@Override
					public void widgetSelected(SelectionEvent e)
					{
						bandIndex = bandCombo.getSelectionIndex();
					} // end widgetSelected()
				});
				if (laneIndex > -1 && bandIndex > -1)
				{
					bandCombo.select(bandIndex);
				} // end if()
			} // end if()
		} // end if()

		if (Activator.loadEnabled)
		{
			ProjectComparisonAnalysisTab.controlFlag = !ProjectComparisonAnalysisTab.controlFlag;
		} // end if()

		return comp;
	} // end createDialogArea()

	/**
	 * Get the nodes of the lane combo.
	 * 
	 * @param index
	 * 		The combo index.
	 * 
	 * @return
	 * 		The lane combo items.
	 */
	private String[] getLaneNames(int index) {
		Project project = LIDialogProjectComparison.getInstance().getRegistry().getProjects().get(index);
		List<String> laneNames = new ArrayList<String>();
		if (project != null)
		{
			for (Area area : project.getAreas())
			{
				if (area instanceof AreaTlcRoi)
				{
					for (Area childArea: area.getChildren())
					{
						if (childArea instanceof AreaTlcRun)
						{
							laneNames.add(childArea.getName());
						} //end if()
					} // end for (childArea)
					break;
				} //end if()
			} // end for (area)
		} // end if()
		return laneNames.toArray(new String[] {});
	} // end getLaneNames()

	/**
	 * Get the nodes of the band combo.
	 * 
	 * @param index
	 * 		The project index.
	 * @param i
	 * 		The lane index.
	 * 
	 * @return
	 * 		The band combo items.
	 */
	private String[] getBandNames(int index, int i)
	{
		Project project = LIDialogProjectComparison.getInstance().getRegistry().getProjects().get(index);
		int j = 0;
		List<String> bandNames = new ArrayList<String>();
		if (project != null)
		{
			for (Area area : project.getAreas())
			{
				if (area instanceof AreaTlcRoi)
				{
					for (Area childArea : area.getChildren())
					{
						if (childArea instanceof AreaTlcRun)
						{
							if (j == i)
							{
								for (Area childChildArea : childArea.getChildren())
								{
									if (childChildArea instanceof AreaTlcPeak)
									{
										bandNames.add(childChildArea.getName());
									} // end if()
								} // end for (childChildArea)
								break;
							} // end if()
							j++;
						} // end if()
					} // end for (childArea)
				} // end if()
			} // end for (area)
		} // end if()
		return bandNames.toArray(new String[] {});
	} // end getBandNames()

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Messages.Dialog1dProjectComparisonColumnSettings_1);
	} // end configureShell()

	/**
	 * Getter for the project index.
	 * 
	 * @return
	 * 		The selected project index.
	 */
	public int getProjectIndex()
	{
		return projectIndex;
	} // end getProjectIndex()
	
	/**
	 * Getter for the lane index.
	 * 
	 * @return
	 * 		The selected lane index.
	 */
	public int getLaneIndex()
	{
		return laneIndex;
	} // end getLaneIndex()
	
	/**
	 * Getter for the band index.
	 * 
	 * @return
	 * 		The selected band index.
	 */
	public int getBandIndex()
	{
		return bandIndex;
	} // end getBandIndex()

	/**
	 * Opens the dialog with the given project, lane and band indexes for initialization.
	 * 
	 * @param projectIndex
	 * 		The initial project index.
	 * @param laneIndex
	 * 		The initial lane index.
	 * @param bandIndex
	 * 		The initial band index.
	 * 
	 * @return
	 * 		Dialog return code.
	 */
	public int open(int projectIndex, int laneIndex, int bandIndex) {
		this.projectIndex = projectIndex;
		this.laneIndex = laneIndex;
		this.bandIndex = bandIndex;
		return open();
	} // end open()

} // end class ComparisonSelectionDialog
