package com.obnozo.labimage.bt.external;

public class ColumnPropertyConstants {
	 
	/** Column shows the absolute row index */
    public static final String COLUMN_LABEL_ROW_INDEX = decode("");
    
	/** Column shows the label */
    public static final String COLUMN_LABEL = decode("");
    
    /** Cell text for missing data */
    public static final String CELL_NOT_AVAILABLE = Messages.LabImageModelBtColumnPropertyAccessor_0;

	/** Column shows test sample id */
    public static final String COLUMN_LABEL_STRIP_SAMPLE = decode("");
	
	/** Column shows the joined main result */
    public static final String COLUMN_LABEL_STRIP_RESULT_JOINED = decode("");
	
	/** Column shows main result */
    public static final String COLUMN_LABEL_STRIP_RESULT = decode("");
    
	/** Column shows the matching index of the strip */
    public static final String COLUMN_LABEL_STRIP_MATCH_INDEX = decode("");
	
	/** Column shows the test */
    public static final String COLUMN_LABEL_STRIP_TEST_TYPE = decode("");
    
	/** Column shows the charge of the strip */
    public static final String COLUMN_LABEL_STRIP_CHARGE = decode("");
	
	/** Column shows the type of the strip */
    public static final String COLUMN_LABEL_STRIP_TYPE = decode("");
	
	/** Column shows the image of the strip */
    public static final String COLUMN_LABEL_STRIP_IMAGE = decode("");
	
	/** Column shows the comment of the strip */
    public static final String COLUMN_LABEL_STRIP_COMMENT = decode("");
	
    /** Column shows all runtime variable values of a strip */
    public static final String COLUMN_LABEL_STRIP_RUNTIME_VARIABLE = decode("");

    /** Column shows the subtest of the strip */
    public static final String COLUMN_LABEL_STRIP_SUB_TEST = decode("");
	
	/** Column shows bands */
    public static final String COLUMN_LABEL_BAND_RESULTS = decode("");

	/** Column variable prefix for variable IDs */
    public static final String COLUMN_ID_VARIABLE_PREFIX = decode("");
	
	/** Column shows bands positive absolute cutoff */
    public static final String COLUMN_LABEL_BAND_RESULTS_POS_ABS_CUT = decode("");
	
	/** Column shows bands positive relative cutoff */
    public static final String COLUMN_LABEL_BAND_RESULTS_POS_REL_CUT = decode("");
	
	/** Column shows all bands absolute cutoff */
    public static final String COLUMN_LABEL_BAND_RESULTS_ALL_ABS_CUT = decode("");
	
	/** Column shows all bands relative cutoff */
    public static final String COLUMN_LABEL_BAND_RESULTS_ALL_REL_CUT = decode("");
	
	/** Column shows all bands absolute */
    public static final String COLUMN_LABEL_BAND_RESULTS_ALL_ABS = decode("");

    /** Column shows actual date */
    public static final String COLUMN_LABEL_DATE = decode("");

    /** Column shows actual device */
    public static final String COLUMN_LABEL_DEVICE = decode("");
    
    /* Patient information */
	public static final String COLUMN_LABEL_PATIENT_BIRTH_DATE = decode("");
	public static final String COLUMN_LABEL_PATIENT_NAME = decode("");
	public static final String COLUMN_LABEL_PATIENT_ID = decode("");
	public static final String COLUMN_LABEL_PATIENT_SUR_NAME = decode("");

	/** Decodes a stored label by XOR-ing each character with a repeating five value key. */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 68;
					break;
				case 1:
					key = 70;
					break;
				case 2:
					key = 26;
					break;
				case 3:
					key = 94;
					break;
				default:
					key = 114;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
