/*
 * Controls workbench-wide behaviour for the diagram application. initialize turns on save and
 * restore and records the start time. getInitialWindowPerspectiveId and getMainPreferencePageId
 * supply ids from the STRINGS table, and createWorkbenchWindowAdvisor gives each new window a
 * DiagramWindowAdvisor. preShutdown runs before exit: it returns to the default perspective and
 * closes editors, then in a progress dialog logs the user out and runs the project database
 * shutdown actions.
 */
package com.obnozo.labimage.core.diagram.perspective;

import com.obnozo.labimage.core.db.external.configurator.LIDbProjectDBConfiguratorManager;
import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.helper.external.LIDialogProgressMonitorLip;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.helper.external.LIHelperUadm;
import com.obnozo.labimage.core.uadm.log.external.LIUADMLogging;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * The Class DiagramWorkbenchAdvisor.
 */
public class DiagramWorkbenchAdvisor extends WorkbenchAdvisor {

	/** Encoded text constants. */
	private static final String[] STRINGS = {
		decode(""),
		decode("")
	};

	/* (non-Javadoc)
	 * @see org.eclipse.ui.application.WorkbenchAdvisor#getInitialWindowPerspectiveId()
	 */
	@Override
	public String getInitialWindowPerspectiveId() {
		
		// The initial perspective is whatever id is stored under STRINGS[1] in the workbench
		// preference store, and it is read again on each call.
		IPreferenceStore prefStore = PlatformUI.getPreferenceStore();
		String perspectiveId = prefStore.getString(STRINGS[1]);
				
		return perspectiveId;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.application.WorkbenchAdvisor#initialize(org.eclipse.ui.application.IWorkbenchConfigurer)
	 */
	@Override
	public void initialize(IWorkbenchConfigurer configurer) {

		// The base advisor is set up first, and then save and restore is switched on so window
		// state is kept between sessions.
		super.initialize(configurer);

		configurer.setSaveAndRestore(true);

		//stores the time of starting the application
		LIHelperUadm.setUserStamp(System.currentTimeMillis());
		
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.application.WorkbenchAdvisor#preShutdown()
	 */
	@Override
	public boolean preShutdown() {
	
		// The default perspective id is read once and reused for both switches below.
		String defaultPerspectiveId = PlatformUI.getWorkbench().getPerspectiveRegistry().getDefaultPerspective();
		try {
			//switch to default perspective
			PlatformUI.getWorkbench().showPerspective(defaultPerspectiveId,PlatformUI.getWorkbench().getActiveWorkbenchWindow());
		} catch (WorkbenchException e) {
			e.printStackTrace();
		}
		
		//close all editors
		for(int j=0; j<PlatformUI.getWorkbench().getActiveWorkbenchWindow().getPages().length; j++){
			// closeAllEditors(true) asks to save dirty editors, and the active window and its
			// pages are looked up again on every iteration.
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getPages()[j].closeAllEditors(true);
		}
		
		//switch to default perspective again
		try{
			// The second switch runs after editors are closed, so the default perspective is the
			// last one shown before the progress dialog.
			PlatformUI.getWorkbench().showPerspective(defaultPerspectiveId,PlatformUI.getWorkbench().getActiveWorkbenchWindow());
		} catch (WorkbenchException e) {
			e.printStackTrace();
		}
		
		//run stuff with progressbar, not cancelable
		LIDialogProgressMonitorLip progressMonitorDialog = new LIDialogProgressMonitorLip(LIHelperPlatform.getDisplay().getActiveShell(), false);
		try {
			// The flags request a forked run that cannot be cancelled, so the work below runs off
			// the UI thread and the user cannot abort it.
			progressMonitorDialog.run(true, false, new IRunnableWithProgress() {
				//start stuff in dialog
				public void run(IProgressMonitor monitor) {
					monitor.beginTask(Messages.DiagramEditorWorkbenchAdvisor_0,IProgressMonitor.UNKNOWN);
					// Logout runs before the cache is saved, and both steps are skipped when UADM
					// is off, while the database shutdown step below always runs.
					if(LIRightManager.getInstance().isUADM()) {
						
						//log out
						LIUADMLogging.getInstance().logout(LIHelperUadm.getSchema(), LIHelperUadm.getUser());
						//save cache
						LIUADMLogging.getInstance().saveUADMCache();
					}
					monitor.subTask(Messages.DiagramEditorWorkbenchAdvisor_1);
					
					//execute shutdown actions of the project db configurator
					LIDbProjectDBConfiguratorManager.getcurrentLIDbProjectDBConfiguratorProvider().actionOnShutDown();
				}
			});
			
		} catch (InvocationTargetException e) {
			// Failures of the task are only printed, and shutdown proceeds.
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			// done is called in finally, so the monitor is closed whether the task succeeded or
			// threw.
			progressMonitorDialog.getProgressMonitor().done();
		}
		
		// The return value comes from the base advisor, so the work above never vetoes shutdown by
		// itself.
		return super.preShutdown();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.application.WorkbenchAdvisor#createWorkbenchWindowAdvisor(org.eclipse.ui.application.IWorkbenchWindowConfigurer)
	 */
	@Override
	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer config) {
		// Called for every window the workbench opens, and each window gets a fresh advisor.
		return new DiagramWindowAdvisor(config);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.application.WorkbenchAdvisor#getMainPreferencePageId()
	 */
	@Override
	public String getMainPreferencePageId() {
		return STRINGS[0];
	}
	
	/**
	 * Decodes an encoded text constant.
	 */
	private static String decode(String encoded) {
		// This uses the same position-keyed XOR as the window advisor but with its own five keys;
		// index 3, for example, uses key 20.
		char[] chars = encoded.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int key;
			switch (i % 5) {
			case 0:
				key = 112;
				break;
			case 1:
				key = 50;
				break;
			case 2:
				key = 100;
				break;
			case 3:
				key = 20;
				break;
			default:
				key = 17;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		return new String(chars).intern();
	}
}
