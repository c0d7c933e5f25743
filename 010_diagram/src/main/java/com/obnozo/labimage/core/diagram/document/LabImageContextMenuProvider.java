/*
 * Builds the diagram's right-click menu. The GMF contribution service fills it, then entries are
 * pruned by project rights and layer visibility, all inside an exclusive run on the model's
 * editing domain. A DeleteFromModelAction is created and initialised with the provider and
 * disposed with it.
 */
package com.obnozo.labimage.core.diagram.document;

import com.obnozo.labimage.core.diagram.LabImageDiagramEditorPlugin;
import com.obnozo.labimage.core.diagram.actions.DeleteFromModelAction;
import com.obnozo.labimage.core.diagram.editpart.ImageDiagramEditPart;
import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIDiagramEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.transaction.util.TransactionUtil;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gmf.runtime.common.ui.action.global.GlobalActionId;
import org.eclipse.gmf.runtime.common.ui.services.action.contributionitem.ContributionItemService;
import org.eclipse.gmf.runtime.diagram.ui.providers.DiagramContextMenuProvider;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.ui.IWorkbenchPart;

public class LabImageContextMenuProvider extends DiagramContextMenuProvider
{
    private DeleteFromModelAction assistant;
    private IWorkbenchPart part;
    /**
     * Tag passed with errors to the plugin log; built in the static block below by XORing each
     * character with a five-value cycle chosen by position.
     */
    private static final String logTag;
    
    static
    {
      char[] chars = "".toCharArray();
      for (int i = 0;i<chars.length;i++)
      {
        chars[i] = (char) (chars[i]^(i%5==0?66:i%5==1?59:i%5==2?108:i%5==3?46:65));
      }
      logTag = new String(chars).intern();
    }
    
    public LabImageContextMenuProvider(IWorkbenchPart part, EditPartViewer viewer)
    {
      super(part, viewer);
      // The part is kept because buildContextMenu asks the contribution service to fill the menu
      // for this part.
      this.part = part;
      this.assistant = new DeleteFromModelAction(part);
      this.assistant.init();
    }
    
    @Override
    public void dispose()
    {
      // Nulling the field after disposal makes a second dispose call skip the action.
      if (this.assistant != null)
      {
        this.assistant.dispose();
        this.assistant = null;
      }
      super.dispose();
    }
    
    /**
     * Returns true unless the last editor is a LIDiagramEditor whose border items layer is hidden;
     * editors of any other type count as visible.
     */
    private boolean isLastEditorVisible()
    {
      ILIEditor lastEditor = LIEditorUtil.getLastEditor();
      if ((lastEditor instanceof LIDiagramEditor))
      {
        ImageDiagramEditPart diagramEditPart = (ImageDiagramEditPart)((LIDiagramEditor)lastEditor).getDiagramEditPart();
        return diagramEditPart.getBorderItemsLayer().isVisible();
      }
      return true;
    }
    
    public void buildContextMenu(final IMenuManager menu)
    {
      // Flushes pending viewer updates before the menu is built from the edit parts.
      getViewer().flush();
      try
      {
        Runnable create = new Runnable()
        {
          /** ids of the menu items removed from the context menu */
          private static final String[] menuItemIds;
          
          static
          {
            String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
            String[] decoded = new String[encoded.length];
            for (int n = 0; n < encoded.length; n++)
            {
              char[] chars = encoded[n].toCharArray();
              for (int i = 0; i < chars.length; i++)
              {
                chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 96 : i % 5 == 1 ? 75 : i % 5 == 2 ? 33 : i % 5 == 3 ? 19 : 42));
              }
              decoded[n] = new String(chars).intern();
            }
            menuItemIds = decoded;
          }
          
          @Override
          public void run()
          {
            ContributionItemService.getInstance().contributeToPopupMenu(LabImageContextMenuProvider.this, LabImageContextMenuProvider.this.part);
            // In a writable project a fixed set of entries is removed, plus four more when the
            // last editor's border layer is hidden; the properties entry is removed as well.
            if (!LIRightManager.getInstance().isProjectReadOnly())
            {
              menu.remove(menuItemIds[14]);
              menu.remove(menuItemIds[5]);
              menu.remove(menuItemIds[3]);
              if (!isLastEditorVisible())
              {
                menu.remove(menuItemIds[7]);
                menu.remove(menuItemIds[1]);
                menu.remove(menuItemIds[6]);
                menu.remove(menuItemIds[12]);
              }
              menu.remove(menuItemIds[4]);
              menu.remove(menuItemIds[8]);
              menu.remove(menuItemIds[0]);
              menu.remove(menuItemIds[2]);
              menu.remove(menuItemIds[10]);
              menu.remove(menuItemIds[13]);
              menu.remove(menuItemIds[11]);
              menu.remove(GlobalActionId.PROPERTIES);
              menu.remove(menuItemIds[0]);
              menu.remove(menuItemIds[9]);
              // A writable project keeps the pruned menu only while
              // DiagramDocumentProvider.editorCounter is zero; otherwise control falls through
              // and, as for a read-only project, every entry is removed.
              if (!(DiagramDocumentProvider.editorCounter != 0)) {
                return;
              }
            }
            menu.removeAll();
          }
        };
        // The viewer's root model is cast to EObject to find its editing domain, whose
        // runExclusive runs the pruning.
        EObject modelElement = (EObject)getViewer().getContents().getModel();
        TransactionUtil.getEditingDomain(modelElement).runExclusive(create);
      }
      catch (Exception e)
      {
        // Any failure, such as an interrupted runExclusive or a failed cast, is logged and leaves
        // the menu in whatever state it had reached.
        LabImageDiagramEditorPlugin.getInstance().logError(logTag, e);
      }
    }
}
