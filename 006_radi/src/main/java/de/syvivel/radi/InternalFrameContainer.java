/*
 * Wraps a JInternalFrame in the layout model: the child components live in a list and a grid, but
 * on screen they go into the frame's content pane rather than the frame itself. Three constructors
 * build a new container, read one from a stream, or rebuild one from given layout data, which copy
 * uses. isPasteOK screens pasted components by type first and then by how many grid cells are
 * free.
 */
package de.syvivel.radi;

import de.syvivel.radi.newlayout.NewLayout;

import java.awt.Container;
import java.awt.Dimension;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JInternalFrame;

/**
 * Encapsulates a {@link javax.swing.JInternalFrame JInternalFrame}.
 * Its components are placed in the frame's content pane.
 */
public class InternalFrameContainer extends ContainerData {
	public InternalFrameContainer(ComponentData lc, GUI gui) {
		super(lc, gui);
	}
	
	public InternalFrameContainer(DataInputStream in, ComponentData lc, GUI gui)
	throws IOException {
		super(in, lc, gui);
	}
	
	public InternalFrameContainer(
			GUI gui, Vector components, ComponentData lc,
			HashMap linkedRows, HashMap linkedColumns,
			int[] xgrid, int[] ygrid, int[] xweight, int[] yweight,
			int[] xusage, int[] yusage, int sizeMode,
			Dimension pseudoBorderSize, int kind,
			RadiFocusTraversalPolicy policy,
			int copyFlag
	) {
		super(
				gui, components, lc, linkedRows, linkedColumns, xgrid, ygrid,
				xweight, yweight, xusage, yusage, sizeMode,
				pseudoBorderSize, kind, policy, copyFlag
		);
	}
	
	public ContainerData copy(ComponentData lc, int copyFlag) {
		return new InternalFrameContainer(
				gui, theComponents, lc, linkedRows, linkedColumns,
				xgrid, ygrid, xweight, yweight, xusage, yusage,
				sizeMode, pseudoBorderSize, kind,
				focusTraversalPolicy, copyFlag
		);
	}
	
	/**
	 * The layout must be stored before links and weights are applied and the container activated;
	 * only then is each child added to the panel.
	 */
	public void setNewLayout(NewLayout layout) {
		theLayout = layout;
		setLinksAndWeight();
		activate();
		
		Iterator iterator = theComponents.iterator();
		ComponentData lc;
		
		while(iterator.hasNext()) {
			lc = (ComponentData)iterator.next();
			lc.addToNLPanel();
		}
	}

	/**
	 * Sets this as the child's parent, checks its span, updates any popup and refreshes the
	 * layout.
	 */
	public void addLayoutComponent(ComponentData lc) {
		theComponents.add(lc);
		lc.setParentContainer(this);
		checkSpan(lc);
		
		if(lc.hasPopup())
			gui.updatePopup(lc, this);
		
		refreshLayout();
	}
	
	/**
	 * Assumes the wrapped component is a JInternalFrame; anything else makes the cast throw.
	 */
	private Container getContentPane() {
		JInternalFrame frame = (JInternalFrame)layoutComponent.getComponent();
		return frame.getContentPane();
	}
	
	/**
	 * Clears the content pane and re-adds every child in list order under the current layout.
	 */
	public void fillContainer() {
		Container container = getContentPane();
		
		container.removeAll();
		container.setLayout(theLayout);
		
		ComponentData lc;
		Iterator iterator = theComponents.iterator();
		
		while(iterator.hasNext()) {
			lc = (ComponentData)iterator.next();
			lc.addToContainer(container);
		}
	}
	
	/**
	 * Unlike addLayoutComponent, this neither sets the parent nor refreshes; the child goes
	 * straight into the content pane.
	 */
	protected void pasteLayoutComponent(ComponentData lc) {
		theComponents.add(lc);
		checkSpan(lc);
		
		lc.addToContainer(getContentPane());
	}
	
	/**
	 * Returns null when the paste is accepted, otherwise the message of the first failed check.
	 */
	public String isPasteOK(Vector components) {
		if(componentsContainMenu(components))
			return "Menu not accepted by InternalFrame.";
		
		if(componentsContainMenuItem(components))
			return "MenuItem not accepted by InternalFrame.";
		
		if(componentsContainMenuSeparator(components))
			return "PopupMenu.Separator not accepted by InternalFrame.";

		if(componentsContainInternalFrame(components))
			return "InternalFrame not accepted by InternalFrame.";
		
		if(componentsContainTextPane(components))
			return "You can paste a TextPane only to a ScrollPane.";
		
		if(componentsContainEditorPane(components))
			return "You can paste an EditorPane only to a ScrollPane.";
		
		if(componentsContainMover(components))
			return "For a Mover to have any effect, you must paste it"
				+ "\nto a Toolbar or Panel inside a LayeredPane.";
		
		if(componentsContainToolBarSeparator(components))
			return "You can paste a ToolBar.Separator only to a ToolBar.";
		
		if(componentsContainSpacer(components))
			return "You can paste a Spacer only to a ToolBar.";

		// Counts only free cells, not whether the pasted spans fit. For example, 4 of 6 cells
		// filled leaves 2, so pasting 3 components is refused.
		int empty = 0;
		
		for(int row = 0; row < ygrid.length; row++) {
			for(int col = 0; col < xgrid.length; col++)
				if(getComponentDataAt(row, col) == null)
					++empty;
		}
		
		if(empty < components.size()) {
			if(empty == 0)
				return "This InternalFrame has no empty cells.";
			
			return new StringBuffer(
					"This InternalFrame has not enough empty cells to paste "
			)
			.append(components.size())
			.append(" components.")
			.toString();
		}
		
		return null;
	}
}
