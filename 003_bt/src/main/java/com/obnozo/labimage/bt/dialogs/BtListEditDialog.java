/*
 * Abstract dialog that lets the user add, remove, rename and reorder strings in a list, and hands
 * the result to the subclass's saveItems only when OK is pressed. The caller's list is copied into
 * a working list when the dialog area is built. A ListViewer shows that working list, and each
 * button handler changes the list directly, refreshes the viewer and reselects the affected row.
 * Rows are located by their text through the SWT list's indexOf. The inherited allowDuplicates
 * flag only matters when adding to an empty list.
 */
package com.obnozo.labimage.bt.dialogs;

import com.obnozo.labimage.bt.external.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * 
 * Basic Dialog, which edits a list.
 * It is necessary to implement the function saveItems().
 * 
 *
 */
public abstract class BtListEditDialog extends BtFileListDialog {
	/**
	 * The caller's list, stored by reference and only read, to seed the working copy.
	 */
	private final List<String> initialItems;
	/**
	 * Working copy shown by the viewer and changed by every button; it is null until
	 * createDialogArea runs, and okPressed passes it to saveItems.
	 */
	private List<String> items;
	
	/**
	 * Decoded once at class load and returned by getDialogKey.
	 */
	private static final String preferenceKey = decode("", 59, 5, 28, 30, 43);

	/**
	 * Constructor
	 * 
	 * @param parentShell Shell
	 * @param items Items of the list
	 */
	public BtListEditDialog(Shell parentShell, List<String> items)
	{
		super(parentShell);
		// No copy is taken here; copying happens in createDialogArea, so changes the caller makes
		// to the list before the area is built are still picked up.
		initialItems = items;

	}


	@Override
	protected int getDialogWidthDefault()
	{
		// Default width and height, 300 by 450, supplied to the superclass through these two
		// overrides.
		return 300;
	}

