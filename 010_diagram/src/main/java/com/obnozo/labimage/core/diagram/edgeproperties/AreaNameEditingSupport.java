/*
 * Edits an Area's name in a TableViewer column of node edit parts, using the editing domain of the
 * editor returned by LIEditorUtil.getLastEditor. When such an editor and domain exist, setValue
 * runs a RecordingCommand that sets the name, logs only when the name actually changed, and then
 * refreshes the row. ShapeImpl rows show strings[1] and ignore edits, and canEdit refuses every
 * row while the project is read-only.
 */
package com.obnozo.labimage.core.diagram.edgeproperties;

import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.model.datamodelProject.Area;

import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.gmf.runtime.notation.impl.ShapeImpl;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;

public class AreaNameEditingSupport extends EditingSupport {
	private CellEditor cellEditor;

	/**
	 * Default command label, taken from strings[0], which the static initializer has already
	 * filled during class initialization.
	 */
	private String commandName = strings[0];
	
	private static LILog logger = new LILog(AreaNameEditingSupport.class);

	public AreaNameEditingSupport(TableViewer viewer) {
		super(viewer);
		// A single TextCellEditor on the table is shared by all rows.
		cellEditor = new TextCellEditor(viewer.getTable());
	}

	@Override
	protected boolean canEdit(Object element) {
		return !LIRightManager.getInstance().isProjectReadOnly();
	}

	@Override
	protected CellEditor getCellEditor(Object element) {
		return cellEditor;
	}

	@Override
	protected Object getValue(Object element) {
		if (element instanceof NodeEditPart) {			
			if (((NodeEditPart) element).getModel() instanceof ShapeImpl) {
				return strings[1];
			} else {
				Area area = getArea((NodeEditPart)element);
				return area.getName();
			}
		}
		return null;
	}

	@Override
	protected void setValue(Object element, final Object value) {
		if (element instanceof NodeEditPart) {			
			if (((NodeEditPart) element).getModel() instanceof ShapeImpl) {
				return;
			} else {
				final Area area = getArea((NodeEditPart)element);
				final String name = area.getName();
				ILIEditor editor = LIEditorUtil.getLastEditor();
				// Without a last editor or its editing domain the name stays unchanged, yet the
				// row is still refreshed below.
				if(editor != null && editor.getEditingDomain() != null)
				{

					// The command runs even when the new value equals the old name, so every
					// commit adds an entry to the command stack.
					editor.getEditingDomain().getCommandStack().execute(new RecordingCommand(editor.getEditingDomain(), getCommandName())
					{
						@Override
						protected void doExecute()
						{
							area.setName((String) value);
						}
					});
					// Only real renames are logged, with the old name and the new value.
					if(!value.equals(name))
						logger.glpAction(18, Messages.AreaNameEditingSupport_GLP_area, name, Messages.AreaNameEditingSupport_GLP_rename + value, new String[] { (String)value });
				}
			}
		}
		getViewer().update(element, null);
	}

	private Area getArea(NodeEditPart editPart){
		// Assumes the model is a View whose element is an Area; otherwise the casts fail.
		return (Area)((View)editPart.getModel()).getElement();
	}

	public void setCommandName(String commandName) {
		this.commandName = commandName;
	}

	public String getCommandName() {
		return commandName;
	}

	private static final String[] strings;

	static {
		strings = new String[] { decode(""), decode("") };
	}

	// Strings are stored XOR-encoded with a five-value key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// Index mod 5 picks the key; for example, index 5 wraps back to the case 0 key.
			switch (i % 5) {
			case 0:
				key = 15;
				break;
			case 1:
				key = 37;
				break;
			case 2:
				key = 75;
				break;
			case 3:
				key = 8;
				break;
			default:
				key = 114;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
