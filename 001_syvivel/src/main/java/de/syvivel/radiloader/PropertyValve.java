/*
 * Derives a value from a candidate object according to how each instance was built: a constant
 * parameter list, the name itself as a literal, the candidate, a parsed number, a null test, a
 * numeric comparison, the candidate passed through for wrapper types, or an array length. An
 * instance is set up once by a constructor, and computeValue is then called for each candidate.
 * The expression code decides how val1 and val2 are tested against the candidate's double value.
 * The static class caches are shared by all instances and are filled on first use.
 */
package de.syvivel.radiloader;

import java.lang.reflect.Array;

class PropertyValve {
	
	/**
	 * Comparison codes held in expression; only the five-argument constructor assigns one, so
	 * every other instance keeps NO_EXPRESSION.
	 */
	static final int NO_EXPRESSION = 0;
	static final int LESS = 1;
	static final int LESS_EQUAL = 2;
	static final int GREATER = 3;
	static final int GREATER_EQUAL = 4;
	static final int EQUAL = 5;
	static final int NOT_EQUAL = 6;
	static final int BETWEEN = 7;
	static final int OUTSIDE = 8;
	static final int MODULO = 9;
	static final int NOT_MODULO = 10;
	
	private String name;
	private Class returnType;
	private boolean conditionalExpression;
	private int expression = NO_EXPRESSION;
	/**
	 * First operand, parsed as a double on every call; text that doesn't parse makes every
	 * conditional expression yield null.
	 */
	private String val1 = "";
	private String val2 = ""; // Used by BETWEEN, OUTSIDE and modulo expressions
	private ConstantParameterList parameterList;
	
	/**
	 * Each cache is loaded by Class.forName the first time it is needed and then reused; a missing
	 * class surfaces as NoClassDefFoundError.
	 */
	static Class stringClassCache;	
	static Class booleanClassCache;
	static Class integerClassCache;
	static Class byteClassCache;
	static Class shortClassCache;
	static Class longClassCache;
	static Class floatClassCache;
	static Class doubleClassCache;
	static Class characterClassCache;

	PropertyValve(String name, Class returnType) {
		this(name, returnType, false);
	}
	
	/**
	 * Builds a conditional valve: val1 is the threshold, and val2 is either the second bound or
	 * the expected remainder.
	 */
	PropertyValve(String name, Class returnType, int expression, String val1, String val2) {
		this(name, returnType, true);
		this.expression = expression;
		this.val1 = val1;
		this.val2 = val2;
	}
	
	PropertyValve(String name, Class returnType, boolean conditionalExpression) {
		this.name = name;
		this.returnType = returnType;
		this.conditionalExpression = conditionalExpression;
	}
	
	/**
	 * With no returnType set, computeValue returns this list, or its only element when the list
	 * holds exactly one.
	 */
	PropertyValve(ConstantParameterList parameterList) {
		this.parameterList = parameterList;
		this.name = "pl";
	}
	
	private boolean isConditionalExpression() {
		return conditionalExpression;
	}
	
