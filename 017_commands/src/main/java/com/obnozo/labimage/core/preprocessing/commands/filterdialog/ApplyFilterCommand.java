/*
 * Writes a filter dialog's preview result back into the dialog's Img as an EMF recording command,
 * so the change runs inside the editing domain's transaction and can be undone.
 */
package com.obnozo.labimage.core.preprocessing.commands.filterdialog;

import com.obnozo.labimage.core.helper.external.LIImageBlobConverter;

import ij.ImagePlus;

import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

class ApplyFilterCommand extends RecordingCommand {

	final AbstractFilterDialog dialog;
	
	/** the image title of the modified image */
	private static final String imageTitle;
	static {
		final char[] tab = "".toCharArray();
		for (int tabIndex = 0; tabIndex < tab.length; tabIndex++) {
			final int key;
			switch (tabIndex % 5) {
			case 0:
				key = 123;
				break;
			case 1:
				key = 25;
				break;
			case 2:
				key = 73;
				break;
			case 3:
				key = 118;
				break;
			default:
				key = 53;
				break;
			}
			tab[tabIndex] = (char) (tab[tabIndex] ^ key);
		}
		imageTitle = new String(tab).intern();
	}
	
	ApplyFilterCommand(final AbstractFilterDialog dialog, final TransactionalEditingDomain domain, final String label) {
		super(domain, label);
		this.dialog = dialog;
	}
	
	@Override
	protected void doExecute() {
		// The preview processor is wrapped in an ImagePlus, turned into bytes by
		// LIImageBlobConverter and stored in the Img.
		final ImagePlus imp = new ImagePlus(imageTitle, dialog.getPreviewProcessor());
		final byte[] imageBytes = LIImageBlobConverter.convertToBlob(imp);
		dialog.img.setBytes(imageBytes);
	}
}
