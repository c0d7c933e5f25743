/*
 * Drives two command handlers the way the platform does, handing each an ExecutionEvent whose
 * evaluation context may carry the active part. A default extension registry is installed before
 * all tests when none exists yet. The copy test uses a stub part that counts copy calls. When
 * copying is refused, the handler runs under runClosingDialogs, which records each visible shell's
 * text and closes it so the modal dialog cannot block. The close test checks, through the
 * fixture's recorded page calls, that the last editor is saved through the page and then closed.
 */
package com.obnozo.labimage.core.diagram.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.core.diagram.WorkbenchFixture;
import com.obnozo.labimage.core.diagram.external.Messages;
import com.obnozo.labimage.core.diagram.external.core.interfaces.ILICopyViewToClipboard;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.ISources;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The handlers as the platform calls them: with an execution event whose context holds the active part. */
class HandlersTest {

	/**
	 * Shell texts recorded by runClosingDialogs; JUnit makes a new instance per test method, so
	 * the list starts empty in each test.
	 */
	private final List<String> shown = new ArrayList<String>();

	@BeforeAll
	static void registry() throws Exception {
		// The provider is set only when no registry is present, so a registry made earlier in the
		// same JVM is kept; the same token serves as master and user token.
		if (RegistryFactory.getRegistry() == null) {
			Object token = new Object();
			RegistryFactory.setDefaultRegistryProvider(() -> RegistryFactory.createRegistry(null, token, token));
		}
	}

	/** A view that can copy itself to the clipboard, or not. */
	static class CopyableView implements IWorkbenchPart, ILICopyViewToClipboard {
		/**
		 * The answer canExport2Clipboard gives; copies counts the calls to doExport2Clipboard.
		 */
		final boolean can;
		int copies;

		CopyableView(boolean can) {
			this.can = can;
		}

		public void doExport2Clipboard() {
			copies++;
		}

		public boolean canExport2Clipboard() {
			return can;
		}

		public void addPropertyListener(IPropertyListener listener) {
		}

		public void createPartControl(org.eclipse.swt.widgets.Composite parent) {
		}

		public void dispose() {
		}

		public IWorkbenchPartSite getSite() {
			return null;
		}

		public String getTitle() {
			return "view";
		}

		public Image getTitleImage() {
			return null;
		}

		public String getTitleToolTip() {
			return null;
		}

		public void removePropertyListener(IPropertyListener listener) {
		}

		public void setFocus() {
		}

		public <T> T getAdapter(Class<T> adapter) {
			return null;
		}
	}

	private static ExecutionEvent event(Object activePart) {
		// The context has no parent, and ACTIVE_PART_NAME is added only for a non-null part, so
		// event(null) gives an event with no active part at all.
		EvaluationContext context = new EvaluationContext(null, new Object());
		if (activePart != null) {
			context.addVariable(ISources.ACTIVE_PART_NAME, activePart);
		}
		// Command and trigger are null and the parameter map is empty; only the application
		// context is filled.
		return new ExecutionEvent(null, Collections.emptyMap(), null, context);
	}

	/** Runs the handler while a timer notes and closes each dialog it opens. */
	private void runClosingDialogs(Runnable handler) {
		Display display = Display.getDefault();
		// The closer reschedules itself every 100 ms; a modal dialog spins the event loop, which
		// lets the timer fire while the handler is still blocked in it.
		Runnable closer = new Runnable() {
			public void run() {
				for (Shell shell : display.getShells()) {
					if (shell.isVisible()) {
						shown.add(shell.getText());
						shell.close();
					}
				}
				display.timerExec(100, this);
			}
		};
		display.timerExec(100, closer);
		try {
			handler.run();
		} finally {
			// A delay of -1 cancels the pending timer, so the closer stops once the handler
			// returns, even if it threw.
			display.timerExec(-1, closer);
		}
	}

	@Test
	void copyViewToClipboardCopiesTheActiveViewOrSaysItCannot() throws Exception {
		CopyableView can = new CopyableView(true);
		// With copying allowed no dialog is expected, so the handler is run without the closer.
		new CopyViewToClipboardHandler().execute(event(can));
		assertEquals(1, can.copies);
		assertTrue(shown.isEmpty());

		CopyableView cannot = new CopyableView(false);
		runClosingDialogs(() -> {
			try {
				new CopyViewToClipboardHandler().execute(event(cannot));
			} catch (Exception e) {
				// Wrapping lets the handler's checked exception out of the Runnable.
				throw new IllegalStateException(e);
			}
		});
		assertEquals(0, cannot.copies);
		// Exactly one dialog was closed, and its shell text must equal the cannot-copy message.
		assertEquals(List.of(Messages.CopyViewToClipboardCommandHandler_0), shown);
	}

	@Test
	void closeLastEditorSavesTheChangedLastEditorThroughTheActivePageAndClosesIt() throws Exception {
		List<String> calls = new ArrayList<String>();
		ILIEditor editor = WorkbenchFixture.editor("areas", true, calls);
		LIEditorUtil.setLastEditor(editor);
		// Earlier recorded page calls are cleared so the size check below counts only this
		// handler's calls.
		WorkbenchFixture.PAGE_CALLS.clear();

		// The event carries no active part; the editor comes from setLastEditor above.
		new CloseLastEditorCommandHandler().execute(event(null));

		assertEquals(1, WorkbenchFixture.PAGE_CALLS.size());
		assertEquals("saveEditor", WorkbenchFixture.PAGE_CALLS.get(0)[0]);
		assertTrue(WorkbenchFixture.PAGE_CALLS.get(0)[1] == editor);
		// The third recorded value is the confirm flag of the page's saveEditor, false here, so
		// the save happens without asking.
		assertEquals(Boolean.FALSE, WorkbenchFixture.PAGE_CALLS.get(0)[2]);
		// The editor's last recorded call must be a close with save set to false, since saving was
		// already done through the page.
		assertEquals("close false", calls.get(calls.size() - 1));
	}
}
