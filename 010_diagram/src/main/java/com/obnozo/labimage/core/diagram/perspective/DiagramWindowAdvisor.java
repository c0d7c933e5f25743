/*
 * Configures each main workbench window of the diagram application as it opens. The constructor
 * hides the perspective bar, and createActionBarAdvisor supplies the window's action bars.
 * preWindowOpen sets size, title and bar visibility and initializes persistence utilities before
 * the window appears. postWindowOpen maximizes the shell on touch, prunes the preference tree,
 * runs a startup command and shows notices for certain launch arguments. Keys and identifiers come
 * from the STRINGS table, filled once at class load by decode, and the title decoration and
 * startup command apply only to the first window, judged by the workbench window count.
 */
package com.obnozo.labimage.core.diagram.perspective;

import com.obnozo.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.diagram.external.helper.LIHelperLabImage;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.helper.external.LIHelperUadm;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.logging.external.LILogMessages;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;
import org.eclipse.ui.handlers.IHandlerService;

@SuppressWarnings("restriction")
/**
 * The Class DiagramWindowAdvisor.
 */
public class DiagramWindowAdvisor extends WorkbenchWindowAdvisor {

	/** Encoded text constants. */
	private static final String[] STRINGS = {
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};

	private static final LILog logger = new LILog(DiagramWorkbenchAdvisor.class);
	
	/**
	 * The Constructor.
	 * 
	 * @param configurer
	 *            the configurer
	 */
	public DiagramWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		super(configurer);

