/*
 * Applies a table edit to a BtSummaryRow inside an EMF RecordingCommand run on the command stack
 * of the last editor's editing domain. The column position picks the field using the same
 * numbering as BtSummaryColumnAccessor. The row position is used directly as an index into
 * rowModel's rows, so positions and list indices must agree. Most values of the wrong type are
 * ignored, and the recorded change can be neither undone nor redone.
 */
package com.obnozo.labimage.bt.nattable.header;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;

import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.nebula.widgets.nattable.command.AbstractLayerCommandHandler;
import org.eclipse.nebula.widgets.nattable.edit.command.UpdateDataCommand;

public class BtSummaryCommandHandler extends AbstractLayerCommandHandler<UpdateDataCommand> {
	
	private ItemTable rowModel;
	
	public BtSummaryCommandHandler(ItemTable rowModel) {
		this.rowModel = rowModel;
	}

	public Class<UpdateDataCommand> getCommandClass() {
		return UpdateDataCommand.class;
	}

	@Override
	protected boolean doCommand(final UpdateDataCommand command) {
		// These are final so the anonymous command can still read them when the stack executes it.
		final int column = command.getColumnPosition();
		final int row = command.getRowPosition();
		
		try {
			TransactionalEditingDomain domain =
					LIEditorUtil.getLastEditor().getEditingDomain();
			// Model changes in a transactional editing domain must run in a write transaction,
			// which executing the RecordingCommand on the domain's stack provides.
			domain.getCommandStack().execute(new RecordingCommand(domain) {
		           
				protected void doExecute() {
					switch(column) {
					
						case 0: //start row
							// A non-Integer value, null included, leaves doExecute without
							// changing the row, yet doCommand still returns true.
							if(!(command.getNewValue() instanceof Integer))
								return;
							
							rowModel.getRows().get(row).setStartRow(
									(Integer) command.getNewValue());
							break;
						
						case 1: //end row
							if(!(command.getNewValue() instanceof Integer))
								return;
							rowModel.getRows().get(row).setEndRow(
									(Integer) command.getNewValue());
							break;
							
						case 2: //test
							if(!(command.getNewValue() instanceof String))
								return;
							rowModel.getRows().get(row).setTestKey((
									(String)command.getNewValue()).toString());
							break;
						
						case 3: //title
							if(!(command.getNewValue() instanceof String))
								return;
							rowModel.getRows().get(row).setTitle(
									((String)command.getNewValue()).toString());
							break;
							
						case 4: //owner
							if(!(command.getNewValue() instanceof String))
								return;
							rowModel.getRows().get(row).setOwner(
									((String)command.getNewValue()).toString());
							break;
								
						case 5: //category
							// Category is the one column where a non-String value, null included,
							// clears the field to a new empty string instead of being ignored.
							if(command.getNewValue() instanceof String){
								rowModel.getRows().get(row).setCategory(
										((String)command.getNewValue()).toString());
							}else{
								rowModel.getRows().get(row).setCategory(new String());
							}
							break;
							
						case 6: //comment
							if(!(command.getNewValue() instanceof String))
								return;
							rowModel.getRows().get(row).setComment(
									((String)command.getNewValue()).toString());
							break;
							
						case 7: //start sample
							if(!(command.getNewValue() instanceof Integer))
								return;
							// The start sample column writes sampleCount; there is no separate
							// start sample field.
							rowModel.getRows().get(row).setSampleCount(
									(Integer) command.getNewValue());
							break;
							
						case 8: //end sample
							if(command.getNewValue() instanceof Integer)
								rowModel.getRows().get(row).setEndSample(
										(Integer) command.getNewValue());
							break;
					}
					return;
				}
				
			// Returning false here and in canRedo keeps these edits out of undo and redo.
			public boolean canUndo() {
				return false;
			}
			public boolean canRedo() {
				return false;
			}
		});
		} catch (Exception e) {
			// Any exception thrown while getting the editor or domain or while executing ends
			// here, and the command is reported as not handled.
			return false;
		}
		return true;
	}

}
