package de.syvivel.radi.beansupport;

import de.syvivel.radi.BoldLabel;
import de.syvivel.radi.GUI;
import de.syvivel.radi.HelpButton;
import de.syvivel.radi.InfoPanel;
import de.syvivel.radi.RevertableTextField;
import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Modal editor for the conditional expression of a <code>PropertyValve</code>. A conditional
 * valve turns the numeric value of the getter chain into a boolean: the value is compared with
 * one operand (a) or two operands (a and b) by one of the operators PropertyValve defines
 * (LESS ... NOT_MODULO). The result of the dialog is passed to
 * <code>PropertyValve.update(Result)</code>, which stores the operator and both operands as
 * strings and names the valve after them.
 */
public class ConditionalExpressionDialog extends JDialog {
	/**
	 * Shared by all instances, so the next dialog opens where the last one was moved to.
	 */
	static Point location;
	
	/**
	 * Combo items, indexed by the expression constants of PropertyValve (NO_EXPRESSION is 0).
	 */
	private static final String[] EXPRESSIONS = {
		"<no expression>",
		"Value < a",
		"Value <= a",
		"Value > a",
		"Value >= a",
		"Value == a",
		"Value != a",
		"Value between a and b",
		"Value outside a and b",
		"(Value % a) == b",
		"(Value % a) != b"
	};
	
	private Result result;
	
	private JComboBox expressionCombo;
	private JTextField val1Field;
	private JTextField val2Field;
	private JLabel val1Label;
	private JLabel val2Label;
	private JLabel descriptionLabel;
	
	private ConditionalExpressionDialog(JDialog owner, int expression, String val1, String val2) {
		super(owner, "Conditional Expression", true);
		
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		addComponentListener(new ComponentAdapter() {
			public void componentMoved(ComponentEvent e) {
				location = getLocationOnScreen();
			}
		});
		
		GUI.hb.enableHelpKey(getRootPane(), "condition", GUI.hs);
		
		setupUI(expression, val1, val2);
	}
	
	/**
	 * Shows the dialog modally.
	 * 
	 * @param owner the event or property source dialog
	 * @param expression the valve's current expression (a PropertyValve constant)
	 * @param val1 the current first operand, may be ""
	 * @param val2 the current second operand, may be ""
	 * @return the new expression and operands, or <code>null</code> if the dialog was cancelled
	 */
	public static Result showDialog(JDialog owner, int expression, String val1, String val2) {
		return new ConditionalExpressionDialog(owner, expression, val1, val2).result;
	}
	
