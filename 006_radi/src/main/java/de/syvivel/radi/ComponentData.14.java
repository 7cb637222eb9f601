package de.syvivel.radi;

import de.syvivel.radi.componentFactory.FolderPanel;
import de.syvivel.radi.componentFactory.RadiTableModel;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.Document;
import javax.swing.text.StyledDocument;

public class ComponentData implements Comparable {
	/**
	 * Shared instance returned by getOrigin and getLocation. Callers must treat returned points as
	 * read-only, because changing one would shift every later zero result.
	 */
	public static final Point NULL_POINT = new Point(0, 0);

	private GUI gui;
	
	private Component theComponent;
	
	// This ComponentData's spanning size
	private int spanWidth = 1;
	private int spanHeight = 1;
	
	public TreeMap changedProperties;

	private StyledDocument myDocument;

	/**
	 * Gets the coordinates of this ComponentData
	 * relative to the containers displaying area's
	 * upper left corner. Returns NULL_POINT if this
	 * is a top container or the current container's
	 * LayoutComponent.
	 * If theComponent is a JInternalFrame, its
	 * ComponentData location is defined by the JInternalFrame's
	 * content pane. If theComponent is a FolderPanel,
	 * its ComponentData's location is defined by the
	 * content panel of the FolderPanel.
	 */
	public Point getOrigin() {
		// Top containers and the current layout component sit at the panel's origin, so they
		// report (0,0) without any coordinate conversion.
		if((isTopContainer())
		|| gui.currentContainer.getLayoutComponent().equals(this)) {
			return NULL_POINT;
		}
		
		Point p = null;
		Border border = null;
		
		if(isFolderPanel()) {
			FolderPanel folder = (FolderPanel) theComponent;
			p = SwingUtilities.convertPoint(folder.getContentPanel(), 0, 0, gui.thePanel);
			border = folder.getContentPanel().getBorder();
		}
		else if(isInternalFrame() || isInternalPalette()) {
			// The content pane already lies inside the frame decorations, so no border is read for
			// internal frames and palettes.
			JInternalFrame frame = (JInternalFrame) theComponent;
			p = SwingUtilities.convertPoint(frame.getContentPane(), 0, 0, gui.thePanel);
		}
		else {
			// Any other component must be a JComponent here, or the cast fails.
			p = SwingUtilities.convertPoint(theComponent, 0, 0, gui.thePanel);
			border = ((JComponent) theComponent).getBorder();
		}
		
		// Adding the left and top insets moves the point from the outer corner to the inner
		// drawing area. A left inset of 5 and a top inset of 3 turn (40,20) into (45,23).
		if(border != null) {
			p.x += border.getBorderInsets(theComponent).left;
			p.y += border.getBorderInsets(theComponent).top;
		}
		
		return p;
	}
	
	/**
	 * Gets the location of this ComponentData relative
	 * to the size zones container component (thePanel).
	 * Returns NULL_POINT if this is the current
	 * container's layout component.
	 */
	public Point getLocation() {
		if(gui.currentContainer.getLayoutComponent().equals(this)) {
			return NULL_POINT;
		}
		
		// Unlike getOrigin, this is the outer corner of theComponent, with no border insets added
		// and no content pane used.
		return SwingUtilities.convertPoint(theComponent, 0, 0, gui.thePanel);
	}
	
