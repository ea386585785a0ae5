/*
 * Shows a string matrix under column names as a table in which only one row can be selected at a
 * time.
 */
package gui.form.asspnl;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * Vertragstabelle des Lizenz-Assistenten, Zellen nicht editierbar
 */
public class PanelLicAssistentClosure extends JTable {

	private static final long serialVersionUID = 1L;

	public PanelLicAssistentClosure(PanelLicAssistent owner, String[][] rowData, String[] columnNames) {
		super(rowData, columnNames);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}

	/**
	 * Returning false for every cell stops editing by double-click or typing.
	 */
	public boolean isCellEditable(int row, int column) {
		return false;
	}
}
