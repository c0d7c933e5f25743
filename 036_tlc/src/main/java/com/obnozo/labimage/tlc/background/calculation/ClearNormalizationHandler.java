/*
 * Clears normalization results for the selected ROIs: for each ROI, every peak under each of its
 * runs gets its normalization marker set to false and its value set to -1. The transactional
 * editing domain is found once from the first selected ROI. Each ROI is then reset inside its own
 * EMF RecordingCommand on that domain's command stack, so each ROI becomes a separate undoable
 * step. GLP actions are logged just before and just after the reset.
 */
package com.obnozo.labimage.tlc.background.calculation;

import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.tlc.commands.AbstractSelectionCommandHandler;
import com.obnozo.labimage.tlc.edit.parts.RoiEditPart;
import com.obnozo.labimage.tlc.external.LINodeEditPartRoiTlc;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.nobf.data.specialization.AreaTypeTlcUtils;

import datamodelTlc.AreaTlcPeak;
import datamodelTlc.AreaTlcRoi;
import datamodelTlc.AreaTlcRun;

import java.util.HashSet;
import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.emf.core.GMFEditingDomainFactory;
import org.eclipse.gmf.runtime.notation.Node;

/**
 * Handler that resets the normalization markers and values of all peaks of the selected ROIs.
 */
public class ClearNormalizationHandler extends AbstractSelectionCommandHandler
{
	
	private static LILog logger = new LILog(ClearNormalizationHandler.class);
	

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obnozo.labimage.tlc.commands.AbstractSelectionCommandHandler#toExecute(org.eclipse.core.commands.ExecutionEvent)
	 */
	@Override
	public Object toExecute(ExecutionEvent event)
	{
		HashSet<RoiEditPart> parts = this.getSelectedRois2(false);

		if (parts.size() > 0)
		{
			// The editing domain is looked up from this first part's model element only, and then
			// used for every selected ROI. The cast throws ClassCastException if this part is not
			// an LINodeEditPartRoiTlc.
			LINodeEditPartRoiTlc rep = (LINodeEditPartRoiTlc) parts.iterator().next();

			Node node = (Node) rep.getModel();
			EObject lioo = node.getElement();

			Resource res = lioo.eResource();
			ResourceSet rs = res.getResourceSet();

			TransactionalEditingDomain ted = GMFEditingDomainFactory.INSTANCE.getEditingDomain(rs);

			for (RoiEditPart part : parts)
			{

				final RoiEditPart p = part;

				RecordingCommand cmd = new RecordingCommand(ted,Messages.ClearNormalizationDefaultHandler_removeNormalizationCommandName)
				{
					@Override
					protected void doExecute()
					{
						AreaTlcRoi roiEditPart = AreaTypeTlcUtils.getRoiFromEditPart(p);
						
						//GLP Logging
						logger.glpAction(13,
								Messages.ElementTypeGlp_roi,roiEditPart.getName(), 
								Messages.ClearNormalizationDefaultHandler_clearNormLabel, null);//$NON-NLS-1$
						
						// The double cast through List<?> lets the untyped child lists be iterated
						// as runs and peaks; a child of any other type throws ClassCastException
						// when the loop assigns it.
						for (AreaTlcRun r : (List<AreaTlcRun>) (List<?>) roiEditPart.getChildren())
						{
							for (AreaTlcPeak plr : (List<AreaTlcPeak>) (List<?>) r.getChildren())
							{	
								plr.setNormMarker(false);
								plr.setNormValue(-1);								
								
							}
						}
						
						//GLP Logging
						logger.glpAction(14,
								Messages.ElementTypeGlp_roi,roiEditPart.getName(), 
								Messages.ClearNormalizationDefaultHandler_clearNormLabel, null);//$NON-NLS-1$

						
					}
				};
				// Executing through the command stack runs doExecute inside a write transaction
				// and records its changes for undo.
				ted.getCommandStack().execute(cmd);
			}
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obnozo.labimage.tlc.commands.AbstractSelectionCommandHandler#getFeatureID()
	 */
	@Override
	protected int getFeatureID()
	{
		return 8;
	}

	@Override
	public long getFirmCode()
	{
		return 100827L;
	}

	@Override
	public long getProductCode()
	{
		return 440L;
	}
}
