/*
 * Shows the readable name of a command parameter. The parameter id is read from the current row,
 * then the workbench command service's defined commands are scanned in order, and the first
 * command declaring a parameter with that id supplies its name. If nothing matches, or the lookup
 * throws, the item displays an empty string.
 */
package com.obnozo.labimage.cc.report.events;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;

import org.eclipse.birt.report.engine.api.script.IReportContext;
import org.eclipse.birt.report.engine.api.script.ScriptException;
import org.eclipse.birt.report.engine.api.script.eventadapter.DataItemEventAdapter;
import org.eclipse.birt.report.engine.api.script.instance.IDataItemInstance;
import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;

import com.obnozo.labimage.cc.diagram.AnalysisDiagramEditor;

public class CommandParameterNameEvent extends DataItemEventAdapter {

	/**
	 * Key of the row column holding the parameter id; being built by a method call, it is not a
	 * compile-time constant.
	 */
	private static final String columnName = "".intern();
	
	@Override
	public void onCreate(IDataItemInstance iii, IReportContext irc)
			throws ScriptException {
		Object name = iii.getRowData().getColumnValue(columnName);
		
		if(!(LIEditorUtil.getLastEditor() instanceof AnalysisDiagramEditor)){
			return;
		}
		
		// look up the parameter's name among the defined commands
		ICommandService commandService = (ICommandService)PlatformUI.getWorkbench().getService(ICommandService.class);

		// Starts empty, so an unmatched or failed search still overwrites the display with a
		// defined value rather than leaving the row's raw value.
		String nameString = new String();
		Command[] commands;
		
		// The catch sits outside the loop, so a NotDefinedException from any getParameter call
		// ends the whole scan and later commands are not checked.
		try{
			commands = commandService.getDefinedCommands();
			for(Command command : commands){
				if(command.getParameter((String)name) != null){
					nameString = command.getParameter((String)name).getName();
					break;
				}
			}
		} catch (NotDefinedException e) {
			e.printStackTrace();
		}

		iii.setDisplayValue(nameString);

		super.onCreate(iii, irc);
	}
}
