/*
 * Holds a snapshot of a tabbed pane's per-tab properties in parallel arrays that all have length
 * tabCount. A snapshot is read from a JTabbedPane or created empty at a given size. It can then be
 * edited per index, copied or shrunk with removeTab, and written back with updateTabbedPane.
 * isTabDataEqual compares a snapshot with a live pane, so callers can tell whether the pane
 * differs from the stored data.
 */
package de.syvivel.radi;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.JTabbedPane;

/**
 * Saves all important data of a JTabbedPane.
 * This information can be copied as a whole to another
 * JTabbedPane
 */
public class TabData {
	/**
	 * Length of every array below; the constructors and removeTab keep them in step.
	 */
	private int tabCount;
	private Icon[] icons;
	private Icon[] disabledIcons;
	private String[] titles;
	private String[] ttts;
	private Color[] backgrounds;
	private Color[] foregrounds;
	private int[] mnemonics;
	private int[] displayedMnemonics;
	
	/**
	 * The sizing constructor first creates arrays of the pane's tab count, then every tab's
	 * properties are read by index.
	 */
	public TabData(JTabbedPane tb) {
		this(tb.getTabCount());
		
		for(int i=0; i<tabCount; i++) {
			icons[i] = tb.getIconAt(i);
			disabledIcons[i] = tb.getDisabledIconAt(i);
			titles[i] = tb.getTitleAt(i);
			
			ttts[i] = tb.getToolTipTextAt(i);
			backgrounds[i] = tb.getBackgroundAt(i);
			foregrounds[i] = tb.getForegroundAt(i);
			mnemonics[i] = tb.getMnemonicAt(i);
			
			displayedMnemonics[i] = tb.getDisplayedMnemonicIndexAt(i);
		}
	}
	
	public TabData(int size) {
		tabCount = size;
		
		icons = new Icon[tabCount];
		disabledIcons = new Icon[tabCount];
		titles = new String[tabCount];
		ttts = new String[tabCount];
		backgrounds = new Color[tabCount];
		foregrounds = new Color[tabCount];
		mnemonics = new int[tabCount];
		displayedMnemonics = new int[tabCount];
	}
	
	/**
	 * The arrays are new, but their elements are the same Icon and Color objects, so the copy is
	 * shallow. Replacing an entry in one snapshot does not affect the other.
	 */
	public TabData copy() {
		TabData td = new TabData(tabCount);
		
		System.arraycopy(icons, 0, td.icons, 0, tabCount);
		System.arraycopy(disabledIcons, 0, td.disabledIcons, 0, tabCount);
		System.arraycopy(titles, 0, td.titles, 0, tabCount);
		
		System.arraycopy(ttts, 0, td.ttts, 0, tabCount);
		System.arraycopy(backgrounds, 0, td.backgrounds, 0, tabCount);
		System.arraycopy(foregrounds, 0, td.foregrounds, 0, tabCount);
		System.arraycopy(mnemonics, 0, td.mnemonics, 0, tabCount);
		
		System.arraycopy(displayedMnemonics, 0, td.displayedMnemonics, 0, tabCount);
		
		return td;
	}
	
	public int getTabCount() {
		return tabCount;
	}
	
	public Icon getIconAt(int index) {
		return icons[index];
	}
	
	public void setIconAt(int index, Icon icon) {
		icons[index] = icon;
	}
	
	public Icon getDisabledIconAt(int index) {
		return disabledIcons[index];
	}
	
	public void setDisabledIconAt(int index, Icon icon) {
		disabledIcons[index] = icon;
	}
	
	public String getTitleAt(int index) {
		return titles[index];
	}
	
	public void setTitleAt(int index, String title) {
		titles[index] = title;
	}
	
	public String getToolTipTextAt(int index) {
		return ttts[index];
	}
	
	public void setToolTipTextAt(int index, String ttt) {
		ttts[index] = ttt;
	}
	
	public Color getBackgroundAt(int index) {
		return backgrounds[index];
	}
	
	public void setBackgroundAt(int index, Color c) {
		backgrounds[index] = c;
	}
	
	public Color getForegroundAt(int index) {
		return foregrounds[index];
	}
	
	public void setForegroundAt(int index, Color c) {
		foregrounds[index] = c;
	}
	
	public int getMnemonicAt(int index) {
		return mnemonics[index];
	}

	public void setMnemonicAt(int index, int mnemonic) {
		mnemonics[index] = mnemonic;
	}
	
	public int getDisplayedMnemonicIndexAt(int index) {
		return displayedMnemonics[index];
	}

	public void setDisplayedMnemonicIndexAt(int index, int mnemonic) {
		displayedMnemonics[index] = mnemonic;
	}
	
