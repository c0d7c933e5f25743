/*
 * Builds a complete JasperReports design in code for an A4 portrait report. A subdataset with its
 * own query feeds a crosstab in the detail band, and the main query, parameters and fields drive
 * the title page, an optional preference-controlled group, a group keyed on a record value, the
 * detail band, and the page header and footer. Names, value class names, font names and every
 * expression text come by fixed index from the static string table, which is filled once when the
 * class loads. Names that must match, such as the subdataset and its dataset run and their
 * parameters, reuse the same index. The layout also depends on three inputs read during each call:
 * the GLP right, a plug-in preference and the last active editor.
 */
package com.obnozo.labimage.tlc.report.reportTlc.design;

import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.diagram.external.device.LIHelperDevices;
import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.model.datamodelBasics.Setting;
import com.obnozo.labimage.core.model.datamodelBasics.SettingValueStringLarge;
import com.obnozo.labimage.core.model.datamodelDevices.ExtendedImage;
import com.obnozo.labimage.tlc.Activator;
import com.obnozo.labimage.tlc.external.Messages;
import com.obnozo.labimage.tlc.editor.OutlineDiagramEditor;

import java.awt.Color;

import net.sf.jasperreports.crosstabs.design.JRDesignCellContents;
import net.sf.jasperreports.crosstabs.design.JRDesignCrosstab;
import net.sf.jasperreports.crosstabs.design.JRDesignCrosstabBucket;
import net.sf.jasperreports.crosstabs.design.JRDesignCrosstabCell;
import net.sf.jasperreports.crosstabs.design.JRDesignCrosstabColumnGroup;
import net.sf.jasperreports.crosstabs.design.JRDesignCrosstabDataset;
import net.sf.jasperreports.crosstabs.design.JRDesignCrosstabMeasure;
import net.sf.jasperreports.crosstabs.design.JRDesignCrosstabParameter;
import net.sf.jasperreports.crosstabs.design.JRDesignCrosstabRowGroup;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExpression;
import net.sf.jasperreports.engine.JRGraphicElement;
import net.sf.jasperreports.engine.base.JRBaseBoxPen;
import net.sf.jasperreports.engine.base.JRBaseLineBox;
import net.sf.jasperreports.engine.design.JRDesignBand;
import net.sf.jasperreports.engine.design.JRDesignDataset;
import net.sf.jasperreports.engine.design.JRDesignDatasetParameter;
import net.sf.jasperreports.engine.design.JRDesignDatasetRun;
import net.sf.jasperreports.engine.design.JRDesignElement;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JRDesignField;
import net.sf.jasperreports.engine.design.JRDesignGroup;
import net.sf.jasperreports.engine.design.JRDesignImage;
import net.sf.jasperreports.engine.design.JRDesignLine;
import net.sf.jasperreports.engine.design.JRDesignParameter;
import net.sf.jasperreports.engine.design.JRDesignQuery;
import net.sf.jasperreports.engine.design.JRDesignRectangle;
import net.sf.jasperreports.engine.design.JRDesignStaticText;
import net.sf.jasperreports.engine.design.JRDesignTextField;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.design.JRDesignSection;
import net.sf.jasperreports.engine.type.EvaluationTimeEnum;
import net.sf.jasperreports.engine.type.HorizontalAlignEnum;
import net.sf.jasperreports.engine.type.LineStyleEnum;
import net.sf.jasperreports.engine.type.PositionTypeEnum;
import net.sf.jasperreports.engine.type.ScaleImageEnum;
import net.sf.jasperreports.engine.type.VerticalAlignEnum;

/**
 * Holds no instance state; the only state is the static string table, so generateDesign can be
 * called repeatedly on one instance and builds an independent design each time.
 */
public class ReportTlcDesignFactory {

	/**
	 * Table of 73 entries shared by every call of generateDesign, which reads it only by fixed
	 * index. It is filled in the static initializer below and nothing in this class writes to it
	 * afterwards.
	 */
	private static final String[] strings;

	static {
		// each entry is decoded in order with a repeating five-value XOR key
		String[] target = new String[73];
		// The loop runs once per slot, 73 times, and the slot it writes is the index
		// generateDesign later reads, so the position of each entry is what ties it to its use.
		for (int index = 0; index < target.length; index++) {
			String code = "";
			char[] chars = code.toCharArray();
			int cursor = 0;
			while (cursor < chars.length) {
				int prime;
				switch ((cursor % 5)) {
				case (0):
					prime = 108;
					break;
				case (1):
					prime = 33;
					break;
				case (2):
					prime = 13;
					break;
				case (3):
					prime = 115;
					break;
				default:
					prime = 95;
					break;
				}
				chars[cursor] ^= prime;
				cursor++;
			}
			// intern() returns the canonical instance, so entries with equal text share one String
			// object.
			target[index] = new String(chars).intern();
		}
		// The array is assigned only after every slot is filled, so generateDesign never sees an
		// empty slot.
		strings = target;
	}

