/*
 * Shows a modal dialog in which the user names a new layout and defines its starting grid, either
 * from a row count, a column count and a pixel size or from a chosen template, and returns the
 * resulting GridData, or null on cancel. Every change to the spinners, size combo or template
 * combo runs DefineGridPanel.performAction, which normalises the inputs, rescales the ExampleGrid
 * preview and recomputes the column widths and row heights. The preview's first paint starts the
 * first computation and stores a result in the dialog. The name field is checked against the
 * current project on each edit and enables or disables Create. The dialog position and the name
 * field are static, so they outlive a single dialog.
 */
package de.syvivel.radi;

import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;
import de.syvivel.radi.preferences.Preferences;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class DefineLayoutDialog extends JDialog {
	/**
	 * Updated on every move and read by the next dialog's setupUI, so a new dialog opens where the
	 * last one was left.
	 */
	static Point location;
	private DefineGridPanel defineGridPanel;
	/**
	 * Static so getLayoutName can read the most recently created field, even after its dialog has
	 * been disposed.
	 */
	private static JTextField layoutName;	
	/**
	 * Remembered so changed() can restore the normal colour after marking a rejected name red.
	 */
	private Color textFieldForeground;
	private JLabel nameLabel;
	private JButton createButton;
	private JCheckBox useAsDefault;
	/**
	 * Set by Create and also by the preview's first performAction, so it may already hold a grid
	 * before the user presses anything.
	 */
	private GridData result;
	
	private DefineLayoutDialog(Frame owner, String name) {
		super(owner, "New Layout", true);
		
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		addComponentListener(new ComponentAdapter() {
			public void componentMoved(ComponentEvent e) {
				DefineLayoutDialog.location = getLocationOnScreen();
			}
		});
		
		// Closing the window cancels, as the Cancel button does.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Needed because result may already hold a grid computed by the preview's first
				// paint, which showDialog would otherwise return.
				result = null;
			}
		});
		
		GUI.hb.enableHelpKey(getRootPane(), "newlayout", GUI.hs);
		
		setupUI(name);
	}
	
	/**
	 * The modal constructor returns only after dispose(), so result is final here. Cancel and
	 * closing the window make it null.
	 */
	public static GridData showDialog(Frame owner, String name) {
		return new DefineLayoutDialog(owner, name).result;
	}
	
	private void setupUI(String name) {
		NewLayout nl = new NewLayout(new int[1], new int[] {2, 0, 2, 0, 4, 0, 8, 0, 8});
		nl.setColumnWeight(0, 1);
		nl.setRowWeight(5, 1);
		
		getContentPane().setLayout(nl);
		
		// Row 1 - name
		nameLabel = new BoldLabel(" Layout name");
		getContentPane().add(nameLabel, NLConstraint.rcInsets(1, 0, 0, 4, 0, 0));
		
		layoutName = new RevertableTextField(new JavaNameDocument(4), name, 0);
		// Read before any edit can turn the field red.
		textFieldForeground = layoutName.getForeground();
		layoutName.getDocument().addDocumentListener(new DocumentChangedAction());
		getContentPane().add(layoutName, NLConstraint.rcInsets(3, 0, 0, 4, 0, 4));
		// Selecting the suggested name lets the first keystroke replace it.
		layoutName.selectAll();

		// Row 5 - define grid
		defineGridPanel = new DefineGridPanel(this);
		getContentPane().add(defineGridPanel, NLConstraint.rc(5, 0));

		// Row 7 - buttons
		NewLayout buttonLayout = new NewLayout(new int[] {0, 5, 0, 16, 0}, new int[1]);
		// Create (column 0) and Cancel (column 2) are given one common width.
		buttonLayout.addSameWidthClass(new int[] {0, 2});
		
		JPanel buttonPanel = new JPanel(buttonLayout);
		
		createButton = new JButton("Create");
		createButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// getResult also saves the grid settings as preferences when "Use as default" is
				// checked.
				result = defineGridPanel.getResult();
				dispose();
			}
		});
		getRootPane().setDefaultButton(createButton);
		buttonPanel.add(createButton, NLConstraint.rc(0, 0));
		
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				result = null;
				dispose();
			}
		});
		buttonPanel.add(cancelButton, NLConstraint.rc(0, 2));

		buttonPanel.add(new HelpButton("newlayout"), NLConstraint.rc(0, 4));
		getContentPane().add(buttonPanel, NLConstraint.rc(7, 0, ""));
		
		pack();
		
		// Only the first dialog is placed by getOptimalDialogBounds; later ones reuse the last
		// moved-to position.
		if(location != null) {
			setLocation(location);
		}
		else {
			Rectangle bounds = GUI.getOptimalDialogBounds(getSize());
			setLocation(bounds.x, bounds.y);
		}
		
		// Must be set before setVisible, because the first paint of the preview calls
		// performAction(), which writes this dialog's result.
		defineGridPanel.mama = this;
		// Makes the preview's first paint compute the grid instead of drawing.
		defineGridPanel.exampleGrid.update = true;
		setVisible(true);
	}
	
	public static String getLayoutName() {
		// Returns "" if no dialog has been created yet; otherwise the trimmed text of the last
		// one.
		if(layoutName == null) return "";

		return layoutName.getText().trim();
	}
	
	private static class DefineGridPanel extends JPanel {
		private DefineLayoutDialog mama;
		/**
		 * xgrid and ygrid hold per-column widths and per-row heights in pixels; for a plain grid
		 * the weight and usage arrays stay zero-filled.
		 */
		private int[] xgrid, ygrid, xweight, yweight, xusage, yusage;
		private JSpinner rows, columns;
		private JComboBox sizes, templates;
		private ExampleGrid exampleGrid;
		/**
		 * Current pixel size of the grid; it is changed in place and is the size saved as the
		 * default.
		 */
		private Dimension lastSize;
		private int mrows, mcolumns, mwidth, mheight, sizeIndex;
		private LayoutTemplate template;
		/**
		 * Cleared while this panel sets its own combos, so the resulting action events do not run
		 * performAction again.
		 */
		private boolean update;
		
		final DefineLayoutDialog dialog;
		
		DefineGridPanel(DefineLayoutDialog dialog) {
			super();
			
			this.dialog = dialog;
			
			sizeIndex = 1; // 240*180 default
			update = true;
			
			setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
			
			setupUI();
		}	
		
		/**
		 * Lists the four preset sizes and adds a fifth entry when the preferred default size is
		 * none of them, then sets sizeIndex to the matching entry; for example a default of 300 x
		 * 200 yields five entries and sizeIndex 4. lastSize gets a copy via getSize, so later
		 * edits leave the preference's Dimension untouched.
		 */
		private Object[] createSizes() {
			// Default size
			Dimension defaultSize = Preferences.getDefaultGridSize();
			Object[] obs;
			int size = 4;
			
			if(defaultSize.width == 160 && defaultSize.height == 120) {
				sizeIndex = 0;
			}
			else if(defaultSize.width == 240 && defaultSize.height == 180) {
				sizeIndex = 1;
			}
			else if(defaultSize.width == 480 && defaultSize.height == 360) {
				sizeIndex = 2;
			}
			else if(defaultSize.width == 640 && defaultSize.height == 480) {
				sizeIndex = 3;
			}
			else {					
				size++;
				sizeIndex = 4;
			}

			obs = new Object[size];
			obs[0] = "160 x 120";
			obs[1] = "240 x 180";
			obs[2] = "480 x 360";
			obs[3] = "640 x 480";
			
			// Default size
			if(size > 4) {
				obs[4] = new StringBuffer().append(defaultSize.width)
					.append(" x ").append(defaultSize.height).toString();
			}				
			
			lastSize = defaultSize.getSize();
			
			return obs;
		}
		
		private void setupUI() {			
			ActionListener updateAction = new UpdateAction();
			ChangeListener changeAction = new ChangeAction();
			
			NewLayout nl = new NewLayout(new int[] {4, 0, 4, 0, 12, 0, 6}, new int[] {4, 20, 12, 0, 0, 8, 0, 8, 0, 12, 0, 6});
			nl.setColumnWeight(6, 1);
			nl.setRowWeight(9, 1);
			setLayout(nl);
			
			JLabel l = new BoldLabel("Define a grid to start with");
			add(l, NLConstraint.rcwh(1, 1, 5, 1, ""));
			
			l = new BoldLabel("Rows");
			add(l, NLConstraint.rc(3, 1, "l"));			
			rows = new JSpinner(new SpinnerNumberModel(
					Preferences.getDefaultGridRows(), 1, 32, 1));
			rows.addChangeListener(changeAction);			
			add(rows, NLConstraint.rcInsets(3, 3, 0, 0, 2, 0));
			
			l = new BoldLabel("Columns");
			add(l, NLConstraint.rc(4, 1, "l"));			
			columns = new JSpinner(new SpinnerNumberModel(
					Preferences.getDefaultGridColumns(), 1, 32, 1));
			columns.addChangeListener(changeAction);			
			add(columns, NLConstraint.rc(4, 3));
			
			l = new BoldLabel("Size");
			add(l, NLConstraint.rc(6, 1, "l"));	
			sizes = new JComboBox(createSizes());
			sizes.setSelectedIndex(sizeIndex);
			// Editable so the user can type any size; performAction parses it.
			sizes.setEditable(true);
			sizes.addActionListener(updateAction);
			add(sizes, NLConstraint.rc(6, 3, "lr"));

			dialog.useAsDefault = new JCheckBox("Use as default");
			add(dialog.useAsDefault, NLConstraint.rc(8, 3, "l"));
			
			l = new BoldLabel("Template");
			add(l, NLConstraint.rc(10, 1, "l"));			
			templates = new JComboBox(GUI.templates);
			templates.setPrototypeDisplayValue("mmmmmmmm");
			// With nothing selected, the grid is built from rows, columns and size until a
			// template is picked.
			templates.setSelectedIndex(-1);
			
			// With no templates the combo is disabled and gets no listener.
			if(GUI.templates.isEmpty()) {
				templates.setEnabled(false);
			}
			else {
				templates.addActionListener(updateAction);
			}

			add(templates, NLConstraint.rc(10, 3, "lr"));	

			exampleGrid = new ExampleGrid(this, this);
			add(exampleGrid, NLConstraint.rcwh(3, 5, 1, 8));
		}
		
		/**
		 * Passes the rows spinner as source so the plain rows/columns branch runs, then copies the
		 * result into the dialog.
		 */
		public void performAction() {
			performAction(rows);
			
			mama.result = getResult();
		}
		
		private void performAction(Object source) {
			// Does nothing while update is cleared or before the template combo exists.
			if(templates != null && update) {
				// Starts from the last size so a spinner change keeps the current width and
				// height.
				mwidth  = lastSize.width;
				mheight = lastSize.height;

				// Only the template branch leaves a template selected; every other source falls
				// back to a plain grid.
				template = null;
				String item;
			
				if(source.equals(templates)) {
					template = (LayoutTemplate)templates.getSelectedItem();
					
					// A cleared selection (index -1) returns early and leaves grid and preview
					// unchanged.
					if(template == null) return;
					
					mrows    = template.getRowCount();
					mcolumns = template.getColumnCount();
					mwidth   = template.getWidth();
					mheight  = template.getHeight();
				}
				else if(source.equals(sizes)) {
					// Clearing the template fires an action event on the template combo, which
					// UpdateAction ignores while update is false.
					update = false;
					templates.setSelectedIndex(-1);
					update = true;
					
					item = (String)sizes.getSelectedItem();
					StringBuffer first = new StringBuffer();
					StringBuffer second = new StringBuffer();
					char c;
					boolean get_first = true;

					// Digits before the first non-digit form the width and all later digits the
					// height, so "1024 x 768" gives 1024 and 768.
					for(int i=0; i<item.length(); i++) {
						c = item.charAt(i);
						if(Character.isDigit(c)) {
							if(get_first) first.append(c);
							else second.append(c);
						}
						else {
							get_first = false;
						}
					}
					
					// If either part has no digits, the previous size stays; each parsed value is
					// raised to at least 32. If the height overflows int after the width parsed,
					// only the width changes.
					if(first.length() > 0 && second.length() > 0) {
						try {
							mwidth = Integer.parseInt(first.toString());
							if(mwidth < 32) mwidth = 32;

							mheight = Integer.parseInt(second.toString());
							if(mheight < 32) mheight = 32;
						}
						catch(NumberFormatException nfe) {}
					}
					
					mrows    = ((Integer)rows.getValue()).intValue();
					mcolumns = ((Integer)columns.getValue()).intValue();

					if(mrows <= 0) mrows = 1;
					if(mcolumns <= 0) mcolumns = 1;					
				}
				else {
					mrows    = ((Integer)rows.getValue()).intValue();
					mcolumns = ((Integer)columns.getValue()).intValue();

					if(mrows <= 0) mrows = 1;
					if(mcolumns <= 0) mcolumns = 1;
				}
				
				// Writes the normalised "W x H" back, which for a template shows the template's
				// size.
				update = false;
				sizes.setSelectedItem(new StringBuffer().append(mwidth).append(" x ").append(mheight).toString());
				update = true;
				
				lastSize.width = mwidth;
				lastSize.height = mheight;
				
				// The preview reads template, so template must already be set for this call.
				exampleGrid.update(mwidth, mheight, mrows, mcolumns);

				createResult();
			}
		}
		
		/**
		 * Spreads the total size over integer cells without losing pixels to rounding. For width
		 * 10 and 4 columns, colWidth is 2.5, itotal starts at 2 and the loop yields 3, 2, 3, 2,
		 * which sum to 10. A template's absolute positions are turned into widths by differences,
		 * so xabs {50, 120} gives {50, 70}.
		 */
		private void createResult() {
			if(this.template == null) {
				xgrid = new int[mcolumns];
				ygrid = new int[mrows];

				float colWidth = (float)mwidth / mcolumns;
				float rowHeight = (float)mheight / mrows;
				float total = 0;
				int itotal = (int)colWidth;
				int i;

				for(i=0; i<mcolumns; i++) {
					total += colWidth;
					xgrid[i] = (int)(colWidth + total - itotal);
					itotal += xgrid[i];
				}				

				total = 0;
				itotal = (int)rowHeight;

				for(i=0; i<mrows; i++) {
					total += rowHeight;
					ygrid[i] = (int)(rowHeight + total - itotal);
					itotal += ygrid[i];
				}				

				this.xweight = new int[mcolumns];
				this.yweight = new int[mrows];
				this.xusage  = new int[mcolumns];
				this.yusage  = new int[mrows];
			}
			else {
				this.xgrid = new int[template.getColumnCount()];
				this.ygrid = new int[template.getRowCount()];

				xgrid[0] = template.getXabs()[0];

				for(int i=1; i<template.getColumnCount(); i++) {
					xgrid[i] = template.getXabs()[i] - template.getXabs()[i-1];
				}

				ygrid[0] = template.getYabs()[0];

				for(int i=1; i<template.getRowCount(); i++) {
					ygrid[i] = template.getYabs()[i] - template.getYabs()[i-1];
				}
				
				this.xweight = template.getXweight();
				this.yweight = template.getYweight();
				this.xusage  = template.getXusage();
				this.yusage  = template.getYusage();
			}
		}
		
		/**
		 * Saves the spinner values, not a template's row and column counts, together with
		 * lastSize.
		 */
		public GridData getResult() {
			if(dialog.useAsDefault.isSelected()) {
				Preferences.setDefaultGridRows(((Integer)rows.getValue()).intValue());
				Preferences.setDefaultGridColumns(((Integer)columns.getValue()).intValue());
				Preferences.setDefaultGridSize(lastSize);
				Preferences.savePreferences();
			}
			
			return new GridData(xgrid, ygrid, xweight, yweight, xusage, yusage);
		}
		
		class ChangeAction implements ChangeListener {
			public void stateChanged(ChangeEvent e) {
				DefineGridPanel.this.performAction(e.getSource());
			}			
		}
		
		class UpdateAction implements ActionListener {
			// Called if source of event is JComboBox sizes or templates
			public void actionPerformed(ActionEvent ae) {
				if(!update) return;

				DefineGridPanel.this.performAction(ae.getSource());				
			}
		}
		
		/**
		 * Preview scaled to fit 200 x 150 that draws the grid lines; its first paint triggers the
		 * panel's first computation instead of drawing.
		 */
		private static class ExampleGrid extends JPanel {
			private final Dimension preferredSize;
			private DefineGridPanel mama;
			private int[] xgrid, ygrid;
			private Color backColor, gridColor;
			public boolean update;
			
			final DefineGridPanel gridPanel;
			
			ExampleGrid(DefineGridPanel panel, DefineGridPanel mama) {
				super();
				
				gridPanel = panel;
				preferredSize = new Dimension(200, 150); // 4x3
				backColor     = new Color(209, 229, 255);
				gridColor = backColor.darker();
				update = true;
				this.mama = mama;
				
				setBackground(backColor);
				setBorder(BorderFactory.createLineBorder(Color.BLACK));
				
				gridColor = getBackground().darker();
			}
			
			/**
			 * Keeps a 4:3 shape from the current height; before layout the height is 0, so 150 is
			 * used, giving 200 x 150.
			 */
			public Dimension getPreferredSize() {
				int h = getHeight();

				if(h == 0) {
					h = preferredSize.height;
				}

				int w = h * 4 / 3;
				
				return new Dimension(w, h);
			}
			
			public Dimension getMinimumSize() {
				return getPreferredSize();
			}
			
			public void update(int width, int height, int rows, int columns) {
				int w = width;
				int h = height;
				
				// Sizes that fit are kept; larger ones are scaled down keeping their ratio, so 400
				// x 100 becomes 200 x 50 and 100 x 400 becomes 37 x 150.
				if(w > preferredSize.width || h > preferredSize.height) {
					float ratio = (float)w / h;

					if(ratio >= 1.33333333) {
						// 4/3 == 1.33333333
						w = preferredSize.width;
						h = (int)(preferredSize.width / ratio);
					}
					else {
						w = (int)(preferredSize.height * ratio);
						h = preferredSize.height;
					}
				}
				
				setSize(w, h);

				if(gridPanel.template == null) {
					// A plain grid draws only interior lines, so n columns need n - 1 positions.
					xgrid = new int[columns - 1];
					ygrid = new int[rows    - 1];

					float cellWidth = (float)getWidth() / columns;
					float cellHeight = (float)getHeight() / rows;

					for(int i=1; i<columns; i++) {
						xgrid[i-1] = (int)(cellWidth * i);
					}

					for(int i=1; i<rows; i++) {
						ygrid[i-1] = (int)(cellHeight * i);
					}
				}
				else {
					// A template's absolute positions are all scaled by preview size over template
					// size, including the last one.
					xgrid = new int[gridPanel.template.getColumnCount()];
					ygrid = new int[gridPanel.template.getRowCount()];
					
					float cellWidth = (float)w / gridPanel.template.getWidth();
					float cellHeight = (float)h / gridPanel.template.getHeight();

					for(int i=0; i<gridPanel.template.getColumnCount(); i++) {
						xgrid[i] = (int)(gridPanel.template.getXabs()[i] * cellWidth);
					}

					for(int i=0; i<gridPanel.template.getRowCount(); i++) {
						ygrid[i] = (int)(gridPanel.template.getYabs()[i] * cellHeight);
					}
				}
				
				repaint();
			}
			
			public void paintComponent(Graphics g) {
				super.paintComponent(g);
				
				// When update is set, the computation runs instead of drawing; update() calls
				// repaint, so the lines appear on the following paint. Lines stay inside the
				// one-pixel border.
				if(xgrid != null && !update) {
					g.setColor(gridColor);

					for(int i=0; i<xgrid.length; i++) {
						g.drawLine(xgrid[i], 1, xgrid[i], getHeight() - 2);
					}

					for(int i=0; i<ygrid.length; i++) {
						g.drawLine(1, ygrid[i], getWidth() - 2, ygrid[i]);
					}
				}
				else {
					mama.performAction();
					update = false;
				}
			}
		}		
	}
	
	class DocumentChangedAction implements DocumentListener {
		/**
		 * Attribute changes rerun the check as well.
		 */
		public void changedUpdate(DocumentEvent arg0) {
			changed();
		}

		public void insertUpdate(DocumentEvent arg0) {
			changed();
		}

		public void removeUpdate(DocumentEvent arg0) {
			changed();
		}

		/**
		 * Runs only on edits, so the name passed to the constructor is not checked until it
		 * changes. An empty name disables Create without changing the colour; a name the current
		 * project rejects turns red and disables Create.
		 */
		private void changed() {
			String name = layoutName.getText().trim();
			
			if(name.length() == 0) {
				createButton.setEnabled(false);
			}
			else {
				ProjectData project = Workspace.currentProject;
				
				if(project.isLayoutNameOK(name)) {
					layoutName.setForeground(textFieldForeground);
					createButton.setEnabled(true);
				}
				else {
					layoutName.setForeground(Color.RED);
					createButton.setEnabled(false);
				}
			}
		}
	}
}
