/*
 * Runs a workflow page whose layout and choices come from the plugin preference store.
 * createControl builds the base page, then sets the SashForm weights stored under a preference
 * key, and registers a dispose listener that writes the current weights back. The static openCount
 * and Activator.loadEnabled are shared by every instance and changed during creation and disposal.
 * Sub-workflow selection and element validity are passed to WorkflowPreferencePage helpers and to
 * boolean preferences.
 */
package com.obnozo.labimage.tlc.workflow;

import com.obnozo.labimage.core.workflow.external.pages.LIDefaultWorkflowPage;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.preferences.WorkflowPreferencePage;
import com.obnozo.labimage.tlc.nobf.preferences.PreferenceConstants;

import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Composite;

public class TlcWorkflowPage extends LIDefaultWorkflowPage {

	/**
	 * Key that loadSashWeights reads the stored weights from.
	 */
	private static final String weightsPrefKey;
	
	// XOR-decodes the obfuscated key
	static {
		char[] chars = "".toCharArray();
		int length = chars.length;
		for(int I=0; I < length; I++) {
			int ch = chars[I];
			switch (I%5) {
			case 1: ch ^= 80; break;
			case 3: ch ^= 38; break;
			case 0: ch ^= 100; break;
			case 2: ch ^= 29; break;
			default: ch ^= 3; break;
			}
			chars[I] = (char)ch;
		}
		weightsPrefKey = new String(chars).intern();
	}
	
	/**
	 * Returned by getPreferencePage as the page id.
	 */
	private static final String preferencePageId;
	
	// XOR-decodes the obfuscated page id
	static {
		char[] chars = "".toCharArray();
		int length = chars.length;
		for(int I=0; I < length; I++) {
			int ch = chars[I];
			switch (I%5) {
			case 1: ch ^= 80; break;
			case 3: ch ^= 38; break;
			case 0: ch ^= 100; break;
			case 2: ch ^= 29; break;
			default: ch ^= 3; break;
			}
			chars[I] = (char)ch;
		}
		preferencePageId = new String(chars).intern();
	}
	
	/**
	 * Shared by all instances. It rises in createControl while Activator.loadEnabled is true, and
	 * is read in each dispose listener.
	 */
	public static int openCount = 0;
	
	public TlcWorkflowPage(long uid, String editorKey) {
		super(uid, editorKey);
	}

	/**
	 * Read from the store on every call, so a changed preference applies without rebuilding the
	 * page.
	 */
	protected boolean isDrawPreviousNextButtons() {
		return Activator.getDefault().getPreferenceStore().getBoolean(PreferenceConstants.PREF_WORKFLOW_PREVIOUS_NEXT_BUTTONS_ENABLED);
	}

	protected String getPreferencePage() {
		return preferencePageId;
	}
	
	@Override
	public void createControl(Composite parent) {
		super.createControl(parent);
		// The base createControl must run first because it builds the control. The cast assumes
		// that control is a SashForm, and a null result keeps the base layout.
		if (loadSashWeights() != null) ((SashForm)getControl()).setWeights(loadSashWeights());
		((SashForm)getControl()).addDisposeListener(new DisposeListener() {
			// Key that this listener writes the weights under when the sash is disposed.
			private static final String storeWeightsKey;
			
			// XOR-decodes the obfuscated key
			static {
				char[] chars = "".toCharArray();
				int length = chars.length;
				for(int I=0; I < length; I++) {
					int ch = chars[I];
					switch (I%5) {
					case 1: ch ^= 125; break;
					case 3: ch ^= 68; break;
					case 0: ch ^= 7; break;
					case 2: ch ^= 107; break;
					default: ch ^= 3; break;
					}
					chars[I] = (char)ch;
				}
				storeWeightsKey = new String(chars).intern();
			}
			
			public void widgetDisposed(DisposeEvent e) {
				// The count is read when disposal happens, and when it is nonzero
				// Activator.loadEnabled is inverted.
				int i = openCount;
				String sashWeightsString = new String();
				int[] weights = ((SashForm)e.widget).getWeights();
				if (i != 0) Activator.loadEnabled = !Activator.loadEnabled;
				// Each weight's decimal text is joined with no separator, e.g. weights {300, 700}
				// give "300700".
				for (int weight : weights) {
					sashWeightsString += weight+"";
				}
				Activator.getDefault().getPreferenceStore().setValue(storeWeightsKey, sashWeightsString);
			}
		});
		if (Activator.loadEnabled) openCount++;
	}

	/**
	 * Returns null for an empty stored value or for any exception while parsing, so createControl
	 * skips setWeights.
	 */
	private int[] loadSashWeights() {
		String sashWeightsString = Activator.getDefault().getPreferenceStore().getString(weightsPrefKey);
		if (!sashWeightsString.isEmpty()) {
			try {
				String[] sashWeightsStringArray = sashWeightsString.split("");
				int[] sashWeights = new int[sashWeightsStringArray.length];
				for (int I=0; I < sashWeights.length; I++) {
					sashWeights[I] = Integer.parseInt(sashWeightsStringArray[I]);
				}
				return sashWeights;
			} catch (Exception e) {
				return null;
			}
		} else return null;
	}
  
  /**
   * The given id is turned into a full id before it is passed to selectDetailedWorkflow.
   */
  public void subWorkflowExpanded(String activeId) {
    String fullId = WorkflowPreferencePage.resolveActiveId(activeId);
    selectDetailedWorkflow(fullId);
  }
  
  public int subWorkflowExpandedDefault() {
    return WorkflowPreferencePage.getSelectedIndex();
  }

  @Override
  public void selectDetailedWorkflow(String detailedWorkflowKey) {
    super.selectDetailedWorkflow(detailedWorkflowKey);
  }
  
  /**
   * The key is built from the element, and getBoolean yields false when that key has neither a
   * value nor a default.
   */
  public boolean isElementValid(Object element) {
    String fullKey = WorkflowPreferencePage.buildFullKey(element);
    return Activator.getDefault().getPreferenceStore().getBoolean(fullKey);
  }
}