	/**
	 * Builds arrays one shorter and copies every entry except index, so later tabs move down one
	 * place. Example: removing index 1 of four tabs leaves old tabs 0, 2 and 3 at 0, 1 and 2. An
	 * index at or past tabCount is ignored. A negative index matches no tab, so the copy overruns
	 * the shorter arrays and throws ArrayIndexOutOfBoundsException.
	 */
	public void removeTab(int index) {
		if(index >= tabCount) return;
		
		Icon[] newIcons = new Icon[tabCount-1];
		Icon[] newDisabledIcons = new Icon[tabCount-1];
		String[] newTitles = new String[tabCount-1];
		String[] newTtts = new String[tabCount-1];
		Color[] newBackgrounds = new Color[tabCount-1];
		Color[] newForegrounds = new Color[tabCount-1];
		int[] newMnemonics = new int[tabCount-1];
		int[] newDisplayedMnemonics = new int[tabCount-1];
		
		int count = 0;
		
		for(int i=0; i<tabCount; i++) {
			if(i != index) {
				newIcons[count] = icons[i];
				newDisabledIcons[count] = disabledIcons[i];
				newTitles[count] = titles[i];
				newTtts[count] = ttts[i];
				newBackgrounds[count] = backgrounds[i];
				newForegrounds[count] = foregrounds[i];
				newMnemonics[count] = mnemonics[i];
				newDisplayedMnemonics[count] = displayedMnemonics[i];
				count++;
			}
		}
		
		icons = newIcons;
		disabledIcons = newDisabledIcons;
		titles = newTitles;
		ttts = newTtts;
		backgrounds = newBackgrounds;
		foregrounds = newForegrounds;
		mnemonics = newMnemonics;
		displayedMnemonics = newDisplayedMnemonics;
		tabCount--;
	}
	
	/**
	 * Writes the data into the component's tabbed pane, then stores this snapshot in its layout
	 * container, which must be a TabbedPaneContainer.
	 */
	public void updateTabbedPane(ComponentData data) {
		updateTabbedPane((JTabbedPane)data.getComponent());
		
		((TabbedPaneContainer)data.getLayoutContainer()).setTabData(this);
	}
	
	/**
	 * The pane must have at least tabCount tabs. The displayed mnemonic index is set after the
	 * mnemonic, because setting the mnemonic recomputes it. A stored -1 is skipped, which leaves
	 * the recomputed index in place.
	 */
	public void updateTabbedPane(JTabbedPane tb) {
		for(int i=0; i<tabCount; i++) {
			tb.setTitleAt(i, getTitleAt(i));
			tb.setToolTipTextAt(i, getToolTipTextAt(i));
			tb.setIconAt(i, getIconAt(i));
			tb.setDisabledIconAt(i, getDisabledIconAt(i));
			tb.setBackgroundAt(i, getBackgroundAt(i));
			tb.setForegroundAt(i, getForegroundAt(i));
			tb.setMnemonicAt(i, getMnemonicAt(i));
			
			int dmi = getDisplayedMnemonicIndexAt(i);
			
			if(dmi != -1)
				tb.setDisplayedMnemonicIndexAt(i, dmi);
		}
	}
	
	/**
	 * Titles, tool tips and icons are compared null-safely: the XOR test fails when exactly one
	 * side is null. Colours are compared without a null check, so a null stored colour throws
	 * NullPointerException.
	 */
	public boolean isTabDataEqual(JTabbedPane tb) {
		if(getTabCount() != tb.getTabCount())
			return false;
		
		for(int i=0; i<tabCount; i++) {
			if(getTitleAt(i) == null ^ tb.getTitleAt(i) == null)
				return false;
			
			if(getTitleAt(i) != null)
				if(!getTitleAt(i).equals(tb.getTitleAt(i)))
					return false;
			
			if(getToolTipTextAt(i) == null ^ tb.getToolTipTextAt(i) == null)
				return false;
			
			if(getToolTipTextAt(i) != null)
				if(!getToolTipTextAt(i).equals(tb.getToolTipTextAt(i)))
					return false;
			
			if(!getBackgroundAt(i).equals(tb.getBackgroundAt(i)))
				return false;
			
			if(!getForegroundAt(i).equals(tb.getForegroundAt(i)))
				return false;
			
			if(getMnemonicAt(i) != tb.getMnemonicAt(i))
				return false;
			
			if(getDisplayedMnemonicIndexAt(i) != tb.getDisplayedMnemonicIndexAt(i))
				return false;
			
			if(getIconAt(i) == null ^ tb.getIconAt(i) == null)
				return false;
			
			if(getIconAt(i) != null)
				if(!tb.getIconAt(i).equals(getIconAt(i)))
					return false;

			if(getDisabledIconAt(i) == null ^ tb.getDisabledIconAt(i) == null)
				return false;
			
			if(getDisabledIconAt(i) != null)
				if(!tb.getDisabledIconAt(i).equals(getDisabledIconAt(i)))
					return false;
		}

		return true;
	}
	
	/**
	 * Lists only the titles, e.g. "TabData [One, Two]"; a null title appears as "null".
	 */
	public String toString() {
		StringBuffer buff = new StringBuffer("TabData [");
		
		for(int i=0; i<getTabCount(); i++) {
			buff.append(getTitleAt(i));
			
			if(i < getTabCount() - 1)
				buff.append(", ");
		}
		
		buff.append("]");
		
		return buff.toString();
	}
}
