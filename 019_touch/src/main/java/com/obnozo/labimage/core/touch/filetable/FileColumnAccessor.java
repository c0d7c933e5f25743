/*
 * Describes a three-column file table to NatTable: every cell yields the row's File regardless of
 * column, and column positions come from two parallel lists filled in the constructor, one of
 * property names and one of localized headers.
 */
package com.obnozo.labimage.core.touch.filetable;

import com.obnozo.labimage.core.touch.external.Messages;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.nebula.widgets.nattable.data.IColumnPropertyAccessor;

public class FileColumnAccessor<T> implements IColumnPropertyAccessor<File> {

    /**
     * Position in this list is the column index; the header at the same position in columnHeaders
     * labels that column.
     */
    private List<String> columnProperties;
    private List<String> columnHeaders;

    // Property names are stored XOR-encoded and decoded on class initialization.
    private static final String[] PROPERTY_NAMES = { decode(""), decode(""), decode("") };

    /**
     * Same per-index XOR scheme as in ColumnLabels, with different keys; index 3 uses key 29.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 118;
                    break;
                case 1:
                    key = 51;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 29;
                    break;
                default:
                    key = 99;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public FileColumnAccessor() {
        columnProperties = new ArrayList<String>();
        columnHeaders = new ArrayList<String>();

        // Array entries are added in the order 1, 0, 2, so PROPERTY_NAMES[1] becomes column 0 and
        // pairs with the Name header.
        columnProperties.add(PROPERTY_NAMES[1]);
        columnProperties.add(PROPERTY_NAMES[0]);
        columnProperties.add(PROPERTY_NAMES[2]);

        columnHeaders.add(Messages.Name);
        columnHeaders.add(Messages.Date);
        columnHeaders.add(Messages.Size);
    }

    @Override
    public Object getDataValue(File rowObject, int columnIndex) {
        return rowObject;
    }

    @Override
    public void setDataValue(File rowObject, int columnIndex, Object newValue) {
    }

    @Override
    public int getColumnCount() {
        return columnProperties.size();
    }

    @Override
    public String getColumnProperty(int columnIndex) {
       // An index past the end yields a new empty string instead of throwing.
       if(columnProperties.size()>columnIndex){
           return columnProperties.get(columnIndex);
       }
       return new String();
    }

    @Override
    public int getColumnIndex(String propertyName) {
        // Returns -1 for a name not in the list.
        return columnProperties.indexOf(propertyName);

    }

    /**
     * Both getters hand out the internal lists themselves, so changes made by callers alter the
     * accessor's columns.
     */
    public List<String> getColumnHeaders(){
        return columnHeaders;
    }

    public List<String> getColumnProperties() {
        return columnProperties;
    }
}
