/*
 * Imports delimited text records into the patient strips of the project in the last active editor,
 * as a command run on that editor's editing domain. doExecute loads the single import IEMapping
 * from the database. For each record it picks the next strip whose patient is still incomplete, or
 * creates a new strip. It then maps the record's fields onto strip properties, the strip's test
 * and the patient through evaluateMapping, and sorts strips by a type column into three lists.
 * After all records, a BtMultipageEditor is refreshed, the queued strips are transformed, and
 * every strip is cleared and re-evaluated; getResult reports the patient strips that remain in the
 * project.
 */
package com.obnozo.labimage.bt.commands.emf;

import com.obnozo.labimage.bt.ActivatorBt;
import com.obnozo.labimage.bt.commands.emf.patient.CreatePatientCommand;
import com.obnozo.labimage.bt.commands.emf.patient.CreateStripPatientCommand;
import com.obnozo.labimage.bt.commands.emf.patient.UpdatePatientCommand;
import com.obnozo.labimage.bt.commands.emf.strip.AbstractBtStripParameter;
import com.obnozo.labimage.bt.commands.emf.strip.ApplyStripChangesCommand;
import com.obnozo.labimage.bt.commands.emf.strip.ChangeStripTestCommand;
import com.obnozo.labimage.bt.commands.emf.strip.StripPatientCommand;
import com.obnozo.labimage.bt.commands.emf.strip.TransformStripCommand;
import com.obnozo.labimage.bt.editor.BtMultipageEditor;
import com.obnozo.labimage.bt.helper.external.LIHelperBtStrips;
import com.obnozo.labimage.bt.helper.external.LIHelperBtTests;
import com.obnozo.labimage.bt.nattable.detailed.columns.DetailedStripTable;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Test;
import com.obnozo.labimage.core.db.external.utility.LIAbstractPersistenceUtility;
import com.obnozo.labimage.core.db.external.utility.LIPersistenceUtilityRegistry;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.model.datamodelBasics.LimsEntryMapping;
import com.obnozo.labimage.core.model.datamodelBasics.LimsEntryTextSubstitution;
import com.obnozo.labimage.core.model.datamodelBasics.LimsTransferType;

import datamodelbt.AreaBtStrip;
import datamodelbt.AreaBtStripPatient;
import datamodelbt.IEMapping;
import datamodelbt.Patient;
import datamodelbt.ProjectBt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.eclipse.birt.core.exception.BirtException;
import org.eclipse.birt.core.script.IScriptEngine;
import org.eclipse.birt.core.script.ScriptContext;
import org.eclipse.birt.report.engine.api.script.ScriptException;
import org.eclipse.birt.report.engine.javascript.JavascriptEngineFactory;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;
import org.hibernate.Session;

/**
 * Unchecked casts come from the raw List returned by the row query and the raw Collection result
 * type.
 */
@SuppressWarnings("unchecked")
public class PatientImportCommand extends EmfCommandFlags{

	/**
	 * Position in strips where the search for a strip to fill starts; doExecute adds a per-record
	 * offset to it.
	 */
	private int startIndex;
	/**
	 * Passed unchanged to CreateStripPatientCommand when a new strip has to be created.
	 */
	private boolean overwrite;

	/**
	 * Candidate strips; doExecute appends each strip it creates here, so the list grows during
	 * execution.
	 */
	private List<AreaBtStrip> strips;
	/**
	 * One delimited record per entry; each entry fills one strip.
	 */
	private final List<String> values;
	/**
	 * Stored on every strip as parameter 12.
	 */
	private final String sourceName;

	/**
	 * Strips whose type column matched COLUMN_SUBTEST; filled by applyStripMappings and consumed
	 * after all records, so they are transformed only once every record has been applied.
	 */
	private List<AreaBtStrip> typeOneStrips;
	private List<AreaBtStrip> typeTwoStrips;
	private List<AreaBtStrip> typeThreeStrips;

