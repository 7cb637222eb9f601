/*
 * Runs a two-operand calculator inside a right-aligned text field. keyInput receives key labels:
 * digits build up the active buffer, and operator keys store a pending command, run any pending
 * one through calculate and move entry to the second buffer. calculate parses both operands,
 * falling back to the last operands used, and writes the result into the first buffer so it
 * becomes the next left operand. The two setText methods choose which buffer to show, format it,
 * mark NaN and infinity in red and shorten long values to NUM_COLUMNS characters.
 */
package de.syvivel.calculator;

import java.awt.Color;

import javax.swing.JTextField;

public class CalculatorBean extends JTextField {
    
    static final int NO_COMMAND = 0;
    static final int PLUS       = 1;
    static final int MINUS      = 2;
    static final int DIVIDE     = 3;
    static final int MULTIPLY   = 4;
    static final int POWER_2    = 5;
    static final int POWER_Y    = 6;
    static final int SQUARE_ROOT= 7;
    
    static final int NUM_COLUMNS= 20;
    
    /**
     * Captured in the constructor so the colour can be restored after a red error display.
     */
    private Color defaultForeground;
    
    /**
     * calculate does not reset this, so pressing = again repeats the last operation.
     */
    private int command = NO_COMMAND;
    private int lastCommand = -1;
    
    private StringBuffer buff1;
    private StringBuffer buff2;
    private StringBuffer active;
    
    /**
     * Hold the last operand strings, which calculate reuses when a buffer is empty: after 2 + 3 =
     * shows 5, another = adds the kept 3 again and shows 8.
     */
    private String s1;
    private String s2;
    
    public CalculatorBean() {
        super();
        
        super.setHorizontalAlignment(RIGHT);
        defaultForeground = super.getForeground();
        clear();
    }
    
    private void clear() {
        buff1 = new StringBuffer();
        buff2 = new StringBuffer();
        active = buff1;
        
        command = NO_COMMAND;
        
        s1 = null;
        s2 = null;
        
        setText();
    }
    
    public void keyInput(String input) {
        if("C".equals(input)) {
            clear();
        }
        else if("+".equals(input)) {
            // A typed second operand is evaluated first, so 2 + 3 - shows 5 before the minus is
            // stored.
            if(buff2.length() > 0)
                calculate();
            
            command = PLUS;
            
            switchBuffers();
        }
        else if("-".equals(input)) {
            if(buff2.length() > 0)
                calculate();
            
            command = MINUS;
            
            switchBuffers();
        }
        else if("/".equals(input)) {
            if(buff2.length() > 0)
                calculate();
            
            command = DIVIDE;
            
            switchBuffers();
        }
        else if("*".equals(input)) {
            if(buff2.length() > 0)
                calculate();
            
            command = MULTIPLY;
            
            switchBuffers();
        }
        else if("x^2".equals(input)) {
            // The unary keys replace any pending command and apply at once to the second operand
            // if one was typed, otherwise to the first, so 3 + 4 x^2 shows 16 and drops the 3.
            command = POWER_2;
            calculate();
        }
        else if("x^y".equals(input)) {
            if(buff2.length() > 0)
                calculate();
            
            command = POWER_Y;
            
            switchBuffers();
        }
        else if("sqr".equals(input)) {
            command = SQUARE_ROOT;
            calculate();
        }
        else if("=".equals(input)) {
            calculate();
        }
        else {    
            // Handle numeric keys
            if(active.length() == NUM_COLUMNS)
                return;
            
            // A lone 0 is replaced by the next digit but kept before a decimal point, so 0 then 5
            // gives 5, while 0 then . gives 0.
            if("0".equals(input)) {
                // A single zero is kept so that it counts as an operand; further leading zeros are dropped.
                if("0".equals(active.toString()))
                    return;
            }
            else if("0".equals(active.toString()) && !".".equals(input))
                active.setLength(0);
            
            active.append(input);
            
            setText();
        }
    }
    
    private void switchBuffers() {
        buff2 = new StringBuffer();
        active = buff2;
    }
    