	/**
	 * Tries the cases in a fixed order and returns on the first match, so a name such as "this" or
	 * "==" is only examined when returnType isn't String. Null comes back for a null candidate
	 * past the null tests, for unparseable operands and for types it doesn't know.
	 */
	Object computeValue(Object candidate) {
		// Handle special values
		if(parameterList != null) {
			if(parameterList.size() == 1) {
				return parameterList.getObject(0);
			}
			
			return parameterList;
		}
		
		Class clazz = stringClassCache;
		
		if(clazz == null) {
			try {
				clazz = Class.forName("java.lang.String");
			}
			catch(ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			
			stringClassCache = clazz;
		}
		
		// A String return type means the name itself is the literal result, whatever the candidate
		// is.
		if(clazz.equals(returnType)) return name;
		
		if("this".equals(name)) return candidate;
		
		if("Double.parseDouble()".equals(name)) {
			if(candidate != null && candidate instanceof String) {
				try {
					return new Double(Double.parseDouble((String) candidate));
				}
				catch(NumberFormatException e) {
					// Unparseable text and non-string candidates both yield -1, and the three
					// parsers below follow the same rule.
					return new Double(-1);
				}
			}
			
			return new Double(-1);
		}
		
		if("Float.parseFloat()".equals(name)) {
			if(candidate != null && candidate instanceof String) {
				try {
					return new Float(Float.parseFloat((String) candidate));
				}
				catch(NumberFormatException e) {
					return new Float(-1);
				}
			}
			
			return new Float(-1);
		}
		
		if("Integer.parseInt()".equals(name)) {
			if(candidate != null && candidate instanceof String) {
				try {
					return new Integer(Integer.parseInt((String) candidate));
				}
				catch(NumberFormatException e) {
					return new Integer(-1);
				}
			}
			
			return new Integer(-1);
		}
		
		if("Long.parseLong()".equals(name)) {
			if(candidate != null && candidate instanceof String) {
				try {
					return new Long(Long.parseLong((String) candidate));
				}
				catch(NumberFormatException e) {
					return new Long(-1);
				}
			}
			
			return new Long(-1);
		}
		
		// These null tests run before the null guard below so that they can see a null candidate;
		// any name that begins with the operator matches.
		if(name.startsWith("==")) {
			return new Boolean(candidate == null);
		}
		
		if(name.startsWith("!=")) {
			return new Boolean(candidate != null);
		}
			
		if(candidate == null) return null;
		
		// Handle associated expression	
		if(isConditionalExpression()) {
			double expected;
			// Note: candidate must be a subclass of Number
			double actual = ((Number) candidate).doubleValue();
			
			try {
				// For example, val1 "10" with an Integer candidate of 7 and LESS gives 7.0 < 10.0,
				// which is true.
				expected = Double.parseDouble(val1);
			}
			catch(NumberFormatException e) {
				return null;
			}
			
			// A code above NOT_MODULO matches none of the branches and falls through to the type
			// checks below.
			if(expression == NO_EXPRESSION) return null;
			
			if(expression == LESS) {
				return new Boolean(actual < expected);
			}
			
			if(expression == LESS_EQUAL) {
				return new Boolean(actual <= expected);
			}
			
			if(expression == GREATER) {
				return new Boolean(actual > expected);
			}
			
			if(expression == GREATER_EQUAL) {
				return new Boolean(actual >= expected);
			}
			
			if(expression == EQUAL) {
				return new Boolean(actual == expected);
			}
			
			if(expression == NOT_EQUAL) {
				return new Boolean(actual != expected);
			}
			
			if(expression == BETWEEN) {				
				try {
					// Attention: expected and expectMax may
					// swap !!!
					double expectMax = Double.parseDouble(val2);
					
					// Bounds are inclusive and may come in either order: with val1 "10", val2 "5"
					// and candidate 7, expectMax 5 is below 10, so the second test 7 >= 5 && 7 <=
					// 10 gives true.
					if(expectMax >= expected) {
						return new Boolean(actual >= expected
							&& actual <= expectMax);
					}
					
					return new Boolean(actual >= expectMax
						&& actual <= expected);
				}
				catch(NumberFormatException e) {
					return null;
				}
			}
			
			if(expression == OUTSIDE) {				
				try {
					// Attention: expected and expectMax may
					// swap !!!
					double expectMax = Double.parseDouble(val2);
					
					// Bounds are inclusive here as well, so with 5 and 10 both 5 and 10 count as
					// outside, just as they count as between for BETWEEN.
					if(expectMax >= expected) {
						return new Boolean(actual <= expected
							|| actual >= expectMax);
					}
					
					return new Boolean(actual <= expectMax
						|| actual >= expected);
				}
				catch(NumberFormatException e) {
					return null;
				}
			}
			
			if(expression == MODULO) {
				double expectRemainder = Double.parseDouble(val2);
				// Java's % on doubles keeps the sign of the dividend: candidate 7 with val1 "3"
				// and val2 "1" gives 1 == 1, which is true, while -7 gives -1 and false.
				return new Boolean((actual % expected) == expectRemainder);
			}
			
			if(expression == NOT_MODULO) {
				double expectRemainder = Double.parseDouble(val2);
				return new Boolean((actual % expected) != expectRemainder);
			}
		}
			
		// Handle java primitive data types
		if(boolean.class.equals(returnType)) {
			if(Boolean.TRUE.equals(candidate)) {
				return Boolean.FALSE;
			}
			else if(Boolean.FALSE.equals(candidate)) {
				return Boolean.TRUE;
			}
			else {
				// Don't hang on unexpected user errors (i.e. something
				// like "fasle" instead of "false", whatever that may
				// be good for...)
				return null;
			}
		}
		
		clazz = booleanClassCache;
		
		if(clazz == null) {
			try {
				clazz = Class.forName("java.lang.Boolean");
			}
			catch(ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			
			booleanClassCache = clazz;
		}
		
		// Wrapper return types pass the candidate through unchanged; each check below first fills
		// its cache in the same way.
		if(clazz.equals(returnType)) return candidate;
		
		clazz = integerClassCache;
		
		if(clazz == null) {
			try {
				clazz = Class.forName("java.lang.Integer");
			}
			catch(ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			
			integerClassCache = clazz;
		}
		
		if(clazz.equals(returnType)) return candidate;
		
		clazz = byteClassCache;
		
		if(clazz == null) {
			try {
				clazz = Class.forName("java.lang.Byte");
			}
			catch(ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			
			byteClassCache = clazz;
		}
		
		if(clazz.equals(returnType)) return candidate;
		
		clazz = shortClassCache;
		
		if(clazz == null) {
			try {
				clazz = Class.forName("java.lang.Short");
			}
			catch(ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			
			shortClassCache = clazz;
		}
		
		if(clazz.equals(returnType)) return candidate;
		
		clazz = longClassCache;
		
		if(clazz == null) {
			try {
				clazz = Class.forName("java.lang.Long");
			}
			catch(ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			
			longClassCache = clazz;
		}
		
		if(clazz.equals(returnType)) return candidate;
		
		clazz = floatClassCache;
		
		if(clazz == null) {
			try {
				clazz = Class.forName("java.lang.Float");
			}
			catch(ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			
			floatClassCache = clazz;
		}
		
		if(clazz.equals(returnType)) return candidate;
		
		clazz = doubleClassCache;
		
		if(clazz == null) {
			try {
				clazz = Class.forName("java.lang.Double");
			}
			catch(ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			
			doubleClassCache = clazz;
		}
		
		if(clazz.equals(returnType)) return candidate;
		
		clazz = characterClassCache;
		
		if(clazz == null) {
			try {
				clazz = Class.forName("java.lang.Character");
			}
			catch(ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			
			characterClassCache = clazz;
		}
		
		if(clazz.equals(returnType)) return candidate;
		
		// Handle arrays:
		if(candidate.getClass().isArray()) {
			try {
				// Any array, primitive or object, yields its length, so an int[3] gives Integer 3.
				return new Integer(Array.getLength(candidate));
			}
			catch(IllegalArgumentException e) {
				return null;
			}
		}
		
		// Unknown type
		return null;
	}
}
