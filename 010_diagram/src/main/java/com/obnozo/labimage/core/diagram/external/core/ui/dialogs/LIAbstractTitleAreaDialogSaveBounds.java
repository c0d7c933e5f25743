/*
 * Abstract title-area dialog with persisted bounds. All members delegate to
 * PersistentBoundsDialog, and a public static counter is shared with other dialogs.
 */
package com.obnozo.labimage.core.diagram.external.core.ui.dialogs;

import com.obnozo.labimage.core.diagram.threshold.PersistentBoundsDialog;

import org.eclipse.swt.widgets.Shell;

public abstract class LIAbstractTitleAreaDialogSaveBounds extends PersistentBoundsDialog {
		protected LIAbstractTitleAreaDialogSaveBounds (Shell parentShell) {
			super(parentShell);
		}
		
		protected void configureShell(Shell newShell) {
			super.configureShell(newShell);
		}

		public boolean close() {
			return super.close();
		}
		
		protected int getDialogHeightDefault() {
			return super.getDialogHeightDefault();
		}

		protected int getDialogHeightPercentageFromScreenDefault() {
			return super.getDialogHeightPercentageFromScreenDefault();
		}

		protected int getDialogWidthDefault() {
			return super.getDialogWidthDefault();
		}

		protected int getDialogWidthPercentageFromScreenDefault() {
			return super.getDialogWidthPercentageFromScreenDefault();
		}

		
		public void setErrorMessage (final String text)
		{
			super.setErrorMessage(text);
		}
		
		/**
		 * Class-wide: the local threshold dialog increments it while
		 * LIEditorUtil.invertedEditorFlag is true, and LISWTCalendarDialog, when it is non-zero,
		 * toggles that flag and dispatches one extra event.
		 */
		public static int openCount = 0;
}
