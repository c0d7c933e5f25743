/*
 * Base class for a diagram preference parameter. It offers values to a workbench command
 * parameter, shows a widget, and writes a chosen value into model objects of one EMF type.
 * searchAffectedEObjects picks those objects from the current diagram selection or from the whole
 * diagram of the last editor. store then runs one transactional command per object that still
 * belongs to the current project. getCurrentItemFromEObject reads the widget's value from the
 * first affected object it finds, or falls back to getDefault. The static traversalFlag, shared by
 * all instances, decides whether searches stop at the first match on each path or keep descending.
 */
package com.obnozo.labimage.core.diagram.editor;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIDiagramEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.model.datamodelProject.Project;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.commands.Command;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IParameter;
import org.eclipse.core.commands.IParameterValues;
import org.eclipse.core.commands.ParameterValuesException;
import org.eclipse.core.commands.common.NotDefinedException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.gef.EditPart;
import org.eclipse.gmf.runtime.common.core.command.CommandResult;
import org.eclipse.gmf.runtime.diagram.ui.parts.DiagramGraphicalViewer;
import org.eclipse.gmf.runtime.emf.commands.core.command.AbstractTransactionalCommand;
import org.eclipse.gmf.runtime.notation.View;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;

public abstract class AbstractEObjectParameter implements IParameterValues, ISelectionListener {

  /**
   * Zero stops descent below each matching part and lets the selection result return early. Any
   * other value descends below matches too, adds ancestors after direct matches, and makes
   * searchAffectedEObjects return the whole diagram's objects. Because the field is static, one
   * setting applies to every subclass instance.
   */
  static public int traversalFlag = 0;

  /**
   * A null store turns apply-to-selection off, so values go to the whole diagram.
   */
  protected abstract IPreferenceStore getModuleStore();

  /**
   * EMF type that the searches and store test with isInstance; subclasses return the class whose
   * feature they edit.
   */
  protected abstract Class<? extends EObject> getAffectedEObject();

  public abstract void setEnabled(boolean isEnabled);

  public abstract void store(String value);

  /**
   * Set the widget to value {@code selectionKernel}.
   * 
   * @param selectionKernel   The value that the widget is set to.
   */
  public abstract void setSelection(Object selectionKernel);

  /**
   * Get the default value of this parameter.
   */
  public abstract Object getDefault();

  /**
   * Creates the composite widget for this parameter.
   * 
   * @param composite The parent composite.
   */
  public abstract Composite createWidgetComposite(Composite composite, IParameter iparam, long projectId,
      HashSet<Image> imageCollection);

  /**
   * @return  The default value stored in the modelElement
   */
  protected abstract Object getDefaultFromModel(org.eclipse.emf.ecore.EObject modelElement);

  protected abstract void disposeObjects(long id);

  @Override
  public HashMap<EObject, Object> getParameterValues() {
    // Returns a new empty map on every call, so the command parameter lists no values unless a
    // subclass overrides this.
    return new HashMap<EObject, Object>();
  }

  // The apply to selection key used to read the flag from the IPreferenceStore
  private static final String applyToSelectionKey = decode("", 113, 66, 122, 55, 85);

  public AbstractEObjectParameter() {

    // Needs an active workbench window at construction, since the chain from the workbench to the
    // selection service is dereferenced directly.
    PlatformUI.getWorkbench().getActiveWorkbenchWindow().getSelectionService().addSelectionListener(this);
  }