	@Override
	protected int getDialogHeightDefault()
	{
		return 450;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createDialogArea(Composite parent)
	{
		Composite area = new Composite(parent, SWT.NONE);
		// Two columns: the list goes in the first and fills the spare space, and the button column
		// sits in the second.
		GridLayout gl = new GridLayout(2, false);
		area.setLayout(gl);
		area.setLayoutData(new GridData(GridData.FILL_BOTH));

		// Single-column list with a border, full-row selection and a vertical scrollbar.
		final ListViewer listViewerLimsColumns = new ListViewer(area, SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL);
		listViewerLimsColumns.getList().setLayoutData(new GridData(GridData.FILL_BOTH));
		listViewerLimsColumns.setContentProvider(new ListContentProvider());

		// A fresh copy on each build, so edits never touch the caller's list and closing without
		// OK discards them.
		items = new ArrayList<String>();
		items.addAll(initialItems);
		
		// The viewer is bound to this list object; handlers change it in place and then call
		// refresh, so assigning a new list to items would leave the viewer showing the old one.
		listViewerLimsColumns.setInput(items);

		//buttons container
		Composite buttonContainer = new Composite(area, SWT.NONE);
		buttonContainer.setLayout(new GridLayout());

		//add button
		Button buttonSync = new Button(buttonContainer, SWT.NONE);
		buttonSync.setText(Messages.PreferencePageBtImportLims_11);
		buttonSync.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		buttonSync.addSelectionListener(new SelectionAdapter()
		{
			/*
			 * (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				ISelection selection = listViewerLimsColumns.getSelection();
				// With no selection i stays 0, so on a non-empty list the new entry lands at index
				// 1, just after the first row.
				int i = 0;
				if (selection instanceof StructuredSelection && ((StructuredSelection) selection).getFirstElement() instanceof String)
				{
					// The position is found by text, so when two rows are equal the first one
					// counts.
					i = listViewerLimsColumns.getList().indexOf(((StructuredSelection) selection).getFirstElement().toString());
				}
				// The validator returns an error message when the typed text already appears in
				// the list widget and null otherwise, so the dialog refuses a value that is
				// already present.
				InputDialog cd = new InputDialog(getParentShell(), Messages.PreferencePageBtImportLims_19, Messages.PreferencePageBtImportLims_20, "", new IInputValidator() //$NON-NLS-1$
				{
					@Override
					public String isValid(String newText)
					{
						return listViewerLimsColumns.getList().indexOf(newText) != -1 ? Messages.PreferencePageBtImportLims_21 : null;
					}
				});
				if (cd.open() == InputDialog.OK)
				{
					// An empty list has no index i + 1, so the entry goes in at 0, and only then,
					// with allowDuplicates set, a second copy goes to index 1; otherwise it
					// follows the selection, e.g. for [a, b, c] with b selected, i is 1 and the
					// result is [a, b, new, c].
					if (items.size() == 0)
					{
						items.add(0, cd.getValue());
						
						if(allowDuplicates)
							items.add(i + 1, cd.getValue());
					}
					else
						items.add(i + 1, cd.getValue());
					
					listViewerLimsColumns.refresh();
					// Selects the inserted row at index i + 1.
					listViewerLimsColumns.getList().select(i + 1);
				}
				cd.close();

			}
		});

		//remove button
		Button removeButton = new Button(buttonContainer, SWT.NONE);
		removeButton.setText(Messages.PreferencePageBtImportLims_14);
		removeButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		removeButton.addSelectionListener(new SelectionAdapter()
		{
			/*
			 * (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				ISelection selection = listViewerLimsColumns.getSelection();
				if (selection instanceof StructuredSelection && ((StructuredSelection) selection).getFirstElement() instanceof String)
				{
					int i = listViewerLimsColumns.getList().indexOf(((StructuredSelection) selection).getFirstElement().toString());
					// Removes by position; the refresh afterwards brings the widget back in line
					// with the list.
					items.remove(i);
					listViewerLimsColumns.refresh();
					// Selecting the same index highlights the row that moved up into the freed
					// slot.
					listViewerLimsColumns.getList().select(i);
				}
			}
		});

		//edit button
		Button editButton = new Button(buttonContainer, SWT.NONE);
		editButton.setText(Messages.PreferencePageBtImportLims_31);
		editButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		editButton.addSelectionListener(new SelectionAdapter()
		{
			// Decoded once per listener and placed between the prompt message and the current
			// value in the edit prompt.
			private final String labelPrefix = decode("", 53, 127, 92, 74, 1);
			
			/*
			 * (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				ISelection selection = listViewerLimsColumns.getSelection();
				if (selection instanceof StructuredSelection && ((StructuredSelection) selection).getFirstElement() instanceof String)
				{
					final int i = listViewerLimsColumns.getList().indexOf(((StructuredSelection) selection).getFirstElement().toString());
					// The current value is both shown in the prompt and used as the initial text.
					InputDialog ed = new InputDialog(getParentShell(), Messages.PreferencePageBtImportLims_32, Messages.PreferencePageBtImportLims_33 + labelPrefix + items.get(i) + "", items.get(i), new IInputValidator() //$NON-NLS-1$
					{
						@Override
						public String isValid(String newText)
						{
							// The unchanged value is itself found in the list, so the validator
							// reports it as present; the user has to enter different text before
							// OK is accepted.
							return listViewerLimsColumns.getList().indexOf(newText) != -1 ? Messages.PreferencePageBtImportLims_21 : null;
						}
					});
					if (ed.open() == InputDialog.OK)
					{
						// Replaces in place, so the row keeps its position.
						items.set(i, (ed.getValue()));
						listViewerLimsColumns.refresh();
						listViewerLimsColumns.getList().select(i);
					}
					ed.close();
				}
			}
		});

		//move up button
		Button moveUpButton = new Button(buttonContainer, SWT.NONE);
		moveUpButton.setText(Messages.PreferencePageBtImportLims_22);
		moveUpButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		moveUpButton.addSelectionListener(new SelectionAdapter()
		{
			/*
			 * (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				ISelection selection = listViewerLimsColumns.getSelection();
				if (selection instanceof StructuredSelection && ((StructuredSelection) selection).getFirstElement() instanceof String)
				{
					final int i = listViewerLimsColumns.getList().indexOf(((StructuredSelection) selection).getFirstElement().toString());
					// The first row cannot move up.
					if (i > 0)
					{
						// remove(Object) drops the first equal entry before the text is reinserted
						// one slot higher, e.g. for [a, b, c] with c selected, i is 2, removal
						// gives [a, b] and insertion at 1 gives [a, c, b].
						items.remove(((StructuredSelection) selection).getFirstElement().toString());
						items.add(i - 1, ((StructuredSelection) selection).getFirstElement().toString());
						listViewerLimsColumns.refresh();
						listViewerLimsColumns.getList().select(i - 1);
					}
				}
			}
		});

		//move down button
		Button moveDownButton = new Button(buttonContainer, SWT.NONE);
		moveDownButton.setText(Messages.PreferencePageBtImportLims_23);
		moveDownButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		moveDownButton.addSelectionListener(new SelectionAdapter()
		{
			/*
			 * (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				ISelection selection = listViewerLimsColumns.getSelection();
				if (selection instanceof StructuredSelection && ((StructuredSelection) selection).getFirstElement() instanceof String)
				{
					final int i = listViewerLimsColumns.getList().indexOf(((StructuredSelection) selection).getFirstElement().toString());
					// The last row cannot move down.
					if (i < listViewerLimsColumns.getList().getItemCount() - 1)
					{
						// For example, with [a, b, c] and a selected, i is 0, removal gives [b,
						// c], insertion at 1 gives [b, a, c], and row 1 is then selected.
						items.remove(((StructuredSelection) selection).getFirstElement().toString());
						items.add(i + 1, ((StructuredSelection) selection).getFirstElement().toString());
						listViewerLimsColumns.refresh();
						listViewerLimsColumns.getList().select(i + 1);
					}
				}
			}
		});

		return parent;
	}
	

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	@Override
	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		// The title is set after the inherited shell setup.
		newShell.setText(Messages.PreferencePageBtImportLims_24);
	}

	/**
	 * Receives the working list when OK is pressed; it is not called on any other way of closing.
	 */
	public abstract void saveItems(List<String> items);

	@Override
	protected String getDialogKey() {
		return preferenceKey;
	}
	
	@Override
	protected void okPressed()
	{
		// The inherited OK handling runs first; the working list is plain data rather than a
		// widget, so saveItems can still read it afterwards.
		super.okPressed();
		saveItems(items);
	}

	/**
	 * Reverses the XOR obfuscation of a string constant.
	 */
	private static String decode(String encoded, int key0, int key1, int key2, int key3, int key4)
	{
		// Same scheme as the other dialogs: each character is XORed with the key at its index
		// modulo 5, e.g. index 9 uses key4, and the result is interned.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = key0;
					break;
				case 1:
					key = key1;
					break;
				case 2:
					key = key2;
					break;
				case 3:
					key = key3;
					break;
				default:
					key = key4;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
