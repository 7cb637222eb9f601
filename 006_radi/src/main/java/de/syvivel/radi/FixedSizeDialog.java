/*
 * A modal dialog for choosing a fixed width and height. The user can pick one of nine presets, the
 * panel's current preferred or minimum size, or type the numbers. Choosing a radio button copies
 * its size into the two text fields, and OK reads the fields back. Because the dialog is modal,
 * setVisible inside setupUI blocks until OK or Cancel disposes it. After that, showDialog reads
 * the dimension field, which is null on Cancel or on unparsable input.
 */
package de.syvivel.radi;

import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;

public class FixedSizeDialog extends JDialog {
	/**
	 * Shared by all dialogs. The move listener updates it, and the next dialog opens at this point
	 * instead of the computed optimal position.
	 */
	static Point location;
	
	private Dimension dimension;
	
	private Dimension preferredSize;
	private Dimension minimumSize;
	
	private JTextField width;
	private JTextField height;
	
	private JRadioButton[] fs;
	
	/**
	 * Parallel arrays: preset i is widths[i] x heights[i], so both must keep the same length. fs
	 * holds one radio button per pair.
	 */
	private static final int[] widths = {320, 360, 480, 640, 720, 800, 960, 1024, 1280};
	private static final int[] heights = {240, 270, 360, 480, 540, 600, 720, 768, 1024};
	
	private JRadioButton preferred;
	private JRadioButton minimum;

	private FixedSizeDialog(Frame owner, Dimension inDim) {
		super(owner, "Fixed Size", true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		addComponentListener(
			new ComponentAdapter() {
				public void componentMoved(ComponentEvent e) {
					location = getLocationOnScreen();
				}
			}
		);
		
		setupUI(inDim);
	}
	
	public static Dimension showDialog(Frame owner, Dimension inDim) {
		// The constructor returns only after the modal dialog closes, so dimension is already
		// final here. Closing the window by its frame leaves it null.
		return new FixedSizeDialog(owner, inDim).dimension;
	}
	
	private void setupUI(Dimension inDim) {
		ActionListener layoutSizeAction = new LayoutSizeAction();
		
		// Rows used below: presets in 1 to 9, preferred and minimum in 10 and 11, labels in 13,
		// fields in 15, separator in 16, buttons in 17.
		NewLayout nl = new NewLayout(new int[] {4, 0, 4, 0, 4},
			new int[] {2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 8, 0, 2, 0, 18, 0, 8});
		nl.setColumnWeight(3, 1, 2);
		nl.addSameWidthClass(new int[] {1, 3});
		nl.setColumnWeight(4, 1);
		nl.setRowWeight(16, 1);
		getContentPane().setLayout(nl);
		
		fs = new JRadioButton[widths.length];
		
		ButtonGroup group = new ButtonGroup();
		
		for(int i = 0; i < widths.length; i++) {
			fs[i] = new JRadioButton(widths[i] + " x " + heights[i]);
			group.add(fs[i]);
			fs[i].addActionListener(layoutSizeAction);
			
			getContentPane().add(fs[i], NLConstraint.rcwh(1 + i, 1, 3, 1));
		}
		
		preferredSize = GUI.theGUI.thePanel.getPreferredSize();
		preferred = new JRadioButton(preferredSize.width + " x " + preferredSize.height
				+ "  (preferred size)");
		group.add(preferred);
		preferred.addActionListener(layoutSizeAction);
		
		getContentPane().add(preferred, NLConstraint.rcwh(10, 1, 3, 1));
		
		minimumSize = GUI.theGUI.thePanel.getMinimumSize();
		minimum = new JRadioButton(minimumSize.width + " x " + minimumSize.height
				+ "  (minimum size)");
		group.add(minimum);
		minimum.addActionListener(layoutSizeAction);
		
		getContentPane().add(minimum, NLConstraint.rcwh(11, 1, 3, 1));
		
		// The incoming size is shown reduced by 4 in each direction. For example, 644 x 484
		// appears as 640 x 480, which preselects that preset.
		int w = inDim.width - 4;
		int h = inDim.height - 4;
		
		getContentPane().add(new JLabel(" Width"), NLConstraint.rc(13, 1));
		width = new RevertableTextField(new DigitDocument(), new StringBuffer().append(w).toString(), 4);
		getContentPane().add(width, NLConstraint.rc(15, 1, "l"));
		
		getContentPane().add(new JLabel(" Height"), NLConstraint.rc(13, 3));
		height = new RevertableTextField(new DigitDocument(), new StringBuffer().append(h).toString(), 4);
		getContentPane().add(height, NLConstraint.rc(15, 3, "l"));
		
		// Preferred is checked first, then minimum, then the presets, so if sizes coincide only
		// the first match is selected. If nothing matches, no button starts selected.
		if(preferredSize.width == w && preferredSize.height == h) {
			preferred.setSelected(true);
		}
		else if(minimumSize.width == w && minimumSize.height == h) {
			minimum.setSelected(true);
		}
		else {
			for(int i = 0; i < widths.length; i++) {
				if(widths[i] == w && heights[i] == h) {
					fs[i].setSelected(true);
					break;
				}
			}
		}
		
		JSeparator sep = new JSeparator(JSeparator.HORIZONTAL);
		getContentPane().add(sep, NLConstraint.rcwh(16, 0, 5, 1, "lr"));
		
		JPanel buttonPanel = new JPanel(new GridLayout(1, 2, 4, 0));
		JButton button = new JButton("OK");
		button.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					createDimension();
					dispose();
				}
			}
		);
		getRootPane().setDefaultButton(button);
		buttonPanel.add(button);
		button = new JButton("Cancel");
		button.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					dimension = null;
					dispose();
				}
			}
		);
		buttonPanel.add(button);
		
		getContentPane().add(buttonPanel, NLConstraint.rcwh(17, 0, 5, 1, ""));
		pack();
		
		if(location != null) {
			setLocation(location);
		}
		else {
			Rectangle bounds = GUI.getOptimalDialogBounds(getSize());
			setLocation(bounds.x, bounds.y);
		}
		
		setVisible(true);
	}
	
	private void createDimension() {
		try {
			int w = Integer.parseInt(width.getText());
			int h = Integer.parseInt(height.getText());
			
			// Sizes below 32 are raised to 32, so 10 x 500 gives 32 x 500. Empty or too-long digit
			// text makes parseInt throw, which yields null.
			dimension = new Dimension(Math.max(32, w), Math.max(32, h));
		}
		catch(NumberFormatException e) {
			dimension = null;
		}
	}
	
	class LayoutSizeAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Only a button that is selected after the event writes its size into the fields.
			if(!((AbstractButton) e.getSource()).isSelected()) {
				return;
			}
			
			if(e.getSource().equals(preferred)) {
				width.setText(preferredSize.width + "");
				height.setText(preferredSize.height + "");
			}
			else if(e.getSource().equals(minimum)) {
				width.setText(minimumSize.width + "");
				height.setText(minimumSize.height + "");
			}
			else {
				for(int i = 0; i < widths.length; i++) {
					if(e.getSource().equals(fs[i])) {
						width.setText(widths[i] + "");
						height.setText(heights[i] + "");
						break;
					}
				}
			}
		}
	}
}
