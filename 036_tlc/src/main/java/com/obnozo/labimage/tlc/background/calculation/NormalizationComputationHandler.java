/*
 * Recomputes normalization for the selected ROIs from settings passed as command parameters. The
 * four parameter values are first stored into their preference and selection singletons, and the
 * GLP property strings are then built from those stored values. A single RecordingCommand runs a
 * ClearRoiValuesCommand for each ROI in name order, wrapping each run in a GLP log entry.
 * Afterwards the shared HandlerState counter is advanced when Activator.loadEnabled is set.
 */
package com.obnozo.labimage.tlc.background.calculation;

import com.obnozo.labimage.core.diagram.external.rcp.commandhandlers.ILIMacroCommandHandler;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.commands.AbstractSelectionCommandHandler;
import com.obnozo.labimage.tlc.commands3.GlpLogElementCommand;
import com.obnozo.labimage.tlc.command.ClearRoiValuesCommand;
import com.obnozo.labimage.tlc.combo.NormModeRadioButtonGroupValues;
import com.obnozo.labimage.tlc.combo.NormUnitCombo;
import com.obnozo.labimage.tlc.combo.NormuseBgRedValues;
import com.obnozo.labimage.tlc.computation.preference.NormValuePreference;
import com.obnozo.labimage.tlc.edit.parts.RoiEditPart;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.nobf.data.specialization.AreaTypeTlcUtils;

import datamodelTlc.AreaTlcRoi;
import datamodelTlc.UnitType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.emf.core.GMFEditingDomainFactory;
import org.eclipse.gmf.runtime.notation.Node;
import org.eclipse.jface.preference.IPreferenceStore;

public class NormalizationComputationHandler extends AbstractSelectionCommandHandler implements ILIMacroCommandHandler
{
	/**
	 * Parameter ids for the command event, indexed 0 to 3; toExecute reads all four slots.
	 */
	private static final String[] STRINGS;

	// decodes the string table used for the command parameters
	static
	{
		String[] strings = new String[4];
		String[] target = strings;
		int index = 0;
		String encoded = "";
		// nextCase starts at -1, so the first pass takes the default branch and fills slot 0.
		// Cases 0, 1 and 2 then fill slots 1, 2 and 3, and case 2 also assigns STRINGS and leaves
		// the loop.
		int nextCase = -1;
		outer: while (true)
		{
			int currentCase = nextCase;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int remaining = length;
			char[] buffer = chars;
			int mode;
			if (length == 1)
			{
				mode = 0;
			}
			else
			{
				mode = 1;
			}
			while (true)
			{
				if (mode == 0)
				{
					char[] work = buffer;
					int slot = pos;
					while (true)
					{
						char ch = work[slot];
						int key;
						switch (pos % 5)
						{
							case 0:
								key = 61;
								break;
							case 1:
								key = 41;
								break;
							case 2:
								key = 93;
								break;
							case 3:
								key = 23;
								break;
							default:
								key = 39;
								break;
						}
						work[slot] = (char) (ch ^ key);
						pos++;
						if ((remaining = remaining) != 0)
						{
							break;
						}
						work = buffer;
						slot = remaining;
					}
					mode = 1;
					continue;
				}
				if ((remaining = remaining) <= pos)
				{
					String decoded = new String(buffer).intern();
					int slot = remaining;
					switch (currentCase)
					{
						case 0:
							target[index] = decoded;
							target = strings;
							index = 2;
							encoded = "";
							nextCase = 1;
							continue outer;
						case 1:
							target[index] = decoded;
							target = strings;
							index = 3;
							encoded = "";
							nextCase = 2;
							continue outer;
						case 2:
							target[index] = decoded;
							STRINGS = strings;
							break outer;
						default:
							target[index] = decoded;
							target = strings;
							index = 1;
							encoded = "";
							nextCase = 0;
							continue outer;
					}
				}
				mode = 0;
			}
		}
	}

	@Override
	protected int getFeatureID()
	{
		return 8;
	}

	@Override
	public IPreferenceStore getPreferenceStore()
	{
		return Activator.getDefault().getPreferenceStore();
	}

	@Override
	public int getMacroFeatureID()
	{
		return -1;
	}

