/*
 * Declares one create method per model class of the settings and LIMS transfer model, all reached
 * through the shared eINSTANCE. The factory and the package interface each hand out the other.
 */
package com.obnozo.labimage.core.model.datamodelBasics;

import com.obnozo.labimage.core.model.datamodelBasics.impl.DatamodelBasicsFactoryImpl;

import org.eclipse.emf.ecore.EFactory;

public interface DatamodelBasicsFactory extends EFactory {
	/**
	 * Initialised once, when the interface is first used, through
	 * DatamodelBasicsFactoryImpl.init().
	 */
	DatamodelBasicsFactory eINSTANCE = DatamodelBasicsFactoryImpl.init();

	Setting createSetting();

	SettingValue createSettingValue();

	SettingValueString createSettingValueString();

	SettingValueStringLarge createSettingValueStringLarge();

	SettingValueInt createSettingValueInt();

	SettingValueDouble createSettingValueDouble();

	SettingValueBoolean createSettingValueBoolean();

	SettingValueLong createSettingValueLong();

	SettingValueObject createSettingValueObject();

	Img createImg();

	LimsTransfer createLimsTransfer();

	LimsEntryMapping createLimsEntryMapping();

	LimsEntry createLimsEntry();

	LimsEntryTextSubstitution createLimsEntryTextSubstitution();

	DatamodelBasicsPackage getDatamodelBasicsPackage();

} // DatamodelBasicsFactory
