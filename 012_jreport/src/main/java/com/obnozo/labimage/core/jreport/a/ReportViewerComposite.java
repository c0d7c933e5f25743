/*
 * Builds the report viewer panel: a toolbar on top, the ReportViewer's canvas filling the middle,
 * and a status bar at the bottom, stacked in a one-column grid. Every toolbar action works on the
 * single ReportViewer created in createLayout. The export menu with PDF, HTML and CSV items is
 * added only when showExport is true. The export and print actions call flushGlpCaches after each
 * run, which creates an instance for each element contributed to one extension point and asks it
 * to flush. A static toggle flag is read and flipped by other classes in this plug-in.
 */
package com.obnozo.labimage.core.jreport.a;

import com.jasperassistant.designer.viewer.DefaultHyperlinkHandler;
import com.jasperassistant.designer.viewer.IReportViewer;
import com.jasperassistant.designer.viewer.ReportViewer;
import com.jasperassistant.designer.viewer.StatusBar;
import com.jasperassistant.designer.viewer.actions.ExportMenuAction;
import com.jasperassistant.designer.viewer.actions.FirstPageAction;
import com.jasperassistant.designer.viewer.actions.LastPageAction;
import com.jasperassistant.designer.viewer.actions.NextPageAction;
import com.jasperassistant.designer.viewer.actions.PageNumberContributionItem;
import com.jasperassistant.designer.viewer.actions.PreviousPageAction;
import com.jasperassistant.designer.viewer.actions.ReloadAction;
import com.jasperassistant.designer.viewer.actions.ZoomActualSizeAction;
import com.jasperassistant.designer.viewer.actions.ZoomComboContributionItem;
import com.jasperassistant.designer.viewer.actions.ZoomFitPageAction;
import com.jasperassistant.designer.viewer.actions.ZoomFitPageWidthAction;
import com.jasperassistant.designer.viewer.actions.ZoomInAction;
import com.jasperassistant.designer.viewer.actions.ZoomOutAction;
import com.obnozo.labimage.core.diagram.external.core.util.LIGlpCacheFlush;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.logging.external.LILogMessages;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Main composite for the report viewer.
 */
public class ReportViewerComposite extends Composite {

	/**
	 * Created in createLayout. All actions and the status bar hold this same instance.
	 */
	private ReportViewer viewer;

	/**
	 * Built once at class load. Index 3 is compared with the SWT platform name, and indexes 0 to 2
	 * name the extension attribute, extension point and namespace used in flushGlpCaches.
	 */
	private static final String[] STRINGS = {
		decode(""), decode(""), decode(""), decode("")
	};
	
	public ReportViewerComposite(Composite parent, int style, boolean showExport) {
		super(parent, style);
		// The whole widget tree is built here, so the viewer exists as soon as construction
		// returns.
		createLayout(showExport);
	}

