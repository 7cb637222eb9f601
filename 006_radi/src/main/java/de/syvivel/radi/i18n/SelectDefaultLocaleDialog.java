/*
 * Modal chooser that is built and shown entirely inside its private constructor. OK stores the
 * selected entry as the result, while Cancel and closing leave it null. The static location,
 * updated on every move, reopens the next dialog where the last one was; before any move,
 * GUI.getOptimalDialogBounds picks the position.
 */
package de.syvivel.radi.i18n;

import de.syvivel.radi.GUI;
import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;

/** Modal dialog that lets the user select a Locale from the
 * supported locales.
 */
public class SelectDefaultLocaleDialog extends JDialog {
	/**
	 * Shared by all instances; null until some instance has been moved.
	 */
	static Point location;
	
	private LocaleProxy result;
	private JList list;
	private Vector supportedLocales;
	
	private SelectDefaultLocaleDialog(JDialog owner, Vector supportedLocales) {
		// We're modal relative to owner
		super(owner, "Select a locale", true);
		
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		addComponentListener(new ComponentAdapter() {
			public void componentMoved(ComponentEvent e) {
				location = getLocationOnScreen();
			}
		});
		
		this.supportedLocales = supportedLocales;
		setupUI();
	}
	
	public static LocaleProxy showDialog(JDialog owner, Vector supportedLocales) {
		// The result is read only after the modal dialog has been disposed.
		return new SelectDefaultLocaleDialog(owner, supportedLocales).result;
	}
	
	private void setupUI() {
		// Column 1 and row 1 take the extra space. The list sits at row 1 and the buttons at row
		// 3.
		int[] columnSizes = new int[3];
		// Columns 0 and 2 and rows 0, 2 and 4 get fixed sizes, forming margins around the list and
		// the buttons and a gap between them.
		columnSizes[0] = 4;
		columnSizes[2] = 4;
		
		int[] rowSizes = new int[5];
		rowSizes[0] = 4;
		rowSizes[2] = 18;
		rowSizes[4] = 8;
		
		NewLayout nl = new NewLayout(columnSizes, rowSizes);
		nl.setRowWeight(1, 1);
		nl.setColumnWeight(1, 1);
		getContentPane().setLayout(nl);
		
		list = new JList(supportedLocales);
		list.setVisibleRowCount(8);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// localeToIndex returns -1 when no entry has the JVM default's language.
		list.setSelectedIndex(localeToIndex(Locale.getDefault()));
		
		JScrollPane sp = new JScrollPane(list, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		getContentPane().add(sp, NLConstraint.rc(1, 1));
		
		// panel creation and association
		JPanel p = new JPanel(new GridLayout(1, 2, 5, 0));
		JButton button = new JButton("OK");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// With nothing selected this stores null, the same outcome as Cancel.
				result = (LocaleProxy)list.getSelectedValue();
				dispose();
			}
		});
		// Enter triggers OK.
		getRootPane().setDefaultButton(button);
		p.add(button);
		
		button = new JButton("Cancel");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		p.add(button);
		getContentPane().add(p, NLConstraint.rc(3, 1, ""));
		
		pack();
		this.setSize(getWidth() + 16, getHeight());
		
		if(location != null) {
			this.setLocation(location);
		} else {
			Rectangle bounds = GUI.getOptimalDialogBounds(getSize());
			this.setLocation(bounds.x, bounds.y);
		}
		
		// Being modal, this call blocks until OK, Cancel or closing disposes the dialog; only then
		// do the constructor and showDialog return.
		this.setVisible(true);
	}
	
	/**
	 * Linear search that compares languages only, so a de_AT entry matches a de_DE default.
	 * Returns the first match's index, or -1 if none matches.
	 */
	private int localeToIndex(Locale locale) {
		int index = 0;
		
		Iterator iterator = supportedLocales.iterator();
		
		while(iterator.hasNext()) {
			LocaleProxy proxy = (LocaleProxy)iterator.next();
			
			if(proxy.getLocale().getLanguage().equals(locale.getLanguage())) {
				return index;
			}
			
			index++;
		}
		
		return -1;
	}
}
