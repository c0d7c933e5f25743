/*
 * Shows a 3D plot page for each active editor inside an Eclipse page-book view, and exports the
 * rendered plot image. When an editor becomes active, doCreatePage asks it for an adapter. If the
 * adapter is a Plot3dPage and isLicensed() holds, the page builds its control and is remembered in
 * plotPage; otherwise the default message page is shown. The clipboard, file and
 * external-application exports all read the current image from plotPage's renderer and wrap it in
 * an ImagePlus. Two preference keys, rebuilt in a static block, give the default file type and the
 * launcher for export to an application.
 */
package com.obnozo.labimage.core.plot3d;

import com.obnozo.labimage.core.diagram.external.core.interfaces.ILICopyViewToClipboard;
import com.obnozo.labimage.core.diagram.external.core.interfaces.ILIExportViewToApplication;
import com.obnozo.labimage.core.diagram.external.core.interfaces.ILIExportViewToFile;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.core.util.LIExportImagePlus;
import com.obnozo.labimage.core.helper.external.LISwtAwtBridge;
import com.obnozo.labimage.core.plot3d.external.LIPlot3dView;
import com.obnozo.labimage.core.plot3d.external.Messages;

import ij.ImagePlus;

import java.io.File;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.ImageTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.IPage;
import org.eclipse.ui.part.MessagePage;
import org.eclipse.ui.part.PageBook;
import org.eclipse.ui.part.PageBookView;

/**
 * This class is needed to show the 3D-View result in a separate view.
 */
public abstract class AbstractPlot3dView extends PageBookView implements ILIExportViewToFile, ILIExportViewToApplication, ILICopyViewToClipboard {

	/**
	 * Holds the page created most recently by doCreatePage. Every export method reads the plot
	 * from it and does nothing, or falls back, while it is null.
	 */
	private Plot3dPage plotPage = null;  
	
	@Override
	protected IPage createDefaultPage(PageBook book) {
		// Shown whenever the active part yields no plot page, with the localized Plot3dView_0
		// text.
		MessagePage page = new MessagePage();
		initPage(page);
		page.createControl(book);
		page.setMessage(Messages.Plot3dView_0);
		return page;
	}

	@Override
	protected PageBookView.PageRec doCreatePage(IWorkbenchPart part) {
		// Try to get a plot page.
		Object obj = part.getAdapter(LIPlot3dView.class);
		// Both tests must pass. An editor without a plot adapter, or a missing license, leaves the
		// page-book on the default message page.
		if (obj instanceof Plot3dPage && isLicensed()) {
			plotPage = (Plot3dPage)obj;
			initPage(plotPage);
			plotPage.createControl(getPageBook());
			return new PageBookView.PageRec(part, plotPage); //create the PageRec to return
		}	
		// Returning null tells PageBookView to use the default page for this part.
		return null;  //return null for default behavior
	}

	@Override
	protected void doDestroyPage(IWorkbenchPart part, PageBookView.PageRec rec) {
		Plot3dPage page = (Plot3dPage)rec.page;
		page.dispose();
		rec.dispose();
	}  


	/**
	 * Get the workbench part of the last editor
	 */
	protected IWorkbenchPart getBootstrapPart() {
		// With no last editor recorded, null is returned and the view opens on its default page.
		if(LIEditorUtil.getLastEditor()==null){
			return null;
		}
		return LIEditorUtil.getLastEditor().getWorkbenchPart();
	}
	
	/**
	 * Only editor parts get their own page, so activating views or other parts does not switch the
	 * page-book.
	 */
	protected boolean isImportant(IWorkbenchPart part) {
	//only care about editors
		return (part instanceof IEditorPart);
	}


	/**
	 * Decides whether plot pages are created and whether file and application export are offered.
	 */
	protected abstract boolean isLicensed();
	
	// ############################################################
	
	private final static String[] preferenceKeys;
	
