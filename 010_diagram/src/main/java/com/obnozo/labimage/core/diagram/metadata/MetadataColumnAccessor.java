package com.obnozo.labimage.core.diagram.metadata;

import com.obnozo.labimage.core.diagram.metadata.external.LITarget;
import com.obnozo.labimage.core.helper.external.Messages;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValue;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueBoolean;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueDouble;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueInt;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueLong;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueString;
import com.obnozo.labimage.core.model.datamodelMetadata.Metadata;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataField;
import com.obnozo.labimage.core.model.datamodelMetadata.MetadataTemplate;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Project;
import com.obnozo.labimage.core.model.external.helper.LIHelperBasics;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.eclipse.nebula.widgets.nattable.data.IColumnPropertyAccessor;
import org.eclipse.osgi.util.NLS;

/**
 * Metadata columnAccessor.
 * Provide the names of the columns and the data for the columns
 */
public class MetadataColumnAccessor<T> implements IColumnPropertyAccessor<Area>
{
	private final boolean showProject;

	private String targetName = null;

	private List<String> columnNames = new ArrayList<>();

	int columnOffset = 1;

	/**
	 * Get the column accessor.
	 * @param template The metadata template.
	 * @param target The target whose name is used for the name column, may be null.
	 * @param showProject true if the project name are shown.
	 */
	protected MetadataColumnAccessor(MetadataTemplate template, LITarget target, boolean showProject)
	{
		this.showProject = showProject;

		targetName = target != null ? NLS.bind(Messages.NAME_Object, target.getName()) : Messages.Target_Name;
		if(showProject)
		{
			columnOffset ++;

			columnNames.add(Messages.Project);
		}
		columnNames.add(targetName);

		for(MetadataField field : template.getFields())
		{
			columnNames.add(field.getName());
		}
	}

	@Override
	public int getColumnCount()
	{
		return columnNames.size();
	}

	/**
	 * @return the column name at the index, or an empty string.
	 */
	public String getColumnProperty(int columnIndex)
	{
		if(columnNames.size()>columnIndex)
		{
			return (String)columnNames.get(columnIndex);
		}
		return new String();
	}

	/**
	 * @param propertyName the column name
	 * @return the index of the column name
	 */
	public int getColumnIndex(String propertyName)
	{
		return columnNames.indexOf(propertyName);
	}

	@Override
	public Object getDataValue(Area area, int columnIndex)
	{

		if(area!=null)
		{
			if(showProject)
			{
				if (columnIndex == 0)
				{
					return getRootName(area);
				}
				else if(columnIndex == 1)
				{
					return area.getName();
				}
			}
			else
			{
				if (columnIndex == 0)
				{
					return area.getName();
				}
			}
			Metadata metadata = (Metadata)area.getMetadataset().get(columnIndex-columnOffset);
			if(metadata.isDefault())
			{
				return null;
			}
			switch(metadata.getField().getType())
			{
			case 0 :
				return ((SettingValueString) metadata.getValue()).getValueString();
			case 1 :
				return new Date(((SettingValueLong) metadata.getValue()).getValueLong());
			case 2 :
				return ((SettingValueInt) metadata.getValue()).getValueInt();
			case 3 :
				return new PrecisionFormat().formatValue(metadata).toString();
			case 4 :
				return ((SettingValueString) metadata.getValue()).getValueString();
			case 5 :
				return ((SettingValueBoolean) metadata.getValue()).isValueBoolean();
			}
		}
		return null;
	}

	/**
	 * Get the name of the project containing the area.
	 * @param area The area.
	 * @return The project name, or an empty string if there is none.
	 */
	private String getRootName(Area area)
	{
		while(true)
		{
			if(area.eContainer() instanceof Area)
			{
				area = (Area) area.eContainer();
			}
			else if(area.eContainer() instanceof Project)
			{
				return ((Project) area.eContainer()).getName();
			}
			else
			{
				return "";
			}
		}
	}

	@Override
	public void setDataValue(Area area, int columnIndex, Object newValue)
	{
		if(columnIndex ==  columnNames.indexOf(targetName) && newValue instanceof String)
		{
			area.setName(newValue.toString());
		}
		else if(area!=null && area.getMetadataset()!=null && area.getMetadataset().size()>columnIndex-columnOffset)
		{
			setMetadataValue((Metadata)area.getMetadataset().get(columnIndex-columnOffset), newValue);
		}
	}

