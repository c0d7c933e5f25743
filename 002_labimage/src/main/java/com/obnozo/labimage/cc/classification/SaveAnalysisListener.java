/*
 * Handles the save button by writing the chosen analyses of the view to XML files, with one save
 * dialog per analysis. Analyses are picked the same way as in the apply listener: a single
 * analysis is taken directly, several go through a checked dialog, and none are saved when the
 * project has none.
 */
package com.obnozo.labimage.cc.classification;

import com.obnozo.labimage.cc.external.Messages;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;

import datamodelCc.Analysis;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.impl.XMLResourceFactoryImpl;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.dialogs.CheckedTreeSelectionDialog;

class SaveAnalysisListener extends SelectionAdapter {

	final AnalysisView view;
	private static final String filterExtension;

	SaveAnalysisListener(AnalysisView view) {
		this.view = view;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		List<Analysis> analysesToSave = new ArrayList<Analysis>();
		if(view.analyses.size() == 1){
			analysesToSave.add(view.analyses.get(0));
		}
		if(view.analyses.size() > 1){
			CheckedTreeSelectionDialog dialog = new CheckedTreeSelectionDialog(LIHelperPlatform.getDisplay().getActiveShell(), view.new AnalysisLabelProvider(), new CriteriaContentProvider());
			dialog.setTitle(Messages.ViewCCAnalysis_1);
			dialog.setMessage(Messages.ViewCCAnalysis_2);
			dialog.setInput(view.analyses);
			// Cancelling, or confirming with nothing checked, saves nothing.
			if(dialog.open() == 0){
				if(dialog.getResult() != null && dialog.getResult().length > 0){
					for(Object element : dialog.getResult()){
						if(element instanceof Analysis){
							analysesToSave.add((Analysis) element);
						}
					}
				}else{
					return;
				}
			}else{
				return;
			}
		}
		for(Analysis analysis : analysesToSave){
			// The dialog is pre-filled with the analysis name, and its title names the ROIs that
			// use it; cancelling skips only this analysis.
			FileDialog dialog = new FileDialog(LIHelperPlatform.getDisplay().getActiveShell(), SWT.SAVE);
			dialog.setFilterExtensions(new String[]{filterExtension});
			dialog.setFileName(analysis.getName());
			dialog.setText(NLS.bind(Messages.ViewCCAnalysis_4, view.getRoiNames(analysis)));
			String fileName = dialog.open();
			if(fileName != null && !fileName.isEmpty()){
				Resource resource = new XMLResourceFactoryImpl().createResource(URI.createFileURI(fileName));
				// A copy is added because putting the project's own object into this resource's
				// contents would take it out of its EMF container.
				resource.getContents().add(EcoreUtil.copy(analysis));

				try {
					resource.save(Collections.EMPTY_MAP);
				} catch (IOException ex) {
					// Write errors are only printed; the resource is unloaded in every case.
					ex.printStackTrace();
				}finally{
					resource.unload();
				}
			}
		}
	}
	// Decodes the obfuscated filter extension.
	static{
		char[] ca = "".toCharArray();
		// Each character is XORed with one of five values picked by its index modulo 5, giving
		// filterExtension.
		for(int i=0,l=ca.length;i<l;i++)
			switch(i%5){
			case 0:
				ca[i]^=95;
				break;
			case 1:
				ca[i]^=79;
				break;
			case 2:
				ca[i]^=94;
				break;
			case 3:
				ca[i]^=4;
				break;
			case 4:
				ca[i]^=19;
				break;
			}
		filterExtension = new String(ca).intern();
	}
}