	static {
		// Each entry is rebuilt by XORing every character with a key chosen by its position modulo
		// 5, so positions 0 and 5 share a key, 1 and 6 the next, and so on. Index 0 later feeds
		// getDefaultFilterExtension and index 1 feeds getExport2AppLauncher.
		String[] encoded = { "", "" };
		preferenceKeys = new String[encoded.length];
		for (int k = 0; k < encoded.length; k++) {
			char[] chars = encoded[k].toCharArray();
			int index = 0;
			while (index < chars.length) {
				int key;
				switch (index % 5) {
					case 0: key = 19; break;
					case 1: key = 44; break;
					case 2: key = 62; break;
					case 3: key = 81; break;
					default: key = 93; break;
				}
				chars[index] = (char) (chars[index] ^ key);
				index++;
			}
			preferenceKeys[k] = new String(chars).intern();
		}
	}
	
	/**
	 * Returns the same file-type table that the exporter class LIExportImagePlus holds.
	 */
	public String[][] getFilterExtensions() {
		return LIExportImagePlus.fileTypes;
	}
	

	public void doExport2Clipboard() {
		if(plotPage!=null){
			Plot3dScene scene = plotPage.getRenderer();
			if(scene!=null){
				// Display.getCurrent() returns a display only on the SWT UI thread, so this export
				// has to run there. The clipboard is disposed once its contents are set.
				Clipboard cb = new Clipboard(Display.getCurrent());
		
				java.awt.Image awtimage = scene.getImage();
				// The AWT image is wrapped in an ImagePlus because the bridge converts from that
				// type to an SWT image.
				ImagePlus imp = new ImagePlus("",awtimage); 
				org.eclipse.swt.graphics.Image img =  LISwtAwtBridge.convertAWT_SWT(imp);
		        // Only the image data is placed on the clipboard, so the SWT image can be disposed
		        // right after.
		        cb.setContents(new Object[] {img.getImageData()}, new Transfer[]{ImageTransfer.getInstance()});
		        
		        //remove loaded image
		        img.dispose();
		        
		        cb.dispose();
			}
		}
		
	}

	public boolean canExport2Clipboard() {
		return true;
	}

	public void preExport2File() {
		//no opts
	}

	public boolean isExportToDirectory() {
		return false;
	}
	
	/**
	 * idx is handed unchanged to doSave. With no page, or a page without a renderer, nothing is
	 * written.
	 */
	public void doExport2File(File f, int idx) {
		
		if(plotPage!=null){
			Plot3dScene scene = plotPage.getRenderer();
			if(scene!=null){
				java.awt.Image awtimage = scene.getImage();
				ImagePlus imp = new ImagePlus("",awtimage); 
				LIExportImagePlus export = new LIExportImagePlus(imp);
				export.doSave(f,idx);
			}
		}
	}

	public void preExport2App() {
		//no opts
	}

	/**
	 * Returns a one-element array holding a temp file on both paths. With no page or renderer, it
	 * saves an empty ImagePlus instead of the plot.
	 */
	public File[] getExport2AppFile() {
		File[] files;
		
		if(plotPage!=null){
			Plot3dScene scene = plotPage.getRenderer();
			if(scene!=null){
				java.awt.Image awtimage = scene.getImage();
				ImagePlus imp = new ImagePlus("",awtimage); 
				LIExportImagePlus export = new LIExportImagePlus(imp);
				files = new File[1];
				File f = export.doSaveTemp();
				files[0] = f;
				return files;
			}
		}
		
		ImagePlus imp = new ImagePlus();
		LIExportImagePlus export = new LIExportImagePlus(imp);
		files = new File[1];
		File f = export.doSaveTemp();
		files[0] = f;
		return files;
		
	}

	public String getExport2AppLauncher() {
		// The key is read on every call, so a changed preference takes effect at the next export.
		return PlatformUI.getPreferenceStore().getString(preferenceKeys[1]);
	}

	public boolean canExport2App() {
		return this.isLicensed();
	}

	public boolean canExport2File() {
		return this.isLicensed();
	}

	public int getDefaultFilterExtension() {
		// An int preference with no stored or default value is read as 0.
		return PlatformUI.getPreferenceStore().getInt(preferenceKeys[0]);
	}
}
