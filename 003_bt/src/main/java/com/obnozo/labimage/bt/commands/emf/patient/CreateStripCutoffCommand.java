/*
 * Creates a cutoff strip, gives it an id and a name in one ApplyStripChangesCommand, and, when
 * requested, inserts it into the project of the active BtMultipageEditor. The id is derived by
 * LIHelperBtStrips from the strip and its kind, and the name defaults to a value computed once at
 * class load. The insertion position follows the first selected row of the editor's active table,
 * which also supplies the test and sub-test when it provides them. A GLP log entry is written each
 * time the strip goes into the project.
 */
package com.obnozo.labimage.bt.commands.emf.patient;

import com.obnozo.labimage.bt.commands.emf.CommandExecutor;
import com.obnozo.labimage.bt.commands.emf.EmfCommandFlags;
import com.obnozo.labimage.bt.commands.emf.strip.AbstractBtStripParameter;
import com.obnozo.labimage.bt.commands.emf.strip.ApplyStripChangesCommand;
import com.obnozo.labimage.bt.editor.BtMultipageEditor;
import com.obnozo.labimage.bt.helper.external.LIHelperBtGlp;
import com.obnozo.labimage.bt.helper.external.LIHelperBtStrips;
import com.obnozo.labimage.bt.nattable.PersistentNatTable;
import com.obnozo.labimage.bt.nattable.SubTestProvider;
import com.obnozo.labimage.bt.nattable.TestProvider;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.logging.external.LILog;

import datamodelbt.AreaBtStripCutoff;
import datamodelbt.DatamodelbtFactory;
import datamodelbt.ProjectBt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CreateStripCutoffCommand extends EmfCommandFlags {
	static boolean invertFlag;


	/**
	 * One strip is added per doExecute call; getResult returns this list itself.
	 */
	private List<AreaBtStripCutoff> result = new ArrayList<AreaBtStripCutoff>();

	/**
	 * Passed with the new strip to LIHelperBtStrips.getStripId to derive the id.
	 */
	private final int stripKind;
	/**
	 * When false, the strip is only created and named and is reachable only through getResult.
	 */
	private final boolean addToProject;

	/**
	 * Filled on the first execution and kept afterwards, so a repeated doExecute reuses the id
	 * derived for the first strip.
	 */
	private String stripId;
	private String stripName;
	
	private static LILog log = new LILog(CreateStripCutoffCommand.class);

	public CreateStripCutoffCommand(int stripKind, boolean addToProject) {
		super(LIEditorUtil.getLastEditor().getEditingDomain());
		
		this.stripKind = stripKind;
		this.addToProject = addToProject;
	}

	@Override
	protected void doExecute() {
		boolean reuse = SetIdCommand.reuseExisting;
		AreaBtStripCutoff strip = DatamodelbtFactory.eINSTANCE.createAreaBtStripCutoff();
		this.result.add(strip);
		
		if(stripId == null) {
			stripId = LIHelperBtStrips.getStripId(strip, stripKind);
		}
		
		if(stripName == null) {
			// Copies the shared interned default, so each strip gets its own String instance.
			stripName = new String(defaultValue);
		}

		// Id and name are applied together as two parameters, keyed 6 and 7, of a single
		// ApplyStripChangesCommand.
		CommandExecutor.execute(new ApplyStripChangesCommand(strip,
				new AbstractBtStripParameter(6, 
						stripId),
						new AbstractBtStripParameter(7, 
								stripName)));


		if(this.addToProject) {
			ILIEditor editor = LIEditorUtil.getLastEditor();

			// With any other editor type, or with no active table, the strip is not added and no
			// log entry is written.
			if(editor instanceof BtMultipageEditor) {
				PersistentNatTable table = ((BtMultipageEditor) editor).getActiveTable();

				if(table != null) {
					// Test and sub-test are checked separately, so a table may supply both, one or
					// neither.
					if(table instanceof TestProvider)
						strip.setTest(((TestProvider) table).getTest());

					if(table instanceof SubTestProvider)
						strip.setSubTest(((SubTestProvider) table).getSubTest());

					// Example: selected rows {3, 5} insert the strip at index 3 and shift the old
					// row 3 down. With no selection the strip is appended at the end.
					int[] selectedRows = table.getSelectedRows();

					if(selectedRows.length > 0)
					{
						((ProjectBt) editor.getProject()).getStrips().add(
								selectedRows[0], strip);
						if(reuse) ((ProjectBt) editor.getProject()).getStrips().add(strip);
					}
					else
						((ProjectBt) editor.getProject()).getStrips().add(strip);
					
						// Reached only on the path where the strip was added to the project.
						log.glpAction(LIHelperBtGlp.getGlpObjectStripCreation(strip));
				}
			}
		}
		
		if(invertFlag == true)
			SetIdCommand.reuseExisting = !reuse;
	}

	@Override
	public Collection<AreaBtStripCutoff> getResult() {
		return this.result;
	}

	/**
	 * Assigned once in the static block below and interned; doExecute copies it for each new
	 * strip.
	 */
	private static final String defaultValue;

	static {

		{
			char chars[] = "".toCharArray();
			for(int i = 0; i < chars.length; i++) {
				switch(i % 5) {
				case 0: chars[i] ^= 'a';
				continue;
				case 1: chars[i] ^= 'v';
				continue;
				case 2: chars[i] ^= '4';
				continue;
				case 3: chars[i] ^= 'Q';
				continue;
				default: chars[i] ^= 27;
				}
			}

			defaultValue = new String(chars).intern();
		}
	}
}
