package com.obnozo.labimage.core.touch.filetable;

import java.io.File;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;

/**
 * Listener that sets the selected path as the current working directory if a
 * folder was selected.
 */
class DirectorySelectionListener implements ISelectionChangedListener
{

	/**
	 * The {@link FileListTable} instance this {@link
	 * DirectorySelectionListener} belongs to.
	 */
	private final FileListTable owner;

	/**
	 * @param fileListTable The {@link FileListTable} instance this {@link
	 * DirectorySelectionListener} belongs to.
	 */
	DirectorySelectionListener(FileListTable fileListTable)
	{
		this.owner = fileListTable;
	}

	@Override
	public void selectionChanged(SelectionChangedEvent event)
	{
		IStructuredSelection selection = (IStructuredSelection) event.getSelection();
		File selectedDirectory = (File) selection.getFirstElement();

		if (selectedDirectory != null)
		{
			if (selectedDirectory.isDirectory() && selectedDirectory.list() != null)
			{
				owner.setCurrentDirectory(selectedDirectory);
			}
		}
	}
}
