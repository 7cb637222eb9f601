/*
 * Turns an input object into an output in one of three modes. A constant parameter list returns
 * its own contents. A named operation covers string constants, identity, number parsing, null
 * tests, wrapper pass-through, primitive boolean negation and array length. A numeric conditional
 * expression tests the input against val1 and val2. computeValue does the work, with its checks
 * ordered so that the first match wins. update rewrites the expression, its bounds and the name
 * from a dialog result. The name selects the operation, so renaming a valve changes what it
 * computes, what isNullCompare reports and where compareTo places it.
 */
package de.syvivel.radi.beansupport;

import java.lang.reflect.Array;

public class PropertyValve implements Comparable {
	/**
	 * Expression codes read by computeValue, update and getConditionalDescription; NO_EXPRESSION
	 * makes a conditional valve compute null.
	 */
	public static final int NO_EXPRESSION = 0;
	public static final int LESS = 1;
	public static final int LESS_EQUAL = 2;
	public static final int GREATER = 3;
	public static final int GREATER_EQUAL = 4;
	public static final int EQUAL = 5;
	public static final int NOT_EQUAL = 6;
	public static final int BETWEEN = 7;
	public static final int OUTSIDE = 8;
	public static final int MODULO = 9;
	public static final int NOT_MODULO = 10;
	
	private String name;
	/**
	 * Only the five-argument constructor and update change this from NO_EXPRESSION.
	 */
	private int expression = NO_EXPRESSION;
	private Class returnType;
	/**
	 * When true, computeValue treats the input as a Number and evaluates expression; no method
	 * outside the constructors changes it.
	 */
	private boolean conditionalExpression;
	/**
	 * Bounds kept as text and parsed to double on every computeValue call: val1 is the threshold,
	 * first bound or modulus divisor; val2 is the second bound or expected remainder.
	 */
	private String val1 = "";
	private String val2 = "";
	
	/**
	 * When non-null, the list takes over the name, return type and computed value.
	 */
	private ConstantParameterList parameterList;
	
	public PropertyValve(String name, Class returnType) {
		this(name, returnType, false);
	}
	
	public PropertyValve(String name, Class returnType, boolean logicalExpression) {
		this.name = name;
		this.returnType = returnType;
		this.conditionalExpression = logicalExpression;
	}
	
	/**
	 * Always marks the valve conditional, so computeValue evaluates the given expression.
	 */
	public PropertyValve(String name, Class returnType, int expression, String val1, String val2) {
		this(name, returnType, true);
		
		this.expression = expression;
		this.val1 = val1;
		this.val2 = val2;
	}
	
	/**
	 * returnType stays null and conditionalExpression false; a non-null name matters because
	 * equals, compareTo and isNullCompare dereference it.
	 */
	public PropertyValve(ConstantParameterList pl) {
		this.parameterList = pl;
		this.name = "pl"; // Just to make it non-empty
	}
	
	public String getName() {
		if(this.parameterList == null)
			return this.name;
			
		return this.parameterList.getDescription();
	}
	
	public void setName(String newName) {
		this.name = newName;
	}

	public Class getReturnType() {
		if(this.parameterList == null)
			return this.returnType;
			
		return this.parameterList.getReturnType();
	}
	
	public Class[] getReturnTypes() {
		if(this.parameterList == null)
			return null;
			
		return this.parameterList.getReturnTypes();
	}
	
	public void setReturnType(Class type) {
		// The return type of a parameter list valve is fixed by the list
		if(this.parameterList != null)
			return;
			
		this.returnType = type;
	}
	
	public ConstantParameterList getConstantObjects() {
		return this.parameterList;
	}
	
	/**
	 * An empty list drops the list and returns the valve to named mode with a placeholder name,
	 * keeping whatever returnType it had; a null list throws NullPointerException at size().
	 */
	public void setParameterList(ConstantParameterList list) {
		if(list.size() == 0) {
			this.parameterList = null;
			this.setName("Parameter list (double-click to edit)");
		}
		else {
			this.parameterList = list;
			this.setName(parameterList.getDescription());
		}
	}
	
	/**
	 * Returns "" for a non-list valve, whereas getBorderName returns null in that case.
	 */
	public String getDescription() {
		if(this.parameterList == null)
			return "";
		
		return this.parameterList.getDescription();
	}
	
	public String getBorderName() {
		if(this.parameterList == null)
			return null;
			
		return this.parameterList.getBorderName();
	}
	
