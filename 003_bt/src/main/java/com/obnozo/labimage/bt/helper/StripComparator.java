package com.obnozo.labimage.bt.helper;

import com.obnozo.labimage.bt.ActivatorBt;

import datamodelbt.AreaBtStrip;
import datamodelbt.AreaBtStripControl;
import datamodelbt.AreaBtStripCutoff;
import datamodelbt.AreaBtStripPatient;
import datamodelbt.Patient;

import java.util.Comparator;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * A comparator used to check if two objects reference the same patient. Comparator
 * is configured through the preferences of the plugin BT.
 */
public class StripComparator implements Comparator<AreaBtStrip>
{

	private boolean compareById;
	private boolean compareByName;
	private boolean compareBySurName;
	private boolean compareByBirthday;

	private static final String[] strings;
	static
	{
		// the strings are stored XOR-encoded and decoded once when the class is loaded
		String[] encoded = { "", "", "", "" };
		String[] s = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
		{
			char[] ca = encoded[n].toCharArray();
			int i = 0;
			while (i < ca.length)
			{
				char c0 = 0;
				switch (i % 5)
				{
				case 0:
				{
					c0 = 'g';
					break;
				}
				case 1:
				{
					c0 = '^';
					break;
				}
				case 2:
				{
					c0 = 23;
					break;
				}
				case 3:
				{
					c0 = 'T';
					break;
				}
				default:
				{
					c0 = 'W';
				}
				}
				ca[i] = (char) (ca[i] ^ c0);
				i++;
			}
			s[n] = new String(ca).intern();
		}
		strings = s;
	}

	public StripComparator()
	{
		loadPreferences();
	}

	/**
	 * Retrieve the settings of the BT preference page and set the fields
	 * in this class. A call of this method is necessary if the user changes
	 * the settings while this comparator is in use.
	 */
	public void loadPreferences()
	{
		IPreferenceStore store = ActivatorBt.getDefault().getPreferenceStore();
		compareById = store.getBoolean(strings[2]);
		compareByName = store.getBoolean(strings[1]);
		compareBySurName = store.getBoolean(strings[3]);
		compareByBirthday = store.getBoolean(strings[0]);
	}

	@Override
	public int compare(AreaBtStrip obj1, AreaBtStrip obj2)
	{
		// if at least one field for comparing is active we start with the comparing of the objects
		if (compareById || compareByName || compareBySurName || compareByBirthday)
		{
			try
			{
				if (obj1 instanceof AreaBtStripPatient && obj2 instanceof AreaBtStripPatient)
				{
					Patient p1 = ((AreaBtStripPatient) obj1).getPatient();
					Patient p2 = ((AreaBtStripPatient) obj2).getPatient();
					if (p1 != null && p2 != null)
					{
						// strips of the same sub test never compare as equal
						if (obj1.getSubTest().equals(obj2.getSubTest()))
						{
							return -1;
						} else
						{
							// compare ID
							if (compareById)
							{
								// compare == 0 only if the ID is the same and isn't empty
								if (!(p1.getId().trim().equals(p2.getId().trim()) && !p1.getId().trim().isEmpty()))
								{
									return -1;
								}

							}
							// Compare Name
							if (compareByName)
							{
								if (!(p1.getName().trim().equals(p2.getName().trim()) && !p1.getName().trim().isEmpty()))
								{
									return -1;
								}
							}
							// Compare SurName
							if (compareBySurName)
							{
								if (!(p1.getSurName().trim().equals(p2.getSurName().trim()) && !p1.getSurName().trim().isEmpty()))
								{
									return -1;
								}
							}
							// Compare Birthday
							if (compareByBirthday)
							{
								if (p1.getBirthday().trim().equals(p2.getBirthday().trim()) && !p1.getBirthday().trim().isEmpty())
								{
									return 0;
								} else
								{
									return -1;
								}
							} else
							{
								return 0;
							}
						}
					}
				} else if (obj1 instanceof AreaBtStripCutoff && obj2 instanceof AreaBtStripCutoff)
				{
					return 0;
				} else if (obj1 instanceof AreaBtStripControl && obj2 instanceof AreaBtStripControl)
				{
					
					AreaBtStripControl c1 = (AreaBtStripControl)obj1;
					AreaBtStripControl c2 = (AreaBtStripControl)obj2;
					if (c1.getControlType() == c2.getControlType()) return 0;
					
				}
			} catch (NullPointerException e)
			{

			}
			return -1;
		}
		return -1;
	}
}