	/**
	 * If theComponent is displayed partially or fully
	 * out of its parent container (i. e. in a JScrollPane)
	 * this method returns the visible bounds of theComponent.
	 */
    public Rectangle getVisibleBounds() {
    	boolean trace = false;
    	
    	Component component = theComponent;
    	Component temp = component;
    	
    	Point location = getLocation();
    	int width = component.getWidth();
    	int height = component.getHeight();
    	
    	Rectangle bounds;
    	boolean done = false;
    	Point cPoint = new Point();
    	Container cont;
    	
    	if(trace) {
    		System.out.println("\n" + component.getName() + ": " + GUI.p(component.getBounds()));
    	}
    	
    	// Walks up the parent chain, clipping the size at each ancestor. It stops at the first
    	// null parent or at theScrollPane, and theScrollPane itself is never used for clipping.
    	while(!done) {
        	cont = temp.getParent();
        	
        	if((cont == null) || cont.equals(gui.theScrollPane)) {
            	done = true;
        	}

        	if(!done) {
        		if(trace) {
            		if(cont.getName() == null) {
                		System.out.println("Testing " + cont.getClass().getName() + ": " + GUI.p(cont.getBounds()));
            		}
            		else {
            			System.out.println("Testing " + cont.getName() + ": " + GUI.p(cont.getBounds()));
            		}
        		}
        		
        		bounds = cont.getBounds();

        		// This is the offset of the component's own origin inside the ancestor, not of
        		// temp, so every level clips against the same corner.
        		cPoint = SwingUtilities.convertPoint(component, 0, 0, cont);
        		
	        	if(trace) {
	        		System.out.println("cPoint=" + cPoint);
	        	}
	        	
	        	// Only the right and bottom edges are clipped, and the location stays as
	        	// getLocation gave it. An ancestor 300 wide with the component at x=250 and width
	        	// 100 gives width 50.
	        	if((bounds.width - cPoint.x < width)) {
		        	if(trace) {
		        		System.out.println("! width: " + width + " > " + (bounds.width - cPoint.x));
		        	}
	        		
	        		width = bounds.width - cPoint.x;
	        	}
	        	
	        	if((bounds.height - cPoint.y < height)) {
		        	if(trace) {
		        		System.out.println("! height: " + height + " > " + (bounds.height - cPoint.y));
		        	}

	        		height = bounds.height - cPoint.y;
	        	}
	        	
	        	temp = cont;
        	}
    	}
    	
    	if(trace) {
    		System.out.println(component.getName() + " bounds=" + location.x + ", " + location.y + ", " + width + ", " + height);
    	}
    	
    	return new Rectangle(location.x, location.y, width, height);
    }
    
    /**
     * Gets theComponent's width. If theComponent is of
     * zero width the width of the size zones container
     * component (thePanel) is returned.
     */
    public int getWidth() {
    	// A component that has not been laid out yet has zero width, so thePanel's width is used
    	// instead.
    	if(theComponent.getWidth() == 0) {
    		return gui.thePanel.getWidth();
    	}
    	else {
    		return theComponent.getWidth();
    	}
    }
    
    /**
     * Gets theComponent's height. If theComponent is of
     * zero height the height of the size zones container
     * component (thePanel) is returned.
     */
    public int getHeight() {
    	if(theComponent.getHeight() == 0) {
    		return gui.thePanel.getHeight();
    	}
    	else {
    		return theComponent.getHeight();
    	}
    }

    /**
     * Gets the width of the cell that contains this ComponentData.
     * If this ComponentData is a top container, its spanning
     * width is returned.
     */
    public int getCellWidth() {
    	if(isTopContainer()) {
    		return spanWidth;
    	}
    	
    	// Non-top components take their cell size from the parent container, looked up by column;
    	// getCellHeight does the same by row.
    	return getParentContainer().getCellWidth(getColumn());
    }
    
    /**
     * Gets the height of the cell that contains this ComponentData.
     * If this ComponentData is a top container, its spanning
     * height is returned.
     */
    public int getCellHeight() {
    	if(isTopContainer()) {
    		return spanHeight;
    	}

    	return getParentContainer().getCellHeight(getRow());
    }
    
