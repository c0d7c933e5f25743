/*
 * Ranks command categories by comparing each category id with three ids built once in the static
 * block: a match returns 0, 1 or 2 and anything else returns 3.
 */
package com.obnozo.labimage.si.priority;

import com.obnozo.labimage.si.helper.HelperSi;

import macro.external.presentation.AbstractCategoryPriorities;

import org.eclipse.core.commands.Category;

/**
 * Assigns fixed priorities to known category ids.
 */
public class CategoryPriorities extends AbstractCategoryPriorities {

	public static boolean trackCalls = false;
	private static final String[] categoryIds;

	@Override
	protected int getPriority(Category category) {
		boolean useTrackCalls = CategoryPriorities.trackCalls;
		String id = category.getId();
		// Slot order sets the rank: categoryIds[1] gives 0, [2] gives 1 and [0] gives 2. The id
		// must be non-null because equals is called on it. An unmatched id also increments
		// HelperSi.debugFlag while trackCalls is set.
		if (id.equals(categoryIds[1]))
			return 0;
		if (id.equals(categoryIds[2]))
			return 1;
		if (id.equals(categoryIds[0]))
			return 2;
		if (useTrackCalls)
			++HelperSi.debugFlag;
		return 3;
	}

	// decodes the category ids
	static {
	    String[] toConstruct = new String[3];
	    String str = "";
	    int i = -1;
	    // Three passes: i goes from -1 to 0 to 1, filling slots 0, 1 and 2 in turn, and case 1
	    // leaves the labelled loop.
	    decode:
	    while (true) {
	      char[] hash = str.toCharArray();
	      int i1 = 0;
	      while (i1 < hash.length) {
	        // Each character is XORed with 0x0B, 0x71, 0x21, 0x1E or 0x09, picked by index modulo
	        // 5.
	        switch (i1 % 5){
	        case 0:
	          hash[i1] ^= 0x0B;
	        	  break;
	        case 1:
	          hash[i1] ^= 0x71;
	        	  break;
	          case 2:
	        	hash[i1] ^= 0x21;
	        	  break;
	          case 3:
	            hash[i1] ^= 0x1E;
	            break;
	          default:
	        	hash[i1] ^= 0x09;
	        }
	        i1++;
	      }
	      String decoded = new String(hash).intern();
	      switch (i) {
	      case 0:
	        toConstruct[1] = decoded;
	        str = "";
	        i = 1;
	        break;
	      case 1:
	        toConstruct[2] = decoded;
	        break decode;
	      default:
	        toConstruct[0] = decoded;
	        str = "";
	        i = 0;
	      }
	    }
	    categoryIds = toConstruct;
	  }
}
