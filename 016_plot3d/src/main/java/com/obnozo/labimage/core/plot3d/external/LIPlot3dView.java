/*
 * Abstract view that keeps every behavior of AbstractPlot3dView, because each override only calls
 * super. isLicensed() stays abstract, so a concrete subclass must still decide licensing, which
 * gates plot pages and the file and application exports. This class is also the adapter type that
 * doCreatePage requests from editors.
 */
package com.obnozo.labimage.core.plot3d.external;

import com.obnozo.labimage.core.plot3d.AbstractPlot3dView;

import java.io.File;

import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.IPage;
import org.eclipse.ui.part.PageBook;
import org.eclipse.ui.part.PageBookView;

public abstract class LIPlot3dView extends AbstractPlot3dView {

	/**
	 * Shared, publicly writable flag that starts as false.
	 */
	public static boolean enabled = false;
	
	@Override
	protected IPage createDefaultPage(PageBook book) {
		return super.createDefaultPage(book);
	}
	
	@Override
	protected PageBookView.PageRec doCreatePage(IWorkbenchPart part) {
		// Returns null for parts without a licensed plot adapter, which makes the page-book fall
		// back to the default page.
		return super.doCreatePage(part);
	}
	
	@Override
	protected void doDestroyPage(IWorkbenchPart part, PageBookView.PageRec rec) {
		super.doDestroyPage(part, rec);
	}
	
	@Override
	protected IWorkbenchPart getBootstrapPart() {
		return super.getBootstrapPart();
	}
	
	@Override
	protected boolean isImportant(IWorkbenchPart part) {
		return super.isImportant(part);
	}
	
	@Override
	public String[][] getFilterExtensions() {
		return super.getFilterExtensions();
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
	public void preExport2File() {
		super.preExport2File();
	}
	
	@Override
	public void doExport2File(File file, int mode) {
		// mode is what the base class calls idx, and it is handed through to the exporter's save.
		super.doExport2File(file, mode);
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
	
	@Override
	public boolean canExport2File() {
		return super.canExport2File();
	}
	
	@Override
	public int getDefaultFilterExtension() {
		return super.getDefaultFilterExtension();
	}
	
	/**
	 * A true result enables page creation, file export and application export.
	 */
	protected abstract boolean isLicensed();
	
	
}
