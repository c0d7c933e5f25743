/*
 * Shows File elements in a JFace viewer by their name minus the last extension, and other elements
 * with the default label text.
 */
package com.obnozo.labimage.bt.dialogs;

import java.io.File;

import org.eclipse.jface.viewers.LabelProvider;

class FileNameLabelProvider extends LabelProvider {
  @Override
  public String getText(Object element) {
    if (element instanceof File) {
      String name = ((File) element).getName();
      // For "scan.v2.png" the last dot gives "scan.v2"; a name such as ".cfg" becomes an empty
      // label.
      int extensionStart = name.lastIndexOf(".");
      // names without an extension are shown as they are
      if (extensionStart < 0) {
        return name;
      }
      return name.substring(0, extensionStart);
    }
    return super.getText(element);
  }
}