	private void setupUI(int expression, String val1, String val2) {
		NewLayout nl = new NewLayout(new int[] {4, 0, 4}, new int[] {4, 0, 8, 0, 12, 0, 8});
		nl.setColumnWeight(1, 1);
		getContentPane().setLayout(nl);
		
		getContentPane().add(new InfoPanel(
				"The numeric value is compared with a (and b); the result is true or false.\n"
				+ "Enter numbers in Java notation, e.g. 10 or 2.5."),
			NLConstraint.rc(1, 1));
		
		// Labels in column 0, fields in column 2.
		NewLayout pl = new NewLayout(new int[] {0, 12, 0}, new int[] {0, 6, 0, 6, 0, 12, 0});
		pl.setColumnWeight(2, 1);
		JPanel p = new JPanel(pl);
		
		p.add(new BoldLabel("Expression"), NLConstraint.rc(0, 0, "l"));
		
		expressionCombo = new JComboBox(EXPRESSIONS);
		
		// An unknown code is shown as no expression.
		if(expression < 0 || expression >= EXPRESSIONS.length) {
			expression = PropertyValve.NO_EXPRESSION;
		}
		
		expressionCombo.setSelectedIndex(expression);
		p.add(expressionCombo, NLConstraint.rc(0, 2, "lr"));
		
		val1Label = new BoldLabel("a");
		p.add(val1Label, NLConstraint.rc(2, 0, "l"));
		val1Field = new RevertableTextField(val1 == null ? "" : val1, 12);
		p.add(val1Field, NLConstraint.rc(2, 2, "l"));
		
		val2Label = new BoldLabel("b");
		p.add(val2Label, NLConstraint.rc(4, 0, "l"));
		val2Field = new RevertableTextField(val2 == null ? "" : val2, 12);
		p.add(val2Field, NLConstraint.rc(4, 2, "l"));
		
		p.add(new BoldLabel("Condition"), NLConstraint.rc(6, 0, "l"));
		descriptionLabel = new JLabel();
		p.add(descriptionLabel, NLConstraint.rc(6, 2, "l"));
		
		getContentPane().add(p, NLConstraint.rcInsets(3, 1, 0, 8, 0, 8));
		
		ChangeAction changeAction = new ChangeAction();
		expressionCombo.addActionListener(changeAction);
		val1Field.getDocument().addDocumentListener(changeAction);
		val2Field.getDocument().addDocumentListener(changeAction);
		
		NewLayout bl = new NewLayout(new int[] {0, 5, 0, 16, 0}, new int[1]);
		bl.addSameWidthClass(new int[] {0, 2, 4});
		JPanel buttonPanel = new JPanel(bl);
		
		JButton b = new JButton("OK");
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int expr = expressionCombo.getSelectedIndex();
				
				// Operands that the expression does not use are stored empty.
				String v1 = "";
				String v2 = "";
				
				if(expr != PropertyValve.NO_EXPRESSION) {
					v1 = val1Field.getText().trim();
				}
				
				if(usesSecondOperand(expr)) {
					v2 = val2Field.getText().trim();
				}
				
				result = new Result(expr, v1, v2);
				dispose();
			}
		});
		getRootPane().setDefaultButton(b);
		buttonPanel.add(b, NLConstraint.rc(0, 0));
		
		b = new JButton("Cancel");
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				result = null;
				dispose();
			}
		});
		buttonPanel.add(b, NLConstraint.rc(0, 2));
		
		buttonPanel.add(new HelpButton("condition"), NLConstraint.rc(0, 4));
		getContentPane().add(buttonPanel, NLConstraint.rc(5, 1, ""));
		
		updateFields();
		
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
	 * BETWEEN, OUTSIDE and the two modulo expressions read both operands.
	 */
	private static boolean usesSecondOperand(int expression) {
		return expression == PropertyValve.BETWEEN
			|| expression == PropertyValve.OUTSIDE
			|| expression == PropertyValve.MODULO
			|| expression == PropertyValve.NOT_MODULO;
	}
	
	/**
	 * Enables the operand fields the selected expression needs and shows the condition the way
	 * the exported code writes it.
	 */
	private void updateFields() {
		int expr = expressionCombo.getSelectedIndex();
		boolean first = expr != PropertyValve.NO_EXPRESSION;
		boolean second = usesSecondOperand(expr);
		
		val1Label.setEnabled(first);
		val1Field.setEnabled(first);
		val2Label.setEnabled(second);
		val2Field.setEnabled(second);
		
		if(!first) {
			descriptionLabel.setText("---");
			return;
		}
		
		PropertyValve valve = new PropertyValve("", boolean.class, expr,
				val1Field.getText().trim(), val2Field.getText().trim());
		
		descriptionLabel.setText(valve.getConditionalDescription("value"));
	}
	
	class ChangeAction implements ActionListener, DocumentListener {
		public void actionPerformed(ActionEvent e) {
			updateFields();
		}
		
		public void changedUpdate(DocumentEvent e) {
			updateFields();
		}
		
		public void insertUpdate(DocumentEvent e) {
			updateFields();
		}
		
		public void removeUpdate(DocumentEvent e) {
			updateFields();
		}
	}
	
	/**
	 * The expression (a PropertyValve constant) and its two operands as entered. An operand the
	 * expression does not use is "".
	 */
	public static class Result {
		private final int expression;
		private final String val1;
		private final String val2;
		
		Result(int expression, String val1, String val2) {
			this.expression = expression;
			this.val1 = val1;
			this.val2 = val2;
		}
		
		public int getExpression() {
			return expression;
		}
		
		public String getVal1() {
			return val1;
		}
		
		public String getVal2() {
			return val2;
		}
	}
}
