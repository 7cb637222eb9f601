package de.syvivel.radi.beansupport;

import de.syvivel.radi.ComponentData;
import de.syvivel.radi.GUI;
import de.syvivel.radi.HelpButton;
import de.syvivel.radi.RadiFolderPanel;
import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;

/**
 * A dialog that opens when an exception is thrown while setting a Bean's 
 * property from a property handler.
 * <p>
 * Displays the exception's stack trace and allows immediate inspection
 * of the property handler responsible for the exception.
 */
public class PropertyExceptionDialog extends JDialog {
	/**
	 * Filled with the stack trace before StackTracer is built, because that constructor reads it
	 * immediately.
	 */
	private ToStringStream toStringStream;
	private StackTracer stackTracer;
	
	PropertyChain sourceChain;
	
	/**
	 * This dialog is modal.
	 * 
	 * @param title the title of this dialog
	 * @param ex the exception
	 * @param msg A message explaining the exception and where it took place
	 * @param source The component whose property couldn't be set
	 * @param sourceChain The PropertyChain the exception occured in
	 */
	private PropertyExceptionDialog(String title, Throwable ex, String msg,
			ComponentData source, PropertyChain sourceChain) {

		// Always owned by the main GUI window, whatever window triggered the property handler.
		super(GUI.theGUI, title, true);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		GUI.hb.enableHelpKey(getRootPane(), "cc9", GUI.hs);

		// Must be assigned before setupUI. setupUI blocks in setVisible, and the Inspect button
		// reads this field while the dialog is open.
		this.sourceChain = sourceChain;

		setupUI(ex, msg, source);
	}
	
	/**
	 * Opens this dialog.
	 * 
	 * @param title the title of this dialog
	 * @param ex the exception
	 * @param msg A message explaining the exception and where it took place
	 * @param source The component whose property couldn't be set
	 * @param sourceChain The PropertyChain the exception occured in
	 */
	public static void showDialog(String title, Throwable ex, String msg,
			ComponentData source, PropertyChain sourceChain) {

		new PropertyExceptionDialog(title, ex, msg, source, sourceChain);
	}
	
	/**
	 * Opens the LibrariesDialog
	 */
	private void defineLibraries() {
		LibrariesDialog.showDialog(this);
	}
	
	private void setupUI(Throwable ex, String msg, final ComponentData source) {
		// Assemble layout
		int[] colSpec = {4, 0, 4};
		
		int[] rowSpec = {2, 0, 4, 0, 4, 0, 12, 0, 8};

		NewLayout nl = new NewLayout(colSpec, rowSpec);
		nl.setColumnWeight(1, 1);
		// stack trace row takes up extra height
		nl.setRowWeight(3, 1);
		getContentPane().setLayout(nl);
		
		JLabel l = new JLabel(msg);
		l.setFont(l.getFont().deriveFont(Font.PLAIN));
		getContentPane().add(
				l,
				NLConstraint.rcInsets(1, 1, 0, 2, 0, 8, "l"));
		
		toStringStream = new ToStringStream(this);
		// getString decodes with the platform default charset, the same one this PrintStream
		// encodes with, so the text round-trips.
		ex.printStackTrace(new PrintStream(toStringStream));

		// Construct stack trace panel
		stackTracer = new StackTracer(this);
		getContentPane().add(
				stackTracer,
				NLConstraint.rc(3, 1));
		
		// With no source component there is nothing to inspect, so the handler panel is left out.
		if(source != null)
			// Construct user info panel
			getContentPane().add(
					new UserInfo(this, source),
					NLConstraint.rc(5, 1));
		
		JPanel p = new JPanel(new GridLayout(1, 2, 5, 0));
		JButton button = new JButton("OK");
		getRootPane().setDefaultButton(button);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		p.add(button);
		p.add(new HelpButton("cc9"));
		getContentPane().add(
				p,
				NLConstraint.rc(7, 1, ""));
		
		pack();
		
		Rectangle bounds = GUI.getOptimalDialogBounds(getSize());
		
		// Unlike the other dialogs, the size is also replaced by the computed bounds, not just the
		// location.
		setSize(bounds.width, bounds.height);
		setLocation(bounds.x, bounds.y);
		
		setVisible(true);
	}
	
	static class StackTracer extends RadiFolderPanel {
		final PropertyExceptionDialog dialog;
		
		StackTracer(PropertyExceptionDialog dialog) {
			super("Stacktrace");
			this.dialog = dialog;
			
			setWasShowing(false);
			// Relies on the dialog's toStringStream already holding the printed trace.
			setupUI(getContentPanel(), dialog.toStringStream.getString());
		}
		
		private void setupUI(JPanel p, String stackTrace) {
			JTextArea ta = new JTextArea(stackTrace);
			ta.setFont(new JLabel().getFont().deriveFont(Font.PLAIN));
			ta.setEditable(false);
			ta.setMargin(new Insets(2, 4, 2, 4));
			ta.setForeground(Color.RED);
			ta.setTabSize(2);
			
			JScrollPane sp = new JScrollPane(ta);

			Dimension tap = ta.getPreferredSize();
			// limit the preferred height
			int h = Math.min(240, tap.height);
			// textPane.width + scrollbar width
			int w = Math.min(600, tap.width);
			// Same caps as the manifest panel: at most 240 high and 600 wide, plus 20 and 6 for
			// the scrollbar and border.
			sp.setPreferredSize(new Dimension(w + 20, h + 6));
			p.add(sp);
		}

		/* (non-Javadoc)
		 * @see de.syvivel.radi.RadiFolderPanel#stateChanged(boolean)
		 */
		public void stateChanged(boolean hidden) {
			dialog.pack();
		}
	}
	
	static class ToStringStream extends ByteArrayOutputStream {
		final PropertyExceptionDialog dialog;
		
		ToStringStream(PropertyExceptionDialog dialog) {
			this.dialog = dialog;
		}
		
		String getString() {
			return new String(toByteArray());
		}
	}
	
	static class UserInfo extends JPanel {
		private JButton inspect;
		
		final PropertyExceptionDialog dialog;
		
		UserInfo(PropertyExceptionDialog dialog, final ComponentData source) {
			this.dialog = dialog;
			
			setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
			
			setLayout(new BorderLayout());
			
			JTextArea ta = new JTextArea();
			ta.setFont(new JLabel().getFont().deriveFont(Font.PLAIN));
			ta.setEditable(false);
			ta.setMargin(new Insets(4, 4, 4, 4));

			String text = "This exception occured while executing a property handler.\n"
				+ "\n"
				+ "Clicking \"Inspect handler\" will show the 'Edit Property Handler'\n"
				+ "dialog where you can remove the handler in question.";
			
			ta.setText(text);
			add(ta, BorderLayout.CENTER);
			
			JPanel p = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 6));
			inspect = new JButton("Inspect handler");
			inspect.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The chain is read when the button is clicked, from the dialog that owns this
					// panel.
					GUI.theGUI.editPropertyHandler(source, UserInfo.this.dialog.sourceChain);
				}
			});
			p.add(inspect);
			
			add(p, BorderLayout.SOUTH);
		}
	}
}