	/**
	 * Lookup keys, dialog texts and attribute names, indexed by position throughout the class.
	 */
	private static final String[] STRINGS;

	static {
		// string table, stored XOR-masked and unmasked on class load
		String[] masked = {
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", ""
		};
		// The array keeps the length and order of the masked table, so each index refers to the
		// same entry in both.
		STRINGS = new String[masked.length];
		for (int k = 0; k < masked.length; k++){
			STRINGS[k] = unmask(masked[k]);
		}
	}

	/**
	 * Reverses the character masking; because XOR is its own inverse, applying the same step twice
	 * returns the input.
	 */
	private static String unmask(String value) {
		char[] chars = value.toCharArray();
		for (int k = 0; k < chars.length; k++){
			int key;
			// The key depends only on the character position modulo 5, so the same five keys
			// repeat across the string.
			switch (k % 5){
				case 0:
					key = 65;
					break;
				case 1:
					key = 30;
					break;
				case 2:
					key = 17;
					break;
				case 3:
					key = 3;
					break;
				default:
					key = 124;
					break;
			}
			chars[k] = (char) (chars[k] ^ key);
		}
		// Interned, so equal results share one String instance.
		return new String(chars).intern();
	}

	/**
	 * Only the lists and flags are stored here; no strip or patient is touched until doExecute
	 * runs.
	 */
	public PatientImportCommand(List<AreaBtStrip> strips, String sourceName, List<String> values, int startIndex, boolean overwrite){
		// The editing domain comes from whichever editor LIEditorUtil reports as last, so one must
		// be open when the command is built.
		super(((ILIEditor) LIEditorUtil.getLastEditor()).getEditingDomain());
		this.strips = strips;
		this.sourceName = sourceName;
		this.values = values;
		this.startIndex = startIndex;
		this.overwrite = overwrite;
		typeOneStrips = new ArrayList<AreaBtStrip>();
		typeTwoStrips = new ArrayList<AreaBtStrip>();
		typeThreeStrips = new ArrayList<AreaBtStrip>();
	}

	/**
	 * Compares by identity, not equals, against the strips of the last editor's project; an empty
	 * project makes every strip count as not in it.
	 */
	private boolean isNotInProject(AreaBtStrip strip) {
		for (AreaBtStrip str: ((ProjectBt) ((ILIEditor) LIEditorUtil.getLastEditor()).getProject()).getStrips()){
			if (str == strip){
				return false;
			}
		}
		return true;
	}

