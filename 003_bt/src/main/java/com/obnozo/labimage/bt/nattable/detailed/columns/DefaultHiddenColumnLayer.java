/*
 * Restores which columns are hidden when layer state is loaded. It first walks two layers down to
 * a DefaultColumnSizeLayer to get the column property resolver. If the persisted hide entry is
 * missing and the editor is a BtMultipageEditor, contributions matching the manufacturer id create
 * IDefaultHiddenColumnIndices implementations, and their indexes are added to the hidden set.
 * Otherwise the superclass restores the state from the properties. In both cases the underlying
 * layer then loads its own state.
 */
package com.obnozo.labimage.bt.nattable.detailed.columns;

import com.obnozo.labimage.bt.editor.BtMultipageEditor;
import com.obnozo.labimage.bt.external.IDefaultHiddenColumnIndices;
import com.obnozo.labimage.bt.nattable.AccessorListDataProvider;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;

import datamodelbt.ProjectBt;

import java.util.Iterator;
import java.util.Properties;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.nebula.widgets.nattable.data.IColumnPropertyResolver;
import org.eclipse.nebula.widgets.nattable.hideshow.ColumnHideShowLayer;
import org.eclipse.nebula.widgets.nattable.layer.AbstractLayerTransform;
import org.eclipse.nebula.widgets.nattable.layer.IUniqueIndexLayer;

/**
 * Column hide/show layer that, for BtMultipageEditors without saved hide state,
 * hides the default columns contributed by the manufacturer's extension.
 */
public class DefaultHiddenColumnLayer extends ColumnHideShowLayer {

	/**
	 * Used with the persisted key to decide whether contributed defaults apply, and to reach the
	 * project's manufacturer id.
	 */
	private final ILIEditor editor;
	private static final String[] strings;
	
	public DefaultHiddenColumnLayer(IUniqueIndexLayer underlyingLayer, ILIEditor editor) {
		super(underlyingLayer);
		this.editor = editor;
	}
	
	@Override
	public void loadState(String prefix, Properties properties) {
		// Descends from underlyingLayer to its first underlying layer, then to that layer's first
		// underlying layer, which must be a DefaultColumnSizeLayer backed by an
		// AccessorListDataProvider. This runs before the branch, so the layer stack must have this
		// shape even when persisted state is loaded.
		IColumnPropertyResolver propertyAccessor = (IColumnPropertyResolver) 
		((AccessorListDataProvider) ((DefaultColumnSizeLayer) ((AbstractLayerTransform) ((AbstractLayerTransform) underlyingLayer)
		.getUnderlyingLayersByColumnPosition(-1).iterator().next())
		.getUnderlyingLayersByColumnPosition(-1).iterator().next())
		.getDataProvider())
		.getColumnAccessor();
		// Only whether this property is present matters; its value is restored by the superclass
		// branch.
		String persistedKey = prefix + strings[3];
		if (properties.getProperty(persistedKey) != null || !(editor instanceof BtMultipageEditor)){
			// Load default behavior if this is not a BtFile Editor OR settings should be loaded from properties.
			super.loadState(prefix, properties);
		} else {
			
			String manufacturerId = ((ProjectBt)editor.getProject()).getManufacturerId();
			
			final IExtensionRegistry registry = Platform.getExtensionRegistry();
			final IConfigurationElement[] elements = registry.getConfigurationElementsFor(strings[2], strings[5]);
			IConfigurationElement[] configurationElementsFor;
			int length = (configurationElementsFor = elements).length;
			for (int i = 0; i < length; i++) {
				final IConfigurationElement element = configurationElementsFor[i];
				IConfigurationElement[] elements2;
				int length2 = (elements2 = element.getChildren()).length;
				for (int i2 = 0; i2 < length2; i2++) {
					IConfigurationElement element2 = elements2[i2];
					// Every child whose name matches, under a contribution for this manufacturer,
					// contributes, and its indexes accumulate in the hidden collection.
					if(element2.getName().equals(strings[4]) && element.getAttribute(strings[0]).equals(manufacturerId)){
						String implementation = element2.getAttribute(strings[1]);
						if(implementation != null && !implementation.isEmpty()){
							try {
								IDefaultHiddenColumnIndices defaultHCI = (IDefaultHiddenColumnIndices) element2.createExecutableExtension(strings[1]);
								// The returned collection is iterated without generics, and each
								// element is cast to Integer, so the contribution must return
								// Integer indexes.
								Iterator hiddenColumnIndexes = defaultHCI.getDefaultHiddenColumnIndices(propertyAccessor).iterator();
								while (hiddenColumnIndexes.hasNext()) {
									Integer index = (Integer) hiddenColumnIndexes.next();
									getHiddenColumnIndexes().add(index);
								}
							} catch (CoreException e) {
								// A failed contribution is printed, and the loop continues with
								// the remaining elements.
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
		
		
		// Called after both branches, so the layers below restore their own state whichever path
		// was taken.
		this.underlyingLayer.loadState(prefix, properties);
	}
	
    static {
        final String[] encoded = { "", "", "", "", "", "" };
        final String[] strings2 = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            final char[] charArray = encoded[n].toCharArray();
            int index = 0;
            // Each character is XOR-masked with a key that repeats every five characters
            while (index < charArray.length) {
                int key;
                // The key cycles with the position: indexes 0, 5 and 10 all take the case 0 key.
                switch (index % 5) {
                    case 0:
                        key = 95;
                        break;
                    case 1:
                        key = 30;
                        break;
                    case 2:
                        key = 16;
                        break;
                    case 3:
                        key = 60;
                        break;
                    default:
                        key = 63;
                        break;
                }
                charArray[index] = (char) (charArray[index] ^ key);
                index++;
            }
            // The interned results make up the table that loadState indexes for registry, element
            // and attribute names.
            strings2[n] = new String(charArray).intern();
        }
        strings = strings2;
    }
}
