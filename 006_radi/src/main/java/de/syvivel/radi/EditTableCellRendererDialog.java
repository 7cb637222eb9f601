package de.syvivel.radi;

import de.syvivel.radi.newlayout.NLConstraint;
import de.syvivel.radi.newlayout.NewLayout;
import de.syvivel.radi.properties.FontChooser;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * Modal editor for the cell renderer of a table column or a single cell, or for a column's
 * header renderer, in the TableModel editor. It builds one of the renderers of
 * RadiTableCellRenderers:
 * <ul>
 * <li>a BooleanRenderer (true and false icon) for cells of a Boolean column,</li>
 * <li>a HeaderRenderer for a header,</li>
 * <li>an ObjectRenderer (alignments, text positions, font, icon, font and back colour)
 * otherwise.</li>
 * </ul>
 * A preview table shows the renderer while it is edited.
 */
class EditTableCellRendererDialog extends JDialog {
	/**
	 * Shared by all instances, so the next dialog opens where the last one was moved to.
	 */
	static Point location;
	
	private static final String[] H_NAMES = {"Left", "Center", "Right", "Leading", "Trailing"};
	private static final int[] H_VALUES = {
		SwingConstants.LEFT, SwingConstants.CENTER, SwingConstants.RIGHT,
		SwingConstants.LEADING, SwingConstants.TRAILING
	};
	private static final String[] V_NAMES = {"Top", "Center", "Bottom"};
	private static final int[] V_VALUES = {
		SwingConstants.TOP, SwingConstants.CENTER, SwingConstants.BOTTOM
	};
	
	private boolean isHeader;
	private boolean isBoolean;
	private int rowHeight;
	private RadiTableCellRenderers.RadiTableRenderer result;
	
	// Object and header renderer settings
	private JComboBox hAlignCombo;
	private JComboBox vAlignCombo;
	private JComboBox hPosCombo;
	private JComboBox vPosCombo;
	private JLabel fontLabel;
	private Font font;
	private Font defaultFont;
	private IconSelector iconSelector;
	private ColorSelector fontColorSelector;
	private ColorSelector backColorSelector;
	
	// Boolean renderer settings
	private IconSelector trueIconSelector;
	private IconSelector falseIconSelector;
	
	private JTable previewTable;
	
	/**
	 * Set while the controls are filled, so their events do not rebuild the preview.
	 */
	private boolean doUpdate;
	
	private EditTableCellRendererDialog(GUI gui, Class type, boolean isHeader, Object renderer, int rowHeight) {
		super(gui, isHeader ? "Header Renderer" : "Cell Renderer", true);
		
		this.isHeader = isHeader;
		this.rowHeight = rowHeight;
		// A header always shows text, so only cells of a Boolean column get the icon renderer.
		this.isBoolean = !isHeader && (Boolean.class.equals(type) || boolean.class.equals(type));
		
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		addComponentListener(new ComponentAdapter() {
			public void componentMoved(ComponentEvent e) {
				location = getLocationOnScreen();
			}
		});
		
		GUI.hb.enableHelpKey(getRootPane(), "edittablemodel", GUI.hs);
		
		setupUI(renderer);
	}
	
	/**
	 * Shows the dialog modally.
	 * 
	 * @param gui the main window
	 * @param type the class of the column
	 * @param isHeader <code>true</code> for a header renderer, <code>false</code> for a cell
	 * 		renderer
	 * @param renderer the current renderer, a RadiTableRenderer, or null to start from the
	 * 		defaults
	 * @param rowHeight the row height of the edited table, used by the preview
	 * @return the new renderer, or <code>null</code> if the dialog was cancelled
	 */
	public static Object showDialog(GUI gui, Class type, boolean isHeader, Object renderer, int rowHeight) {
		return new EditTableCellRendererDialog(gui, type, isHeader, renderer, rowHeight).result;
	}
	
