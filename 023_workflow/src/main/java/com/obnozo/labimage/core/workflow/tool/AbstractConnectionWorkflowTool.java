/*
 * Ties GMF connection creation to the workflow tool registry and the tool status line. Activation
 * records this tool as the activated tool for the project of the last used editor and shows its
 * icon and status message. Deactivation clears both, but only while the workbench window has an
 * active page. When a connection is finished, a boolean preference decides whether the palette
 * returns to the selection tool or the tool restarts for another connection;
 * ToolFlags.continueAfterFinish can make later finishing steps run as well. The preference key is
 * the subclass's getKey() plus a suffix built once at class load.
 */
package com.obnozo.labimage.core.workflow.tool;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.rcp.LIToolStatuslineContributionItem;
import com.obnozo.labimage.core.workflow.external.tools.ILIWorkflowTool;
import com.obnozo.labimage.core.workflow.external.tools.LIWorkflowToolRegistry;

import org.eclipse.gmf.runtime.diagram.ui.tools.ConnectionCreationTool;
import org.eclipse.gmf.runtime.emf.type.core.IElementType;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.ui.PlatformUI;

public abstract class AbstractConnectionWorkflowTool
  extends ConnectionCreationTool
  implements ILIWorkflowTool
{
  private String icon;
  private String tooltip;
  private String nameSpaceId;
  private String context;
  private boolean defaultTool;
  
  public AbstractConnectionWorkflowTool()
  {
  }
  
  public AbstractConnectionWorkflowTool(IElementType elementType)
  {
    super(elementType);
  }
  
  public void activate() {
  	super.activate();
  	// The tool is only registered when some editor was last used; the status line is updated
  	// either way.
  	ILIEditor currentDiagramEditor = LIEditorUtil.getLastEditor();
  	if(currentDiagramEditor != null)
  		LIWorkflowToolRegistry.getInstance().setActivatedTool(currentDiagramEditor.getProject().getId(),this);
  	// The icon string is a key into the JFace image registry, so a key with no registered image
  	// gives a message without an image.
  	LIToolStatuslineContributionItem.getInstance().setMessage(JFaceResources.getImageRegistry().get(getIcon()), getStatusBarMessage());
  }
  
  public void deactivate() {
  	super.deactivate();
  	if(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()!=null) {
	    ILIEditor currentDiagramEditor = LIEditorUtil.getLastEditor();
	    if(currentDiagramEditor != null)
	    	LIWorkflowToolRegistry.getInstance().setActivatedTool(currentDiagramEditor.getProject().getId(),null);
	    LIToolStatuslineContributionItem.getInstance().setMessage(null, null);
  	}
  }
  
  
  protected void handleFinished() {
  	// Read once, so every branch below sees the same value of the flag.
  	boolean flipped = ToolFlags.continueAfterFinish;
  	
  	
  	//stay pressed if in preference settings is set
  	 	
  	if (!LIWorkflowToolRegistry.getInstance().getPreferenceStore().getBoolean(getKey()+preferenceKeySuffix))
  	{
  		// Preference off: finish, clear the palette buttons and hand control back to the selection
  		// tool; with the flag clear, this is the whole result.
  		super.handleFinished();
  	  LIWorkflowToolRegistry.getInstance().deselectAllButtons();
  	  LIWorkflowToolRegistry.getInstance().setSelectionToolActive();
  	  if(!flipped) return;
  	}
  	//reactivate tool if not in single mode
  	if(isActive()) {
  		// Preference on, or flag set: a tool that is still active restarts, so the next connection
  		// needs no second click on the palette.
  		reactivate();
  		if(!flipped) return;
  	}
  	// Reached when the flag is set, or when the preference is on and the tool is no longer active;
  	// with the preference off and the flag set, the base finish runs twice.
  	super.handleFinished();
    
  }
  
  public void setIcon(String icon) {
  	this.icon = icon;
  }
  
  public String getIcon() {
  	return icon;
  }
  
  public void setTooltip(String tooltip) {
  	this.tooltip = tooltip;
  }
  
  public String getTooltip() {
  	return tooltip;
  }

  public String getNameSpaceId()
  {
    return nameSpaceId;
  }

  public void setNameSpaceId(String nameSpaceId)
  {
    this.nameSpaceId = nameSpaceId;
  }
  
  public abstract String getKey();
  
  public void setContext(String context)
  {
    this.context = context;
  }
  
  public String getContext()
  {
    return context;
  }
  
  public boolean isActive() {
    return super.isActive();
  }

  public boolean isDefaultTool()
  {
    return defaultTool;
  }

  public void setDefaultTool(boolean defaultTool)
  {
    this.defaultTool = defaultTool;
  }
  
  public boolean isEnabled() {
    return true;
  }
  
  public String getStatusBarMessage() {
  	return null;
  }

  private static final String preferenceKeySuffix;
	static
  {
    char[] tmpChars = "".toCharArray();
    char[] key = new char[tmpChars.length];
    char cc = 0;
    for (int ii=0;ii<tmpChars.length;++ii){
		cc = tmpChars[ii];
	    switch (ii % 5){
	    case 0:cc^=2;
	    	break;
	    case 1:cc^='C';
	    	break;
	    case 2:cc^='r';
	    	break;
	    case 3:cc^='d';
	    	break;
        default:cc^='w';
        	break;
      }
      key[ii] = cc;
    }
    preferenceKeySuffix = new String(key).intern();
  }
}
