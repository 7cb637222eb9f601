/*
 * Runs a modal dialog that edits a spinner's model as a number, list or date model, previews each
 * change in an example spinner and returns the final model from showDialog. The constructor takes
 * the edited spinner's model, builds a preview spinner on it and then builds and shows the UI, so
 * showDialog returns only after the modal dialog has been disposed. Each tab panel implements
 * ModelPanel, and field edits, checkboxes, tab switches and locale choices all go through
 * updateSpinners to the selected panel, which replaces the preview's model and reports whether the
 * input is acceptable. The JVM default locale is switched while the dialog is open and restored on
 * OK, Cancel and window close. Static fields (the pattern combo, its first selection and the last
 * dialog position) outlive the dialog and are read by getJavaInitializationString and
 * formatPatternChanged.
 */
package de.syvivel.radi.properties;

import de.syvivel.radi.BoldLabel;
import de.syvivel.radi.ComponentData;
import de.syvivel.radi.DisplayHTMLDialog;
import de.syvivel.radi.DoubleDocument;
import de.syvivel.radi.GUI;
import de.syvivel.radi.HelpButton;
import de.syvivel.radi.InfoLabel;
import de.syvivel.radi.RADi;
import de.syvivel.radi.RevertableTextField;
import de.syvivel.radi.componentFactory.RadiSpinner;
import de.syvivel.radi.i18n.LocaleProxy;
import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerListModel;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class EditSpinnerModelDialog extends JDialog
{
	/**
	 * Last on-screen position of any instance, updated on every move, so the next dialog opens
	 * where the previous one was left.
	 */
	static Point location;
	
	/**
	 * Shared format that updateFormat casts to SimpleDateFormat and applies the chosen pattern to,
	 * only to test whether the pattern is accepted before it reaches the preview.
	 */
	public static final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
	
	/**
	 * Static so the static getJavaInitializationString and formatPatternChanged can read the
	 * pattern after the dialog has closed; the constructor clears it and DateModelPanel recreates
	 * it.
	 */
	private static JComboBox patternCombo;

	
	/**
	 * Snapshot of the pattern combo right after it is filled; an index of -1 means the starting
	 * pattern was not one of the listed items.
	 */
	private static int firstSelectedIndex;
	
	private static Object firstSelectedItem;
	
	/**
	 * JVM default locale as it was before the dialog switched it; restored on every way of
	 * closing.
	 */
	Locale defaultLocale;
	
	private ExampleSpinnerPanel exampleSpinnerPanel;
	
	/**
	 * Shared listeners the number and date panels attach to their fields, so every edit ends in
	 * updateSpinners.
	 */
	private ActionListener updateSpinnerAction;
	private ChangeListener updateSpinnerChange;
	
	/**
	 * Last pattern that passed validation; updateFormat puts it back into the combo when a typed
	 * pattern is rejected.
	 */
	private Object formatPattern;
	
	/**
	 * Value handed back by showDialog; stays null on Cancel, window close or when the selected
	 * panel rejects its input on OK.
	 */
	SpinnerModel result;
	
	private ListModelPanel listModelPanel;
	private DateModelPanel dateModelPanel;
	
	private JPanel examplePanel;
	
	JComboBox localesCombo;
	
	private JLabel localesLabel;
	
	/**
	 * The designed spinner being edited; only its model, editor format and field styling are read,
	 * it is never changed here.
	 */
	private JSpinner spinner;
	/**
	 * Preview spinner; each panel update gives it a new model, and on OK that model becomes the
	 * result.
	 */
	JSpinner exampleSpinner;
	
	/**
	 * Starting model, after the constructor always a number, list or date model; panels read it
	 * only to fill their initial fields.
	 */
	private SpinnerModel theModel;
	
	private JTabbedPane tabbedPane;
	
	private EditSpinnerModelDialog(Frame owner, ComponentData lc) {
		super(owner, "Spinner Model Editor", true); //$NON-NLS-1$
		
		// Closing the window counts as Cancel: the locale is restored and result is cleared.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				Locale.setDefault(defaultLocale);
				
				result = null;
				
				dispose();
			}
		});
		
		addComponentListener(new ComponentAdapter() {
			public void componentMoved(ComponentEvent e) {
				location = getLocationOnScreen();
			}
		});
		
		GUI.hb.enableHelpKey(getRootPane(), "spinneredit", GUI.hs); //$NON-NLS-1$
		
		// The current default is saved first, then GUI.defaultLocale is made default so formats
		// created during setup, such as the number panel's NumberFormat, use it.
		defaultLocale = Locale.getDefault();
		
		Locale.setDefault(GUI.defaultLocale);
		
		spinner = (JSpinner) lc.getComponent();
		
		theModel = spinner.getModel();
		
		// Any other model kind is replaced by a fresh SpinnerNumberModel, whose defaults are value
		// 0, no bounds and step 1.
		if(!(theModel instanceof SpinnerNumberModel)
			&& !(theModel instanceof SpinnerListModel)
			&& !(theModel instanceof SpinnerDateModel)) {
			theModel = new SpinnerNumberModel();
		}
		
		exampleSpinner = new RadiSpinner(theModel);
		
		// Copies the designed spinner's field colours, font and caret colour so the preview looks
		// like the real component.
		if(spinner instanceof RadiSpinner) {
			((RadiSpinner) exampleSpinner).setFieldFont(((RadiSpinner) spinner).getFieldFont());
			((RadiSpinner) exampleSpinner).setFieldBackground(((RadiSpinner) spinner).getFieldBackground());
			((RadiSpinner) exampleSpinner).setFieldForeground(((RadiSpinner) spinner).getFieldForeground());
			((RadiSpinner) exampleSpinner).setFieldSelectionBackground(((RadiSpinner) spinner).getFieldSelectionBackground());
			((RadiSpinner) exampleSpinner).setFieldSelectionForeground(((RadiSpinner) spinner).getFieldSelectionForeground());
			((RadiSpinner) exampleSpinner).setFieldCaretColor(((RadiSpinner) spinner).getFieldCaretColor());
		}
		
		// Both listeners must exist before setupUI, because the panels attach them while being
		// built.
		updateSpinnerAction = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateSpinners();
			}
		};
		
		updateSpinnerChange = new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				updateSpinners();
			}
		};
		
		LocaleProxy.displayEnding = false;
		
		// Cleared so a combo left over from an earlier dialog is not read before the new date
		// panel creates its own.
		patternCombo = null;
		
		setupUI();
	}
	
	/**
	 * Blocks until the modal dialog is disposed, because setupUI ends with setVisible(true); the
	 * return is null unless OK was pressed with accepted input.
	 */
	public static SpinnerModel showDialog(Frame owner, ComponentData spinner) {
		return new EditSpinnerModelDialog(owner, spinner).result;
	}
	
	/**
	 * Used by listeners and by OK, whose result depends on the boolean the selected panel returns.
	 */
	final boolean updateSpinners() {
		return updateSpinners(false);
	}
	
	private boolean updateSpinners(boolean tabChanged) {
		// Each of the three tabs implements ModelPanel, so the cast holds; none of the panels here
		// reads the tabChanged flag.
		return ((ModelPanel) tabbedPane.getSelectedComponent()).updateSpinner(tabChanged);
	}
	
	/**
	 * Maps alignment names to SwingConstants values, with any other string giving CENTER; s must
	 * be non-null since equals is called on it. Together with alignmentToString it round-trips,
	 * e.g. "LEFT" gives LEFT and back "LEFT", while "TOP" comes back as "CENTER".
	 */
	int parseAlignment(Object s) {
		if(s.equals("RIGHT")) return SwingConstants.RIGHT; //$NON-NLS-1$
		if(s.equals("LEFT")) return SwingConstants.LEFT; //$NON-NLS-1$
		if(s.equals("LEADING")) return SwingConstants.LEADING; //$NON-NLS-1$
		if(s.equals("TRAILING")) return SwingConstants.TRAILING; //$NON-NLS-1$
		
		return SwingConstants.CENTER;
	}
	
	String alignmentToString(int alignment) {
		switch(alignment) {
			case SwingConstants.LEFT: return "LEFT"; //$NON-NLS-1$
			case SwingConstants.RIGHT: return "RIGHT"; //$NON-NLS-1$
			case SwingConstants.LEADING: return "LEADING"; //$NON-NLS-1$
			case SwingConstants.TRAILING: return "TRAILING"; //$NON-NLS-1$
			default: return "CENTER"; //$NON-NLS-1$
		}
	}
	
	private void setupUI() {
		// Content grid: tabs in row 1, example panel in row 3 and buttons in row 5 of column 1;
		// the weights below go to column 1 and row 1, the tabbed pane's cell.
		NewLayout nl = new NewLayout(
			new int[] {2,0,2},
			new int[] {2,0,8,0,8,0,8});
		
		nl.setColumnWeight(1, 1);
		nl.setRowWeight(1, 1);
		
		getContentPane().setLayout(nl);
		
		/* EXAMPLE
		 */
		exampleSpinnerPanel = new ExampleSpinnerPanel(this);
		
		// Tabbed pane
		tabbedPane = new JTabbedPane();
		
		// Tab order fixes the indices used below and in TabChangedAction: 0 number, 1 list, 2
		// date.
		tabbedPane.addTab("SpinnerNumberModel", new NumberModelPanel(this)); //$NON-NLS-1$
		listModelPanel = new ListModelPanel(this);
		tabbedPane.addTab("SpinnerListModel", listModelPanel); //$NON-NLS-1$
		dateModelPanel = new DateModelPanel(this);
		tabbedPane.addTab("SpinnerDateModel", dateModelPanel); //$NON-NLS-1$
		
		getContentPane().add(tabbedPane, NLConstraint.rc(1, 1));
		
		// Added before any tab is selected, so choosing tab 1 or 2 below fires TabChangedAction;
		// choosing 0, already selected, fires no change event.
		tabbedPane.addChangeListener(new TabChangedAction());
		
		JPanel p;
		
		/* EXAMPLE
		 */
		examplePanel = new JPanel(new BorderLayout());
		examplePanel.setBorder(new TitledBorder("Example")); //$NON-NLS-1$
		
		p = new JPanel(new FlowLayout(FlowLayout.CENTER));
		
		p.add(exampleSpinnerPanel);
		
		examplePanel.add(p);
		
		getContentPane().add(examplePanel, NLConstraint.rc(3, 1));
		
		// Opens the tab that matches the starting model's kind.
		if(theModel instanceof SpinnerNumberModel) {
			tabbedPane.setSelectedIndex(0);
		}
		else if(theModel instanceof SpinnerListModel) {
			localesCombo.setVisible(false);
			localesLabel.setVisible(false);
			
			tabbedPane.setSelectedIndex(1);
		}
		else if(theModel instanceof SpinnerDateModel) {
			tabbedPane.setSelectedIndex(2);
		}
		else {
			tabbedPane.setSelectedIndex(0);
		}
		
		// Explicit update because selecting the already selected tab 0 fires no change event, and
		// the preview must still get a model built by the panel.
		updateSpinners(true);
		
		// CLOSE Buttons
		nl = new NewLayout(
			new int[] {0,5,0,16,0},
			new int[] {0});
			
		// OK and Cancel, in columns 0 and 2, are kept at the same width.
		nl.addSameWidthClass(new int[] {0,2});
		
		p = new JPanel(nl);
		
		JButton b = new JButton("OK"); //$NON-NLS-1$
		
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Runs the selected panel once more; a rejected input yields null so the caller
				// keeps the old model.
				if(updateSpinners()) {
					result = exampleSpinner.getModel();
				}
				else {
					result = null;
				}
				
				Locale.setDefault(defaultLocale);
				
				dispose();
			}
		});
		
		// Pressing Enter in the dialog triggers OK.
		getRootPane().setDefaultButton(b);
		
		p.add(b, NLConstraint.rc(0, 0));
		
		b = new JButton("Cancel"); //$NON-NLS-1$
		
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				result = null;
				
				Locale.setDefault(defaultLocale);
				
				dispose();
			}
		});
		
		p.add(b, NLConstraint.rc(0, 2));
		
		p.add(new HelpButton("spinneredit"), NLConstraint.rc(0, 4)); //$NON-NLS-1$
		
		getContentPane().add(p, NLConstraint.rc(5, 1, new String(""))); //$NON-NLS-1$
		
		pack();
		
		// Reuses the last position when there is one, otherwise asks GUI for bounds suited to the
		// packed size.
		if(location != null) setLocation(location);
		else {
			Rectangle bounds = GUI.getOptimalDialogBounds(getSize());
			setLocation(bounds.x, bounds.y);
		}
		
		// Modal: this call blocks until one of the close paths disposes the dialog.
		setVisible(true);
	}
	
	/** A simple interface for the panels
	 *  in the tabbed pane.
	 */
	interface ModelPanel {
		boolean updateSpinner(boolean tabChanged);
	}
	
	/**
	 * Holds the preview spinner and the locale chooser; it writes localesLabel and localesCombo
	 * into the dialog's fields, so it must be built before anything touches them.
	 */
	static class ExampleSpinnerPanel extends JPanel {
		
		final EditSpinnerModelDialog dialog;
		
		ExampleSpinnerPanel(EditSpinnerModelDialog dialog) {
			this.dialog = dialog;
			
			NewLayout nl = new NewLayout(
				new int[] {8,0,8},
				new int[] {0,12,0,2,0});
	
			setLayout(nl);
			
			add(dialog.exampleSpinner, NLConstraint.rc(0, 1, new String("")));
			
			
			
			/* LOCALES
			 */
			dialog.localesLabel = new JLabel("<html><b><font color=\"#596E80\">Locale</font></b> (not saved)"); //$NON-NLS-1$
			add(dialog.localesLabel, NLConstraint.rc(2, 1, new String("l"))); //$NON-NLS-1$
			
			// Polls every 200 ms until GUI.locales is filled; an interrupt is ignored and polling
			// continues.
			while(GUI.locales == null) {
				try {
					Thread.sleep(200);
				} catch(InterruptedException e) {
				}
			}
			
			dialog.localesCombo = new JComboBox(GUI.locales);
			// Starts on the current default locale, which the constructor set to
			// GUI.defaultLocale.
			dialog.localesCombo.setSelectedItem(LocaleProxy.getDefaultProxy());
			
			dialog.localesCombo.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Sets both the JVM default and the preview's locale, then rebuilds the
					// preview model so its new editor formats with that locale; the constructor's
					// saved locale is restored on close.
					Locale l = ((LocaleProxy) dialog.localesCombo.getSelectedItem()).getLocale();
					
					Locale.setDefault(l);
					
					dialog.exampleSpinner.setLocale(l);
					
					dialog.updateSpinners();
					dialog.exampleSpinner.revalidate();
				}
			});
			
			add(dialog.localesCombo, NLConstraint.rc(4, 1, new String("l"))); //$NON-NLS-1$
		}
	}
	
	/** Edits the items of a SpinnerListModel,
	 *  one item per line.
	 */
	static class ListModelPanel extends JPanel implements ModelPanel {

		/**
		 * Items are edited one per line in area; selectItem mirrors the parsed items so one can be
		 * chosen as value.
		 */
		private JTextArea area;
		private JComboBox selectItem;
		
		/**
		 * Current value of the list model; null until loaded, picked, or located by an edit.
		 */
		private String selectedItem;
		
		/**
		 * False while the combo is being refilled, so SelectItemAction ignores the events that
		 * removeAllItems and addItem fire.
		 */
		private boolean updateCombo;
		
		final EditSpinnerModelDialog dialog;
		
		ListModelPanel(EditSpinnerModelDialog dialog) {
			this.dialog = dialog;
			
			updateCombo = true;
			
			SpinnerListModel model = null;
			
			// Starts empty unless the starting model is a list model; its value is cast to String,
			// so the list is expected to hold strings.
			if(dialog.theModel instanceof SpinnerListModel) {
				model = (SpinnerListModel) dialog.theModel;
			}
			
			StringBuffer buff = new StringBuffer();
			
			if(model != null) {
				Iterator iterator = model.getList().iterator();
				
				while(iterator.hasNext()) {
					// Every item, including the last, is followed by a newline, which matches the
					// +1 per line counted in updateSpinner.
					buff.append(String.valueOf(iterator.next()) + "\n"); //$NON-NLS-1$
				}
				
				selectedItem = (String) model.getValue();
			}
			
			setupUI(buff.toString());
		}
		
		private void setupUI(String editString) {
			NewLayout nl = new NewLayout(
				new int[] {4,0,4},
				new int[] {8,0,4,0,8,0,4});
			
			// Row 3, the text area, takes spare height.
			nl.setRowWeight(3, 1);
			
			setLayout(nl);
			
			
			
			/* INFO
			 */
			String info = " Enter list items, each in a new line. "; //$NON-NLS-1$
			
			JLabel l = new InfoLabel(info);
	
			add(l, NLConstraint.rc(1, 1));
	
			
			
			/* The edit text area
			 */
			area = new JTextArea(editString, 4, 24);
	
			EditTextAction eta = new EditTextAction();
			
			// Every insert or removal re-parses the text and rebuilds the preview.
			area.getDocument().addDocumentListener(eta);
			
			JScrollPane sp = new JScrollPane(area, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	
			add(sp, NLConstraint.rc(3, 1, new String("ltb"))); //$NON-NLS-1$
			
			
			
			/* SELECT ITEM
			 */
			JPanel p = new JPanel(new BorderLayout(4, 0));
			
			l = new BoldLabel("Selected Item:"); //$NON-NLS-1$
	
			p.add(l, BorderLayout.WEST);
	
			selectItem = new JComboBox();
			
			selectItem.addActionListener(new SelectItemAction());
			
			p.add(selectItem, BorderLayout.CENTER);
	
			add(p, NLConstraint.rc(5, 1, new String("lr"))); //$NON-NLS-1$
		}
		
		public boolean updateSpinner(boolean tabChanged) {
			// Tab switches and OK pass -1, which keeps selectedItem instead of re-locating it from
			// an edit offset.
			return updateSpinner(-1);
		}
		
		/* Update the example spinner; offset is the position of the
		 * last edit in the text area, or -1 to keep the selected item
		 */
		public boolean updateSpinner(int offset) {
			// Blank lines produce no token, so they yield no item and add nothing to dot.
			StringTokenizer tokenizer = new StringTokenizer(area.getText(), "\n"); //$NON-NLS-1$
			
			// countTokens sizes the array before any token is consumed.
			String[] items = new String[tokenizer.countTokens()];
	
			int index = 0;
			int dot = 0;
			
			updateCombo = false;
			
			selectItem.removeAllItems();
			
			// After an edit the selection is cleared so the loop below can set it to the edited
			// line.
			if(offset > -1) selectedItem = null;
	
			while(tokenizer.hasMoreTokens()) {
				items[index] = tokenizer.nextToken();
	
				selectItem.addItem(items[index]);
				
				/* + 1 because caret position is
				 * one more after end of a line
				 */
				dot += items[index].length() + 1;
				
				// The first line whose end passes the offset is the edited one. Example: text
				// "a\nbb\nc" with an edit at offset 3 gives dot 2 after "a" (not above 3) and 5
				// after "bb", so "bb" becomes the selected item.
				if(offset > -1 && selectedItem == null && dot > offset) {
					/* The edit happened in this line,
					 * so this has to be our new selected item
					 */
					
					selectedItem = items[index];
				}
	
				index++;
			}
			
			try {
				if(items.length > 0) {
					// SpinnerListModel rejects an empty array, so an empty text uses the
					// no-argument model.
					dialog.exampleSpinner.setModel(new SpinnerListModel(items));
				}
				else {
					dialog.exampleSpinner.setModel(new SpinnerListModel());
				}
	
				// If selectedItem is null or not among the items, the model throws
				// IllegalArgumentException, caught below, and the method returns false.
				dialog.exampleSpinner.setValue(selectedItem);
				selectItem.setSelectedItem(selectedItem);
	
				updateCombo = true;
	
				if(offset == -1)
					dialog.exampleSpinner.getModel().setValue(selectedItem);
				
				// Empty text is reported as invalid, so OK then yields null.
				if(items.length == 0) return false;
				
				return true;
			} catch(IllegalArgumentException e) {
				// Re-enables the combo listener on failure too, otherwise later picks would be
				// ignored.
				updateCombo = true;
				
				return false;
			}
		}
	
		/**
		 * Reports the offset of every document change, which updateSpinner uses to pick the edited
		 * line as value.
		 */
		class EditTextAction implements DocumentListener {
	
			public void changedUpdate(DocumentEvent e) {
				updateSpinner(e.getOffset());
			}
	
			public void insertUpdate(DocumentEvent e) {
				updateSpinner(e.getOffset());
			}
	
			public void removeUpdate(DocumentEvent e) {
				updateSpinner(e.getOffset());
			}
			
		}
		
		class SelectItemAction implements ActionListener {
			
			public void actionPerformed(ActionEvent e) {
				// Skips events fired during refilling and the null selection of an emptied combo.
				if(updateCombo && selectItem.getSelectedItem() != null) {
					selectedItem = (String) selectItem.getSelectedItem();
					
					dialog.exampleSpinner.setValue(selectedItem);
					// Revalidates the example area since a longer item may need a wider preview.
					dialog.examplePanel.revalidate();
				}
			}
			
		}
		
	}
	
	static class NumberModelPanel extends JPanel implements ModelPanel {

		// Text field for the SpinnerNumberModel value
		private JTextField value;
		
		/**
		 * minimum and maximum may be overwritten by updateSpinner when they are clamped to the
		 * value.
		 */
		JTextField minimum;
		
		JTextField maximum;
		
		private JTextField step;
		
		/**
		 * A selected checkbox means that bound is null; its text field is then disabled and
		 * ignored.
		 */
		private JCheckBox minimumNull;
		private JCheckBox maximumNull;
		
		final EditSpinnerModelDialog dialog;
		
		/**
		 * Formats with the default locale set at construction; unbounded fraction digits keep
		 * doubles from being rounded when shown or rewritten.
		 */
		private NumberFormat numberFormat;
		
		NumberModelPanel(EditSpinnerModelDialog dialog) {
			this.dialog = dialog;
			
			numberFormat = NumberFormat.getInstance();
			numberFormat.setMaximumFractionDigits(Integer.MAX_VALUE);
			
			setupUI();
		}
		
		/**
		 * Builds an Integer model when all four inputs look like integers, otherwise a Double
		 * model; bounds beyond the value are clamped to it. Returns false for a zero step or when
		 * the model constructor rejects the values. Example: value 5, minimum 10 sets the minimum
		 * field to 5.
		 */
		public boolean updateSpinner(boolean tabChanged) {
			// Compare minimum and maximum to value
			
			String min = minimumNull.isSelected()
				? ""
				: minimum.getText(); //$NON-NLS-1$
			String max = maximumNull.isSelected()
				? ""
				: maximum.getText(); //$NON-NLS-1$
			
			// An empty string passes isIntegerString, so a null or blank bound does not force the
			// Double path.
			if(isIntegerString(value.getText())
				&& isIntegerString(step.getText())
				&& isIntegerString(min)
				&& isIntegerString(max)) {
				// Integer values
				
				Integer ival = null;
				Integer imin = null;
				Integer imax = null;
				Integer istep = null;
				
				try {
					// Unparsable text such as "" or "-" falls back to value 0 and step 1; an
					// unparsable bound stays null.
					ival = new Integer(value.getText());
				} catch(NumberFormatException e) {
					ival = new Integer(0);
				}
				
				try {
					istep = new Integer(step.getText());
				} catch(NumberFormatException e) {
					istep = new Integer(1);
				}
				
				if(!minimumNull.isSelected()) {
					try {
						imin = new Integer(minimum.getText());
						
						if(imin != null && imin.intValue() > ival.intValue()) {
							minimum.setText(String.valueOf(ival.intValue()));
							imin = new Integer(ival.intValue());
						}
					} catch(NumberFormatException e) {
					}
				}
				
				if(!maximumNull.isSelected()) {
					try {
						imax = new Integer(maximum.getText());
						
						if(imax.intValue() < ival.intValue()) {
							maximum.setText(String.valueOf(ival.intValue()));
							imax = new Integer(ival.intValue());
						}
					} catch(NumberFormatException e) {
					}
				}
				
				try {
					// UPDATE EXAMPLE SPINNER
					dialog.exampleSpinner.setModel(new SpinnerNumberModel(ival, imin, imax, istep));
					
					// A zero step is still shown in the preview but reported as invalid, so OK
					// yields null.
					if("0".equals(step.getText())) return false; //$NON-NLS-1$
					
					return true;
				} catch(IllegalArgumentException ex) {
					if(RADi.isAuthoringMode())
						System.out.println("IllegalArgumentException\n" + ex); //$NON-NLS-1$
				}
				
				return false;
			}
			
			// Non-integer values
			
			Double dval = null;
			Double dmin = null;
			Double dmax = null;
			Double dstep = null;
			
			try {
				// Tries the locale format first, then Java's own Double syntax, and finally 0 for
				// the value or 1 for the step.
				dval = new Double(numberFormat.parse(value.getText()).doubleValue());
			} catch(ParseException e) {
				try {
					dval = new Double(value.getText());
				} catch(NumberFormatException e2) {
					dval = new Double(0);
				}
			}
			
			try {
				dstep = new Double(numberFormat.parse(step.getText()).doubleValue());
			} catch(ParseException e) {
				try {
					dstep = new Double(step.getText());
				} catch(NumberFormatException e2) {
					dstep = new Double(1);
				}
			}
			
			if(!minimumNull.isSelected()) {
				try {
					dmin = new Double(numberFormat.parse(minimum.getText()).doubleValue());
					
					if(dmin != null && dmin.doubleValue() > dval.doubleValue()) {
						minimum.setText(String.valueOf(dval.doubleValue()));
						dmin = new Double(dval.doubleValue());
					}
				} catch(ParseException e) {
					// A bound read by this fallback is not clamped, so one on the wrong side of
					// the value makes the model constructor throw and the method return false.
					try {
						dmin = new Double(minimum.getText());
					} catch(NumberFormatException e2) {
					}
				}
			}
			
			if(!maximumNull.isSelected()) {
				try {
					dmax = new Double(numberFormat.parse(maximum.getText()).doubleValue());
					
					if(dmax.doubleValue() < dval.doubleValue()) {
						maximum.setText(String.valueOf(dval.doubleValue()));
						dmax = new Double(dval.doubleValue());
					}
				} catch(ParseException e) {
					try {
						dmax = new Double(maximum.getText());
					} catch(NumberFormatException e2) {
					}
				}
			}
			
			try {
				// UPDATE EXAMPLE SPINNER
				dialog.exampleSpinner.setModel(new SpinnerNumberModel(dval, dmin, dmax, dstep));
				
				// Rewrites the fields in locale format, e.g. a typed 2.50 returns as 2.5 where '.'
				// is the decimal separator.
				value.setText(numberFormat.format(dval));
				step.setText(numberFormat.format(dstep));
				
				if(dmin != null) minimum.setText(numberFormat.format(dmin));
				if(dmax != null) maximum.setText(numberFormat.format(dmax));
				
				// A double step of 0.0 is formatted as "0", so the zero-step check here also
				// covers it.
				if("0".equals(step.getText())) return false; //$NON-NLS-1$
				
				return true;
			} catch(IllegalArgumentException ex) {
				if(RADi.isAuthoringMode())
					System.out.println("IllegalArgumentException\n" + ex); //$NON-NLS-1$
			}
			
			return false;
		}
		
		private void setNumberFormat(JSpinner spinner) {
			JSpinner.NumberEditor ed = (JSpinner.NumberEditor) spinner.getEditor();
			
			DecimalFormat format = ed.getFormat();
			
			NumberFormat nf = NumberFormat.getInstance();
			
			System.out.println(format.getClass());
		}
		
		/**
		 * Accepts digits, a sign only at position 0, and spaces anywhere; "" and "+" pass, "1.5"
		 * and "1e3" fail. Passing text may still fail Integer parsing, which then uses the
		 * defaults.
		 */
		private boolean isIntegerString(String s) {
			for(int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				
				if(!Character.isDigit(c)
					&& !(i == 0 && (c == '-' || c == '+'))
					&& c != ' ') {
						
						return false;
				}
			}
			
			return true;
		}
		
		/**
		 * Fields start from the number model when there is one, else value "0", step "1" and null
		 * bounds; a null bound shows an empty disabled field with its null box checked.
		 */
		private void setupUI() {
			SpinnerNumberModel model = null;
			
			if(dialog.theModel instanceof SpinnerNumberModel) {
				model = (SpinnerNumberModel) dialog.theModel;
			}
			
			NewLayout nl = new NewLayout(
				new int[] {4,0,12,0,8},
				new int[] {8,0,0,8,0,0,8,0,4});
			
			setLayout(nl);
			
			
			
			/* VALUE and STEP SIZE
			 */
			add(new JLabel("<html><b><font color=\"#596E80\">Value</font></b><font color=\"#000000\"> (Integer or Double)"), NLConstraint.rcInsets(1, 1, 0, 0, 1, 0)); //$NON-NLS-1$
			
			String val = "0"; //$NON-NLS-1$
			
			if(model != null) val = numberFormat.format(model.getValue());
			
			value = new RevertableTextField(new DoubleDocument(), val, 12);
			
			// Fields update on their action event (Enter), not on each keystroke.
			value.addActionListener(dialog.updateSpinnerAction);
			
			add(value, NLConstraint.rc(2, 1, new String("l"))); //$NON-NLS-1$
			
			add(new JLabel("<html><b><font color=\"#596E80\">Step Size</font></b><font color=\"#000000\"> (Integer or Double)"), NLConstraint.rcInsets(1, 3, 0, 0, 1, 0)); //$NON-NLS-1$
			
			val = "1"; //$NON-NLS-1$
			
			if(model != null) val = numberFormat.format(model.getStepSize());
			
			step = new RevertableTextField(new DoubleDocument(), val, 12);
			
			step.addActionListener(dialog.updateSpinnerAction);
			
			add(step, NLConstraint.rc(2, 3, new String("l"))); //$NON-NLS-1$
			
			
			
			/* MINIMUM and MAXIMUM
			 */
			add(new JLabel("<html><b><font color=\"#596E80\">Minimum</font></b><font color=\"#000000\"> (Integer or Double or null)"), NLConstraint.rcInsets(4, 1, 0, 0, 1, 0)); //$NON-NLS-1$
			
			Comparable min = null;
			
			val = ""; //$NON-NLS-1$
			
			if(model != null) {
				min = (Comparable) model.getMinimum();
				
				if(min != null) {
					val = numberFormat.format(min);
				}
			}
			
			minimum = new RevertableTextField(new DoubleDocument(), val, 12);
			
			minimum.addActionListener(dialog.updateSpinnerAction);
			
			minimum.setEnabled(min != null);
			
			JPanel p = new JPanel(new BorderLayout(4, 0));
			
			p.add(minimum, BorderLayout.CENTER);
			
			minimumNull = new JCheckBox("null", min == null); //$NON-NLS-1$
			
			// Toggling null enables or disables the field and rebuilds the preview at once.
			minimumNull.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					minimum.setEnabled(!(((AbstractButton) e.getSource()).isSelected()));
					dialog.updateSpinners();
				}
			});
			
			p.add(minimumNull, BorderLayout.EAST);
			
			add(p, NLConstraint.rc(5, 1, new String("l"))); //$NON-NLS-1$
			
			add(new JLabel("<html><b><font color=\"#596E80\">Maximum</font></b><font color=\"#000000\"> (Integer or Double or null)"), NLConstraint.rcInsets(4, 3, 0, 0, 1, 0)); //$NON-NLS-1$
			
			Comparable max= null;
			
			val = ""; //$NON-NLS-1$
			
			if(model != null) {
				max = (Comparable) model.getMaximum();
				
				if(max != null) {
					val = numberFormat.format(max);
				}
			}
			
			maximum = new RevertableTextField(new DoubleDocument(), val, 12);
			
			maximum.addActionListener(dialog.updateSpinnerAction);
			
			maximum.setEnabled(max != null);
			
			p = new JPanel(new BorderLayout(4, 0));
			
			p.add(maximum, BorderLayout.CENTER);
			
			maximumNull = new JCheckBox("null", max == null); //$NON-NLS-1$
			
			maximumNull.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					maximum.setEnabled(!(((AbstractButton) e.getSource()).isSelected()));
					dialog.updateSpinners();
				}
			});
			
			p.add(maximumNull, BorderLayout.EAST);
			
			add(p, NLConstraint.rc(5, 3, new String("l"))); //$NON-NLS-1$
			
			/* INFO
			 */
			JLabel info = new InfoLabel("<html>Please use the decimal separator ('" + DoubleDocument.decimalSeparator + "') of your default locale."); //$NON-NLS-1$ //$NON-NLS-2$
			
			add(info, NLConstraint.rcwh(7, 1, 3, 1, new String("l"))); //$NON-NLS-1$
		}
		
	}
	
	static class DateModelPanel extends JPanel implements ModelPanel {
		
		// Items of the format pattern combo
		private final Object[] formatItems = new Object[] {"EEEE dd.MM.yyyy",
			"MMMM dd yyyy", "MMM dd yyyy", "MM-dd-yyyy", "MM/dd/yyyy",
			"MM.dd.yyyy", "MMMM dd yy", "MMM dd yy", "MM-dd-yy", "MM/dd/yy",
			"MM.dd.yy", "dd. MMMM yyyy", "dd. MMM yyyy", "dd-MM-yyyy",
			"dd/MM/yyyy", "dd.MM.yyyy", "dd. MMMM yy", "dd. MMM yy",
			"dd-MM-yy", "dd/MM/yy", "dd.MM.yy"};
		
		/**
		 * Editing models for value, start and end, each unbounded; only their current dates feed
		 * the preview's model.
		 */
		private SpinnerModel valueModel;
		private SpinnerModel startModel;
		private SpinnerModel endModel;
		
		private JSpinner value;
		
		/**
		 * start and end are overwritten by updateSpinner when clamped to the value.
		 */
		JSpinner start;
		JSpinner end;
		
		private JCheckBox startNull;
		private JCheckBox endNull;
		
		final EditSpinnerModelDialog dialog;
		
		DateModelPanel(EditSpinnerModelDialog dialog) {
			this.dialog = dialog;
			
			setupUI();
		}
		
		/**
		 * Clamps a start after the value down to it and an end before it up to it, then builds the
		 * preview's date model. Setting start or end fires their change listener, which re-enters
		 * this method; the second pass finds the bound equal to the value and stops.
		 */
		public boolean updateSpinner(boolean tabChanged) {
			Date st = null;
			Date en = null;
			
			Date val = (Date) value.getValue();
			
			if(!startNull.isSelected()) {
				st = (Date) start.getValue();
				
				if(st.getTime() > val.getTime()) {
					// Too big
					
					st = new Date(val.getTime());
					start.setValue(st);
				}
			}
			
			if(!endNull.isSelected()) {
				en = (Date) end.getValue();
				
				if(en.getTime() < val.getTime()) {
					// Too small
					
					en = new Date(val.getTime());
					end.setValue(en);
				}
			}
			
			try {
				// Checked before setModel: coming from another tab, the pattern is validated
				// through updateFormat, otherwise the combo's pattern is applied directly.
				boolean updateFormat = !(dialog.exampleSpinner.getModel() instanceof SpinnerDateModel);
				
				// UPDATE EXAMPLE SPINNER
				SpinnerDateModel dm = new SpinnerDateModel(val, st, en, Calendar.ERA);
				// setModel gives the preview a fresh default editor, so the pattern must be
				// applied again after every update.
				dialog.exampleSpinner.setModel(dm);
				
				if(updateFormat) {
					updateFormat();
					
					return true;
				}
				else {
					// Taken unchecked here; a pattern SimpleDateFormat rejects throws
					// IllegalArgumentException from applyPattern and is caught below as false.
					dialog.formatPattern = patternCombo.getSelectedItem();
					
					applyPattern();
					
					return true;
				}
			} catch(IllegalArgumentException ex) {
				if(RADi.isAuthoringMode()) {
					System.out.println("EditSpinnerModelDialog.updateSpinner() :\n  IllegalArgumentException: " + ex.getMessage()); //$NON-NLS-1$
				}
				
				return false;
			}
		}
		
		/* Applies the selected pattern; restores formatPattern
		 * in the combo if the pattern is invalid
		 */
		final void updateFormat() {
			// Does nothing while the preview holds a non-date model, such as during setup from a
			// number model.
			if(!(dialog.exampleSpinner.getModel() instanceof SpinnerDateModel)) return;
			
			try {
				((SimpleDateFormat) dateFormat).applyPattern((String) patternCombo.getSelectedItem());
			} catch(IllegalArgumentException ex) {
				// Happens when user manually changes pattern to an illegal value
				
				String msg = "Invalid date format pattern:\n" + ex.getLocalizedMessage(); //$NON-NLS-1$
				
				GUI.theGUI.showWarning(msg, "Invalid date format pattern"); //$NON-NLS-1$
				
				// Putting the last valid pattern back fires the combo's listener, which runs this
				// method again with that pattern.
				patternCombo.setSelectedItem(dialog.formatPattern);
				
				return;
			}
			
			dialog.formatPattern = patternCombo.getSelectedItem();
			
			applyPattern();
		}
		
		private void setupUI() {
			SpinnerDateModel model = null;
			
			if(dialog.theModel instanceof SpinnerDateModel) {
				model = (SpinnerDateModel) dialog.theModel;
			}
			
			NewLayout nl = new NewLayout(
				new int[] {4,0,4,0,12,0,4,0,4},
				new int[] {8,0,0,8,0,0,8,0,0,4});
			
			setLayout(nl);
			
			
			
			/* VALUE
			 */
			add(new JLabel("<html><b><font color=\"#596E80\">Value</font></b><font color=\"#000000\"> (Date)"), NLConstraint.rcInsets(1, 1, 0, 0, 1, 0)); //$NON-NLS-1$
			
			// The value defaults to the current time; start defaults to the epoch and end to a
			// hundred years ahead, both shown disabled with null checked.
			if(model == null) {
				valueModel = new SpinnerDateModel(new Date(), null, null, Calendar.ERA);
			}
			else {
				valueModel = new SpinnerDateModel(model.getDate(), null, null, Calendar.ERA);
			}
			
			value = new JSpinner(valueModel);
			
			setDateFormat(value);
			
			// Every change of value, start or end rebuilds the preview.
			value.addChangeListener(dialog.updateSpinnerChange);
			
			add(value, NLConstraint.rc(2, 1));
			
			
			
			/* START
			 */
			add(new JLabel("<html><b><font color=\"#596E80\">Start</font></b><font color=\"#000000\"> (Date or null)"), NLConstraint.rcwhInsets(4, 1, 3, 1, 0, 0, 1, 0)); //$NON-NLS-1$
			
			Date startDate = null;
			
			if(model != null) startDate = (Date) model.getStart();
			
			startModel = new SpinnerDateModel(startDate != null ? startDate : new Date(0), null, null, Calendar.ERA);
			
			start = new JSpinner(startModel);
			
			setDateFormat(start);
			
			start.addChangeListener(dialog.updateSpinnerChange);
			
			start.setEnabled(startDate != null);
			
			add(start, NLConstraint.rc(5, 1));
			
			startNull = new JCheckBox("null", startDate == null); //$NON-NLS-1$
			
			startNull.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					start.setEnabled(!(((AbstractButton) e.getSource()).isSelected()));
					
					dialog.updateSpinners();
				}
			});
			
			add(startNull, NLConstraint.rc(5, 3));
			
			
			
			/* END
			 */
			add(new JLabel("<html><b><font color=\"#596E80\">End</font></b><font color=\"#000000\"> (Date or null)"), NLConstraint.rcwhInsets(4, 5, 3, 1, 0, 0, 1, 0)); //$NON-NLS-1$
			
			Date endDate = null;
			
			if(model != null) endDate = (Date) model.getEnd();
			
			endModel = new SpinnerDateModel(endDate != null ? endDate : getEndDate(), null, null, Calendar.ERA);
			
			end = new JSpinner(endModel);
			
			setDateFormat(end);
			
			end.addChangeListener(dialog.updateSpinnerChange);
			
			end.setEnabled(endDate != null);
			
			add(end, NLConstraint.rc(5, 5));
			
			endNull = new JCheckBox("null", endDate == null); //$NON-NLS-1$
			
			endNull.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					end.setEnabled(!(((AbstractButton) e.getSource()).isSelected()));
					dialog.updateSpinners();
				}
			});
			
			add(endNull, NLConstraint.rc(5, 7));
			
			
			
			/* DATE FORMAT PATTERN
			 */
			add(new BoldLabel("Pattern"), NLConstraint.rcInsets(7, 1, 0, 0, 1, 0)); //$NON-NLS-1$
			
			patternCombo = new JComboBox(formatItems);
			
			patternCombo.setPrototypeDisplayValue("MMMMMMMMMMMMM"); //$NON-NLS-1$
			
			patternCombo.setEditable(true);
			
			// Preselects the designed spinner's current pattern; the combo is editable, so a
			// pattern not in the list is shown with index -1.
			if(dialog.spinner.getEditor() instanceof JSpinner.DateEditor) {
				JSpinner.DateEditor ed = (JSpinner.DateEditor) dialog.spinner.getEditor();
				
				SimpleDateFormat format = ed.getFormat();
				
				patternCombo.setSelectedItem(format.toPattern());
			}
			
			// Snapshot taken before the listener is added, for formatPatternChanged.
			firstSelectedIndex = patternCombo.getSelectedIndex();
			firstSelectedItem = patternCombo.getSelectedItem();
			
			patternCombo.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					updateFormat();
				}
			});
			
			add(patternCombo, NLConstraint.rcwh(8, 1, 3, 1));
			
			
			
			/* PATTERNS
			 */
			JLabel l = new JLabel("<html><u><font color=\"#0000ff\">Patterns"); //$NON-NLS-1$
			
			l.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			
			l.addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					DisplayHTMLDialog.showDialog(dialog, "help/dateformats.html", "Date and Time Patterns"); //$NON-NLS-1$ //$NON-NLS-2$
				}
			});
			
			add(l, NLConstraint.rc(8, 5, new String("l"))); //$NON-NLS-1$
			
			// Initial validation and application, which also sets formatPattern when the preview
			// already holds a date model.
			updateFormat();
		}
		
		/**
		 * Changes the preview editor's format in place and resets the text field's value so the
		 * text is redrawn with the new pattern; expects a DateEditor.
		 */
		private void applyPattern() {
			JSpinner.DateEditor ed = (JSpinner.DateEditor) dialog.exampleSpinner.getEditor();
			
			SimpleDateFormat format = ed.getFormat();
			
			format.applyPattern((String) dialog.formatPattern);
			
			ed.getTextField().setValue(dialog.exampleSpinner.getValue());
			
			dialog.exampleSpinnerPanel.revalidate();
		}
		
		/**
		 * Current date with the year raised by 100, e.g. year Y becomes Y + 100; used as end when
		 * none is set.
		 */
		private Date getEndDate() {
			Calendar cal = Calendar.getInstance();
			
			cal.setTime(new Date());
			
			int year = cal.get(Calendar.YEAR);
			
			cal.set(Calendar.YEAR, year + 100);
			
			return new Date(cal.getTimeInMillis());
		}
		
		/**
		 * Gives an editor spinner the default locale's SHORT date pattern and resets its value so
		 * the text is redrawn.
		 */
		private void setDateFormat(JSpinner spinner) {
			JSpinner.DateEditor ed = (JSpinner.DateEditor) spinner.getEditor();
			
			SimpleDateFormat format = ed.getFormat();
			
			SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT);
			
			format.applyPattern(sdf.toPattern());
			
			ed.getTextField().setValue(spinner.getValue());
		}
	}
	
	/**
	 * Encodes a model as text: date models as "D,value,start,end,pattern" in epoch milliseconds,
	 * list models as "L", the value and every item, tab separated, and number models as
	 * "N,value,min,max,step", with "-" for a null bound. Example: value 5, no minimum, maximum 10,
	 * step 1 gives "N,5,-,10,1". A null model gives null.
	 */
	public static String getJavaInitializationString(SpinnerModel value, String jis) {
		if(value == null) return null;
		
		StringBuffer buff = new StringBuffer();
		
		if(value instanceof SpinnerDateModel) {
			// D,value,start,end,format pattern
			
			buff.append("D,"); //$NON-NLS-1$
			
			SpinnerDateModel model = (SpinnerDateModel) value;
			
			buff.append(String.valueOf(((Date) model.getValue()).getTime()) + ","); //$NON-NLS-1$
			
			Object start = model.getStart();
			
			if(start == null) {
				buff.append("-,"); //$NON-NLS-1$
			}
			else {
				buff.append(String.valueOf(((Date) start).getTime()) + ","); //$NON-NLS-1$
			}
			
			Object end = model.getEnd();
			
			if(end == null) {
				buff.append("-"); //$NON-NLS-1$
			}
			else {
				buff.append(String.valueOf(((Date) end).getTime()));
			}
			
			// Without a previous string the pattern comes from the last dialog's combo; otherwise
			// it is copied from jis.
			if(jis == null) {
				// Format pattern:
				buff.append("," + patternCombo.getSelectedItem()); //$NON-NLS-1$
			}
			else {
				buff.append("," + getPatternFromString(jis)); //$NON-NLS-1$
			}
		}
		else if(value instanceof SpinnerListModel) {
			buff.append("L\t"); //$NON-NLS-1$
			
			SpinnerListModel model = (SpinnerListModel) value;
			
			// The value is written first and then all items, so it appears twice.
			buff.append(model.getValue().toString());
			
			Iterator iterator = model.getList().iterator();
			
			while(iterator.hasNext()) {
				buff.append("\t" + iterator.next()); //$NON-NLS-1$
			}
		}
		else if(value instanceof SpinnerNumberModel) {
			buff.append("N,"); //$NON-NLS-1$
			
			SpinnerNumberModel model = (SpinnerNumberModel) value;
			
			buff.append(model.getValue().toString() + ","); //$NON-NLS-1$
			
			if(model.getMinimum() == null) {
				buff.append("-,"); //$NON-NLS-1$
			}
			else {
				buff.append(model.getMinimum().toString() + ","); //$NON-NLS-1$
			}
			
			if(model.getMaximum() == null) {
				buff.append("-,"); //$NON-NLS-1$
			}
			else {
				buff.append(model.getMaximum().toString() + ","); //$NON-NLS-1$
			}
			
			buff.append(model.getStepSize().toString());
		}
		
		return buff.toString();
	}
	
	/**
	 * Returns the fifth comma field and everything after it. Example: "D,0,-,-,MMM dd, yyyy" has 6
	 * tokens, so the pattern is rebuilt as "MMM dd, yyyy"; fewer than 5 tokens give "dd.MM.yy".
	 * StringTokenizer skips empty fields, so repeated commas collapse.
	 */
	private static String getPatternFromString(String s) {
		StringTokenizer tokenizer = new StringTokenizer(s, ",");
		
		int ct = tokenizer.countTokens();
		
		if(ct >= 5) {
			// D,value,start,end,pattern
			tokenizer.nextToken();
			tokenizer.nextToken();
			tokenizer.nextToken();
			tokenizer.nextToken();
			
			String pattern = tokenizer.nextToken();
			
			if(ct > 5) {
				// Pattern contains commas -> rejoin the remaining tokens
				while(tokenizer.hasMoreTokens()) {
					pattern += ("," + tokenizer.nextToken()); //$NON-NLS-1$
				}
				
				return pattern;
			}
			
			return pattern;
		}
		
		// Default to dd.MM.yy
		return "dd.MM.yy"; //$NON-NLS-1$
	}
	
	/**
	 * True when the combo's index differs from the snapshot, or when both are typed patterns
	 * (index -1) with different text; false before any date panel has been built.
	 */
	public static boolean formatPatternChanged() {
		if(patternCombo == null) return false;
		
		if(firstSelectedIndex != patternCombo.getSelectedIndex()
			|| (firstSelectedIndex == -1 && !String.valueOf(firstSelectedItem).equals(String.valueOf(patternCombo.getSelectedItem())))) {
			return true;
		}
		
		return false;
	}
	
	class TabChangedAction implements ChangeListener {

		/**
		 * Hides the locale chooser on the list tab (index 1) and rebuilds the preview with the
		 * newly selected panel.
		 */
		public void stateChanged(ChangeEvent e) {
			// Locale selection is hidden for the list model tab
			localesCombo.setVisible(tabbedPane.getSelectedIndex() != 1);
			localesLabel.setVisible(tabbedPane.getSelectedIndex() != 1);
			
			updateSpinners(true);
		}
		
	}

}