	public ConstantParameterList getParameterList() {
		return this.parameterList;
	}
	
	public boolean isParameterList() {
		if(this.parameterList == null)
			return false;
		
		return true;
	}
	
	public boolean isConditionalExpression() {
		return this.conditionalExpression;
	}
	
	public int getExpression() {
		return this.expression;
	}
	
	public String getVal1() {
		return this.val1;
	}
	
	public String getVal2() {
		return this.val2;
	}
	
	/**
	 * Checks run in a fixed order: parameter list, String constant, identity, parsers, null tests,
	 * null input, conditional expression, boolean negation, wrapper pass-through, array length,
	 * then null.
	 */
	public Object computeValue(Object in) {
		if(this.parameterList != null) {
			// If parameter list contains a single object, return object.
			if(this.parameterList.size() == 1)
				return this.parameterList.getObject(0);
			
			return this.parameterList;
		}
		
		// Resolved once and cached in a static field shared by all instances; the other wrapper
		// classes below follow the same pattern.
		if(stringClass == null) {
			try {
				stringClass = Class.forName("java.lang.String");
			}
			catch(ClassNotFoundException ex) {
				throw new NoClassDefFoundError(ex.getMessage());
			}
		}
		
		// Runs before the name checks, so a String-typed valve named "this" returns the text
		// "this" rather than the input.
		if(stringClass.equals(this.returnType))
			return this.name; // If type is String return name, even if name = null
		
		if("this".equals(this.name))
			return in;
		
		// Parse failures and non-String input both give -1, e.g. "3.5" gives 3.5, "abc" gives -1.0
		// and an Integer 5 gives -1.0; the Float, Integer and Long parsers below behave the same
		// way.
		if("Double.parseDouble()".equals(this.name)) {
			if(in != null && in instanceof String) {
				try {
					return new Double(Double.parseDouble((String)in));
				}
				catch(NumberFormatException ex) {
					return new Double(-1.0);
				}
			}
			else
				return new Double(-1.0);
		}
		
		if("Float.parseFloat()".equals(this.name)) {
			if(in != null && in instanceof String) {
				try {
					return new Float(Float.parseFloat((String)in));
				}
				catch(NumberFormatException ex) {
					return new Float(-1f);
				}
			}
			else
				return new Float(-1f);
		}
		
		if("Integer.parseInt()".equals(this.name)) {
			if(in != null && in instanceof String) {
				try {
					return new Integer(Integer.parseInt((String)in));
				}
				catch(NumberFormatException ex) {
					return new Integer(-1);
				}
			}
			else
				return new Integer(-1);
		}
		
		if("Long.parseLong()".equals(this.name)) {
			if(in != null && in instanceof String) {
				try {
					return new Long(Long.parseLong((String)in));
				}
				catch(NumberFormatException ex) {
					return new Long(-1L);
				}
			}
			else
				return new Long(-1l);
		}
		
		// Any name beginning "==" tests for a null input; both null tests sit above the null guard
		// so they can see a null input.
		if(this.name.startsWith("=="))
			return new Boolean(in == null);
		
		if(this.name.startsWith("!="))
			return new Boolean(in != null);
		
		// From here on the input is known to be non-null.
		if(in == null)
			return null;
		
		if(this.isConditionalExpression()) {
			// In conditional mode the input must be a Number; any other type makes this cast throw
			// ClassCastException.
			double d1 = ((Number)in).doubleValue();
			double d2 = 0d;
			
			try {
				// An unparsable val1 yields null for every expression; e.g. val1 "10", LESS and
				// input 7 give TRUE.
				d2 = Double.parseDouble(this.val1);
			}
			catch(NumberFormatException ex) {
				return null;
			}
			
			if(this.expression == NO_EXPRESSION)
				return null;
			
			if(this.expression == LESS)
				return new Boolean(d1 < d2);
			
			if(this.expression == LESS_EQUAL)
				return new Boolean(d1 <= d2);
			
			if(this.expression == GREATER)
				return new Boolean(d1 > d2);
			
			if(this.expression == GREATER_EQUAL)
				return new Boolean(d1 >= d2);
			
			// Exact double comparison, so an input of 0.1 + 0.2 does not equal val1 "0.3".
			if(this.expression == EQUAL)
				return new Boolean(d1 == d2);
			
			if(this.expression == NOT_EQUAL)
				return new Boolean(d1 != d2);
			
			// Inclusive on both ends, with the bounds in either order: val1 "10", val2 "2" and
			// input 5 give d3 = 2 < d2 = 10, then 5 >= 2 && 5 <= 10, so TRUE.
			if(this.expression == BETWEEN) {
				try {
					double d3 = Double.parseDouble(this.val2);
					
					if(d3 >= d2) {
						// d2 LESS d3
						return new Boolean(d1 >= d2 && d1 <= d3);
					}
					else {
						// d2 GREATER d3
						return new Boolean(d1 >= d3 && d1 <= d2);
					}
				}
				catch(NumberFormatException ex) {
					return null;
				}
			}
			
			// The bounds themselves count as outside: val1 "2", val2 "10" and input 10 give TRUE.
			if(this.expression == OUTSIDE) {
				try {
					double d3 = Double.parseDouble(this.val2);
					
					if(d3 >= d2)  {
						// d2 LESS d3
						return new Boolean(d1 <= d2 || d1 >= d3);
					}
					else {
						// d2 GREATER d3
						return new Boolean(d1 <= d3 || d1 >= d2);
					}
				}
				catch(NumberFormatException ex) {
					return null;
				}
			}
			
			if(this.expression == MODULO) {
				// val2 is parsed without a catch here, so a non-numeric val2 throws
				// NumberFormatException to the caller. For example, val1 "3", val2 "1" and input 7
				// give 7 % 3 = 1, so TRUE, while -7 % 3 is -1 because the result keeps the
				// dividend's sign.
				double d3 = Double.parseDouble(this.val2);
				
				return new Boolean(d1 % d2 == d3);
			}
			
			if(this.expression == NOT_MODULO) {
				double d3 = Double.parseDouble(this.val2);
				
				return new Boolean(d1 % d2 != d3);
			}
		}
		
		// Primitive boolean valves negate the input
		if(boolean.class.equals(this.returnType)) {
			// Only Boolean inputs are negated; any other input gives null.
			if(Boolean.TRUE.equals(in))
				return Boolean.FALSE;
			
			if(Boolean.FALSE.equals(in))
				return Boolean.TRUE;
			
			return null;
		}
		
		if(booleanClass == null) {
			try {
				booleanClass = Class.forName("java.lang.Boolean");
			}
			catch(ClassNotFoundException ex) {
				throw new NoClassDefFoundError(ex.getMessage());
			}
		}
		
		// Each wrapper-typed valve returns the input unchanged, without checking the input's own
		// type.
		if(booleanClass.equals(this.returnType)) {
			return in;
		}
		
		if(integerClass == null) {
			try {
				integerClass = Class.forName("java.lang.Integer");
			}
			catch(ClassNotFoundException ex) {
				throw new NoClassDefFoundError(ex.getMessage());
			}
		}
		
		if(integerClass.equals(this.returnType)) {
			return in;
		}
		
		if(byteClass == null) {
			try {
				byteClass = Class.forName("java.lang.Byte");
			}
			catch(ClassNotFoundException ex) {
				throw new NoClassDefFoundError(ex.getMessage());
			}
		}
		
		if(byteClass.equals(this.returnType)) {
			return in;
		}
		
		if(shortClass == null) {
			try {
				shortClass = Class.forName("java.lang.Short");
			}
			catch(ClassNotFoundException ex) {
				throw new NoClassDefFoundError(ex.getMessage());
			}
		}
		
		if(shortClass.equals(this.returnType)) {
			return in;
		}
		
		if(longClass == null) {
			try {
				longClass = Class.forName("java.lang.Long");
			}
			catch(ClassNotFoundException ex) {
				throw new NoClassDefFoundError(ex.getMessage());
			}
		}
		
		if(longClass.equals(this.returnType)) {
			return in;
		}
		
		if(floatClass == null) {
			try {
				floatClass = Class.forName("java.lang.Float");
			}
			catch(ClassNotFoundException ex) {
				throw new NoClassDefFoundError(ex.getMessage());
			}
		}
		
		if(floatClass.equals(this.returnType)) {
			return in;
		}
		
		if(doubleClass == null) {
			try {
				doubleClass = Class.forName("java.lang.Double");
			}
			catch(ClassNotFoundException ex) {
				throw new NoClassDefFoundError(ex.getMessage());
			}
		}
		
		if(doubleClass.equals(this.returnType)) {
			return in;
		}
		
		if(characterClass == null) {
			try {
				characterClass = Class.forName("java.lang.Character");
			}
			catch(ClassNotFoundException ex) {
				throw new NoClassDefFoundError(ex.getMessage());
			}
		}
		
		if(characterClass.equals(this.returnType)) {
			return in;
		}
		
		// For an array instance, return its length
		if(in.getClass().isArray()) {
			try {
				return new Integer(Array.getLength(in));
			}
			catch(IllegalArgumentException ex) {}
		}
		
		return null;
	}
	
