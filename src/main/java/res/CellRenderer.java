/*
 * Renders the nodes of a JTree, choosing each leaf's icon and tooltip from the Produkt stored on
 * it. Leaves are checked in order: first the local data path, then the central data path from
 * Config. A grey icon means no file was found, the standard icon means a file exists, and red
 * marks an archived entry. Non-leaf nodes keep the default look from DefaultTreeCellRenderer, with
 * the node text as their tooltip.
 */
package res;

import java.awt.Color;
import java.awt.Component;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class CellRenderer extends DefaultTreeCellRenderer { 
	private static final long serialVersionUID = 1L;
	String suchwort = "";
	boolean de = false;
	boolean fr = false;
	boolean it = false;
	boolean en = false;
	Config CONFIG;
	Color farbe = new Color(255, 255, 110);
	public CellRenderer(Config CONFIG) {
		this.CONFIG = CONFIG;
	}

	public Component getTreeCellRendererComponent(
			JTree tree,
			Object value,
			boolean sel,
			boolean expanded,
			boolean leaf,
			int row,
			boolean hasFocus) {
				super.getTreeCellRendererComponent(
				tree, value, sel,
				expanded, leaf, row,
				hasFocus);

				// Swing reuses one renderer instance for every row, so the white non-selection
				// background is set again on each call.
				setBackgroundNonSelectionColor(new Color(255,255,255));
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;

				// Get the user's object
				Object nodeInfo = node.getUserObject();

				String tooltiptext = node.toString();
				// Only leaves are inspected, and their user object is cast to Produkt, so every
				// leaf must carry a Produkt. The grey icon is the default until a file is found.
				if (node.isLeaf()) {
					setIcon(new ImageIcon(getClass().getResource("/reader/file-grau.gif")));
					Produkt norm = (Produkt) nodeInfo;
					
					// The relative path plus file name is appended to each base path, e.g. base
					// "D:/daten/" with "n/" and "a.srd" gives "D:/daten/n/a.srd".
					String datname = norm.getDateipfad() + norm.getDateiname();
					File f = new File(CONFIG.getDatenpfad_lokal() + datname);
					if (f.exists()) {
						setIcon(new ImageIcon(getClass().getResource("/reader/file-standard.gif")));
					}

					else {
						// An empty central path means no second location is tried, and the no-file
						// tooltip is used at once.
						if (!CONFIG.getDatenpfad_zentral().equals("")) {
							f = new File(CONFIG.getDatenpfad_zentral() + datname);
							if (f.exists()) {
								setIcon(new ImageIcon(getClass().getResource("/reader/file-standard.gif")));
							}
							
							else { 
								tooltiptext = CONFIG.getText("Normportfolio_tt_nofile");
							}
						}
						
						else {
							tooltiptext = CONFIG.getText("Normportfolio_tt_nofile");
						}
					}
					
					// This check runs last, so the red icon and the archive tooltip override both
					// the found and the not-found outcome.
					if (norm.isArchived()) {
						setIcon(new ImageIcon(getClass().getResource("/reader/file-rot.gif")));
						tooltiptext = CONFIG.getText("Normportfolio_tt_archivversion");
					}
					
				}

			setToolTipText(tooltiptext);
			return this; 
	} 
}
