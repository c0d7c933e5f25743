/*
 * Edits an Area's comment in one column of a JFace TableViewer whose rows are node edit parts.
 * getValue reads the comment from the Area behind the edit part's notation View. setValue writes a
 * changed value through a RecordingCommand on the workspace editing domain of the Area's resource
 * set, so the change goes onto that domain's command stack; it then logs the change and refreshes
 * the row. Rows whose model is a ShapeImpl show strings[0] and ignore edits, and no row is
 * editable while the project is read-only.
 */
package com.obnozo.labimage.core.diagram.edgeproperties;

import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.model.datamodelProject.Area;

import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.workspace.WorkspaceEditingDomainFactory;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.gmf.runtime.notation.impl.ShapeImpl;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;

public class AreaCommentEditingSupport extends EditingSupport {
	private CellEditor cellEditor;

	/**
	 * Default label of the recording command. The static initializer fills strings during class
	 * initialization, before any instance field initializer runs, so strings[1] is already set
	 * here.
	 */
	private String commandName = strings[1];
	
	private static LILog logger = new LILog(AreaCommentEditingSupport.class);

	public AreaCommentEditingSupport(TableViewer viewer) {
		super(viewer);
		// One TextCellEditor on the viewer's table serves every row.
		cellEditor = new TextCellEditor(viewer.getTable());
	}

	@Override
	protected boolean canEdit(Object element) {
		// The element is not consulted: editability depends only on the project-wide read-only
		// flag.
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
				return strings[0];
			} else {
				Area area = getArea((NodeEditPart)element);
				String comment = area.getComment();
				// A missing comment becomes an empty string, since a TextCellEditor accepts only
				// String values.
				if(comment == null)
					comment = new String();
				return comment;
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
				final String comment = area.getComment();
				// Null and empty count as the same, so clearing an already empty comment returns
				// without a command, a log entry or a row refresh.
				if((comment == null || comment.isEmpty()) && ((String)value).isEmpty())
					return;
				if(!value.equals(comment))
				{

					// The Area must belong to a resource, because its resource set selects the
					// editing domain.
					TransactionalEditingDomain editingDomain = WorkspaceEditingDomainFactory.INSTANCE.getEditingDomain(area.eResource().getResourceSet());
					editingDomain.getCommandStack().execute(new RecordingCommand(editingDomain, getCommandName())
					{
						@Override
						protected void doExecute()
						{
							area.setComment((String) value);
						}
					});
					// Logged after the command has run, with the previous comment and the new
					// value.
					logger.glpAction(17, Messages.AreaNameEditingSupport_GLP_area, comment, Messages.EditingSupportAreaComment_0 + " " + value, new String[] { (String)value });
				}
			}
		}
		// Also reached when the value is unchanged or the element is not a NodeEditPart.
		getViewer().update(element, null);
	}

	private Area getArea(NodeEditPart editPart){
		// Assumes the edit part's model is a View whose element is an Area; any other type fails
		// the casts.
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
			// The key repeats every five characters: for example, index 7 gives 7 % 5 = 2 and uses
			// the case 2 key.
			switch (i % 5) {
			case 0:
				key = 118;
				break;
			case 1:
				key = 117;
				break;
			case 2:
				key = 35;
				break;
			case 3:
				key = 58;
				break;
			default:
				key = 123;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning makes equal decoded values share one instance.
		return new String(chars).intern();
	}
}
