package de.syvivel.radi;

import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.IOException;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Modal viewer for an HTML page that is shipped as a class path resource, e.g.
 * <code>help/dateformats.html</code>. The property dialogs use it to show the pattern syntax of
 * formatters next to their pattern fields.
 */
public class DisplayHTMLDialog extends JDialog {
	/**
	 * Shared by all instances, so the next page opens where the last one was moved to.
	 */
	static Point location;
	
	private JEditorPane pane;
	
	private DisplayHTMLDialog(JDialog owner, String resource, String title) {
		super(owner, title, true);
		
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		addComponentListener(new ComponentAdapter() {
			public void componentMoved(ComponentEvent e) {
				location = getLocationOnScreen();
			}
		});
		
		setupUI(resource);
	}
	
	/**
	 * Shows the page modally; the call returns once the dialog has been closed.
	 * 
	 * @param owner the dialog the page belongs to
	 * @param resource the class path name of the page, e.g. "help/maskpatterns.html"
	 * @param title the title of the dialog
	 */
	public static void showDialog(JDialog owner, String resource, String title) {
		new DisplayHTMLDialog(owner, resource, title);
	}
	
	private void setupUI(String resource) {
		// Row 1 holds the page, row 3 the Close button. Only the page grows with the dialog.
		NewLayout nl = new NewLayout(new int[] {2, 0, 2}, new int[] {2, 0, 8, 0, 8});
		nl.setRowWeight(1, 1);
		nl.setColumnWeight(1, 1);
		getContentPane().setLayout(nl);
		
		pane = new JEditorPane();
		pane.setEditable(false);
		pane.addHyperlinkListener(new LinkAction());
		
		URL url = Utilities.getResource(resource);
		
		// A page that cannot be found or read is replaced by a short note naming the resource, so
		// the dialog still tells the user what is missing.
		try {
			if(url == null) {
				throw new IOException("not found");
			}
			
			pane.setPage(url);
		}
		catch(IOException ex) {
			pane.setContentType("text/html");
			pane.setText(new StringBuffer("<html><body><p>The page <code>")
				.append(resource)
				.append("</code> could not be loaded (")
				.append(ex.getMessage())
				.append(").</p></body></html>").toString());
		}
		
		JScrollPane sp = new JScrollPane(pane,
			ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
			ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		getContentPane().add(sp, NLConstraint.rc(1, 1));
		
		JButton b = new JButton("Close");
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		getRootPane().setDefaultButton(b);
		getContentPane().add(b, NLConstraint.rc(3, 1, ""));
		
		setSize(560, 480);
		
		if(location != null) {
			setLocation(location);
		}
		else {
			Rectangle bounds = GUI.getOptimalDialogBounds(getSize());
			setLocation(bounds.x, bounds.y);
		}
		
		// Modal: blocks until Close or the window is closed.
		setVisible(true);
	}
	
	/**
	 * Follows links inside the page (anchors and relative pages) in the same pane.
	 */
	class LinkAction implements HyperlinkListener {
		public void hyperlinkUpdate(HyperlinkEvent e) {
			if(e.getEventType() != HyperlinkEvent.EventType.ACTIVATED) return;
			
			// A link to an anchor of the current page only scrolls.
			if(e.getURL() == null) {
				if(e.getDescription() != null && e.getDescription().startsWith("#")) {
					pane.scrollToReference(e.getDescription().substring(1));
				}
				
				return;
			}
			
			try {
				pane.setPage(e.getURL());
			}
			catch(IOException ex) {
				GUI.toolkit.beep();
			}
		}
	}
}
