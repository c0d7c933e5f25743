/*
 * Shows the lanes of a selected Roi edit part as a property-sheet table, one row per
 * Lane1DEditPart child, with configurable columns. A selection is first resolved upward to its
 * RoiEditPart. The content provider returns that part's lane children, the label provider formats
 * each cell, and the sorter orders rows by the active column. Column identities come from
 * columnKeys; visibility, widths, order and export settings are read from preference stores under
 * keys taken from preferenceKeys. Both arrays are built once at class load by passing each literal
 * through flipCaseChars and then xorToString. The clipboard, file and application exports all
 * serialise the viewer's table, and each runs only after triggerGlpCacheFlush returns true.
 */
package com.obnozo.labimage.tlc.bandtable;

import com.obnozo.labimage.core.diagram.external.core.interfaces.ILICopyViewToClipboard;
import com.obnozo.labimage.core.diagram.external.core.interfaces.ILIExportViewToApplication;
import com.obnozo.labimage.core.diagram.external.core.interfaces.ILIExportViewToFile;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.core.util.LIExportTable;
import com.obnozo.labimage.core.diagram.external.lm.LICMManager;
import com.obnozo.labimage.core.diagram.external.rcp.properties.sections.LIAbstractLabImageTablePropertySection;
import com.obnozo.labimage.core.diagram.external.rcp.properties.sections.LIAreaNameEditingSupport;
import com.obnozo.labimage.core.diagram.external.rcp.properties.sections.LIEditingSupportAreaComment;
import com.obnozo.labimage.core.diagram.external.rcp.properties.sections.LITableSorter;
import com.obnozo.labimage.core.diagram.external.rcp.properties.sections.TableSorter;
import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.model.datamodelProject.Area;
import com.obnozo.labimage.core.model.datamodelProject.Coordinate;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.LabImageResources;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.nobf.data.specialization.AreaTypeTlcUtils;

import datamodelTlc.AreaTlcRoi;
import datamodelTlc.AreaTlcRun;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableFontProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * Property section that plugs lane data into the shared table section and also serves as the
 * target of the copy, export-to-file and export-to-application commands for this view.
 */
