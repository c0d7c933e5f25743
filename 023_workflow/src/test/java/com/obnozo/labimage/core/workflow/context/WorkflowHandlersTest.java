package com.obnozo.labimage.core.workflow.context;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obnozo.labimage.core.workflow.external.LICommandHandlerOpenWorkflowView;
import com.obnozo.labimage.core.workflow.external.state.LIWorkflowStateDialogHandler;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/**
 * The two handlers plugin.xml registers: open the workflow view, show the active workflow states.
 */
class WorkflowHandlersTest {

	static {
		WorkbenchFixture.ACTIVE.size();
	}

	@Test
	void openWorkflowViewAsksTheActivePageForTheView() throws Exception {
		new LICommandHandlerOpenWorkflowView().execute(new ExecutionEvent());
		assertEquals(1, WorkbenchFixture.SHOWN_VIEWS.size()); // under its blank id
	}

	/** The texts of the state dialog that the handler opens, read once it is up. */
	static List<String> stateDialogLabels() throws Exception {
		Display display = Display.getDefault();
		Shell window = new Shell(display);
		window.open();
		window.forceActive();
		while (display.readAndDispatch()) {
		}
		List<String> labels = new ArrayList<String>();
		display.timerExec(300, () -> {
			for (Shell s : display.getShells())
				if (s != window && s.isVisible()) {
					for (Control c : s.getChildren())
						if (c instanceof Label)
							labels.add(((Label) c).getText());
					s.close();
				}
		});
		new LIWorkflowStateDialogHandler().execute(new ExecutionEvent());
		window.dispose();
		return labels;
	}
}
