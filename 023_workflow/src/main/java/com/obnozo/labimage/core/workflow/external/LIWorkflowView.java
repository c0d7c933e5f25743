package com.obnozo.labimage.core.workflow.external;

import com.obnozo.labimage.core.workflow.WorkflowPageBookView;

/**
 * This class represents a host eclipse view on a workflow.
 */
public class LIWorkflowView extends WorkflowPageBookView {

	/**
	 * The ID of this view.
	 */
	public static final String ID;
	
	/**
	 * The unique instance of the class.
	 */
	private static LIWorkflowView instance;

	static {
		// the id is stored XOR-encoded with a five-value key
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 17;
				break;
			case 1:
				key = 5;
				break;
			case 2:
				key = 41;
				break;
			case 3:
				key = 65;
				break;
			default:
				key = 50;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		ID = new String(chars).intern();
	}
	
	/**
	 * Creates a new Workflow view and sets the field {@link #instance} to this view.
	 */
	public LIWorkflowView() {
		instance = this;
	}
	
	/**
	 * Gets the unique instance of the view, creating one if none exists yet.
	 * 
	 * @return the current {@link LIWorkflowView}.
	 */
	public static LIWorkflowView getInstance(){
		if (instance == null) {
			instance = new LIWorkflowView();
		}else {
			return instance;
		}
		return instance;
				
	}
}
