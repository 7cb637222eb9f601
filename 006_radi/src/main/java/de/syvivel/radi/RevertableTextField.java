/*
 * A text field that remembers its text and puts it back when Escape is pressed. Every constructor
 * ends up in createListeners, directly or through the three-argument Document constructor.
 * createListeners stores the initial text, stores it again on each focus gain and selects it, and
 * adds a key listener that reverts on Escape, fires the optional action and consumes the key. The
 * remaining methods satisfy TextComponentIF with fixed values.
 */
package de.syvivel.radi;

import de.syvivel.radi.textcomponents.TextComponentIF;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.Icon;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.text.Document;

/**
 * When this TextField gains input focus, its current text is stored.
 * When ESC is pressed, the text is restored.
 */
public class RevertableTextField extends JTextField implements TextComponentIF {
	/**
	 * Optional listener notified after an Escape revert; it is read when the key is pressed, so
	 * assigning it after createListeners still takes effect.
	 */
	ActionListener action;
	private String oldText;
	
	public RevertableTextField() {
		super();
		createListeners();
	}
	
	public RevertableTextField(String text) {
		super(text);
		createListeners();
	}
	
	public RevertableTextField(String text, ActionListener action) {
		super(text);
		this.action = action;
		createListeners();
	}
	
	public RevertableTextField(int columns) {
		super(columns);
		createListeners();
	}
	
	public RevertableTextField(String text, int columns) {
		super(text, columns);
		createListeners();
	}
	
	public RevertableTextField(String text, int columns, ActionListener action) {
		super(text, columns);
		this.action = action;
		createListeners();
	}
	
	public RevertableTextField(Document doc, String text, int columns,
										ActionListener action) {
		// Delegating here runs createListeners once; the action is assigned afterwards, which the
		// key listener still sees.
		this(doc, text, columns);
		this.action = action;
	}
	
	public RevertableTextField(Document doc, String text, int columns) {
		super(doc, text, columns);
		createListeners();
	}
	
	protected void createListeners() {
		setOldText(getText());
		
		FocusListener focy = new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				RevertableTextField tf = (RevertableTextField)e.getSource();
				
				// A field that is enabled but not editable keeps its previously stored text and
				// gets no selection on focus.
				if(!tf.isEditable() && tf.isEnabled())
					return;
				
				tf.setOldText(tf.getText());
				tf.selectAll();
			}
		};
		
		KeyListener keyy = new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				switch(e.getKeyCode()) {
				case KeyEvent.VK_ESCAPE:
					RevertableTextField tf = (RevertableTextField)e.getSource();
					tf.revert();
					
					// The event carries this field as its source and an empty action command.
					if(action != null) action.actionPerformed(
						new ActionEvent(tf, ActionEvent.ACTION_PERFORMED, "")
					);
					
					// Consuming the event stops further processing of this Escape press once the
					// revert is done.
					e.consume();
					break;
				}
			}
		};
		
		addFocusListener(focy);
		addKeyListener(keyy);
	}
	
	public void setOldText(String string) {
		oldText = string;
	}
	
	public void revert() {
		// Nothing is restored until some text has been stored; after setOldText(null), Escape
		// changes nothing.
		if(oldText == null) return;
		
		setText(oldText);
	}
	
	public boolean isTextAntialiased() {
		return false;
	}
	
	public Icon getIcon() {
		return null;
	}
	
	public int getMnemonic() {
		return 0;
	}
	
	public String getActionCommand() {
		return null;
	}
	
	public KeyStroke getAccelerator() {
		return null;
	}
}