	private void setupUI(Object renderer) {
		// Row 1: info, row 3: settings (column 1) and preview (column 3), row 5: buttons.
		NewLayout nl = new NewLayout(new int[] {4, 0, 12, 0, 4}, new int[] {4, 0, 8, 0, 12, 0, 8});
		nl.setColumnWeight(3, 1);
		nl.setRowWeight(3, 1);
		getContentPane().setLayout(nl);
		
		String info;
		
		if(isBoolean) {
			info = "Choose the icons shown for true and false. With <none> the cell stays empty.";
		}
		else {
			info = "A font colour or back colour equal to the table's own is not stored;\n"
				+ "the renderer then shows the table's colour.";
		}
		
		getContentPane().add(new InfoPanel(info), NLConstraint.rcwh(1, 1, 3, 1));
		
		ActionListener update = new UpdateAction();
		
		doUpdate = false;
		
		if(isBoolean) {
			getContentPane().add(createBooleanPanel(renderer, update), NLConstraint.rc(3, 1, "lt"));
		}
		else {
			getContentPane().add(createObjectPanel(renderer, update), NLConstraint.rc(3, 1, "lt"));
		}
		
		doUpdate = true;
		
		JPanel preview = new JPanel(new NewLayout(new int[1], new int[1]));
		((NewLayout)preview.getLayout()).setColumnWeight(0, 1);
		((NewLayout)preview.getLayout()).setRowWeight(0, 1);
		preview.setBorder(BorderFactory.createTitledBorder("Preview"));
		preview.add(createPreview(), NLConstraint.rcInsets(0, 0, 4, 4, 4, 4));
		getContentPane().add(preview, NLConstraint.rc(3, 3));
		
		NewLayout bl = new NewLayout(new int[] {0, 5, 0, 16, 0}, new int[1]);
		bl.addSameWidthClass(new int[] {0, 2, 4});
		JPanel buttonPanel = new JPanel(bl);
		
		JButton b = new JButton("OK");
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				result = createRenderer();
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
		
		buttonPanel.add(new HelpButton("edittablemodel"), NLConstraint.rc(0, 4));
		getContentPane().add(buttonPanel, NLConstraint.rcwh(5, 1, 3, 1, ""));
		
		updatePreview();
		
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
	
	private JPanel createBooleanPanel(Object renderer, ActionListener update) {
		Icon trueIcon = null;
		Icon falseIcon = null;
		
		if(renderer instanceof RadiTableCellRenderers.BooleanRenderer) {
			trueIcon = ((RadiTableCellRenderers.BooleanRenderer)renderer).getTrueIcon();
			falseIcon = ((RadiTableCellRenderers.BooleanRenderer)renderer).getFalseIcon();
		}
		
		NewLayout nl = new NewLayout(new int[] {0, 12, 0}, new int[] {0, 6, 0});
		nl.setColumnWeight(2, 1);
		JPanel p = new JPanel(nl);
		
		p.add(new BoldLabel("True icon"), NLConstraint.rc(0, 0, "l"));
		trueIconSelector = new IconSelector(update, trueIcon);
		p.add(trueIconSelector.getCustomEditor(), NLConstraint.rc(0, 2, "lr"));
		
		p.add(new BoldLabel("False icon"), NLConstraint.rc(2, 0, "l"));
		falseIconSelector = new IconSelector(update, falseIcon);
		p.add(falseIconSelector.getCustomEditor(), NLConstraint.rc(2, 2, "lr"));
		
		return p;
	}
	
	private JPanel createObjectPanel(Object renderer, ActionListener update) {
		// Start values: the given renderer, or those of a fresh DefaultTableCellRenderer (a
		// header centres its text).
		int hAlign = isHeader ? SwingConstants.CENTER : SwingConstants.LEADING;
		int vAlign = SwingConstants.CENTER;
		int hPos = SwingConstants.TRAILING;
		int vPos = SwingConstants.CENTER;
		Icon icon = null;
		Color fontColor = null;
		Color backColor = null;
		
		defaultFont = isHeader ? EditTableModelDialog.headerFont : EditTableModelDialog.tableFont;
		
		if(defaultFont == null) {
			defaultFont = UIManager.getFont(isHeader ? "TableHeader.font" : "Table.font");
		}
		
		if(renderer instanceof RadiTableCellRenderers.ObjectRenderer) {
			RadiTableCellRenderers.ObjectRenderer or = (RadiTableCellRenderers.ObjectRenderer)renderer;
			
			hAlign = or.getHorizontalAlignment();
			vAlign = or.getVerticalAlignment();
			hPos = or.getHorizontalTP();
			vPos = or.getVerticalTP();
			font = or.getCustomFont();
			icon = or.getIcon();
			fontColor = or.getFontColor();
			backColor = or.getBackColor();
		}
		
		// Missing colours are the table's (or header's) own.
		if(fontColor == null) {
			fontColor = isHeader ? EditTableModelDialog.headerFontColor : EditTableModelDialog.fontColor;
		}
		
		if(backColor == null) {
			backColor = isHeader ? EditTableModelDialog.headerBackColor : EditTableModelDialog.backColor;
		}
		
		NewLayout nl = new NewLayout(new int[] {0, 12, 0, 2, 0},
			new int[] {0, 4, 0, 4, 0, 4, 0, 10, 0, 4, 0, 10, 0, 4, 0});
		nl.setColumnWeight(2, 1);
		JPanel p = new JPanel(nl);
		
		int row = 0;
		
		p.add(new BoldLabel("Horizontal alignment"), NLConstraint.rc(row, 0, "l"));
		hAlignCombo = createCombo(H_NAMES, H_VALUES, hAlign, update);
		p.add(hAlignCombo, NLConstraint.rcwh(row, 2, 3, 1, "lr"));
		row += 2;
		
		p.add(new BoldLabel("Vertical alignment"), NLConstraint.rc(row, 0, "l"));
		vAlignCombo = createCombo(V_NAMES, V_VALUES, vAlign, update);
		p.add(vAlignCombo, NLConstraint.rcwh(row, 2, 3, 1, "lr"));
		row += 2;
		
		p.add(new BoldLabel("Horizontal text position"), NLConstraint.rc(row, 0, "l"));
		hPosCombo = createCombo(H_NAMES, H_VALUES, hPos, update);
		p.add(hPosCombo, NLConstraint.rcwh(row, 2, 3, 1, "lr"));
		row += 2;
		
		p.add(new BoldLabel("Vertical text position"), NLConstraint.rc(row, 0, "l"));
		vPosCombo = createCombo(V_NAMES, V_VALUES, vPos, update);
		p.add(vPosCombo, NLConstraint.rcwh(row, 2, 3, 1, "lr"));
		row += 2;
		
		p.add(new BoldLabel("Font"), NLConstraint.rc(row, 0, "l"));
		fontLabel = new JLabel();
		updateFontLabel();
		p.add(fontLabel, NLConstraint.rc(row, 2, "l"));
		
		JButton dots = new JButton("...");
		dots.setMargin(new Insets(0, 4, 0, 4));
		dots.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				chooseFont();
			}
		});
		p.add(dots, NLConstraint.rc(row, 4));
		row += 2;
		
		p.add(new BoldLabel("Icon"), NLConstraint.rc(row, 0, "l"));
		iconSelector = new IconSelector(update, icon);
		p.add(iconSelector.getCustomEditor(), NLConstraint.rcwh(row, 2, 3, 1, "lr"));
		row += 2;
		
		p.add(new BoldLabel("Font color"), NLConstraint.rc(row, 0, "l"));
		fontColorSelector = new ColorSelector(update);
		p.add(fontColorSelector.getCustomEditor(), NLConstraint.rcwh(row, 2, 3, 1, "lr"));
		fontColorSelector.setValue(fontColor);
		row += 2;
		
		p.add(new BoldLabel("Back color"), NLConstraint.rc(row, 0, "l"));
		backColorSelector = new ColorSelector(update);
		p.add(backColorSelector.getCustomEditor(), NLConstraint.rcwh(row, 2, 3, 1, "lr"));
		backColorSelector.setValue(backColor);
		
		return p;
	}
	
	/**
	 * A combo of the given names that starts on the name of <code>value</code>. A value not
	 * listed starts on the first name.
	 */
	private JComboBox createCombo(String[] names, int[] values, int value, ActionListener update) {
		JComboBox combo = new JComboBox(names);
		combo.setSelectedIndex(0);
		
		for(int i = 0; i < values.length; i++) {
			if(values[i] == value) {
				combo.setSelectedIndex(i);
				break;
			}
		}
		
		combo.addActionListener(update);
		
		return combo;
	}
	
	private static int getComboValue(JComboBox combo, int[] values) {
		return values[Math.max(0, combo.getSelectedIndex())];
	}
	
	private void updateFontLabel() {
		if(font == null) {
			fontLabel.setText("<default>");
		}
		else {
			fontLabel.setText(new StringBuffer(font.getFamily()).append(" ")
				.append(Utilities.getFontStyleString(font.getStyle())).append(" ")
				.append(font.getSize()).toString());
		}
	}
	
	/**
	 * Opens the font editor. Its "&lt;default&gt;" entry, or a font equal to the table's own,
	 * means no font of the renderer's own.
	 */
	private void chooseFont() {
		Font f = FontChooser.showFontChooser(this, font == null ? defaultFont : font, defaultFont);
		
		// null means cancelled
		if(f == null) return;
		
		if(f.equals(defaultFont)) {
			font = null;
		}
		else {
			font = f;
		}
		
		updateFontLabel();
		updatePreview();
	}
	
	private RadiTableCellRenderers.RadiTableRenderer createRenderer() {
		if(isBoolean) {
			return new RadiTableCellRenderers.BooleanRenderer(
				(Icon)trueIconSelector.getValue(),
				(Icon)falseIconSelector.getValue());
		}
		
		int hAlign = getComboValue(hAlignCombo, H_VALUES);
		int vAlign = getComboValue(vAlignCombo, V_VALUES);
		int hPos = getComboValue(hPosCombo, H_VALUES);
		int vPos = getComboValue(vPosCombo, V_VALUES);
		Icon icon = (Icon)iconSelector.getValue();
		Color fontColor = (Color)fontColorSelector.getValue();
		Color backColor = (Color)backColorSelector.getValue();
		
		if(isHeader) {
			return new RadiTableCellRenderers.HeaderRenderer(hAlign, vAlign, hPos, vPos,
				font, icon, fontColor, backColor);
		}
		
		return new RadiTableCellRenderers.ObjectRenderer(hAlign, vAlign, hPos, vPos,
			font, icon, fontColor, backColor, false);
	}
	
	private JScrollPane createPreview() {
		DefaultTableModel model;
		
		if(isBoolean) {
			model = new DefaultTableModel(new Object[][] {
					{Boolean.TRUE}, {Boolean.FALSE}, {Boolean.TRUE}
				}, new Object[] {"Boolean"});
		}
		else {
			model = new DefaultTableModel(new Object[][] {
					{"Cell 1"}, {"Cell 2"}, {"Cell 3"}
				}, new Object[] {"Header"});
		}
		
		previewTable = new JTable(model) {
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		
		if(rowHeight > 0) {
			previewTable.setRowHeight(rowHeight);
		}
		
		// The preview starts from the edited table's font and colours.
		if(EditTableModelDialog.tableFont != null) {
			previewTable.setFont(EditTableModelDialog.tableFont);
		}
		
		if(EditTableModelDialog.fontColor != null) {
			previewTable.setForeground(EditTableModelDialog.fontColor);
		}
		
		if(EditTableModelDialog.backColor != null) {
			previewTable.setBackground(EditTableModelDialog.backColor);
		}
		
		if(EditTableModelDialog.gridColor != null) {
			previewTable.setGridColor(EditTableModelDialog.gridColor);
		}
		
		if(EditTableModelDialog.headerFont != null) {
			previewTable.getTableHeader().setFont(EditTableModelDialog.headerFont);
		}
		
		if(EditTableModelDialog.headerFontColor != null) {
			previewTable.getTableHeader().setForeground(EditTableModelDialog.headerFontColor);
		}
		
		if(EditTableModelDialog.headerBackColor != null) {
			previewTable.getTableHeader().setBackground(EditTableModelDialog.headerBackColor);
		}
		
		previewTable.setPreferredScrollableViewportSize(new Dimension(200,
			3 * previewTable.getRowHeight()));
		
		return new JScrollPane(previewTable);
	}
	
	private void updatePreview() {
		if(previewTable == null) return;
		
		RadiTableCellRenderers.RadiTableRenderer r = createRenderer();
		TableColumn column = previewTable.getColumnModel().getColumn(0);
		
		if(isHeader) {
			column.setHeaderRenderer(r);
			previewTable.getTableHeader().repaint();
		}
		else {
			column.setCellRenderer(r);
		}
		
		previewTable.repaint();
	}
	
	class UpdateAction implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if(!doUpdate) return;
			
			updatePreview();
		}
	}
}
