/*
 * Shows a modal error dialog, owned by GUI.theGUI, with the message, the printed stack trace and,
 * when a source component is given, a button for editing that component's event handler. The work
 * is done by showDialog, which builds the dialog, and setupUI, which lays it out and shows it. The
 * stack trace goes into a ToStringStream before the StackTracer panel is built, and that panel
 * reads its text from the stream. Closing the window by any route clears the shared
 * EventHandler.exceptionDialogShowing flag.
 */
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
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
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

public class EventExceptionDialog extends JDialog
{
	/**
	 * Filled with the printed stack trace in setupUI and read once by the StackTracer constructor,
	 * so it must be set before that panel is created.
	 */
	private ToStringStream toStringStream;
	private StackTracer stackTracer;
	
	private EventExceptionDialog(String title, Throwable ex, String msg, ComponentData source, EventChain sourceChain)
	{
		super(GUI.theGUI, title, true);
		
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		// Both callbacks clear EventHandler.exceptionDialogShowing. windowClosed also fires after
		// the buttons call dispose(), so the flag is reset however the dialog is closed.
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				EventHandler.exceptionDialogShowing = false;
			}
			
			public void windowClosed(WindowEvent e)
			{
				EventHandler.exceptionDialogShowing = false;
			}
		});
		
		GUI.hb.enableHelpKey(getRootPane(), "cc9", GUI.hs); // $NON-NLS-1$
		
		setupUI(ex, msg, source, sourceChain);
	}
	
	/**
	 * Returns only after the dialog closes, because setupUI ends by showing this modal dialog from
	 * inside the constructor.
	 */
	public static void showDialog(String title, Throwable ex, String msg, ComponentData source, EventChain sourceChain)
	{
		new EventExceptionDialog(title, ex, msg, source, sourceChain);
	}
	
	private void setupUI(Throwable ex, String msg, ComponentData source, EventChain sourceChain)
	{
		int[] columns = new int[] { 4, 0, 4 };
		// Content sits in column 1 and rows 1, 3, 5 and 7, with the even rows as spacers. Row 3
		// holds the stack trace and is the only row given weight.
		int[] rows = new int[] { 2, 0, 4, 0, 4, 0, 12, 0, 8 };
		
		NewLayout nl = new NewLayout(columns, rows);
		
		nl.setColumnWeight(1, 1);
		nl.setRowWeight(3, 1);
		
		getContentPane().setLayout(nl);
		
		// msg goes into the HTML text without escaping, so any markup in it is rendered.
		JLabel l = new JLabel("<html>" + "An exception occured while executing an event handler:<br>" + msg);
		l.setFont(l.getFont().deriveFont(Font.PLAIN));
		
		getContentPane().add(l, NLConstraint.rcInsets(1, 1, 0, 2, 0, 8, "l"));
		
		toStringStream = new ToStringStream(this);
		// This must run before StackTracer is constructed, since that constructor reads the
		// captured text.
		ex.printStackTrace(new PrintStream(toStringStream));
		
		stackTracer = new StackTracer(this);
		getContentPane().add(stackTracer, NLConstraint.rc(3, 1));
		
		if(source != null) {
			getContentPane().add(new UserInfo(this, source, sourceChain), NLConstraint.rc(5, 1));
		}
		
		JPanel p = new JPanel(new GridLayout(1, 3, 5, 0));
		JButton b = new JButton("OK");
		getRootPane().setDefaultButton(b);
		b.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});
		
		p.add(b);
		
		b = new JButton("Close test frame");
		b.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Disposing first also clears exceptionDialogShowing through windowClosed; then
				// the test frame is closed.
				dispose();
				GUI.theGUI.closeTestFrame();
			}
		});
		
		p.add(b);
		p.add(new HelpButton("cc9")); // $NON-NLS-1$
		getContentPane().add(p, NLConstraint.rc(7, 1, ""));
		
		pack();
		
		// The packed size is passed to GUI.getOptimalDialogBounds, and both the size and the
		// position it returns are applied before showing.
		Rectangle bounds = GUI.getOptimalDialogBounds(getSize());
		
		setSize(bounds.width, bounds.height);
		
		setLocation(bounds.x, bounds.y);
		setVisible(true);
	}
	
	static class StackTracer extends RadiFolderPanel
	{
		final EventExceptionDialog dialog;
		
		StackTracer(EventExceptionDialog dialog)
		{
			super("Stacktrace");
			
			this.dialog = dialog;
			
			setWasShowing(false);
			setupUI(getContentPanel(), dialog.toStringStream.getString());
		}
		
		private void setupUI(JPanel p, String stackTrace)
		{
			JTextArea ta = new JTextArea(stackTrace);
			ta.setFont(new JLabel().getFont().deriveFont(Font.PLAIN));
			ta.setEditable(false);
			ta.setMargin(new Insets(2, 4, 2, 4));
			ta.setForeground(Color.RED);
			ta.setTabSize(2);
			
			JScrollPane sp = new JScrollPane(ta);
			
			Dimension tap = ta.getPreferredSize();
			
			// Caps the visible area at 600 by 240, with 20 and 6 added for the scroll pane. A
			// 900x400 trace gives a 620x246 pane; a 300x100 trace gives 320x106.
			int h = Math.min(240, tap.height);
			int w = Math.min(600, tap.width);
			
			sp.setPreferredSize(new Dimension(w + 20, h + 6));
			
			p.add(sp);
		}
	
		/* (non-Javadoc)
		 * @see de.syvivel.radi.RadiFolderPanel#stateChanged(boolean)
		 */
		public void stateChanged(boolean hidden)
		{
			// Repacks on every fold state change, so the dialog size follows whether the trace is
			// visible.
			dialog.pack();
		}
	}
	
	static class ToStringStream extends ByteArrayOutputStream
	{
		final EventExceptionDialog dialog;
		
		ToStringStream(EventExceptionDialog dialog)
		{
			super();
			
			this.dialog = dialog;
		}
		
		String getString()
		{
			// Decodes with the platform default charset, the same one the PrintStream used to
			// encode the trace.
			return new String(toByteArray());
		}
	}
	
	static class UserInfo extends JPanel
	{
		private JButton inspect;
		
		final EventExceptionDialog dialog;
		
		UserInfo(EventExceptionDialog dialog, final ComponentData source, final EventChain sourceChain)
		{
			super();
			
			this.dialog = dialog;
			
			setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
			setLayout(new BorderLayout());
			
			JTextArea ta = new JTextArea();
			ta.setFont(new JLabel().getFont().deriveFont(Font.PLAIN));
			ta.setEditable(false);
			ta.setMargin(new Insets(4, 4, 4, 4));
			String text = "This exception occured while executing an event handler.\n\n" +
				"Clicking \"Inspect handler\" will show the 'Edit Event Handler'" + "\n" +
				"dialog where you can remove the handler in question.";
			ta.setText(text);
			
			add(ta, BorderLayout.CENTER);
			
			JPanel p = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 6));
			
			inspect = new JButton("Inspect handler");
			inspect.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Nothing changes if the edit dialog returns null or a handler equal to the
					// current one. An empty handler removes the source's handler; otherwise the
					// new one is stored. In both cases the GUI is told, by the source's key.
					EventHandler result = EditEventHandlerDialog.showDialog(GUI.theGUI, source, sourceChain);
					
					if(result == null || result.equals(source.getEventHandler()))
						return;
					
					if(result.isEmpty()) {
						source.removeEventHandler();
					} else {
						source.setEventHandler(result);
					}
					
					GUI.theGUI.updateEventHandler(source.getFTPKey(), result);
				}
			});
			
			p.add(inspect);
			add(p, BorderLayout.SOUTH);
		}
	}
}
