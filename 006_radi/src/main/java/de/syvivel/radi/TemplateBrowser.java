/*
 * Modal dialog for reviewing, renaming and deleting layout templates on a working copy. The
 * constructor copies and sorts GUI.templates, and every edit touches only that copy until OK
 * assigns it back to GUI.templates; Cancel or closing the window drops it. The selected list entry
 * drives update(), which stores it in template, toggles the Rename and Delete buttons and rescales
 * the ExampleGrid preview. Renaming overlays a text field on the selected cell in the layered
 * pane, and Enter, focus loss or scrolling the list commits the text. The dialog's screen position
 * is kept in a static field, so the next instance opens where the last one was moved.
 */
package de.syvivel.radi;

import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLayeredPane;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class TemplateBrowser extends JDialog {
	/**
	 * Shared by all instances and updated on every move; setupUI reads it to reopen at the same
	 * spot, and falls back to GUI.getOptimalDialogBounds until the first move.
	 */
	static Point location;
	
	private TemplateListModel templateListModel;
	private JList theList;
	private JScrollPane listSp;
	private JTextField nameField;
	private AdjustmentListener adjustmentAction;
	private ActionListener nameFieldAction;
	/**
	 * Working copy of the templates, read directly by TemplateListModel; only OK puts it into
	 * GUI.templates.
	 */
	Vector templates;
	private JButton delete;
	private JButton rename;
	/**
	 * Selected template as set by update(); delete and rename act on it, and null means nothing is
	 * selected.
	 */
	private LayoutTemplate template;
	private ExampleGrid exampleGrid;
	
	private TemplateBrowser(GUI gui) {
		super(gui, "Template Browser", true);
		
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		this.addComponentListener(new ComponentAdapter() {
			public void componentMoved(ComponentEvent e) {
				location = getLocationOnScreen();
			}
		});
		
		templates = new Vector();
		// Each template is copied so that renames here never touch the instances in GUI.templates
		// before OK.
		Iterator ii = GUI.templates.iterator();
		
		while(ii.hasNext()) {
			templates.add(((LayoutTemplate)ii.next()).copy());
		}
		
		// Uses LayoutTemplate's natural ordering; list indexes below refer to this sorted order.
		Collections.sort(templates);
		
		nameFieldAction = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				hideNameField();
			}
		};

		// Scrolling would leave the overlaid name field out of line with its cell, so any scroll
		// bar movement commits and removes it; showNameField adds this listener and hideNameField
		// removes it.
		adjustmentAction = new AdjustmentListener() {
			public void adjustmentValueChanged(AdjustmentEvent e) {
                hideNameField();
			}
		};
		
		setupUI();
	}
	
	/**
	 * The dialog is modal, so setVisible(true) at the end of setupUI blocks and this returns only
	 * after the dialog is disposed.
	 */
	public static void showDialog(GUI gui) {
		new TemplateBrowser(gui);
	}
	
	private void setupUI() {
		// The list and preview sit in columns 1 and 3 of row 1, Rename and Delete in rows 3 and 5,
		// the separator in row 6 and the OK/Cancel panel in row 7, with the last two spanning all
		// five columns.
		NewLayout nl = new NewLayout(
				new int[] {8, 0, 12, 0, 4},
				new int[] {8, 0, 8, 0,
				4, 0, 18, 0, 8}
		);
		
		// Only the list/preview row and the preview column take extra space.
		nl.setRowWeight(1, 1);
		nl.setColumnWeight(3, 1);
		
		getContentPane().setLayout(nl);
		
		templateListModel = new TemplateListModel(this);
		
		theList = new JList(templateListModel);
		theList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		theList.setVisibleRowCount(8);
		theList.addListSelectionListener(new SelectTemplateAction());
		theList.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if(e.getClickCount() > 1)
					showNameField();
			}
		});
		theList.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if(e.getKeyCode() == KeyEvent.VK_BACK_SPACE
						|| e.getKeyCode() == KeyEvent.VK_DELETE) {
					// Keeps the key from acting on an empty list, where the Delete button is
					// disabled instead.
					if(templates.isEmpty())
						return;
					
					deleteSelectedTemplate();
				}
			}
		});
		
		listSp = new JScrollPane(theList, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		
		getContentPane().add(listSp, NLConstraint.rc(1, 1));
		
		rename = new JButton("Rename Template");
		rename.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showNameField();
			}
		});
		
		rename.setEnabled(false);
		getContentPane().add(rename, NLConstraint.rc(3, 1, "lr"));
		
		delete = new JButton("Delete Template");
		delete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deleteSelectedTemplate();
			}
		});
		
		delete.setEnabled(false);
		getContentPane().add(delete, NLConstraint.rc(5, 1, "lr"));
		
		exampleGrid = new ExampleGrid(this);
		
		getContentPane().add(exampleGrid,
				NLConstraint.rc(1, 3));
		
		JSeparator sep = new JSeparator(SwingConstants.HORIZONTAL);
		
		getContentPane().add(sep, NLConstraint.rcwh(6, 0, 5, 1, "lr"));
		
		JPanel p = new JPanel(new GridLayout(1, 2, 6, 0));
		
		JButton b = new JButton("OK");
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A size difference means at least one template was deleted, so the user must
				// confirm; answering No or closing the prompt disposes the dialog without saving,
				// which discards renames as well.
				if(GUI.templates.size() != templates.size()) {
					String msg = "<html>Please note that deletion of layout templates can "
						+ "<font color=\"#FF0000\">not</font> be undone.<br>Continue anyway?";
			
					int answer = JOptionPane.showConfirmDialog(TemplateBrowser.this, msg,
							"Please confirm", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
					
					if(answer != JOptionPane.YES_OPTION) {
						dispose();
						
						return;
					}
				}
				
				GUI.templates = templates;
				
				dispose();
			}
		});
		p.add(b);
		
		b = new JButton("Cancel");
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		p.add(b);
		
		getContentPane().add(p, NLConstraint.rcwh(7, 0, 5, 1, ""));
		
		// Fires SelectTemplateAction, whose update() fills the buttons and preview; with an empty
		// list JList ignores the call and both buttons stay disabled.
		theList.setSelectedIndex(0);
		
		pack();
		
		if(location != null)
			setLocation(location);
		else {
			Rectangle bounds = GUI.getOptimalDialogBounds(getSize());
			
			setLocation(bounds.x, bounds.y);
		}
		
		setResizable(false);
		setVisible(true);
	}
	
	/**
	 * Removes the template chosen by update(), not by index. The selected index stays the same, so
	 * it then points at the next template; if the last entry was removed, the index equals the new
	 * size and moves back by one. For example, deleting entry 4 of 5 leaves index 4 with size 4,
	 * so index 3 is selected.
	 */
	final void deleteSelectedTemplate() {
		templates.remove(template);
		
		if(!templates.isEmpty()) {
			int index = theList.getSelectedIndex();
			
			if(index < 1) {
				theList.setSelectedIndex(0);
			}
			else if(index == templates.size()) {
				theList.setSelectedIndex(index - 1);
			}
		}
		
		update();
		
		templateListModel.elementRemoved();
		
		theList.repaint();
	}
	
	/**
	 * nameField doubles as the flag for an open editor, so Enter, focus loss and scrolling can all
	 * call this and only the first call commits. The typed text goes into the selected template's
	 * copy.
	 */
	final void hideNameField() {
		if(nameField == null)
			return;

		template.setName(nameField.getText());
		
		getLayeredPane().remove(nameField);
		getLayeredPane().validate();
		nameField = null;

		repaint();
		
		// The scroll listeners are needed only while the field is shown.
		JScrollBar sb = listSp.getVerticalScrollBar();

		if(sb != null)
			sb.removeAdjustmentListener(adjustmentAction);

		sb = listSp.getHorizontalScrollBar();

		if(sb != null)
			sb.removeAdjustmentListener(adjustmentAction);
	}

	/**
	 * The cell rectangle is in list coordinates. x is shifted by the scroll pane's position and
	 * left inset, and y by the list's screen offset from the layered pane, so the field lands over
	 * the cell with the list's width and its own preferred height.
	 */
	final void showNameField() {
		int index = theList.getSelectedIndex();

		if(index == -1)
			return;

		Rectangle bounds = theList.getCellBounds(index, index);
		
		bounds.x += listSp.getLocation().x + listSp.getInsets().left;
		
		bounds.y += theList.getLocationOnScreen().y
			- getLayeredPane().getLocationOnScreen().y;

		nameField = new RevertableTextField(template.getName(), nameFieldAction);
		nameField.addActionListener(nameFieldAction);
		nameField.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				hideNameField();
			}
		});
		nameField.setBounds(bounds.x, bounds.y, theList.getWidth(),
				nameField.getPreferredSize().height);
		// DRAG_LAYER places the field above the content pane that holds the list.
		getLayeredPane().add(nameField, JLayeredPane.DRAG_LAYER);
		getLayeredPane().validate();
		nameField.requestFocusInWindow();

		JScrollBar sb = listSp.getVerticalScrollBar();

		if(sb != null)
			sb.addAdjustmentListener(adjustmentAction);

		sb = listSp.getHorizontalScrollBar();

		if(sb != null)
			sb.addAdjustmentListener(adjustmentAction);
	}
	
	/**
	 * Runs on every settled selection change and after each delete; the preview is recomputed only
	 * when a template is selected but is repainted either way, and its paintComponent then draws
	 * just the background.
	 */
	private void update() {
		template = (LayoutTemplate)theList.getSelectedValue();
		
		if(template == null) {
			rename.setEnabled(false);
			delete.setEnabled(false);
		}
		else {
			rename.setEnabled(true);
			delete.setEnabled(true);
			
			exampleGrid.update();
		}
		
		exampleGrid.repaint();
	}
	
	//-------------------------------------------
	// Inner classes
	//-------------------------------------------
	
	class SelectTemplateAction implements ListSelectionListener {
		/**
		 * Skips the intermediate events of a drag through the list, so update runs once per final
		 * selection.
		 */
		public void valueChanged(ListSelectionEvent e) {
			if(e.getValueIsAdjusting())
				return;
			
			update();
		}
	}
	
	/**
	 * Draws the selected template's column and row positions as lines, scaled into a box whose
	 * height matches the list's scroll pane.
	 */
	static class ExampleGrid extends JPanel {
		private Dimension ps;
		private int[] xgrid, ygrid;
		private Color backColor, gridColor;
		final TemplateBrowser browser;
		
		ExampleGrid(TemplateBrowser browser) {
			this.browser = browser;
			backColor = new Color(209, 229, 255);
			gridColor = backColor.darker();
			setBackground(backColor);
			setBorder(BorderFactory.createLineBorder(Color.BLACK));
			
			gridColor = getBackground().darker();
		}
		
		/**
		 * Cached on first call: the height is the scroll pane's preferred height and the width
		 * four thirds of it, e.g. 150 gives 200.
		 */
		public Dimension getPreferredSize() {
			if(ps == null) {
				int h = browser.listSp.getPreferredSize().height;
				int w = (h * 4) / 3;
				
				ps = new Dimension(w, h);
			}
			
			return ps;
		}
		
		public Dimension getMinimumSize() {
			return getPreferredSize();
		}
		
		/**
		 * A template larger than the box in either dimension shrinks to fit and keeps its aspect
		 * ratio; a smaller one keeps scale 1. With a 200x150 box and an 800x400 template, ratio 2
		 * is at least 4/3, so the width becomes 200 and the height 100, and scale 0.25 maps a grid
		 * position of 400 to 50.
		 */
		public void update() {
			if(browser.template == null)
				return;
			
			// Same cache as getPreferredSize, because setSelectedIndex in setupUI can call this
			// before the first layout.
			if(ps == null) {
				int h = browser.listSp.getPreferredSize().height;
				int w = (h * 4) / 3;
				
				ps = new Dimension(w, h);
			}
			
			int w = browser.template.getWidth();
			int h = browser.template.getHeight();
			
			if(w > ps.width || h > ps.height) {
				float ratio = (float)w / h;
				
				if(ratio >= 4f / 3) {
					w = ps.width;
					h = (int)((float)ps.width / ratio);
				}
				else {
					w = (int)((float)ps.height * ratio);
					h = ps.height;
				}
			}
			
			setSize(w, h);
			
			// Rebuilt so the lengths follow the current template's column and row counts.
			xgrid = new int[browser.template.getColumnCount()];
			ygrid = new int[browser.template.getRowCount()];
			
			float x = (float)w / browser.template.getWidth();
			float y = (float)h / browser.template.getHeight();
			
			for(int i=0; i < browser.template.getColumnCount(); i++) {
				xgrid[i] = (int)(browser.template.getXabs()[i] * x);
			}
			
			for(int i=0; i < browser.template.getRowCount(); i++) {
				ygrid[i] = (int)(browser.template.getYabs()[i] * y);
			}
			
			repaint();
		}
		
		public void paintComponent(Graphics g) {
			super.paintComponent(g);
			
			if(browser.template == null)
				return;
			
			g.setColor(gridColor);
			
			// Lines run from 1 to size minus 2, inside the one-pixel line border.
			for(int i=0; i < xgrid.length; i++) {
				g.drawLine(xgrid[i], 1, xgrid[i], getHeight() - 2);
			}

			for(int i=0; i < ygrid.length; i++) {
				g.drawLine(1, ygrid[i], getWidth() - 2, ygrid[i]);
			}
		}
	}
	
	/**
	 * Shows the browser's templates vector instead of storing elements of its own, so the list
	 * sees a removal only after elementRemoved fires a change event.
	 */
	static class TemplateListModel extends DefaultListModel {
		final TemplateBrowser browser;
		
		TemplateListModel(TemplateBrowser browser) {
			this.browser = browser;
		}
		
		public int getSize() {
			return browser.templates.size();
		}
		
		public Object getElementAt(int index) {
			// Returns null for an empty vector instead of indexing into it.
			if(browser.templates.isEmpty())
				return null;
			
			return browser.templates.get(index);
		}
		
		void elementRemoved() {
			fireContentsChanged(this, 0, browser.templates.size());
		}
	}
}
