/*
 * Eclipse element factory that recreates editor inputs from saved mementos by passing them to
 * LIURIEditorInput.create; FACTORY_ID is the fully qualified class name.
 */
package com.obnozo.labimage.core.diagram.editor;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIURIEditorInput;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.ui.IElementFactory;
import org.eclipse.ui.IMemento;

public class LIURIEditorInputFactory implements IElementFactory {
  public static final String FACTORY_ID = LIURIEditorInputFactory.class.getName();

  public IAdaptable createElement(IMemento memento) {
    return LIURIEditorInput.create(memento);
  }

}
