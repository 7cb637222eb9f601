/*
 * Identifies one grid cell inside a specific container, together with the component laid out over
 * it, if any. The constructor that takes a CellData keeps its own copy, so setRow and setColumn
 * change only this object. The component's name is cached whenever a non-null component is set.
 * The paint inset tests compare the cell's position with the component's row, column and span to
 * decide which sides of the component's area this cell lies on. equals compares component, cell
 * and container.
 */
package de.syvivel.radi;

public class UniqueCell {
	private CellData cell;
	private ContainerData container;
	private ComponentData layoutComponent;
	
	private String componentName;
	
	// Note: This constructor makes a copy of the parameter cell
	public UniqueCell(CellData cell, ContainerData container,
		ComponentData layoutComponent) {
		
		this.cell = cell.copy();
		this.container = container;
		this.layoutComponent = layoutComponent;
		
		if(layoutComponent != null)
			this.componentName = layoutComponent.getName(); 
	}
	
	public UniqueCell(ComponentData layoutComponent) {
		// Without a layout cell, the cell field stays null.
		if(layoutComponent.getLayoutCell() != null)
			this.cell = layoutComponent.getLayoutCell().copy();
		
		this.container = layoutComponent.getParentContainer();
		this.layoutComponent = layoutComponent;
		
		if(layoutComponent != null)
			this.componentName = layoutComponent.getName(); 
	}
	
	public boolean paintBottomInset() {
		// True only on the component's last spanned row; a component at row 2 with span height 3
		// ends at row 4.
		if(cell.getRow() == layoutComponent.getRow() + layoutComponent.getSpanHeight() - 1)
			return true;
		
		return false;
	}
	
	public boolean paintRightInset() {
		// Same test for columns; a component at column 1 with span width 2 gives true only for
		// column 2.
		if(cell.getColumn() == layoutComponent.getColumn() + layoutComponent.getSpanWidth() - 1)
			return true;
		
		return false;
	}
	
	public boolean paintTopInset() {
		if(cell.getRow() == layoutComponent.getRow()) return true;
		
		return false;
	}
	
	public boolean paintLeftInset() {
		if(cell.getColumn() == layoutComponent.getColumn()) return true;
		
		return false;
	}
	
	public boolean isNullCell() {
		return cell.isNullCell();
	}
	
	public CellData getCell() {
		return cell;
	}
	
	public int getRow() {
		return cell.getRow();
	}
	
	public int getColumn() {
		return cell.getColumn();
	}
	
	public void setRow(int row) {
		cell.setRow(row);
	}
	
	public void setColumn(int column) {
		cell.setColumn(column);
	}
	
	public ContainerData getContainer() {
		return container;
	}
	
	public void setContainer(ContainerData cont) {
		this.container = cont;
	}
	
	public ComponentData getLayoutComponent() {
		return layoutComponent;
	}
	
	public void setLayoutComponent(ComponentData lc) {
		this.layoutComponent = lc;
		
		// A null component leaves the previously cached name unchanged.
		if(layoutComponent != null)
			this.componentName = layoutComponent.getName(); 
	}
	
	public String getComponentName() {
		return componentName;
	}
	
	public boolean hasLayoutComponent() {
		if(layoutComponent != null) return true;
		
		return false;
	}
	
	public boolean isSelectedCellOK(UniqueCell uc) {
		// Only the two containers are compared; cell positions and components play no part.
		return uc.getContainer().equals(container);
	}
	
	public boolean equals(Object o) {
		if(o == null)
			return false;
		
		if(!(o instanceof UniqueCell))
			return false;
		
		UniqueCell other = (UniqueCell) o;
		
		if(layoutComponent != null) {
			if(!layoutComponent.equals(other.layoutComponent))
				return false;
		}
		// Catches a null component on one side only; the check above has already handled the case
		// where both are non-null.
		if(layoutComponent == null ^ other.layoutComponent == null)
			return false;
		
		if(!cell.equals(other.cell)) return false;
		
		if(!container.equals(other.container)) return false;
		
		return true;
	}
	
	public String toString() {
		StringBuffer buff = new StringBuffer("UniqueCell[cell=").append(cell);
		// Uses the cached name, which can outlive the component it came from.
		buff.append(",component=").append(componentName == null ? "null" : componentName);
		buff.append(",container=").append(container.getName()).append("]");
		
		return buff.toString();
	}
}
