/*
 * Supplies a diagram action that, when run, shows a preference dialog for region, lane, peak band,
 * Rf line and area-line edit parts, or opens the property view for notes and note attachments. The
 * caller hands over the target edit part through setEditPart before the action runs; doRun then
 * picks the behaviour by the part's runtime type. The id, label and icon are set in init from the
 * class's constant table and the shared JFace image registry.
 */
package com.obnozo.labimage.tlc.editor;

import com.obnozo.labimage.core.diagram.external.core.edit.part.LINoteAttachmentEditPart;
import com.obnozo.labimage.core.diagram.external.core.edit.part.LINoteEditPart;
import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.LIOpenPropertyViewCommandHandler;
import com.obnozo.labimage.tlc.LabImageResources;
import com.obnozo.labimage.tlc.edit.parts.AreaGrimaceLineEditPart;
import com.obnozo.labimage.tlc.edit.parts.Lane1DEditPart;
import com.obnozo.labimage.tlc.edit.parts.PeakBandEditPart;
import com.obnozo.labimage.tlc.edit.parts.RfLineEditPart;
import com.obnozo.labimage.tlc.edit.parts.RoiEditPart;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.gef.EditPart;
import org.eclipse.gmf.runtime.common.ui.action.AbstractActionHandler;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;

/**
 * 
 * This action handler opens the preference page or the properties view
 * for the selected edit part.
 *
 */
public class OpenPropertiesActionHandler extends AbstractActionHandler {

	/**
	 * EditPart which contains needed information
	 */
	@SuppressWarnings("rawtypes")
	private EditPart editPart = null;
	
	/**
	 * The id of this action
	 */
	public final String actionId = lookupStrings[1];
	
	/**
	 *  Creates a new instance.
	 * @param workbenchPage the workbench page
	 */
	public OpenPropertiesActionHandler(IWorkbenchPage workbenchPage) {
		super(workbenchPage);
	}
	
	/**
	 *  Creates a new instance.
	 * @param part the workbench part
	 */
	public OpenPropertiesActionHandler(IWorkbenchPart part) {
		super(part);
	}
	
	/**
	 * 
	 * @param editPart to set
	 */
	@SuppressWarnings("rawtypes")
	public void setEditPart(EditPart editPart) {
		// doRun reads only this field. If it is never set or is null, every instanceof test fails
		// and running the action does nothing.
		this.editPart = editPart;
	}

	@Override
	public void init() {
		super.init();
		// The id and the public actionId field come from the same table entry. The static table is
		// filled at class load, before any instance field such as actionId is initialised.
		setId(lookupStrings[1]);
		setText(lookupStrings[2]);
		setToolTipText(lookupStrings[2]);
		// The hover image and the normal image use the same registry descriptor.
		setHoverImageDescriptor(JFaceResources.getImageRegistry().getDescriptor(LabImageResources.fourthImageKey));
		setImageDescriptor(JFaceResources.getImageRegistry().getDescriptor(LabImageResources.fourthImageKey));
	}
	
	/**
	 * Returning true makes the GMF base handler listen for selection changes and call refresh.
	 * refresh is empty here, so a selection change does not alter the enabled state or the label.
	 */
	protected boolean isSelectionListener() {
		return true;
	}
	
	public void refresh() {
		
	}

	/**
	 * All five diagram element types open the same preference page, identified by the first table
	 * entry, under the active shell. Notes take the property-view path instead. Any other part
	 * leaves the dialog null, so nothing opens.
	 */
	protected void doRun(IProgressMonitor progressMonitor) {
		PreferenceDialog preferenceDialog = null;
		if(editPart instanceof RoiEditPart){
			preferenceDialog = PreferencesUtil.createPreferenceDialogOn(
					PlatformUI.getWorkbench().getDisplay().getActiveShell(), lookupStrings[0], null, null);
		} else if(editPart instanceof Lane1DEditPart){
			preferenceDialog = PreferencesUtil.createPreferenceDialogOn(
					PlatformUI.getWorkbench().getDisplay().getActiveShell(), lookupStrings[0], null, null);
		} else if (editPart instanceof PeakBandEditPart){
			preferenceDialog = PreferencesUtil.createPreferenceDialogOn(
					PlatformUI.getWorkbench().getDisplay().getActiveShell(), lookupStrings[0], null, null);
		} else if (editPart instanceof RfLineEditPart){
			preferenceDialog = PreferencesUtil.createPreferenceDialogOn(
					PlatformUI.getWorkbench().getDisplay().getActiveShell(), lookupStrings[0], null, null);
		} else if (editPart instanceof AreaGrimaceLineEditPart){
			preferenceDialog = PreferencesUtil.createPreferenceDialogOn(
					PlatformUI.getWorkbench().getDisplay().getActiveShell(), lookupStrings[0], null, null);
		} else if(editPart instanceof LINoteEditPart || editPart instanceof LINoteAttachmentEditPart){
			LIOpenPropertyViewCommandHandler handler = new LIOpenPropertyViewCommandHandler();
			try {
				// The command is executed with no event object. An ExecutionException is only
				// printed and does not reach the caller.
				handler.execute(null);
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
		}		
		// A single open call after the chain serves every branch that built a dialog.
		if(preferenceDialog != null)
			preferenceDialog.open();
	}
	
	/**
	 * The three entries are built once, when the class loads, by passing each constant through
	 * decode.
	 */
	private static final String[] lookupStrings = new String[] {
		decode(""), decode(""), decode("")
	};

	/** Unmasks a string constant that is stored XOR-masked in the class. */
	private static String decode(String encoded) {
		// Each character at index i is XORed with a mask picked by i % 5 from the cycle 87, 92,
		// 108, 54, 96. Index 7, for example, gives 7 % 5 = 2 and mask 108. XOR undoes itself, so
		// applying decode twice returns the input. Results are interned so that equal strings
		// share one instance.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 87;
				break;
			case 1:
				mask = 92;
				break;
			case 2:
				mask = 108;
				break;
			case 3:
				mask = 54;
				break;
			default:
				mask = 96;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}
