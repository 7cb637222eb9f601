package de.syvivel.radi.properties;

import de.syvivel.radi.ColorSelector;
import de.syvivel.radi.GUI;
import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Modal colour dialog used by the colour property editors and the text editors. It wraps a
 * JColorChooser. With a <code>PreviewIF</code> target every colour picked in the chooser is
 * shown at once in the target (e.g. on the selected components); Cancel then restores the
 * colour the dialog was opened with.
 */
public class ColorChooser extends JDialog {
	/**
	 * Shared by all instances, so the next dialog opens where the last one was moved to.
	 */
	static Point location;
	
	private JColorChooser chooser;
	private PreviewIF previewTarget;
	private Color inColor;
	private Color result;
	
	/**
	 * True once a colour has been passed to the preview target.
	 */
	private boolean previewed;
	
	private ColorChooser(GUI gui, Color inColor, PreviewIF previewTarget) {
		super(gui, "Color Editor", true);
		
		this.inColor = inColor;
		this.previewTarget = previewTarget;
		
		// Closing the window counts as Cancel.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				cancel();
			}
		});
		
		addComponentListener(new ComponentAdapter() {
			public void componentMoved(ComponentEvent e) {
				location = getLocationOnScreen();
			}
		});
		
		setupUI();
	}
	
	/**
	 * Shows the chooser without preview.
	 * 
	 * @param gui the main window
	 * @param inColor the colour to start with, may be null
	 * @return the chosen colour; <code>inColor</code> if the dialog was cancelled
	 */
	public static Color showColorChooser(GUI gui, Color inColor) {
		return showColorChooser(gui, inColor, null);
	}
	
	/**
	 * Shows the chooser. Each change in the chooser is passed to
	 * <code>previewTarget.previewColor</code>; Cancel calls <code>resetColor(inColor)</code>.
	 * In both cases <code>clearColors</code> ends the preview.
	 * 
	 * @param gui the main window
	 * @param inColor the colour to start with, may be null
	 * @param previewTarget the object that previews the colour, may be null
	 * @return the chosen colour; <code>inColor</code> if the dialog was cancelled, so callers
	 * 		that compare the result with the old value see no change
	 */
	public static Color showColorChooser(GUI gui, Color inColor, PreviewIF previewTarget) {
		// The constructor blocks in setVisible(true) until the dialog is disposed.
		return new ColorChooser(gui, inColor, previewTarget).result;
	}
	
	private void setupUI() {
		// Row 1 holds the chooser, row 3 the buttons.
		NewLayout nl = new NewLayout(new int[] {4, 0, 4}, new int[] {4, 0, 8, 0, 8});
		nl.setRowWeight(1, 1);
		nl.setColumnWeight(1, 1);
		getContentPane().setLayout(nl);
		
		// A missing colour starts the chooser on black, which is what the colour selectors show
		// for null.
		chooser = new JColorChooser(inColor == null ? Color.BLACK : inColor);
		
		if(previewTarget != null) {
			chooser.getSelectionModel().addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					previewed = true;
					previewTarget.previewColor(chooser.getColor());
				}
			});
		}
		
		getContentPane().add(chooser, NLConstraint.rc(1, 1));
		
		JPanel p = new JPanel(new GridLayout(1, 2, 5, 0));
		
		JButton b = new JButton("OK");
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				result = chooser.getColor();
				
				// A colour that the colour lists do not hold yet becomes a project colour, so the
				// colour editors can select and store it.
				if(ColorSelector.getAllColors() == null || !ColorSelector.getAllColors().contains(result)) {
					ColorSelector.addProjectColor(result);
				}
				
				if(previewTarget != null) {
					previewTarget.clearColors();
				}
				
				dispose();
			}
		});
		getRootPane().setDefaultButton(b);
		p.add(b);
		
		b = new JButton("Cancel");
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});
		p.add(b);
		
		getContentPane().add(p, NLConstraint.rc(3, 1, ""));
		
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
	
	/**
	 * Undoes the preview, if any, and returns the colour the dialog was opened with.
	 */
	private void cancel() {
		if(previewTarget != null) {
			// Without a preview the target still shows its own colour.
			if(previewed) {
				previewTarget.resetColor(inColor);
			}
			
			previewTarget.clearColors();
		}
		
		result = inColor;
		dispose();
	}
}
