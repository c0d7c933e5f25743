package com.obnozo.labimage.core.model.datamodelBasics.util;

import com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsPackage;
import com.obnozo.labimage.core.model.datamodelBasics.Img;
import com.obnozo.labimage.core.model.datamodelBasics.LimsEntry;
import com.obnozo.labimage.core.model.datamodelBasics.LimsEntryMapping;
import com.obnozo.labimage.core.model.datamodelBasics.LimsEntryTextSubstitution;
import com.obnozo.labimage.core.model.datamodelBasics.LimsTransfer;
import com.obnozo.labimage.core.model.datamodelBasics.Setting;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValue;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueBoolean;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueDouble;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueInt;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueLong;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueObject;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueString;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueStringLarge;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.util.Switch;

/**
 * <!-- begin-user-doc -->
 * The <b>Switch</b> for the model's inheritance hierarchy.
 * It supports the call {@link #doSwitch(EObject) doSwitch(object)}
 * to invoke the <code>caseXXX</code> method for each class of the model,
 * starting with the actual class of the object
 * and proceeding up the inheritance hierarchy
 * until a non-null result is returned,
 * which is the result of the switch.
 * <!-- end-user-doc -->
 * @see com.obnozo.labimage.core.model.datamodelBasics.DatamodelBasicsPackage
 * @generated
 */
public class DatamodelBasicsSwitch<T> extends Switch<T>
{
    /**
     * The cached model package
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    protected static DatamodelBasicsPackage modelPackage;

    /**
     * Creates an instance of the switch.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public DatamodelBasicsSwitch()
    {
        if (modelPackage == null)
        {
            modelPackage = DatamodelBasicsPackage.eINSTANCE;
        }
    }

    /**
     * Checks whether this is a switch for the given package.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     *
     * @param ePackage the package in question.
     * @return whether this is a switch for the given package.
     * @generated
     */
    @Override
    @SuppressWarnings("deprecation")
    protected boolean isSwitchFor(EPackage ePackage)
    {
        if (ePackage == modelPackage)
        {
            return true;
        }
        return false;
    }

