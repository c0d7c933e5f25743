/*
 * Shows a touch login screen: a translucent panel holding username and password fields, with a
 * button below that hands the typed credentials to a new LoginProcessTouch placed as the main
 * composite. Layout is driven from the outer composite. Its layout pass reads the active workbench
 * shell bounds and sets the margins, the font and unitSize. The inner fields panel then reads
 * these for its own margins, row heights and icon positions, so the outer pass must run before the
 * panel lays out or paints. Enter moves focus from field to field and, in the password field,
 * starts the same login as the button.
 */
package com.obnozo.labimage.core.touch.composites;

import com.obnozo.labimage.core.helper.external.LIHelperPlatform;
import com.obnozo.labimage.core.helper.external.LIMessageEvent;
import com.obnozo.labimage.core.touch.external.COLOR;
import com.obnozo.labimage.core.touch.external.IMAGE;
import com.obnozo.labimage.core.touch.external.LIButtonTouch;
import com.obnozo.labimage.core.touch.external.LICompositeTouch;
import com.obnozo.labimage.core.touch.external.LIHelperTouchGui;
import com.obnozo.labimage.core.touch.external.LIStartViewTouch;
import com.obnozo.labimage.core.touch.external.Messages;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class LoginTouch extends LICompositeTouch {
    /**
     * Panel with the input fields; its two texts are read when the button below is released.
     */
    LoginFields fields;

    // Buttons
    private LIButtonTouch logoutButton;

    // Layout
    private Font font;
    /**
     * Fraction of shell height that, doubled, gives the top margin; a 1000-pixel-high shell gives
     * (int)(0.07692308 * 1000 * 2) = 153 pixels.
     */
    private float marginRatio = 0.07692308f;
    /**
     * Fraction of shell height that makes one unit; 0.035 of 1000 pixels gives a unitSize of 35.
     */
    private final float unitRatio = 0.035f;
    /**
     * Message to show on the first paint of the fields panel; it is set to null once shown.
     */
    private String pendingMessage;
    /**
     * Base length in pixels for the field margins, row heights, icon size and button size; it
     * stays 0 until the first layout pass.
     */
    private int unitSize;

    public LoginTouch(Composite parent, String pendingMessage) {
        super(parent);
        this.pendingMessage = pendingMessage;
        buildLayout();
    }

    @Override
    public void enableButtons() {
        super.enableButtons();

        // The base class enables its buttons first, then home and preferences are disabled again,
        // so neither can be used while this screen is shown.
        LIStartViewTouch.buttonTouchHome.setEnabled(false);
        LIStartViewTouch.buttonTouchPreferences.setEnabled(false);
    }

    @Override
    public String getHeaderText() {
        return Messages.Login;
    }

    /**
     * Builds the user interface.
     */
    private void buildLayout() {
        // create the layout
        GridLayout layout = new GridLayout();
        layout.verticalSpacing = 2;
        this.setLayout(layout);

        // create the login fields
        fields = new LoginFields(this);
        fields.setLayout(new GridLayout());
        // Fills the width but does not grab height; the panel's height comes from the heightHint
        // set in LoginFields.updateLayout.
        GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        fields.setLayoutData(gridData);

        // create the logout button
        logoutButton = new LIButtonTouch(this, LIHelperTouchGui.getImage(IMAGE.LOGOUT));
        gridData = new GridData(SWT.FILL, SWT.TOP, true, false);
        logoutButton.setLayoutData(gridData);
        // The button sizes itself from the screen ratio set later in updateLayoutMetrics.
        logoutButton.setCalculateSize(true);

        // add mouse listener
        logoutButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseUp(MouseEvent e) {
                // Starts the login with whatever the two text fields hold at release time,
                // replacing this screen in the main composite.
                LIStartViewTouch.updateMainComposite(new LoginProcessTouch(LIStartViewTouch.getMainComposite(), null, getProcess(), getHeaderText(), fields.getUsernameText().getText(),
                        fields.getPasswordText().getText()));
            }
        });
    }

    @Override
    public void layout(boolean changed, boolean all) {
        // Each layout request only recomputes the metrics from the shell bounds; the base layout
        // method is not called here.
        updateLayoutMetrics();
    }


    /**
     * Update the metrics used for laying out the dialog.
     */
    private void updateLayoutMetrics() {
        // Initialize font
        font = JFaceResources.getFont(font_id);

        // Initialize size
        Rectangle size = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().getBounds();
        // Margins follow the whole shell, not this composite: for a 1600x1000 shell the top margin
        // is 153 and left and right are 400 each, so the content takes the middle half of the
        // width.
        GridLayout layout = (GridLayout) this.getLayout();
        layout.marginTop = (int) (marginRatio * size.height * 2.0f);
        layout.marginLeft = (int) (0.25f * size.width);
        layout.marginRight = (int) (0.25f * size.width);
        // The cast truncates: 0.035 * 1000 = 35.
        unitSize = (int) (unitRatio * size.height);
        // Makes the button two units high relative to the shell: 2 * 35 / 1000 = 0.07.
        logoutButton.setRatioButtonSizeToScreen(unitSize*2f/size.height);
    }

    /**
     * Canvas holding an optional combo plus username and password texts over a filled translucent
     * background with icons; it listens to its own paint events and to key presses on each field.
     */
    class LoginFields extends Canvas implements PaintListener, KeyListener {
        /**
         * Background alpha: (int)(255 * 0.557) = 142 out of 255.
         */
        private int alpha = (int) (255f * 0.557f);
        /**
         * Fixed at construction; it decides whether the combo exists, how tall the panel is and
         * which icons are drawn.
         */
        private final boolean hasCombo;

        //Widgets
        private Combo combo;
        private Text usernameText;
        private Text passwordText;

        public LoginFields(Composite parent) {
            // The one- and two-argument constructors leave the combo out.
            this(parent, SWT.NONE, false);
        }

        public LoginFields(Composite parent, int style) {
            this(parent, style, false);
        }

        public LoginFields(Composite parent, int style, boolean hasCombo) {
            super(parent, style);
            this.hasCombo = hasCombo;
            createControls();
            this.addPaintListener(this);
        }

        private void createControls() {
            // Create combo
            if (hasCombo) {
                // The combo is created only when hasCombo is set; otherwise it stays null.
                combo = new Combo(this, SWT.SINGLE);
                combo.setForeground(LIHelperTouchGui.getColor(COLOR.FOREGROUND));
                combo.setBackground(LIHelperTouchGui.getColor(COLOR.BACKGROUND));
                GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
                combo.setLayoutData(gridData);
                combo.addKeyListener(this);
            }

            // Create username text
            usernameText = new Text(this, SWT.SINGLE);
            usernameText.setForeground(LIHelperTouchGui.getColor(COLOR.FOREGROUND));
            usernameText.setBackground(LIHelperTouchGui.getColor(COLOR.BACKGROUND));
            GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
            usernameText.setLayoutData(gridData);
            usernameText.addKeyListener(this);
            // Username takes the initial focus even when a combo sits above it.
            usernameText.setFocus();

            // Create password text
            passwordText = new Text(this, SWT.SINGLE | SWT.PASSWORD);
            passwordText.setForeground(LIHelperTouchGui.getColor(COLOR.FOREGROUND));
            passwordText.setBackground(LIHelperTouchGui.getColor(COLOR.BACKGROUND));
            gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
            passwordText.setLayoutData(gridData);
            passwordText.addKeyListener(this);
        }

        @Override
        public void layout(boolean changed, boolean all) {
            // Like the outer composite, this replaces the layout pass with a metric update.
            updateLayout();
        }

        private void updateLayout() {
            // Returning here keeps a layout request that arrives after disposal from touching
            // disposed widgets.
            if (this.isDisposed())
                return;

            // Set margins to left, top and right
            GridLayout layout = (GridLayout) this.getLayout();
            // With unitSize 35: top margin 35, left margin 70 leaving room for the icons drawn
            // from x 35 to 70, right margin 35, and 35 between rows.
            layout.marginHeight = 0;
            layout.marginTop = unitSize;
            layout.marginRight = unitSize;
            layout.marginLeft = 2 * unitSize;
            layout.verticalSpacing = unitSize;

            // Set height
            GridData gridData = (GridData) getLayoutData();
            // Two rows need top unit + row + gap + row + spare unit = 5 units, e.g. 175 pixels for
            // unitSize 35; three rows with the combo need 7.
            if (hasCombo) {
                gridData.heightHint = 7 * unitSize;
                // A non-zero TouchFlags.mode uses the two-row height even with a combo.
                if (TouchFlags.mode != 0) gridData.heightHint = 5 * unitSize;
            } else {
                gridData.heightHint = 5 * unitSize;
            }
            gridData.horizontalAlignment = SWT.FILL;

            // Update all children layout data and font
            if (hasCombo) {
                gridData = (GridData) combo.getLayoutData();
                gridData.heightHint = unitSize;
                combo.setFont(font);
            }
            // Each row is one unit high and uses the font loaded in updateLayoutMetrics.
            gridData = (GridData) usernameText.getLayoutData();
            gridData.heightHint = unitSize;
            usernameText.setFont(font);
            gridData = (GridData) passwordText.getLayoutData();
            gridData.heightHint = unitSize;
            passwordText.setFont(font);
        }

        public void paintControl(PaintEvent e) {
            // Fills the whole panel in the foreground colour at alpha 142, then restores full
            // opacity so the icons and text draw solid.
            e.gc.setBackground(LIHelperTouchGui.getColor(COLOR.FOREGROUND));
            e.gc.setAlpha(alpha);
            e.gc.fillRectangle(0, 0, getBounds().width, getBounds().height);
            e.gc.setAlpha(255);
            e.gc.setFont(font);
            e.gc.setForeground(LIHelperTouchGui.getColor(COLOR.FOREGROUND));
            if (hasCombo) {
                Image image = LIHelperTouchGui.getImage(IMAGE.USER_GROUP);
                // Each icon is scaled from its full bounds into a unitSize square at x = unitSize;
                // y at 1, 3 and 5 units lines up with the three rows, e.g. 35, 105 and 175 for
                // unitSize 35.
                e.gc.drawImage(image, 0, 0, image.getBounds().width, image.getBounds().height, unitSize, unitSize, unitSize, unitSize);
                image = LIHelperTouchGui.getImage(IMAGE.USER);
                e.gc.drawImage(image, 0, 0, image.getBounds().width, image.getBounds().height, unitSize, unitSize * 3, unitSize, unitSize);
                image = LIHelperTouchGui.getImage(IMAGE.PASSWORD);
                e.gc.drawImage(image, 0, 0, image.getBounds().width, image.getBounds().height, unitSize, unitSize * 5, unitSize, unitSize);
            }
            // Draws the user and password icons at rows 1 and 3; with a combo and a non-zero mode
            // both blocks run, so these draw over the group and user icons drawn above.
            if (!hasCombo || TouchFlags.mode != 0) {
                Image image = LIHelperTouchGui.getImage(IMAGE.USER);
                e.gc.drawImage(image, 0, 0, image.getBounds().width, image.getBounds().height, unitSize, unitSize, unitSize, unitSize);
                image = LIHelperTouchGui.getImage(IMAGE.PASSWORD);
                e.gc.drawImage(image, 0, 0, image.getBounds().width, image.getBounds().height, unitSize, unitSize * 3, unitSize, unitSize);
            }

            // Show the pending message once
            if (pendingMessage != null && !pendingMessage.isEmpty()) {
                // Showing it from paint means it appears once the panel is visible; nulling it
                // afterwards stops it from showing again on later repaints.
                LIHelperPlatform.showMessage(new LIMessageEvent(4, pendingMessage));
                pendingMessage = null;
            }
        }

        @Override
        public void dispose() {
            // Listeners are removed only from children not yet disposed, then the paint listener,
            // before the base dispose.
            if (combo != null && !combo.isDisposed()) {
                combo.removeKeyListener(this);
            }
            if (usernameText != null && !usernameText.isDisposed()) {
                usernameText.removeKeyListener(this);
            }
            if (passwordText != null && !passwordText.isDisposed()) {
                passwordText.removeKeyListener(this);
            }
            this.removePaintListener(this);

            super.dispose();
        }

        /**
         * Enter on the main or keypad key moves focus combo, username, password in turn; on the
         * password field it starts the same login as the button. Each source matches at most one
         * field, so only one branch acts per key press.
         */
        public void keyPressed(KeyEvent e) {
            // Check the key code
            if (e.keyCode == SWT.KEYPAD_CR || e.keyCode == '\r') {
                // For combo go to username text
                if (e.getSource() == combo) usernameText.setFocus();
                // For username text go to password text
                if (e.getSource() == usernameText) passwordText.setFocus();
                // For password text start the login
                if (e.getSource() == passwordText) {
                    LIStartViewTouch.updateMainComposite(new LoginProcessTouch(LIStartViewTouch.getMainComposite(), null, getProcess(), getHeaderText(), usernameText.getText(),
                            passwordText.getText()));
                }
            }
        }

        public void keyReleased(KeyEvent e) {
        }

        /**
         * Null when the panel was built without a combo.
         */
        public Combo getCombo() {
            return combo;
        }

        public Text getUsernameText() {
            return usernameText;
        }

        public Text getPasswordText() {
            return passwordText;
        }
    }

    /**
     * Resource key passed to JFaceResources.getFont in updateLayoutMetrics; it is set once by the
     * static block below.
     */
    private final static String font_id;

    static {
        // Decode the font id by XOR with a repeating five character key
        char[] anXmlString = "".toCharArray();
        // conv holds the key character for the current position, picked by position modulo 5
        // before the loop and again after each character.
        int mask = 4;
        int start = 0;
        char conv;
        switch (start % 5) {
            case 0 : conv = '/'; break;
            case 1 : conv = ')'; break;
            case 2 : conv = '#'; break;
            case 3 : conv = '{'; break;
            default : conv = (char) mask; break;
        }
        while (start < anXmlString.length) {
            int ca = anXmlString[start];
            ca = ca ^ conv;
            anXmlString[start++] = (char) ca;
            switch (start % 5) {
                case 0 : conv = '/'; break;
                case 1 : conv = ')'; break;
                case 2 : conv = '#'; break;
                case 3 : conv = '{'; break;
                default : conv = (char) mask; break;
            }
        }
        font_id = new String(anXmlString).intern();
    }
}