	@Override
	public Object toExecute(ExecutionEvent event)
	{
		// The counter is read before any work, so the value written back at the end is this entry
		// value plus one rather than a fresh read.
		int state = HandlerState.counter;
		String normMode = event.getParameter(STRINGS[3]);
		String normUnitString = event.getParameter(STRINGS[1]);
		String useBackgroundString = event.getParameter(STRINGS[2]);
		String normSumString = event.getParameter(STRINGS[0]);
		
		// The parameters are stored before the selection is processed because the GLP property
		// strings below read the current selections back from these same singletons.
		NormValuePreference.getInstance().store(normMode);
		NormUnitCombo.getInstance().store(normUnitString);
		NormuseBgRedValues.getInstance().store(useBackgroundString);
		NormModeRadioButtonGroupValues.getInstance().store(normSumString);

		HashSet<RoiEditPart> planeParts = this.getSelectedRois2(false);

		ArrayList<RoiEditPart> repList = new ArrayList<RoiEditPart>(planeParts);
		// A HashSet has no order, so the ROIs are sorted by lower-cased name to give a fixed
		// processing and logging order; for names b, A and c the order becomes A, b, c.
		Collections.sort(repList, new Comparator<RoiEditPart>()
		{
			@Override
			public int compare(RoiEditPart f1, RoiEditPart f2)
			{
				AreaTlcRoi roi1 = AreaTypeTlcUtils.getRoiFromEditPart(f1);
				AreaTlcRoi roi2 = AreaTypeTlcUtils.getRoiFromEditPart(f2);
				return roi1.getName().toLowerCase().compareTo(roi2.getName().toLowerCase());
			}
		});
		
		if (repList.size() > 0)
		{
			// The first ROI after sorting supplies the resource set, and thus the editing domain,
			// for the whole batch.
			RoiEditPart rep = repList.iterator().next();

			Node node = (Node) rep.getModel();
			EObject lioo = node.getElement();

			Resource res = lioo.eResource();
			ResourceSet rs = res.getResourceSet();

			TransactionalEditingDomain ted = GMFEditingDomainFactory.INSTANCE.getEditingDomain(rs);

			// Built once and shared by all ROIs. The mode label gets true only when the stored
			// mode selection equals 0. The value label shows the stored value parsed as a double,
			// so a non-numeric value throws NumberFormatException before any command runs.
			final String[] glpLogPropertys = { Messages.GLPUseBGLabel + NormuseBgRedValues.getInstance().getCurrentSelection(),
					Messages.GLPUnitLabel + UnitType.get(NormUnitCombo.getInstance().getCurrentSelectionIndex()).getLiteral(),
					Messages.ChangeNormalizationComputationCommandHandler_GLP_normModeSumLabel
							+ (Integer.valueOf(NormModeRadioButtonGroupValues.getInstance().getCurrentSelection()).equals(Integer.valueOf(0))),
					Messages.ChangeNormalizationComputationCommandHandler_GLP_normValueLabel
							+ Double.parseDouble(NormValuePreference.getInstance().getValue()) };
			
			// One command wraps every ROI, so the whole batch is a single undoable step on the
			// command stack.
			RecordingCommand cmd = new RecordingCommand(ted, Messages.WorkflowDefaultToolPreferences_NormalizationGroup)
			{
				protected void doExecute()
				{
					for (RoiEditPart f : repList)
					{
						//GLP Logging start
						GlpLogElementCommand glpLog = new GlpLogElementCommand(f, 53, 0, glpLogPropertys);
						//GLP Logging end
						
						ClearRoiValuesCommand cmd = new ClearRoiValuesCommand(ted, f);
						// A failure for one ROI only prints its stack trace; the loop still
						// executes that ROI's GLP log and goes on with the next ROI.
						try
						{
							cmd.execute(null, null);
						}
						catch (ExecutionException e)
						{
							e.printStackTrace();
						}
						
						//GLP Logging start
						glpLog.execute();
						//GLP Logging end
					}
				}
			};
			ted.getCommandStack().execute(cmd);
		}
		
		// The counter is advanced only while loading is enabled; QuantificationComputationHandler
		// reads the same counter to decide whether to toggle that flag.
		if (Activator.loadEnabled)
		{
			state++;
			HandlerState.counter = state;
		}
		
		return null;
	}
}