	@Override
	protected void doExecute(){		
		// The session is always released in the finally block, even when the import fails part
		// way.
		Session session = LIPersistenceUtilityRegistry.getInstance().getPersistenceUtility(STRINGS[5]).createSession();
		// Selects the mapping rows whose transfer type is IMPORT.
		List iemappings = LIAbstractPersistenceUtility.getRows(session, STRINGS[4], STRINGS[7], new String[] {STRINGS[6]}, new Object[] {LimsTransferType.IMPORT});
		try{
			// The import runs only when exactly one such row exists and it is an IEMapping; zero
			// or several rows leave the project unchanged.
			if (iemappings != null && iemappings.size() == 1 && iemappings.get(0) instanceof IEMapping){
				IEMapping mapping = (IEMapping) iemappings.get(0);
				int strip_it = 0;
				// strip_it grows by one per record, so record i starts its search at startIndex +
				// i.
				for (int i = 0; i < values.size(); i++){
					AreaBtStripPatient strip;
					try{
						// A null result is turned into an exception so that the not-found and
						// failure cases share the creation branch below.
						strip = findPatientAt(startIndex + strip_it ++);
						if(strip == null){
							throw new Exception();
						}
					}catch(Exception e){
						// Counts the project strips whose original image index is -1; this count
						// is passed to CreateStripPatientCommand.
						int missingImage = 0;
						for (AreaBtStrip st: ((ProjectBt) ((ILIEditor) LIEditorUtil.getLastEditor()).getProject()).getStrips()){
							if (LIHelperBtStrips.getStripOriginalImageIndex(st) == -1){
								missingImage ++;
							}
						}
						strip = (AreaBtStripPatient) CommandExecutor.execute(new CreateStripPatientCommand(missingImage, overwrite));
						// Adding the new strip to strips lets later records find it and makes
						// getPatientStrips report it.
						strips.add(strip);
					}
					// Strip mappings run first, which fills the type lists used after the loop.
					applyStripMappings(strip, sourceName, values.get(i), mapping);
					if (strip instanceof AreaBtStripPatient){
						Patient pat = null;
						// A strip that throws IndexOutOfBoundsException for its patient is treated
						// like one without a patient, so pat stays null.
						try{
							pat = ((AreaBtStripPatient) strip).getPatient();
						}catch(IndexOutOfBoundsException e){

						}
						applyPatientMappings((AreaBtStripPatient) strip, pat, values.get(i), mapping);
						// Links pat to the strip through StripPatientCommand when the strip still
						// reports no patient after the patient mappings.
						if (((AreaBtStripPatient) strip).getPatient() == null){
							CommandExecutor.execute(new StripPatientCommand((AreaBtStripPatient) strip, pat));
						}
					}
				}
				// The transforms, clearing and evaluation only happen for a BtMultipageEditor; for
				// other editors the per-record changes stay as they are.
				ILIEditor editor = LIEditorUtil.getLastEditor();
				if (editor instanceof BtMultipageEditor){
					((BtMultipageEditor) editor).refresh();

					// Transforms run in a fixed order: variable strips, then result strips, then
					// subtest strips, each against the project's current strip list.
					for (AreaBtStrip str: typeTwoStrips){
						CommandExecutor.execute(new TransformStripCommand(DetailedStripTable.COLUMN_VARIABLE, ((ProjectBt) editor.getProject()).getStrips(), str));
					}
					for (AreaBtStrip str: typeThreeStrips){
						CommandExecutor.execute(new TransformStripCommand(DetailedStripTable.COLUMN_RESULT, ((ProjectBt) editor.getProject()).getStrips(), str));
					}
					for (AreaBtStrip str: typeOneStrips){
						CommandExecutor.execute(new TransformStripCommand(DetailedStripTable.COLUMN_SUBTEST, ((ProjectBt) editor.getProject()).getStrips(), str));
					}
					// Every project strip is cleared, not only the imported ones, before all are
					// evaluated together.
					for (AreaBtStrip str: ((ProjectBt) editor.getProject()).getStrips()){
						CommandExecutor.execute(new ClearStripCommand(str));
					}
					CommandExecutor.execute(new EvaluateStripsCommand(((ProjectBt) editor.getProject()).getStrips()));
				}
			}
		}catch(Exception e){
			// a failed import is abandoned; the session is still released below
		}finally {
			// Reached on success, on failure and when the mapping check fails.
			session.disconnect();
		}
	}

	/**
	 * Returns the first patient strip at or after index i whose patient is incomplete, or null
	 * when none is left; for example, with i = 2 and strips 2 and 3 complete but strip 4
	 * incomplete, strip 4 is returned.
	 */
	private AreaBtStripPatient findPatientAt(int i) {
		for (int j = i; j < strips.size(); j++){
			if (strips.get(j) instanceof AreaBtStripPatient && !isPatientComplete(((AreaBtStripPatient) strips.get(j)).getPatient())){
				return (AreaBtStripPatient) strips.get(j);
			}
		}
		return null;
	}

	/**
	 * A patient counts as complete when each field enabled by its preference is non-empty; with
	 * every preference off, any patient is complete and no existing strip is chosen.
	 */
	private boolean isPatientComplete(Patient patient) {
		boolean importId = ActivatorBt.getDefault().getPreferenceStore().getBoolean(STRINGS[19]);
		boolean importName = ActivatorBt.getDefault().getPreferenceStore().getBoolean(STRINGS[18]);
		boolean importSurname = ActivatorBt.getDefault().getPreferenceStore().getBoolean(STRINGS[17]);
		boolean importBirthday = ActivatorBt.getDefault().getPreferenceStore().getBoolean(STRINGS[20]);

		if(importId && patient.getId().isEmpty()) return false;

		if(importName && patient.getName().isEmpty()) return false;

		if(importSurname && patient.getSurName().isEmpty()) return false;

		if(importBirthday && patient.getBirthday().isEmpty()) return false;

		return true;
	}

