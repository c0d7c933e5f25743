/*
 * Renames a list of areas to numbered names built from a naming pattern held in the preference
 * store. The parent's type decides which pattern, log texts and area list apply. The pattern must
 * contain PLACEHOLDER, and each area whose current name matches the derived regex gets the pattern
 * with the placeholder replaced by its 1-based position. Renames are bracketed by a start and an
 * end log entry, with one entry per changed name.
 */
package com.obnozo.labimage.cc.commands;

import com.obnozo.labimage.cc.Activator;
import com.obnozo.labimage.cc.external.Messages;
import com.obnozo.labimage.cc.preferences.StoragePaths;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Project;

import datamodelCc.AreaRoiCc;
import datamodelCc.AreaRoiCcExcluding;
import datamodelCc.ProjectCc;

import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;

class SetAutoNamesCommand extends AbstractTransactionalCommand {

	private final CommandHelper helper;
	private final EObject parent;
	private final EObject element;

	private static final String PLACEHOLDER_REPLACEMENT = decode("");
	private static final String LOG_NAME_SEPARATOR = decode("");
	private static final String REGEX_PREFIX = decode("");
	private static final String PLACEHOLDER = decode("");
	private static final String REGEX_SUFFIX = decode("");

	// strings are stored XOR-encoded with a five-value key
	private static String decode(final String encoded) {
		// Same XOR routine as the sibling commands, with its own key.
		final int[] key = {124, 122, 80, 76, 4};
		final char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
			chars[i] = (char) (chars[i] ^ key[i % 5]);
		return new String(chars).intern();
	}
	
	SetAutoNamesCommand(final CommandHelper helper, final TransactionalEditingDomain domain, final String label, final List affected,
			final EObject parent, final EObject element) {
		super(domain, label, affected);
		this.helper = helper;
		this.parent = parent;
		this.element = element;
	}

	@Override
	protected CommandResult doExecuteWithResult(final IProgressMonitor monitor,
			final IAdaptable info) throws ExecutionException {
		String pref = "";
		String logParent = "";
		String cmd = "";
		// pref, logParent and cmd stay empty unless one of the parent cases below matches.
		if (parent instanceof Project) {
			pref = Activator.getDefault().getPreferenceStore().getString(StoragePaths.runtimeText10);
			logParent = Messages.GlpCCLogElement_project;
			cmd = Messages.GlpCCLogElement_rois;
		}
		if (parent instanceof AreaRoiCc) {
			final AreaRoiCc roi = (AreaRoiCc) parent;
			logParent = Messages.GlpLogCCElementType_roi;
			// For an area-roi parent, a pattern is loaded only when the element is an excluding
			// roi.
			if (element instanceof AreaRoiCcExcluding) {
				pref = Activator.getDefault().getPreferenceStore().getString(StoragePaths.runtimeText11);
				cmd = roi.getName() + "";
			}
		}
		final String tag = PLACEHOLDER;
		// A pattern without the placeholder has nothing to number, so the command succeeds without
		// changes.
		if (pref.indexOf(tag) == -1)
			return CommandResult.newOKCommandResult();
		
		// String.replaceAll reads the tag as a regular expression, and $ and \ in the replacement
		// are special. The trimmed result, wrapped in REGEX_PREFIX and REGEX_SUFFIX, is what an
		// area name must match to be renumbered.
		final String autoName = pref.replaceAll(tag, PLACEHOLDER_REPLACEMENT).trim();
		final String regex = REGEX_PREFIX + autoName + REGEX_SUFFIX;
		
		EList areas = null;
		Area area = null;
		if (parent instanceof ProjectCc) {
			areas = ((ProjectCc) parent).getAreaRoiCCs(); 
		}

		else if (parent instanceof AreaRoiCc && element instanceof AreaRoiCcExcluding) {
			areas = ((AreaRoiCc) parent).getExcludingRoisCC();
		}
		// Renaming runs only when the list has entries and helper.matchesAreaName returns false
		// for it.
		if(!areas.isEmpty() && !helper.matchesAreaName(areas, regex, pref)){
			CommandHelper.logger.glpAction(13, logParent, cmd, Messages.GlpCCLogElement_setAutoNames, 
					new String[] { Messages.GlpCCLogElement_setAutoNameCommand });
		for (Object object : areas) {
			if (!(object instanceof Area))
				continue;
			else 
				area = (Area) object;
			if (Pattern.matches(regex, area.getName())) {
				// The number is the area's index in the whole list plus one, non-Area entries
				// included: the third entry gets 3 in place of the tag. An area that already
				// carries its new name is skipped and not logged.
				String newName = pref.replaceAll(tag, (areas.indexOf(area) + 1) + "");
				if (newName.equals(area.getName()))
					continue;
				CommandHelper.logger.glpAction(17, pref, cmd + LOG_NAME_SEPARATOR + area.getName(), 
						Messages.GlpCCLogElement_setAutoNames, new String[] { newName });
				area.setName(newName);
			}
		}
		CommandHelper.logger.glpAction(14, logParent, cmd, 
				Messages.GlpCCLogElement_setAutoNames, null);
		}
		return CommandResult.newOKCommandResult();
	}
}
