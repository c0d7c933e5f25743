package com.obnozo.labimage.core.preprocessing.commands.commandchoices;

/**
 * Flag shared by the combo parameter values.
 */
public class ChoiceSettings {

	public static boolean verbose;
}
