/*
 * Abstract dialog whose bounds are kept by PersistedSizeDialog. Shell setup, closing, and the
 * default sizes and screen percentages all come from the superclass. A private decode routine
 * builds four static width, height, x and y keys when the class loads.
 */
package com.obnozo.labimage.core.diagram.external.core.ui.dialogs;

import com.obnozo.labimage.core.diagram.threshold.PersistedSizeDialog;

import org.eclipse.swt.widgets.Shell;

public abstract class LIAbstractDialogSaveBounds extends PersistedSizeDialog {
		
		protected LIAbstractDialogSaveBounds(Shell parentShell) {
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
		
		/**
		 * decode reads no static fields, so it can run in these initializers although it is
		 * declared below them.
		 */
		public static final String DIALOG_BT_WIDTH_KEY  = decode("");
		public static final String DIALOG_BT_HEIGHT_KEY = decode("");
		public static final String DIALOG_BT_X_KEY      = decode(""); 
		public static final String DIALOG_BT_Y_KEY      = decode(""); 
		
		// Reverses the XOR obfuscation of a stored key string.
		private static String decode(final String encoded) {
			// Each char is XORed with one of five keys chosen in a cycle by i % 5; for index 7, 7
			// % 5 = 2 selects 44. Applying XOR with the same key undoes it, and intern returns the
			// pooled instance.
			char[] chars = encoded.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
				case 0:
					key = 124;
					break;
				case 1:
					key = 126;
					break;
				case 2:
					key = 44;
					break;
				case 3:
					key = 32;
					break;
				default:
					key = 122;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			return new String(chars).intern();
		}
	}
