/*
 * Records, as one EMF transactional command, the attaching of one new image to a project and to a
 * range of strips. doExecute appends the first array element to the project's image stack. It then
 * makes that image the source of every strip numbered from stripDataFrom to stripDataTo, clearing
 * each strip's image and analysis. Undo and redo are both refused.
 */
package com.obnozo.labimage.bt.sample.vendor.dynablot;

import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;

import datamodelbt.AreaBtStrip;
import datamodelbt.ProjectBt;

import java.util.List;

import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

class SendDataCommand extends RecordingCommand{

	private final ProjectBt project;

	private final ExtendedImage[] extendedImage;

	private final int stripDataTo;

	private final int stripDataFrom;

	private final List strips;
	
	SendDataCommand(TransactionalEditingDomain editingDomain, String label, ProjectBt bt,
			ExtendedImage[] images, int stripDataTo, int stripDataFrom, List strips) {
		super(editingDomain, label);
		this.project = bt;
		this.extendedImage = images;
		this.stripDataTo = stripDataTo;
		this.stripDataFrom = stripDataFrom;
		this.strips = strips;
	}

	@Override
	protected void doExecute() {
		project.getImageStack().add(extendedImage[0]);
		for(int i = 0; i <= stripDataTo - stripDataFrom; i++)
			{	
			// Strip numbers are 1-based, so from 3 to 5 visits list indexes 2, 3 and 4.
			int nr = stripDataFrom+i-1;
			AreaBtStrip btStrip = (AreaBtStrip)strips.get(nr);
			btStrip.setSourceImage(extendedImage[0]);
			// Clearing these leaves no image or analysis on the strip from before the new source
			// was set.
			btStrip.setImage(null);
			btStrip.setImageAnalysis(null);
			}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.emf.transaction.RecordingCommand#canUndo()
	 */
	@Override
	public boolean canUndo()
		{
		return false;
		}

	/* (non-Javadoc)
	 * @see org.eclipse.emf.transaction.RecordingCommand#canRedo()
	 */
	@Override
	public boolean canRedo()
		{
		return false;
		}

}
