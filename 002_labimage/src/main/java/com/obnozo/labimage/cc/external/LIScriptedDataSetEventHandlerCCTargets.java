package com.obnozo.labimage.cc.external;

import com.obnozo.labimage.cc.report.events.handlers.ScriptedDataSetTargetsEvent;

public class LIScriptedDataSetEventHandlerCCTargets extends ScriptedDataSetTargetsEvent {

	public static boolean enabled;

}
