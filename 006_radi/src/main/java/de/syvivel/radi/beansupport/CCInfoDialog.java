/*
 * Shows a modal, read-only summary of a custom bean and of one live instance of it. The summary
 * gives the source JAR, the hidden flag, whether the instance implements BeanContextChild and
 * BeanContextServiceProvider, its class chain up to Component, and the interfaces description from
 * ComponentData. showDialog only constructs the dialog; setupUI then blocks in setVisible until OK
 * disposes it. When ok is false, a red warning line says the JAR is not inside the project
 * directory.
 */
package de.syvivel.radi.beansupport;

import de.syvivel.radi.ComponentData;
import de.syvivel.radi.GUI;
import de.syvivel.radi.InfoLabel;
import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.beancontext.BeanContextChild;
import java.beans.beancontext.BeanContextServiceProvider;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

/**
 * A dialog to display information about a custom component
 */
public class CCInfoDialog extends JDialog {

	private CCInfoDialog(Frame owner, CustomComponent cc, ComponentData lc, boolean ok) {
		super(owner, "Custom Bean Info", true);
		setupUI(cc, lc, ok);
	}
	
	/**
	 * Returns only after the user closes the dialog, because the modal dialog is shown from inside
	 * the constructor.
	 */
	public static void showDialog(Frame owner, CustomComponent cc, ComponentData lc,
			boolean ok) {
		new CCInfoDialog(owner, cc, lc, ok);
	}
	
	private void setupUI(final CustomComponent cc, final ComponentData lc, boolean ok) {
		int[] columnWidths = {8, 0, 8, 0, 8};
		int[] rowHeights = {8, 0, 0, 10, 0, 0, 0, 10, 0, 10, 0, 12, 0, 8};
		NewLayout nl = new NewLayout(columnWidths, rowHeights);
		// Column 3 holds the values and stretches; row 11, left empty between the interfaces text
		// and OK, takes the extra height.
		nl.setColumnWeight(3, 1);
		nl.setRowWeight(11, 1);
		
		getContentPane().setLayout(nl);
		
		JLabel l;
		
		// The warning spans columns 1 to 3 and gets extra bottom inset, above the JAR line.
		if(!ok) {
			l = new InfoLabel("! JAR not inside project directory !");
			l.setForeground(Color.RED);
			getContentPane().add(l, NLConstraint.rcwhInsets(1, 1, 3, 1, 0, 0, 10, 0, "l"));
		}
		
		l = new InfoLabel(new StringBuffer("<html><b>Imported from:</b><br>")
			.append(cc.getPathToJar()).toString());
		getContentPane().add(l, NLConstraint.rcwh(2, 1, 3, 1, "l"));
		
		l = new InfoLabel("Hidden:");
		l.setFont(l.getFont().deriveFont(Font.BOLD));
		getContentPane().add(l, NLConstraint.rc(4, 1, "l"));
		getContentPane().add(new InfoLabel(new StringBuffer().append(cc.isHidden()).toString()),
				NLConstraint.rc(4, 3, "l"));
		
		l = new InfoLabel("BeanContextChild:");
		l.setFont(l.getFont().deriveFont(Font.BOLD));
		getContentPane().add(l, NLConstraint.rc(5, 1, "l"));
		// Both interface checks test the actual instance held by lc, not the declared bean class.
		getContentPane().add(new InfoLabel(new StringBuffer().append(
				lc.getInstance() instanceof BeanContextChild).toString()), NLConstraint.rc(5, 3, "l"));
		
		l = new InfoLabel("ServiceProvider:");
		l.setFont(l.getFont().deriveFont(Font.BOLD));
		getContentPane().add(l, NLConstraint.rc(6, 1, "l"));
		getContentPane().add(new InfoLabel(new StringBuffer().append(
				lc.getInstance() instanceof BeanContextServiceProvider).toString()),
				NLConstraint.rc(6, 3, "l"));
		
		l = new InfoLabel(new StringBuffer("<html><b>Class hierarchy:</b>")
			.append(getClassHierarchy(lc.getInstance().getClass())).toString());
		getContentPane().add(l, NLConstraint.rcwh(8, 1, 3, 1, "l"));
		
		l = new InfoLabel(lc.getInterfacesDescription());
		getContentPane().add(l, NLConstraint.rcwh(10, 1, 3, 1, "l"));
		
		JButton b = new JButton("OK");
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		getContentPane().add(b, NLConstraint.rcwh(12, 1, 3, 1, ""));
		
		// Only the position from getOptimalDialogBounds is used; the dialog keeps its packed size.
		pack();
		
		Rectangle bounds = GUI.getOptimalDialogBounds(getSize());
		
		setLocation(bounds.x, bounds.y);
		setVisible(true);
	}
	
	/**
	 * Returns HTML lines from the topmost class down to cl, each one indented three more
	 * non-breaking spaces than the line above it.
	 */
	private String getClassHierarchy(Class cl) {
		Vector classes = new Vector();
		StringBuffer buff = new StringBuffer();
		Class sup = cl;
		
		// cl is always listed; if it does not extend Component, the walk goes on until Object.
		classes.add(cl);
		
		// walk up the superclasses, stopping at java.awt.Component
		while((sup = sup.getSuperclass()) != null) {
			classes.add(sup);
			
			if(sup.equals(Component.class)) {
				break;
			}
		}
		
		int indent;
		
		// Walks from the last class added down to cl, e.g. for [X, JPanel, JComponent, Container,
		// Component], Component gets no indent and X gets 12 spaces.
		for(int i = classes.size() - 1; i >= 0; i--) {
			indent = classes.size() - i - 1;
			buff.append("<br>");
			for(int j = 0; j < indent * 3; j++) buff.append("&nbsp;");
			sup = (Class)classes.get(i);
			buff.append(sup.getName());
		}
		
		return buff.toString();
	}
}
