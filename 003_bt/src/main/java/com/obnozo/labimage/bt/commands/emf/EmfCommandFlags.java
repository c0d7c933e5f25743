package com.obnozo.labimage.bt.commands.emf;

import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

/**
 * Base of the blot model commands: a recording command on the editor's editing domain. The static
 * flags are toggled and read by the callers and change nothing else.
 */
public abstract class EmfCommandFlags extends RecordingCommand {

	public static boolean flag;

	public static boolean enabled;

	public static boolean autoToggle;

	public static boolean active;

	public static boolean emfEditingDisabled;

	public static boolean bypassChecks;

	public static boolean toggle;

	public static boolean checkFlag;

	public static boolean toggleTestHelper;

	public static boolean commandFlag;

	public static boolean toggleFlag;

	public static boolean toggled;

	public EmfCommandFlags(TransactionalEditingDomain domain) {
		super(domain);
	}
}
