package com.obnozo.labimage.tlc.project.comparison.external;

import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.project.comparison.ui.ComparisonDialog;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog in which projects are compared
 */
public class LIDialogProjectComparison extends ComparisonDialog{

	/**
	 * Property to indicate that the project comparison table shall be exported
	 */
	public static final String EXPORT;

	/**
	 * Property to indicate that the comparison dialog is closed
	 */
	public static final String PROJECT_COMPARISON_DIALOG_CLOSED;
	static {
		PROJECT_COMPARISON_DIALOG_CLOSED = decode("");
		EXPORT = decode("");
	}

	/**
	 * XOR each character with a key depending on its position
	 */
	private static String decode(String str) {
		char[] array = str.toCharArray();
		for (int i = 0; i < array.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 3; break;
				case 1: key = 69; break;
				case 2: key = 78; break;
				case 3: key = 30; break;
				default: key = 14; break;
			}
			array[i] = (char) (array[i] ^ key);
		}
		return new String(array).intern();
	}

	private static LIDialogProjectComparison instance;

	public LIDialogProjectComparison(Shell parentShell) {
		super(parentShell);
		instance 	= this;
		if(Activator.loadEnabled){
			LIAbstractProjectComparisonTab.openCount ++;
		}
	}

	public static LIDialogProjectComparison getInstance(){
		return instance;
	}

	@Override
	public LIProjectComparisonRegistry getRegistry(){
		return super.getRegistry();
	}

	@Override
	public void addListener(IPropertyChangeListener listener){
		super.addListener(listener);
	}

	@Override
	public void firePropertyChange(PropertyChangeEvent event) {
		super.firePropertyChange(event);
	}
}