public class LaneTablePropertySection extends LIAbstractLabImageTablePropertySection
      implements ILIExportViewToFile, ILIExportViewToApplication, ILICopyViewToClipboard {

   /**
    * Logger
    */
   private static LILog log = new LILog(LaneTablePropertySection.class);
   
   /**
    * Column identifiers, compared by equals in getColumnHeader, getEditingSupport, the sorter,
    * isVisible and the width accessors. Indices 0 to 11 are mapped in those methods in the same
    * order that getColumnText and getFont use for column indices, so reordering entries here
    * changes which data each column shows. Public so that other classes can refer to the same
    * keys.
    */
   public static final String[] columnKeys = new String[] { xorToString(flipCaseChars("")),
      xorToString(flipCaseChars("")), xorToString(flipCaseChars("")), xorToString(flipCaseChars("")), xorToString(flipCaseChars("")), xorToString(flipCaseChars("")),
      xorToString(flipCaseChars("")), xorToString(flipCaseChars("")),
      xorToString(flipCaseChars("")), xorToString(flipCaseChars("")), xorToString(flipCaseChars("")),
      xorToString(flipCaseChars(""))
   };
   /**
    * Preference keys, used by position: index 0 holds the default export filter, 1 to 12 the
    * column widths, 13 the launcher, 14 the stored column order, 15 to 26 the column visibility
    * flags and 27 the preference page id. The mapping from a column to its index differs between
    * widths and visibility, so check both tables before inserting an entry.
    */
   private static final String[] preferenceKeys = new String[] { xorToString(flipCaseChars("")),
      xorToString(flipCaseChars("")), xorToString(flipCaseChars("")), xorToString(flipCaseChars("")), xorToString(flipCaseChars("")), xorToString(flipCaseChars("")),
      xorToString(flipCaseChars("")), xorToString(flipCaseChars("")),
      xorToString(flipCaseChars("")), xorToString(flipCaseChars("")), xorToString(flipCaseChars("")),
      xorToString(flipCaseChars("")), xorToString(flipCaseChars("")), xorToString(flipCaseChars("")), xorToString(flipCaseChars("")),
      xorToString(flipCaseChars("")), xorToString(flipCaseChars("")), xorToString(flipCaseChars("")), xorToString(flipCaseChars("")),
      xorToString(flipCaseChars("")), xorToString(flipCaseChars("")), xorToString(flipCaseChars("")), xorToString(flipCaseChars("")),
      xorToString(flipCaseChars("")), xorToString(flipCaseChars("")), xorToString(flipCaseChars("")),
      xorToString(flipCaseChars("")), xorToString(flipCaseChars(""))
   };
   
   /**
    * Maps the first selected element to the enclosing RoiEditPart so that any object inside a Roi
    * shows the same lane table. A Roi part is returned as it is, a lane or Rf line part through
    * its parent, and a peak band or grimace line part through its grandparent. Any other element,
    * including an empty selection, yields null.
    */
   protected NodeEditPart resolveEditPart(IStructuredSelection isss) {
      Object o = isss.getFirstElement();
      if (o instanceof com.obnozo.labimage.tlc.edit.parts.RoiEditPart)
         return (com.obnozo.labimage.tlc.edit.parts.RoiEditPart)o;
      if ((o instanceof com.obnozo.labimage.tlc.edit.parts.Lane1DEditPart) || (o instanceof com.obnozo.labimage.tlc.edit.parts.RfLineEditPart))
         return (com.obnozo.labimage.tlc.edit.parts.RoiEditPart)((NodeEditPart)o).getParent();
      if ((o instanceof com.obnozo.labimage.tlc.edit.parts.PeakBandEditPart) || (o instanceof com.obnozo.labimage.tlc.edit.parts.AreaGrimaceLineEditPart))
         return (com.obnozo.labimage.tlc.edit.parts.RoiEditPart)((NodeEditPart)o).getParent().getParent();
      else return null;
   }
   
   /* 
    * (non-Javadoc)
    * @see com.obnozo.labimage.core.diagram.external.rcp.properties.sections.LIAbstractLabImageTablePropertySection#initColumns()
    */
   @Override
   protected String[] initColumns() {
      // The same shared array is returned, not a copy, so the base class sees the order defined in
      // columnKeys.
      return columnKeys;
   }

   /* 
    * (non-Javadoc)
    * @see com.obnozo.labimage.core.diagram.external.rcp.properties.sections.LIAbstractLabImageTablePropertySection#getColumnHeader(java.lang.String)
    */
   @Override
   protected String getColumnHeader(String key) {
      // Each key is compared in turn, and the first match returns its localized header; a key that
      // matches none of the first twelve entries gets null.
      if(key.equals(columnKeys[0]))
         return Messages.PropertyLabel_laneNumber;
      if(key.equals(columnKeys[1]))
         return Messages.ROIPropertySection_laneNameColumnHeader;
      if(key.equals(columnKeys[2]))
         return Messages.PropertyLabel_rawDensity;
      if(key.equals(columnKeys[3]))
         return Messages.ROIPropertySection_volAndBGColumnHeader;
      if(key.equals(columnKeys[4]))
         return Messages.ROIPropertySection_gapVolAndBGColumnHeader;
      if(key.equals(columnKeys[5]))
         return Messages.ROIPropertySection_gapVolColumnHeader;
      if(key.equals(columnKeys[6]))
         return Messages.ROIPropertySection_calVolColumnHeader;
      if(key.equals(columnKeys[7]))
         return Messages.PropertyLabel_qFactor;
      if(key.equals(columnKeys[8]))
         return Messages.PropertyLabel_bandNumber;
      if(key.equals(columnKeys[9]))
         return Messages.PropertyLabel_laneArea;
      if(key.equals(columnKeys[10]))
         return Messages.PropertyLabel_laneCoords;
      // Index 11 is the comment column, which is also editable in getEditingSupport.
      if(key.equals(columnKeys[11]))
         return Messages.RoiTablePreferences_0; // this is the "comment" column
      return null;
   }
   
   /**
    * Only the lane name column and the comment column get their own cell editors; every other
    * column falls back to whatever the base class provides.
    */
   @Override
	protected EditingSupport getEditingSupport(String columnId, TableViewer viewer) {
		if (columnId.equals(columnKeys[1])) {
			LIAreaNameEditingSupport editingSupportName = new LIAreaNameEditingSupport(viewer);
			// The command name labels the undoable edit created when a lane is renamed from the
			// table.
			editingSupportName.setCommandName(Messages.ROIPropertySection_changeLaneNameCommandName);
			return editingSupportName;
		}
	    if (columnId.equals(columnKeys[11])) {
			LIEditingSupportAreaComment editingSupportComment = new LIEditingSupportAreaComment(viewer);
			editingSupportComment.setCommandName(Messages.ROIPropertySection_1);
			return editingSupportComment;
		}
      return super.getEditingSupport(columnId, viewer);
	}
   
   /* 
    * (non-Javadoc)
    * @see com.obnozo.labimage.core.diagram.external.rcp.properties.sections.LIAbstractLabImageTablePropertySection#getPreferencePageId()
    */
   @Override
   public String getPreferencePageId() {
      // The last position of preferenceKeys holds the page id rather than a stored value.
      return preferenceKeys[27];
   } 
   
   /* 
    * (non-Javadoc)
    * @see com.obnozo.labimage.core.diagram.external.rcp.properties.sections.LIAbstractLabImageTablePropertySection#getLabelProvider()
    */
   @Override
   protected ITableLabelProvider getLabelProvider() {
      // A new label provider is created on each call; it holds no state apart from its decoded
      // separator.
      return new LaneLabelProvider();
   }
   
   /* 
    * (non-Javadoc)
    * @see com.obnozo.labimage.core.diagram.external.rcp.properties.sections.LIAbstractLabImageTablePropertySection#getContentProvider()
    */
   @Override
   protected IStructuredContentProvider getContentProvider() {
      // Stateless provider: inputChanged and dispose have nothing to release, and every call to
      // getElements rebuilds the row list from the current children.
      return new IStructuredContentProvider() {
         public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
         }
         public void dispose() {
         }
         // Only direct Lane1DEditPart children of a RoiEditPart become rows, in child order. Any
         // other input, or a Roi without lanes, yields an empty array, so the table shows no rows.
         public Object[] getElements(Object parent) {
            List<EditPart> lanes = new ArrayList<EditPart>();
            if(parent instanceof com.obnozo.labimage.tlc.edit.parts.RoiEditPart) {
               for(Object o : ((com.obnozo.labimage.tlc.edit.parts.RoiEditPart)parent).getChildren())
                  if(o instanceof com.obnozo.labimage.tlc.edit.parts.Lane1DEditPart)
                     lanes.add((com.obnozo.labimage.tlc.edit.parts.Lane1DEditPart)o);
            }
            return lanes.toArray();
         }
      };
   }

   /**
    * Builds a comparator over lane edit parts that reads the Area element behind each part's
    * notation View and compares by the active column.
    */
   protected LITableSorter createSorter() {
      LITableSorter sorter = new LITableSorter() {
         public int compare(Viewer viewer, Object o1, Object o2) {
            // rc stays 0 when either part has no element and for columns without a branch below,
            // such as the comment column, so those pairs keep their relative order.
            int rc = 0;
            Area a1 = (Area)((View)((NodeEditPart)o1).getModel()).getElement();
            Area a2 = (Area)((View)((NodeEditPart)o2).getModel()).getElement();
            if((a1 != null) && (a2 != null)) {
            	// The casts assume that every lane element is an AreaTlcRun; the getters used
            	// below are defined there and not on Area.
            	AreaTlcRun run1 = (AreaTlcRun)a1;
            	AreaTlcRun run2 = (AreaTlcRun)a2;
               if (getColumn().equals(columnKeys[0])) {
                  // Lane number is ordered by the x value of the first coordinate. If either lane
                  // has no coordinates, 1 is returned at once, so the direction reversal at the
                  // end is not applied to that pair.
                  if(a1.getCoordinates().size() == 0 || a2.getCoordinates().size() == 0)
                     return 1;
                  else if (((Coordinate)a1.getCoordinates().get(0)).getX() < ((Coordinate)a2.getCoordinates().get(0)).getX()) 
                     rc = -1;
                  else 
                     rc = 1;
               }
               else if (getColumn().equals(columnKeys[1])) {
                  rc = a1.getName().compareTo(a2.getName());
               }
               else if (getColumn().equals(columnKeys[2])) {
                  // For the numeric columns a strictly smaller value gives -1 and anything else
                  // gives 1. With values 5 and 5 the result is 1 in both directions of comparison.
                  if (run1.getRawVolumeWithoutBG() < run2.getRawVolumeWithoutBG()) 
                     rc = -1;
                  else 
                     rc = 1;
               }
               else if (getColumn().equals(columnKeys[3])) {
                  if (run1.getRawVolume() < run2.getRawVolume()) 
                     rc = -1;
                  else 
                     rc = 1;
               }
               else if (getColumn().equals(columnKeys[4])) {
                  if (run1.getRawVolumeGap() < run2.getRawVolumeGap()) 
                     rc = -1;
                  else 
                     rc = 1;
               }
               else if (getColumn().equals(columnKeys[5])) {
                  if (run1.getRawVolumeGapWithoutBG() < run2.getRawVolumeGapWithoutBG()) 
                     rc = -1;
                  else 
                     rc = 1;
               }
               else if (getColumn().equals(columnKeys[6])) {
                  if (run1.getQuantValue() < run2.getQuantValue()) 
                     rc = -1;
                  else 
                     rc = 1;
               }
               else if (getColumn().equals(columnKeys[7])) {
                  // The Q-factor is recomputed here from the same formula the label provider
                  // shows. A lane with 250 gap volume and 1000 volume, both without background,
                  // sorts by 250 / 1000 * 100 = 25.0.
                  if ((run1.getRawVolumeGapWithoutBG() / run1.getRawVolumeWithoutBG() * 100.0) < (run2.getRawVolumeGapWithoutBG() / run2.getRawVolumeWithoutBG() * 100.0)) 
                     rc = -1;
                  else 
                     rc = 1;
               }
               else if (getColumn().equals(columnKeys[8])) {
            	  // Band number is the count of the run's model children, the same count that
            	  // column 8 displays.
            	  if (run1.getChildren().size() < run2.getChildren().size())  
                     rc = -1;
                  else 
                     rc = 1;
               }
               else if (getColumn().equals(columnKeys[9])) {
                  if (run1.getArea() < run2.getArea())  
                     rc = -1;
                  else 
                     rc = 1;
               }
               else if (getColumn().equals(columnKeys[10])) {
                  // Coordinates sort by the y value of the first model coordinate, while column 10
                  // of the label provider displays the figure bounds.
                  if(run1.getCoordinates().size() == 0 || run2.getCoordinates().size() == 0)
                     return 1;
                  else if (((Coordinate)run1.getCoordinates().get(0)).getY() < ((Coordinate)run2.getCoordinates().get(0)).getY()) 
                     rc = -1;
                  else 
                     rc = 1;
               }
               // direction 1 means descending order
               if (getDirection() == 1) 
                  rc = -rc;
            }
            // Example: with column 2 active, volumes 10 and 20 give -1, and in descending
            // direction 1 this becomes 1, so the larger volume comes first.
            return rc;
         }
      };
      // Rows are first sorted by lane number until the user picks another column.
      sorter.setColumn(columnKeys[0]);
      return sorter;
   }

   /* 
    * (non-Javadoc)
    * @see com.obnozo.labimage.core.diagram.external.rcp.properties.sections.LIAbstractLabImageTablePropertySection#isVisible(java.lang.String)
    */
   @Override
   protected boolean isVisible(String key) {
      // Visibility flags come from this plug-in's store and not from the workbench store used by
      // the export settings.
      IPreferenceStore preferenceStore = Activator.getDefault().getPreferenceStore();
      if(key.equals(columnKeys[0]))
         return preferenceStore.getBoolean(preferenceKeys[21]); 
      if(key.equals(columnKeys[1]))
         return preferenceStore.getBoolean(preferenceKeys[16]);
      if(key.equals(columnKeys[2]))
         return preferenceStore.getBoolean(preferenceKeys[15]);
      if(key.equals(columnKeys[3]))
         return preferenceStore.getBoolean(preferenceKeys[23]);
      if(key.equals(columnKeys[4]))
         return preferenceStore.getBoolean(preferenceKeys[19]);
      if(key.equals(columnKeys[5]))
         return preferenceStore.getBoolean(preferenceKeys[22]); 
      if(key.equals(columnKeys[6]))
         return preferenceStore.getBoolean(preferenceKeys[25]);
      if(key.equals(columnKeys[7]))
         return preferenceStore.getBoolean(preferenceKeys[18]);
      if(key.equals(columnKeys[8]))
          return preferenceStore.getBoolean(preferenceKeys[24]);
      if(key.equals(columnKeys[9]))
          return preferenceStore.getBoolean(preferenceKeys[20]);
      if(key.equals(columnKeys[10]))
         return preferenceStore.getBoolean(preferenceKeys[17]);
      if(key.equals(columnKeys[11]))
          return preferenceStore.getBoolean(preferenceKeys[26]);  
      // Keys outside the mapped columns are hidden.
      return false;
   }
   
   /* 
    * (non-Javadoc)
    * @see com.obnozo.labimage.core.diagram.external.rcp.properties.sections.LIAbstractLabImageTablePropertySection#getPreferenceStore()
    */
   @Override
   protected IPreferenceStore getPreferenceStore() {
      // Width, visibility and column order all live in this same plug-in store.
      return Activator.getDefault().getPreferenceStore();
   }
   
   /* 
    * (non-Javadoc)
    * @see com.obnozo.labimage.core.diagram.external.rcp.properties.sections.LIAbstractLabImageTablePropertySection#getColumnOrderStoreKey()
    */
   @Override
   protected String getColumnOrderStoreKey() {
      // Key under which the base class keeps the user's column order.
      return preferenceKeys[14];
   }

   /* (non-Javadoc)
    * @see com.obnozo.labimage.core.diagram.external.core.interfaces.ILIExportViewToFile#getDefaultFilterExtension()
    */
   public int getDefaultFilterExtension() {
      // Export settings come from the workbench-wide preference store and not from the plug-in
      // store used for columns.
      return PlatformUI.getPreferenceStore().getInt(preferenceKeys[0]);
   }

   /**
    * Copies the table as CSV text. The copy happens only if triggerGlpCacheFlush returns true, and
    * the project name and clipboard message it receives describe the action.
    */
   public void doExport2Clipboard() {
      if(triggerGlpCacheFlush(log, 25, 
            com.obnozo.labimage.core.diagram.external.Messages.ProjectExplorerView_projectHeader,
            getProjectName(), Messages.ROIPropertySection_GLP_toClipboard, null)) {
         // Display.getCurrent returns a display only on the UI thread, so this must run there.
         Clipboard clipboard = new Clipboard(Display.getCurrent());

         clipboard.setContents(new Object[] { LIExportTable.tableToCsv(getViewer().getTable()) }, new Transfer[] { TextTransfer.getInstance() });

         // An SWT Clipboard holds system resources and has to be disposed after each use, so a new
         // one is created per copy.
         clipboard.dispose();
      }
   }

   public boolean canExport2Clipboard() {
      // The same feature check guards clipboard, file and application export; the label provider's
      // hasLicense passes a different third argument.
      return LICMManager.getInstance().isFeatureLicensed(100827L, 440L, 0);
   }

   /**
    * The target path is bound into an extra message parameter passed to triggerGlpCacheFlush; the
    * file is written only when that call returns true.
    */
   public void doExport2File(File file, int filterIndex) {
      if(triggerGlpCacheFlush(log, 25, 
            com.obnozo.labimage.core.diagram.external.Messages.ProjectExplorerView_projectHeader,
            getProjectName(), Messages.ROIPropertySection_toFile, new String[] {NLS.bind(Messages.AllDataTableSection1d_GLP_Path_Parameter, file.getPath())})) {
         // filterIndex picks one of the formats in LIExportTable.fileTypes, the same array
         // getFilterExtensions hands to the file dialog.
         new LIExportTable(getViewer().getTable()).doSave(file, filterIndex);      
      }
   }

   /* (non-Javadoc)
    * @see com.obnozo.labimage.core.diagram.external.core.interfaces.ILIExportViewToFile#getFilterExtensions()
    */
   public String[][] getFilterExtensions() { 
      return LIExportTable.fileTypes;      
   }

   /* (non-Javadoc)
    * @see com.obnozo.labimage.core.diagram.external.core.interfaces.ILIExportViewToFile#preExport2File()
    */
   public void preExport2File() {
     //nothing to do here     
   }

   /* (non-Javadoc)
    * @see com.obnozo.labimage.core.diagram.external.core.interfaces.ILIExportViewToFile#isExportToDirectory()
    */
   public boolean isExportToDirectory() {
      // Export writes a single file chosen by the user, not a directory.
      return false;
   }
   
   public void preExport2App() {
     //nothing to do here     
   }

   /**
    * Returns null, and so exports nothing, when triggerGlpCacheFlush returns false; otherwise the
    * table is written to a temporary file and returned as a one-element array.
    */
   public File[] getExport2AppFile() {
      if(!triggerGlpCacheFlush(log, 25, 
            com.obnozo.labimage.core.diagram.external.Messages.ProjectExplorerView_projectHeader,
            getProjectName(), Messages.ROIPropertySection_toApplication, null))
         return null;
      File result = new LIExportTable(getViewer().getTable()).doSaveTemp();
      return new File[] {result};
   }
   
   /**
    * Falls back to the empty string when the last active editor is not an OutlineDiagramEditor, so
    * export messages still get a non-null project name.
    */
   protected String getProjectName() {
      String result = "";  
      ILIEditor editor = LIEditorUtil.getLastEditor();
      if (editor instanceof com.obnozo.labimage.tlc.editor.OutlineDiagramEditor) {
         result = ((com.obnozo.labimage.tlc.editor.OutlineDiagramEditor)editor).getProject().getName();
      }
      return result;
   }

   public String getExport2AppLauncher() {
      // Launcher setting read from the workbench store and handed to the application export.
      return PlatformUI.getPreferenceStore().getString(preferenceKeys[13]);
   }

   public boolean canExport2App() {
      return LICMManager.getInstance().isFeatureLicensed(100827L, 440L, 0);
   }
   
   public boolean canExport2File() {
      return LICMManager.getInstance().isFeatureLicensed(100827L, 440L, 0);
   }
   
   /* 
    * (non-Javadoc)
    * @see com.obnozo.labimage.core.diagram.external.rcp.properties.sections.LIAbstractLabImageTablePropertySection#getColumnWidth(java.lang.String)
    */
   @Override
   protected int getColumnWidth(String key) {
      // Each column reads its width from a fixed slot among indices 1 to 12 of preferenceKeys, and
      // setColumnWidth writes back to the same slot. Unmapped keys return -1.
      IPreferenceStore preferenceStore = Activator.getDefault().getPreferenceStore();
      if (key.equals(columnKeys[0])) {
         return preferenceStore.getInt(preferenceKeys[3]);
      }
      if (key.equals(columnKeys[1])) {
         return preferenceStore.getInt(preferenceKeys[5]);
      }
      if (key.equals(columnKeys[2])) {
         return preferenceStore.getInt(preferenceKeys[1]);
      }
      if (key.equals(columnKeys[3])) {
          return preferenceStore.getInt(preferenceKeys[6]);
      }
      if (key.equals(columnKeys[4])) {
         return preferenceStore.getInt(preferenceKeys[9]);
      }
      if (key.equals(columnKeys[5])) {
          return preferenceStore.getInt(preferenceKeys[4]);
      }
      if (key.equals(columnKeys[6])) {
         return preferenceStore.getInt(preferenceKeys[8]);
      }
      if (key.equals(columnKeys[7])) {
          return preferenceStore.getInt(preferenceKeys[12]);
      }
      if (key.equals(columnKeys[8])) {
          return preferenceStore.getInt(preferenceKeys[11]);
      }
      if (key.equals(columnKeys[9])) {
          return preferenceStore.getInt(preferenceKeys[10]);
      }
      if (key.equals(columnKeys[10])) {
          return preferenceStore.getInt(preferenceKeys[7]);
      }
      if (key.equals(columnKeys[11])) {
          return preferenceStore.getInt(preferenceKeys[2]);
      }
      return -1;
   }
   
   /* 
    * (non-Javadoc)
    * @see com.obnozo.labimage.core.diagram.external.rcp.properties.sections.LIAbstractLabImageTablePropertySection#setColumnWidth(java.lang.String, int)
    */
   @Override
   protected void setColumnWidth(String key, int width) {
      // Every check runs even after a match; since a key matches at most one column entry in
      // practice, one width is stored. Unmapped keys store nothing.
      IPreferenceStore preferenceStore = Activator.getDefault().getPreferenceStore();
      if (key.equals(columnKeys[0])) {
         preferenceStore.setValue(preferenceKeys[3], width);
      }
      if (key.equals(columnKeys[1])) {
         preferenceStore.setValue(preferenceKeys[5], width);
      }
      if (key.equals(columnKeys[2])) {
         preferenceStore.setValue(preferenceKeys[1], width);
      }
      if (key.equals(columnKeys[3])) {
          preferenceStore.setValue(preferenceKeys[6], width);
      }
      if (key.equals(columnKeys[4])) {
         preferenceStore.setValue(preferenceKeys[9], width);
      }
      if (key.equals(columnKeys[5])) {
          preferenceStore.setValue(preferenceKeys[4], width);
      }
      if (key.equals(columnKeys[6])) {
         preferenceStore.setValue(preferenceKeys[8], width);
      }
      if (key.equals(columnKeys[7])) {
          preferenceStore.setValue(preferenceKeys[12], width);
      }
      if (key.equals(columnKeys[8])) {
          preferenceStore.setValue(preferenceKeys[11], width);
      }
      if (key.equals(columnKeys[9])) {
          preferenceStore.setValue(preferenceKeys[10], width);
      }
      if (key.equals(columnKeys[10])) {
          preferenceStore.setValue(preferenceKeys[7], width);
      }
      if (key.equals(columnKeys[11])) {
          preferenceStore.setValue(preferenceKeys[2], width);
      }
   }
   
   /* 
    * (non-Javadoc)
    * @see com.obnozo.labimage.core.diagram.external.rcp.properties.sections.LIAbstractLabImageTablePropertySection#getEditPart(org.eclipse.jface.viewers.IStructuredSelection)
    */
   @Override
   protected EditPart getEditPart(IWorkbenchPart part, IStructuredSelection selection) {
      // The workbench part is not used; only the selection decides which Roi is shown.
      return resolveEditPart(selection);
   }
   
   /* 
    * (non-Javadoc)
    * @see com.obnozo.labimage.core.diagram.external.rcp.properties.sections.LIAbstractLabImageTablePropertySection#getTableSorter()
    */
   @Override
   protected TableSorter getTableSorter() {
      // A new sorter, starting on the lane number column, is built on each call.
      return createSorter();
   }

   /**
    * Formats each lane cell from the AreaTlcRun behind the edit part. Cells marked
    * Messages.DialogMessage_notAvailable are those without the license checked in hasLicense, and
    * the quantified value is set in italics when it is a marker.
    */
   public class LaneLabelProvider extends LabelProvider implements ITableLabelProvider,
         ITableColorProvider, ITableFontProvider {

      /**
       * Joins the four bound values in the coordinates column; decoded once per provider instance.
       */
      private final String separator = xorSeparatorToString("".toCharArray());

      public Image getColumnImage(Object element, int columnIndex) {
         return null;
      }

      /**
       * Returns null for a null element or one without a lane, and also for column indices outside
       * 0 to 11, because no case sets the result.
       */
      public String getColumnText(Object element, int columnIndex) {
         String result = null;
         if((element != null) && (AreaTypeTlcUtils.getLaneFromEditPart((NodeEditPart)element) != null)) {            
            AreaTlcRun lane = AreaTypeTlcUtils.getLaneFromEditPart((NodeEditPart)element);
            // The lane's number and siblings come from its containing Roi model object.
            AreaTlcRoi roi = (AreaTlcRoi)lane.eContainer();
            switch(columnIndex) {
            case 0:
               // Lane number is the one-based position among the Roi's model children; a lane at
               // index 2 shows 3.
               result = getIntegerFormat().format(roi.getChildren().indexOf(lane)+1);
               break;
            case 1:
               result = lane.getName();
               break;
           // Raw density is shown without the license check that gates columns 3 to 9.
           case 2:
              result = getIntegerFormat().format(lane.getRawVolumeWithoutBG());
              break;
            case 3:  
               if (hasLicense()) {
                  result = getIntegerFormat().format(lane.getRawVolume());
               } else {
                  result = Messages.DialogMessage_notAvailable;
               }
               break;
            case 4:
               if (hasLicense()) {
                  result = getIntegerFormat().format(lane.getRawVolumeGap());
               } else {
                  result = Messages.DialogMessage_notAvailable;
               }
               break;
            case 5:
               if (hasLicense()) {
                  result = getIntegerFormat().format(lane.getRawVolumeGapWithoutBG());
               } else {
                  result = Messages.DialogMessage_notAvailable;
               }
               break;
            case 6:
               if (hasLicense()) {
                  // A quantified value of zero or less means not quantified and shows the
                  // not-available text, not a number.
                  result = lane.getQuantValue() <= 0 ? Messages.DialogMessage_notAvailable : getDecimalFormat().format(lane.getQuantValue());
               } else {
                  result = Messages.DialogMessage_notAvailable;
               }
              break;
            case 7:
               if (hasLicense()) {
                  // Q-factor in percent: 250 gap volume over 1000 volume, both without background,
                  // formats as 25 using the decimal format.
                  result = getDecimalFormat().format(lane.getRawVolumeGapWithoutBG() / lane.getRawVolumeWithoutBG() * 100.0);
               } else {
                  result = Messages.DialogMessage_notAvailable;
               }
               break;
            case 8:
               if (hasLicense()) {
                  result = getIntegerFormat().format(lane.getChildren().size());
               } else {
                  result = Messages.DialogMessage_notAvailable;
               }
               break;
            case 9:
               if (hasLicense()) {
                  result = getIntegerFormat().format(lane.getArea());
               } else {
                  result = Messages.DialogMessage_notAvailable;
               }
               break;
            case 10:
               // Uses the figure's current bounds on screen, so the values follow the drawn lane
               // and not the model coordinates.
               Rectangle r = ((NodeEditPart)element).getFigure().getBounds();
               // Example: bounds x=10, y=20, width=30, height=40 become 10, 20, 30 and 40 joined
               // by the separator, in that order.
               result = new StringBuilder(String.valueOf(r.x)).append(separator).append(r.y).append(separator).append(r.width).append(separator).append(r.height).toString();
               break;
            case 11:
            	// A missing comment is shown as an empty cell rather than null.
            	if (lane.getComment() != null ) {
            		result = lane.getComment();				
				} else {
					result = new String();
				}
            }
         }
         return result;
      }
      
      /**
       * Evaluated for each gated cell, so a change in licensing shows on the next refresh.
       */
      private boolean hasLicense() {
         return LICMManager.getInstance().isFeatureLicensed(100827L, 440L, 14);
      }

      /**
       * Null leaves the table's default background.
       */
      public Color getBackground(Object element, int columnIndex) {
         return null;
      }

      public Color getForeground(Object element, int columnIndex) {
         // All cells share the black foreground.
         return ColorConstants.black;
      }

	/**
	 * Column 6 is shown in italics when the lane's quantified value is positive and the lane is
	 * flagged as a quantification marker. Column 6 on an element without a lane gets null, the
	 * viewer's default font; all other cases get the base font.
	 */
	public Font getFont(Object element, int columnIndex) {
		switch (columnIndex) {
		case 6:
			if ((element != null) && (AreaTypeTlcUtils.getLaneFromEditPart((NodeEditPart) element) != null)) {
				AreaTlcRun lane = AreaTypeTlcUtils.getLaneFromEditPart((NodeEditPart) element);
				if (lane.getQuantValue() > 0 && lane.isQuantMarker())
					return JFaceResources.getFont(LabImageResources.italicFontKey);
			} else {
				return null;
			}
		}
		return JFaceResources.getFont(LabImageResources.baseFontKey);
	}
   }

   /**
    * First decoding step: a single-character string has its first character's case bit flipped.
    */
   private static char[] flipCaseChars(String s){
      // toCharArray yields a new array, so the caller may change it in place.
      char[] chars = s.toCharArray();
      // Only strings of exactly one character are changed; longer or empty strings pass through
      // unchanged. For example 'a' (0x61) becomes 'A' (0x41).
      if(chars.length == 1) {
         chars[0] ^= 0x20;
      }
      return chars;
   }

   /**
    * Second decoding step: XORs every character with a five-value repeating key.
    */
   private static String xorToString(char[] chars){
      // The key depends on the position modulo 5, so positions 0, 5, 10 share one key; index 7
      // uses key 80.
      for(int index = 0; index < chars.length; index ++) {
         int key;
         switch (index % 5) {
         case 0:
            key = 57;
            break;
         case 1:
            key = 115;
            break;
         case 2:
            key = 80;
            break;
         case 3:
            key = 55;
            break;
         default:
            key = 32;
            break;
         }
         chars[index] ^= key;
      }
      // Interning makes equal decoded keys share one String instance; the lookups still compare
      // with equals.
      return new String(chars).intern();
   }

   /**
    * Decodes the coordinate separator of the label provider with its own repeating key.
    */
   private static String xorSeparatorToString(char[] chars){
      // Same position-modulo-5 scheme as xorToString but with its own five key values, so the two
      // decoders are not interchangeable.
      for(int index = 0; index < chars.length; index ++) {
         int key;
         switch (index % 5) {
         case 0:
            key = 60;
            break;
         case 1:
            key = 112;
            break;
         case 2:
            key = 109;
            break;
         case 3:
            key = 58;
            break;
         default:
            key = 95;
            break;
         }
         chars[index] ^= key;
      }
      return new String(chars).intern();
   }
}
