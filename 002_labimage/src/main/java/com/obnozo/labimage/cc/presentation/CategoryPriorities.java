package com.obnozo.labimage.cc.presentation;

import com.obnozo.labimage.cc.diagram.AnalysisDiagramEditor;

import macro.external.presentation.AbstractCategoryPriorities;

import org.eclipse.core.commands.Category;

/**
 * categories priorities for sorting.
 * 
 *
 */
public class CategoryPriorities extends AbstractCategoryPriorities{
	
	public static boolean countEnabled = false;
	
	/**
	 * known category ids.
	 */
	private static final String[] categoryIds = { 
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode("") 
	};
	
	/**
	 * reverses the xor masking of a stored id.
	 */
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 4;
				break;
			case 1:
				key = 23;
				break;
			case 2:
				key = 95;
				break;
			case 3:
				key = 49;
				break;
			default:
				key = 23;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * returns the priority of a category given by the category.
	 * 
	 * @param category The category.
	 * 
	 * @return The priority for this category.
	 */
	protected int getPriority(Category category) {  
		boolean count =countEnabled;
		String cat = category.getId();
		if(cat.equals(categoryIds[3])){
			return 0;
		}
		else if(cat.equals(categoryIds[2])){
			return 1;
		}
		else if(cat.equals(categoryIds[1])){
			return 2;
		}
		else if(cat.equals(categoryIds[0])){
			return 3;
		}
		else if(cat.equals(categoryIds[4])){
			return 4;
		}
		if (count) {
			AnalysisDiagramEditor.changeCount = AnalysisDiagramEditor.changeCount + 1;
		}
		return 5;	
	}
}