  // Undo the XOR obfuscation of a string literal.
  private static String decode(String text, int k0, int k1, int k2, int k3, int k4) {
    char[] chars = text.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      // Keys cycle with period five: index 7 uses k2 because 7 % 5 is 2, and index 10 wraps back
      // to k0. XOR with the same key restores the input, so applying this twice with the same keys
      // returns the original text.
      switch (i % 5) {
        case 0:
          key = k0;
          break;
        case 1:
          key = k1;
          break;
        case 2:
          key = k2;
          break;
        case 3:
          key = k3;
          break;
        default:
          key = k4;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    // Interned, so equal results from separate calls are the same String instance.
    return new String(chars).intern();
  }

  /**
   * @return  True, if the value should be applied to selected objects
   *           only, instead of the whole diagram.
   */
  protected boolean isApplyToSelection()

  {
    IPreferenceStore moduleStore = this.getModuleStore();

    if (moduleStore == null) {
      return false;
    }

    return moduleStore.getBoolean(applyToSelectionKey);
  }

  protected Project getProject() {
    if (LIEditorUtil.getLastEditor() != null) {
      // The cast requires the last editor's project to be a Project.
      return (Project) LIEditorUtil.getLastEditor().getProject();
    }
    else {
      return null;
    }
  }

  public Object getCurrentParameterValue() {
    return null;
  }

  /**
   * Collect the objects that the value is applied to: the selection, if only
   * the selection is affected, else all affected objects of the diagram.
   */
  public ArrayList<EObject> searchAffectedEObjects() {
    ArrayList<EObject> listOfElements = new ArrayList<EObject>();

    // With flag 0 the selection result is final; with a nonzero flag it is computed but replaced
    // by the whole-diagram list below.
    if (isApplyToSelection()) {
      listOfElements = getFilteredEObjects();

      if (traversalFlag == 0) {
        return listOfElements;
      }
    }

    // Otherwise collect all affected elements of the diagram.

    return collectEditorObjects();
  }

  /**
   * Affected objects under the diagram edit part of the last editor; empty when no editor is
   * recorded or it is not an LIDiagramEditor.
   */
  private ArrayList<EObject> collectEditorObjects() {
    ArrayList<EObject> elementsToReturn = new ArrayList<EObject>();

    ILIEditor lastEditor = LIEditorUtil.getLastEditor();

    if ((lastEditor instanceof LIDiagramEditor)) {
      LIDiagramEditor diagramEditor = (LIDiagramEditor) lastEditor;

      elementsToReturn = collectPartObjects(diagramEditor.getDiagramEditPart());
    }

    return elementsToReturn;
  }

  public Object getCurrentItemFromEObject() {
    EObject affectedChild = findAffectedObject();

    // The project fallback from findAffectedObject yields a model value only when the project
    // itself is of the affected type; otherwise getDefault is used.
    if ((affectedChild != null) && (getAffectedEObject().isInstance(affectedChild))) {
      return getDefaultFromModel(affectedChild);
    }

    return getDefault();
  }

  /*
   * Find the object from which the widget takes its current value: a selected
   * affected element, an affected ancestor or child of a selected part, or else the project.
   */
  private EObject findAffectedObject() {
    Object object2 = null;

    List<EditPart> rootParts = getSelectedEditParts2();

    // First pass covers all selected parts, so a directly selected affected element wins over
    // ancestors or children of an earlier part.
    for (Iterator<EditPart> localIterator1 = rootParts.iterator(); localIterator1.hasNext();) {
      EditPart rootPart = localIterator1.next();
      if (getAffectedEObject().isInstance(((View) rootPart.getModel()).getElement())) {
        return ((EObject) ((View) rootPart.getModel()).getElement());
      }
    }

    // Second pass, per part: the nearest affected container (or the element itself), else the
    // first affected descendant in depth-first order.
    for (Iterator<EditPart> localIterator1 = rootParts.iterator(); localIterator1.hasNext();) {
      EditPart rootPart = localIterator1.next();

      Object object1 = findAffectedAncestor(rootPart);
      if (object1 != null) {
        return ((EObject) object1);
      }

      ArrayList<EObject> partObject = collectPartObjects(rootPart);

      if (!partObject.isEmpty()) {
        return ((EObject) partObject.get(0));
      }
    }

    // Nothing found through the selection: fall back to the project, or null when there is no
    // editor or no project.
    if ((LIEditorUtil.getLastEditor() != null) && (LIEditorUtil.getLastEditor().getProject() != null)) {
      object2 = LIEditorUtil.getLastEditor().getProject();
    }

    return ((EObject) object2);
  }

  /**
   * Collect the affected objects of the current selection, or of the whole
   * diagram when nothing is selected.
   */
  public ArrayList<EObject> getFilteredEObjects() {
    ArrayList<EObject> filteredObjects = new ArrayList<EObject>();
    List<EditPart> selectedEditParts = getSelectedEditParts2();

    // An empty selection with an open project makes the whole diagram count as selected.
    if ((selectedEditParts.isEmpty()) && (LIEditorUtil.getLastEditor() != null)
        && (LIEditorUtil.getLastEditor().getProject() != null)) {
      filteredObjects.addAll(collectEditorObjects());

      if (traversalFlag == 0) {
        return filteredObjects;
      }
    }

    for (Iterator<EditPart> localIterator = selectedEditParts.iterator(); localIterator.hasNext();) {
      EditPart editPart = localIterator.next();
      // With a nonzero flag the loop goes on after adding a match, and findAffectedAncestor adds
      // the same element again because it tests the element itself first, so the list can hold
      // duplicates.
      if (getAffectedEObject().isInstance(((View) editPart.getModel()).getElement())) {
        filteredObjects.add(((View) editPart.getModel()).getElement());
        if (traversalFlag == 0) {
          continue;
        }
      }

      // For a non-matching part, add its nearest affected container; if there is none (or always,
      // with a nonzero flag), add its affected descendants.
      EObject affectedChild = findAffectedAncestor(editPart);
      if (affectedChild != null) {
        filteredObjects.add(affectedChild);
        if (traversalFlag == 0) {
          continue;
        }
      }

      filteredObjects.addAll(collectPartObjects(editPart));
    }

    return filteredObjects;
  }

  /*
   * Collect objects from the editor that the affected preference can be applied to.
   */
  private ArrayList<EObject> collectPartObjects(EditPart rootPart) {
    ArrayList<EObject> partObjects = new ArrayList<EObject>();

    // Only the children are searched, so the root part's own element is never added.
    List<EditPart> children = rootPart.getChildren();

    collectMatchingObjects(partObjects, children);

    return partObjects;
  }

  /*
   * Add the elements of the given edit parts that are instances of the affected type
   * to the list; descend into the children of all other parts.
   */
  private void collectMatchingObjects(List<EObject> list, List<EditPart> children) {
    // Depth-first in child order; each part's model must be a View. Example with flag 0: a
    // matching part is added and its subtree skipped, while a non-matching part is skipped and its
    // subtree searched. A null affected type matches nothing but still walks the tree.
    for (int i = 0; i < children.size(); i++) {
      if ((getAffectedEObject() != null)
          && (getAffectedEObject().isInstance(((View) ((EditPart) children.get(i)).getModel()).getElement()))) {
        list.add((((EObject) ((View) ((EditPart) children.get(i)).getModel()).getElement())));

        if (traversalFlag != 0) {
          collectMatchingObjects(list, ((EditPart) children.get(i)).getChildren());
        }
      }
      else {
        List<EditPart> lastChildren = ((EditPart) children.get(i)).getChildren();

        collectMatchingObjects(list, lastChildren);
      }
    }
  }

  private EObject findAffectedAncestor(EditPart editPart) {
    // Walks up the containment chain starting with the element itself; returns null when nothing
    // up to the root matches.
    EObject nextEObject = (EObject) ((View) editPart.getModel()).getElement();

    while (nextEObject != null) {
      if ((getAffectedEObject() != null) && (getAffectedEObject().isInstance(nextEObject))) {
        return nextEObject;
      }

      nextEObject = nextEObject.eContainer();
    }

    return null;
  }

  private List<EditPart> getSelectedEditParts2()

  {
    ArrayList<EditPart> editParts = new ArrayList<EditPart>();

    // Any NullPointerException along the chain, such as when no editor is recorded, yields an
    // empty list. A selection provider that is not a DiagramGraphicalViewer also yields an empty
    // list.
    try {
      ISelectionProvider sP =

          LIEditorUtil.getLastEditor().getSite().getSelectionProvider();

      if (!(sP instanceof DiagramGraphicalViewer)) {

        return editParts;
      }

      DiagramGraphicalViewer r = (DiagramGraphicalViewer) sP;

      return r.getSelectedEditParts();
    }
    catch (NullPointerException e) {
    }
    return editParts;
  }

  /**
   * Compares by unboxed value when both are the same boxed type among Boolean, Integer, Double and
   * Float, by equals for two Strings, and by reference otherwise. Example: Integer 1 against a
   * Long 1 default falls to the reference test and gives false; two Double NaN values give false
   * because NaN == NaN is false.
   */
  protected boolean equalsDefault(Object currentValue) {
    Object defaultValue = getDefault();

    if ((currentValue instanceof Boolean) && (defaultValue instanceof Boolean)) {
      if (((Boolean) currentValue).booleanValue() == ((Boolean) defaultValue).booleanValue()) {
        return true;
      }
      else {
        return false;
      }

    }
    else if ((currentValue instanceof Integer) && (defaultValue instanceof Integer)) {
      if (((Integer) currentValue).intValue() == ((Integer) defaultValue).intValue()) {
        return true;
      }
      else {
        return false;
      }
    }
    else if ((currentValue instanceof Double) && (defaultValue instanceof Double)) {
      if (((Double) currentValue).doubleValue() == ((Double) defaultValue).doubleValue()) {
        return true;
      }
      else {
        return false;
      }
    }
    else if ((currentValue instanceof Float) && (defaultValue instanceof Float)) {
      if (((Float) currentValue).floatValue() == ((Float) defaultValue).floatValue()) {
        return true;
      }
      else {
        return false;
      }
    }
    else if ((currentValue instanceof String) && (defaultValue instanceof String)) {
      if (((String) currentValue).equals((String) defaultValue)) {
        return true;
      }
      else {
        return false;
      }
    }
    else if (currentValue == defaultValue) {
      return true;
    }
    else {
      return false;
    }
  }

  protected void init() {
    // Puts the widget into its default state.
    setSelection(getDefault());
  }

  public long getCurrentProjectId() {
    Project project = getProject();

    if (project != null) {
      return project.getId();
    }
    // -1 stands for no open project.
    return -1L;
  }

  protected boolean belongsToCurrentProject(EObject modelElement) {
    // Climbs until the container is a Project or there is none; a Project element counts only if
    // its own container is a Project with the current id.
    for (; (modelElement.eContainer() != null) && (!(modelElement.eContainer() instanceof Project)); modelElement = modelElement
        .eContainer()) {
    }

    if ((modelElement.eContainer() instanceof Project)
        && (((Project) modelElement.eContainer()).getId() == getCurrentProjectId())) {
      return true;
    }
    return false;
  }

  protected long getProjectId(EObject modelElement) {
    // A Project answers with its own id; any other element takes the id of its nearest Project
    // container, or -1 when there is none.
    if ((modelElement instanceof Project)) {
      return ((Project) modelElement).getId();
    }
    for (; (modelElement.eContainer() != null) && (!(modelElement.eContainer() instanceof Project)); modelElement = modelElement
        .eContainer()) {


    }

    if ((modelElement.eContainer() instanceof Project)) {
      return ((Project) modelElement.eContainer()).getId();
    }

    return -1L;
  }

  /**
   * Go through each affected object and store the value
   */
  protected void store(final Class<? extends EObject> eClass, final EStructuralFeature feature, String commandLabel,
      final Object value) {
    // The object list is built before any command runs, so the writes do not change which objects
    // are visited.
    Iterator<EObject> iterator = searchAffectedEObjects().iterator();

    while (iterator.hasNext()) {
      final EObject curEObject = (EObject) iterator.next();

      // One command per object on the last editor's editing domain, so an editor must be open.
      AbstractTransactionalCommand c =
          new AbstractTransactionalCommand(LIEditorUtil.getLastEditor().getEditingDomain(), commandLabel,
              null) {
            protected CommandResult doExecuteWithResult(IProgressMonitor monitor, IAdaptable info)
                throws ExecutionException {
              // Check whether the object is applicable and whether it indeed belongs to the project for which we are storing.
              if (eClass.isInstance(curEObject)
                  && AbstractEObjectParameter.this.belongsToCurrentProject(curEObject)) {
                try {
                  curEObject.eSet(feature, value);
                }
                catch (IllegalStateException e) {
                  // An IllegalStateException from eSet is rethrown with a message from decode,
                  // without the original exception as its cause.
                  String errorMessage = decode("", 46, 19, 103, 58, 72);

                  throw new IllegalStateException(errorMessage);
                }
              }
              else {
                // Objects not of eClass, or belonging to another project, are left unchanged, and
                // the command returns null instead of an OK result.
                return null;
              }
              return CommandResult.newOKCommandResult();
            }
          };
      ((org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy) new org.eclipse.gmf.runtime.diagram.ui.commands.ICommandProxy(
          c)).execute();
    }
  }

  /**
   * Find the id of the command parameter whose values are provided by this class.
   */
  public String getCommandParameterId() {
    // Returns an empty string when there is no active workbench window or no defined command has a
    // parameter whose values provider is exactly this runtime class.
    if ((PlatformUI.getWorkbench() != null) && (PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null)) {
      ICommandService cmdService = (ICommandService) PlatformUI.getWorkbench().getService(ICommandService.class);

      for (Command command : cmdService.getDefinedCommands()) {
        try {
          IParameter[] parameters = command.getParameters();
          for (int i = 0; i < parameters.length; i++) {
            IParameter parameter = parameters[i];

            // Compares runtime classes exactly, so another instance of the same subclass matches,
            // but a subclass or superclass does not.
            if (parameter.getValues().getClass().equals(getClass())) {
              return parameter.getId();
            }
          }
        }
        catch (NotDefinedException e) {
          // Errors for one command skip it and move on to the next; only NotDefinedException is
          // printed.
          e.printStackTrace();
        }
        catch (ParameterValuesException e) {
        }
        catch (NullPointerException e) {
        }
      }
    }
    return new String();
  }
}
