package de.syvivel.radi.i18n;

import de.syvivel.radi.GUI;
import de.syvivel.radi.HelpButton;
import de.syvivel.radi.InfoPanel;
import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Modal dialog to choose one locale, e.g. the default locale of the properties files. The
 * dialog is shown by its constructor, so <code>options</code> tells right after
 * <code>new</code> whether the user approved a locale; <code>getSelectedLocale</code> then
 * returns it.
 */
public class LocaleDialog extends JDialog {
	/**
	 * Value of <code>options</code> after OK (or a double click on a locale).
	 */
	public static final int APPROVE = 0;
	
	/**
	 * Value of <code>options</code> after Cancel or closing the window.
	 */
	public static final int CANCEL = 1;
	
	/**
	 * Shared by all instances, so the next dialog opens where the last one was moved to.
	 */
	static Point location;
	
	/**
	 * How the dialog was left: APPROVE or CANCEL.
	 */
	public int options = CANCEL;
	
	private JList list;
	private JButton okButton;
	private LocaleProxy result;
	
	/**
	 * Builds and shows the dialog; returns after it has been closed.
	 * 
	 * @param gui the main window
	 * @param locale the locale to preselect, may be null
	 * @param locales the LocaleProxy objects to choose from; <code>null</code> offers all
	 * 		available locales (<code>GUI.locales</code>)
	 */
	public LocaleDialog(GUI gui, LocaleProxy locale, Vector locales) {
		super(gui, "Select Locale", true);
		
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		addComponentListener(new ComponentAdapter() {
			public void componentMoved(ComponentEvent e) {
				location = getLocationOnScreen();
			}
		});
		
		GUI.hb.enableHelpKey(getRootPane(), "i18n", GUI.hs);
		
		if(locales == null) {
			// GUI.locales is filled by a background thread at start-up, so it may not be ready
			// yet. An interrupt is ignored and polling goes on.
			while(GUI.locales == null) {
				try {
					Thread.sleep(200);
				}
				catch(InterruptedException ie) {
				}
			}
			
			locales = GUI.locales;
		}
		
		setupUI(locale, locales);
	}
	
	/**
	 * @return the approved locale, or <code>null</code> if the dialog was cancelled
	 */
	public LocaleProxy getSelectedLocale() {
		return result;
	}
	
	private void setupUI(LocaleProxy locale, Vector locales) {
		// Row 1 holds the info text, row 3 the list and row 5 the buttons. The list takes the
		// extra space.
		NewLayout nl = new NewLayout(new int[] {4, 0, 4}, new int[] {4, 0, 4, 0, 12, 0, 8});
		nl.setRowWeight(3, 1);
		nl.setColumnWeight(1, 1);
		getContentPane().setLayout(nl);
		
		getContentPane().add(new InfoPanel("Type the first letters of a locale's name\nto move to it in the list."), NLConstraint.rc(1, 1));
		
		list = new JList(locales);
		list.setVisibleRowCount(12);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		// LocaleProxy.equals compares the whole locale, so "de" does not select "de_DE".
		if(locale != null) {
			list.setSelectedIndex(locales.indexOf(locale));
		}
		
		list.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				okButton.setEnabled(list.getSelectedIndex() > -1);
			}
		});
		
		list.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if(e.getClickCount() == 2 && list.getSelectedIndex() > -1) {
					approve();
				}
			}
		});
		
		JScrollPane sp = new JScrollPane(list, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		getContentPane().add(sp, NLConstraint.rc(3, 1));
		
		NewLayout bl = new NewLayout(new int[] {0, 5, 0, 16, 0}, new int[1]);
		bl.addSameWidthClass(new int[] {0, 2, 4});
		JPanel p = new JPanel(bl);
		
		okButton = new JButton("OK");
		okButton.setEnabled(list.getSelectedIndex() > -1);
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				approve();
			}
		});
		getRootPane().setDefaultButton(okButton);
		p.add(okButton, NLConstraint.rc(0, 0));
		
		JButton b = new JButton("Cancel");
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				options = CANCEL;
				result = null;
				dispose();
			}
		});
		p.add(b, NLConstraint.rc(0, 2));
		
		p.add(new HelpButton("i18n"), NLConstraint.rc(0, 4));
		getContentPane().add(p, NLConstraint.rc(5, 1, ""));
		
		pack();
		
		// Scrolling needs the list's size, so it follows pack.
		if(list.getSelectedIndex() > -1) {
			list.ensureIndexIsVisible(list.getSelectedIndex());
		}
		
		// Typing goes to the list at once.
		list.requestFocusInWindow();
		
		if(location != null) {
			setLocation(location);
		}
		else {
			Rectangle bounds = GUI.getOptimalDialogBounds(getSize());
			setLocation(bounds.x, bounds.y);
		}
		
		// Modal: the constructor returns only after the dialog has been disposed.
		setVisible(true);
	}
	
	private void approve() {
		result = (LocaleProxy)list.getSelectedValue();
		options = APPROVE;
		dispose();
	}
}