	/**
	 * Returns a new JasperDesign named after the argument. If any library call throws JRException,
	 * for example when a parameter, field, dataset or group name is added twice to the same
	 * collection, the stack trace is printed and null is returned, so callers must check for null.
	 * Exceptions of other types are not caught here.
	 */
	public JasperDesign generateDesign(String name) {

		try {
			JasperDesign jasperDesign = new JasperDesign();

			jasperDesign.setName(name);
			// The title band is printed on a page of its own, separate from the pages that carry
			// the detail records.
			jasperDesign.setTitleNewPage(true);
			// 595 x 842 points is A4 portrait. With 20-point side margins the printable width is
			// 555, and the content below runs from x = 5 to at most x = 550 (5 + 545). With
			// 10-point top and bottom margins the printable height is 822.
			jasperDesign.setPageHeight(842);
			jasperDesign.setPageWidth(595);
			jasperDesign.setLeftMargin(20);
			jasperDesign.setRightMargin(20);
			jasperDesign.setTopMargin(10);
			jasperDesign.setBottomMargin(10);
			
			// This subdataset is read only by the crosstab's dataset run, which refers to it by
			// the same name, strings[39]. The two names must stay equal or the crosstab cannot
			// find its data.
			JRDesignDataset dataset = new JRDesignDataset(false);
			dataset.setName(strings[39]);
			
			{
				// Each of the three subdataset parameters receives its value from a dataset run
				// parameter of the same name: strings[62], strings[5] and strings[22].
				JRDesignParameter parameter = new JRDesignParameter();
				parameter.setName(strings[62]);
				parameter.setValueClassName(strings[16]);

				dataset.addParameter(parameter);
			}
			{
				JRDesignParameter parameter = new JRDesignParameter();
				parameter.setName(strings[5]);
				parameter.setValueClassName(strings[16]);

				dataset.addParameter(parameter);
			}
			{
				JRDesignParameter parameter = new JRDesignParameter();
				parameter.setName(strings[22]);
				parameter.setValueClassName(strings[56]);

				dataset.addParameter(parameter);
			}
			
			// Because the crosstab sits in the detail band, this query runs again for each main
			// record, using the parameter values passed from that record. It uses the same query
			// language, strings[71], as the main query.
			JRDesignQuery jdQuery = new JRDesignQuery();

			jdQuery.setLanguage(strings[71]);
			jdQuery.setText(strings[36]);

			dataset.setQuery(jdQuery);
			
			{
				JRDesignField field = new JRDesignField();

				field.setName(strings[19]);
				field.setValueClassName(strings[56]);

				dataset.addField(field);
			}
			{
				JRDesignField field = new JRDesignField();

				field.setName(strings[54]);
				field.setValueClassName(strings[16]);

				dataset.addField(field);
			}
			{
				JRDesignField field = new JRDesignField();
				field.setName(strings[32]);
				field.setValueClassName(strings[16]);

				dataset.addField(field);
			}
			
			// Registering the dataset makes it available by name to the crosstab's dataset run.
			// Adding a second dataset with the same name throws JRException.
			jasperDesign.addDataset(dataset);
			
			// Main report query. Each row it returns is one detail record and fills the main
			// fields declared below.
			JRDesignQuery jQuery = new JRDesignQuery();

			jQuery.setLanguage(strings[71]);
			jQuery.setText(strings[49]);

			jasperDesign.setQuery(jQuery);

			
			{
				// Report parameters get their values when the report is filled. All of them have
				// value class strings[16] except strings[10] (class strings[40]) and strings[48]
				// (class strings[14]).
				JRDesignParameter parameter = new JRDesignParameter();
				parameter.setName(strings[51]);
				parameter.setValueClassName(strings[16]);

				jasperDesign.addParameter(parameter);
			}

			{
				JRDesignParameter parameter = new JRDesignParameter();
				parameter.setName(strings[47]);
				parameter.setValueClassName(strings[16]);

				jasperDesign.addParameter(parameter);
			}

			{
				JRDesignParameter parameter = new JRDesignParameter();
				parameter.setName(strings[7]);
				parameter.setValueClassName(strings[16]);

				jasperDesign.addParameter(parameter);
			}

			{
				JRDesignParameter parameter = new JRDesignParameter();
				parameter.setName(strings[10]);
				parameter.setValueClassName(strings[40]);

				jasperDesign.addParameter(parameter);
			}

			{
				JRDesignParameter parameter = new JRDesignParameter();
				parameter.setName(strings[61]);
				parameter.setValueClassName(strings[16]);

				jasperDesign.addParameter(parameter);
			}
			{
				JRDesignParameter parameter = new JRDesignParameter();
				parameter.setName(strings[66]);
				parameter.setValueClassName(strings[16]);

				jasperDesign.addParameter(parameter);
			}
			{
				JRDesignParameter parameter = new JRDesignParameter();
				parameter.setName(strings[9]);
				parameter.setValueClassName(strings[16]);

				jasperDesign.addParameter(parameter);
			}

			{
				JRDesignParameter parameter = new JRDesignParameter();
				parameter.setName(strings[21]);
				parameter.setValueClassName(strings[16]);

				jasperDesign.addParameter(parameter);
			}
			{
				JRDesignParameter parameter = new JRDesignParameter();
				parameter.setName(strings[30]);
				parameter.setValueClassName(strings[16]);

				jasperDesign.addParameter(parameter);
			}
			{
				JRDesignParameter parameter = new JRDesignParameter();
				parameter.setName(strings[53]);
				parameter.setValueClassName(strings[16]);

				jasperDesign.addParameter(parameter);
			}
			{
				JRDesignParameter parameter = new JRDesignParameter();
				parameter.setName(strings[24]);
				parameter.setValueClassName(strings[16]);

				jasperDesign.addParameter(parameter);
			}
			{
				JRDesignParameter parameter = new JRDesignParameter();
				parameter.setName(strings[4]);
				parameter.setValueClassName(strings[16]);

				jasperDesign.addParameter(parameter);
			}
			{
				JRDesignParameter parameter = new JRDesignParameter();
				parameter.setName(strings[11]);
				parameter.setValueClassName(strings[16]);

				jasperDesign.addParameter(parameter);
			}
			{
				JRDesignParameter parameter = new JRDesignParameter();
				parameter.setName(strings[68]);
				parameter.setValueClassName(strings[16]);

				jasperDesign.addParameter(parameter);
			}
			{
				JRDesignParameter parameter = new JRDesignParameter();
				parameter.setName(strings[34]);
				parameter.setValueClassName(strings[16]);

				jasperDesign.addParameter(parameter);
			}
			{
				JRDesignParameter parameter = new JRDesignParameter();
				parameter.setName(strings[48]);
				parameter.setValueClassName(strings[14]);

				jasperDesign.addParameter(parameter);
			}

			{
				// Main fields are read from each row of the main query. strings[22] has the same
				// name and class as a subdataset parameter, and the crosstab passes a value into
				// that parameter through its dataset run.
				JRDesignField field = new JRDesignField();

				field.setName(strings[72]);
				field.setValueClassName(strings[16]);

				jasperDesign.addField(field);
			}
			
			{
				JRDesignField field = new JRDesignField();

				field.setName(strings[46]);
				field.setValueClassName(strings[40]);

				jasperDesign.addField(field);
			}
			{
				JRDesignField field = new JRDesignField();
				field.setName(strings[23]);
				field.setValueClassName(strings[16]);

				jasperDesign.addField(field);
			}
			{
				JRDesignField field = new JRDesignField();
				field.setName(strings[22]);
				field.setValueClassName(strings[56]);

				jasperDesign.addField(field);
			}
			{
				JRDesignField field = new JRDesignField();

				field.setName(strings[64]);
				field.setValueClassName(strings[8]);

				jasperDesign.addField(field);
			}
			{
				JRDesignField field = new JRDesignField();

				field.setName(strings[12]);
				field.setValueClassName(strings[16]);

				jasperDesign.addField(field);
			}

			/********************************************************************************************************
			 * Page Header
			 *********************************************************************************************************/
			JRDesignBand band = new JRDesignBand();
			// Page header layout: three 15-point text lines at y = 0, 16 and 32 (the last ends at
			// 47) beside a 100 x 50 image on the right, all within the 60-point band.
			band.setHeight(60);
			// textField1 to textField3 and headerImage are kept in variables because the same
			// instances are added to the title band too. A change to any of them shows in both
			// bands.
			JRDesignTextField textField1 = new JRDesignTextField();
			{
				textField1.setX(5);
				textField1.setY(0);
				textField1.setWidth(400);
				textField1.setHeight(15);
				textField1.setFontName(strings[29]);
				textField1.setFontSize(10);

				JRDesignExpression expression = new JRDesignExpression();
				expression.setValueClassName(strings[16]);
				expression.setText(strings[37]);

				textField1.setExpression(expression);
				band.addElement(textField1);
			}
			JRDesignTextField textField2 = new JRDesignTextField();
			{
				textField2.setX(5);
				textField2.setY(16);
				textField2.setWidth(400);
				textField2.setHeight(15);
				textField2.setFontName(strings[29]);
				textField2.setFontSize(10);

				JRDesignExpression expression = new JRDesignExpression();
				expression.setValueClassName(strings[16]);
				expression.setText(strings[45]);

				textField2.setExpression(expression);
				band.addElement(textField2);
			}
			JRDesignTextField textField3 = new JRDesignTextField();
			{
				textField3.setX(5);
				textField3.setY(32);
				textField3.setWidth(400);
				textField3.setHeight(15);
				textField3.setFontName(strings[29]);
				textField3.setFontSize(10);

				JRDesignExpression expression = new JRDesignExpression();
				expression.setValueClassName(strings[16]);
				expression.setText(strings[35]);

				textField3.setExpression(expression);
				band.addElement(textField3);
			}
			// JRDesignImage is built with the design as its default style provider. Right
			// alignment places a narrower picture against the right edge of its box, which runs
			// from x = 450 to 550.
			JRDesignImage headerImage = new JRDesignImage(jasperDesign);
			{
				headerImage.setX(450);
				headerImage.setY(0);
				headerImage.setHeight(50);
				headerImage.setWidth(100);
				headerImage.setHorizontalAlignment(HorizontalAlignEnum.RIGHT);

				JRDesignExpression expression = new JRDesignExpression();
				expression.setValueClassName(strings[40]);
				expression.setText(strings[20]);

				headerImage.setExpression(expression);

				band.addElement(headerImage);
			}
			// Registered as the page header. Its four elements are also added to the title band
			// below.
			jasperDesign.setPageHeader(band);

			/********************************************************************************************************
			 * Title
			 *********************************************************************************************************/
			band = new JRDesignBand();
			// 822 = 842 - 10 - 10, the full printable height, so the title fills its page. The
			// elements at y = 802 to 820 at the end of this band repeat the page footer layout for
			// the title page.
			band.setHeight(822);
			// the title page repeats the page header elements
			band.addElement(textField1);
			band.addElement(textField2);
			band.addElement(textField3);
			band.addElement(headerImage);
			{
				// Frame around the information rows, from y = 70 to 365. FLOAT lets elements move
				// down when an element above them stretches.
				JRDesignRectangle rectangle = new JRDesignRectangle();

				rectangle.setX(5);
				rectangle.setY(70);
				rectangle.setHeight(295);
				rectangle.setWidth(545);
				rectangle.setPositionType(PositionTypeEnum.FLOAT);

				band.addElement(rectangle);
			}
			{
				JRDesignTextField textField = new JRDesignTextField();

				textField.setX(20);
				textField.setY(90);
				textField.setWidth(530);
				textField.setHeight(30);
				textField.setFontName(strings[29]);
				textField.setFontSize(16);
				textField.setBold(true);
				textField.setPositionType(PositionTypeEnum.FLOAT);

				JRDesignExpression expression = new JRDesignExpression();
				expression.setValueClassName(strings[16]);
				expression.setText(strings[18]);

				textField.setExpression(expression);

				band.addElement(textField);
			}
			{
				JRDesignStaticText text = new JRDesignStaticText();

				text.setX(20);
				text.setY(125);
				text.setWidth(530);
				text.setHeight(30);
				text.setFontName(strings[29]);
				text.setFontSize(14);
				text.setText(Messages.Report1dDesignFactory_1);
				text.setUnderline(true);
				band.addElement(text);
			}
			// top is the y of the next label/value row. Rows that need the GLP right are added
			// only when it is enabled, so the rows after them move up when it is not. Without GLP
			// the rows sit at 160, 185, 210 and 235. With GLP they sit at 160, 185, 210, 235, 260,
			// 285 and 310, and the last 35-point row ends at 345, inside the frame that ends at
			// 365.
			int top = 160;
			{
				JRDesignStaticText text = new JRDesignStaticText();

				text.setX(20);
				text.setY(top);
				text.setWidth(120);
				text.setHeight(20);
				text.setFontName(strings[29]);
				text.setFontSize(14);
				text.setPositionType(PositionTypeEnum.FLOAT);
				text.setText(Messages.Report1dDesignFactory_2);

				band.addElement(text);
			}
			{
				// Values start at x = 160, to the right of the 120-point labels that start at x =
				// 20.
				JRDesignTextField textField = new JRDesignTextField();

				textField.setX(160);
				textField.setY(top);
				textField.setWidth(500);
				textField.setHeight(20);
				textField.setFontName(strings[29]);
				textField.setFontSize(14);
				textField.setPositionType(PositionTypeEnum.FLOAT);

				JRDesignExpression expression = new JRDesignExpression();
				expression.setValueClassName(strings[16]);
				expression.setText(strings[58]);

				textField.setExpression(expression);

				band.addElement(textField);
			}

			// Each row is 20 points high, so steps of 25 leave a 5-point gap between rows.
			top += 25;
			JRDesignStaticText label4 = new JRDesignStaticText();
			{
				label4.setX(20);
				label4.setY(top);
				label4.setWidth(120);
				label4.setHeight(20);
				label4.setFontName(strings[29]);
				label4.setFontSize(14);
				label4.setPositionType(PositionTypeEnum.FLOAT);

				label4.setText(Messages.Report1dDesignFactory_4);

				band.addElement(label4);
			}
			{
				JRDesignTextField textField = new JRDesignTextField();

				textField.setX(160);
				textField.setY(top);
				textField.setWidth(500);
				textField.setHeight(20);
				textField.setFontName(strings[29]);
				textField.setFontSize(14);
				label4.setPositionType(PositionTypeEnum.FLOAT);

				JRDesignExpression expression = new JRDesignExpression();
				expression.setValueClassName(strings[16]);
				expression.setText(strings[33]);

				textField.setExpression(expression);

				band.addElement(textField);
			}
			
			top += 25;
			// isGlpEnabled is checked separately for each of the three optional rows. Each true
			// result adds one row and moves top down by 25.
			if (LIRightManager.getInstance().isGlpEnabled()) {
				{
					JRDesignStaticText text = new JRDesignStaticText();

					text.setX(20);
					text.setY(top);
					text.setWidth(120);
					text.setHeight(20);
					text.setFontName(strings[29]);
					text.setFontSize(14);
					text.setPositionType(PositionTypeEnum.FLOAT);
					text.setText(Messages.Report1dDesignFactory_3);
					band.addElement(text);
				}
				{
					JRDesignTextField textField = new JRDesignTextField();

					textField.setX(160);
					textField.setY(top);
					textField.setWidth(500);
					textField.setHeight(20);
					textField.setFontName(strings[29]);
					textField.setFontSize(14);
					textField.setPositionType(PositionTypeEnum.FLOAT);

					JRDesignExpression expression = new JRDesignExpression();
					expression.setValueClassName(strings[16]);
					expression.setText(strings[43]);

					textField.setExpression(expression);

					band.addElement(textField);
				}
				top += 25;
			}
			JRDesignStaticText label0 = new JRDesignStaticText();
			{
				label0.setX(20);
				label0.setY(top);
				label0.setWidth(120);
				label0.setHeight(20);
				label0.setFontName(strings[29]);
				label0.setFontSize(14);
				label0.setPositionType(PositionTypeEnum.FLOAT);
				label0.setText(Messages.Report1dDesignFactory_0);
				band.addElement(label0);
			}
			{
				JRDesignTextField textField = new JRDesignTextField();

				textField.setX(160);
				textField.setY(top);
				textField.setWidth(500);
				textField.setHeight(20);
				textField.setFontName(strings[29]);
				textField.setFontSize(14);
				label0.setPositionType(PositionTypeEnum.FLOAT);

				JRDesignExpression expression = new JRDesignExpression();
				expression.setValueClassName(strings[16]);
				expression.setText(strings[41]);

				textField.setExpression(expression);

				band.addElement(textField);
			}
			top += 25;
			
			// Second GLP-only row. It lands at y = 260 when all optional rows are shown.
			if (LIRightManager.getInstance().isGlpEnabled()) {
				JRDesignStaticText label5 = new JRDesignStaticText();
				{
					label5.setX(20);
					label5.setY(top);
					label5.setWidth(120);
					label5.setHeight(20);
					label5.setFontName(strings[29]);
					label5.setFontSize(14);
					label5.setPositionType(PositionTypeEnum.FLOAT);
					label5.setText(Messages.Report1dDesignFactory_5);
					band.addElement(label5);
				}
				{
					JRDesignTextField textField = new JRDesignTextField();

					textField.setX(160);
					textField.setY(top);
					textField.setWidth(500);
					textField.setHeight(20);
					textField.setFontName(strings[29]);
					textField.setFontSize(14);
					label5.setPositionType(PositionTypeEnum.FLOAT);

					JRDesignExpression expression = new JRDesignExpression();
					expression.setValueClassName(strings[16]);
					expression.setText(strings[65]);

					textField.setExpression(expression);

					band.addElement(textField);
				}
				top += 25;
			}
			// Third GLP-only row, labelled from the core plug-in's messages rather than this
			// plug-in's. It lands at y = 285 when all optional rows are shown.
			if (LIRightManager.getInstance().isGlpEnabled()) {
				{
					JRDesignStaticText text = new JRDesignStaticText();

					text.setX(20);
					text.setY(top);
					text.setWidth(120);
					text.setHeight(20);
					text.setFontName(strings[29]);
					text.setFontSize(14);
					text.setPositionType(PositionTypeEnum.FLOAT);
					text.setText(com.obnozo.labimage.core.diagram.external.Messages.GeneralProjectWizardPage_1);
					band.addElement(text);
				}
				{
					JRDesignTextField textField = new JRDesignTextField();

					textField.setX(160);
					textField.setY(top);
					textField.setWidth(500);
					textField.setHeight(20);
					textField.setFontName(strings[29]);
					textField.setFontSize(14);
					textField.setPositionType(PositionTypeEnum.FLOAT);

					JRDesignExpression expression = new JRDesignExpression();
					expression.setValueClassName(strings[16]);
					expression.setText(strings[44]);

					textField.setExpression(expression);

					band.addElement(textField);
				}
				top += 25;
			}
			{
				JRDesignStaticText text = new JRDesignStaticText();

				text.setX(20);
				text.setY(top);
				text.setWidth(120);
				text.setHeight(20);
				text.setFontName(strings[29]);
				text.setFontSize(14);
				text.setPositionType(PositionTypeEnum.FLOAT);
				text.setText(Messages.Report1dDesignFactory_7);
				band.addElement(text);
			}
			{
				// The last row is 35 points high instead of 20, and no other row follows it inside
				// the frame.
				JRDesignTextField textField = new JRDesignTextField();

				textField.setX(160);
				textField.setY(top);
				textField.setWidth(500);
				textField.setHeight(35);
				textField.setFontName(strings[29]);
				textField.setFontSize(14);
				textField.setPositionType(PositionTypeEnum.FLOAT);

				JRDesignExpression expression = new JRDesignExpression();
				expression.setValueClassName(strings[16]);
				expression.setText(strings[60]);

				textField.setExpression(expression);

				band.addElement(textField);
			}

			{
				// Title image below the frame, from y = 375 to 770. RETAIN_SHAPE scales the
				// picture to fit the box while keeping its aspect ratio. The same expression,
				// strings[1] with class strings[14], also fills the image in the optional
				// preference group.
				JRDesignImage image = new JRDesignImage(jasperDesign);

				
				image.setX(10);
				image.setY(375);
				image.setHeight(395);
				image.setWidth(540);
				image.setPositionType(PositionTypeEnum.FLOAT);
				image.setScaleImage(ScaleImageEnum.RETAIN_SHAPE);

				JRDesignExpression expression = new JRDesignExpression();
				expression.setValueClassName(strings[14]);
				expression.setText(strings[1]);

				image.setExpression(expression);
				band.addElement(image);
			}

			/*********************************************************************************************************
			 * End of Title
			 *********************************************************************************************************/
			{
				// Repeats the page footer band defined later: the same line and text layout
				// shifted down by 792 (802 = 10 + 792), so it ends at 820, inside the 822-point
				// band.
				JRDesignLine line = new JRDesignLine();

				line.setX(5);
				line.setY(802);
				line.setHeight(1);
				line.setWidth(545);

				band.addElement(line);

			}
			{
				JRDesignTextField textField = new JRDesignTextField();

				textField.setX(5);
				textField.setY(805);
				textField.setWidth(500);
				textField.setHeight(15);
				textField.setFontName(strings[29]);
				textField.setFontSize(10);

				JRDesignExpression expression = new JRDesignExpression();
				expression.setValueClassName(strings[16]);
				expression.setText(strings[55]);

				textField.setExpression(expression);
				band.addElement(textField);
			}
			{
				// The expression strings[26] is shown twice. This field is evaluated when the band
				// is filled, and the field at x = 530 shows the same expression evaluated later.
				JRDesignTextField textField = new JRDesignTextField();

				textField.setX(500);
				textField.setY(805);
				textField.setWidth(17);
				textField.setHeight(15);
				textField.setFontName(strings[29]);
				textField.setFontSize(10);
				textField.setHorizontalAlignment(HorizontalAlignEnum.RIGHT);

				JRDesignExpression expression = new JRDesignExpression();
				expression.setValueClassName(strings[16]);
				expression.setText(strings[26]);

				textField.setExpression(expression);
				band.addElement(textField);
			}
			{
				JRDesignStaticText staticText = new JRDesignStaticText();

				staticText.setX(521);
				staticText.setY(805);
				staticText.setWidth(2);
				staticText.setHeight(15);
				staticText.setFontName(strings[29]);
				staticText.setFontSize(10);
				staticText.setHorizontalAlignment(HorizontalAlignEnum.CENTER);
				staticText.setText("");
				band.addElement(staticText);
			}

			{
				// EvaluationTimeEnum.REPORT delays this value until the whole report is filled, so
				// it shows the final value while the field at x = 500 shows the value at the
				// moment it is printed.
				JRDesignTextField textField = new JRDesignTextField();

				textField.setX(530);
				textField.setY(805);
				textField.setWidth(17);
				textField.setHeight(15);
				textField.setFontName(strings[29]);
				textField.setFontSize(10);
				textField.setHorizontalAlignment(HorizontalAlignEnum.LEFT);
				textField.setEvaluationTime(EvaluationTimeEnum.REPORT);

				JRDesignExpression expression = new JRDesignExpression();
				expression.setValueClassName(strings[16]);
				expression.setText(strings[26]);

				textField.setExpression(expression);
				band.addElement(textField);
			}

			// The band variable is reused for each section from here on, so the title band must be
			// assigned to the design before the variable is replaced.
			jasperDesign.setTitle(band);
			
			// Read from the plug-in's preference store on every call. A key with no stored or
			// default value reads as false, which leaves the following group out.
			boolean show = Activator.getDefault().getPreferenceStore().getBoolean(strings[15]);
			if (show) {

				// This group is added before the keyed group below, so it becomes the outer group.
				// Unlike that group, it has no expression. startNewPage puts its header on a fresh
				// page.
				JRDesignGroup group = new JRDesignGroup();
				group.setName(strings[27]);
				group.setStartNewPage(true);
				band = new JRDesignBand();
				// The 700-point header holds a 500-high image starting at y = 0 and, when the last
				// editor is an outline editor, text from y = 400 to 620.
				band.setHeight(700);
				{
					JRDesignImage image = new JRDesignImage(jasperDesign);
					image.setX(0);
					image.setY(0);
					image.setHeight(500);
					image.setWidth(540);
					image.setPositionType(PositionTypeEnum.FLOAT);
					image.setScaleImage(ScaleImageEnum.RETAIN_SHAPE);

					JRDesignExpression expression = new JRDesignExpression();
					expression.setValueClassName(strings[14]);
					expression.setText(strings[1]);

					image.setExpression(expression);
					band.addElement(image);
				}
				// The last editor decides whether the extra text is added. instanceof is false for
				// null, so when there is no editor the header holds only the image.
				final ILIEditor editor = LIEditorUtil.getLastEditor();
				if (editor instanceof OutlineDiagramEditor) {
					{
						JRDesignStaticText text = new JRDesignStaticText();
						text.setX(25);
						text.setY(400);
						text.setWidth(300);
						text.setBold(true);
						text.setHeight(20);
						text.setFontName(strings[29]);
						text.setFontSize(12);
						text.setPositionType(PositionTypeEnum.FLOAT);

						text.setText(strings[59]);

						band.addElement(text);
					}

					{
						// With printWhenDetailOverflows set, this text is printed again on the
						// next page when the band overflows onto it.
						JRDesignStaticText text = new JRDesignStaticText();
						text.setX(25);
						text.setY(420);
						text.setWidth(300);
						text.setHeight(200);
						text.setFontName(strings[29]);
						text.setPrintWhenDetailOverflows(true);
						text.setFontSize(12);
						text.setPositionType(PositionTypeEnum.FLOAT);

						// the text comes from a setting of the first image of the editor's project
						Setting setting = LIHelperDevices.getSettingFromExtendedImage(
								(ExtendedImage) editor.getProject().getImageStack().get(0), strings[2]);
						// This needs at least one entry in the editor project's image stack, and
						// the first entry must be an ExtendedImage. When the setting is missing,
						// the element is still added but has no text.
						if (setting != null) {
							// The setting value is cast to SettingValueStringLarge. Any other type
							// throws ClassCastException, which the JRException handler does not
							// catch.
							String value = ((SettingValueStringLarge) setting.getValue()).getValueStringLarge();
							text.setText(value);
						}

						band.addElement(text);
					}
				}

				((JRDesignSection) group.getGroupHeaderSection()).addBand(band);
				// addGroup throws JRException if a group with the same name has already been
				// added.
				jasperDesign.addGroup(group);
				
			}
			
			// A new group header starts, on a new page, each time the value of strings[42] changes
			// between consecutive main records. Records with equal values must therefore be
			// adjacent in the main query's order, or the group restarts for each separate run of
			// them.
			JRDesignGroup group = new JRDesignGroup();
			group.setName(strings[70]);
			group.setStartNewPage(true);

			JRDesignExpression expression = new JRDesignExpression();
			expression.setValueClassName(strings[16]);
			expression.setText(strings[42]);

			group.setExpression(expression);

			band = new JRDesignBand();
			band.setHeight(160);

			{
				JRDesignTextField textField = new JRDesignTextField();
				textField.setX(5);
				textField.setY(10);
				textField.setWidth(545);
				textField.setHeight(30);
				textField.setFontName(strings[38]);
				textField.setFontSize(18);
				textField.setBold(true);

				expression = new JRDesignExpression();
				expression.setValueClassName(strings[16]);
				// The header shows the same expression the group breaks on, so each header
				// displays its own group value.
				expression.setText(strings[42]);

				textField.setExpression(expression);

				band.addElement(textField);
			}

			{
				JRDesignImage image = new JRDesignImage(jasperDesign);

				
				image.setX(5);
				image.setY(50);
				image.setWidth(545);
				image.setHeight(100);
				// With removeLineWhenBlank, when this image prints nothing and no other element
				// shares its vertical range, the band loses that 100-point strip.
				image.setRemoveLineWhenBlank(true);

				expression = new JRDesignExpression();
				expression.setValueClassName(strings[40]);
				expression.setText(strings[57]);

				image.setExpression(expression);

				band.addElement(image);
			}
			((JRDesignSection) group.getGroupHeaderSection()).addBand(band);
			jasperDesign.addGroup(group);
			
			/*********************************************************************************************************
			 * Detail
			 *********************************************************************************************************/
			band = new JRDesignBand();
			// Detail band of 475 points, printed once per main record: heading at 10 to 35, image
			// at 35 to 335, caption at 345 to 365 and crosstab at 375 to 475.
			band.setHeight(475);
			{
				JRDesignTextField textField = new JRDesignTextField();

				textField.setX(5);
				textField.setY(10);
				textField.setWidth(545);
				textField.setHeight(25);
				textField.setFontName(strings[38]);
				textField.setFontSize(18);
				textField.setBold(true);
				textField.setHorizontalAlignment(HorizontalAlignEnum.CENTER);

				expression = new JRDesignExpression();
				expression.setValueClassName(strings[16]);
				// strings[28] heads the record and is also handed to the crosstab twice under the
				// name strings[5]: once as a crosstab parameter and once as a subdataset
				// parameter.
				expression.setText(strings[28]);

				textField.setExpression(expression);

				band.addElement(textField);
			}

			{
				JRDesignImage image = new JRDesignImage(jasperDesign);

				
				image.setX(5);
				image.setY(35);
				image.setWidth(545);
				image.setHeight(300);
				image.setScaleImage(ScaleImageEnum.RETAIN_SHAPE);
				image.setHorizontalAlignment(HorizontalAlignEnum.CENTER);
				image.setRemoveLineWhenBlank(true);

				expression = new JRDesignExpression();
				expression.setValueClassName(strings[8]);
				expression.setText(strings[31]);

				image.setExpression(expression);

				band.addElement(image);
			}

			{
				JRDesignTextField textField = new JRDesignTextField();

				textField.setX(5);
				textField.setY(345);

				textField.setWidth(545);
				textField.setHeight(20);
				textField.setFontName(strings[29]);
				textField.setFontSize(12);
				textField.setBold(false);
				textField.setHorizontalAlignment(HorizontalAlignEnum.CENTER);

				expression = new JRDesignExpression();
				expression.setValueClassName(strings[16]);
				expression.setText(strings[6]);

				textField.setExpression(expression);

				band.addElement(textField);
			}

			// ************* CROSSTAB ************************
			{
				// Crosstab filled from the subdataset for each detail record. It has one row
				// group, one column group, one measure and one cell, and all of them use a
				// 20-point row height.
				JRDesignCrosstab crosstab = new JRDesignCrosstab();
				crosstab.setX(5);
				crosstab.setY(375);
				crosstab.setWidth(545);
				crosstab.setHeight(100);
				// When the columns do not fit in the 545-point width, the remaining columns
				// continue below after a 20-point gap.
				crosstab.setColumnBreakOffset(20);

				// Makes strings[28] available inside crosstab cells under the name strings[5], the
				// same name as the subdataset parameter that receives the same value.
				JRDesignCrosstabParameter ctParameter = new JRDesignCrosstabParameter();
				ctParameter.setName(strings[5]);

				expression = new JRDesignExpression();
				expression.setValueClassName(strings[16]);
				expression.setText(strings[28]);

				ctParameter.setExpression(expression);

				crosstab.addParameter(ctParameter);

				// Dataset
				JRDesignCrosstabDataset ctDataset = new JRDesignCrosstabDataset();
				// A pre-sorted dataset makes the crosstab use the incoming order instead of
				// sorting. The subdataset query must therefore return rows ordered by the row
				// bucket and then by the column bucket, or rows with equal bucket values are split
				// up.
				ctDataset.setDataPreSorted(true);
				JRDesignDatasetRun datasetRun = new JRDesignDatasetRun();
				// This name must equal the subdataset name set above, strings[39].
				datasetRun.setDatasetName(strings[39]);

				// Each dataset parameter copies a value from the current main record into the
				// subdataset parameter of the same name: strings[28] into strings[5], strings[52]
				// into strings[22], and the group key strings[42] into strings[62].
				JRDesignDatasetParameter parameter = new JRDesignDatasetParameter();
				parameter.setName(strings[5]);
				expression = new JRDesignExpression();
				expression.setValueClassName(strings[16]);
				expression.setText(strings[28]);

				parameter.setExpression(expression);
				datasetRun.addParameter(parameter);
				parameter = new JRDesignDatasetParameter();
				parameter.setName(strings[22]);
				expression = new JRDesignExpression();
				expression.setValueClassName(strings[56]);
				expression.setText(strings[52]);

				parameter.setExpression(expression);
				datasetRun.addParameter(parameter);
				parameter = new JRDesignDatasetParameter();
				parameter.setName(strings[62]);
				expression = new JRDesignExpression();
				expression.setValueClassName(strings[16]);
				expression.setText(strings[42]);

				parameter.setExpression(expression);
				datasetRun.addParameter(parameter);

				ctDataset.setDatasetRun(datasetRun);

				crosstab.setDataset(ctDataset);

				{
					// Row group keyed by the bucket expression strings[13], with class
					// strings[56]. Its 50-point width matches the width of its header text.
					JRDesignCrosstabRowGroup rowGroup = new JRDesignCrosstabRowGroup();
					rowGroup.setName(strings[17]);
					rowGroup.setWidth(50);
					JRDesignCrosstabBucket bucket = new JRDesignCrosstabBucket();

					expression = new JRDesignExpression();
					expression.setValueClassName(strings[56]);
					expression.setText(strings[13]);

					bucket.setExpression(expression);

					rowGroup.setBucket(bucket);

					JRDesignBand headerBand = new JRDesignBand();
					// The casts assume getLineBox and getPen return JRBaseLineBox and
					// JRBaseBoxPen. The pen gives this header cell a 0.5-point solid black border,
					// and the column header and data cell below get the same border.
					JRDesignCellContents contents = new JRDesignCellContents();

					{
						((JRBaseBoxPen) ((JRBaseLineBox) contents.getLineBox()).getPen()).setLineWidth(0.5f);
						((JRBaseBoxPen) ((JRBaseLineBox) contents.getLineBox()).getPen()).setLineStyle(LineStyleEnum.SOLID);
						((JRBaseBoxPen) ((JRBaseLineBox) contents.getLineBox()).getPen()).setLineColor(new Color(0x000000));

						JRDesignTextField text = new JRDesignTextField();
						text.setX(0);
						text.setY(0);
						text.setWidth(50);
						text.setHeight(20);
						text.setBold(true);
						text.setFontSize(12);
						text.setHorizontalAlignment(HorizontalAlignEnum.RIGHT);
						text.setVerticalAlignment(VerticalAlignEnum.BOTTOM);
						// Three points of right padding separate the right-aligned values from the
						// border.
						text.getLineBox().setRightPadding(3);

						expression = new JRDesignExpression();
						expression.setValueClassName(strings[56]);
						expression.setText(strings[3]);

						text.setExpression(expression);

						contents.addElement(text);
					}

					headerBand.addElementGroup(contents);
					rowGroup.setHeader(contents);
					crosstab.addRowGroup(rowGroup);
				}

				{
					// Column group keyed by strings[63]. Its 20-point height matches the header
					// text and the data cell height.
					JRDesignCrosstabColumnGroup colGroup = new JRDesignCrosstabColumnGroup();
					colGroup.setName(strings[69]);
					colGroup.setHeight(20);
					JRDesignCrosstabBucket bucket = new JRDesignCrosstabBucket();

					expression = new JRDesignExpression();
					expression.setValueClassName(strings[16]);
					expression.setText(strings[63]);

					bucket.setExpression(expression);

					colGroup.setBucket(bucket);

					JRDesignBand headerBand = new JRDesignBand();
					JRDesignCellContents contents = new JRDesignCellContents();

					{
						((JRBaseBoxPen) ((JRBaseLineBox) contents.getLineBox()).getPen()).setLineWidth(0.5f);
						((JRBaseBoxPen) ((JRBaseLineBox) contents.getLineBox()).getPen()).setLineStyle(LineStyleEnum.SOLID);
						((JRBaseBoxPen) ((JRBaseLineBox) contents.getLineBox()).getPen()).setLineColor(new Color(0x000000));

						JRDesignTextField text = new JRDesignTextField();
						text.setX(0);
						text.setY(0);
						text.setWidth(70);
						text.setHeight(20);
						text.setBold(true);
						text.setFontSize(12);
						text.setHorizontalAlignment(HorizontalAlignEnum.CENTER);
						text.setVerticalAlignment(VerticalAlignEnum.BOTTOM);
						// Stretch with overflow lets a long column header grow downward instead of
						// being cut off at 20 points.
						text.setStretchWithOverflow(true);
						text.getLineBox().setLeftPadding(2);
						text.getLineBox().setRightPadding(2);

						expression = new JRDesignExpression();
						expression.setValueClassName(strings[16]);
						expression.setText(strings[25]);

						text.setExpression(expression);

						contents.addElement(text);
					}
					headerBand.addElementGroup(contents);
					colGroup.setHeader(contents);
					crosstab.addColumnGroup(colGroup);
				}

				{
					// The single measure, strings[67], gets its value from strings[0] over the
					// subdataset rows in each row/column bucket pair. No calculation is set, so
					// the library default applies.
					JRDesignCrosstabMeasure measure = new JRDesignCrosstabMeasure();
					measure.setName(strings[67]);
					measure.setValueClassName(strings[16]);

					expression = new JRDesignExpression();
					expression.setValueClassName(strings[16]);
					expression.setText(strings[0]);

					measure.setValueExpression(expression);

					crosstab.addMeasure(measure);
				}

				{
					// Without total groups, this one 70 x 20 cell is used at every row/column
					// intersection. Its width matches the 70-point column header text.
					JRDesignCrosstabCell cell = new JRDesignCrosstabCell();
					cell.setWidth(70);
					cell.setHeight(20);
					JRDesignCellContents contents = new JRDesignCellContents();

					((JRBaseBoxPen) ((JRBaseLineBox) contents.getLineBox()).getPen()).setLineWidth(0.5f);
					((JRBaseBoxPen) ((JRBaseLineBox) contents.getLineBox()).getPen()).setLineStyle(LineStyleEnum.SOLID);
					((JRBaseBoxPen) ((JRBaseLineBox) contents.getLineBox()).getPen()).setLineColor(new Color(0x000000));

					{
						JRDesignTextField text = new JRDesignTextField();
						text.setX(0);
						text.setY(0);
						text.setWidth(70);
						text.setHeight(20);
						text.setFontSize(12);
						text.setHorizontalAlignment(HorizontalAlignEnum.RIGHT);
						text.setVerticalAlignment(VerticalAlignEnum.BOTTOM);
						text.getLineBox().setRightPadding(2);

						expression = new JRDesignExpression();
						expression.setValueClassName(strings[16]);
						expression.setText(strings[50]);

						text.setExpression(expression);

						contents.addElement(text);
					}

					cell.setContents(contents);
					crosstab.addCell(cell);
				}

				// Placed at y = 375, the crosstab fills the last 100 points of the 475-point
				// detail band.
				band.addElement(crosstab);
			}

			((JRDesignSection) jasperDesign.getDetailSection()).addBand(band);

			
			/********************************************************************************************************
			 * Footer
			 *********************************************************************************************************/
			band = new JRDesignBand();
			// Page footer: a separator line at y = 10, then at y = 13 the same text and two-time
			// value pair used at the bottom of the title page, ending at 28 within the 30-point
			// band.
			band.setHeight(30);
			{
				JRDesignLine line = new JRDesignLine();
				line.setX(5);
				line.setY(10);
				line.setHeight(1);
				line.setWidth(545);

				band.addElement(line);
			}
			{
				JRDesignTextField textField = new JRDesignTextField();

				textField.setX(5);
				textField.setY(13);
				textField.setWidth(500);
				textField.setHeight(15);
				textField.setFontName(strings[29]);
				textField.setFontSize(10);

				expression = new JRDesignExpression();
				expression.setValueClassName(strings[16]);
				expression.setText(strings[55]);

				textField.setExpression(expression);

				band.addElement(textField);
			}

			{
				JRDesignTextField textField = new JRDesignTextField();

				textField.setX(500);
				textField.setY(13);
				textField.setWidth(17);
				textField.setHeight(15);
				textField.setFontName(strings[29]);
				textField.setFontSize(10);
				textField.setHorizontalAlignment(HorizontalAlignEnum.RIGHT);

				expression = new JRDesignExpression();
				expression.setValueClassName(strings[16]);
				expression.setText(strings[26]);

				textField.setExpression(expression);

				band.addElement(textField);
			}

			{
				JRDesignStaticText staticText = new JRDesignStaticText();

				staticText.setX(521);
				staticText.setY(13);
				staticText.setWidth(2);
				staticText.setHeight(15);
				staticText.setFontName(strings[29]);
				staticText.setFontSize(10);
				staticText.setHorizontalAlignment(HorizontalAlignEnum.CENTER);
				staticText.setText("");

				band.addElement(staticText);
			}

			{
				JRDesignTextField textField = new JRDesignTextField();

				textField.setX(530);
				textField.setY(13);
				textField.setWidth(17);
				textField.setHeight(15);
				textField.setFontName(strings[29]);
				textField.setFontSize(10);
				textField.setHorizontalAlignment(HorizontalAlignEnum.LEFT);
				textField.setEvaluationTime(EvaluationTimeEnum.REPORT);

				expression = new JRDesignExpression();
				expression.setValueClassName(strings[16]);
				expression.setText(strings[26]);

				textField.setExpression(expression);

				band.addElement(textField);
			}

			jasperDesign.setPageFooter(band);

			return jasperDesign;
		} catch (JRException e) {
			// The stack trace is the only record of the failure, because the null result carries
			// no cause.
			e.printStackTrace();
			return null;
		}

	}
}
