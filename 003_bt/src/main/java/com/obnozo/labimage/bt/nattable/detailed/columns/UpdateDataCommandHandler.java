/*
 * Applies edits from the detailed strip table to the strip model. The row position of each
 * UpdateDataCommand selects a strip from the shared list, and the column position selects which
 * model command runs through CommandExecutor.execute2. Most columns compare the new value with the
 * current one first and skip unchanged values. Some columns also re-evaluate strips or refresh the
 * editor. Nothing is changed when the project is read-only or when the last active editor is not a
 * BtMultipageEditor.
 */
package com.obnozo.labimage.bt.nattable.detailed.columns;

import com.obnozo.labimage.bt.commands.emf.CommandExecutor;
import com.obnozo.labimage.bt.commands.emf.ClearStripCommand;
import com.obnozo.labimage.bt.commands.emf.EvaluateStripCommand;
import com.obnozo.labimage.bt.commands.emf.EvaluateStripsCommand;
import com.obnozo.labimage.bt.commands.emf.SetVariableCommand;
import com.obnozo.labimage.bt.commands.emf.patient.SetBirthdayCommand;
import com.obnozo.labimage.bt.commands.emf.patient.SetIdCommand;
import com.obnozo.labimage.bt.commands.emf.patient.SetNameCommand;
import com.obnozo.labimage.bt.commands.emf.patient.SetSurNameCommand;
import com.obnozo.labimage.bt.commands.emf.strip.ChangeStripTestCommand;
import com.obnozo.labimage.bt.commands.emf.strip.SetChargeCommand;
import com.obnozo.labimage.bt.commands.emf.strip.SetCommentCommand;
import com.obnozo.labimage.bt.commands.emf.strip.SetSampleCommand;
import com.obnozo.labimage.bt.commands.emf.strip.SetSubTestCommand;
import com.obnozo.labimage.bt.commands.emf.strip.TransformStripCommand;
import com.obnozo.labimage.bt.editor.BtMultipageEditor;
import com.obnozo.labimage.bt.helper.external.LIHelperBtTests;
import com.obnozo.labimage.bt.nattable.BtColumnPropertyAccessor;
import com.obnozo.labimage.bt.parser.FormulaParser;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Test;
import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;

import datamodelbt.AreaBtStrip;
import datamodelbt.AreaBtStripAnalysis;
import datamodelbt.AreaBtStripControl;
import datamodelbt.AreaBtStripCutoff;
import datamodelbt.AreaBtStripPatient;
import datamodelbt.ControlType;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.nebula.widgets.nattable.command.AbstractLayerCommandHandler;
import org.eclipse.nebula.widgets.nattable.edit.command.UpdateDataCommand;

public class UpdateDataCommandHandler extends AbstractLayerCommandHandler<UpdateDataCommand> {

	/**
	 * Strips indexed directly by the command's row position. The same list is handed to
	 * TransformStripCommand and EvaluateStripsCommand for column 1.
	 */
	private final List<AreaBtStrip> strips;

	/**
	 * Gives the column properties and labels, by column index, for columns that no fixed case
	 * handles.
	 */
	private final BtColumnPropertyAccessor<AreaBtStrip> dataBridge;

    /**
     * Prefix matched against column properties in the default case; computed once by the static
     * initializer when the class loads.
     */
    private static final String decodedString;
    static {
        char[] decodeCharArray = "".toCharArray();

        for(int i = 0, m = decodeCharArray.length; i < m; ++i) {
            switch(i % 5) {
                case 0: decodeCharArray[i] ^= 10; break;
                case 1: decodeCharArray[i] ^= 113; break;
                case 2: decodeCharArray[i] ^= 58; break;
                case 3: decodeCharArray[i] ^= 92; break;
                default: decodeCharArray[i] ^= 45; break;
            }
        }

        decodedString = new String(decodeCharArray).intern();
    }
    
	public UpdateDataCommandHandler(List<AreaBtStrip> strips, BtColumnPropertyAccessor<AreaBtStrip> dataBridge) {
		this.strips = strips;
		this.dataBridge = dataBridge;
	}

	@Override
	public Class<UpdateDataCommand> getCommandClass() {
		return UpdateDataCommand.class;
	}

	/**
	 * Returns true when the new text differs from the current value. Strings are compared with
	 * equals and Tests by their label. Any other value, including null, counts as different, so
	 * the first edit of an unset field always runs its command.
	 */
	public static boolean differsFromValue(String newValue, Object value) {
		if (value instanceof String) {
			return !newValue.equals(value.toString());
		} else if (value instanceof Test) {
			return !((Test) value).getLabel().equals(newValue);
		}
		return true;
	}