		// This runs after super, so the configurer is already bound to this advisor when the
		// perspective bar is hidden for the window.
		configurer.setShowPerspectiveBar(false);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.application.WorkbenchWindowAdvisor#createActionBarAdvisor(org.eclipse.ui.application.IActionBarConfigurer)
	 */
	@Override
	public ActionBarAdvisor createActionBarAdvisor(
			IActionBarConfigurer configurer) {
		// Each window gets its own action bar advisor, built from the configurer the workbench
		// passes in.
		return new DiagramActionBarAdvisor(configurer);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.application.WorkbenchWindowAdvisor#preWindowOpen()
	 */
	@Override
	public void preWindowOpen() {
		
		// This one flag, taken from the desktop default-perspective check, drives the cool bar,
		// status line and progress indicator, so all three are shown or hidden together.
		boolean isTouchPerspectiveActivated = LIHelperPlatform.isDefaultPerspectiveDesktopActivated();
		String titleText = LIHelperPlatform.getLauncherName();
		IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
		
		boolean showCoolBar = isTouchPerspectiveActivated;
		// The initial window size is 1000 by 700 pixels.
		configurer.setInitialSize(new Point(1000, 700));
		configurer.setShowCoolBar(showCoolBar);
		configurer.setTitle(titleText);
		boolean showPerspectiveBar = true;
		
		IPreferenceStore prefs = PlatformUI.getPreferenceStore();
		// showPerspectiveBar is fixed at true, so the default and the stored value are both true
		// and this preference ends up true on every window open.
		prefs.setDefault(STRINGS[8], true);
		prefs.setValue(STRINGS[8], showPerspectiveBar);
		
		boolean showStatusLine = isTouchPerspectiveActivated;

		configurer.setShowStatusLine(showStatusLine);
		configurer.setShowProgressIndicator(isTouchPerspectiveActivated);
		
		//get workbench count
		int workbenchCount = PlatformUI.getWorkbench().getWorkbenchWindowCount();
		//when workbench count is < 1(means workbench starts)
		if(workbenchCount < 1){
			//check to see if uadm is enabled
			if(LIRightManager.getInstance().isUADM()) {
				//if logged in then, add user and schema to title
				titleText = titleText + Messages.DiagramEditorWorkbenchWindowAdvisor_platformTitleLoggedIn + LIHelperUadm.getUser() + STRINGS[9] + LIHelperUadm.getSchema() + "";
			}
			//set this as the title
			configurer.setTitle(titleText);
		}
		// The first utility is initialized when the flag is set or when no user identification is
		// required, so with the flag off and identification required it is skipped.
		if(isTouchPerspectiveActivated || (!isTouchPerspectiveActivated && ! LIHelperLabImage.isUserIdentificationRequired())){
			LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(STRINGS[7]).initialize();
		}
		
		// The second utility is always initialized, and after the first when both run.
		LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(STRINGS[10]).initialize();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.application.WorkbenchWindowAdvisor#postWindowOpen()
	 */
	@Override
	public void postWindowOpen() {
		//start maximized for Touch platform
		if(LIHelperPlatform.isDefaultPerspectiveTouchActivated()){
			// Maximizing happens before super.postWindowOpen, and this check uses the touch
			// default perspective rather than the flag read in preWindowOpen.
			getWindowConfigurer().getWindow().getShell().setMaximized(true);
		}
		
		super.postWindowOpen();

		PreferenceManager preferenceManager = PlatformUI.getWorkbench().getPreferenceManager();
		
		IPreferenceNode[] rootNodes = preferenceManager.getRootSubNodes();
		
		// Only root nodes are scanned, and the GLP rule removes a child of the root node whose id
		// matches, once for each matching root.
		for (IPreferenceNode node : rootNodes) {
			String nodeId = node.getId();
			
			//remove a sub node when GLP is not enabled
			if (!LIRightManager.getInstance().isGlpEnabled()
					&& STRINGS[2]
							.equals(nodeId)) {
       			node.remove(STRINGS[1]);
       			
			}

			// The id of every root node is logged, whether or not a child was removed.
			logger.debug(LILogMessages.Debug_4, node.getId());
		}

        
		// This removes one node by id from the whole preference tree after the scan, so it is
		// dropped even if it was logged above.
		preferenceManager.remove(STRINGS[3]);
		
		// The window that just opened already counts, so a count of 1 means it is the first window
		// and the command runs only then; failures are printed and opening continues.
		if(PlatformUI.getWorkbench().getWorkbenchWindowCount() <= 1){
			IHandlerService service = (IHandlerService) PlatformUI.getWorkbench().getService(IHandlerService.class);
			
			try {
				service.executeCommand(STRINGS[6], null);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
		
		//get launcher startup parameter
		String[] args = Platform.getApplicationArgs();
		
		// Each launch argument is tested against three suffixes in order, and the else-if chain
		// shows at most one dialog per argument; the first suffix that matches wins and each
		// dialog blocks until it is closed.
		for(int i = 0 ; i < args.length ; i++)
		{
			if(args[i].endsWith(STRINGS[4])){
				MessageDialog.openInformation(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
					       Messages.DiagramEditorWorkbenchWindowAdvisor_LiBinDialog_Title, 
					       NLS.bind(Messages.DiagramEditorWorkbenchWindowAdvisor_LiBinDialog_Text,args[i]));
			}
			else if(args[i].endsWith(STRINGS[5])){
				MessageDialog.openInformation(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
					       Messages.DiagramEditorWorkbenchWindowAdvisor_LiBatDialog_Title, 
					       NLS.bind(Messages.DiagramEditorWorkbenchWindowAdvisor_LiBatDialog_Text,args[i]));
			}
			else if(args[i].endsWith(STRINGS[0])){
				MessageDialog.openInformation(PlatformUI.getWorkbench().getDisplay().getActiveShell(),
					       Messages.DiagramEditorWorkbenchWindowAdvisor_LiStdDialog_Title, 
					       NLS.bind(Messages.DiagramEditorWorkbenchWindowAdvisor_LiStdDialog_Text,args[i]));
			}
		}
	}

	/**
	 * Decodes an encoded text constant.
	 */
	private static String decode(String encoded) {
		// Each character is XORed with a key chosen by its index modulo 5, so the keys repeat
		// every five characters; for example index 7 gives 7 % 5 = 2 and key 40. The array from
		// toCharArray is changed in place before the new String is built.
		char[] chars = encoded.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
			case 0:
				key = 106;
				break;
			case 1:
				key = 22;
				break;
			case 2:
				key = 40;
				break;
			case 3:
				key = 22;
				break;
			default:
				key = 82;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		// Interning returns the canonical instance for equal text.
		return new String(chars).intern();
	}

}
