/*
 * Helpers for SANE options: applyOption casts a value to the type the descriptor names and sets it
 * on the source, and getConstraintValues lists a constraint's allowed values as strings.
 */
package com.obnozo.labimage.devices.sane.options2;

import SK.gnome.sane.SaneException;
import SK.gnome.sane.SaneOptionDescriptor;
import SK.gnome.sane.SaneSource;

import java.io.IOException;
import java.util.ArrayList;

public class SaneOptions {

	
	public static void applyOption(SaneSource source, SaneOptionDescriptor opt, Object o) {

		try {
			// SANE value types: 0 = bool, 1 = int, 2 = fixed, 3 = string
			switch (opt.type) {
			// The value must match opt.type (Boolean, Integer or numeric String, Double, String);
			// a mismatched value throws ClassCastException, and any other type sets nothing.
			case 0:
				source.setOption(opt.name, ((Boolean)o).booleanValue());
				break;
			case 1:
				if (o instanceof String)
					source.setOption(opt.name, Integer.parseInt((String)o));
				if (o instanceof Integer)
					source.setOption(opt.name, (Integer)o);
				break;
			case 2:
				source.setOption(opt.name, (Double)o);
				break;
			case 3:
				source.setOption(opt.name, (String)o);
				break;
			}
		}
		catch (SaneException e) {
			// The error is only printed, so the caller cannot tell that the set failed.
			e.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	public static ArrayList<String> getConstraintValues(SaneOptionDescriptor opt) {
		ArrayList<String> str = new ArrayList<String>();
		// From an Object[] constraint, only String entries are kept.
		if(opt.constraint instanceof Object[]) {    	   
			for(Object os : (Object[]) opt.constraint) {
				if(os instanceof String)        		   
					str.add((String)os);       			           	
			}
		} else if(opt.constraint instanceof int[]) {
			// From an int[] constraint, only values of at most 400 are kept; for example, {75,
			// 150, 300, 600} gives ["75", "150", "300"].
			for(int i=0;i<((int[])opt.constraint).length;i++)
				if(((int[])opt.constraint)[i]<=400)
					str.add(String.valueOf(((int[])opt.constraint)[i]));       			
		} else {
			// Any other constraint is printed and yields an empty list.
			System.err.println(opt.constraint.toString());
		}
		return str;
	}
}