	/**
	 * Copies the result, then rebuilds the name to match, since isNullCompare and compareTo read
	 * the name. It does not change conditionalExpression, and a code outside 0 to 10 leaves the
	 * name unchanged.
	 */
	public void update(ConditionalExpressionDialog.Result result) {
		this.expression = result.getExpression();
		this.val1 = result.getVal1();
		this.val2 = result.getVal2();
		
		// Update name
		if(this.expression == NO_EXPRESSION) {
			this.name = "Conditional expression (double-click to edit...)";
		}
		else if(this.expression == LESS) {
			// e.g. LESS with val1 "10" gives "Value < 10"; compareTo groups names starting with
			// "Value".
			this.name = new StringBuffer("Value < ")
				.append(this.val1).toString();
		}
		else if(this.expression == LESS_EQUAL) {
			this.name = new StringBuffer("Value <= ")
				.append(this.val1).toString();
		}
		else if(this.expression == GREATER) {
			this.name = new StringBuffer("Value > ")
				.append(this.val1).toString();
		}
		else if(this.expression == GREATER_EQUAL) {
			this.name = new StringBuffer("Value >= ")
				.append(this.val1).toString();
		}
		else if(this.expression == EQUAL) {
			this.name = new StringBuffer("Value == ")
				.append(this.val1).toString();
		}
		else if(this.expression == NOT_EQUAL) {
			this.name = new StringBuffer("Value != ")
				.append(this.val1).toString();
		}
		else if(this.expression == BETWEEN) {
			this.name = new StringBuffer("Value between ")
				.append(this.val1).append(" and ")
				.append(this.val2).toString();
		}
		else if(this.expression == OUTSIDE) {
			this.name = new StringBuffer("Value outside ")
				.append(this.val1).append(" and ")
				.append(this.val2).toString();
		}
		else if(this.expression == MODULO) {
			// e.g. val1 "3", val2 "1" gives "(Value % 3) == 1", which starts with "(" and so is
			// not grouped with the "Value" names in compareTo.
			this.name = new StringBuffer("(Value % ")
				.append(this.val1).append(") == ")
				.append(this.val2).toString();
		}
		else if(this.expression == NOT_MODULO) {
			this.name = new StringBuffer("(Value % ")
				.append(this.val1).append(") != ")
				.append(this.val2).toString();
		}
	}
	