	/**
	 * Compares the new text with a table column constant chosen by the strip's subtype. Patient,
	 * cutoff, positive control and negative control strips each use a different constant. Any
	 * other strip, including a control of another type, yields false, so column 1 then changes
	 * nothing.
	 */
	public static boolean differsFromStripValue(String newValue, AreaBtStrip value) {
		if (value instanceof AreaBtStripPatient) {
			return !newValue.equals(DetailedStripTable.COLUMN_TEST);
		} else if (value instanceof AreaBtStripCutoff) {
			return !newValue.equals(DetailedStripTable.COLUMN_SUBTEST);
		} else if (value instanceof AreaBtStripControl) {
			if (((AreaBtStripControl) value).getControlType() == ControlType.POSITIVE) {
				return !newValue.equals(DetailedStripTable.COLUMN_VARIABLE);
			} else if (((AreaBtStripControl) value).getControlType() == ControlType.NEGATIVE) {
				return !newValue.equals(DetailedStripTable.COLUMN_RESULT);
			}
		}
		return false;
	}

	@Override
	protected boolean doCommand(UpdateDataCommand command) {
		// In read-only projects the edit is reported as handled by returning true, but no model
		// change is made.
		if (LIRightManager.getInstance().isProjectReadOnly())
			return true;

		int column = command.getColumnPosition();
		int row = command.getRowPosition();
		// Any exception in the lookup or in a command, such as a row outside the strip list, makes
		// the handler return false.
		try {
			// Changes are applied only when the most recently active editor is a
			// BtMultipageEditor. Otherwise the method still returns true without changing
			// anything.
			ILIEditor editor = LIEditorUtil.getLastEditor();
			AreaBtStrip strip = this.strips.get(row);
			if (editor instanceof BtMultipageEditor) {
				// Column numbers are fixed table positions. Column 4 has no case of its own and
				// falls to the default branch.
				switch (column) {
				case 0:
					// sample
					if (strip instanceof AreaBtStripPatient) {
						if (command.getNewValue() instanceof String) {
							if (differsFromValue(command.getNewValue().toString(), ((AreaBtStripPatient) strip).getSample())) {
								CommandExecutor.execute2(new SetSampleCommand(command.getNewValue().toString(), (AreaBtStripPatient) strip));
							}
						} else {
							// A non-string value, such as null from a cleared cell, resets the
							// sample to an empty string without comparing first.
							CommandExecutor.execute2(new SetSampleCommand(new String(), (AreaBtStripPatient) strip));
						}
					}
					break;
				case 1:
					// strip type
					if (command.getNewValue() instanceof String) {
						if (differsFromStripValue(command.getNewValue().toString(), strip)) {
							// After the transform, the whole strip list is evaluated, not only the
							// edited strip.
							CommandExecutor.execute2(new TransformStripCommand(command.getNewValue().toString(), this.strips, strip));
							CommandExecutor.execute2(new EvaluateStripsCommand(this.strips));
						}
					}
					break;
				case 2:
					// test entry
					if (command.getNewValue() instanceof String) {
						if (differsFromValue(command.getNewValue().toString(), strip.getTest())) {
							// The text is resolved to a Test through LIHelperBtTests before the
							// strip is changed, and then the whole editor is refreshed.
							CommandExecutor.execute2(new ChangeStripTestCommand(LIHelperBtTests.getTest(command.getNewValue().toString()), strip));
							((BtMultipageEditor) editor).refresh();
						}
					}
					break;
				case 3:
					// sub test entry
					if (command.getNewValue() instanceof String) {
						if (differsFromValue(command.getNewValue().toString(), strip.getSubTest())) {
							CommandExecutor.execute2(new SetSubTestCommand(command.getNewValue().toString(), strip));
							((BtMultipageEditor) editor).refresh();
						}
					}
					break;
				case 5:
					// charge
					if (command.getNewValue() instanceof String) {
						if (differsFromValue(command.getNewValue().toString(), strip.getCharge())) {
							CommandExecutor.execute2(new SetChargeCommand(command.getNewValue().toString(), strip));
						}
					} else {
						CommandExecutor.execute2(new SetChargeCommand(new String(), strip));
					}
					break;
				case 6:
					// patient name
				    if (command.getNewValue() instanceof String && strip instanceof AreaBtStripPatient && ((AreaBtStripPatient) strip).getPatient() != null) {
                        if (differsFromValue(command.getNewValue().toString(), ((AreaBtStripPatient) strip).getPatient().getName())) {
                            CommandExecutor.execute2(new SetNameCommand(command.getNewValue().toString(), ((AreaBtStripPatient) strip).getPatient()));
                        }
                    } else if(strip instanceof AreaBtStripPatient) {
                        CommandExecutor.execute2(new SetNameCommand(new String(), ((AreaBtStripPatient) strip).getPatient()));
                    }
				    // Non-patient strips stop here. For patient strips the analyses are
				    // re-evaluated even when the name was unchanged; the surname, birthday and id
				    // columns follow the same pattern.
				    if(!(strip instanceof AreaBtStripPatient)) {
				        break;
				    }
				    updateAnalysisList((AreaBtStripPatient) strip);
				    break;
				case 7:
					// patient surname
				    if (command.getNewValue() instanceof String && strip instanceof AreaBtStripPatient && ((AreaBtStripPatient) strip).getPatient() != null) {
                        if (differsFromValue(command.getNewValue().toString(), ((AreaBtStripPatient) strip).getPatient().getSurName())) {
                            CommandExecutor.execute2(new SetSurNameCommand(command.getNewValue().toString(), ((AreaBtStripPatient) strip).getPatient()));
                        }
                    } else if(strip instanceof AreaBtStripPatient) {
                        CommandExecutor.execute2(new SetSurNameCommand(new String(), ((AreaBtStripPatient) strip).getPatient()));
                    }
                    if(!(strip instanceof AreaBtStripPatient)) {
                        break;
                    }
                    updateAnalysisList((AreaBtStripPatient) strip);
                    break;
                case 8:
                	// patient birthday
                    if (command.getNewValue() instanceof String && strip instanceof AreaBtStripPatient && ((AreaBtStripPatient) strip).getPatient() != null) {
                        // The birthday is compared and passed on as the cell's text, just like the
                        // other patient fields.
                        if (differsFromValue(command.getNewValue().toString(), ((AreaBtStripPatient) strip).getPatient().getBirthday())) {
                            CommandExecutor.execute2(new SetBirthdayCommand(command.getNewValue().toString(), ((AreaBtStripPatient) strip).getPatient()));
                        }
                    } else if(strip instanceof AreaBtStripPatient) {
                        CommandExecutor.execute2(new SetBirthdayCommand(new String(), ((AreaBtStripPatient) strip).getPatient()));
                    }
                    if(!(strip instanceof AreaBtStripPatient)) {
                        break;
                    }
                    updateAnalysisList((AreaBtStripPatient) strip);
                    break;
                case 9:
                	// patient id
                    if (command.getNewValue() instanceof String && strip instanceof AreaBtStripPatient && ((AreaBtStripPatient) strip).getPatient() != null) {
                        if (differsFromValue(command.getNewValue().toString(), ((AreaBtStripPatient) strip).getPatient().getId())) {
                            CommandExecutor.execute2(new SetIdCommand(command.getNewValue().toString(), ((AreaBtStripPatient) strip).getPatient()));
                        }
                    } else if(strip instanceof AreaBtStripPatient) {
                        CommandExecutor.execute2(new SetIdCommand(new String(), ((AreaBtStripPatient) strip).getPatient()));
                    }
                    if(!(strip instanceof AreaBtStripPatient)) {
                        break;
                    }
                    updateAnalysisList((AreaBtStripPatient) strip);
                    break;
				case 10:
					// comment
					if (command.getNewValue() instanceof String) {
						if (differsFromValue(command.getNewValue().toString(), strip.getComment())) {
							CommandExecutor.execute2(new SetCommentCommand(command.getNewValue().toString(), strip));
						}
					} else {
						CommandExecutor.execute2(new SetCommentCommand(new String(), strip));
					}
					break;
				default:
					// reevaluate strip
					String colProp = (String) this.dataBridge.getColumnProperties().get(column);
					// Only columns whose property starts with the prefix are treated as variables.
					// The column label names the variable, and the strip is then cleared and
					// evaluated again. A null new value throws at toString inside the try block,
					// so the method returns false.
					if (colProp.startsWith(decodedString)) {
						CommandExecutor.execute2(new SetVariableCommand((String) this.dataBridge.getColumnLabels().get(column), command.getNewValue().toString(), strip));
						CommandExecutor.execute2(new ClearStripCommand(strip));
						CommandExecutor.execute2(new EvaluateStripCommand(strip, true));
					}
				}
			}
		} catch (Exception exc) {
			return false;
		}
		return true;
	}

    /**
     * Builds a FormulaParser for the patient strip and re-evaluates the analyses it reports, but
     * only when there are more than one. With none or just one, nothing runs. Each element is cast
     * to AreaBtStripAnalysis so the list can be passed to EvaluateStripsCommand.
     */
    private void updateAnalysisList(AreaBtStripPatient strip) {
        FormulaParser parser = new FormulaParser(strip, null,false);
        if(parser.getAnalyses() != null && parser.getAnalyses().size() > 1) { 
            List<AreaBtStrip> analyses = new ArrayList<AreaBtStrip>();
            for(Object analysis : parser.getAnalyses()) {
                analyses.add((AreaBtStripAnalysis) analysis);
            }
            CommandExecutor.execute2(new EvaluateStripsCommand(analyses));
        }
        
    }
}
