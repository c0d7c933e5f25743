/*
 * Runs automatic band detection on the selected lanes after storing the four detection settings
 * passed as command parameters, and reapplies the background when the detector asks for it. The
 * lanes are ordered by ROI name and then left to right. Detection runs inside a recording command
 * on the lanes' editing domain, and the background pass runs afterwards, outside that command.
 */
package com.obnozo.labimage.tlc.band.handler;

import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.ILIMacroCommandHandler;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.ProjectImageUtil;
import com.obnozo.labimage.tlc.banddetection.BandDetector;
import com.obnozo.labimage.tlc.command.ApplyBackgroundCommand;
import com.obnozo.labimage.tlc.combo.BandSearchIntensitySpinnerValues;
import com.obnozo.labimage.tlc.combo.BandSearchMinHeightSpinnerValues;
import com.obnozo.labimage.tlc.combo.BandSearchMinSlopeSpinnerValues;
import com.obnozo.labimage.tlc.command.parameters.SthSetting;
import com.obnozo.labimage.tlc.commands.AbstractSelectionCommandHandler;
import com.obnozo.labimage.tlc.edit.parts.ImageDiagramEditPart;
import com.obnozo.labimage.tlc.edit.parts.RoiEditPart;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.nobf.data.specialization.AreaTypeTlcUtils;
import com.obnozo.labimage.tlc.nobf.edit.parts.NOAbstractNodeEditPartLaneTlc;

import datamodelTlc.AreaTlcRoi;
import datamodelTlc.AreaTlcRun;

import ij.ImagePlus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.emf.core.GMFEditingDomainFactory;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.PlatformUI;

public class AutomaticBandCreationHandler extends AbstractSelectionCommandHandler implements ILIMacroCommandHandler {
	
	@Override
	public Object toExecute(ExecutionEvent event) {
		// Each value is read by a decoded parameter id and handed to the store method of a shared
		// settings singleton before detection runs.
		String bgs1=event.getParameter(strings[0]);
		String sth2=event.getParameter(strings[1]);
		String peaks2=event.getParameter(strings[2]);
		String rs2=event.getParameter(strings[3]);
		
		BandSearchIntensitySpinnerValues.getInstance().store(bgs1);
		BandSearchMinSlopeSpinnerValues.getInstance().store(rs2);
		SthSetting.getInstance().store(sth2);
		BandSearchMinHeightSpinnerValues.getInstance().store(peaks2);
		
		final HashSet<NOAbstractNodeEditPartLaneTlc> laneSet=getSelectedLanes(event);
		// The copy is sorted for detection; the unsorted set is kept for the background pass.
		final ArrayList<NOAbstractNodeEditPartLaneTlc> laneList=new ArrayList(laneSet);
		// This first sort orders lanes by the X of their first coordinate; the following sort by
		// ROI name is stable, so lanes of one ROI stay left to right: lanes b@10, A@20 and b@30
		// end as A@20, b@10, b@30.
		Collections.sort(laneList,new Comparator<NOAbstractNodeEditPartLaneTlc>(){
			/*********************************************************************************
			 * compare two lanes according to their horizontal position
			 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
			 *********************************************************************************/
			public int compare(final NOAbstractNodeEditPartLaneTlc o1, final NOAbstractNodeEditPartLaneTlc o2) {
				
				final AreaTlcRun l1=AreaTypeTlcUtils.getLaneFromEditPart(o1);
				final AreaTlcRun l2=AreaTypeTlcUtils.getLaneFromEditPart(o2);
				return Integer.valueOf(l1.getCoordinates().get(0).getX()).compareTo(l2.getCoordinates().get(0).getX());
			
			}});
		Collections.sort(laneList,new Comparator<NOAbstractNodeEditPartLaneTlc>(){
			/*********************************************************************************
			 * compare two lanes according to the name of their ROI
			 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
			 *********************************************************************************/
			public int compare(NOAbstractNodeEditPartLaneTlc o1, NOAbstractNodeEditPartLaneTlc o2) {
				
				AreaTlcRoi n1=AreaTypeTlcUtils.getRoiFromEditPart((RoiEditPart)o1.getParent());
				AreaTlcRoi n2=AreaTypeTlcUtils.getRoiFromEditPart((RoiEditPart)o2.getParent()); 
				// Both names are lowercased, so the comparison ignores case.
				return n1.getName().toLowerCase().compareTo(n2.getName().toLowerCase());
			}});
		// A one-element array lets the anonymous command pass the detector's result back out.
		final boolean[] recompute={false};
		if(laneList.size()>0){
			// The editing domain comes from the resource set holding the first sorted lane's
			// semantic element.
			TransactionalEditingDomain ted=GMFEditingDomainFactory.INSTANCE.getEditingDomain(((Node)((NOAbstractNodeEditPartLaneTlc)laneList.iterator().next()).getModel()).getElement().eResource().getResourceSet());
	        RecordingCommand rc=new RecordingCommand(ted,Messages.AutomaticBandCreationHandler_0){

				@Override
				protected void doExecute() {
					BandDetector bd=new BandDetector();
					// The image is the project's second image, found via the image diagram that is
					// a lane's grandparent (lane, then ROI, then diagram).
					ImagePlus ip=ProjectImageUtil.getSecondImagePlus(AreaTypeTlcUtils.getProjectFromEditPart((ImageDiagramEditPart)laneSet.iterator().next().getParent().getParent()));
					recompute[0]=bd.detectBands(laneList,ip);
				}
	        	
	        };
	        // Running on the domain's command stack records detection's model changes as one
	        // command with this label.
	        ted.getCommandStack().execute(rc);
	        // The background pass runs only when detectBands returned true; the dialog is opened
	        // by hand to supply its monitor and is closed even after an ExecutionException.
	        if(recompute[0]){
	         	ProgressMonitorDialog dialog=new ProgressMonitorDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell());
				ApplyBackgroundCommand abc = new ApplyBackgroundCommand(ted,laneSet);
	            dialog.open();
	            try {
					abc.execute(dialog.getProgressMonitor(),null);
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
	        	dialog.close();
	        }
		}
		// The result is always null, including for an empty selection, where nothing is done.
		return null;
	}
	
	@Override
	public IPreferenceStore getPreferenceStore() {
		return Activator.getDefault().getPreferenceStore();
	}
	
	/**
	 * Holds the four parameter ids that toExecute reads at its start, decoded once at class
	 * initialisation.
	 */
	private static final String[] strings = {decode(""), decode(""), decode(""), decode("")};

	/** Decodes a string stored XOR-encoded in the class file. */
	private static String decode(String encoded) {
		// Same XOR scheme as in AddSpecificBandsCommandHandler, with this class's own five keys
		// cycling by position mod 5.
		char[] chars=encoded.toCharArray();
		for(int i=0;i<chars.length;i++)
		{
			int key;
			switch(i%5){
				case 0: key=25; break;
				case 1: key=41; break;
				case 2: key=49; break;
				case 3: key=43; break;
				default: key=23; break;
			}
			chars[i]=(char)(chars[i]^key);
		}
		return new String(chars).intern();
	}

	public int getMacroFeatureID() {
		return -1;
	}

	
}