	/**
	 * Decided by name prefix alone, matching the null tests in computeValue.
	 */
	public boolean isNullCompare() {
		if(this.name.startsWith("==") || this.name.startsWith("!="))
			return true;
		
		return false;
	}
	
	// The smaller of the two bounds for low, else the larger, as computeValue orders them
	private String bound(boolean low) {
		// A non-numeric or null bound throws inside the try and is swallowed, so the fallback
		// keeps val1 low and val2 high; val1 "10", val2 "2" instead gives low "2", high "10".
		try {
			if(Double.parseDouble(this.val2) < Double.parseDouble(this.val1))
				return low ? this.val2 : this.val1;
		}
		catch(RuntimeException ex) {}
		
		return low ? this.val1 : this.val2;
	}
	
	// label is the name used for the value in the description
	public String getConditionalDescription(String label) {
		// Null-test prefixes win over the expression code, as in computeValue. With label "x" and
		// BETWEEN, val1 "10", val2 "2" gives "(x >= 2 && x <= 10)". NO_EXPRESSION and unknown
		// codes give "???".
		if(this.name.startsWith("=="))
			return new StringBuffer("(")
				.append(label).append(" == null)")
				.toString();
		
		if(this.name.startsWith("!="))
			return new StringBuffer("(")
				.append(label).append(" != null)")
				.toString();
		
		if(this.expression == LESS)
			return new StringBuffer("(")
				.append(label).append(" < ").append(this.val1).append(")")
				.toString();
		
		if(this.expression == LESS_EQUAL)
			return new StringBuffer("(")
				.append(label).append(" <= ").append(this.val1).append(")")
				.toString();
		
		if(this.expression == GREATER)
			return new StringBuffer("(")
				.append(label).append(" > ").append(this.val1).append(")")
				.toString();
		
		if(this.expression == GREATER_EQUAL)
			return new StringBuffer("(")
				.append(label).append(" >= ").append(this.val1).append(")")
				.toString();
		
		if(this.expression == EQUAL)
			return new StringBuffer("(")
				.append(label).append(" == ").append(this.val1).append(")")
				.toString();
		
		if(this.expression == NOT_EQUAL)
			return new StringBuffer("(")
				.append(label).append(" != ").append(this.val1).append(")")
				.toString();
		
		if(this.expression == BETWEEN)
			return new StringBuffer("(")
				.append(label).append(" >= ").append(bound(true))
				.append(" && ")
				.append(label).append(" <= ").append(bound(false))
				.append(")")
				.toString();
		
		if(this.expression == OUTSIDE)
			return new StringBuffer("(")
				.append(label).append(" <= ").append(bound(true))
				.append(" || ")
				.append(label).append(" >= ").append(bound(false))
				.append(")")
				.toString();
		
		if(this.expression == MODULO)
			return new StringBuffer("((")
				.append(label).append(" % ").append(this.val1)
				.append(") == ").append(this.val2).append(")")
				.toString();
		
		if(this.expression == NOT_MODULO)
			return new StringBuffer("((")
				.append(label).append(" % ").append(this.val1)
				.append(") != ").append(this.val2).append(")")
				.toString();
		
		return "???";
	}
	