	/**
	 * Initialize the layout
	 */
	private void createLayout(boolean showExport) {

		// One column without equal widths, so each child takes a full row. The order of the
		// createControl calls below fixes the top-to-bottom order.
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 2;
		layout.marginWidth = 2;
		layout.verticalSpacing = 2;
		setLayout(layout);
		
		// The viewer object is made before its widget, so actions can bind to it now. Its control
		// is created later, between the toolbar and the status bar.
		this.viewer = new ReportViewer(SWT.BORDER);

		// Toolbar at the top
		ToolBarManager toolBarManager = new ToolBarManager(SWT.FLAT);

		if(showExport){
			ExportMenuAction exportMenuAction = new ExportMenuAction(viewer);
			ExportPdfMenuAction pdfAction = new ExportPdfMenuAction(this, viewer);
			exportMenuAction.getMenuManager().add(pdfAction);
			ExportHtmlMenuAction htmlAction = new ExportHtmlMenuAction(this, viewer);
			exportMenuAction.getMenuManager().add(htmlAction);
			ExportCsvMenuAction csvAction = new ExportCsvMenuAction(this, viewer);
			exportMenuAction.getMenuManager().add(csvAction);
			// PDF is set as the default, so the export button's primary action runs the PDF
			// export.
			exportMenuAction.setDefaultAction(pdfAction);
			toolBarManager.add(exportMenuAction);
		}
		// Print is added whether or not the export menu is shown.
		toolBarManager.add(new PrintAction(this));
		toolBarManager.add(new ReloadAction(viewer));
		toolBarManager.add(new Separator());
		toolBarManager.add(new FirstPageAction(viewer));
		toolBarManager.add(new PreviousPageAction(viewer));
		// SWT.getPlatform returns the windowing system's name. The page number field is added only
		// when that name equals STRINGS[3].
		if (SWT.getPlatform().equals(STRINGS[3])) {
			// The page number item is only added on one platform
			toolBarManager.add(new PageNumberContributionItem(viewer));
		}
		toolBarManager.add(new NextPageAction(viewer));
		toolBarManager.add(new LastPageAction(viewer));
		toolBarManager.add(new Separator());
		toolBarManager.add(new ZoomActualSizeAction(viewer));
		toolBarManager.add(new ZoomFitPageAction(viewer));
		toolBarManager.add(new ZoomFitPageWidthAction(viewer));
		toolBarManager.add(new Separator());
		toolBarManager.add(new ZoomOutAction(viewer));
		toolBarManager.add(new ZoomComboContributionItem(viewer));
		toolBarManager.add(new ZoomInAction(viewer));
		// The toolbar control is created after every item is added, so all items appear together.
		// It is created first, so it sits above the viewer.
		toolBarManager.createControl(this).setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// Report view
		viewer.createControl(this).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// Status bar at the bottom
		StatusBar statusBar = new StatusBar();
		// The status bar is tied to the same viewer that the toolbar actions drive.
		statusBar.setReportViewer(viewer);
		statusBar.createControl(this).setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// Clicks on hyperlinks in the rendered report go to the library's default handler.
		viewer.addHyperlinkListener(new DefaultHyperlinkHandler());
	}
	
	/**
	 * Static, so one value is shared by all composites. Activator.stop and
	 * ReportDialog.createContents invert it, while Activator.start and ExportPdfMenuAction.run
	 * read it.
	 */
	public static boolean toggle;
	
	protected void flushGlpCaches(LILog log){
		// Uses the two-argument registry lookup: STRINGS[2] is the namespace and STRINGS[1] is the
		// extension point name.
		IConfigurationElement[] configurationElementsFor = Platform
				.getExtensionRegistry().getConfigurationElementsFor(STRINGS[2], STRINGS[1]);
				
			    // If no extensions are registered, the array is empty and nothing is flushed.
			    for (IConfigurationElement element : configurationElementsFor) {
			        try {
			          // createExecutableExtension makes an object of the class named in the
			          // STRINGS[0] attribute. An element whose class does not implement
			          // LIGlpCacheFlush fails the cast and is handled in the catch.
			          LIGlpCacheFlush classObject = (LIGlpCacheFlush) element.createExecutableExtension(STRINGS[0]);
			          classObject.flushGlpCache();
			        
			        } catch (Exception e) {
			        	// A failure in one extension is logged, and the loop goes on with the
			        	// rest.
			        	log.error(LILogMessages.ERROR_UNSPECIFIEDEXCEPTION, e);
			        }
			    }
	}

	/**
	 * Get the report viewer to use when performing actions (i.e. so that actions
	 * do not have to maintain their own reference to the viewer)
	 * 
	 * @return The report viewer.
	 */
	public IReportViewer getReportViewer() {
		// Returned as the interface. PrintAction and ReportDialog reach the viewer through this
		// getter.
		return viewer;
	}

	// Strings are stored XOR-scrambled and decoded once at class load
	private static String decode(String s) {
		// Each character is XORed with one of five keys chosen by index modulo 5, and the result
		// is interned.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 80;
				break;
			case 1:
				key = 96;
				break;
			case 2:
				key = 59;
				break;
			case 3:
				key = 45;
				break;
			default:
				key = 79;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
}
