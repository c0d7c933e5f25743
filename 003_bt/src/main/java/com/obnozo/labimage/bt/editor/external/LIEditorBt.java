/*
 * Editor that extends BtMultipageEditor and overrides its page, part, table, export, perspective
 * and status line methods only to forward each call unchanged to the superclass, so it behaves
 * exactly like its parent. Each override keeps the parent signature, letting callers in this
 * package use this type while the real logic, state and call order stay in BtMultipageEditor.
 */
package com.obnozo.labimage.bt.editor.external;

import com.obnozo.labimage.bt.editor.BtMultipageEditor;
import com.obnozo.labimage.bt.nattable.detailed.columns.DetailedStripTable;
import com.obnozo.labimage.bt.nattable.detailed.edit.DetailedTestTable;
import com.obnozo.labimage.bt.nattable.PersistentNatTable;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Test;

import java.io.File;
import java.util.List;

import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Bt model editor.
 */

@SuppressWarnings("deprecation")
public class LIEditorBt extends BtMultipageEditor {

	/**
	 * Static, so one value is shared by all editor instances and any class can set it; it starts
	 * false.
	 */
	public static boolean exporting = false;

	/**
	 * Forwards the page change event unchanged; removing the super call would drop the parent's
	 * handling of page switches.
	 */
	@Override
	public void pageChanged(PageChangedEvent event) {
		super.pageChanged(event);
	}

	@Override
	public void partClosed(IWorkbenchPart part) {
		super.partClosed(part);
	}

	@Override
	public void partActivated(IWorkbenchPart part) {
		super.partActivated(part);
	}

	@Override
	public void partOpened(IWorkbenchPart part) {
		super.partOpened(part);
	}

	/**
	 * Page creation is entirely the parent's; this override adds no pages of its own.
	 */
	@Override
	public void createPages() {
		super.createPages();
	}

	@Override
	public void addPage(int i, Control control) {
		super.addPage(i, control);
	}

	@Override
	public Composite getContainer() {
		return super.getContainer();
	}

	@Override
	public PersistentNatTable getActiveTable() {
		return super.getActiveTable();
	}

	@Override
	public List<DetailedStripTable> getNatTablesSingleTestSingleSubTest() {
		return super.getNatTablesSingleTestSingleSubTest();
	}

	@Override
	public List<DetailedTestTable> getNatTablesMulti() {
		return super.getNatTablesMulti();
	}

	@Override
	public void refresh() {
		super.refresh();
	}

	@Override
	public void updateEventLists() {
		super.updateEventLists();
	}

	/**
	 * Passes the raw Class key straight to the parent and returns its adapter unchanged.
	 */
	@Override
	public Object getAdapter(Class key) {
		return super.getAdapter(key);
	}

	@Override
	public void close(boolean save) {
		super.close(save);
	}

	@Override
	public String getID() {
		return super.getID();
	}

	@Override
	public String getAssociatedPerspective() {
		return super.getAssociatedPerspective();
	}

	@Override
	public List<PersistentNatTable> getAlreadyCreatedNattables() {
		return super.getAlreadyCreatedNattables();
	}

	@Override
	public void doExport2Clipboard() {
		super.doExport2Clipboard();
	}

	@Override
	public boolean canExport2Clipboard() {
		return super.canExport2Clipboard();
	}

	@Override
	public String[][] getFilterExtensions() {
		return super.getFilterExtensions();
	}

	@Override
	public boolean isExportToDirectory() {
		return super.isExportToDirectory();
	}

	@Override
	public void preExport2File() {
		super.preExport2File();
	}

	/**
	 * Passes the target file and the numeric type through unchanged, so how the type value is
	 * interpreted is decided only by the parent.
	 */
	@Override
	public void doExport2File(File file, int type) {
		super.doExport2File(file, type);
	}

	@Override
	public boolean canExport2File() {
		return super.canExport2File();
	}

	@Override
	public int getDefaultFilterExtension() {
		return super.getDefaultFilterExtension();
	}

	@Override
	public void preExport2App() {
		super.preExport2App();
	}

	@Override
	public File[] getExport2AppFile() {
		return super.getExport2AppFile();
	}

	@Override
	public String getExport2AppLauncher() {
		return super.getExport2AppLauncher();
	}

	@Override
	public boolean canExport2App() {
		return super.canExport2App();
	}

	/**
	 * Both perspective callbacks forward their page and descriptor, and perspectiveChanged also
	 * its change id, without inspecting them.
	 */
	@Override
	public void perspectiveActivated(IWorkbenchPage page,
	        IPerspectiveDescriptor perspective) {
		super.perspectiveActivated(page, perspective);
	}

	@Override
	public void perspectiveChanged(IWorkbenchPage page,
	        IPerspectiveDescriptor perspective, String changeId) {
		super.perspectiveChanged(page, perspective, changeId);
	}

	/**
	 * Returns the parent's status line text, built from the selected tests and the string list,
	 * unmodified.
	 */
	@Override
	public String getStatuslineMessage(List<Test> selectedTests, List<String> sales) {
		return super.getStatuslineMessage(selectedTests, sales);
	}
}
