/*
 * Lets the user pick a mnemonic key and the index of the character in a text that displays it. The
 * choice comes back as a Point whose x is the key code and whose y is the index, or as null on
 * cancel. Both combo boxes share one listener that keeps them in step: choosing a key selects the
 * first character of the text matching it, and choosing an index selects the matching key.
 * showDialog returns only after the modal dialog, shown at the end of setupUI, is disposed.
 */
package de.syvivel.radi.menus;

import de.syvivel.radi.BoldLabel;
import de.syvivel.radi.GUI;
import de.syvivel.radi.Utilities;
import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;

import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public class EditMnemonicDialog extends JDialog {
	static Point location;
	
	private JComboBox mnemonics, indices;
	private Point result;
	/**
	 * Cleared while the listener changes the other combo, because setSelectedIndex fires an action
	 * event that would call the listener again.
	 */
	private boolean syncCombo = true;
	
	private EditMnemonicDialog(Frame owner,
		String text, int displayedMnemonic) {
		
		super(owner, "Mnemonic Editor", true);
		
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		addComponentListener(new ComponentAdapter() {
			public void componentMoved(ComponentEvent e) {
				EditMnemonicDialog.location = getLocationOnScreen();
			}
		});
		
		setupUI(text, displayedMnemonic);
	}
	
	public static Point showDialog(Frame owner,
		String text, int displayedMnemonic) {

		return new EditMnemonicDialog(owner, text, displayedMnemonic).result;
	}
	
	private void setupUI(String text, int displayedMnemonic) {
		ActionListener sync = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(!syncCombo) return;
				
				// Avoid infinite loop
				syncCombo = false;
				
				// For example, with the text "Open" and key P the pattern is 'P' in quotes, and
				// uppercasing "1    'p'" makes it match, so item 2 is selected. Only the first
				// match counts, and the "-1" item has no quote so it never matches.
				if(e.getSource().equals(mnemonics)) {
					// String is quoted
					String pattern = new StringBuffer("'").append(
						(String)mnemonics.getSelectedItem()).append("'").toString();
					
					String item;
					
					for(int i = 0; i < indices.getItemCount(); i++) {
						item = (String)indices.getItemAt(i);
						
						if(item.toUpperCase().indexOf(pattern) != -1) {
							indices.setSelectedIndex(i);
							
							break;
						}
					}
				}
				else {
					// We changed the index
					if(indices.getSelectedIndex() != 0) {
						String selectedText = (String)indices.getSelectedItem();
						
						// Takes the single character after the quote and uppercases it, then looks
						// for a mnemonic string equal to it; if none is equal, the key selection
						// stays as it was.
						int index = selectedText.indexOf("'");
						
						if(index != -1) {
							selectedText = selectedText.substring(
								index + 1, index + 2
							).toUpperCase();
						}
						
						String mnemonic;
						
						for(int i = 0; i < mnemonics.getItemCount(); i++) {
							mnemonic = (String)mnemonics.getItemAt(i);
							
							if(mnemonic.equals(selectedText)) {
								mnemonics.setSelectedIndex(i);
								
								break;
							}
						}
					}
					else mnemonics.setSelectedIndex(0);	// index 0 is the "-1" item
				}
				
				syncCombo = true;
			}
		};
		
		NewLayout nl = new NewLayout(
			new int[] {
				8,
				0,
				0,
				4},
			new int[] {
				8,	// empty
				0,	// Label
				2,	// empty
				0,	// Combo
				8,	// empty
				0,	// Label
				2,	// empty
				0,	// Combo
				18,	// separator
				0,	// Buttons
				8});
		
		nl.setColumnWeight(1, 1);
		nl.setRowWeight(8, 1);
		
		getContentPane().setLayout(nl);
		
		getContentPane().add(
			new BoldLabel("Mnemonic"), NLConstraint.rc(1, 1));
		
		mnemonics = new JComboBox(Utilities.mnemonicStrings);
		mnemonics.addActionListener(sync);
		
		getContentPane().add(mnemonics, NLConstraint.rc(3, 1));
		
		getContentPane().add(
			new BoldLabel("Displayed Mnemonic Index"),
			NLConstraint.rcInsets(5, 1, 0, 0, 0, 12));
		
		// Item 0 is "-1", so index n is stored at item n+1, and displayedMnemonic must be -1 or
		// less than the text length.
		indices = new JComboBox(createItems(text));
		indices.addActionListener(sync);
		
		// The listener is already attached, so this selection also moves the mnemonic combo to the
		// matching key.
		if(displayedMnemonic != -1) indices.setSelectedIndex(displayedMnemonic + 1);
		
		getContentPane().add(indices, NLConstraint.rc(7, 1));
		
		getContentPane().add(
			new JSeparator(JSeparator.HORIZONTAL),
			NLConstraint.rcwh(8, 0, 4, 1, "lr"));
		
		// Buttons
		JPanel buttonPanel = new JPanel(
			new GridLayout(1, 2, 4, 0));
		
		JButton button = new JButton("OK");
		
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The key string becomes a key code for x, and the index part of the selected
				// item, parsed by getMnemonicIndex, becomes y.
				result = new Point(
					Utilities.stringToKeyCode((String)mnemonics.getSelectedItem()),
					getMnemonicIndex());
				
				dispose();
			}
		});
		
		getRootPane().setDefaultButton(button);
		
		buttonPanel.add(button);
		
		button = new JButton("Cancel");
		
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				result = null;
				
				dispose();
			}
		});
		
		buttonPanel.add(button);
		
		getContentPane().add(buttonPanel, NLConstraint.rcwh(9, 1, 2, 1, ""));
		
		pack();
		
		if(location != null) setLocation(location);
		else {
			Rectangle bounds = GUI.getOptimalDialogBounds(getSize());
			
			setLocation(bounds.x, bounds.y);
		}
		
		setVisible(true);
	}
	
	private Object[] createItems(String text) {
		// Without text, "-1" is the only choice.
		if(text == null) return new Object[] {"-1"};
		
		Object[] items = new Object[text.length() + 1];
		items[0] = "-1";
		
		for(int i = 0; i < text.length(); i++) {
			// Each item is the index, four spaces and the quoted character, such as "2    'e'" for
			// text "Open"; the listener searches for the quotes.
			items[i + 1] = new StringBuffer(
				String.valueOf(i)).append("    '").append(
					text.charAt(i)).append("'").toString();
		}
		
		return items;
	}
	
	protected int getMnemonicIndex() {
		// Parses only the part before the first space, so "3    'n'" gives 3 and "-1", which has
		// no space, gives -1; anything that doesn't parse also gives -1.
		String s = (String)indices.getSelectedItem();
		
		if(s.indexOf(" ") != -1) {
			s = s.substring(0, s.indexOf(" "));
		}
		
		try {
			return Integer.parseInt(s);
		}
		catch(NumberFormatException e) {
			return -1;
		}
	}
}
