/*
 * Comparison tab whose content is a horizontal sash with left and right panels built by the
 * subclass. On creation the sash weights are read from this plugin's preference store, falling
 * back to the subclass defaults. When the sash is disposed, its current weights are written back
 * under a key that includes the tab id. A shared tab counter is raised for each created tab while
 * the activator's load flag is set.
 */
package com.obnozo.labimage.tlc.project.comparison.ui;

import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.project.comparison.external.LIAbstractProjectComparisonTab;
import com.obnozo.labimage.tlc.project.comparison.external.LIAbstractProjectComparisonTable;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public abstract class SplitComparisonTab extends LIAbstractProjectComparisonTab {
	public static final String weightsKeyPrefix;

	// the key prefix is stored XOR-encoded
	static {
		char[] chars = "".toCharArray();
		int[] key = {40, 21, 82, 71, 99};
		for (int i = 0; i < chars.length; i++) {
			chars[i] ^= key[i % 5];
		}
		weightsKeyPrefix = new String(chars).intern();
	}

	private Composite leftComposite;
	private Composite rightComposite;
	private TabItem item;
	private SashForm sashForm;
	
	public SplitComparisonTab(){
	}
	
	/**
	 * Order matters here. The tab item must exist before its control is set, and setWeights runs
	 * only after both panels exist, because SashForm needs one weight per child: two entries, one
	 * per panel.
	 */
	public TabItem createTab(TabFolder tabFolder) {
		item = super.createTab(tabFolder);
		sashForm = new SashForm(tabFolder, SWT.HORIZONTAL);
		leftComposite = new Composite(sashForm, SWT.BORDER);
		createLeftPanel(leftComposite);
		rightComposite = new Composite(sashForm, SWT.BORDER);
		createRightPanel(rightComposite);
		item.setControl(sashForm);
		sashForm.setWeights(loadWeights());
		sashForm.addDisposeListener(new DisposeListener() {
			
			private static final String weightsKey;

			// the key prefix is stored XOR-encoded
			static {
				char[] chars = "".toCharArray();
				int[] key = {11, 125, 95, 70, 34};
				for (int i = 0; i < chars.length; i++) {
					chars[i] ^= key[i % 5];
				}
				weightsKey = new String(chars).intern();
			}
			
			public void widgetDisposed(DisposeEvent e) {
				// The current weights are concatenated in order as decimal text and stored under
				// this listener's own key plus the tab id.
				int[] weights = ((SashForm)e.widget).getWeights();
				String weightsString = new String();
				for(int weight : weights){
					weightsString = weightsString + (weight + "");
				}
				Activator.getDefault().getPreferenceStore().setValue(weightsKey + getId(), weightsString);
			}
		});
		if(Activator.loadEnabled)AbstractComparisonTab.counter++;
		return item;
	}
	
	/**
	 * Reads the string stored under the prefix plus the tab id, splits it, and parses each piece
	 * as an int. An empty string, or any exception while parsing, returns defaultWeights instead.
	 */
	private int[] loadWeights(){
		String weightsString = Activator.getDefault().getPreferenceStore().getString(weightsKeyPrefix + getId());
		if(!weightsString.isEmpty()){
			try{
				String[] weightsStringArray = weightsString.split("");
				int[] weights = new int[weightsStringArray.length];
				for(int i = 0; i < weightsStringArray.length; i++){
					weights[i] = Integer.parseInt(weightsStringArray[i]);
				}
				return weights;
			} catch(Exception e){}
		}
		return defaultWeights();
	}
	
	/**
	 * Valid only after createTab, since sashForm is null until then.
	 */
	public int[] getSashWeights(){
		return sashForm.getWeights(); 
	}

	public TabItem getItem() {
		return item;
	}
	
	@Override
	public String getId() {
		return super.getId();
	}
	
	@Override
	public List<LIAbstractProjectComparisonTable> getTables() {
		return super.getTables();
	}

	public abstract void createLeftPanel(Composite composite);
	
	public abstract void createRightPanel(Composite composite);
	
	/**
	 * Used whenever no stored weights can be parsed. It must hold one entry per panel for
	 * setWeights to accept it.
	 */
	public abstract int[] defaultWeights();
}