    /**
     * Calls <code>caseXXX</code> for each class of the model until one returns a non null value.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     *
     * @param classifierID the ID of the classifier.
     * @param theEObject   the target of the switch.
     * @return the result of interpreting the object as an instance of the class.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject)
     * @see #doSwitch(EClass, EObject)
     * @generated
     */
    @SuppressWarnings("unchecked")
    @Override
    protected T doSwitch(int classifierID, EObject theEObject)
    {
        switch (classifierID)
        {
            case 0:
            {
                Setting setting = (Setting) theEObject;
                T result = caseSetting(setting);
                if (result == null) result = defaultCase(theEObject);
                return result;
            }
            case 1:
            {
                SettingValue settingValue = (SettingValue) theEObject;
                T result = caseSettingValue(settingValue);
                if (result == null) result = defaultCase(theEObject);
                return result;
            }
            case 2:
            {
                SettingValueString settingValueString = (SettingValueString) theEObject;
                T result = caseSettingValueString(settingValueString);
                if (result == null) result = caseSettingValue(settingValueString);
                if (result == null) result = defaultCase(theEObject);
                return result;
            }
            case 3:
            {
                SettingValueStringLarge settingValueStringLarge = (SettingValueStringLarge) theEObject;
                T result = caseSettingValueStringLarge(settingValueStringLarge);
                if (result == null) result = caseSettingValue(settingValueStringLarge);
                if (result == null) result = defaultCase(theEObject);
                return result;
            }
            case 4:
            {
                SettingValueInt settingValueInt = (SettingValueInt) theEObject;
                T result = caseSettingValueInt(settingValueInt);
                if (result == null) result = caseSettingValue(settingValueInt);
                if (result == null) result = defaultCase(theEObject);
                return result;
            }
            case 5:
            {
                SettingValueDouble settingValueDouble = (SettingValueDouble) theEObject;
                T result = caseSettingValueDouble(settingValueDouble);
                if (result == null) result = caseSettingValue(settingValueDouble);
                if (result == null) result = defaultCase(theEObject);
                return result;
            }
            case 6:
            {
                SettingValueBoolean settingValueBoolean = (SettingValueBoolean) theEObject;
                T result = caseSettingValueBoolean(settingValueBoolean);
                if (result == null) result = caseSettingValue(settingValueBoolean);
                if (result == null) result = defaultCase(theEObject);
                return result;
            }
            case 7:
            {
                SettingValueLong settingValueLong = (SettingValueLong) theEObject;
                T result = caseSettingValueLong(settingValueLong);
                if (result == null) result = caseSettingValue(settingValueLong);
                if (result == null) result = defaultCase(theEObject);
                return result;
            }
            case 8:
            {
                SettingValueObject settingValueObject = (SettingValueObject) theEObject;
                T result = caseSettingValueObject(settingValueObject);
                if (result == null) result = caseSettingValue(settingValueObject);
                if (result == null) result = defaultCase(theEObject);
                return result;
            }
            case 9:
            {
                Img img = (Img) theEObject;
                T result = caseImg(img);
                if (result == null) result = defaultCase(theEObject);
                return result;
            }
            case 10:
            {
                LimsTransfer limsTransfer = (LimsTransfer) theEObject;
                T result = caseLimsTransfer(limsTransfer);
                if (result == null) result = defaultCase(theEObject);
                return result;
            }
            case 11:
            {
                LimsEntryMapping limsEntryMapping = (LimsEntryMapping) theEObject;
                T result = caseLimsEntryMapping(limsEntryMapping);
                if (result == null) result = defaultCase(theEObject);
                return result;
            }
            case 12:
            {
                LimsEntry limsEntry = (LimsEntry) theEObject;
                T result = caseLimsEntry(limsEntry);
                if (result == null) result = defaultCase(theEObject);
                return result;
            }
            case 13:
            {
                LimsEntryTextSubstitution limsEntryTextSubstitution = (LimsEntryTextSubstitution) theEObject;
                T result = caseLimsEntryTextSubstitution(limsEntryTextSubstitution);
                if (result == null) result = defaultCase(theEObject);
                return result;
            }
            default:
                return defaultCase(theEObject);
        }
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Setting</em>'.
     * <!-- begin-user-doc -->
     * This implementation returns null;
     * returning a non-null result will terminate the switch.
     * <!-- end-user-doc -->
     *
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Setting</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject)
     * @generated
     */
    public T caseSetting(Setting object)
    {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Setting Value</em>'.
     * <!-- begin-user-doc -->
     * This implementation returns null;
     * returning a non-null result will terminate the switch.
     * <!-- end-user-doc -->
     *
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Setting Value</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject)
     * @generated
     */
    public T caseSettingValue(SettingValue object)
    {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Setting Value String</em>'.
     * <!-- begin-user-doc -->
     * This implementation returns null;
     * returning a non-null result will terminate the switch.
     * <!-- end-user-doc -->
     *
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Setting Value String</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject)
     * @generated
     */
    public T caseSettingValueString(SettingValueString object)
    {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Setting Value String Large</em>'.
     * <!-- begin-user-doc -->
     * This implementation returns null;
     * returning a non-null result will terminate the switch.
     * <!-- end-user-doc -->
     *
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Setting Value String Large</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject)
     * @generated
     */
    public T caseSettingValueStringLarge(SettingValueStringLarge object)
    {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Setting Value Int</em>'.
     * <!-- begin-user-doc -->
     * This implementation returns null;
     * returning a non-null result will terminate the switch.
     * <!-- end-user-doc -->
     *
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Setting Value Int</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject)
     * @generated
     */
    public T caseSettingValueInt(SettingValueInt object)
    {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Setting Value Double</em>'.
     * <!-- begin-user-doc -->
     * This implementation returns null;
     * returning a non-null result will terminate the switch.
     * <!-- end-user-doc -->
     *
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Setting Value Double</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject)
     * @generated
     */
    public T caseSettingValueDouble(SettingValueDouble object)
    {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Setting Value Boolean</em>'.
     * <!-- begin-user-doc -->
     * This implementation returns null;
     * returning a non-null result will terminate the switch.
     * <!-- end-user-doc -->
     *
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Setting Value Boolean</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject)
     * @generated
     */
    public T caseSettingValueBoolean(SettingValueBoolean object)
    {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Setting Value Long</em>'.
     * <!-- begin-user-doc -->
     * This implementation returns null;
     * returning a non-null result will terminate the switch.
     * <!-- end-user-doc -->
     *
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Setting Value Long</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject)
     * @generated
     */
    public T caseSettingValueLong(SettingValueLong object)
    {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Setting Value Object</em>'.
     * <!-- begin-user-doc -->
     * This implementation returns null;
     * returning a non-null result will terminate the switch.
     * <!-- end-user-doc -->
     *
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Setting Value Object</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject)
     * @generated
     */
    public T caseSettingValueObject(SettingValueObject object)
    {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Img</em>'.
     * <!-- begin-user-doc -->
     * This implementation returns null;
     * returning a non-null result will terminate the switch.
     * <!-- end-user-doc -->
     *
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Img</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject)
     * @generated
     */
    public T caseImg(Img object)
    {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Lims Transfer</em>'.
     * <!-- begin-user-doc -->
     * This implementation returns null;
     * returning a non-null result will terminate the switch.
     * <!-- end-user-doc -->
     *
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Lims Transfer</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject)
     * @generated
     */
    public T caseLimsTransfer(LimsTransfer object)
    {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Lims Entry Mapping</em>'.
     * <!-- begin-user-doc -->
     * This implementation returns null;
     * returning a non-null result will terminate the switch.
     * <!-- end-user-doc -->
     *
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Lims Entry Mapping</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject)
     * @generated
     */
    public T caseLimsEntryMapping(LimsEntryMapping object)
    {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Lims Entry</em>'.
     * <!-- begin-user-doc -->
     * This implementation returns null;
     * returning a non-null result will terminate the switch.
     * <!-- end-user-doc -->
     *
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Lims Entry</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject)
     * @generated
     */
    public T caseLimsEntry(LimsEntry object)
    {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>Lims Entry Text Substitution</em>'.
     * <!-- begin-user-doc -->
     * This implementation returns null;
     * returning a non-null result will terminate the switch.
     * <!-- end-user-doc -->
     *
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>Lims Entry Text Substitution</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject)
     * @generated
     */
    public T caseLimsEntryTextSubstitution(LimsEntryTextSubstitution object)
    {
        return null;
    }

    /**
     * Returns the result of interpreting the object as an instance of '<em>EObject</em>'.
     * <!-- begin-user-doc -->
     * This implementation returns null;
     * returning a non-null result will terminate the switch.
     * <!-- end-user-doc -->
     *
     * @param object the target of the switch.
     * @return the result of interpreting the object as an instance of '<em>EObject</em>'.
     * @see #doSwitch(org.eclipse.emf.ecore.EObject)
     * @generated
     */
    @Override
    public T defaultCase(EObject object)
    {
        return null;
    }

} //DatamodelBasicsSwitch