	/**
	 * Splits the record on the preferred separator, taken literally via Pattern.quote, and
	 * resolves each mapping entry by its app id into strip fields, the type lists or the extra
	 * property map.
	 */
	private void applyStripMappings(AreaBtStrip strip, String sourceName2, String s, IEMapping mapping) {
		String separator = ActivatorBt.getDefault().getPreferenceStore().getString(STRINGS[9]);
		String pattern = Pattern.quote(separator);
		// String.split drops trailing empty fields, so "A;B;;" with separator ";" gives two
		// fields, and mappings to index 2 or 3 are skipped.
		String[] split = s.split(pattern);

		if (split != null){
			String id = new String();
			String name = new String();
			String light = new String();
			String vision = new String();
			String result = new String();
			Map<String, String> map = new HashMap<String, String>();
			// Entries with a null LIMS entry or LIMS name are ignored, and an index outside 0 to
			// split.length - 1 leaves the field as an empty string.
			for (int i = 0; i < mapping.getLimsEntryMappings().size(); i ++){
				LimsEntryMapping entrymapping = mapping.getLimsEntryMappings().get(i);
				if (entrymapping != null){
					if (entrymapping.getEntryLims() != null && entrymapping.getEntryLims().getName() != null){
						// the first matching id wins; the attribute prefix is only checked for other ids
						if (entrymapping.getEntryApp().getId().equals(STRINGS[22])){
							if (entrymapping.getEntryLims().getIndex() > -1 && entrymapping.getEntryLims().getIndex() < split.length)
								id = evaluateMapping(entrymapping, split, entrymapping.getEntryLims().getIndex());
						}else if (entrymapping.getEntryApp().getId().equals(STRINGS[25])){
							if (entrymapping.getEntryLims().getIndex() > -1 && entrymapping.getEntryLims().getIndex() < split.length)
								name = evaluateMapping(entrymapping, split,  entrymapping.getEntryLims().getIndex());
						}else if (entrymapping.getEntryApp().getId().equals(STRINGS[27])){
							if (entrymapping.getEntryLims().getIndex() > -1 && entrymapping.getEntryLims().getIndex() < split.length)
								light = evaluateMapping(entrymapping, split,  entrymapping.getEntryLims().getIndex());
						}else if (entrymapping.getEntryApp().getId().equals(STRINGS[24])){
							if (entrymapping.getEntryLims().getIndex() > -1 && entrymapping.getEntryLims().getIndex() < split.length)
								vision = evaluateMapping(entrymapping, split,  entrymapping.getEntryLims().getIndex());
						}else if (entrymapping.getEntryApp().getId().equals(STRINGS[21])){
							if (entrymapping.getEntryLims().getIndex() > -1 && entrymapping.getEntryLims().getIndex() < split.length)
								result = evaluateMapping(entrymapping, split,  entrymapping.getEntryLims().getIndex());
						}else if (entrymapping.getEntryApp().getId().equals(STRINGS[23])){
							// Each strip can be added to at most one type list, because the three
							// column constants are compared with equals against the same value.
							if (entrymapping.getEntryLims().getIndex() > -1 && entrymapping.getEntryLims().getIndex() < split.length){
								String str = evaluateMapping(entrymapping, split,  entrymapping.getEntryLims().getIndex());
								if (str.equals(DetailedStripTable.COLUMN_SUBTEST)) typeOneStrips.add(strip);
								if (str.equals(DetailedStripTable.COLUMN_VARIABLE)) typeTwoStrips.add(strip);
								if (str.equals(DetailedStripTable.COLUMN_RESULT)) typeThreeStrips.add(strip);
							}
						}else if (entrymapping.getEntryApp().getId().startsWith(STRINGS[26]) && entrymapping.getEntryLims().getIndex() > -1 && entrymapping.getEntryLims().getIndex() < split.length){
							map.put(entrymapping.getEntryApp().getName(), evaluateMapping(entrymapping, split,  entrymapping.getEntryLims().getIndex()));
						}
					}
				}
			}
			// Passes the raw record as well as the mapped fields, so the whole input line is
			// stored on the strip.
			addCommandsForTest(strip, id, name, light, vision, result, s, sourceName2, map);
		}
	}

