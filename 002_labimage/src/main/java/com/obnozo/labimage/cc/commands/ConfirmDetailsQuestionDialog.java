/*
 * Asks the user, in a yes/no dialog that names the analysis of the given ROI, whether to go on. If
 * the answer is No, it drops the current element from the caller's iteration.
 */
package com.obnozo.labimage.cc.commands;

import com.obnozo.labimage.cc.external.Messages;

import datamodelCc.AreaRoiCc;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.PlatformUI;

class ConfirmDetailsQuestionDialog implements Runnable {

	private final ArrayList strings;

	private final AreaRoiCc areaRoiCc;

	private final String details;

	private final Iterator iterator;
	
	private final static String detailSeparator = "";
	
	ConfirmDetailsQuestionDialog(ArrayList strings, String details, AreaRoiCc areaRoiCc, Iterator iterator) {
		this.strings = strings;	
		this.details = details;	
		this.areaRoiCc = areaRoiCc;
		this.iterator = iterator;
	}
	
	@Override
	public void run() {
			String stringsQuestionDialog = new String();
			// The strings are joined with nothing between them, so any line breaks must already be
			// inside the entries.
			for(Iterator it = strings.iterator(); it.hasNext();){
				String nextString = (String) it.next();
				stringsQuestionDialog = stringsQuestionDialog + nextString;
			}
			String detailsRemoved = new String();
			if(details != null && !details.isEmpty())
				detailsRemoved = details + detailSeparator;
			// NLS.bind puts the analysis name into the message's placeholder. iterator.remove()
			// needs the caller to have already called next() on that iterator, or it throws
			// IllegalStateException.
			if (!MessageDialog.openQuestion(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.HelperCC_1, NLS.bind(detailsRemoved + Messages.HelperCC_2 + "\n" + "\n"
					+ Messages.HelperCC_5 + "\n" + "\n" + stringsQuestionDialog + "\n" + Messages.HelperCC_9, areaRoiCc.getAnalysis().getName()))) {
				iterator.remove();
			}
		}
	}