	/**
	 * Compares only name and returnType, so two valves made from parameter lists, both named "pl"
	 * with null returnType, are equal whatever their lists contain.
	 */
	public boolean equals(Object o) {
		if(o == null)
			return false;
		
		if(!(o instanceof PropertyValve))
			return false;
		
		PropertyValve other = (PropertyValve)o;
		
		if(this.name.equals(other.name) && (this.returnType == null ? other.returnType == null : this.returnType.equals(other.returnType)))
			return true;
		
		return false;
	}
	
	/**
	 * Class cache filled lazily by computeValue and shared across instances.
	 */
	static Class stringClass;
	static Class booleanClass;
	static Class integerClass;
	static Class byteClass;
	static Class shortClass;
	static Class longClass;
	static Class floatClass;
	static Class doubleClass;
	static Class characterClass;
	
	/**
	 * Null sorts before this valve and non-valves after it. The order is "this", then
	 * primitive-boolean valves by name, then conditional-flag valves, then names starting
	 * "Conditional", "==", "!=" and "Value", then the rest case-insensitively. Conditional-flag
	 * valves compared with each other go on to the name rules, so the "Conditional..." placeholder
	 * precedes "Value < 10".
	 */
	public int compareTo(Object o) {
		if(o == null)
			return 1;
			
		if(!(o instanceof PropertyValve))
			return -1;
		
		PropertyValve other = (PropertyValve)o;
		
		if(this.name.equals("this"))
			// compatible with all
			return other.name.equals("this") ? 0 : -1;
		
		if(other.name.equals("this"))
			return 1;
		
		if(boolean.class.equals(this.returnType)) {
			// primitive types are always at the top
			if(boolean.class.equals(other.returnType))
				return this.name.compareToIgnoreCase(other.name);
			
			return -1;
		}
		
		if(boolean.class.equals(other.returnType))
			return 1;
		
		if(this.conditionalExpression && !other.conditionalExpression)
			return -1;
		
		if(!this.conditionalExpression && other.conditionalExpression)
			return 1;
		
		if(this.name.startsWith("Conditional")) {
			// always at the top
			if(other.name.startsWith("Conditional"))
				return 0;
			
			return -1;
		}
		
		if(other.name.startsWith("Conditional"))
			return 1;
		
		if(this.name.startsWith("==")) {
			// always at the top
			if(other.name.startsWith("=="))
				return 0;
			
			return -1;
		}
		
		if(other.name.startsWith("=="))
			return 1;
		
		if(this.name.startsWith("!=")) {
			if(other.name.startsWith("=="))
				return 1;
			
			if(other.name.startsWith("!="))
				return 0;
			
			return -1;
		}
		
		if(other.name.startsWith("!="))
			return 1;
		
		if(this.name.startsWith("Value") && !other.name.startsWith("Value"))
			return -1;
		
		if(other.name.startsWith("Value") && !this.name.startsWith("Value"))
			return 1;
		
		return this.name.compareToIgnoreCase(other.name);
	}
}
