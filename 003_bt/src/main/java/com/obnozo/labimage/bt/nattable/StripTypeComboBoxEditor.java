/*
 * Combo box cell editor offering the four strip column types. It adds a validation step to commit,
 * and it drops the focus listener that the base editor registers on its control.
 */
package com.obnozo.labimage.bt.nattable;

import com.obnozo.labimage.bt.external.Messages;
import com.obnozo.labimage.bt.nattable.detailed.columns.DetailedStripTable;
import com.obnozo.labimage.core.helper.external.LIHelperPlatform;

import java.util.Arrays;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.nebula.widgets.nattable.edit.editor.ComboBoxCellEditor;
import org.eclipse.nebula.widgets.nattable.selection.SelectionLayer;
import org.eclipse.swt.widgets.Control;

public class StripTypeComboBoxEditor extends ComboBoxCellEditor
{

	/**
	 * The order of this array is the order in which the choices appear in the combo.
	 */
	private static final String[] stripTypeValues = new String[] {
		DetailedStripTable.COLUMN_TEST,
		DetailedStripTable.COLUMN_SUBTEST,
		DetailedStripTable.COLUMN_VARIABLE,
		DetailedStripTable.COLUMN_RESULT};
		
	public StripTypeComboBoxEditor()
	{
		super(Arrays.asList(stripTypeValues));
	}
	
	@Override
	public void addEditorControlListeners()
	{
		super.addEditorControlListeners();
		// The control may be absent or disposed when listeners are attached, so the removal is
		// guarded. Focus changes on the combo are then no longer handled by the base focus
		// listener.
		Control control = getEditorControl();
		if (control != null && !control.isDisposed())
			control.removeFocusListener(focusListener);
	}

	@Override
	public boolean commit(SelectionLayer.MoveDirectionEnum direction,
			boolean closeAsApplicable, boolean asCanonical) {
		
		// Valid values go through the normal base commit with the caller's direction and flags.
		if (isValidValue(getCanonicalValue()))
		{
			return super.commit(direction, closeAsApplicable, asCanonical);
		}
		
		// For a rejected value the user is informed, the editor is closed without writing, and
		// false reports that nothing was committed.
		MessageDialog.openInformation(
				LIHelperPlatform.getDisplay().getActiveShell(), 
				Messages.ComboBoxCellEditorBtStripType_0, 
				Messages.ComboBoxCellEditorBtStripType_1);
		close();
		return false;
	}
	
	/**
	 * Accepts every value, so the rejection path runs only in subclasses that override this check.
	 */
	protected boolean isValidValue(Object object)
	{
		return true;
	}
}