	/**
	 * Set the value in {@linkplain Metadata}.
	 * @param metadata The metadata.
	 * @param newValue The value.
	 */
	private void setMetadataValue(Metadata metadata, Object newValue)
	{
		if(metadata!=null)
		{
			if(newValue==null || (newValue instanceof String && newValue.toString().isEmpty()))
			{
				metadata.setDefault(true);
				return;
			}
			switch(metadata.getField().getType())
			{
			case 0:
				((SettingValueString) metadata.getValue()).setValueString(newValue.toString());
				break;
			case 1:
				if ((new DateValidator()).isValid(newValue))
				{
					if (newValue instanceof String)
					{
						try
						{
							((SettingValueLong) metadata.getValue()).setValueLong(DateFormat.getDateInstance()
									.parse(newValue.toString()).getTime());
						}
						catch (ParseException e)
						{
							e.printStackTrace();
						}
					}
					else if (newValue instanceof Date)
					{
						Calendar calendar = Calendar.getInstance();
						calendar.setTime((Date) newValue);
						calendar.set(Calendar.HOUR_OF_DAY, 0);
						calendar.set(Calendar.MINUTE, 0);
						calendar.set(Calendar.SECOND, 0);
						calendar.set(Calendar.MILLISECOND, 0);

						((SettingValueLong) metadata.getValue()).setValueLong(calendar.getTimeInMillis());

					}
				}
				break;
			case 2:
				if ((new MetadataIntegerRangeValidator(metadata.getField())).isValid(newValue))
				{
					((SettingValueInt) metadata.getValue()).setValueInt(Integer.parseInt(newValue.toString()));
				}
				break;
			case 3:
				if ((new MetadataDoubleRangeValidator(metadata.getField())).isValid(newValue))
				{
					((SettingValueDouble) metadata.getValue())
							.setValueDouble(Double.parseDouble(newValue.toString().replace("", "")));
				}
				break;
			case 4:
				if ((new SettingValuesValidator(metadata.getField())).isValid(newValue))
				{
					((SettingValueString) metadata.getValue()).setValueString(newValue.toString());
				}
				break;
			case 5:
				((SettingValueBoolean) metadata.getValue()).setValueBoolean(Boolean.parseBoolean(newValue.toString()));
				break;
			}
			metadata.setDefault(false);
		}
	}

	/**
	 * @return The column names.
	 */
	public List<String> getColumnNames()
	{
		return columnNames;
	}

	/**
	 * Format class to change the precision of the number format.
	 */
	class PrecisionFormat extends DecimalFormat
	{
		private static final long serialVersionUID = -3512420595318783376L;
		private static final String precisionKey;

		/**
		 * Formats a {@linkplain Metadata} object to string with precision.
		 * @param metadata The metadata object.
		 * @return The string of the value of the metadata by following the precision of a double.
		 */
		public String formatValue(Metadata metadata)
		{
			if(metadata.getValue() instanceof SettingValueDouble)
			{
				double value = ((SettingValueDouble)metadata.getValue()).getValueDouble();
				SettingValue vaName = LIHelperBasics.getSettingsValue(metadata.getField().getSettings(), precisionKey);
				if(vaName instanceof SettingValueInt)
				{
					int precision = ((SettingValueInt)vaName).getValueInt();
					// This sets the minimum number of digits allowed in the portion of a number that follows the decimal point.
					setMinimumFractionDigits(precision);
					// This sets the maximum number of digits allowed in the portion of a number that follows the decimal point.
					setMaximumFractionDigits(precision);
				}
				return format(value);
			}
			else
			{
				return new String();
			}
		}

		static{
			char[] chars = "".toCharArray();
			int length = chars.length;
			int index = 0;
			// xor each character with a five-part key
			while (index < length)
			{
				int key;
				switch (index % 5)
				{
					case 0:
						key = 53;
						break;
					case 1:
						key = 36;
						break;
					case 2:
						key = 45;
						break;
					case 3:
						key = 95;
						break;
					default:
						key = 19;
						break;
				}
				chars[index] = (char) (chars[index] ^ key);
				index++;
			}
			precisionKey = new String(chars).intern();
		}
	}

}
