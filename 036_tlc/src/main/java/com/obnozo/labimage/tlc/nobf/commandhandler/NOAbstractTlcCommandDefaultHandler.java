/*
 * Base for command handlers that act on the current selection. It exposes, unchanged, the
 * superclass lookups for the selected lanes, bands and ROIs, as well as the firm code, product
 * code, feature ID and enabled state. Subclasses supply the command body through toExecute.
 */
package com.obnozo.labimage.tlc.nobf.commandhandler;

import com.obnozo.labimage.tlc.commands.AbstractSelectionCommandHandler;
import com.obnozo.labimage.tlc.edit.parts.PeakBandEditPart;
import com.obnozo.labimage.tlc.external.LINodeEditPartRoiTlc;
import com.obnozo.labimage.tlc.nobf.edit.parts.NOAbstractNodeEditPartLaneTlc;

import java.util.HashSet;

import org.eclipse.core.commands.ExecutionEvent;

public abstract class NOAbstractTlcCommandDefaultHandler extends AbstractSelectionCommandHandler{

	/**
	 * Static counter that starts at 0 and is shared by every handler subclass; this class never
	 * changes it.
	 */
	public static int launchCount = 0; 
	
	@Override
	public long getFirmCode() {
		return super.getFirmCode();
	}

	@Override
	public long getProductCode() {
		return super.getProductCode();
	}

	/**
	 * Lanes come back in a HashSet, so duplicates collapse and iteration order is unspecified.
	 */
	@Override
	protected HashSet<NOAbstractNodeEditPartLaneTlc> getSelectedLanes(ExecutionEvent event) {
		return super.getSelectedLanes(event);
	}
	
	@Override
	protected HashSet<PeakBandEditPart> getSelectedBands(ExecutionEvent event) {
		return super.getSelectedBands(event);
	}
	
	@Override
	protected int getFeatureID() {
		return super.getFeatureID();
	}
	
	@Override
	public boolean isEnabled() {
		return super.isEnabled();
	}
	
	/**
	 * Static, so it can be called without a handler instance. The result comes from
	 * getSelectedRois2 with the same flag.
	 */
	public static HashSet<LINodeEditPartRoiTlc> getSelectedRois(boolean withPosition) {
		return AbstractSelectionCommandHandler.getSelectedRois2(withPosition);
	}
	
	/**
	 * Each concrete handler puts its command logic here and receives the ExecutionEvent.
	 */
	public abstract Object toExecute(ExecutionEvent event);
	
	
}