    private void calculate() {
        if(command == NO_COMMAND)
            return;
        
        int cmnd = command;
        
        double v1 = 0, v2 = 0, result = 0;
        String s = null;
        
        // An empty buffer falls back to the previous operand string, or to 0 when there is none
        // yet.
        if(buff1.length() > 0)
            s1 = buff1.toString();
        else {
            if(s1 == null)
                s1 = "0";
        }
            
        if(buff2.length() > 0)
            s2 = buff2.toString();
        else {
            if(s2 == null)
                s2 = "0";
        }
        
        try {
            v1 = Double.parseDouble(s1);
            v2 = Double.parseDouble(s2);
        }
        catch(NumberFormatException nfe) {
            // An operand that does not parse, such as one with two dots, makes both values NaN,
            // which the display shows in red.
            v1 = v2 = Double.NaN;
        }
        
        if(cmnd == PLUS) {
            result = v1 + v2;
            s = " + ";
        }
        else if(cmnd == MINUS) {
            result = v1 - v2;
            s = " + ";
        }
        else if(cmnd == DIVIDE) {
            result = v1 / v2;
            s = " / ";
        }
        else if(cmnd == MULTIPLY) {
            result = v1 * v2;
            s = " * ";
        }
        else if(cmnd == POWER_2) {
            if(buff2.length() > 0)
                result = v2 * v2;
            else
                result = v1 * v1;
            
            s = " ^2 ";
        }
        else if(cmnd == POWER_Y) {
            result = Math.pow(v1, v2);
            s = " ^y ";
        }
        else if(cmnd == SQUARE_ROOT) {
            if(buff2.length() > 0)
                result = Math.sqrt(v2);
            else
                result = Math.sqrt(v1);
                
            s = " sqr ";
        }
        
        s = "" + result;
        
        // A whole result like 5.0 is stored as 5; the display later adds the trailing point.
        if(s.endsWith(".0"))
            s = s.substring(0, s.length() - 2);
        
        // The result becomes the first operand, and entry moves to an empty second buffer, so new
        // digits start a fresh right operand against it.
        buff1 = new StringBuffer(s);
        buff2 = new StringBuffer();
        active = buff2;
        
        lastCommand = cmnd;
        
        setText();
    }
    
    private void setText() {
        if(active.length() == 0) {
            // StringBuffer equals compares identity, so this tests whether the second buffer is
            // active; while it is empty, the first buffer, holding the first operand or the last
            // result, stays on screen.
            if(active.equals(buff2))
                setText(buff1);
            else {
                super.setForeground(defaultForeground);
                setText(active);
            }
        }
        else {
            setText(active);
        }
    }
    
    private void setText(StringBuffer buff) {
        String s = buff.toString();
        
        if("".equals(s))
            s = "0";
        
        // The length is taken before the 0 prefix or the trailing point is added.
        int len = s.length();
        
        if("nan".equalsIgnoreCase(s)) {
            super.setForeground(Color.RED);
        }
        else if(s.toLowerCase().endsWith("infinity")) {
            super.setForeground(Color.RED);
        }
        else {
            super.setForeground(defaultForeground);
            
            // .5 is shown as 0.5 and 12 as 12., so each ordinary number shows a decimal point.
            if(s.startsWith(".")) {
                StringBuffer sb = new StringBuffer("0");
                sb.append(s);
                
                s = sb.toString();
            }
            else if(s.indexOf(".") == -1)
                s += ".";
        }
        
        if(len <= NUM_COLUMNS)
            super.setText(s);
        else {
            // Long exponent forms keep their exponent and cut the mantissa: 1.2345678901234567E10
            // has 21 characters, so E10 is kept and the mantissa is cut to 17, giving 20.
            if(s.toLowerCase().indexOf("e") != -1) {
                String left = s.substring(0, s.toLowerCase().indexOf("e"));
                String right= s.substring(s.toLowerCase().indexOf("e"));
                
                super.setText(left.substring(0, NUM_COLUMNS - right.length()) + right);
            }
            else
                super.setText(s.substring(0, NUM_COLUMNS));
        }
    }
    
}
