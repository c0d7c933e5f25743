/*
 * Plain int codes shared by the element commands. GlpLogElementCommand switches on them:
 * LANE_ACTION, LANE_TOGGLE, NO_ACTION, ROI_ACTION and PROPERTIES_ACTION serve as element types,
 * and the QUANT_, NORM_ and RF_REF_ codes serve as operations. Every value here is distinct, so a
 * code from one group never matches a case meant for another.
 */
package com.obnozo.labimage.tlc.commands3;

public class ElementCommandCodes {

	public static final int NO_ACTION		=  10;
	public static final int LANE_ACTION		=  11;
	public static final int LANE_ITEM		=  12;
	public static final int LANE_TOGGLE		=  14;
	public static final int LANE_EXTRA		= 15;
	
	public static final int ELEMENT_ROOT	= 20;
	public static final int ELEMENT_GROUP	= 21;
	public static final int ELEMENT_ITEM	= 22;
	public static final int ELEMENT_SLOT	= 23;
	public static final int ELEMENT_CELL	= 24;
	
	public static final int QUANT_REMOVE	=  25;
	
	public static final int PROP_A			=  30;
	public static final int PROP_B			=  31;
	public static final int PROP_C			=  32;
	
	/**
	 * The change codes further down are the create codes plus 20: QUANT_CREATE 41 pairs with
	 * QUANT_CHANGE 61, and NORM_CREATE 42 pairs with NORM_CHANGE 62.
	 */
	public static final int QUANT_CREATE	=  41;
	public static final int NORM_CREATE		=  42;
	
	public static final int QUANT_NONE		=  50;
	public static final int QUANT_EXTRA		=  51;
	public static final int ROI_ACTION		=  52;
	public static final int PROPERTIES_ACTION =  53;
	public static final int RF_REF_CHANGE	=  54;

	public static final int QUANT_CHANGE	=  61;
	public static final int NORM_CHANGE		=  62;
	
	public static final int ELEMENT_X		=  73;
	public static final int ELEMENT_Y		=  74;
	public static final int ELEMENT_Z		=  80;
	public static final int ELEMENT_LAST	=  81;

}
