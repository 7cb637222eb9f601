/*
 * Modal dialog that shows a property editor's own custom component above a Close button, titled
 * with the editor's short class name. Closing by the window or by the button clears
 * PropertyTableEditor.isEditing. The dialog fits itself to GUI.getOptimalEditorBounds, and because
 * it is modal and made visible in the constructor, construction returns only after it closes.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.GUI;
import de.syvivel.radi.Utilities;
import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyEditor;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;

public class CustomEditorDialog extends JDialog {

	public CustomEditorDialog(GUI gui, PropertyEditor editor) {
		super(gui, Utilities.getShortClassName(editor.getClass()), true);
		
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				PropertyTableEditor.isEditing = false;
			}
		});
		
		// Three columns and five rows: 8-pixel margins frame column 1 and rows 1 and 3, with a
		// 12-pixel gap between editor and button. The weights let the editor cell take all spare
		// space.
		NewLayout nl = new NewLayout(new int[] {8,0,8}, new int[] {8,0,12,0,8});
		
		nl.setRowWeight(1, 1);
		nl.setColumnWeight(1, 1);
		
		getContentPane().setLayout(nl);
		
		Component ed = editor.getCustomEditor();
		
		getContentPane().add(ed, NLConstraint.rc(1,1));
		
		JButton b = new JButton("Close");
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				PropertyTableEditor.isEditing = false;
				CustomEditorDialog.this.dispose();
			}
		});
		
		getContentPane().add(b, NLConstraint.rc(3, 1, ""));
		
		this.pack();
		
		Rectangle r = GUI.getOptimalEditorBounds(this.getSize());
		
		this.setBounds(r);

		if(ed instanceof JComponent) {
			// Limit the editor's preferred size to the dialog bounds
			Dimension d = ed.getPreferredSize();
			
			boolean sizeChanged = false;
			
			// 16 and 40 leave room for the margins, the gap and the button row; for example,
			// bounds 400 pixels wide cap the editor width at 384.
			if(d.width > r.width - 16) {
				d.width = r.width - 16;
				sizeChanged = true;
			}
			
			if(d.height > r.height - 40) {
				d.height = r.height - 40;
				sizeChanged = true;
			}
			
			if(sizeChanged) {
				((JComponent)ed).setPreferredSize(d);
				// Lays out again at once, so the reduced preferred size takes effect before the
				// final resize.
				this.getContentPane().getLayout().layoutContainer(this.getContentPane());
			}
		}
		
		this.setSize(r.width, r.height);

		this.setVisible(true);
	}
}