	/**
	 * Looks up the test by the mapped result text and applies it together with the strip fields.
	 */
	private void addCommandsForTest(AreaBtStrip strip, String id,
			String name, String light, String vision, String result, String input, String sourceName,
			Map<String, String> props) {
		Test test = null;
		if (result != null){
			test = LIHelperBtTests.getTest(result);
			addTestCommands(strip, id, name, light, vision, test, input, sourceName, props);
		}else{
			addStripCommand(strip, id, name, light, vision, input, sourceName, props);
		}
	}

	/**
	 * The strip fields are always applied first, whatever happens to the test.
	 */
	private void addTestCommands(AreaBtStrip strip, String arg0,
			String arg1, String arg2, String arg3, Test test, String input, String sourceName,
			Map<String, String> props) {
		addStripCommand(strip, arg0, arg1, arg2, arg3, input, sourceName, props);
		if (strip.getTest() != null){
			// Short-circuit order matters: test.getLabel is reached only when test is non-null and
			// differs from the current test, so the dialog never dereferences null.
			if (test == null || strip.getTest() == test || MessageDialog.openQuestion(
					PlatformUI.getWorkbench().getDisplay().getActiveShell(), STRINGS[3], 
					STRINGS[1] + strip.getTest().getLabel() + 
					STRINGS[0] + test.getLabel() + STRINGS[2])){
				return;
			}else{
				CommandExecutor.execute(new ChangeStripTestCommand(test, strip));
			}
		}else{
			// A strip without a test receives the looked-up test directly, without asking.
			CommandExecutor.execute(new ChangeStripTestCommand(test, strip));
		}
	}

	/**
	 * Sends every field as one ApplyStripChangesCommand; arg2 goes to slot 3 and arg3 to slot 2,
	 * so the slot order differs from the argument order.
	 */
	private void addStripCommand(AreaBtStrip strip, String arg0,
			String arg1, String arg2, String arg3, String input, String sourceName,
			Map<String, String> props) {
		CommandExecutor.execute(new ApplyStripChangesCommand(strip,
				new AbstractBtStripParameter(0, arg0),
				new AbstractBtStripParameter(1, arg1),
				new AbstractBtStripParameter(3, arg2),
				new AbstractBtStripParameter(2, arg3),
				new AbstractBtStripParameter(11, input),
				new AbstractBtStripParameter(12, sourceName),
				new AbstractBtStripParameter(13, props)
				));
	}