    /**
     * We have to copy all relative icon URLs that may be
     * contained in our properties or renderers from srcLayout to
     * destLayout.
     */
    public void updateRelativeURLs(HashSet changedURLs, LayoutData srcLayout, LayoutData destLayout) {
    	PropertyData prop = null;
    	boolean trace = false;
    	
    	String srcLocation = srcLayout.getProjectLocation();
    	String destLocation = destLayout.getProjectLocation();
    	
    	if(trace) {
    		System.out.println("\n" + this + ".updateRelativeURLs()");
    	}
    	
    	// Keys of changedProperties are property names as Strings, and the TreeMap visits them in
    	// sorted order.
    	Iterator iter = changedProperties.keySet().iterator();
    	String key;
    	
    	while(iter.hasNext()) {
        	key = (String) iter.next();
    		
    		if(key.equals("page")) {
        		prop = (PropertyData) changedProperties.get(key);
        	
        		if(trace) {
        			System.out.println("page.URL=" + prop.getValue());
        		}
        	
        		if((prop.getTypeName().endsWith("URL"))
        		&& Utilities.isRelativeURL(prop.getValue())) {
        			// Only a return value of 1 records the URL in changedURLs. The HashSet keeps
        			// each URL once across all components handled with the same set.
        			if(Utilities.copyResource(srcLocation, destLocation, prop.getValue()) == 1) {
        				changedURLs.add(prop.getValue());
        			}
        		
        			// The property is stored again even when copyResource did not return 1.
        			changeProperty(key, prop);
        		
            		if(trace) {
            			System.out.println("page.URL copied: " + prop.getValue());
            		}
        		}
        	}
    		else if(key.equals("icon") || key.endsWith("Icon")) {
        		prop = (PropertyData) changedProperties.get(key);
        	
        		if(trace) {
        			System.out.println("icon.URL=" + prop.getValue());
        		}
        	
        		if((prop.getTypeName().endsWith("Icon"))
        		&& Utilities.isRelativeURL(prop.getValue())) {
        			if(Utilities.copyResource(srcLocation, destLocation, prop.getValue()) == 1) {
        				changedURLs.add(prop.getValue());
        			}
        		
        			changeProperty(key, prop);
        		
            		if(trace) {
            			System.out.println("icon.URL copied: " + prop.getValue());
            		}
            	}
    		}
    		else if(key.equals("styledDocument")) {
        		// The styled document is not a PropertyData. Its embedded icons are read from
        		// myDocument and swapped in place.
        		Document doc = myDocument;
        		Vector icons = DocumentLoader.getIcons(doc);
    			String iconURL;
    			
    			if(trace) {
    				System.out.println("documentIcons found: " + icons.size());
    			}
    			
    			for(int i = 0; i < icons.size(); i++) {
    				Icon icon = (Icon) icons.get(i);
    				
    				if(icon == null) {
    					continue;
    				}
    				
    				iconURL = Utilities.getRelativeIconURL(icon, srcLocation);
    				
    				if(trace) {
    					System.out.println("Document-IconURL=" + iconURL);
    				}
    				
    				if(Utilities.isRelativeURL(iconURL)) {
        				if(Utilities.copyResource(srcLocation, destLocation, iconURL) == 1) {
        					changedURLs.add(iconURL);
        				}

    					Icon oldIcon = icon;
        				// The icon is rebuilt from destLocation after the copy, so the document
        				// refers to the file in the destination project.
        				icon = Utilities.getIconFromString(iconURL, destLocation);
        				
        				if(trace) {
        					System.out.println("Document-Icon copied: " + icon);
        				}
        				
        				// DocumentLoader gets the old icon so it can find which embedded icon to
        				// replace.
        				DocumentLoader.setIcon(doc, oldIcon, icon);
    				}
    			}
        	}
    		else if(key.equals("bgImage")) {
        		prop = (PropertyData) changedProperties.get(key);
            	
        		if(trace) {
        			System.out.println("icon.URL=" + prop.getValue());
        		}
            	
        		if((prop.getTypeName().endsWith("ImageIcon"))
        		&& Utilities.isRelativeURL(prop.getValue())) {
        			if(Utilities.copyResource(srcLocation, destLocation, prop.getValue()) == 1) {
        				changedURLs.add(prop.getValue());
        			}
            		
        			changeProperty(key, prop);
            		
                	if(trace) {
                		System.out.println("icon.URL copied: " + prop.getValue());
                	}
        		}
    		}
    	}
    	
    	// Tab icons are only handled when the tabbed pane is also a layout container. Enabled and
    	// disabled icons are copied independently, and either may be null.
    	if(isTabbedPane() && isLayoutContainer()) {
    		JTabbedPane tabs = (JTabbedPane) theComponent;
    		Icon icon;
    		int i;
    		String iconURL;
    		
    		for(i = 0; i < tabs.getTabCount(); i++) {
    			// First handle enabled icons
    			icon = tabs.getIconAt(i);
    			
    			if(icon != null) {
    				iconURL = Utilities.getRelativeIconURL(icon, srcLocation);
    				
    				if(trace) {
    					System.out.println("Tab-IconURL=" + iconURL);
    				}
    				
    				if(Utilities.isRelativeURL(iconURL)) {
        				if(Utilities.copyResource(srcLocation, destLocation, iconURL) == 1) {
        					changedURLs.add(iconURL);
        				}
        				
        				icon = Utilities.getIconFromString(iconURL, destLocation);
        				
        				if(trace) {
        					System.out.println("Tab-Icon copied: " + icon);
        				}
        				
        				tabs.setIconAt(i, icon);
    				}
    			}
    			
    			// Now handle disabled icons
    			icon = tabs.getDisabledIconAt(i);
    			
    			if(icon != null) {
    				iconURL = Utilities.getRelativeIconURL(icon, srcLocation);
    				
    				if(trace) {
    					System.out.println("Tab-DisabledIconURL=" + iconURL);
    				}
    				
    				if(Utilities.isRelativeURL(iconURL)) {
        				if(Utilities.copyResource(srcLocation, destLocation, iconURL) == 1) {
        					changedURLs.add(iconURL);
        				}
        				
        				icon = Utilities.getIconFromString(iconURL, destLocation);
        				
        				if(trace) {
        					System.out.println("Tab-DisabledIcon copied: " + icon);
        				}
        				
        				tabs.setDisabledIconAt(i, icon);
    				}
    			}
    		}
    	}
    	else if(isComboBox() || isList()) {
    		RadiListCellRenderer renderer = null;
            RadiListCellRenderer.RendererSetting setting;

    		if(isComboBox()) {
    			ListCellRenderer listRenderer = ((JComboBox) theComponent).getRenderer();
    			
    			if((listRenderer != null) && (listRenderer instanceof RadiListCellRenderer)) {
    				renderer = (RadiListCellRenderer) listRenderer;
    			}
    		}
    		else {
    			ListCellRenderer listRenderer = ((JList) theComponent).getCellRenderer();
    			
    			if((listRenderer != null) && (listRenderer instanceof RadiListCellRenderer)) {
    				renderer = (RadiListCellRenderer) listRenderer;
    			}
    		}
    		
    		if(renderer != null) {
        		Icon icon, newIcon;
    			String iconURL;
        		iter = renderer.getSettingsIterator();
        		
        		while(iter.hasNext()) {
        			setting = (RadiListCellRenderer.RendererSetting) iter.next();
        			icon = setting.getNonSelectedIcon();
        			
        			// Handle nonselected icons
        			if(icon != null) {
        				iconURL = Utilities.getRelativeIconURL(icon, srcLocation);
        				
        				if(Utilities.isRelativeURL(iconURL)) {
            				if(Utilities.copyResource(srcLocation, destLocation, iconURL) == 1) {
            					changedURLs.add(iconURL);
            				}
            				
            				newIcon = Utilities.getIconFromString(iconURL, destLocation);
            				
            				setting.setNonSelectedIcon(newIcon);
        				}
        			}
        		}
    		}
    	}
    	else if(isTree()) {
    		if(((JTree) theComponent).getCellRenderer() instanceof RadiTreeCellRenderer) {
        		RadiTreeCellRenderer treeRenderer = (RadiTreeCellRenderer) ((JTree) theComponent).getCellRenderer();
    			Icon icon, newIcon;
    			Object maybeIcon;
    			String iconURL;
        		RadiTreeCellRenderer.RendererSetting setting;
           		iter = treeRenderer.getSettingsIterator();
    			
    			// Returning here ends the whole method. That only works because the tree branch is
    			// the last one and nothing follows it.
    			if(iter == null) {
    				return;
    			}
    			
    			while(iter.hasNext()) {
    				setting = (RadiTreeCellRenderer.RendererSetting) iter.next();
    				maybeIcon = setting.getMaybeLeafIcon();
    				
    				// The leaf, open and closed slots may hold values that are not icons, so only
    				// Icon instances are copied, and each slot is handled separately.
    				if(maybeIcon instanceof Icon) {
    					icon = (Icon) maybeIcon;
    					iconURL = Utilities.getRelativeIconURL(icon, srcLocation);
    					
    					if(Utilities.isRelativeURL(iconURL)) {
        					if(Utilities.copyResource(srcLocation, destLocation, iconURL) == 1) {
        						changedURLs.add(iconURL);
        					}
        					
        					newIcon = Utilities.getIconFromString(iconURL, destLocation);
        					
        					setting.setMaybeLeafIcon(newIcon);
    					}
    				}
    				
    				maybeIcon = setting.getMaybeOpenIcon();

    				if(maybeIcon instanceof Icon) {
    					icon = (Icon) maybeIcon;
    					iconURL = Utilities.getRelativeIconURL(icon, srcLocation);
    					
    					if(Utilities.isRelativeURL(iconURL)) {
        					if(Utilities.copyResource(srcLocation, destLocation, iconURL) == 1) {
        						changedURLs.add(iconURL);
        					}
        					
        					newIcon = Utilities.getIconFromString(iconURL, destLocation);
        					
        					setting.setMaybeOpenIcon(newIcon);
    					}
    				}

    				maybeIcon = setting.getMaybeClosedIcon();

    				if(maybeIcon instanceof Icon) {
    					icon = (Icon) maybeIcon;
    					iconURL = Utilities.getRelativeIconURL(icon, srcLocation);
    					
    					if(Utilities.isRelativeURL(iconURL)) {
        					if(Utilities.copyResource(srcLocation, destLocation, iconURL) == 1) {
        						changedURLs.add(iconURL);
        					}
        					
        					newIcon = Utilities.getIconFromString(iconURL, destLocation);
        					
        					setting.setMaybeClosedIcon(newIcon);
    					}
    				}
    			}
    		}
    	}
    	else if(isTable()) {
    		JTable table = (JTable) theComponent;
			Icon icon, newIcon;
			String iconURL;
    		
    		// Column, header and per-cell renderers are only visited for a RadiTableModel. The
    		// cell-value loop further down runs for any model.
    		if(table.getModel() instanceof RadiTableModel) {
    			for(int i = 0; i < table.getColumnCount(); i++) {
    				TableCellRenderer cellRenderer = table.getColumnModel().getColumn(i).getCellRenderer();
    				
    				if(cellRenderer instanceof RadiTableCellRenderers.BooleanRenderer) {
        				RadiTableCellRenderers.BooleanRenderer boolRenderer = (RadiTableCellRenderers.BooleanRenderer) cellRenderer;
        				icon = boolRenderer.getTrueIcon();

        				if(icon != null) {
        					iconURL = Utilities.getRelativeIconURL(icon, srcLocation);

        					if(trace) {
            					System.out.println("trueIcon.URL: " + iconURL);
        					}
        					
        					if(Utilities.isRelativeURL(iconURL)) {
            					if(Utilities.copyResource(srcLocation, destLocation, iconURL) == 1) {
            						changedURLs.add(iconURL);
            					}
            					
            					newIcon = Utilities.getIconFromString(iconURL, destLocation);
            					
            					boolRenderer.setTrueIcon(newIcon);

            					if(trace) {
                					System.out.println("trueIcon copied: " + newIcon);
            					}
        					}
        				}
        				
        				icon = boolRenderer.getFalseIcon();

        				if(icon != null) {
    						iconURL = Utilities.getRelativeIconURL(icon, srcLocation);
    						
        					if(trace) {
            					System.out.println("falseIcon.URL: " + iconURL);
        					}

        					if(Utilities.isRelativeURL(iconURL)) {
            					if(Utilities.copyResource(srcLocation, destLocation, iconURL) == 1) {
                					changedURLs.add(iconURL);
               					}
            					
            					newIcon = Utilities.getIconFromString(iconURL, destLocation);
            					
            					boolRenderer.setFalseIcon(newIcon);

            					if(trace) {
                					System.out.println("falseIcon copied: " + newIcon);
            					}
        					}
        				}
    				}
    				else if(cellRenderer instanceof RadiTableCellRenderers.ObjectRenderer) {
        				RadiTableCellRenderers.ObjectRenderer objRenderer = (RadiTableCellRenderers.ObjectRenderer) cellRenderer;
        				icon = objRenderer.getIcon();

        				if(icon != null) {
    						iconURL = Utilities.getRelativeIconURL(icon, srcLocation);
    						
        					if(trace) {
            					System.out.println("objectIcon.URL: " + iconURL);
        					}

        					if(Utilities.isRelativeURL(iconURL)) {
            					if(Utilities.copyResource(srcLocation, destLocation, iconURL) == 1) {
                					changedURLs.add(iconURL);
               					}
            					
            					newIcon = Utilities.getIconFromString(iconURL, destLocation);
            					
            					objRenderer.setIcon(newIcon);

            					if(trace) {
                					System.out.println("objectIcon copied: " + newIcon);
            					}
        					}
        				}
    				}

       				// Header renderers are checked for ObjectRenderer only, so a BooleanRenderer
       				// used as a header is left as it is.
       				cellRenderer = table.getColumnModel().getColumn(i).getHeaderRenderer();
    				
    				if(cellRenderer instanceof RadiTableCellRenderers.ObjectRenderer) {
        				RadiTableCellRenderers.ObjectRenderer objRenderer = (RadiTableCellRenderers.ObjectRenderer) cellRenderer;
        				icon = objRenderer.getIcon();

        				if(icon != null) {
    						iconURL = Utilities.getRelativeIconURL(icon, srcLocation);
    						
        					if(trace) {
            					System.out.println("headerIcon.URL: " + iconURL);
        					}

        					if(Utilities.isRelativeURL(iconURL)) {
            					if(Utilities.copyResource(srcLocation, destLocation, iconURL) == 1) {
                					changedURLs.add(iconURL);
               					}
            					
            					newIcon = Utilities.getIconFromString(iconURL, destLocation);
            					
            					objRenderer.setIcon(newIcon);

            					if(trace) {
                					System.out.println("headerIcon copied: " + newIcon);
            					}
        					}
        				}
    				}
    			}
    			
    			// Per-cell renderers kept by the model are handled the same way as column
    			// renderers, and a null iterator is skipped.
    			if(((RadiTableModel) table.getModel()).hasCellRenderers()) {
    				iter = ((RadiTableModel) table.getModel()).getRenderersIterator();

    				if(iter != null) {
	    				while(iter.hasNext()) {
	    					TableCellRenderer cellRenderer = (TableCellRenderer) iter.next();
	    					
	        				if(cellRenderer instanceof RadiTableCellRenderers.BooleanRenderer) {
	            				RadiTableCellRenderers.BooleanRenderer boolRenderer = (RadiTableCellRenderers.BooleanRenderer) cellRenderer;
	            				icon = boolRenderer.getTrueIcon();
	
	            				if(icon != null) {
	        						iconURL = Utilities.getRelativeIconURL(icon, srcLocation);
	        						
	    		        			if(trace) {
	    		    					System.out.println("individualIcon.URL: " + iconURL);
	    		    				}
	
	            					if(Utilities.isRelativeURL(iconURL)) {
	                					if(Utilities.copyResource(srcLocation, destLocation, iconURL) == 1) {
	                    					changedURLs.add(iconURL);
	                   					}
	                					
	                					newIcon = Utilities.getIconFromString(iconURL, destLocation);
	                					
	                					boolRenderer.setTrueIcon(newIcon);
	
			        					if(trace) {
			        	                	System.out.println("individualIcon copied: " + newIcon);
			        					}
	            					}
	            				}
	
	            				icon = boolRenderer.getFalseIcon();
	
	            				if(icon != null) {
	        						iconURL = Utilities.getRelativeIconURL(icon, srcLocation);
	        						
	    		        			if(trace) {
	    		    					System.out.println("individualIcon.URL: " + iconURL);
	    		    				}
	
	            					if(Utilities.isRelativeURL(iconURL)) {
	                					if(Utilities.copyResource(srcLocation, destLocation, iconURL) == 1) {
	                    					changedURLs.add(iconURL);
	                   					}
	                					
	                					newIcon = Utilities.getIconFromString(iconURL, destLocation);
	                					
	                					boolRenderer.setFalseIcon(newIcon);
	
			        					if(trace) {
			        	                	System.out.println("individualIcon copied: " + newIcon);
			        					}
	            					}
	            				}
	        				}
	        				else if(cellRenderer instanceof RadiTableCellRenderers.ObjectRenderer) {
	            				RadiTableCellRenderers.ObjectRenderer objRenderer = (RadiTableCellRenderers.ObjectRenderer) cellRenderer;
	            				icon = objRenderer.getIcon();
	
	            				if(icon != null) {
	        						iconURL = Utilities.getRelativeIconURL(icon, srcLocation);
	        						
	    		        			if(trace) {
	    		    					System.out.println("individualIcon.URL: " + iconURL);
	    		    				}
	
	            					if(Utilities.isRelativeURL(iconURL)) {
	                					if(Utilities.copyResource(srcLocation, destLocation, iconURL) == 1) {
	                    					changedURLs.add(iconURL);
	                   					}
	                					
	                					newIcon = Utilities.getIconFromString(iconURL, destLocation);
	                					
	                					objRenderer.setIcon(newIcon);
	
			        					if(trace) {
			        	                	System.out.println("individualIcon copied: " + newIcon);
			        					}
	            					}
	            				}
	        				}
	    				}
    				}
    			}
    		}

    		// We must cycle through all table cells.
			// If the cell shows an icon we have to copy this icon as well
			for(int i = 0; i < table.getRowCount(); i++) {
				for(int j = 0; j < table.getColumnCount(); j++) {
					Object value = table.getValueAt(i, j);
					
					// Only cells whose value is an Icon are handled. Each one is replaced through
					// table.setValueAt with the icon loaded from destLocation.
					if((value == null) || !(value instanceof Icon)) {
						continue;
					}
					
					icon = (Icon) value;
					iconURL = Utilities.getRelativeIconURL(icon, srcLocation);

					if(trace) {
						System.out.println("dataIcon.URL: " + iconURL);
					}
					
					if(Utilities.isRelativeURL(iconURL)) {
						if(Utilities.copyResource(srcLocation, destLocation, iconURL) == 1) {
							changedURLs.add(iconURL);
						}
						
						newIcon = Utilities.getIconFromString(iconURL, destLocation);
						
						table.setValueAt(newIcon, i, j);

						if(trace) {
							System.out.println("dataIcon copied: " + newIcon);
						}
					}
				}
			}
    	}
    }
    
    /**
     * Returns the values of every property whose type name is exactly javax.swing.border.Border,
     * in key order, keeping duplicates. As a side effect, each such PropertyData gets its map key
     * set as its property name.
     */
    Vector getUsedBorderNames() {
    	Vector names = new Vector();

    	Object key;

    	Iterator iter = changedProperties.keySet().iterator();
    	PropertyData prop;

    	while(iter.hasNext()) {
        	key = iter.next();
    		prop = (PropertyData) changedProperties.get(key);

    		if("javax.swing.border.Border".equals(prop.getTypeName())) {
    			prop.setPropertyName((String) key);
    			names.add(prop.getValue());
    		}
    	}

    	return names;
    }
}