	/**
	 * Extracts patient id, name, surname and birthday in the same way as applyStripMappings, but
	 * checks every entry against all four ids, so a later entry can overwrite an earlier one.
	 */
	private Patient applyPatientMappings(AreaBtStripPatient strip, Patient basePatient, String s, IEMapping mapping) {		
		String separator = ActivatorBt.getDefault().getPreferenceStore().getString(STRINGS[9]);
		String pattern = Pattern.quote(separator);
		String[] split = s.split(pattern);		
		if (split != null){
			String id = new String();
			String name = new String();
			String surname = new String();
			String birthday = new String();
			for (int i = 0; i < mapping.getLimsEntryMappings().size(); i ++){
				LimsEntryMapping entrymapping = mapping.getLimsEntryMappings().get(i);
				if (entrymapping != null){
					if (entrymapping.getEntryLims() != null && entrymapping.getEntryLims().getName() != null){
						if (entrymapping.getEntryApp().getId().equals(STRINGS[11]) && entrymapping.getEntryLims().getIndex() > -1 && entrymapping.getEntryLims().getIndex() < split.length)
							id = evaluateMapping(entrymapping, split, entrymapping.getEntryLims().getIndex());
						if (entrymapping.getEntryApp().getId().equals(STRINGS[12]) && entrymapping.getEntryLims().getIndex() > -1 && entrymapping.getEntryLims().getIndex() < split.length)
							name = evaluateMapping(entrymapping, split,  entrymapping.getEntryLims().getIndex());
						if (entrymapping.getEntryApp().getId().equals(STRINGS[10]) && entrymapping.getEntryLims().getIndex() > -1 && entrymapping.getEntryLims().getIndex() < split.length)
							surname = evaluateMapping(entrymapping, split,  entrymapping.getEntryLims().getIndex());
						if (entrymapping.getEntryApp().getId().equals(STRINGS[8]) && entrymapping.getEntryLims().getIndex() > -1 && entrymapping.getEntryLims().getIndex() < split.length)
							birthday = evaluateMapping(entrymapping, split,  entrymapping.getEntryLims().getIndex());
					}
				}
			}
			// Without an existing patient, CreatePatientCommand builds one for the strip;
			// otherwise the existing patient is updated in place.
			if (basePatient == null){
				basePatient = (Patient) CommandExecutor.execute(new CreatePatientCommand(strip, id, name, surname, birthday));
				return basePatient;
			}
			CommandExecutor.execute(new UpdatePatientCommand(basePatient, id, name, surname, birthday));			
			return basePatient;
		}
		return null;
	}

	/**
	 * Resolves one field: text substitutions take precedence over a script, and with neither the
	 * raw field at index i is returned unchanged.
	 */
	private String evaluateMapping(LimsEntryMapping lems, String[] input, int i) {
		String entry = new String();
		if (lems.getSubstitutions().size() > 0){
			entry = input[i];
			for(LimsEntryTextSubstitution rpt: lems.getSubstitutions()){
				if (rpt.getTerm() != null && rpt.getSubstitute() != null){
					// replaceAll treats the term as a regular expression, so a term such as "."
					// matches any character, and substitutions apply in list order to the running
					// result.
					entry = entry.replaceAll(rpt.getTerm(), rpt.getSubstitute());
				}
			}
			return entry;
		}else if(lems.getScript() != null){
			try{
				// The script sees the whole split record, the current field and its index as
				// context attributes, and its result is converted with toString.
				IScriptEngine se = (new JavascriptEngineFactory()).createScriptEngine();
				ScriptContext cx = new ScriptContext();
				cx.setAttribute(STRINGS[15], input);
				cx.setAttribute(STRINGS[14], input[i]);
				cx.setAttribute(STRINGS[16], i);

				Object to_return = se.evaluate(cx, cx.compile(STRINGS[13], null, 0, lems.getScript()));
				entry = to_return.toString();
			} catch(ScriptException e){
				e.printStackTrace();
			} catch (BirtException e) {
				e.printStackTrace();
			}
			return entry;
		}else{
			// Callers check the index beforehand, so input[i] is in range here.
			return input[i];
		}

	}

	/**
	 * Only AreaBtStripPatient instances that are still in the project are returned, so strips
	 * removed from the project are filtered out.
	 */
	public List<AreaBtStripPatient> getPatientStrips(){
		List<AreaBtStripPatient> pstrips = new ArrayList<AreaBtStripPatient>();
		if (strips != null) for (AreaBtStrip st: strips){
			if (st instanceof AreaBtStripPatient && !isNotInProject(st)){
				pstrips.add((AreaBtStripPatient) st);
			}
		}
		return pstrips;
	}

	/**
	 * The command's result is a fresh list built on each call.
	 */
	@Override
	public Collection getResult() {
		return getPatientStrips();
	}

}
